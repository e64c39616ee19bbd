package com.tallera.co.print;

import com.tallera.co.print.ext.KqcoPrintData;
import com.tallera.co.print.ext.PrintEntity;
import com.tallera.co.print.ext.PrintGrid;

import java.io.ByteArrayOutputStream;

/****************************************************************
 * @ClassName KqcoPrint.java
 * @Description 打印接口
 ***************************************************************/
public interface KqcoPrint {
    /**
     * @Description 打印接口，带pdf文件密码参数
     * @param printtype
     *            1.打印多个，带公式 2.打印多个，不带公式
     * @param filepath
     *            打印文件路径
     * @param datajson
     *            数据集
     * @param openpwd
     *            pdf打开密码
     * @param permspwd
     *            pdf权限密码
     */
    public ByteArrayOutputStream getPdf(int printtype, String filepath, String datajson, String openpwd,
            String permspwd);

    /**
     * @Description 打印接口，打印类型以字符串传入
     * @param printtype
     *            1.打印多个，带公式 2.打印多个，不带公式
     * @param filepath
     *            打印文件路径
     * @param datajson
     *            数据集
     */
    public ByteArrayOutputStream getPdf(String printtype, String filepath, String datajson, String openpwd,
            String permspwd);
    
    /**
     * printtype takes the same values as in getPdf, but given as text; the int overload below
     * takes them as a number.
     */
    public String getXml(String printtype, String filepath, String datajson, String isXml);
    
    public String getXml(int printtype, String filepath, String datajson, String isXml);
    
    /**
     * Takes XML text instead of a file path and data set, and returns the PDF in memory, like
     * getPdf.
     */
    public ByteArrayOutputStream xmlToPdf(String xml);
    
    /**
     * @Description 获取打印数据集
     */
    public KqcoPrintData getKqcoPrintData();

    public PrintEntity getPrintEntity(String filepath);

    public PrintGrid getPrintGrid(String filepath, String objectName, String columnName);
}
