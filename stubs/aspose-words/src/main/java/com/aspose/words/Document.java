package com.aspose.words;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

/**
 * STAND-IN for the commercial Word library's document (a renderer, not rebuilt here).
 * It opens the file it is given; saving always fails, since the stand-in renders nothing.
 * Its callers reach it only after a licence, which the stand-in License never grants.
 */
public class Document {

    private final File file;

    public Document(String fileName) throws Exception {
        file = new File(fileName);
        if (!file.isFile()) {
            throw new FileNotFoundException(fileName);
        }
    }

    public void save(OutputStream stream, int saveFormat) throws Exception {
        throw new UnsupportedOperationException("the Word library stand-in cannot render " + file.getName());
    }
}
