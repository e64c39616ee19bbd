/*
 * Sends "Print" requests through the inherited SwapData exchange, identifying the report by a
 * numeric code or a quoted name, with key, style and parameter in bracketed text. The response
 * becomes either XML text or, via XmlToPdf, a PDF. The PDF is then watermarked when marks were
 * collected, rewritten through temporary files to carry PDF 1.7 and XMP metadata, and optionally
 * given a title with PDFBox. Static helpers resolve a file by id with a "GetImagePath" request on
 * a caller-supplied SwapData. The userInfo field is copied into each Print request before it is
 * sent.
 */
package com.tallera.co.print;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;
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

public class PrintImpl extends SwapBase implements KqcoPrint {

	private static final Logger log = LoggerFactory.getLogger(PrintImpl.class);

	/**
	 * Stays null when the no-argument constructor is used, and is then passed to setSwapData as
	 * is.
	 */
	UserInfo userInfo = null;

	public PrintImpl(UserInfo user) {
		userInfo = user;
	}

	public PrintImpl() {
	}

	@Override
	public ByteArrayOutputStream getPdf(int code, String primaryKey, String parameter, String style, String title) {
		// Nulls are replaced by empty strings before they are appended into the request text.
		if (primaryKey == null) {
			primaryKey = "";
		}
		if (parameter == null) {
			parameter = "";
		}
		if (style == null) {
			style = "";
		}
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("Print");
		// The text has the form [code](primaryKey)(style)(parameter); for example code 12, key A1
		// and empty style and parameter give [12](A1)()().
		swapData.getFuncParm()
				.append("[").append(code).append("](")
				.append(primaryKey).append(")(")
				.append(style).append(")(")
				.append(parameter).append(")");
		swapData.send();
		// 获取生成的pdf数据
		ByteArrayOutputStream baos = getPdf(Result.returnSwapData(swapData), style, title);
		return baos;
	}

	@Override
	public ByteArrayOutputStream getPdf(String name, String primaryKey, String parameter, String style, String title) {
		if (name == null) {
			name = "";
		}
		if (primaryKey == null) {
			primaryKey = "";
		}
		if (parameter == null) {
			parameter = "";
		}
		if (style == null) {
			style = "";
		}
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("Print");
		// The name is wrapped in quotes; for example name inv and key 7 give ['inv'](7)()().
		swapData.getFuncParm()
				.append("['").append(name).append("'](")
				.append(primaryKey).append(")(")
				.append(style).append(")(")
				.append(parameter).append(")");
		swapData.send();
		// 获取生成的pdf数据
		ByteArrayOutputStream baos = getPdf(Result.returnSwapData(swapData), style, title);
		return baos;
	}

	public ByteArrayOutputStream getPdf(SwapData swapData, String style, String title) {
		// 获取生成的pdf数据
		ByteArrayOutputStream baos = null;
		// Rendering happens only for response code 0; otherwise baos stays null, getArr then fails
		// inside its own catch and returns null, so null is returned and no title is set.
		if (swapData.getRespCode() == 0) {
			XmlToPdf xmlToPdf = new XmlToPdf();
			xmlToPdf.setStyle(style);
			baos = xmlToPdf.toPdf(swapData);
			// The code is read again after toPdf, which received the same object, so watermarking
			// is skipped when that code is no longer 0.
			if (swapData.getRespCode() == 0) {
				if (xmlToPdf.waterMarkList.size() > 0) {
					try {
						// A watermark failure is only printed and the bytes still go on to getArr.
						PdfWatermark.setWatermark(baos, xmlToPdf.waterMarkList);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// getArr returns a new stream, or null when any step of its rewrite fails.
		baos = getArr(baos);
		if (baos != null && StringUtils.isNotEmpty(title)) {
			setPDFTitle(baos, title);
		}
		return baos;
	}

	/**
	 * Copies the bytes to a UUID-named file under the temp folder of FileUtil.getRealPath(),
	 * stamps it with iText into a second UUID-named file, and reads that file back. Both files are
	 * deleted in finally whatever the outcome, and any exception yields null.
	 */
	private static ByteArrayOutputStream getArr(ByteArrayOutputStream bos) {
		ByteArrayOutputStream bos1 = null;
		String inputpath = "";
		String outputPath = "";
		FileOutputStream outputStream = null;
		FileInputStream fis = null;
		try {
			String tmpPath = FileUtil.getRealPath() + File.separator + "temp";

			inputpath = tmpPath + File.separator + KqcoUuid.getUuid() + ".pdf";

			outputStream = new FileOutputStream(inputpath);

			bos.writeTo(outputStream);
			// Closed before PdfReader opens the path so every byte is on disk; the close in
			// finally then runs on an already closed stream.
			outputStream.close();
			outputPath = tmpPath + File.separator + KqcoUuid.getUuid() + ".pdf";
			// 读取原始PDF文件
			PdfReader pdfReader = new PdfReader(inputpath);
			PdfStamper pdfStamper = new PdfStamper(pdfReader, new FileOutputStream(outputPath));
			//设置pdf版本
			pdfStamper.getWriter().setPdfVersion(PdfWriter.VERSION_1_7);
			// 添加XMP元数据
			pdfStamper.getWriter().setXmpMetadata(XmpMetadataUtil.createXmpMetadata());
			// Closing the stamper writes the stamped PDF, so it must come before the output file
			// is read back.
			pdfStamper.close();
			pdfReader.close();
			File file = new File(outputPath);
			fis = new FileInputStream(file);
			bos1 = FileUtil.InputStreamToByteArrayOutputStream(fis);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			FileUtil.delFile(outputPath);
			FileUtil.delFile(inputpath);
		}
		return bos1;
	}

	/**
	 * Loads the bytes with PDFBox, sets the Title entry and saves into the same stream; reset
	 * comes only after a successful load, so a load error leaves the bytes untouched.
	 */
	public static void setPDFTitle(ByteArrayOutputStream bos, String title) {
		PDDocument document = null;
		try {
			document = PDDocument.load(new ByteArrayInputStream(bos.toByteArray()));
			PDDocumentInformation info = document.getDocumentInformation();
			info.setTitle(title);
			document.setDocumentInformation(info);
			// 用修改后的文档替换原有内容
			bos.reset();
			document.save(bos);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (document != null) {
					document.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the same request as the named getPdf but returns the XML from XmlToPdf instead of
	 * rendering it.
	 */
	@Override
	public String getXml(String name, String primaryKey, String parameter, String style) {
		// 设置文本为空字符串
		if (name == null) {
			name = "";
		}
		if (primaryKey == null) {
			primaryKey = "";
		}
		if (parameter == null) {
			parameter = "";
		}
		if (style == null) {
			style = "";
		}
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("Print");
		swapData.getFuncParm()
				.append("['").append(name).append("'](")
				.append(primaryKey).append(")(")
				.append(style).append(")(")
				.append(parameter).append(")");
		swapData.send();
		XmlToPdf xmlToPdf = new XmlToPdf();
		String xml = "";
		xml = xmlToPdf.getXml(Result.returnSwapData(swapData));
		return xml;
	}

	/**
	 * Numeric-code form of getXml, using the [code] request text.
	 */
	@Override
	public String getXml(int code, String primaryKey, String parameter, String style) {
		// 设置文本为空字符串
		if (primaryKey == null) {
			primaryKey = "";
		}
		if (parameter == null) {
			parameter = "";
		}
		if (style == null) {
			style = "";
		}
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("Print");
		swapData.getFuncParm()
				.append("[").append(code).append("](")
				.append(primaryKey).append(")(")
				.append(style).append(")(")
				.append(parameter).append(")");
		swapData.send();
		XmlToPdf xmlToPdf = new XmlToPdf();
		String xml = "";
		xml = xmlToPdf.getXml(Result.returnSwapData(swapData));
		return xml;
	}

	@Override
	public ByteArrayOutputStream xmlToPdf(String xml) {
		// Unlike getPdf, the result gets no watermark, version or metadata step; errors are logged
		// and null is returned.
		ByteArrayOutputStream baos = null;
		XmlToPdf xmlToPdf = new XmlToPdf();
		try {
			baos = xmlToPdf.xmlToPdf(xml);
		} catch (Exception e) {
			LogsOut.error("xmlToPdf---------error------msg[{}]", e.toString());
		}
		return baos;
	}

	@Override
	public KqcoPrintData getKqcoPrintData() {
		// Each call returns a new instance.
		return new KqcoPrintDataImpl();
	}

	@Override
	public PrintEntity getPrintEntity(String xml) {
		PrintEntityImpl printEntityImpl = new PrintEntityImpl();
		return printEntityImpl.defultPrintEntity(xml);

	}

	@Override
	public PrintGrid getPrintGrid(String sHead, String sData, String xml) {

		// Delegates to a new PrintEntityImpl each call.
		PrintEntityImpl printEntityImpl = new PrintEntityImpl();
		return printEntityImpl.getPrintGrid(sHead, sData, xml);
	}

	/*
	 * 打印查询文件：根据id查询文件路径并返回对应的File，查询不到时返回null
	 */
	public static File getAffixFile(SwapData swapData, String id) {
		File fi = getFile(swapData, id);
		if (null != fi) {
			LogsOut.debug("PrintImpl打印查询文件全路径地址为[{}]", fi.getPath());
		} else {
			LogsOut.error("PrintImpl打印查询文件,文件不存在，id=[{}]", id);
		}
		return fi;
	}


	public static File getFile(SwapData swapData, String id) {
		File file = null;
		// A blank id returns null without sending any request.
		if (StringUtils.isBlank(id)) {
			return file;
		}
		String path = getPath(swapData, id);
		// A blank path, including a failed lookup, leaves file null; exceptions from
		// FileUtil.getFile are printed and also give null.
		if (!StringUtils.isBlank(path)) {
			try {
				file = FileUtil.getFile(path);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return file;
	}

	public static String getPath(SwapData swapData, String id) {
		// Reuses the caller's SwapData without setSwapData, so the "('id')" text is appended after
		// whatever its parameter text already holds.
		swapData.reqState = null;
		swapData.setFuncName("GetImagePath");
		swapData.getFuncParm().append("('"+id+"')");
		swapData.send();
		String url = "";
		if (swapData.getRespCode() == 0) {
			ObjectNode objectNode = swapData.getResponse();
			url = objectNode.get("url").asText("");
			String skey = objectNode.get("skey").asText("");
			if (!StringUtils.isBlank(url)) {
				// Forward slashes become the platform separator; for url a/b.pdf and skey D on
				// Windows the result is D:a\b.pdf.
				url = url.replace("/", File.separator);
			}
			if (!StringUtils.isBlank(skey)) {
				url = skey + ":" + url;
			}
		}
		return url;
	}
}
