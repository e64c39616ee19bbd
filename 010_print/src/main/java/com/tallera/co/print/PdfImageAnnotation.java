/*
 * Stamps seal images onto PDFs on a layer named Background. The stream overload reopens finished
 * bytes with PdfStamper and places seal i under page i. The writer overload draws one seal under
 * the page currently being written. imageAnnotation places the same images as printable stamp
 * annotations instead. Each seal's image string is turned into bytes by KqcoBase64.decrypt, and
 * its offsets and sizes are parsed as floats.
 */
package com.tallera.co.print;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfAnnotation;
import com.itextpdf.text.pdf.PdfAppearance;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfLayer;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;
import com.tallera.co.print.domain.Seal;
import com.tallera.co.utils.KqcoBase64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/****************************************************************
 * @ClassName PdfImageAnnotation.java
 * @Description PDfimage工具类
 ***************************************************************/
public class PdfImageAnnotation {
    public static void setImageAnnotation(ByteArrayOutputStream baos, List<Seal> dataJSON) throws Exception {

        if (baos == null || dataJSON.size() == 0) {
            return;
        }
        // Opens the PDF with "PDF" as the password bytes; toByteArray copies the data, so the
        // stream can then be reset and reused as the stamper's output.
        PdfReader reader = new PdfReader(baos.toByteArray(),"PDF".getBytes());
        //原数据已读入reader，清空流后写入加印章的pdf
        baos.reset();
        PdfStamper stamp = new PdfStamper(reader, baos);
        imalayer(reader,stamp,dataJSON);
        // Closing the stamper writes the stamped PDF into baos; the reader is closed only after
        // that.
        stamp.close();
        reader.close();
    }

    /**
     * @Method imalayer
     * @Param [reader, stamper, sealList]
     * @Return void
     * @Description 图层方式添加印章
     **/
    private static void imalayer(PdfReader reader,PdfStamper stamper,List<Seal> sealList) throws IOException, DocumentException {
        // 针对不同的页设置印章
        for ( int i = 1; i <= sealList.size(); i++ ) {
            // Seal i-1 goes on page i; the first null seal or null image ends the loop and skips
            // every later seal.
            Seal seal = sealList.get(i-1);
            if (seal==null || seal.getImage()==null) {
                return;
            }
            PdfWriter writer = stamper.getWriter();

            String image = seal.getImage();
            float offsetX = Float.valueOf(seal.getOffsetX());
            float offsetY = Float.valueOf(seal.getOffsetY());
            float urx = reader.getPageSize(i).getWidth();
            float ury = reader.getPageSize(i).getHeight();
            byte[] data=KqcoBase64.decrypt(image.getBytes("UTF-8"));
            Image stampImg = Image.getInstance(data);
            stampImg.setAbsolutePosition(offsetX, offsetY);
            // The fit box runs from the offset to the page's top right corner, so on a 595x842
            // page with offset 100,200 the image keeps its aspect ratio within 495x642.
            Rectangle location=new Rectangle(offsetX,offsetY,urx,ury);
            stampImg.scaleToFit(location);
            //添加低频内容(下边的内容--添加图层,印章基本是在下边的内容)
            PdfContentByte canvas = stamper.getUnderContent(i);
            //添加图层
            PdfLayer layer = new PdfLayer("Background",canvas.getPdfWriter());
            layer.setOn(true);
            // Sets the layer's print usage to off, so viewers that honour layer usage keep it
            // visible on screen but leave it out of print.
            layer.setPrint("",false);
            layer.setOnPanel(true);
            layer.setView(true);
            canvas.beginLayer(layer);
            canvas.addImage(stampImg);
            canvas.endLayer();
            canvas.saveState();
        }
    }

    /**
     * @Method imageAnnotation
     * @Description 以批注方式添加印章
     **/
    private static void imageAnnotation(PdfReader reader,PdfStamper stamper,List<Seal> sealList) throws Exception {
        // 针对不同的页设置印章
        for ( int i = 1; i <= sealList.size(); i++ ) {
            Seal seal = sealList.get(i-1);
            if (seal==null || seal.getImage()==null) {
                return;
            }
            String image = seal.getImage();
            float offsetX = Float.valueOf(seal.getOffsetX());
            float offsetY = Float.valueOf(seal.getOffsetY());
            float width = Float.valueOf(seal.getWidth());
            float height = Float.valueOf(seal.getHeight());
            seal.getOpacity();
            //获取pdf每页大小
            float urx = reader.getPageSize(i).getWidth();
            float ury = reader.getPageSize(i).getHeight();
            //把base64字符串解码为图片数据
            byte[] data=KqcoBase64.decrypt(image.getBytes("UTF-8"));
            Image stampImg = Image.getInstance(data);
            //添加图片
            Rectangle location=new Rectangle(offsetX,offsetY,urx,ury);
            stampImg.scaleToFit(location);
            PdfAnnotation pdfStamp = PdfAnnotation.createStamp(stamper.getWriter(), location, null, "");
            stampImg.setAbsolutePosition(offsetX, offsetY);
            PdfAppearance app = stamper.getUnderContent(i).createAppearance(urx, ury);
            app.addImage(stampImg);
            pdfStamp.setAppearance(PdfName.N, app);
            pdfStamp.setPage();
            // The print flag makes the stamp annotation print as well as display.
            pdfStamp.setFlags(PdfAnnotation.FLAGS_PRINT);
            stamper.addAnnotation(pdfStamp, i);
        }
    }

    /**
     * 添加印章
     * @param writer
     * @param seal
     * @param pageHeight 页面高度
     * @param pageWidth 页面宽度
     */
    public static void setImageAnnotation(PdfWriter writer, Seal seal, int pageHeight, int pageWidth) throws IOException, DocumentException {
        if(seal==null || seal.getImage()==null) {
            return;
        }

        float width = Float.valueOf(seal.getWidth());
        float height = Float.valueOf(seal.getHeight());
        float urx = pageWidth;
        float ury = pageHeight;
        // A positive seal width or height overrides the page dimension used for scaling; zero or
        // negative keeps the page size.
        if(width>0) {
        	urx = width;
        }
        float offsetH = 0.0f;
        if(height>0) {
        	ury = height;
        	if(pageHeight>height) {
        		// Distance from the page bottom to the seal's bottom when the seal sits at the
        		// top; with page height 842 and seal height 100 it is 742.
        		offsetH = pageHeight - height;
        	}
        }
        String image = seal.getImage();
        float offsetX = Float.valueOf(seal.getOffsetX());
        float offsetY = Float.valueOf(seal.getOffsetY());
        offsetY = offsetY - offsetH;
        // Gives offsetH minus offsetY, so offsetY measures down from the page top to the seal's
        // top. For example, height 100 and offsetY 50 put the seal's bottom at y 692. With no
        // height, the result is simply minus offsetY.
        offsetY = offsetY * -1;
        //把base64字符串解码为图片数据
        byte[] data=KqcoBase64.decrypt(image.getBytes("UTF-8"));
        Image stampImg = Image.getInstance(data);
        // Stretches to exactly urx by ury without keeping the aspect ratio.
        stampImg.scaleAbsolute(urx,ury);
        stampImg.setAbsolutePosition(offsetX, offsetY);

        //添加图层
        PdfLayer layer = new PdfLayer("Background",writer);
        layer.setOn(true);
        layer.setPrint("",false);

        // Draws beneath the content of the page currently being written, so it has to run before
        // that page ends.
        PdfContentByte canvas = writer.getDirectContentUnder();

        canvas.beginLayer(layer);

        canvas.addImage(stampImg);

        canvas.endLayer();

    }
}
