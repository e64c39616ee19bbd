/*
 * Static helpers that move files between this program and an FTP server whose address, port and
 * credentials come from Config. Each public transfer method opens its own FTPClient, logs in and
 * disconnects in a finally block, so no connection is shared between calls. When
 * FtpServer.server() is false, uploadFile and deleteFile(String) report success and the two
 * download helpers return null, all without connecting. getList fills the static arFiles list,
 * which getAllFiles clears first and copies afterwards. Most failures are printed or logged and
 * turned into false or null. The two exceptions are deleteFile(path, ftp, name) and getList, which
 * throw IOException to their caller.
 */
package com.tallera.co.br.file;

import com.tallera.co.br.tool.StringUtils;
import com.tallera.co.core.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FtpUtil {
	private final static Logger log = LoggerFactory.getLogger(FtpUtil.class);
	
    /**
     * 往ftp上传文件
     *	url 需支持多级目录 如：/file/2018/20180212/ ,文件名称和中文名称
     * @param url
     * @param picFile
     * @return
     */
    public static boolean uploadFile(String url, File picFile) {
    	
    	// 不用ftp存储
    	if(!FtpServer.server()) {
    		// With FTP storage off, nothing is sent but true is returned, so callers treat the
    		// file as stored.
    		return true;
    	}
    	
        InputStream input = null;
        FTPClient ftp = null;
        boolean success = false;
        try {
            input = new FileInputStream(picFile);
            // 创建FTPClient对象
            ftp = new FTPClient();
            // FTP服务器地址
            String host = Config.sys_affix_ftp_addr;
            // The port is held as text in Config. A non-numeric value throws
            // NumberFormatException, which the catch-all below turns into a false result.
            int port = Integer.parseInt(Config.sys_affix_ftp_port);
            String username = Config.sys_affix_ftp_username;
            String password = Config.sys_affix_ftp_password;
            String path = "";
            // Backslashes become slashes so Windows-style paths split the same way. For example,
            // "\file\2018\a.png" gives path "/file/2018" and filename "a.png". A url with no slash
            // keeps path empty and uses the whole string as filename.
            url = url.replace("\\", "/"); // 替换路径符号
            if (url.lastIndexOf('/') != -1) {//文件名中包含/需要处理
            	path = url.substring(0, url.lastIndexOf('/'));
            }
            String filename = url.substring(url.lastIndexOf('/') + 1);
            // 连接FTP服务器
            ftp.connect(host, port);
            // 登录FTP服务器
            ftp.login(username, password);
            ftp.enterLocalPassiveMode();
            // 看返回值的code，为2开头的是成功
            int reply = ftp.getReplyCode();

            // Login is judged by the last reply code. Anything outside the 2xx range disconnects
            // and returns false.
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftp.disconnect();
                return success;
            }
            // Directories are walked from the root on every call, so url is treated as absolute
            // whether or not it starts with a slash.
            ftp.changeWorkingDirectory("/");
            if (!StringUtils.isBlank(path) && !path.equals("/")) {
            	// Splitting "/file/2018" gives "", "file", "2018". For each segment a directory
            	// creation is attempted, its result is ignored, and then the segment is entered.
            	// Missing levels are therefore created and existing ones are just entered.
            	String[] realPath = path.split("/");
            	for(int i = 0; i < realPath.length; i++) {
            		ftp.makeDirectory(realPath[i]);
                	ftp.changeWorkingDirectory(realPath[i]);
            	}
            }

            // Binary mode keeps the bytes unchanged. The name is then re-encoded: its GBK bytes
            // are wrapped as an ISO-8859-1 string, so they reach the server byte for byte and
            // Chinese names survive.
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            // 上传文件
            boolean stored = ftp.storeFile(new String(filename.getBytes("GBK"), "iso-8859-1"), input);
            input.close();
            ftp.logout();
            success = stored;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed again here to cover paths that return early or throw before the
            // explicit close.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ioe) {
                }
            }
            if (ftp != null && ftp.isConnected()) {
                try {
                    ftp.disconnect();
                } catch (Exception ioe) {
                }
            }
        }
        return success;
    }
    
    /**
     * 根据路径 下载流文件
     *    ftp 需要支持多级目录 如：/KFGK/PZFILE/uuid.png
     *      @param remotePath ftp路径
     *      @return 文件流
     */
    public static InputStream downloadFileStream(String remotePath) {
    	InputStream in = null;
    	FTPClient ftp = null;
    	try {
    		// 不用ftp存储
        	if(!FtpServer.server()) {
        		// Returns null, not an empty stream, when FTP storage is off, so callers must
        		// check for null.
        		return in;
        	}
        	ftp = new FTPClient();
            String host = Config.sys_affix_ftp_addr;
            int port = Integer.parseInt(Config.sys_affix_ftp_port);
            String username = Config.sys_affix_ftp_username;
            String password = Config.sys_affix_ftp_password;
            remotePath = remotePath.replace("\\", "/"); // 替换路径符号
            String filename = remotePath;
            if (remotePath.lastIndexOf('/') != -1) {//文件名中包含/需要处理
            	filename = remotePath.substring(remotePath.lastIndexOf('/') + 1);
            }
            
            // 连接FTP服务器
            ftp.connect(host, port);
            // 登录FTP服务器
            ftp.login(username, password);
            ftp.enterLocalPassiveMode();
            
            // The full remotePath is passed, so it is resolved by the server rather than walked
            // segment by segment as in uploadFile. A null result means the transfer was refused.
            InputStream remote = ftp.retrieveFileStream(remotePath);
            if (remote != null) {
                // The whole file is buffered in memory so the returned stream stays readable after
                // the connection is closed in the finally block.
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                try {
                    byte[] bytes = new byte[1024];
                    int index = 0;
                    while ((index = remote.read(bytes)) != -1) {
                        buffer.write(bytes, 0, index);
                    }
                } finally {
                    remote.close();
                }
                // retrieveFileStream leaves the transfer open, and completePendingCommand must
                // follow closing the data stream to read the final reply. Only a confirmed
                // transfer yields a stream; otherwise null is returned.
                if (ftp.completePendingCommand()) {
                    in = new ByteArrayInputStream(buffer.toByteArray());
                }
            }
            ftp.logout();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
        	if (ftp != null && ftp.isConnected()) {
        		try {
        			ftp.disconnect();
        		} catch (IOException ioe) {
        		}
			}
        }
    	return in;
    }
    /**
     * 根据路径 下载单个文件
     *  @param remotePath ftp路径
     *  @param localPath 本地保存路径（含文件名）
     *  @return 文件
     */
    public static File downloadFile(String remotePath, String localPath) {
    	File localFile = null;
    	FTPClient ftp = null;
        try {
    		//如果是没有用ftp存储
        	if(!FtpServer.server()) {
        		return localFile;
        	}
            ftp = new FTPClient();
            String host = Config.sys_affix_ftp_addr;
            int port = Integer.parseInt(Config.sys_affix_ftp_port);
            String username = Config.sys_affix_ftp_username;
            String password = Config.sys_affix_ftp_password;
            remotePath = remotePath.replace("\\", "/"); // 替换路径符号
            localPath = localPath.replace("\\", "/"); // 替换路径符号
            String path = "";
            String filename = remotePath;
            // localPath must contain a slash after conversion. With none, substring(0, -1) throws
            // StringIndexOutOfBoundsException, which the IOException handler does not catch. For
            // "/tmp/img/a.png", localUrl is "/tmp/img".
            String localUrl = localPath.substring(0,localPath.lastIndexOf('/'));
            if (remotePath.lastIndexOf('/') != -1) {//文件名中包含/需要处理
            	path = remotePath.substring(0, remotePath.lastIndexOf('/'));
            	filename = remotePath.substring(remotePath.lastIndexOf('/') + 1);
            }
            // 连接FTP服务器
            ftp.connect(host, port);
            // 登录FTP服务器
            ftp.login(username, password);
            ftp.enterLocalPassiveMode();
            
            // 看返回值的code，为2开头的是成功
            int reply = ftp.getReplyCode();
            
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftp.disconnect();
                return localFile;
            }
            // The remote directory is entered from the root and the file is matched against a
            // listing rather than fetched by full path, so an unlisted name yields null.
            ftp.changeWorkingDirectory("/");
            if (!StringUtils.isBlank(path) && !path.equals("/")) {
            	ftp.changeWorkingDirectory(path);
            }
            FTPFile[] files = ftp.listFiles();
            for (FTPFile ff : files) {
            	// Listed names arrive as ISO-8859-1 text. Turning them back into bytes and
            	// decoding them as GB2312 restores Chinese names for comparison with filename. The
            	// retrieve below applies the reverse conversion.
            	String name = new String(ff.getName().getBytes("iso8859-1"), "gb2312");
                if (name.equals(filename)) {
                	File dir = new File(localUrl);
                	if(!dir.exists()) {
                		dir.mkdirs();
                	}
                	localFile = new File(localPath);
                    OutputStream outputStream = new FileOutputStream(localFile);
                    boolean retrieved = false;
                    try {
                        retrieved = ftp.retrieveFile(new String(filename.getBytes("gb2312"), "iso8859-1"), outputStream);
                    } finally {
                        outputStream.close();
                        // A failed transfer leaves a partial local file, which is deleted, and
                        // null is returned instead.
                        if (!retrieved) {
                            localFile.delete();
                            localFile = null;
                        }
                    }
                }
            }
            ftp.logout();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ftp != null && ftp.isConnected()) {
                try {
                    ftp.disconnect();
                } catch (IOException ioe) {
                }
            }
        }
        return localFile;
    }
    
    /**
     * 参数：
     * filePath 文件路径
     */
    public static boolean deleteFile(String filePath) {
    	// 特殊情况
    	if(".".equals(filePath)){
    		// For a bare ".", namePre would be "." and would match every root entry whose name
    		// contains a dot, so it is refused before connecting.
    		return false;
    	}
    	
    	// 不用ftp存储
    	if(!FtpServer.server()) {
    		return true;
    	}
    	
    	// 做FTP处理
    	boolean flag = false;
		filePath = filePath.replace("\\", "/"); // 替换路径符号
		// For "img/2018/a.png" this gives url "img/2018" and namePre "a.png". With no slash, url
		// is empty and the root directory is searched.
		int nops = filePath.lastIndexOf("/");
		String url = nops != -1 ? filePath.substring(0, nops) : "";
		String namePre = filePath.substring(nops + 1);
        FTPClient ftp = new FTPClient();
        String host = Config.sys_affix_ftp_addr;
        int port = Integer.parseInt(Config.sys_affix_ftp_port);
        String username = Config.sys_affix_ftp_username;
        String password = Config.sys_affix_ftp_password;
        try {
            ftp.connect(host, port);
            ftp.login(username, password);
            ftp.enterLocalPassiveMode();

            // 看返回值的code，为2开头的是成功
            int reply = ftp.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftp.disconnect();
                return flag;
            }
            ftp.changeWorkingDirectory("/");
            if (!StringUtils.isBlank(url) && !url.equals("/")) {
                ftp.changeWorkingDirectory(url);
            }

            FTPFile[] files = ftp.listFiles();
            for (FTPFile ff : files) {
            	// Matching is by substring, so every entry whose name contains namePre is deleted,
            	// for example both "a.png" and "x_a.png". Individual delete results are not
            	// checked.
            	if (ff.getName().contains(namePre)) {
                    ftp.deleteFile(ff.getName());
                }
            }
            ftp.logout();
            // True means the listing and deletions ran through to logout, even when no entry
            // matched.
            flag = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
        	try {
            	if (ftp.isConnected()) {
                    ftp.disconnect();
                }
			} catch (Exception e) {
			}
        	
        }
        return flag;
    }
    
  
    /**
     * 参数：
     * path 起始路径
     * directoryName 要删除的目录名称
     */
    public static boolean deleteFileDirectory(String path, String directoryName) {
    	boolean result = false;
        FTPClient ftp = new FTPClient();
    	String host = Config.sys_affix_ftp_addr;
        int port = Integer.parseInt(Config.sys_affix_ftp_port);
        String userName = Config.sys_affix_ftp_username;
        String password = Config.sys_affix_ftp_password;
        try {
            // 连接服务器
            ftp.connect(host, port);
            ftp.login(userName, password);
            // 连接返回的结果
            int reply = ftp.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftp.disconnect();
                return result;
            }
            // Unlike uploadFile, this path neither checks FtpServer.server() nor enters passive
            // mode before handing the open client to the recursive search.
            result = deleteFile(path, ftp, directoryName);
            ftp.logout();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
            	if (ftp.isConnected()) {
                    ftp.disconnect();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }
    /**
     * 具体删除
     * @throws IOException 
     */
    public static boolean deleteFile(String path, FTPClient ftp, String directoryName) throws IOException {
		// Searches depth-first from path for an entry whose name equals directoryName, ignoring
		// case, and removes it with everything below it. path must end with a slash because child
		// paths are built by concatenation: "/a/" plus "b" gives "/a/b/". A match stops the loop
		// at that level. Otherwise non-file entries other than . and .. are searched, and the OR
		// keeps any earlier true.
		boolean result = false;
    	ftp.changeWorkingDirectory(path);
        FTPFile[] files = ftp.listFiles();
        if (files.length==0) {
        	result = false;
        }
        for (FTPFile file : files) {
        	if (file.getName().equalsIgnoreCase(directoryName)) {
        		result = removeDirectoryALLFile(path+file.getName()+"/", ftp);
                break;
        	} 
        	if(!file.isFile() && !".".equals(file.getName()) && !"..".equals(file.getName())) {
        		result = deleteFile(path +  file.getName() + "/", ftp, directoryName) || result;
        	}
        }
		return result;
	}
    
    /**
     * 根据路径删除指定文件夹下所有目录文件
     * @param pathName
     * @param ftp
     * @return
     */
    public static boolean removeDirectoryALLFile(String pathName, FTPClient ftp){
        // Deletes the files in pathName and recurses into its subdirectories, then removes
        // pathName itself and returns that final result. Failed file deletions are only logged,
        // and an IOException is logged and yields false.
        boolean result = false;
        FTPFile[] fs;
        try {
            fs = ftp.listFiles(pathName);
            if (null != fs && fs.length>0) {
                for (FTPFile ff : fs) {
                    if (ff.isDirectory()) {
                        removeDirectoryALLFile(pathName + "/" + ff.getName(), ftp);
                        // After a subdirectory is processed, removal of pathName is also attempted
                        // here. That result is discarded; only the attempt after the loop counts.
                        ftp.changeWorkingDirectory(pathName.substring(0, pathName.lastIndexOf("/")));
                        ftp.removeDirectory(pathName);
                    } else {
                        if (!ftp.deleteFile(pathName + "/" + ff.getName())) {
                        	log.error("删除指定文件"+ pathName + "/" + ff.getName() + "失败!");
                        }
                    }
                }
            }
            // The working directory moves to the text of pathName before its last slash, and then
            // pathName is removed.
            ftp.changeWorkingDirectory(pathName.substring(0, pathName.lastIndexOf("/")));
            result = ftp.removeDirectory(pathName);
        } catch (IOException e) {
            log.error("删除指定文件夹"+ pathName + "失败："+e);
            e.printStackTrace();
        }
        return result;
    }
    
    
    /**
     * 获取路径path下的所有文件的路径
     * @param path
     */
    public static List<String> arFiles = Lists.newArrayList();  
    /**
     * The method is synchronized because every call clears and refills the shared arFiles list.
     * The list is copied on return so later calls cannot change a returned result. On a failed
     * login or an IOException, the copy holds whatever was gathered so far, possibly nothing.
     */
    public static synchronized List<String> getAllFiles(String path){
	    arFiles.clear();
	    FTPClient ftp = new FTPClient();
	    String host = Config.sys_affix_ftp_addr;
        int port = Integer.parseInt(Config.sys_affix_ftp_port);
        String userName = Config.sys_affix_ftp_username;
        String password = Config.sys_affix_ftp_password;
        try {
        	// 连接服务器
            ftp.connect(host, port);
            ftp.login(userName, password);
            // 连接返回的结果
            int reply = ftp.getReplyCode();
        	if (!FTPReply.isPositiveCompletion(reply)) {
                ftp.disconnect();
            }else{
            	// 获取路径下的文件
            	ftp.changeWorkingDirectory(path);
            	// A trailing slash is added because getList only walks names that start and end
            	// with "/". path must therefore be absolute: "/docs" becomes "/docs/".
            	getList(path + "/", ftp);
                ftp.logout();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            try {
            	if (ftp.isConnected()) {
                    ftp.disconnect();
                }
			} catch (IOException e1) {
				e1.printStackTrace();
			}
        }
        return new ArrayList<>(arFiles);
	}
	
	//遍历目录
	public static void getList(String directoryName, FTPClient ftp) throws IOException {
		// A name that does not both start and end with "/" adds nothing, silently.
		if(directoryName.startsWith("/") && directoryName.endsWith("/")) {
			ftp.changeWorkingDirectory(directoryName);
        	FTPFile[] files = ftp.listFiles();  //得到路径下所有的文件
        	// Files are added as directoryName plus name, for example "/docs/a.txt".
        	// Subdirectories recurse with a trailing slash, skipping . and .. so the walk does not
        	// loop. Entries that are neither files nor directories are skipped.
        	for (FTPFile file : files) {
        		if(file.isFile()) {
        			arFiles.add(directoryName + file.getName());
        		}else if(file.isDirectory()) {
        			if(!".".equals(file.getName()) && !"..".equals(file.getName())) {
        				getList(directoryName + file.getName() + "/", ftp);
        			}
        		}else{
        			continue;
        		}
    		}
		}
	}
    
    
    /**
	 * 获取输入流，并保存到指定位置
	 */
	public static void inputStreamToFile(InputStream inputStream, File file)
	        throws IOException {
	    // Copies the stream in 1024-byte chunks, overwriting any existing file content. The output
	    // is closed automatically; closing inputStream is left to the caller.
	    try (OutputStream outputStream = new FileOutputStream(file)) {
	        byte[] bytes = new byte[1024];
	        int index = 0;
	        while ((index = inputStream.read(bytes)) != -1) {
	            outputStream.write(bytes, 0, index);
	        }
	    }
	}
    
    
}
