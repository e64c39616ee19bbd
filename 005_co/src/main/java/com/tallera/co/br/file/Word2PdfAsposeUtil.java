/*
 * Converts a Word document to PDF with Aspose.Words. The license is loaded from the classpath
 * resource license.xml before every conversion. doc2pdf reports the outcome as a string,
 * "successed" or "failed:" plus a message, and throws only the IOException from closing the output
 * stream.
 */
package com.tallera.co.br.file;

import com.aspose.words.Document;
import com.aspose.words.License;
import com.aspose.words.SaveFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Word2PdfAsposeUtil {

    /**
     * 获取license
     * Aspose授权
     */
    public static boolean getLicense() {
        // Stays false on any exception, including a missing license resource.
        boolean result = false;
        try {
            InputStream is = Word2PdfAsposeUtil.class.getClassLoader().getResourceAsStream("license.xml");
            License aposeLic = new License();
            aposeLic.setLicense(is);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * word转换成pdf
     * Aspose doc转pdf
     */
    public static String doc2pdf(String sourceDoc,String targetPdf) throws IOException {
        if (!getLicense()) {
            return "failed:can't find aspose license";
        }
        FileOutputStream os = null;
        try {
            long start = System.currentTimeMillis();
            File file = new File(targetPdf);
            
            // The target file is opened, and truncated, before the source is loaded, so a load
            // failure can leave an empty PDF behind.
            os = new FileOutputStream(file);
            Document doc = new Document(sourceDoc);
            doc.save(os,SaveFormat.PDF);
            long end = System.currentTimeMillis();
            // Elapsed milliseconds are divided by 1000, so 2500 ms prints 2.5.
            System.out.println("word转pdf共耗时："+((double)(end-start))/1000+"秒");
        } catch (Exception e) {
            e.printStackTrace();
            return "failed:" + e.getMessage();
        } finally {
            if (os != null) {
                // Runs on both the success and the failure path, so the stream is released either
                // way.
                os.close();
            }
        }
        return "successed";
    }
    
    public static void main(String[] args) throws IOException {
        Word2PdfAsposeUtil.doc2pdf("E:\\张三-交接文档.docx","E:\\张三-交接文档.pdf");
    }
}
