/*
 * Glide rewinder for ByteBuffer data. The Factory builds one rewinder per buffer, and each rewind
 * moves that same buffer back to position zero so the data can be read again from the start.
 */
package app.image.buffer;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferRewinder implements DataRewinder {
    public final ByteBuffer buffer;

    public static class Factory implements DataRewinder.Factory {
        @Override
        public DataRewinder build(Object buffer) {
            return createRewinder((ByteBuffer) buffer);
        }

        @Override
        public Class getDataClass() {
            return ByteBuffer.class;
        }

        public DataRewinder createRewinder(ByteBuffer buffer) {
            return new ByteBufferRewinder(buffer);
        }
    }

    @Override
    public void cleanup() {
    }

    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public ByteBuffer rewindAndGet() {
        ((Buffer) this.buffer).position(0);
        return this.buffer;
    }
}
