/*
 * Declares image-record operations keyed by an id: saving from a stream, path or File, fetching
 * the File, deleting, path lookup and issuing a uuid.
 */
package com.tallera.co.file;

import com.tallera.co.core.intf.RespData;

import java.io.File;
import java.io.InputStream;

public interface KqcoImage {

	// 新增图片信息
	public RespData setFile(String fileId, String fileName, InputStream file);
	
	// 新增图片信息
	public RespData addImageFile(String fileId, String fileName, String path);

	//新增图片信息
	public RespData setFile(String id, File file);

	public File getFile(String id);
	
	// 删除图片信息
	public RespData delFile(String id,String path);
	
	// 删除图片信息
	public RespData delFile(String id);
	
	// 根据id获取图片路径
	public RespData getPath(String id);

	// 产生uuid
	public RespData getUuid();
}
