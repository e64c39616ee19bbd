/*
 * Runs one FTP upload, download or delete per call. Each method takes a client from
 * FtpDeal.getFtpClient, treats null as failure, switches to binary mode where file contents move,
 * and in finally logs out and disconnects, so no connection is kept between calls.
 */
package com.tallera.co.utils.ftp;

import com.tallera.co.core.log.LogsOut;
import com.tallera.co.utils.FtpDeal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * 通过 FtpDeal 取得的客户端完成一次上传、下载或删除，结束后断开连接
 */
public class FtpClientTemplate {

    /**
     * 上传本地文件到 FTP 目录 remotePath（逐级创建），文件名不变
     */
    public boolean uploadFile(String remotePath, String localPath) throws Exception {
        FTPClient ftp = FtpDeal.getFtpClient();
        if (ftp == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(localPath)) {
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            // Walks remotePath one segment at a time from the client's current directory, creating
            // each missing one; e.g. a/b/ becomes cd a, then cd b, with empty segments from
            // leading or doubled slashes skipped.
            for (String dir : remotePath.split("/")) {
                if (dir.isEmpty()) {
                    continue;
                }
                if (!ftp.changeWorkingDirectory(dir)) {
                    ftp.makeDirectory(dir);
                    ftp.changeWorkingDirectory(dir);
                }
            }
            return ftp.storeFile(new File(localPath).getName(), in);
        } finally {
            close(ftp);
        }
    }

    /**
     * 下载 FTP 目录 remotePath 下的 fileName 到 localPath，失败返回 null
     */
    public File downloadFile(String remotePath, String fileName, String localPath) throws Exception {
        FTPClient ftp = FtpDeal.getFtpClient();
        if (ftp == null) {
            return null;
        }
        File file = new File(localPath);
        try {
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            boolean ok;
            // The stream is closed before the result is checked, so the local file can be deleted
            // on failure.
            try (OutputStream out = new FileOutputStream(file)) {
                ok = ftp.retrieveFile(remotePath + "/" + fileName, out);
            }
            // A failed retrieve deletes the empty or partial local file, so a later exists() check
            // does not treat it as downloaded.
            if (!ok) {
                LogsOut.error("FTP下载失败：" + remotePath + "/" + fileName);
                file.delete();
                return null;
            }
            return file;
        } finally {
            close(ftp);
        }
    }

    public boolean deleteFile(String remotePath, String fileName) throws Exception {
        FTPClient ftp = FtpDeal.getFtpClient();
        if (ftp == null) {
            return false;
        }
        try {
            return ftp.deleteFile(remotePath + "/" + fileName);
        } finally {
            close(ftp);
        }
    }

    private void close(FTPClient ftp) {
        try {
            // Close errors are only logged, so they never replace the operation's result or
            // exception.
            ftp.logout();
            ftp.disconnect();
        } catch (Exception e) {
            LogsOut.error("关闭FTP连接失败：" + e.getMessage());
        }
    }
}
