/*
 * Stamps a translucent watermark onto pages of a finished PDF held in memory. setWatermark reads
 * the bytes, empties the same stream and lets a PdfStamper write the stamped copy back into it.
 * printWmByPages parses one description per page, and printWaterMark tiles text or an image over
 * the page beneath its content.
 */
package com.tallera.co.br.print;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfGState;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.tallera.co.br.tool.KqcoBase64;
import com.tallera.co.br.tool.StringUtils;
import com.tallera.co.core.intf.coLogs;

import java.awt.FontMetrics;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.JLabel;

public class PdfWatermark {

    /**
     * 水印列表参数分割符
     */
    private static String listSeparator = ";";
    /**
     * 水印类型1：文字
     */
    private static String waterMarkWord = "1";
    /**
     * 水印类型2：图片
     */
    private static String waterMarkImage = "2";

    /**
     * 字的大小
     */
    private static int fontSize = 24;
    /**
     * 间距
     */
    private static int interval = -5;

    /**
     * 将生成的pdf文件加上水印 Watermark
     *
     * @param baos          存放pdf数据的流
     * @param waterMarkText 一组水印内容描述
     */
    public static void setWatermark(ByteArrayOutputStream baos, List<String> waterMarkText) throws Exception {
        // A null stream or an empty description list leaves the PDF as it is.
        if (null == baos) {
            return;
        }
        if (0 == waterMarkText.size()) {
            return;
        }
        ByteArrayOutputStream baosStream = new ByteArrayOutputStream();
        PdfReader reader = new PdfReader(baos.toByteArray(), "PDF".getBytes());
        //原数据已读入reader，清空流后写入加水印的pdf
        baos.reset();
        // The reset must come after the reader has taken its copy and before the stamper writes,
        // because the output goes into the same stream; that output is complete only after
        // stamp.close.
        PdfStamper stamp = new PdfStamper(reader, baos);
        PdfGState gs = new PdfGState();
        // A 30% fill opacity is applied to both text and image watermarks.
        gs.setFillOpacity(0.3f);
        printWmByPages(waterMarkText, reader, stamp, gs);
        stamp.close();
        reader.close();
        baosStream = null;
    }

    /**
     * 分页生成水印
     *
     * @param waterMarkText 一组水印内容描述
     * @param reader        pdf读取器
     * @param stamp         pdf编辑器
     * @param gs            pdf状态
     */
    private static void printWmByPages(List<String> waterMarkText, PdfReader reader, PdfStamper stamp, PdfGState gs)
            throws DocumentException, IOException, Exception {
        // Description n applies to page n, so pages past the end of the list get no watermark.
        for (int pageIndex = 1; pageIndex <= waterMarkText.size(); pageIndex++) {
            String wmItem = waterMarkText.get(pageIndex - 1);
            String wmType = null;
            String wmValue = null;
            // A description has one to three ;-separated parts: the first is the type and the last
            // is the value. Example: "1;DRAFT" gives the text DRAFT, and a lone "0" has type and
            // value both "0", meaning no watermark.
            String[] wmPageArr = wmItem.split(listSeparator);
            if (wmPageArr.length != 2 && wmPageArr.length !=3 && wmPageArr.length !=1) {
                coLogs.info(String.format("Incorrect watermark parameters on page %d of the print template!", pageIndex));
                continue;
            }
            wmType = wmPageArr[0];
            wmValue = wmPageArr[wmPageArr.length-1];
            if (StringUtils.isBlank(wmType) || StringUtils.isBlank(wmValue)) {
                coLogs.info(String.format("The watermark type or watermark content on page %d of the print template is empty!", pageIndex));
                continue;
            }
            // Blank types were skipped above, so endsWith only matches the exact types "1", "2"
            // and "0".
            if (waterMarkWord.endsWith(wmType)) {
                BaseFont base = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", true);
                printWaterMark(reader, stamp, pageIndex, gs, null, wmValue, base);
            } else if (waterMarkImage.endsWith(wmType)) {
                Image image = tranBase64ToImage(wmValue);
                printWaterMark(reader, stamp, pageIndex, gs, image, null, null);
            }else if("0".endsWith(wmType)){
                coLogs.info(String.format("No watermark on page %d of the print template!", pageIndex));
            }else {
                coLogs.info(String.format("Incorrect watermark type for print template page %d!", pageIndex));
            }
        }
    }

    /**
     * 生成水印 Watermark
     *
     * @param reader  pdf读取器
     * @param stamp   pdf编辑器
     * @param i       页码
     * @param gs      pdf状态
     * @param image   水印图片
     * @param word    水印文字
     * @param base    水印文字字体
     * @return 是否生成了水印
     * @throws DocumentException
     */
    private static Boolean printWaterMark(PdfReader reader, PdfStamper stamp, int i, PdfGState gs, Image image,
                                          String word, BaseFont base) throws DocumentException {
        if (null == image && StringUtils.isBlank(word)) {
            return false;
        }
        Rectangle rectangle = reader.getPageSize(i);
        float pageWidth = rectangle.getWidth();
        float pageHeight = rectangle.getHeight();
        // The watermark is drawn on the under-content layer, so the page's own content stays on
        // top.
        PdfContentByte under = stamp.getUnderContent(i);
        if (null != image) {
            float sourceHeight = image.getHeight();
            float sourceWidth = image.getWidth();
            // Image tiles start at the bottom-left corner with a one-unit gap between them.
            // Example: a 100-high image on an 842-high page gives rows at y 0 through 8.
            for (float y = 0; y * sourceHeight < pageHeight; y++) {
                for (int x = 0; x * sourceWidth < pageWidth; x++) {
                    image.setAbsolutePosition(x * (sourceWidth + 1), y * (sourceHeight + 1));
                    under.setGState(gs);
                    under.addImage(image);
                }
            }
        } else {
            if (StringUtils.isBlank(word)) {
                return false;
            }
            JLabel label = new JLabel();
            float textH = 0;
            float textW = 0;
            label.setText(word);
            // The text size used for spacing is measured with the default Swing label font, not
            // with the PDF font.
            FontMetrics metrics = label.getFontMetrics(label.getFont());
            textH = metrics.getHeight();
            textW = metrics.stringWidth(label.getText());
            under.setGState(gs);
            under.beginText();
            under.setColorFill(BaseColor.BLACK);
            under.setFontAndSize(base, fontSize);
            base.getWidthPoint(word, fontSize);
            //设置水印文字旋转角度
            float rotation = 45;
            // Rows start at 19 (interval plus font size) and climb by three font sizes, 72 each
            // time. Each row repeats the word every two text widths, starting at x -5, drawn at 45
            // degrees.
            for (float height = (interval + fontSize); height < pageHeight; height = height + (fontSize * 3)) {
                for (float width = (interval + textW); width < pageWidth + textW; width = width + (textW * 2)) {
                    under.showTextAligned(Element.ALIGN_LEFT, word, width - textW, height - textH, rotation);
                }
            }
            under.endText();
        }
        return true;
    }

    /**
     * 水印图片解密base64转换
     *
     * @param data base64字符串
     * @return Image
     */
    private static Image tranBase64ToImage(String data) throws Exception {
        // The value's UTF-8 bytes go through KqcoBase64.decrypt, and Image.getInstance detects the
        // image format from the resulting bytes.
        byte[] b = KqcoBase64.decrypt(data.getBytes("UTF8"));
        Image image = Image.getInstance(b);
        return image;
    }
}
