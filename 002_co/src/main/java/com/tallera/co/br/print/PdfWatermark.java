/*
 * Stamps watermarks onto a PDF held in a ByteArrayOutputStream, replacing its contents in place.
 * setWatermark reads the bytes, clears the stream and lets a PdfStamper write the result back into
 * it. If stamping fails, it restores the original bytes and rethrows. Entry i of the list
 * describes page i+1 as ";"-separated parts: type "1" draws a text watermark, "2" a Base64 image,
 * and "0" nothing. Drawing goes under the page content at 0.3 fill opacity. Text is tiled
 * diagonally at 45 degrees and images in a grid.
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
import com.tallera.co.br.intf.cobrLogs;
import com.tallera.co.br.tool.KqcoBase64;
import com.tallera.co.br.tool.StringUtils;

import java.awt.FontMetrics;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.JLabel;

public class PdfWatermark {
	/** 分割参数List的符号 */
	private static String listSeparator = ";";
	/** 水印类型 - 文字水印的类型值 */
	private static String waterMarkWord = "1";
	/** 水印类型 - 图片水印的类型值 */
	private static String waterMarkImage = "2";
	/** 文字水印大小 */
	private static int fontSize = 24;
	/** 每一行水印的间距 */
	private static int interval = -5;
	
	/**
	 * 水印
	 * @param baos
	 * @param waterMarkText
	 * @throws Exception
	 */
	public static void setWatermark(ByteArrayOutputStream baos, List<String> waterMarkText) throws Exception {
		// With no stream or no entries the PDF is left untouched.
		if(baos == null || waterMarkText.size() == 0)
		{
			return;
		}
		// The bytes are copied out before reset so they can be written back on failure.
		byte[] original = baos.toByteArray();
		PdfReader reader = new PdfReader(original, "PDF".getBytes());
		//原数据已读入reader，清空流后写入加水印的pdf
		baos.reset();
		PdfStamper stamp = null;
		try {
			stamp = new PdfStamper(reader, baos);
			PdfGState gs = new PdfGState();
		    gs.setFillOpacity(0.3f);
			
			printWmByPages(waterMarkText, reader, stamp, gs);
			
			// Closing the stamper is what writes the watermarked PDF into baos.
			stamp.close();
		} catch (Exception e) {
			if (stamp != null) {
				// Errors while closing are ignored because the original bytes are restored next.
				try { stamp.close(); } catch (Exception ignored) { }
			}
			baos.reset();
			// The caller's stream again holds the unwatermarked PDF when the exception propagates.
			baos.write(original, 0, original.length);
			throw e;
		} finally {
			reader.close();
		}
		
	}
	
	/**
	 * 按页打印水印
	 * @param waterMarkText
	 * @param reader
	 * @param stamp
	 * @param gs
	 */
	private static void printWmByPages(List<String> waterMarkText, PdfReader reader, PdfStamper stamp, PdfGState gs) throws DocumentException, IOException, Exception {
		// The list size, not the page count, bounds the loop, and page numbers start at 1.
		for(int pageIndex=1; pageIndex <= waterMarkText.size(); pageIndex ++) {
			String wmItem = waterMarkText.get(pageIndex-1);
			// For example, "1;style;TEXT" splits into 3 parts, "2;DATA" into 2 and "0" into 1; a
			// middle part is never read.
			String[] wmPageArr = wmItem.split(listSeparator);
			//长度必须为1、2或3，其中文字水印为3，图片水印为2
			if(wmPageArr.length!=2 && wmPageArr.length!=3 && wmPageArr.length!=1) {
				cobrLogs.info(String.format("Incorrect watermark parameters on page %d of the print template!", pageIndex));
				continue;
			}
			
			//水印类型/水印样式/水印内容；其中文字水印为3，图片水印为2
			String wmType = wmPageArr[0];
			// Content is the last part, so a one-part entry such as "0" is both type and content.
			String wmValue = wmPageArr[wmPageArr.length-1];
			if(StringUtils.isBlank(wmType) || StringUtils.isBlank(wmValue)) {
				cobrLogs.info(String.format("The watermark type or watermark content on page %d of the print template is empty!", pageIndex));
				continue;
			}
			
			//打印水印
			if(waterMarkWord.endsWith(wmType)) {
				//文字水印,获取基本字体
				BaseFont base = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", true);
				printWaterMark(reader, stamp, pageIndex, gs, null, wmValue, base);
			}else if(waterMarkImage.endsWith(wmType)) {
				//图片水印
				Image image = tranBase64ToImage(wmValue);
				printWaterMark(reader, stamp, pageIndex, gs, image, null, null);
			}else if("0".endsWith(wmType)) {
				//无水印
				cobrLogs.info(String.format("No watermark on page %d of the print template!", pageIndex));
			}else {
				// Unknown types are logged and the page is left without a watermark.
				cobrLogs.info(String.format("Incorrect watermark type for print template page %d!", pageIndex));
			}
			
		}
		
		return;
	}
	
	
	/**
	 * 设置水印
	 * @param reader
	 * @param stamp
	 * @param pageIndex
	 * @param gs
	 * @param image
	 * @param word
	 * @param base
	 */
	private static Boolean printWaterMark(PdfReader reader, PdfStamper stamp, int pageIndex, PdfGState gs, Image image, String word, BaseFont base) throws DocumentException {
    	//图片和文字都为空，则退出
    	if(image == null && StringUtils.isBlank(word)) {
    		return false;
    	}
		
		Rectangle rectangle = reader.getPageSize(pageIndex);
		float pageWidth = rectangle.getWidth();
		float pageHeight = rectangle.getHeight();
		// getUnderContent draws beneath the page's existing content.
		PdfContentByte under = stamp.getUnderContent(pageIndex);
		//设置水印
	    if(image == null) {
	    	if(StringUtils.isBlank(word)) {
	    		return false;
	    	}
	    	
	    	//文字水印
            JLabel label = new JLabel();
            FontMetrics metrics;
            float textH = 0, textW = 0;
            label.setText(word);
            // Tile spacing comes from the default Swing label font's metrics, while drawing uses
            // base at fontSize 24.
            metrics = label.getFontMetrics(label.getFont());
            textH = metrics.getHeight();
            textW = metrics.stringWidth(label.getText());
            under.setGState(gs);
            under.beginText();
            under.setColorFill(BaseColor.BLACK);
            under.setFontAndSize(base, fontSize);
            base.getWidthPoint(word, fontSize);
            float xRotation = 45f;
            // Rows start at interval + fontSize = 19 and step by 72; on an 842-point page they run
            // 19, 91, ... 811, which gives 12 rows.
            for (float height = interval + fontSize; height < pageHeight; height = height + fontSize*3) {
                // Columns step by 2 * textW and are drawn at width - textW, so x runs -5, 2*textW
                // - 5, ... while x stays below the page width.
                for (float width = interval + textW; width < pageWidth + textW; width = width + textW*2) {
            		under.showTextAligned(Element.ALIGN_LEFT, word,  width - textW, height - textH, xRotation);
                }
            }
            under.endText();
            
	    }else {
	    	//图片水印
	    	float sheight = image.getHeight();
	    	float swidth = image.getWidth();
	        float y = 0f;
	        // Tiles start at the origin with a 1-point gap; e.g. a 100x50 image on a 595x842 page
	        // gives 6 columns and 17 rows.
	        while (y * sheight < pageHeight) {//循环截止条件。
	            int x = 0;
	            while (x * swidth < pageWidth) {//循环截止条件。
	                image.setAbsolutePosition(x * (swidth + 1), y * (sheight + 1));
	                // The opacity state is applied before each image is added.
	                under.setGState(gs);
                    under.addImage(image);
	                x++;
	            }
	            y++;
	        }
	    }
	    return true;
	}
	
	
	/**
	 * 将base64转为image
	 * @param base64String
	 */
	private static Image tranBase64ToImage(String base64String) throws Exception {
		// Image.getInstance detects the image format from the decoded bytes.
		byte[] data =  KqcoBase64.decrypt(base64String.getBytes("UTF8"));
		return Image.getInstance(data);
	}
	

}
