package com.tallera.co.br.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.itextpdf.text.Font;

import org.junit.jupiter.api.Test;

/** br print's fonts: an installed family is looked up through sun.font (needs the run-time opens), else STSong-Light. */
class PdfFontTest {

    @Test
    void fontsOfTheLayout() {
        Font bold = PdfFont.getFont("DejaVu Sans,1,14,0", false);
        assertNotNull(bold);
        assertEquals(14f, bold.getSize());
        assertNotNull(PdfFont.getFont("宋体,0,12,0", false).getBaseFont());
        assertNull(PdfFont.getFont("宋体,0", false));
    }
}
