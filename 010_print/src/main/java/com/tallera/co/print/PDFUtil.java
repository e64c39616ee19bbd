/*
 * Page events for an iText document built from an XML page element. Header and Footer each wrap a
 * one-cell table, centred by space padding, and redraw it at fixed coordinates when every page
 * ends. PageXofY places a shared template near the bottom centre of each page. setTableHeader and
 * setTableFooter build the table from the page WIDTH, store the page element in the shared static
 * field and register a new event on the writer.
 */
package com.tallera.co.print;

import cn.hutool.core.util.StrUtil;

import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import org.dom4j.Element;

public class PDFUtil {
	/**
	 * Shared by every Header and Footer. setTableHeader or setTableFooter sets it, and
	 * Header.onEndPage reads HEIGHT from it when the Header has no page of its own, so one of
	 * those must run before the first page ends.
	 */
	private static Element xmlPageFooter;
	/**
	 * @ClassName PageXofY.java
	 * @Description 页眉、页脚工具类
	 */
	static class PageXofY extends PdfPageEventHelper {
		public PdfTemplate total;
		public BaseFont bfChinese;
		@Override
		public void onOpenDocument(PdfWriter writer, Document document) {
			// Created once per document; onEndPage also creates it lazily in case this event was
			// registered after the document opened.
			total = writer.getDirectContent().createTemplate(500f, 500f);
			bfChinese = PdfFont.getFont("宋体,0,8,0", 0).getBaseFont();
		}

		@Override
		public void onEndPage(PdfWriter writer, Document document) {
			PdfContentByte pdfContentByte = writer.getDirectContent();
			pdfContentByte.saveState();
			if (bfChinese == null) {
				bfChinese = PdfFont.getFont("宋体,0,8,0", 0).getBaseFont();
			}
			pdfContentByte.beginText();
			pdfContentByte.setFontAndSize(bfChinese, 9);
			float x = (document.right() + document.left()) / 2;
			float y = 56F;
			pdfContentByte.setTextMatrix(x, y);
			pdfContentByte.endText();

			if (total == null) {
				total = writer.getDirectContent().createTemplate(500f, 500f);
			}
			// Draws the template with its origin at the horizontal centre of the margins, 56
			// points above the page bottom.
			pdfContentByte.addTemplate(total, x, y);
			pdfContentByte.restoreState();
		}
	}

	/**
	 * @ClassName Header.java
	 * @Description 页眉
	 */
	static class Header extends PdfPageEventHelper {
		/**
		 * This field is static, so it holds the table from the most recently constructed Header.
		 * Each Header draws its own table.
		 */
		public static PdfPTable header;
		private final PdfPTable pageHeader;
		private Element pageElement;

		public Header(PdfPTable header) {
			this.header = header;
			this.pageHeader = header;
		}

		@Override
		public void onEndPage(PdfWriter writer, Document document) {
			// A Header made by setTableHeader carries its own page element; one built only through
			// the constructor falls back to whatever either setter stored last.
			Element element = pageElement != null ? pageElement : xmlPageFooter;
			String PageHeight = element.attribute("HEIGHT").getText();
			// Rows start 26 points from the left and 10 points below the page HEIGHT, so HEIGHT
			// 842 puts the table top at y 832.
			pageHeader.writeSelectedRows(0, -1, 26, Float.valueOf(PageHeight) - 10, writer.getDirectContent());
		}

		public void setTableHeader(final PdfWriter writer, final Font font, String name, Element xmlPage) {
			xmlPageFooter = xmlPage;
			PdfPTable table = new PdfPTable(1);
			String PageWidth = xmlPage.attribute("WIDTH").getText();
			// Takes 56 points off the page width, so WIDTH 595 gives a 539-point table.
			table.setTotalWidth(Float.valueOf(PageWidth) - 56);
			PdfPCell cell = new PdfPCell();
			// Border constant 1 is the cell's top edge only.
			cell.setBorder(1);

			// Pads the text with spaces to WIDTH/5 characters, truncated to int, so WIDTH 595
			// centres it within 119 characters.
			name = StrUtil.center(name, (int) (Float.valueOf(PageWidth) / 5));
			Paragraph p = new Paragraph(name, font);
			cell.setPaddingTop(1f);
			cell.addElement(p);
			table.addCell(cell);
			// A new Header, not this one, is registered, holding the table and its own page
			// element.
			Header event = new Header(table);
			event.pageElement = xmlPage;
			writer.setPageEvent(event);
		}
	}

	/**
	 * @ClassName Footer.java
	 * @Description 页脚
	 */
	static class Footer extends PdfPageEventHelper {
		public static PdfPTable footer;

		public Footer(PdfPTable footer) {
			this.footer = footer;
		}

		@Override
		public void onEndPage(PdfWriter writer, Document document) {
			
			// Fixed at 20 points above the page bottom and 26 from the left, whatever the page
			// size.
			footer.writeSelectedRows(0, -1, 26, 20, writer.getDirectContent());
		}

		public void setTableFooter(final PdfWriter writer, final Font font, String name, Element xmlPage) {
			xmlPageFooter = xmlPage;
			PdfPTable table = new PdfPTable(1);
			String PageWidth = xmlPage.attribute("WIDTH").getText();
			table.setTotalWidth(Float.valueOf(PageWidth) - 56);
			PdfPCell cell = new PdfPCell();
			cell.setBorder(1);

			name = StrUtil.center(name, (int) (Float.valueOf(PageWidth) / 5));
			Paragraph p = new Paragraph(name, font);
			cell.setPaddingTop(-2f);
			cell.addElement(p);
			table.addCell(cell);
			Footer event = new Footer(table);
			writer.setPageEvent(event);
		}
	}
	
}
