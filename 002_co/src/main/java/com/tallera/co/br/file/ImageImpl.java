/*
 * Stores and serves image files keyed by a business id. The id-to-path mapping lives in a backend
 * reached through SwapData calls, and the bytes live on disk through FileUtil. Saving first asks
 * GetImagePath for a stored path: if there is one the file is overwritten in place, otherwise a
 * new path is made and recorded with AddImageFile. Reads and deletes resolve the path the same
 * way, and deletion drops the mapping with DelImageFile before touching the disk.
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
import java.io.InputStream;
import java.util.UUID;

/**************************************************************
 * 类名:ImageImpl<br>
 * 功能:图片资源接口实现类<br>
 *************************************************************/
public class ImageImpl extends SwapBase implements KqcoImage {

	/**************************************************************
	* 功能:保存文件<br>
	* 参数:id-业务id,fileName-文件名,file-文件流<br>
	* 返回:封装文件路径<br>
	*************************************************************/
	@Override
	public RespData setFile(String id, String fileName, InputStream file) {
		SwapData swapData = getSwapData();

		if (file == null) {
			swapData.error(1, "file not found");
			// Errors use code 1 and return the same SwapData, so callers inspect the response
			// instead of catching exceptions.
			return swapData;
		}

		if (StringUtils.isBlank(id)) {
			swapData.error(1, "id not found");
			return swapData;
 		}

		// 查询原有图片路径
		String path = getPath(swapData, id);
		Boolean bExist = false;
		if (StringUtils.isBlank(path)) {
			// A blank stored path means a new image, so FileUtil derives a fresh path from the
			// file name.
			path = FileUtil.makePath(fileName);
		} else {
			bExist = true;
		}

		// The disk write comes before the mapping is recorded, so a failed write leaves no
		// AddImageFile entry behind.
		if (!(bExist ? FileUtil.replaceFile(path, file) : FileUtil.saveFile(path, file))) {
			swapData.error(1, "save file error");
			return swapData;
		}

		// 存在ID映射不再记录
		if (!bExist) {

			// An existing mapping already points at the overwritten path, so only new images send
			// AddImageFile with (id,fileName,path).
			swapData.reqState = null;
			swapData.setFuncName("AddImageFile");

			swapData.getFuncParm().append("(").append(id).append(",").append(fileName).append(",").append(path).append(")");
			swapData.send();
		}

		return swapData;

	}

	/**************************************************************
	* 功能:保存文件<br>
	* 参数:id-业务id,file-文件<br>
	* 返回:封装文件路径<br>
	*************************************************************/
	@Override
	public RespData setFile(String id, File file) {

		InputStream ins = null;
		try {
			ins = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			SwapData swapData = getSwapData();
			swapData.error(1, e.getMessage());
			return swapData;
		}

		// Delegates with the file's own name; an unreadable file yields an error SwapData carrying
		// the exception message.
		return setFile(id, file.getName(), ins);

	}

	/**************************************************************
	* 功能:获取文件<br>
	* 参数:id-业务id<br>
	* 返回:文件资源封装<br>
	*************************************************************/
	@Override
	public File getFile(String id) {

		SwapData swapData = getSwapData();
		return getFile(swapData, id);
	}

	/**************************************************************
	* 功能:删除文件<br>
	* 参数:id-业务id,path-文件路径<br>
	* 返回:响应数据<br>
	*************************************************************/
	@Override
	public RespData delFile(String id, String path) {

		SwapData swapData = getSwapData();

		if (StringUtils.isBlank(id)) {
			swapData.error(1, "id not found");
			return swapData;
 		}
		
		if(StringUtils.isBlank(path)) {
			// With no path given the stored one is looked up; if that is blank too, the call ends
			// with "file not found" and no DelImageFile is sent.
			path = getPath(swapData, id);
			if(StringUtils.isBlank(path)) {
				swapData.error(1, "file not found");
			}else {
				delFile(swapData, id, path);
			}
		} else {
			delFile(swapData, id, path);
		}

		
        return swapData;
	}
	

	/**************************************************************
	* 功能:获取本地文件路径<br>
	* 参数:id-业务id<br>
	* 返回:文件路径<br>
	*************************************************************/
	
	public static String getPath(SwapData swapData, String id) {
		

		swapData.reqState = null;
		swapData.setFuncName("GetImagePath");

		swapData.getFuncParm().append(new StringBuilder("('").append(id).append("')").toString());
		swapData.send();

		String url = "";

		// Only a zero response code yields a path; any other code returns "", which callers treat
		// as no file.
		if (swapData.getRespCode() == 0L) {

			ObjectNode objectNode = swapData.getResponse();
			url = objectNode.get("url").asText("");
			
			if (!StringUtils.isBlank(url)) {
				// 转换为本地路径分隔符
				url = url.replace("/", File.separator);
			}
		}
		
		return url;
		
	}
	
	/**************************************************************
	* 功能:获取文件<br>
	* 参数:id-业务id<br>
	* 返回:文件<br>
	*************************************************************/
	
	public static File getFile(SwapData swapData,String id) {
		File file =null;
		if(StringUtils.isBlank(id)){
			return file;
		}
		String path = getPath(swapData, id);
		
		if (!StringUtils.isBlank(path)) {
			file = FileUtil.getFile(path);
		}
		return file;
	}

	/**************************************************************
	* 功能:生成图片id<br>
	* 参数:<br>
	* 返回:图片id<br>
	*************************************************************/
	@Override
	public RespData getUuid() {

		// "BB" plus the 32 hex digits of a random UUID, upper-cased, gives a 34-character id.
		String uuid = new StringBuilder("BB").append(UUID.randomUUID().toString().replaceAll("-", "").toUpperCase()).toString();

		SwapData swapData = getSwapData();
		swapData.setRespCode(0L);
		ObjectNode objectNode = swapData.getObjectNode();

		objectNode.put("er", 0);
		objectNode.put("code", uuid);
		return swapData;

	}
	

	/**************************************************************
	* 功能:接口删除文件<br>
	* 参数:id-业务id,path-删除文件路径<br>
	* 返回:无<br>
	*************************************************************/
	public static void delFile(SwapData swapData, String id, String path ) {

		swapData.reqState = null;
		swapData.setFuncName("DelImageFile");

		swapData.getFuncParm().append("('").append(id).append("')");
		swapData.send();

		// 业务接口删除成功
		if (swapData.getRespCode() == 0L) {
			FileUtil.delFile(path);
		}
	}
}
