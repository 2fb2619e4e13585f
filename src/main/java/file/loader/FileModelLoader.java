package file.loader;

import java.io.File;

import load.DecodeOptions;
import load.ResourceDecoder;

import engine.resource.Resource;

/**
 * Treats every model as a File and accepts every file.
 */
public class FileModelLoader implements ResourceDecoder {
    @Override
    public Resource buildLoadData(Object model, int width, int height, DecodeOptions options) {
        // The model must be a File, or this cast throws ClassCastException.
        return createFetcher((File) model, width, height, options);
    }

    @Override
    public boolean handles(Object model, DecodeOptions options) {
        return acceptsFile((File) model,options);
    }

    public Resource createFetcher(File file, int width, int height, DecodeOptions options) {
        return new FileDataFetcher(file);
    }

    public boolean acceptsFile(File file, DecodeOptions options) {
        // Options are ignored, so handles() is always true.
        return true;
    }
}
