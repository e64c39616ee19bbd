/*
 * Exercises PdfFont.getFont, which turns a comma-separated font description into an iText Font,
 * with its second flag off and on. With the flag on, the test places a TrueType file under a font
 * folder in the working directory before asking for a font.
 */
package com.tallera.co.br.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.itextpdf.text.Font;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** br print's fonts: an installed family is looked up through sun.font (needs the run-time opens), else STSong-Light. */
class PdfFontTest {

    @Test
    void fontsOfTheLayout() {
        // The third field, 14, becomes the font size, so the font reports 14f.
        Font bold = PdfFont.getFont("DejaVu Sans,1,14,0", false);
        assertNotNull(bold);
        assertEquals(14f, bold.getSize());
        assertNotNull(PdfFont.getFont("宋体,0,12,0", false).getBaseFont());
        // A description with only two fields gives null instead of a font.
        assertNull(PdfFont.getFont("宋体,0", false));
    }

    @Test
    void extendedCharactersUseTheFontFolderOfTheWorkingDirectory() throws Exception {
        File folder = new File(System.getProperty("user.dir"), "font");
        folder.mkdirs();
        File eudc = new File(folder, "QQPYEUDC.TTF");
        try {
            Files.copy(Path.of("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"), eudc.toPath());
            assertNotNull(PdfFont.getFont("宋体,0,12,0", true));
        } finally {
            // The copied font and its folder are removed even if the assertion fails, so the
            // working directory ends as it started.
            eudc.delete();
            folder.delete();
        }
    }
}
