/*
 * Stamps watermarks onto a PDF that is already held in a ByteArrayOutputStream. setWatermark reads
 * the bytes, empties the stream and opens a PdfStamper that writes back into the same stream.
 * printWmByPages then walks the watermark list, so that entry k-1 styles page k, and chooses text
 * or image and its opacity. Text is tiled across the page in gray using a CJK font. Images are
 * decoded, redrawn with an alpha factor, encoded as PNG, and then fitted, centred or tiled. One
 * PdfGState is shared by all pages, so a fill opacity set for one entry carries over to the
 * entries after it.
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
	// 字段值分隔符
	private static String listSeparator = ";";
	// 无水印
	public static String waterMarkUnKnow = "0";
	// 文字水印
	private static String waterMarkWord = "1";
	// 图片水印
	private static String waterMarkImage = "2";
	// 参数水印
	private static String waterMarkParm = "3";
	// 电子印章
	private static String waterMarkCtrl = "4";
	// 字体大小
	private static int fontSize = 24;
	// 间隔
	private static int interval = -5;
	/**
	 * 打印水印
	 * 图片水印按 disregistry 排列：0为自适应,1为平铺,2为居中
	 * 
	 * @param reader   PdfReader
	 * @param stamp    PdfStamper
	 * @param pageNum  页码
	 * @param gs       PdfGState 透明度
	 * @param image    图片
	 * @param word     文字
	 * @param bfChinese      字体
	 * @return 是否打印了水印
	 * @throws DocumentException
	 */
	private static Boolean printWaterMark(PdfReader reader, PdfStamper stamp, int pageNum, PdfGState gs, Image image,
			String word, BaseFont bfChinese, String wmType, int disregistry, int rotation) throws DocumentException {
		// Returns false, drawing nothing, when there is neither an image nor non-blank text; the
		// caller ignores the returned value.
		if (image == null && StringUtils.isBlank(word)) {
			return false;
		}
		Rectangle rectangle = reader.getPageSize(pageNum);
		float pageWidth = rectangle.getWidth();
		float pageHeight = rectangle.getHeight();
		PdfContentByte under = stamp.getUnderContent(pageNum);
		// Drawing goes to the over-content layer, so the watermark sits above the page's existing
		// content.
		under = stamp.getOverContent(pageNum);
		if (image != null) { // 图片
			// disregistry picks the image layout: 0 fits the page, 1 tiles, 2 centres; any other
			// value draws no image but still returns true.
			if (disregistry == 0) {
				image_adaptive(image, pageHeight, pageWidth, gs, under, rotation);
			} else if (disregistry == 1) {
				image_repeat(image, pageHeight, pageWidth, gs, under, rotation);
			} else if (disregistry == 2) {
				image_center(image, pageHeight, pageWidth, gs, under, rotation);
			}
		} else {
			if (StringUtils.isBlank(word)) {
				return false;
			}
			// Row and column spacing is measured with the default font of a Swing JLabel, not with
			// the PDF font and fontSize used to draw the text.
			JLabel label = new JLabel();
			FontMetrics metrics;
			float textH = 0, textW = 0;
			label.setText(word);
			metrics = label.getFontMetrics(label.getFont());
			textH = metrics.getHeight();
			textW = metrics.stringWidth(label.getText());
			under.setGState(gs);
			under.beginText();
			under.setColorFill(new BaseColor(180, 180, 180));
			under.setFontAndSize(bfChinese, fontSize);
			bfChinese.getWidthPoint(word, fontSize);
			// k rows come from pageHeight/textH, and columns run while x*(textW+80) is below the
			// page width; e.g. page 595x842, textH 16, textW 60 gives k=52 rows and columns x=0..4
			// at X=30,170,310,450,590.
			for (int k = (int) Math.floor(pageHeight / textH), y = 0; y < k; y++) {
				for (int x = 0; (x * (textW + 80.0F)) < pageWidth; x++) {
					float X = (x * (textW + 80.0F)) + 30;
					// Rows step down by textH+100 from textH above the page top; with the numbers
					// above, row y=1 sits at Y=742 and row 8 at Y=-70, below the page bottom.
					float Y = pageHeight - (y * (textH + 100.0F)) + textH;
					under.showTextAligned(Element.ALIGN_LEFT, word, X, Y, rotation);
				}
			}
			// Closes the text block opened by beginText; further drawing on this layer needs it
			// closed.
			under.endText();
		}
		return true;
	}

	/**
	 * 自适应
	 * 
	 * @param image 图片
	 * @param imH   页面高度
	 * @param imT   页面宽度
	 * @param gs    透明度
	 * @param under PdfContentByte
	 * @throws DocumentException
	 */
	private static void image_adaptive(Image image, float imH, float imT, PdfGState gs, PdfContentByte under,
			int rotation) throws DocumentException {
		// imW holds the image height and imH_ its width. h and w are the height and width ratios
		// to the page, and dividing both by the larger ratio fits the image inside the page with
		// its aspect kept, enlarging small images too. E.g. a 100x100 image on a 595x842 page
		// gives w=0.168 > h=0.119, so it becomes 595x595 at x=0, y=123.5.
		float imW = image.getHeight();
		float imH_ = image.getWidth(); // 图片宽度
		double h = (double) imW / imH;
		double w = (double) imH_ / imT;
		if (h > w) {
			imW = (float) (imW / h);
			imH_ = (float) (imH_ / h);
		} else {
			imW = (float) (imW / w);// 比较图片面积和页面面积 图片宽不能超过页面宽
			imH_ = (float) (imH_ / w);
		}
		image.scaleAbsolute(imH_, imW);
		float x = ((imT - imH_) / 2);
		float y = ((imH - imW) / 2);
		setWaterImage(x, y, image, under, gs, rotation);
	}

	private static void setWaterImage(float x, float y, Image image, PdfContentByte under, PdfGState gs, int rotation)
			throws DocumentException {
		// Places the bottom-left corner at (x, y). The rotation that remains is the rotation
		// argument in degrees, set after the radian value. The shared graphics state is applied
		// before the image is added.
		image.setAbsolutePosition(x, y);
		image.setRotation(30);
		image.setRotationDegrees(rotation);
		under.setGState(gs);
		under.addImage(image);
	}

	/**
	 * 居中
	 * 
	 * @param image 图片
	 * @param imH   页面高度
	 * @param imT   页面宽度
	 * @param gs    透明度
	 * @param under PdfContentByte
	 * @throws DocumentException
	 */
	private static void image_center(Image image, float imH, float imT, PdfGState gs, PdfContentByte under,
			int rotation) throws DocumentException {
		// Centres at natural size with no scaling; an image larger than the page gets negative
		// offsets and overhangs the edges.
		float imW = image.getHeight();
		float imH_ = image.getWidth();
		float x = ((imT - imH_) / 2);
		float y = ((imH - imW) / 2);
		setWaterImage(x, y, image, under, gs, rotation);
	}

	/**
	 * 平铺
	 * 
	 * @param image 图片
	 * @param imH   页面高度
	 * @param imT   页面宽度
	 * @param gs    透明度
	 * @param under PdfContentByte
	 * @throws DocumentException
	 */
	private static void image_repeat(Image image, float imH, float imT, PdfGState gs, PdfContentByte under,
			int rotation) throws DocumentException {
		float imW = image.getHeight();
		float imW_ = image.getWidth();
		// Rows are floor(pageHeight/imageHeight), and columns run while x*imageWidth < pageWidth,
		// but each step adds 80 horizontally and 100 vertically. E.g. a 200x150 image on 595x842
		// gives 5 rows of 3 tiles at x=0,280,560.
		int j = (int) (imH / imW);
		for (float k = (int) Math.floor(imH / imW), y = 0; y < k; y += 1) {
			int i = (int) Math.floor(imT / imW_);
			for (int x = 0; (x * imW_) < imT; x++) {
				float x_ = x * (imW_ + 80.0F);
				float y_ = imH - (y * (imW + 100.0F));
				setWaterImage(x_, y_, image, under, gs, rotation);
			}
		}
	}

	/**
	 * base64转图片 对图片添加透明度
	 * 
	 * @param image        base64图片
	 * @param transparency 透明度（0-100）
	 * @return
	 * @throws Exception
	 */
	public static Image tranBase64ToImage(String image, int transparency) throws Exception {
		// The string's UTF-8 bytes go through KqcoBase64.decrypt, and the result is redrawn with
		// alpha and re-encoded as PNG before iText parses it.
		byte[] b = KqcoBase64.decrypt(image.getBytes("UTF8"));
		b = img_alpha(b, transparency);
		// A null from img_alpha means the bytes could not be read or re-encoded; raising
		// IOException here keeps null away from Image.getInstance.
		if (b == null) {
			throw new IOException("Watermark image data is not a readable image");
		}
		return Image.getInstance(b);
	}

	/**
	 * 设置图片透明度
	 * 
	 * @param inImgBytes  源图片字节
	 * @param transparency 透明度：0-100，除以100后作为alpha
	 * @return 处理后的png图片字节，失败返回null
	 */
	public static byte[] img_alpha(byte[] inImgBytes, int transparency) {
		InputStream inImgStream = null;
		// 构建图像
		BufferedImage imgsrc = null;
		try {
			// >> 原图
			inImgStream = new ByteArrayInputStream(inImgBytes);
			// 构建图像
			imgsrc = ImageIO.read(inImgStream);
			// ImageIO.read returns null for bytes it cannot decode, so this call then throws
			// NullPointerException, which the catch below turns into a null return.
			int wideth = imgsrc.getWidth();
			int height = imgsrc.getHeight();
			BufferedImage bimage = new BufferedImage(imgsrc.getWidth(), imgsrc.getHeight(),
					BufferedImage.TYPE_INT_ARGB);
			// >> 可通过该对象将内容画到BufferedImage图像上
			Graphics2D g2d_a = bimage.createGraphics();
			// The first image serves only to reach a device configuration; it is replaced by a
			// compatible TRANSLUCENT image so the alpha drawn below is kept.
			bimage = g2d_a.getDeviceConfiguration().createCompatibleImage(imgsrc.getWidth(null), imgsrc.getHeight(null),
					Transparency.TRANSLUCENT);
			g2d_a = bimage.createGraphics();
			// E.g. transparency 50 gives alpha 0.5, so every pixel is drawn at half its alpha over
			// a fully transparent canvas. Values outside 0..100 make AlphaComposite.getInstance
			// throw IllegalArgumentException, caught below, and the result is null.
			float ac_ = transparency / 100.0f;
			g2d_a.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ac_));
			g2d_a.drawImage(imgsrc, 0, 0, wideth, height, null);
			//>> 释放资源
			g2d_a.dispose();
			return bufferedImageToByte(bimage);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inImgStream != null) {
				try {
					inImgStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public static byte[] bufferedImageToByte(BufferedImage bufferedImage) {
		byte[] result = null;
		ByteArrayOutputStream bao = null;
		try {
			bao = new ByteArrayOutputStream();
			// PNG keeps the alpha channel; on an IOException the method returns null.
			ImageIO.write(bufferedImage, "png", bao);
			result = bao.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bao != null) {
					bao.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 设置水印
	 * 
	 * @param baos
	 * @param waterMarkList
	 * @throws Exception
	 */
	public static void setWatermark(ByteArrayOutputStream baos, List<WaterMark> waterMarkList) throws Exception {
		// Does nothing when there is no stream or no watermark entry, leaving the PDF bytes
		// untouched.
		if (baos == null || waterMarkList.size() == 0) {
			return;
		}
		PdfReader reader;
		PdfStamper stamp;
		String pdfstr = "PDF";
		byte[] b = pdfstr.getBytes();
		// toByteArray copies the bytes, so resetting the stream afterwards is allowed and lets the
		// stamper write the watermarked PDF into the same stream.
		reader = new PdfReader(baos.toByteArray());
		//原数据已读入reader，清空流后写入加水印的pdf
		baos.reset();
		stamp = new PdfStamper(reader, baos);
		PdfGState gs = new PdfGState();
		// Default opacities for every page; a valid text opacity from an entry later overwrites
		// the fill value for that page and all later ones.
		gs.setFillOpacity(0.3f);
		gs.setStrokeOpacity(0.1f);
		printWmByPages(waterMarkList, reader, stamp, gs);
		// Closing the stamper writes the finished PDF; the stream holds the watermarked result
		// only after this call.
		stamp.close();
		reader.close();
	}

	/**
	 * 水印按页赋值
	 * 
	 * @param waterMarkList
	 * @param reader
	 * @param stamp
	 * @param gs
	 * @throws Exception
	 */
	private static void printWmByPages(List<WaterMark> waterMarkList, PdfReader reader, PdfStamper stamp, PdfGState gs)
			throws Exception {
		BaseFont bfChinese = null;
		// k is the 1-based page number, and list entry k-1 belongs to page k.
		for (int k = 1; k <= waterMarkList.size(); k++) {
			WaterMark waterMark = waterMarkList.get(k - 1);
			String wmItem = waterMark.getAttribute();
			String type = waterMark.getType();
			// A null attribute or type is a page without a watermark: the entry is skipped.
			if (wmItem == null || type == null) {
				continue;
			}
			// 水印设置
			String[] wmPageArr = wmItem.split(listSeparator);
			String opacity = waterMark.getOpacity();
			// An entry is skipped only when its attribute has more than three ';' segments and its
			// type or opacity is blank; e.g. "1;a;b;c" with no opacity is skipped.
			if (wmPageArr.length != 2 && (wmPageArr.length != 3 && (wmPageArr.length != 1)
					&& !(StringUtils.isNotBlank(type) && StringUtils.isNotBlank(opacity)))) {
				LogsOut.debug(String.format("Incorrect watermark parameters on page %d of the print template!", k));
				continue;
			}
			// The first segment is the default type, replaced below when both type and opacity are
			// set.
			String wmType = wmPageArr[0];// 水印类型
			String wmValue = "";// 水印内容
			int disregistry = 0;// 水印排列（0自适应,1平铺、2居中）
			// Non-numeric disregistry or angle values throw NumberFormatException, which
			// propagates out of setWatermark.
			if (StringUtils.isNotBlank(waterMark.getDisregistry())) {
				disregistry = Integer.valueOf(waterMark.getDisregistry());
			}
			int rotation = StringUtils.isNotBlank(waterMark.getAngle()) ? Integer.valueOf(waterMark.getAngle()) : 0;// 水印旋转角度
			if (StringUtils.isNotBlank(waterMark.getType()) && StringUtils.isNotBlank(opacity)) {
				wmType = waterMark.getType();
				if (waterMarkWord.equals(wmType) || waterMarkParm.equals(wmType) || waterMarkCtrl.equals(wmType)) {
					if (StringUtils.isNotBlank(opacity)) {
						try {
							// Text opacity is a float from 0 to 1 and goes into the shared gs; an
							// invalid value is logged and the previous fill opacity stays.
							float f3 = Float.parseFloat(opacity);
							if (f3 < 0 || f3 > 1) {
								LogsOut.error("透明度异常：{}", opacity);
							} else {
								LogsOut.info("透明度：{}", f3);
								gs.setFillOpacity(f3);
							}
						} catch (Exception e) {
							LogsOut.error("透明度异常：{}，error：{}", opacity, e.getMessage());
						}
					} else {
						gs.setFillOpacity(0.3f);
					}
					// The whole attribute becomes the text, so any ';' inside it is printed as
					// well.
					wmValue = waterMark.getAttribute();
				} else if (waterMarkImage.equals(wmType)) {
					wmValue = waterMark.getAttribute();
					if (StringUtils.isNotBlank(opacity)) {
						try {
							// Image opacity is an integer from 0 to 100; a missing, unparsable or
							// out-of-range value becomes 50.
							int f3 = Integer.valueOf(opacity);
							if (f3 < 0 || f3 > 100) {
								LogsOut.error("透明度异常：{}", f3);
								opacity = "50";// 默认透明度
							} else {
								LogsOut.info("透明度：{}", f3);
							}
						} catch (Exception e) {
							LogsOut.error("透明度异常：{}，error：{}", opacity, e.getMessage());
							opacity = "50";// 默认透明度
						}
					} else {
						opacity = "50";// 默认透明度
					}
				}
			} else {// 未设置水印类型或透明度时，取属性最后一段作为水印内容
				// Without both type and opacity, e.g. "1;Draft" gives type "1" and text "Draft"; a
				// plain "Draft" becomes both type and text and ends as an unknown type.
				wmValue = wmPageArr[wmPageArr.length - 1];
				if (StringUtils.isBlank(opacity)) {
					opacity = "50";// 默认透明度
				}
			}

			boolean printWater = true;
			// A type outside 1 to 4 in the typed branch leaves wmValue empty and is stopped here.
			if (StringUtils.isBlank(wmType) || StringUtils.isBlank(wmValue)) {
				LogsOut.debug(String
						.format("The watermark type or watermark content on page {} of the print template is empty!", k));
				printWater = false;
			}

			// 判断字符或参数的水印
			if (printWater) {
				if (waterMarkWord.equals(wmType) || waterMarkParm.equals(wmType) || waterMarkCtrl.equals(wmType)) {
					// STSong-Light with UniGB-UCS2-H is an iText CJK font, so Chinese text can be
					// drawn; it is created anew for each text entry.
					bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", BaseFont.EMBEDDED);
					printWaterMark(reader, stamp, k, gs, null, wmValue, bfChinese, wmType, disregistry, rotation);
				} else if (waterMarkImage.equals(wmType)) {
					Image image = PdfWatermark.tranBase64ToImage(wmValue, Integer.valueOf(opacity));
					printWaterMark(reader, stamp, k, gs, image, null, null, wmType, disregistry, rotation);
				} else if (waterMarkUnKnow.equals(wmType)) {
					LogsOut.debug(String.format("No watermark on page {} of the print template!", k));
				} else {
					LogsOut.debug(String.format("Incorrect watermark type for print template page {}!", k));
				}
			}
		}
	}
}
