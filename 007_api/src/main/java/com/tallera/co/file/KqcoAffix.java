/*
 * Declares attachment-store operations grouped under an affixId: listing, adding and deleting
 * files and folders, fetching a File, and path lookups, most answering with RespData.
 */
package com.tallera.co.file;

import com.tallera.co.core.intf.RespData;

import java.io.File;
import java.io.InputStream;

import org.springframework.stereotype.Service;

@Service
public interface KqcoAffix {
	RespData getList(String affixId);
	RespData addFile(String affixId, String fileName, InputStream file);//添加文件
	RespData addFile(String affixId, File file);//添加文件
	File getFile(String affixId, String filePath);
	File getFile(String id);
	RespData delFile(String affixId, String filePath);
	RespData getFliePath(String affixId);
	RespData addFolder(String affixId, String folderName);//添加文件夹
	RespData delFolder(String filemd);
	RespData setFolder(String folderName, String affixId);
}
