/*
 * Stamps watermarks onto a finished PDF held in a ByteArrayOutputStream. setWatermark rereads the
 * bytes, empties the stream and has a PdfStamper write the stamped result back into it.
 * printWmByPages walks the WaterMark list, where entry n applies to page n, works out type,
 * content, opacity, layout and angle, and hands each page to printWaterMark. Text is tiled across
 * the page in STSong-Light, while Base64 images get a pixel alpha and are then fitted, tiled or
 * centred. A single PdfGState serves every page, so a fill opacity set for one text page carries
 * over to later pages.
 */
package com.tallera.co.print;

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
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.print.domain.WaterMark;
import com.tallera.co.utils.KqcoBase64;

import java.awt.AlphaComposite;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

import org.apache.commons.lang3.StringUtils;

public class PdfWatermark {
	/**
	 * Passed to String.split as a regex; ";" has no special meaning there, so it splits literally.
	 */
	private static String listSeparator = ";";
	/**
	 * Type codes are compared as strings with WaterMark.getType() or the first attribute field;
	 * "0" means no watermark on that page.
	 */
	public static String waterMarkUnKnow = "0";// 初始水印类型
	private static String waterMarkWord = "1";// 文字水印
	private static String waterMarkImage = "2";// 图片水印
	private static String waterMarkParm = "3";// 文字替变量
	private static String waterMarkCtrl = "4";// 水印控制
	/**
	 * Point size used both to draw text watermarks and to measure their width.
	 */
	private static int fontSize = 24;// pdf文字水印字号
	private static int interval = -5;// 水印之间的间隔-5
	/**
	 * 根据模版类型设置 pdf 水印
	 *  PdfGState 水印透明度对象
	 */
	private static Boolean printWaterMark(PdfReader reader, PdfStamper stamp, int pageIndex, PdfGState gs, Image image,
			String word, BaseFont base, String wmType, int disregistry,int rotation) throws DocumentException {
		// Nothing is drawn and false is returned when there is neither an image nor text.
		if (image == null && StringUtils.isBlank(word)) {
			return false;
		}
		Rectangle rectangle = reader.getPageSize(pageIndex);
		float pageWidth = rectangle.getWidth();
		float pageHeight = rectangle.getHeight();
		
		// The under-content handle is replaced by the over-content layer, so the watermark is
		// drawn on top of the page content.
		PdfContentByte under = stamp.getUnderContent(pageIndex);
		under = stamp.getOverContent(pageIndex); 

		// 如果是图片
		if (image != null) {
			// 图片水印：水印底图 选择自适应、居中、重复
			if (disregistry == 0) // 自适应
			{
				image_adaptive(image, pageHeight, pageWidth, gs, under,rotation);
			} else if (disregistry == 1) {// 重复
				image_repeat(image, pageHeight, pageWidth, gs, under,rotation);
			} else if (disregistry == 2) {
				image_center(image, pageHeight, pageWidth, gs, under,rotation);
			}
		} else {
			// 文字水印
			if (StringUtils.isBlank(word)) {
				return false;
			}
			// 计算文本水印高度与宽度
			JLabel label = new JLabel();
			float textH = 0;
			float textW = 0;
			label.setText(word);

			// 计算文本水印高度与宽度
			FontMetrics metrics = label.getFontMetrics(label.getFont());
			textH = metrics.getHeight();
			textW = base.getWidthPoint(word, fontSize);

			// 设置水印文本属性
			under.setGState(gs);
			under.beginText();
			under.setColorFill(new BaseColor(180, 180, 180));
			// 设置字体与大小
			under.setFontAndSize(base, fontSize);
			float base_hight = base.getWidthPoint(word, fontSize);

			// 按行列平铺文字水印
			int k = (int) Math.floor(pageHeight / textH);
			for (int y = 0; y < k; y++) {
				for (int x = 0; x * (textW + 80) < pageWidth; x++) {
					float X = x * (textW + 80) + 30;
					float Y = pageHeight - y * (textH + 100) + textH;

					under.showTextAligned(Element.ALIGN_LEFT, word, X, Y, rotation);
				}
			}

			// 水印文本结束
			under.endText();
		}

		return true;
	}

	/**
	 * 图片自适应
	 */
	private static void image_adaptive(Image image, float pageHeight, float pageWidth, PdfGState gs,
			PdfContentByte under,int rotation) throws DocumentException {
		// 图片自适应
		float sourceHeight = image.getHeight();
		float sourceWidth = image.getWidth();
		// Divides by the larger page ratio so the image fits inside the page at its aspect ratio,
		// scaling small images up. For example, a 1200×600 image on a 600×800 page gives h 0.75
		// and w 2, so it is drawn at 600×300 from (0, 250).
		double h = (double) sourceHeight / pageHeight;
		double w = (double) sourceWidth / pageWidth;
		if (h > w) {
			sourceHeight = (float) (sourceHeight / h);
			sourceWidth = (float) (sourceWidth / h);
		} else {
			sourceHeight = (float) (sourceHeight / w);
			sourceWidth = (float) (sourceWidth / w);
		}
		image.scaleAbsolute(sourceWidth, sourceHeight);
		float x = (pageWidth - sourceWidth) / 2f;
		float y = (pageHeight - sourceHeight) / 2f;
		setWaterImage(x, y, image, under, gs,rotation);
	}

	/**
	 * 设置水印图片
	 */
	private static void setWaterImage(float x, float y, Image image, PdfContentByte under, PdfGState gs,int rotation)
			throws DocumentException {
		image.setAbsolutePosition(x, y);
		// setRotation takes radians and is then overwritten by setRotationDegrees, so only the
		// rotation argument takes effect.
		image.setRotation(30);
		image.setRotationDegrees(rotation);
		under.setGState(gs);
		// The image is placed at the position set just above when added, so one Image object can
		// be repositioned and added repeatedly.
		under.addImage(image);
	}

	/**
	 * 图片居中
	 */
	private static void image_center(Image image, float pageHeight, float pageWidth, PdfGState gs, PdfContentByte under,int rotation)
			throws DocumentException {
		float sourceHeight = image.getHeight();
		float sourceWidth = image.getWidth();
		// Uses the natural size, so an image larger than the page gets negative offsets and is cut
		// equally on both sides.
		float x = (pageWidth - sourceWidth) / 2f;
		float y = (pageHeight - sourceHeight) / 2f;
		setWaterImage(x, y, image, under, gs, rotation);
	}

	/**
	 * 图片重复
	 */
	private static void image_repeat(Image image, float pageHeight, float pageWidth, PdfGState gs,
			PdfContentByte under,int rotation) throws DocumentException {
		float sourceHeight = image.getHeight();
		float sourceWidth = image.getWidth();
		int j = (int) (pageHeight / sourceHeight);
		float k = (int) Math.floor(pageHeight / sourceHeight);
		float i = (int) Math.floor(pageWidth / sourceWidth);

		for (float y = 0; y < k; y++) {
			// Columns are counted against the image width but placed with an 80-point gap. For
			// example, a 200×100 image on a 595×842 page gives k 8, X = 0, 280 and 560, and Y =
			// 742, 542, 342 and so on, 200 apart.
			for (int x = 0; x * (sourceWidth) < pageWidth; x++) {
				setWaterImage(x * (sourceWidth + 80), pageHeight - sourceHeight - y * (sourceHeight + 100), image, under, gs, rotation);
			}
		}
	}

	/**
	 * imageAlpha is a percentage from 0 to 100 that img_alpha applies to the decoded pixels.
	 */
	public static Image tranBase64ToImage(String base64String, int imageAlpha) throws Exception {
		byte[] data = KqcoBase64.decrypt(base64String.getBytes("UTF8"));
		data = img_alpha(data, imageAlpha);
		return Image.getInstance(data);
	}
	/**
	 * imageAlpha
	 */
	public static byte[] img_alpha(byte[] data, int alpha) {
        InputStream in= null;
        BufferedImage imgsrc = null;
        try {
            in = new ByteArrayInputStream(data);
            imgsrc = ImageIO.read(in);
            int width= imgsrc.getWidth();
            int height= imgsrc.getHeight();

            BufferedImage back = new BufferedImage(imgsrc.getWidth(), imgsrc.getHeight(),
                    BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = back.createGraphics();
            // 增加下面的代码使得背景透明
            back = g.getDeviceConfiguration().createCompatibleImage(imgsrc.getWidth(null), imgsrc.getHeight(null), Transparency.TRANSLUCENT);
            g = back.createGraphics();
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha / 100f));
            g.drawImage(imgsrc, 0, 0, width, height, null);
            g.dispose();
            return bufferedImageToByte(back);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return null;
    }

    public static byte[] bufferedImageToByte(BufferedImage bufferedImage) {
        byte[] data = null;
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            // PNG keeps the alpha channel built in img_alpha; an IOException yields null.
            ImageIO.write(bufferedImage, "png", bos);
            data = bos.toByteArray();
            return data;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null)
                    bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }
	/**
	 * 设置水印
	 *
	 * @param baos
	 * @param waterMarkList
	 */
	public static void setWatermark(ByteArrayOutputStream baos,List<WaterMark> waterMarkList) throws Exception {
	    // A null stream or empty list leaves the bytes unchanged, but a null list throws
	    // NullPointerException.
	    if(baos == null || waterMarkList.size() == 0) {
            return;
        }
		byte[] pdfFileData = "PDF".getBytes();
		// The bytes are copied out before reset so the stamper can write into the same stream; on
		// return baos holds only the stamped PDF.
		PdfReader reader = new PdfReader(baos.toByteArray());
		baos.reset();
		PdfStamper stamp = new PdfStamper(reader, baos); 
		PdfGState gs = new PdfGState();
		// 设置基本默认的透明度
		gs.setFillOpacity(0.3f);
		gs.setStrokeOpacity(0.1f);

		printWmByPages(waterMarkList, reader, stamp, gs);
		// Closing the stamper writes the output and must come before the reader is closed.
		stamp.close();
		reader.close();
	}

	/**
	 * 按指定规则读取(按页)模版水印信息
	 * 
	 * @param waterMarkList
	 *            按页配置的模版水印信息
	 */
	private static void printWmByPages(List<WaterMark> waterMarkList, PdfReader reader,
			PdfStamper stamp, PdfGState gs) throws Exception {
		// List index i maps to page i + 1; each page's settings come only from its own entry,
		// apart from the shared opacity state.
		for (int pageIndex = 1; pageIndex <= waterMarkList.size(); pageIndex++) {
			WaterMark waterMark = waterMarkList.get(pageIndex-1);
			String wmItem = waterMark.getAttribute();
			String type = waterMark.getType();
			// A null attribute or type stops all remaining pages, not just this one.
			if(wmItem == null || type == null) {
				return;
			}
			String[] wmPageArr = wmItem.split(listSeparator);
			// 旧格式以分号分隔，首项为水印类型，末项为水印内容
			String opacity = waterMark.getOpacity();// 透明度
			// An attribute with one to three ";" fields is accepted as is; any other field count
			// is used only when type and opacity are both set.
			if (wmPageArr.length != 2 && wmPageArr.length != 3 && wmPageArr.length != 1) {
				if (!(StringUtils.isNotBlank(type) && StringUtils.isNotBlank(opacity))) {
					LogsOut.debug(String.format("Incorrect watermark parameters on page %d of the print template!", pageIndex));
					continue;
				}
			}
			String wmType = wmPageArr[0];
			String wmValue = "";
			int disregistry = 0;// 排列方式：0自适应 1重复 2居中
			// Layout and angle must be integers; a non-numeric value throws NumberFormatException
			// out of setWatermark.
			if (StringUtils.isNotBlank(waterMark.getDisregistry())) {
				disregistry = Integer.valueOf(waterMark.getDisregistry());
			}
			int rotation = 0;
			if (StringUtils.isNotBlank(waterMark.getAngle())) {
				rotation = Integer.valueOf(waterMark.getAngle());
			}
			// When type and opacity are both set, the whole attribute is the content. Text opacity
			// is a 0–1 fraction applied to the shared state, and image opacity is a 0–100
			// percentage. Out-of-range values are only logged; for images the value is still
			// passed to img_alpha.
			if (StringUtils.isNotBlank(waterMark.getType()) && StringUtils.isNotBlank(opacity)) {
				wmType = waterMark.getType();
				if(waterMarkWord.equals(wmType) || waterMarkParm.equals(wmType) || waterMarkCtrl.equals(wmType))
				{
					if(StringUtils.isNotBlank(opacity))
					{
						try {
							float f3 = Float.parseFloat(opacity);
							if(f3 < 0 || f3 > 1) {
								LogsOut.error("透明度异常：{}", opacity);
							}else {
								LogsOut.info("透明度：{}", f3);
								gs.setFillOpacity(f3);
							}
						} catch (Exception e) {
							LogsOut.error("透明度异常：{}，error：{}", opacity, e.getMessage());
						}
					}else
					{
						gs.setFillOpacity(0.3f);
						
					}
					wmValue = waterMark.getAttribute();

				}else if(waterMarkImage.equals(wmType))
				{
					wmValue = waterMark.getAttribute();
					if(StringUtils.isNotBlank(opacity)) {
						try {
							int f3 = Integer.valueOf(opacity);
							if(f3 < 0 || f3 > 100) {
								LogsOut.error("透明度异常：{}", f3);
							}else {
								LogsOut.info("透明度：{}", f3);
							}
						} catch (Exception e) {
							// A non-numeric image opacity is replaced by 50.
							opacity = "50";
							LogsOut.error("透明度异常：{}，error：{}", opacity, e.getMessage());
						}
					
					}else {
						opacity = "50";
					}
				}
			} else {		//旧版本处理方式
				// Older entries keep type and content in the attribute, e.g. "1;ABC" gives type
				// "1" and text "ABC"; the opacity default of 50 is used only for images.
				wmValue = wmPageArr[wmPageArr.length - 1];
				if (StringUtils.isBlank(opacity)) {
					opacity = "50";
				}
			}
			if (StringUtils.isBlank(wmType) || StringUtils.isBlank(wmValue)) {
				LogsOut.debug(String.format("The watermark type or watermark content on page %d of the print template is empty!", pageIndex));
				continue;
			}

			// 如果是文本水印
			if (waterMarkWord.equals(wmType) || waterMarkParm.equals(wmType) || waterMarkCtrl.equals(wmType)) {
				BaseFont base = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", true);
				printWaterMark(reader, stamp, pageIndex, gs, null, wmValue, base, wmType, disregistry, rotation);
			}
			// 如果是图片水印
			else if (waterMarkImage.equals(wmType)) {
				// Opacity must parse as an integer here, otherwise NumberFormatException aborts
				// all remaining pages.
				Image image = tranBase64ToImage(wmValue, Integer.valueOf(opacity));
				printWaterMark(reader, stamp, pageIndex, gs, image, null, null, wmType, disregistry, rotation);
			}
			// 如果是不打水印
			else if ("0".equals(wmType)) {
				LogsOut.debug(String.format("No watermark on page %d of the print template!", pageIndex));
			}
			// 无效的水印标志，被认为不打水印
			else 
			{
				LogsOut.debug(String.format("Incorrect watermark type for print template page %d!", pageIndex));
			}
		}
	}
}
