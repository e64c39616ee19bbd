/*
 * Exercises the builder objects that PrintImpl hands out (KqcoPrintData, PrintEntity and
 * PrintGrid) and the PDF post-processors PdfWatermark, PdfImageAnnotation and
 * PrintImpl.setPDFTitle. Each test takes a fresh PrintImpl from PrintImplTest.print() and builds
 * or parses layout XML. Where a PDF results, the test reads its text through PrintImplTest.text,
 * which also requires exactly one document with the expected page count.
 */
package com.tallera.co.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tallera.co.print.domain.Seal;
import com.tallera.co.print.domain.WaterMark;
import com.tallera.co.print.ext.GridEntity;
import com.tallera.co.print.ext.KqcoPrintData;
import com.tallera.co.print.ext.PrintEntity;
import com.tallera.co.print.ext.PrintGrid;
import com.tallera.co.print.ext.TextCellEntity;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;

/** J27: print builders, watermark and seal on a PDF. */
class PrintBuildersTest {

    /**
     * One cell with a two-column head, the second column carrying HALIGN 2, and two data rows
     * given as a JSON array; the tests read back its LEFT 40, the column width 100 and the row
     * values.
     */
    static final String GRID = "<cell ID=\"8\" TYPE=\"8\" FONT=\"宋体,0,10,0\" LEFT=\"40\" TOP=\"60\" WIDTH=\"300\" HEIGHT=\"80\">"
            + "<head HEIGHT=\"20\" HIDE=\"0\"><p NAME=\"项目\" WIDTH=\"200\"/><p NAME=\"金额\" WIDTH=\"100\" HALIGN=\"2\"/></head>"
            + "<data>[[\"差旅\",\"120\"],[\"餐费\",\"30\"]]</data></cell>";

    /**
     * Wraps cells in a single 595 by 842 page under a temp root, the shape that xmlToPdf is given
     * in these tests.
     */
    static String pageOf(String cells) {
        return "<temp><page WIDTH=\"595\" HEIGHT=\"842\">" + cells + "</page></temp>";
    }

    @Test
    void printDataTurnsGridXmlIntoEntityDataAndBackIntoPrintableXml() throws Exception {
        KqcoPrintData data = PrintImplTest.print().getKqcoPrintData();
        // Parsing also fills the data object's head and row lists, which the next assertions read.
        GridEntity grid = data.dataXmltoEntity(GRID);
        assertEquals("40", grid.getLeft());
        assertEquals("金额", data.getGridRow().get(1).getName());
        assertEquals("2", data.getGridHead().get(0).getP().get(1).getHalign());
        assertEquals("餐费", data.getGridData(grid)[1][0]);
        // Serialising the entity and parsing the result again yields an equal entity.
        assertEquals(grid, data.dataXmltoEntity(data.dataEntityToXml(grid)));

        TextCellEntity title = data.getTextCellEntity();
        title.setText("费用明细");
        title.setFont("宋体,1,12,0");
        title.setWidth("300");
        title.setHeight("20");
        // Positions the title absolutely before it is serialised together with the grid.
        data.moveAbsPosition("30", "40", title);
        // entityToXml returns an array; its first element holds the cells that pageOf wraps.
        String text = PrintImplTest.text(PrintImplTest.print().xmlToPdf(pageOf(data.entityToXml(List.of(title, grid))[0])), 1);
        assertTrue(text.contains("费用明细") && text.contains("项目") && text.contains("餐费"), text);
    }

    @Test
    void printEntityPlacesFramesInsideRightAndBelow() throws Exception {
        PrintEntity root = PrintImplTest.print().getPrintEntity(
                "<cell LEFT=\"40\" TOP=\"40\" WIDTH=\"500\" HEIGHT=\"100\" FONT=\"宋体,0,12,0\" FONTMIN=\"6\"><name>张三</name></cell>");
        // getDataByKey returns the whole child element, tags included, not just its text.
        assertEquals("<name>张三</name>", root.getDataByKey("name"));
        PrintEntity a = root.addEntityToInner();
        a.setText("甲框");
        a.setWidth(200);
        a.setHeigth(30);
        // b is placed to the right of a; the frame added below a is only given text, because only
        // its position and text are checked.
        PrintEntity b = a.addEntityToRight();
        b.setText("乙框");
        a.addEntityToBottom().setText("丙框");
        // Set after a's siblings exist, and still written out as HALIGN="2".
        a.setAlignX(2);
        // the root takes a second frame inside it, while another print is being built
        root.addEntityToInner().setText("丁框");
        // A frame added to a different print's root must not appear in this root's XML.
        PrintImplTest.print().getPrintEntity("<cell LEFT=\"0\" TOP=\"0\" WIDTH=\"9\" HEIGHT=\"9\"/>").addEntityToInner().setText("他框");

        String xml = root.toXml()[0];
        // b starts at 40 + 200 = 240 beside a, and the frame below a starts at 40 + 30 = 70.
        assertTrue(xml.contains("LEFT=\"240\" TOP=\"40\"") && xml.contains("LEFT=\"40\" TOP=\"70\""), xml);
        assertTrue(xml.contains("丁框") && !xml.contains("他框") && xml.contains("HALIGN=\"2\""), xml);
        // measured in the root frame: its height - (height + top), its width - the previous sibling's (left + width)
        assertEquals(100 - (30 + 40), a.getBottom());
        assertEquals(500 - (40 + 200), b.getRight());
        String text = PrintImplTest.text(PrintImplTest.print().xmlToPdf(pageOf(xml)), 1);
        assertTrue(text.contains("甲框") && text.contains("乙框") && text.contains("丙框"), text);
    }

    @Test
    void printGridCountsWidthsAndCells() throws Exception {
        // Null for the first two arguments still builds the grid from the XML alone.
        PrintGrid grid = PrintImplTest.print().getPrintGrid(null, null, GRID);
        assertEquals(2, grid.getColnCount());
        assertEquals(2, grid.getRowCount());
        // Column 0's getWidth(1) gives 100, matching the second head entry's WIDTH.
        assertEquals(100, grid.getColn(0).getWidth(1));
        // The first column's getAlginX is 40, the grid cell's LEFT.
        assertEquals(40, grid.getColn(0).getAlginX());
        assertEquals("金额:30", grid.getRow(0).getData(1, 1));
        // a grid bound without data has no rows
        assertEquals(0, PrintImplTest.print().getPrintGrid(null, null, GRID.replaceAll("<data>.*</data>", "<data>false</data>")).getRowCount());
    }

    @Test
    void watermarkSealAndTitleReplaceThePdfBytes() throws Exception {
        // A one-page PDF with a single text cell, which the three steps below modify in the same
        // stream.
        ByteArrayOutputStream pdf = PrintImplTest.print().xmlToPdf(pageOf(
                "<cell ID=\"1\" TYPE=\"4\" FONT=\"宋体,0,12,0\" LEFT=\"40\" TOP=\"40\" WIDTH=\"200\" HEIGHT=\"20\">正文</cell>"));
        WaterMark mark = new WaterMark();
        mark.setAttribute("机密");
        mark.setType("1");
        mark.setOpacity("0.5");
        // The watermarked PDF is written back into the same stream; assertOneDocument shows the
        // old bytes were replaced rather than appended to.
        PdfWatermark.setWatermark(pdf, List.of(mark));
        PrintImplTest.assertOneDocument(pdf);
        Seal seal = new Seal();
        seal.setImage(XmlToPdfTest.png());
        seal.setOffsetX("100");
        seal.setOffsetY("100");
        // hasLayerImage later checks that this leaves optional-content properties in the catalog
        // and an image on page 1.
        PdfImageAnnotation.setImageAnnotation(pdf, List.of(seal));
        PrintImplTest.assertOneDocument(pdf);
        // Set last, then read back from the document information.
        PrintImpl.setPDFTitle(pdf, "报销单");

        String text = PrintImplTest.text(pdf, 1);
        assertTrue(text.contains("正文") && text.contains("机密"), text);
        assertTrue(PrintImplTest.hasLayerImage(pdf));
        try (PDDocument doc = PDDocument.load(pdf.toByteArray())) {
            assertEquals("报销单", doc.getDocumentInformation().getTitle());
        }
    }
}
