package com.aspose.words;

import java.io.InputStream;

/**
 * STAND-IN for the commercial Word library's licence (not served by any registry).
 * It can verify no licence, so setLicense always refuses: the callers' licence check stays in force.
 */
public class License {

    public void setLicense(InputStream stream) throws Exception {
        throw new IllegalStateException("no licence: the Word library is a stand-in (stubs/aspose-words)");
    }
}
