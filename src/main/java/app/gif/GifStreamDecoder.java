/*
 * Lets Glide decode GIFs from an InputStream by reusing a decoder that takes a ByteBuffer. handles
 * asks the stored header parsers whether the stream is a GIF, unless animation is disabled in the
 * options. decode reads the whole stream into memory, wraps it and passes it to the ByteBuffer
 * decoder along with the requested size and options. The three constructor arguments are stored as
 * given and used by every call.
 */
package app.gif;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifOptions;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public class GifStreamDecoder implements ResourceDecoder<InputStream, GifDrawable> {

    /**
     * The parsers and pool are consulted only by isGifStream, and the ByteBuffer decoder only by
     * decodeStream.
     */
    public final List<ImageHeaderParser> imageHeaderParsers;
    public final ResourceDecoder<ByteBuffer, GifDrawable> gifByteBufferDecoder;
    public final ArrayPool arrayPool;

    public GifStreamDecoder(List<ImageHeaderParser> parsers,
                            ResourceDecoder<ByteBuffer, GifDrawable> byteBufferDecoder,
                            ArrayPool arrayPool) {
        this.imageHeaderParsers = parsers;
        this.gifByteBufferDecoder = byteBufferDecoder;
        this.arrayPool = arrayPool;
    }

    @Override
    public boolean handles(InputStream source, Options options) throws IOException {
        return isGifStream(source, options);
    }

    @Override
    public Resource<GifDrawable> decode(InputStream source, int width, int height, Options options) throws IOException {
        return decodeStream(source, width, height, options);
    }

    // handles stream reading and forwarding to gif decoder
    public Resource<GifDrawable> decodeStream(InputStream stream, int width, int height, Options options) throws IOException {
        byte[] data = readStream(stream);

        if (data == null) {
            return null;
        }

        // wrap shares the array without copying and sets position 0 and limit data.length, so the
        // decoder sees exactly the bytes that were read.
        ByteBuffer buffer = ByteBuffer.wrap(data);
        return gifByteBufferDecoder.decode(buffer, width, height, options);
    }

    // reads entire stream into byte array
    public static byte[] readStream(InputStream stream) {
        // Copies the stream through a 16384-byte buffer until read returns -1. For example, 40000
        // bytes arrive as 16384 + 16384 + 7232 when each read fills the buffer, and the output
        // grows past its initial 16384 capacity.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(16384);

        try {
            byte[] buffer = new byte[16384];
            int bytesRead;
            while ((bytesRead = stream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
        } catch (IOException e) {
            if (Log.isLoggable("StreamGifDecoder", Log.WARN)) {
                Log.w("StreamGifDecoder", "Error reading data from stream", e);
            }
            return null;
        }

        return outputStream.toByteArray();
    }

    // checks if stream is gif format, unless the disable option is set
    public boolean isGifStream(InputStream stream, Options options) throws IOException {
        // This is checked before the header parsers run, so when the option is set the method
        // returns without reading from the stream.
        if ((Boolean) options.get(GifOptions.DISABLE_ANIMATION)) {
            return false;
        }

        ImageHeaderParser.ImageType type = ImageHeaderParserUtils.getType(imageHeaderParsers, stream, arrayPool);
        return type == ImageHeaderParser.ImageType.GIF;
    }
}
