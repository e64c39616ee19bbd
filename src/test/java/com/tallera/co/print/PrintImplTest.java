/*
 * Asks PrintImpl for whole layouts, by numeric code and by name, from the platform that
 * PlatformSupport.initCore sets up. It checks the resulting PDFs for their text, for which page a
 * watermark lands on, for the seal layer and for the title. It also covers unknown codes and
 * names. Its static helpers print, text, assertOneDocument and hasLayerImage are shared with the
 * other print tests in this package.
 */
package com.tallera.co.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tallera.co.PlatformSupport;

import java.io.ByteArrayOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

/** J26: print from the platform (layout from Print, watermark, seal). */
class PrintImplTest {

    static PrintImpl print() throws Exception {
        PlatformSupport.initCore();
        PrintImpl print = new PrintImpl();
        print.setSession("10.1.2.3", 0, 7, 2);
        return print;
    }

    /** Text of the PDF; fails unless it is one whole document. */
    static String text(ByteArrayOutputStream pdf, int pages) throws Exception {
        // Checked before loading, so a stream carrying more than one set of PDF bytes fails here.
        assertOneDocument(pdf);
        try (PDDocument doc = PDDocument.load(pdf.toByteArray())) {
            assertEquals(pages, doc.getNumberOfPages());
            return new PDFTextStripper().getText(doc);
        }
    }

    static void assertOneDocument(ByteArrayOutputStream pdf) throws Exception {
        // Counts %PDF- headers in the raw bytes. ISO-8859-1 maps every byte to one char, so binary
        // content cannot break the search, and split with -1 keeps trailing pieces, so the number
        // of pieces minus one equals the number of headers.
        assertEquals(1, new String(pdf.toByteArray(), "ISO-8859-1").split("%PDF-", -1).length - 1);
    }

    static boolean hasLayerImage(ByteArrayOutputStream pdf) throws Exception {
        try (PDDocument doc = PDDocument.load(pdf.toByteArray())) {
            PDPage page = doc.getPage(0);
            // True only when the catalog has optional-content properties and page 1 has at least
            // one XObject.
            return doc.getDocumentCatalog().getOCProperties() != null
                    && page.getResources().getXObjectNames().iterator().hasNext();
        }
    }

    @Test
    void getPdfByCodeAndByNamePrintsTheLayoutWithWatermarkAndSeal() throws Exception {
        // The same layout, fetched by code 1001 and by name, must pass the same checks.
        for (ByteArrayOutputStream pdf : new ByteArrayOutputStream[] { print().getPdf(1001, "c", "v", "p", "t"),
                print().getPdf("请假单", "c", "v", "p", "t") }) {
            String text = text(pdf, 1);
            assertTrue(text.contains("请假单"), text);
            assertTrue(text.contains("共三天；已批准"), text);
            assertTrue(text.contains("内部资料"), text);
            assertTrue(hasLayerImage(pdf));
            try (PDDocument doc = PDDocument.load(pdf.toByteArray())) {
                assertEquals("t", doc.getDocumentInformation().getTitle());
            }
        }
    }

    @Test
    void watermarkOfPageTwoOnlyLandsOnPageTwo() throws Exception {
        // Null for every optional argument still gives a PDF, which text requires to have two
        // pages.
        ByteArrayOutputStream pdf = print().getPdf(1002, null, null, null, null);
        text(pdf, 2);
        try (PDDocument doc = PDDocument.load(pdf.toByteArray())) {
            PDFTextStripper stripper = new PDFTextStripper();
            // With no end page set, the stripper reads from page 2 to the last page.
            stripper.setStartPage(2);
            String page2 = stripper.getText(doc);
            // The end page is set only after page 2's text was taken, so page1 covers page 1
            // alone.
            stripper.setStartPage(1);
            stripper.setEndPage(1);
            String page1 = stripper.getText(doc);
            assertTrue(page1.contains("第一页") && !page1.contains("绝密"), page1);
            assertTrue(page2.contains("第二页") && page2.contains("绝密"), page2);
        }
    }

    @Test
    void getXmlReturnsTheUnescapedLayout() throws Exception {
        String xml = print().getXml("请假单", null, null, null);
        assertTrue(xml.contains("共三天；已批准"), xml);
        // The escape markers *rn* and *sn* must not survive in the returned XML.
        assertFalse(xml.contains("*rn*") || xml.contains("*sn*"));
        // Lookups by name and by code return identical text.
        assertEquals(xml, print().getXml(1001, null, null, null));
    }

    @Test
    void platformErrorGivesNullOrEmpty() throws Exception {
        // Unknown codes and names give a null PDF, while getXml gives an empty string.
        assertNull(print().getPdf(4242, null, null, null, null));
        assertNull(print().getPdf("no such", null, null, null, null));
        assertEquals("", print().getXml("no such", null, null, null));
    }
}
