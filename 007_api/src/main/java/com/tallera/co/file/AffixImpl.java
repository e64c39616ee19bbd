/*
 * Serves attachment folders and files. Most methods take a SwapData from SwapBase, answer a blank
 * id with error 1 without sending anything, and otherwise set a function name and a parenthesised,
 * comma-separated parameter list, send it and wrap the reply with Result.returnSwapData. File
 * methods combine this with FileUtil: addFile stores the content and then records the generated
 * path, while getFile and delFile look up the stored path through getPath when the caller gives
 * none.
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

import org.springframework.stereotype.Component;

@Component
public class AffixImpl extends SwapBase implements KqcoAffix{

	@Override
	public RespData getList(String parentId) {
		SwapData swapData = getSwapData();
		if (StringUtils.isBlank(parentId)) {
			swapData.error(1, "上一级ID不能为空");
			return Result.returnSwapData(swapData);
		}
		swapData.reqState = null;
		swapData.setFuncName("GetAffixView");
		swapData.getFuncParm().append("(").append(parentId).append(")");
		swapData.send();
		return Result.returnSwapData(swapData);
	}

	@Override
	public RespData addFile(String parentId, String fileName, InputStream fileIS) {
		SwapData swapData = getSwapData();
		if (StringUtils.isBlank(parentId)) {
			swapData.error(1, "上一级ID不能为空");
			return Result.returnSwapData(swapData);
		}
		// The content is stored under the makePath result before AddAffixFile is sent, and that
		// same relative path is sent as the third parameter.
		String filePath = FileUtil.makePath(fileName);
		if(!FileUtil.saveFile(filePath, fileIS)){
			swapData.error(1, "save files error");
			return swapData;
		}
		swapData.reqState = null;
		swapData.setFuncName("AddAffixFile");
		swapData.getFuncParm().append("(").append(parentId).append(",")
		.append(fileName).append(",").append(filePath).append(")");
		swapData.send();
		return Result.returnSwapData(swapData);
	}

	@Override
	public RespData addFile(String id, File file) {
		// The stream opened here is closed in the finally block however the delegated addFile
		// ends.
		InputStream ins = null;
		try {
			ins = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			SwapData swapData = getSwapData();
			swapData.error(1, e.getMessage());
			return swapData;
		}
		try {
			return addFile(id, file.getName(), ins);
		} finally {
			try {
				ins.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public File getFile(String fileId, String path) {
		File file = null;
		// An explicit path is used directly; otherwise fileId is needed for the lookup, and if
		// both are blank the result is null.
		if(StringUtils.isBlank(path)){
			if(StringUtils.isBlank(fileId)) return file;
			SwapData swapData = getSwapData();
			path = getPath(swapData,fileId);
			if(!StringUtils.isBlank(path))
				file = FileUtil.getFile(path);
		}else{
			file = FileUtil.getFile(path);
		}
		return file;
	}
	
	@Override
	public File getFile(String fileId) {
		File file = null;
		if(StringUtils.isBlank(fileId)) return file;
		SwapData swapData = getSwapData();
		String path = getPath(swapData,fileId);
		if(!StringUtils.isBlank(path))
			file = FileUtil.getFile(path);
		return file;
	}

	
	@Override
	public RespData delFile(String id, String path) {
		SwapData swapData = getSwapData();
		if (StringUtils.isBlank(id)) {
			swapData.error(1, "id not found");
			return Result.returnSwapData(swapData);
		}
		// The lookup reuses this SwapData; a blank result sets error "file not found" and sends no
		// delete request.
		if(StringUtils.isBlank(path)){
			path = getPath(swapData,id);
			if(StringUtils.isBlank(path)){
				swapData.error(1, "file not found");
			}else{
				delFile(swapData, id, path);
			}
		}else{
			delFile(swapData, id, path);
		}
		return Result.returnSwapData(swapData);
	}

	@Override
	public RespData getFliePath(String id) {
		SwapData swapData = getSwapData();
		if (StringUtils.isBlank(id)) {
			swapData.error(1, "fileId not found");
			return Result.returnSwapData(swapData);
		}
		// The returned path is discarded; the caller gets the GetAffixPath response held in
		// swapData.
		getPath(swapData, id);
		return Result.returnSwapData(swapData);
	}

	@Override
	public RespData addFolder(String parentId, String name) {
		SwapData swapData = getSwapData();
		if (StringUtils.isBlank(parentId)) {
			swapData.error(1, "parentId not found");
			return Result.returnSwapData(swapData);
		}
		if (StringUtils.isBlank(name)) {
			swapData.error(1, "name not found");
			return Result.returnSwapData(swapData);
		}
		swapData.reqState = null;
		swapData.setFuncName("AddAffixFolder");
		swapData.getFuncParm().append("(").append(parentId).append(",")
		.append(name).append(")");
		swapData.send();
		return Result.returnSwapData(swapData);
	}

	@Override
	public RespData delFolder(String id) {
		SwapData swapData = getSwapData();
		if (StringUtils.isBlank(id)) {
			swapData.error(1, "id not found");
			return Result.returnSwapData(swapData);
		}
		swapData.reqState = null;
		swapData.setFuncName("DelAffixFolder");
		swapData.getFuncParm().append("(").append(id).append(")");
		swapData.send();
		return Result.returnSwapData(swapData);
	}


	@Override
	public RespData setFolder(String id, String name) {
		SwapData swapData = getSwapData();
		if (StringUtils.isBlank(id)) {
			swapData.error(1, "id not found");
			return Result.returnSwapData(swapData);
		}
		if (StringUtils.isBlank(name)) {
			swapData.error(1, "name not found");
			return Result.returnSwapData(swapData);
		}
		swapData.reqState = null;
		swapData.setFuncName("UpdAffixFolder");
		swapData.getFuncParm().append("(").append(id).append(",").append(name).append(")");
		swapData.send();
		return Result.returnSwapData(swapData);
	}

	/**
	 * Sends GetAffixPath and, on response code 0, reads the url field, with slashes turned into
	 * the platform separator, so a/b/c.jpg becomes a\b\c.jpg on Windows. A nonzero code, a missing
	 * field or any exception while reading yields an empty string.
	 */
	public static String getPath(SwapData swapData, String id){
		swapData.reqState = null;
		swapData.setFuncName("GetAffixPath");
		swapData.getFuncParm().append("(").append(id).append(")");
		swapData.send();
		String path = "";
		if (swapData.getRespCode()==0){
			ObjectNode objectNode = swapData.getResponse();
			try {
				path = objectNode.get("url").asText("");
			}catch(Exception e){
				path = "";
			}
			if (!StringUtils.isBlank(path))
				path = path.replace("/", File.separator);
		}
		return path;
	}
	
	/**
	 * Fills an empty or null path through getPath, sends DelAffixFile on the same SwapData, and
	 * removes the local and FTP copies only when that request returns code 0, so a failed request
	 * leaves the stored file in place.
	 */
	public static void delFile(SwapData swapData, String id, String path){
		if(path==null||path.equals("")){
			path = getPath(swapData,id);
		}
		swapData.reqState = null;
		swapData.setFuncName("DelAffixFile");
		swapData.getFuncParm().append("(" + id + ")");
		swapData.send();
		if (swapData.getRespCode()==0){
			FileUtil.delFile(path);
		}
		return;
	}
}
