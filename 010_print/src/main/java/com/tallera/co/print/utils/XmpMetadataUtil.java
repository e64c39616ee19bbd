/*
 * Builds an XMP metadata packet, serialized in canonical form, and returns it as bytes for
 * embedding in a PDF.
 */
package com.tallera.co.print.utils;

import com.itextpdf.xmp.XMPException;
import com.itextpdf.xmp.XMPMeta;
import com.itextpdf.xmp.XMPMetaFactory;
import com.itextpdf.xmp.options.SerializeOptions;

import java.io.ByteArrayOutputStream;

/**
 * PDF 的 XMP 元数据
 */
public class XmpMetadataUtil {
    public static byte[] createXmpMetadata() {
        XMPMeta xmp = XMPMetaFactory.create();
        xmp.setObjectName("");
        SerializeOptions options = new SerializeOptions();
        options.setUseCanonicalFormat(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
        // 转流数据
        try {
			XMPMetaFactory.serialize(xmp, out, options);
		} catch (XMPException e) {
			// On a serialization error only the stack trace is printed, and the method still
			// returns whatever bytes reached the buffer, possibly none.
			e.printStackTrace();
		}
        return out.toByteArray();
    }
}
