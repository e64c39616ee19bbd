/*
 * Image service that stores file bytes locally through FileUtil and keeps an id-to-path record
 * through named SwapData calls: GetImagePath, AddImageFile and DelImageFile. Saving looks the id
 * up first. A known path has its file replaced; an unknown id gets a new path from
 * FileUtil.makePath, is saved, and only then is registered. Deleting removes the record first, and
 * removes the local file only when that call answers with code 0. The static helpers take the
 * caller's SwapData, so a lookup and its follow-up call share one object.
 */
package com.tallera.co.file;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tallera.co.br.extm.Result;
import com.tallera.co.br.file.FileUtil;
import com.tallera.co.br.tool.StringUtils;
import com.tallera.co.core.intf.RespData;
import com.tallera.co.core.intf.SwapBase;
import com.tallera.co.core.intf.SwapData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageImpl extends SwapBase implements KqcoImage {
	private final static Logger log = LoggerFactory.getLogger(ImageImpl.class);
	// 新增图片信息
	public RespData setFile(String fileId, String fileName, InputStream file) {
		SwapData swapData = getSwapData();
		String path = "";
		if (file == null) {
			swapData.error(1, "file not found");
			return Result.returnSwapData(swapData);
		}
		if (StringUtils.isBlank(fileId)) {
			swapData.error(1, "id not found");
			return Result.returnSwapData(swapData);
		}
		// An existing record means the file is overwritten in place and no AddImageFile call is
		// sent. A blank path marks the image as new.
		path = getPath(swapData,fileId);
		Boolean bExist = false;
		if (StringUtils.isBlank(path)) {
			path = FileUtil.makePath(fileName);
		} else {
			bExist = true;
		}
		// The file is written before any record is added, so a failed write returns an error with
		// nothing registered.
		if (!(bExist ? FileUtil.replaceFile(path, file) : FileUtil.saveFile(path, file))) {
			swapData.error(1, "save file error");
			return Result.returnSwapData(swapData);
			
		}
		if (!bExist) {
			// This SwapData already sent the GetImagePath lookup, and reqState is cleared before
			// it is reused for the second call.
			swapData.reqState = null;
			swapData.setFuncName("AddImageFile");
			swapData.getFuncParm().append("(").append(fileId).append(",").append(fileName).append(",").append(path).append(")");
			swapData.send();
		}
		return Result.returnSwapData(swapData);
	}

	// 新增图片信息
	public RespData addImageFile(String fileId, String fileName, String path) {
		SwapData swapData = getSwapData();
		swapData.setFuncName("AddImageFile");
		swapData.getFuncParm().append("(").append(fileId).append(",").append(fileName).
		append(",").append(path).append(")");
		swapData.send();
		return Result.returnSwapData(swapData);
	}

	//新增图片信息
	public RespData setFile(String id, File file) {
		InputStream ins = null;
		try {
			ins = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			SwapData swapData = getSwapData();
			swapData.error(1, e.getMessage());
			// Unlike the other error paths, this SwapData is returned directly without passing
			// through Result.returnSwapData.
			return swapData;
		}
		try {
			// The stream opened above is closed here whether the delegate returns or throws.
			return setFile(id, file.getName(), ins);
		} finally {
			try {
				ins.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public File getFile(String id) {
		SwapData swapData = getSwapData();
		return getFile(swapData,id);
	}


	// 删除图片信息
	public RespData delFile(String id, String path) {
		SwapData swapData = getSwapData();
		if (StringUtils.isBlank(id)) {
			swapData.error(1, "id not found");
			return Result.returnSwapData(swapData);
		}
		// A blank path is looked up by id. A supplied path is used as given, with no lookup.
		if (StringUtils.isBlank(path)) {
			path = getPath(swapData,id);
			if (StringUtils.isBlank(path)) {
				swapData.error(1, "file not found");
			} else {
				delFile(swapData,id,path);
			}
		} else {
			delFile(swapData,id,path);
		}
		return Result.returnSwapData(swapData);
	}

	// 删除图片信息
	public RespData delFile(String id) {
		SwapData swapData = getSwapData();
		if (StringUtils.isBlank(id)) {
			swapData.error(1, "id not found");
			return Result.returnSwapData(swapData);
		}
		String path = getPath(swapData,id);
		if (StringUtils.isBlank(path)) {
			swapData.error(1, "file not found");
		} else {
			delFile(swapData,id,path);
		}
		return Result.returnSwapData(swapData);
	}

	
	// 根据id获取图片路径
	public RespData getPath(String id) {
		SwapData swapData = getSwapData();
		swapData.reqState = null;
		swapData.setFuncName("GetImagePath");
		swapData.getFuncParm().append("('" + id + "')");
		swapData.send();
		return swapData;

	}
	
	// 根据id获取图片路径
	public static String getPath(SwapData swapData, String id) {
		// Sends GetImagePath with the id in single quotes, for example ('ab12'). On response code
		// 0, the url field is read with "" as the fallback text and its forward slashes become
		// File.separator. Any other code returns "", which callers treat as not found.
		swapData.reqState = null;
		swapData.setFuncName("GetImagePath");
		swapData.getFuncParm().append("('" + id + "')");
		swapData.send();
		String url = "";
		if(swapData.getRespCode() == 0) {
			ObjectNode objectNode = swapData.getResponse();
			url = objectNode.get("url").asText("");
			if (!StringUtils.isBlank(url)) {
				url = url.replace("/", File.separator); // 替换文件路径
			}
		}
		return url;
	}

	public static File getFile(SwapData swapData, String id) {
		File file = null;
		// A blank id returns null without sending any call.
		if (StringUtils.isBlank(id))
			return file;
		String path = getPath(swapData,id);
		if (!StringUtils.isBlank(path)) {
			file = FileUtil.getFile(path);
		}
		return file;
	}

	// 产生uuid
	@Override
	public RespData getUuid() {
		// The code is "BB" followed by the 32 upper-cased hex digits of a random UUID with its
		// dashes removed, 34 characters in all.
		String uuid = "BB"+UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
		// No remote call is made, so a fresh SwapData is filled in directly with respCode 0 and er
		// 0.
		SwapData swapData = new SwapData();
		swapData.setRespCode(0L);
		ObjectNode objectNode = swapData.getObjectNode();
		objectNode.put("er", 0);
		objectNode.put("code", uuid);
		return swapData;
	}

	public static void delFile(SwapData swapData, String id, String path) {
		swapData.reqState = null;
		swapData.setFuncName("DelImageFile");
		swapData.getFuncParm().append("('").append(id).append("')");
		swapData.send();
		// The local file is removed only after DelImageFile answers with code 0. Any other answer
		// keeps both the record and the file.
		if (swapData.getRespCode() == 0) {
			FileUtil.delFile(path);
		}
	}

}
