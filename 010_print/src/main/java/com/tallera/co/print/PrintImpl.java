/*
 * Requests print data from the backend and turns it into a PDF or XML. The getPdf and getXml
 * overloads build a "Print" request from a template name or numeric code plus column, param and
 * value, send it through SwapData, and hand the response to XmlToPdf. For PDFs, watermarks found
 * by the converter are stamped and the title is set with PDFBox, and each step rewrites the same
 * byte stream in place. Static helpers resolve file ids to files through a "GetImagePath" request.
 */
package com.tallera.co.print;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.tallera.co.core.intf.Result;
import com.tallera.co.core.intf.SwapBase;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.intf.UserInfo;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.print.ext.KqcoPrintData;
import com.tallera.co.print.ext.KqcoPrintDataImpl;
import com.tallera.co.print.ext.PrintEntity;
import com.tallera.co.print.ext.PrintEntityImpl;
import com.tallera.co.print.ext.PrintGrid;
import com.tallera.co.print.utils.XmpMetadataUtil;
import com.tallera.co.utils.FileUtil;
import com.tallera.co.utils.KqcoUuid;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * KQCO 打印实现类
 * 
 */
public class PrintImpl extends SwapBase implements KqcoPrint {

	private static final Logger log = LoggerFactory.getLogger(PrintImpl.class);

	/**
	 * Set only by the one-argument constructor; it stays null with the no-argument constructor and
	 * is passed to setSwapData on each request.
	 */
	UserInfo userInfo = null;

	public PrintImpl(UserInfo user) {
		userInfo = user;
	}

	public PrintImpl() {
	}

	/**
	 * 功能名称：根据打印参数打印PDF。
	 * @param code   查询id
	 * @param column    列参
	 * @param value     值参
	 * @param param     打印参数
	 * @param title     标题
	 * @return baos
	 */
	@Override
	public ByteArrayOutputStream getPdf(int code, String column, String value, String param, String title) {
		// Null arguments become empty strings, because appending null to a StringBuilder writes
		// the text "null" into the request.
		if (column == null) {
			column = "";
		}
		if (value == null) {
			value = "";
		}
		if (param == null) {
			param = "";
		}
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("Print");
		// The order is column, param, value, which is not the parameter order; e.g. code 12,
		// column "a", value "v", param "p" sends "[12](a)(p)(v)".
		swapData.getFuncParm().append("[").append(code).append("](").append(column).append(")").append("(").append(param)
				.append(")").append("(").append(value).append(")");
		swapData.send();
		ByteArrayOutputStream baos = getPdf(Result.returnSwapData(swapData), param, title);
		return baos;
	}

	/**
	 * 功能名称：根据打印参数打印PDF。
	 * @param name     打印模板id，或NODE_TABLE_ID
	 * @param column    列参
	 * @param value     值参
	 * @param param     打印参数
	 * @param title     标题
	 * @return baos
	 */
	@Override
	public ByteArrayOutputStream getPdf(String name, String column, String value, String param, String title) {
		if (name == null) {
			name = "";
		}
		if (column == null) {
			column = "";
		}
		if (value == null) {
			value = "";
		}
		if (param == null) {
			param = "";
		}
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("Print");
		// The name form quotes its id; e.g. name "T1" sends "['T1'](a)(p)(v)".
		swapData.getFuncParm().append("['").append(name).append("'](").append(column).append(")").append("(")
				.append(param).append(")").append("(").append(value).append(")");
		swapData.send();
		ByteArrayOutputStream baos = getPdf(Result.returnSwapData(swapData), param, title);
		return baos;
	}

	public ByteArrayOutputStream getPdf(SwapData swapData, String param, String title) {
		ByteArrayOutputStream baos = null;
		// No conversion is attempted when the backend reported an error; the caller gets null.
		if (0 != swapData.getRespCode()) {
			return baos;
		}
		XmlToPdf xmlToPdf = new XmlToPdf();
		xmlToPdf.setStyle(param);
		baos = xmlToPdf.toPdf(swapData);
		// 处理水印
		if (0 == swapData.getRespCode()) {
			if (xmlToPdf.waterMarkList.size() > 0) {
				try {
					// A watermark failure discards the whole PDF and returns null, whereas a title
					// failure is only printed and the PDF is kept.
					PdfWatermark.setWatermark(baos, xmlToPdf.waterMarkList);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			// 设置标题
			if (StringUtils.isNotBlank(title)) {
				// Runs after watermarking, so the title is written into the final bytes.
				setPDFTitle(baos, title);
			}
		}
		return baos;
	}

	@SuppressWarnings("unused")
	private static byte[] getArr(ByteArrayOutputStream bos) {
		byte[] arr = null;
		FileOutputStream ostream = null;
		FileInputStream f = null;
		String inputpath = "";
		String outputPath = "";
		try {
			// Writes the PDF to a temp file, re-stamps it as PDF 1.7 with XMP metadata from
			// XmpMetadataUtil into a second temp file, and reads that file back; any failure
			// yields null.
			String tmpPath = FileUtil.getRealPath() + File.separator + "temp";
			inputpath = tmpPath + File.separator + KqcoUuid.getUuid() + ".pdf";
			ostream = new FileOutputStream(inputpath);
			bos.writeTo(ostream);
			ostream.close();
			outputPath = tmpPath + File.separator + KqcoUuid.getUuid() + ".pdf";
			PdfReader pdfReader = new PdfReader(inputpath);
			PdfStamper pdfStamper = new PdfStamper(pdfReader, new FileOutputStream(outputPath));
			// In iText the character '7' selects PDF version 1.7.
			pdfStamper.getWriter().setPdfVersion('7');
			pdfStamper.getWriter().setXmpMetadata(XmpMetadataUtil.createXmpMetadata());
			pdfStamper.close();
			pdfReader.close();
			File file = new File(outputPath);
			f = new FileInputStream(file);
			int len = (int) file.length();
			byte[] data = new byte[len];
			f.read(data);
			arr = data;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (f != null) {
				try {
					f.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (ostream != null) {
				try {
					ostream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Temp files are deleted in finally even after a failure; a path still empty does not
			// exist, so nothing is deleted for it.
			delFile(outputPath);
			delFile(inputpath);
		}
		return arr;
	}

	private static void delFile(String path) {
		File file = new File(path);
		// Only existing regular files are deleted, and the result of delete is not checked.
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 设置标题
	 * @param bos
	 * @param title
	 */
	public static void setPDFTitle(ByteArrayOutputStream bos, String title) {
		PDDocument document = null;
		PDDocumentInformation info;
		try {
			// PDFBox loads a copy of the bytes. If loading fails the stream is untouched, but a
			// save that fails after the reset leaves the stream empty or partial.
			document = PDDocument.load(new ByteArrayInputStream((bos.toByteArray())));
			info = document.getDocumentInformation();
			info.setTitle(title);
			document.setDocumentInformation(info);
			// 用修改后的文档替换原有内容
			bos.reset();
			document.save(bos);
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (document != null)
					document.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 功能名称：获取打印的xml字符串。
	 * @param name     打印模板id或NODE_TABLE_ID
	 * @param column    列参
	 * @param value     值参
	 * @param param     打印参数
	 * @return xml
	 */
	@Override
	public String getXml(String name, String column, String value, String param) {
		if (null == name) {
			name = "";
		}
		if (column == null) {
			column = "";
		}
		if (value == null) {
			value = "";
		}
		if (param == null) {
			param = "";
		}
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("Print");
		swapData.getFuncParm().append("['").append(name).append("'](").append(column).append(")").append("(")
				.append(param).append(")").append("(").append(value).append(")");
		swapData.send();
		XmlToPdf xmlToPdf = new XmlToPdf();
		// The response is handed to the converter without checking the response code here.
		return xmlToPdf.getXml(Result.returnSwapData(swapData));
	}

	/**
	 * 功能名称：根据打印参数返回xml字符串。
	 * @param code   查询id
	 * @param column    列参
	 * @param value     值参
	 * @param param     打印参数
	 * @return xml
	 */
	@Override
	public String getXml(int code, String column, String value, String param) {
		if (column == null) {
			column = "";
		}
		if (value == null) {
			value = "";
		}
		if (param == null) {
			param = "";
		}
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("Print");
		swapData.getFuncParm().append("[").append(code).append("](").append(column).append(")").append("(").append(param)
				.append(")").append("(").append(value).append(")");
		swapData.send();
		XmlToPdf xmlToPdf = new XmlToPdf();
		return xmlToPdf.getXml(Result.returnSwapData(swapData));
	}

	/**
	 * 功能名称：根据xml字符串返回pdf，出错时返回null。
	 * @param xml
	 * @return 当前xml生成的pdf
	 */
	@Override
	public ByteArrayOutputStream xmlToPdf(String xml) {
		ByteArrayOutputStream baos = null;
		XmlToPdf xmlToPdf = new XmlToPdf();
		// The converter gets its own SwapData carrying this user's info; any exception is logged
		// and null is returned.
		xmlToPdf.swapData = getSwapData();
		setSwapData(xmlToPdf.swapData, userInfo);
		try {
			baos = xmlToPdf.xmlToPdf(xml);
		} catch (Exception e) {
			LogsOut.error("xmlToPdf---------error------msg[{}]", e.toString());
		}
		return baos;
	}

	/**
	 * 功能名称：定制打印。
	 * @return kqcoPrintData实现类
	 */
	@Override
	public KqcoPrintData getKqcoPrintData() {
		return new KqcoPrintDataImpl();
	}

	/**
	 * 功能名称：获取打印实体类。
	 * @param xml
	 * @return printEntity
	 */
	@Override
	public PrintEntity getPrintEntity(String xml) {
		PrintEntityImpl printEntityImpl = new PrintEntityImpl();
		// Delegates to PrintEntityImpl.defultPrintEntity with the given XML.
		return printEntityImpl.defultPrintEntity(xml);
	}

	/**
	 * 获取打印表格
	 * @param sHead
	 * @param sData
	 * @param xml
	 * @return
	 */
	@Override
	public PrintGrid getPrintGrid(String sHead, String sData, String xml) {
		PrintEntityImpl printEntityImpl = new PrintEntityImpl();
		return printEntityImpl.getPrintGrid(sHead, sData, xml);
	}

	/**
	 * 主要用于打印查询文件的打印
	 * @param fileId  文件id
	 * @return fi
	 */
	public static File getAffixFile(SwapData swapData, String fileId) {
		// Logs the resolved path, or an error with the id when no file came back.
		File fi = getFile(swapData, fileId);
		if (null != fi) {
			LogsOut.debug("PrintImpl打印查询文件全路径地址为[{}]", fi.getPath());
		} else {
			LogsOut.error("PrintImpl打印查询文件,文件不存在，id=[{}]", fileId);
		}
		return fi;
	}

	/**
	 * 根据文件id获取文件
	 * @param id
	 * @return
	 */
	public static File getFile(SwapData swapData, String id) {
		File file = null;
		// A blank id returns null without sending any request.
		if (StringUtils.isBlank(id)) {
			return file;
		}
		String path = getPath(swapData, id);
		if (!StringUtils.isBlank(path)) {
			try {
				file = FileUtil.getFile(path);
			} catch (Exception e) {
				// Any failure from FileUtil.getFile is printed and turned into null.
				e.printStackTrace();
				return null;
			}
		}
		return file;
	}

	/**
	 * 获取文件路径名称
	 * @param swapData
	 * @param id
	 * @return
	 */
	public static String getPath(SwapData swapData, String id) {
		swapData.reqState = null;
		swapData.setFuncName("GetImagePath");
		// The id is quoted into the parameters; e.g. id 42 sends "('42')".
		swapData.getFuncParm().append("('" + id + "')");
		swapData.send();
		String url = "";
		if (0 == swapData.getRespCode()) {
			@SuppressWarnings("deprecation")
			ObjectNode objectNode = swapData.getResponse();
			// On success, '/' in url becomes the platform separator and a non-blank skey is
			// prefixed with ':'; e.g. url "img/a.png" and skey "D" on Windows give "D:img\a.png".
			// A nonzero response code returns "".
			url = objectNode.get("url").asText("");
			String skey = objectNode.get("skey").asText("");
			if (!StringUtils.isBlank(url)) {
				url = url.replace("/", File.separator);
			}
			if (!StringUtils.isBlank(skey)) {
				url = skey + ":" + url;
			}
		}
		return url;
	}

}
