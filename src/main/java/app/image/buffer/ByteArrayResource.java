/*
 * Glide Resource wrapping a byte array; its size is the array length and recycle does nothing.
 */
package app.image.buffer;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public class ByteArrayResource implements Resource {
    public final byte[] data;

    public ByteArrayResource(byte[] data) {
        // A null array is rejected here. The array itself is kept, so later changes to it show
        // through get.
        this.data = (byte[]) Preconditions.checkNotNull(data);
    }

    @Override
    public int getSize() {
        return this.data.length;
    }

    @Override
    public Class getResourceClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return this.data;
    }

    @Override
    public void recycle() {
    }
}
