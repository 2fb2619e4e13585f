package com.fenvaro.lib.cgallery;

/**
 * The gallery's handler for videos, registered by class name with VideoManager.init.
 */
public class GalleryVideoHandler {
}
