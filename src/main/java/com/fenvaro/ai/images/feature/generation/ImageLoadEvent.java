/*
 * Defines image-load events as implementations of one interface; LoadImageDetail carries the id of
 * the image to load and compares by that id alone, so two events for the same image are equal and
 * hash alike.
 */
package com.fenvaro.ai.images.feature.generation;

public interface ImageLoadEvent {

    final class LoadImageDetail implements ImageLoadEvent {
        public final long imageId;

        public LoadImageDetail(long imageId) {
            this.imageId = imageId;
        }

        public final long getImageId() {
            return imageId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // The instanceof test also rejects null.
            if (!(o instanceof LoadImageDetail)) {
                return false;
            }
            LoadImageDetail other = (LoadImageDetail) o;
            return imageId == other.imageId;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(imageId);
        }

        @Override
        public String toString() {
            return "LoadImageDetail(imageId=" + imageId + ")";
        }
    }

}
