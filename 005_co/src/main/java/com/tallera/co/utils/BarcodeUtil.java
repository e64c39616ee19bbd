/*
 * Renders a string as a Code 128 or Code 39 barcode image with ZXing at a requested size of 300 by
 * 50 pixels. It can also copy such an image onto a 300 by 75 white canvas with a centred caption
 * below the bars. Encoding failures are printed and become null, so callers must check the image
 * before captioning it.
 */
package com.tallera.co.utils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;

public class BarcodeUtil {
    /**
     * 条码宽度
     */
    private static final int WIDTH = 300;
    /**
     * 条码高度
     */
    private static final int HEIGHT = 50;
    /**
     * 文字高度
     */
    private static final int WORDHEIGHT = 75;

    /**
     * 识别字符的类型
     */
    private static Map<EncodeHintType, Object> hints =new HashMap<EncodeHintType, Object>() {
		// The double-brace initializer creates an anonymous HashMap subclass, which is
		// serializable.
		private static final long serialVersionUID = 1L;
		{
    		put(EncodeHintType.CHARACTER_SET, "utf-8");
        }};
    /**
     * Writes a Code 39 image of "123456" as a PNG file under the root of the D: drive, named with
     * a random number.
     */
    public static void main(String[] args){
        StringBuilder sb = new StringBuilder();
        String imageType = "png";
        sb.append("D:\\");
        sb.append(new Random().nextInt(99999999));
        sb.append(".");
        sb.append(imageType);
        BufferedImage image = BarcodeUtil.get39BarCode("123456");
        File file = new File(sb.toString());
        try {
            ImageIO.write(image, imageType, file);
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * 生成128码
     * @param vaNumber 字符串
     * @return { @link BufferedImage}
     */
    public static BufferedImage get128BarCode(String vaNumber){
        // The image takes the size of the bit matrix, which ZXing makes at least WIDTH by HEIGHT.
        try {
            Code128Writer writer = new Code128Writer();
            BitMatrix bitMatrix = writer.encode(vaNumber, BarcodeFormat.CODE_128, WIDTH, HEIGHT, hints);
            return MatrixToImageWriter.toBufferedImage(bitMatrix);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 生成39码
     * @param vaNumber 字符串
     * @return BufferedImage
     */
    public static BufferedImage get39BarCode(String vaNumber){
        // Same flow as get128BarCode but with Code 39; content the writer rejects ends in null.
        try {
            Code39Writer writer = new Code39Writer();
            BitMatrix bitMatrix = writer.encode(vaNumber, BarcodeFormat.CODE_39 , WIDTH,HEIGHT, hints);
            return MatrixToImageWriter.toBufferedImage(bitMatrix);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 图片下方添加文字
     * @param image 生成的条形码
     * @param words 文字的内容
     * @return 添加文字后的图片，文字为空时返回 null
     */
    public static BufferedImage insertWords(BufferedImage image, String words) {
        // Empty or null words skip all drawing and return null, not the plain barcode.
        if (StringUtils.isNotEmpty(words)) {
            // 创建图片
            BufferedImage outImage = new BufferedImage(WIDTH, WORDHEIGHT, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = outImage.createGraphics();
            //定义图形配置
            setGraphics2D(g2d);
            // The canvas is filled white first so the 25-pixel band under a 50-pixel barcode is
            // white rather than the black default of a TYPE_INT_RGB image. The barcode is then
            // drawn at the top left at its own size, so image must be non-null.
            setColorWhite(g2d);
            //绘制新图片
            g2d.drawImage(image, 0,0,image.getWidth(),image.getHeight(), null);
            //字体颜色
            Color color = new Color(0,0,0);
            g2d.setColor(color);
            //给图案添加字体
            g2d.setFont(new Font("微软雅黑",Font.PLAIN, 18));//字体、字型、字号
            int strWidth = g2d.getFontMetrics().stringWidth(words);//字符串在图片中的宽度
            //画出样式
            int wordStartX = (WIDTH - strWidth) / 2 ;
            // The caption is centred: a 60-pixel caption starts at x = (300 - 60) / 2 = 120, and
            // one wider than 300 starts at a negative x and is cut off at both sides. A baseline
            // of 70 puts the 18-point text below the bars.
            int wordStartY = 70;
            g2d.drawString(words,wordStartX,wordStartY);
            g2d.dispose();
            outImage.flush();
            return outImage;
        }
        return null;
    }
    /**
     * 设置 Graphics2D 属性  （抗锯齿）
     * @param g2d
     */
    private static void setGraphics2D(Graphics2D g2d) {
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_DEFAULT);
        Stroke s = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
        g2d.setStroke(s);
    }

    /**
     * 设置背景色为白色填充
     * @param g2d
     */
    private static void setColorWhite(Graphics2D g2d) {
        g2d.setColor(Color.WHITE);
        // The 600 by 600 fill is larger than the 300 by 75 canvas, so it covers the whole canvas.
        // The colour is left black for the caption.
        g2d.fillRect(0, 0, 600, 600);
        g2d.setColor(Color.BLACK);
    }
}
