package file.loader;

import resource.FileResourceBase;

import java.io.File;

/**
 * Adds nothing to FileResourceBase; all behaviour comes from the file passed in.
 */
public class FileDataFetcher extends FileResourceBase {
    public FileDataFetcher(File file) {
        super(file);
    }
}
