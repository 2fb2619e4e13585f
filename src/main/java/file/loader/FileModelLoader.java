/*
 * Implements Glide's ResourceDecoder for File models: handles accepts every model, and decode
 * wraps the file in a FileDataFetcher, ignoring width, height and options. Both casts throw
 * ClassCastException when the model is not a File.
 */
package file.loader;

import java.io.File;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

public class FileModelLoader implements ResourceDecoder {
    @Override
    public Resource decode(Object model, int width, int height, Options options) {
        return createFetcher((File) model, width, height, options);
    }

    @Override
    public boolean handles(Object model, Options options) {
        return acceptsFile((File) model,options);
    }

    public Resource createFetcher(File file, int width, int height, Options options) {
        return new FileDataFetcher(file);
    }

    public boolean acceptsFile(File file, Options options) {
        return true;
    }
}
