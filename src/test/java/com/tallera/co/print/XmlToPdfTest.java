/*
 * Feeds hand-built layout XML to PrintImpl.xmlToPdf and inspects the resulting PDF with PDFBox:
 * text per page, drawing operators, font names and image sizes. Cells come from the CELL template
 * through cell(). Rich-text bodies are first stored through FileApi under an id that the cell then
 * names. Image data is the IMAGE attribute that png() takes from stubs/platform/print/leave.xml.
 */
package com.tallera.co.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tallera.co.file.api.FileApi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

/** J25: layout XML to PDF through the public API. */
class XmlToPdfTest {

    /**
     * The format slots are, in order: id, type, left, top, width and height, then a raw attribute
     * string that must begin with a space when not empty, then the body, which is inserted
     * unescaped.
     */
    static final String CELL = "<cell ID=\"%d\" TYPE=\"%s\" FONT=\"宋体,0,10,0\" FONTMIN=\"6\" LEFT=\"%d\" TOP=\"%d\" WIDTH=\"%d\" HEIGHT=\"%d\"%s>%s</cell>";

    static String cell(int id, String type, int left, int top, int width, int height, String attrs, String body) {
        return String.format(CELL, id, type, left, top, width, height, attrs, body);
    }

    /** The seal image of the stand-in's layout: a small PNG as base64. */
    static String png() throws Exception {
        // Reads the layout file as UTF-8 and captures the first IMAGE attribute value.
        Matcher m = Pattern.compile("IMAGE=\"([^\"]+)\"")
                .matcher(new String(Files.readAllBytes(Paths.get("stubs/platform/print/leave.xml")), "UTF-8"));
        // group(1) needs a successful find; if the file has no IMAGE attribute, it throws
        // IllegalStateException.
        m.find();
        return m.group(1);
    }

    @Test
    void aRichTextTableRunsOntoTheNextPage() throws Exception {
        StringBuilder html = new StringBuilder("<table>");
        // Forty single-cell rows, labelled 第1行 to 第40行, placed in a 60-high cell at top 600, so
        // the table is expected to continue past page 1.
        for (int i = 1; i <= 40; i++) {
            html.append("<tr><td>第").append(i).append("行</td></tr>");
        }
        // Stores the HTML under id rt2, which the rich-text cell below names as its body.
        assertEquals(0, FileApi.getKqcoImage(7).setFile("rt2", "rt.html",
                new ByteArrayInputStream(html.append("</table>").toString().getBytes("UTF-8"))).getRespCode());
        ByteArrayOutputStream pdf = PrintImplTest.print().xmlToPdf("<temp><page WIDTH=\"595\" HEIGHT=\"842\">"
                + cell(1, "4", 40, 40, 500, 20, "", "表前") + cell(2, "20", 40, 600, 500, 60, " EXTEND=\"co-editor\"", "rt2")
                + "</page></temp>");
        try (PDDocument doc = PDDocument.load(pdf.toByteArray())) {
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setEndPage(1);
            String first = stripper.getText(doc);
            // Page 1 holds the text before the table and the table's first row.
            assertTrue(first.contains("表前") && first.contains("第1行"), first);
            stripper.setStartPage(2);
            stripper.setEndPage(doc.getNumberOfPages());
            String rest = stripper.getText(doc);
            // Later pages must hold the last row. The newline after 第1行 stops rows 第10行 to 第19行
            // from matching, so only a repeat of row 1 itself fails.
            assertTrue(rest.contains("第40行") && !rest.contains("第1行\n"), rest);
        }
    }

    @Test
    void aCellWithoutBorderHasNoFrameAndItsInstalledFontIsUsed() throws Exception {
        ByteArrayOutputStream pdf = PrintImplTest.print().xmlToPdf("<temp><page WIDTH=\"595\" HEIGHT=\"842\">"
                + "<cell ID=\"1\" TYPE=\"4\" FONT=\"DejaVu Sans,0,10,0\" LEFT=\"40\" TOP=\"40\" WIDTH=\"200\" HEIGHT=\"20\">plain</cell>"
                + "</page></temp>");
        try (PDDocument doc = PDDocument.load(pdf.toByteArray())) {
            PDFStreamParser parser = new PDFStreamParser(doc.getPage(0));
            parser.parse();
            // S is the PDF stroke operator; no stroke on the page means no frame was drawn round
            // the cell, which has no BORDER.
            assertTrue(parser.getTokens().stream().noneMatch(t -> t instanceof Operator && "S".equals(((Operator) t).getName())));
            List<String> fonts = new ArrayList<>();
            for (COSName name : doc.getPage(0).getResources().getFontNames()) {
                fonts.add(doc.getPage(0).getResources().getFont(name).getName());
            }
            // The expected name has no space, unlike the FONT attribute's DejaVu Sans.
            assertTrue(fonts.toString().contains("DejaVuSans"), fonts.toString());
        }
    }

    @Test
    void layoutWithEveryKindOfElementBecomesAPdf() throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 60; i++) {
            // Builds sixty pairs ["i","行i"] joined by commas, with none before the first, to form
            // the grid's JSON array body.
            rows.append(i == 1 ? "" : ",").append("[\"").append(i).append("\",\"行").append(i).append("\"]");
        }
        // Four identical side specifications joined by semicolons, used on the grid cell only.
        String dashed = " BORDER=\"#000000,2,0,0;#000000,2,0,0;#000000,2,0,0;#000000,2,0,0\" GRID_EXTEND=\"1\"";
        // Every output page must carry HEADER and FOOTER exactly once, including the page the grid
        // overflows onto.
        String page = "<page WIDTH=\"595\" HEIGHT=\"842\" TOP=\"40\" BOTTOM=\"800\" HEADER=\"页眉ABC\" FOOTER=\"页脚XYZ\">";
        PrintImpl print = PrintImplTest.print();
        // rich text: an html file stored as an image record, printed by its id
        String html = "<p>富文本段落<b>粗体字</b></p><p>second para</p>";
        // Stored under rt1 so that cell 10 on the second page can print it by that id.
        assertEquals(0, FileApi.getKqcoImage(7).setFile("rt1", "rt.html",
                new ByteArrayInputStream(html.getBytes("UTF-8"))).getRespCode());
        // On page 1 an empty cell 12 covers the same area as the 100-high grid in cell 8, and page
        // 2 reuses ID 12. Cell 11's second data row has one value for two head columns, and cell
        // 14 has no FONT attribute.
        String xml = "<temp>" + page
                + cell(1, "4", 40, 40, 500, 20, "", "中文标题 Title")
                + cell(2, "6", 40, 65, 300, 20, "", "<data type=\"0\" val=\"101\" hc=\"1\" vc=\"3\">苹果;香蕉;橙子</data>")
                + cell(3, "5", 40, 90, 300, 40, "", "<data type=\"1\" val=\"1\" hc=\"2\" vc=\"2\">男;女;未知</data>")
                + cell(4, "9", 40, 135, 60, 60, "", "1;" + png())
                + cell(5, "9", 110, 135, 60, 60, "", "0;" + png())
                + cell(6, "20", 180, 135, 60, 60, " EXTEND=\"qrcode\"", "https://example.invalid/?a=1&amp;b=2")
                + cell(7, "20", 250, 135, 200, 60, " EXTEND=\"128barcode\"", "ABC-123")
                + cell(8, "8", 40, 200, 500, 100, dashed, "<head HEIGHT=\"20\" HIDE=\"0\"><p NAME=\"序号\" WIDTH=\"100\"/>"
                        + "<p NAME=\"名称\" WIDTH=\"400\"/></head><data>[" + rows + "]</data>")
                + cell(12, "4", 40, 200, 500, 100, "", "")
                + "</page>" + page + cell(9, "4", 40, 40, 500, 20, "", "第二页")
                + cell(10, "20", 40, 70, 500, 60, " EXTEND=\"co-editor\"", "rt1")
                + cell(11, "8", 40, 140, 300, 60, "", "<head HEIGHT=\"20\" HIDE=\"0\"><p NAME=\"甲\" WIDTH=\"150\"/>"
                        + "<p NAME=\"乙\" WIDTH=\"150\"/></head><data>[[\"a1\",\"b1\"],[\"a2\"],[\"a3\",\"b3\"]]</data>")
                + cell(12, "4", 40, 210, 300, 20, "", "同号元素") + cell(13, "4", 40, 240, 300, 20, " FORMAT=\"/\"", "2024-01-02 08:00:00")
                + "<cell ID=\"14\" TYPE=\"4\" LEFT=\"40\" TOP=\"270\" WIDTH=\"300\" HEIGHT=\"20\">无字体</cell></page></temp>";

        // Two source pages become three output pages because the 60-row grid continues onto a page
        // of its own.
        ByteArrayOutputStream pdf = print.xmlToPdf(xml);

        try (PDDocument doc = PDDocument.load(pdf.toByteArray())) {
            assertEquals(3, doc.getNumberOfPages());
            // Sized 4 so that pages[1] to pages[3] are indexed by page number; slot 0 stays
            // unused.
            String[] pages = new String[4];
            PDFTextStripper stripper = new PDFTextStripper();
            // Keeps overlapping text, so a header or footer drawn twice in the same place would
            // still be counted twice.
            stripper.setSuppressDuplicateOverlappingText(false);
            for (int p = 1; p <= 3; p++) {
                stripper.setStartPage(p);
                stripper.setEndPage(p);
                pages[p] = stripper.getText(doc);
                // header and footer once on every page
                assertEquals(1, pages[p].split("页眉ABC", -1).length - 1, pages[p]);
                assertEquals(1, pages[p].split("页脚XYZ", -1).length - 1, pages[p]);
            }
            assertTrue(pages[1].contains("中文标题 Title"), pages[1]);
            assertTrue(pages[1].contains("苹果") && pages[1].contains("橙子") && pages[1].contains("√"), pages[1]);
            // The data with val 1 marks the second item: 女 gets ●, and 男 and 未知 get ◎.
            assertTrue(pages[1].contains("● 女") && pages[1].contains("◎ 男") && pages[1].contains("◎ 未知"), pages[1]);
            // the grid runs onto page 2 and repeats its header there
            assertTrue(pages[1].contains("序号") && pages[1].contains("行1"), pages[1]);
            assertTrue(pages[2].contains("序号") && pages[2].contains("行60"), pages[2]);
            assertTrue(pages[3].contains("第二页"), pages[3]);
            assertTrue(pages[3].contains("富文本段落粗体字") && pages[3].contains("second para"), pages[3]);
            // a row shorter than the head gets an empty cell, and the next row keeps both columns
            assertTrue(pages[3].contains("a1") && pages[3].contains("a2") && pages[3].contains("a3 b3"), pages[3]);
            // an element sharing an ID with one merged into a grid on an earlier page, a date with
            // FORMAT "/" (left as it is), and an element without FONT are all drawn
            assertTrue(pages[3].contains("同号元素") && pages[3].contains("2024-01-02 08:00:00") && pages[3].contains("无字体"), pages[3]);
            // base64 image and signature (each with its alpha mask), QR code and barcode
            List<String> images = new ArrayList<>();
            // Only page 1's resources are read; non-image XObjects are skipped, and each image is
            // recorded as its width x height.
            for (COSName name : doc.getPage(0).getResources().getXObjectNames()) {
                if (doc.getPage(0).getResources().isImageXObject(name)) {
                    PDImageXObject img = (PDImageXObject) doc.getPage(0).getResources().getXObject(name);
                    images.add(img.getWidth() + "x" + img.getHeight());
                }
            }
            Collections.sort(images);
            // Sorting is by string, so "300x300" comes before "300x50"; the four 32x32 entries
            // match the comment's two images and their masks.
            assertEquals("[300x300, 300x50, 32x32, 32x32, 32x32, 32x32]", images.toString());
        }
    }
}
