package com.aspose.words;

/**
 * STAND-IN for the commercial Word library's save formats (the one its callers name).
 */
public final class SaveFormat {

    public static final int PDF = 40;

    private SaveFormat() {
    }
}
