/*
 * Manages attachments. The remote service keeps the records of files and folders, which are
 * listed, created, renamed and deleted through SwapData requests; FileUtil stores and fetches the
 * file contents. Instance methods check ids and names first, and when a check fails they set
 * error(1, …) and return without sending. The static getPath and delFile reuse the caller's
 * SwapData, so the GetAffixPath reply is read before DelAffixFile is built on the same object.
 */
package com.tallera.co.br.file;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tallera.co.br.intf.SwapBase;
import com.tallera.co.br.tool.StringUtils;
import com.tallera.co.core.intf.RespData;
import com.tallera.co.core.intf.SwapData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * 
 * @Description:附件相关操作
 */
public class AffixImpl extends SwapBase implements KqcoAffix {

	
	@Override
	public RespData getList(String parentId) {
		SwapData swapData = this.getSwapData();
		if (StringUtils.isBlank(parentId)) {
			swapData.error(1,"上一级ID不能为空");
			return swapData;
		}
		swapData.reqState = null;
		swapData.setFuncName("GetAffixView");
		
		swapData.getFuncParm().append("(").append(parentId).append(")");
		
		swapData.send();
		return swapData;
	}

	@Override
	public RespData addFile(String parentId, String fileName, InputStream fileIS) {
		SwapData swapData = this.getSwapData();
		if (StringUtils.isBlank(parentId)) {
			swapData.error(1,"上一级ID不能为空");
			return swapData;
		}
		// The file is stored under a generated relative path before the service is told about it;
		// if saving fails, no request is sent. That stored path is sent along with the name.
		String filePath = FileUtil.makePath(fileName);
        if (!FileUtil.saveFile(filePath, fileIS)) {
        	swapData.error(1,"save files error");
        	return swapData;
        }			
 		swapData.reqState = null;
		swapData.setFuncName("AddAffixFile");
		swapData.getFuncParm().append("(").append(parentId).append(",")
                .append(fileName).append(",").append(filePath).append(")");
		swapData.send();
		
		return swapData;
	}
	
	@Override
	public RespData addFile(String id, File file) {
		InputStream ins = null;
		try {
			ins = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			SwapData swapData = this.getSwapData();
			swapData.error(1, e.getMessage());
			return swapData;
		}
		// The stream is closed in finally whether addFile succeeds, fails or throws.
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
	public File getFile(String id, String path) {
		File file = null;
		// A given path is used as is. Only when the path is blank is the id resolved through
		// GetAffixPath; a blank id or an unresolved path gives null.
		if (StringUtils.isBlank(path)) {
			if (StringUtils.isBlank(id)) {
				return file;
			}
			SwapData swapData = this.getSwapData();
			path = getPath(swapData, id);
			if (!StringUtils.isBlank(path)) {
				file = FileUtil.getFile(path);
			}
		}else {
			file = FileUtil.getFile(path);
		}
		return file;
	}

	@Override
	public RespData delFile(String id, String path) {
		SwapData swapData = this.getSwapData();
		if (StringUtils.isBlank(id)) {
			swapData.error(1, "id not found");
			return swapData;
		}
		// With no path supplied, the path is looked up first; an empty result sets an error and no
		// delete is sent.
		if (StringUtils.isBlank(path)) {
			path = getPath(swapData, id);
			if (StringUtils.isBlank(path)) {
				swapData.error(1, "file not found");
			}else {
				delFile(swapData,id,path);	
			}
		}else {
			delFile(swapData,id,path);
		}
		return swapData;
	}

	@Override
	public RespData addFolder(String parentId, String name) {
		SwapData swapData = this.getSwapData();
		if (StringUtils.isBlank(parentId)) {
			swapData.error(1, "parentId not found");
			return swapData;
		}
		if (StringUtils.isBlank(name)) {
			swapData.error(1, "name not found");
			return swapData;
		}
		swapData.reqState = null;
		swapData.setFuncName("AddAffixFolder");
		swapData.getFuncParm().append("(").append(parentId).append(",")
        .append(name).append(")");

		swapData.send();
		return swapData;
	}

	@Override
	public RespData delFolder(String id) {
		SwapData swapData = this.getSwapData();
		if (StringUtils.isBlank(id)) {
			swapData.error(1, "id not found");
			return swapData;
		}
		swapData.reqState = null;
		swapData.setFuncName("DelAffixFolder");
		swapData.getFuncParm().append("(").append(id).append(")");
		swapData.send();
		return swapData;
	}

	@Override
	public RespData updFolder(String id, String name) {
		SwapData swapData = this.getSwapData();
		if (StringUtils.isBlank(id)) {
			swapData.error(1, "id not found");
			return swapData;
		}
		if (StringUtils.isBlank(name)) {
			swapData.error(1, "name not found");
			return swapData;
		}
		swapData.reqState = null;
		swapData.setFuncName("UpdAffixFolder");
		swapData.getFuncParm().append("(").append(id).append(",")
        .append(name).append(")");

		swapData.send();
		
		return swapData;
	}

	@Override
	public RespData getUuid() {
		// The id is made locally, without a request: "BB" plus the 32 uppercase hex digits of a
		// random UUID, 34 characters in all. The response code and er are both set to 0 directly.
		String uuid = "BB" + UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
		SwapData swapData = this.getSwapData();
		swapData.setRespCode(0L);
		ObjectNode objectNode = swapData.getObjectNode();
		objectNode.put("er", 0);
		objectNode.put("code", uuid);
		return swapData;
	}
	
	public static String getPath(SwapData swapData, String id) {
		swapData.reqState = null;
		swapData.setFuncName("GetAffixPath");
		swapData.getFuncParm().append("(").append(id).append(")");
		
		swapData.send();
		
		String path = "";
		// Only a zero response code yields a path. The url field is read with an empty default,
		// and its slashes become the platform separator, so "a/b/c.jpg" becomes "a\b\c.jpg" on
		// Windows.
		if (swapData.getRespCode() == 0L) {
    		ObjectNode objectNode = swapData.getResponse();
    		path = objectNode.get("url").asText("");
            if (!StringUtils.isBlank(path)) {
                // 替换成正确的路径
    			path = path.replace("/", File.separator);
            }
		}
		return path;
	}
	
	public static void delFile(SwapData swapData,String id, String path) {
		if (path == null || path.equals("")) {
			path = getPath(swapData,id);
		}
		swapData.reqState = null;
		swapData.setFuncName("DelAffixFile");
		swapData.getFuncParm().append("(" + id + ")");
		
		swapData.send();
		
		// The local and FTP copies are deleted only after the service reports success, so a failed
		// request leaves the stored file in place.
		if (swapData.getRespCode() == 0L) {
			FileUtil.delFile(path);
		}
	}
}
