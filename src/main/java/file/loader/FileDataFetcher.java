package file.loader;

import com.bumptech.glide.load.resource.file.FileResource;

import java.io.File;

/**
 * Adds nothing to FileResource; all behaviour comes from the file passed in.
 */
public class FileDataFetcher extends FileResource {
    public FileDataFetcher(File file) {
        super(file);
    }
}
