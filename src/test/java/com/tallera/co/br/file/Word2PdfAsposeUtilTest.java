/*
 * Checks that Word2PdfAsposeUtil.doc2pdf, when no licence is available, returns a failure string
 * and leaves the target PDF uncreated.
 */
package com.tallera.co.br.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J29: without a licence the Word → PDF conversion refuses and writes no PDF. */
class Word2PdfAsposeUtilTest {

    @Test
    void refusesWithoutLicence(@TempDir Path dir) throws Exception {
        // The input only has to exist with a .docx name; its text is not a Word document, which
        // does not matter because the licence check is what fails.
        File doc = Files.writeString(dir.resolve("a.docx"), "word").toFile();
        File pdf = dir.resolve("a.pdf").toFile();
        assertEquals("failed:can't find aspose license", Word2PdfAsposeUtil.doc2pdf(doc.getPath(), pdf.getPath()));
        assertFalse(pdf.exists());
    }
}
