package com.fenvaro.media.matrix.proc.output;

/** Stand-in for the native GPU image processor's frame output: receives each rendered RGBA frame. */
public abstract class ImageDataOutput {
    public abstract void onImageData(byte[] data, int width, int height);
}
