/*
 * Uploads, downloads and deletes files on the FTP server named in Config. Each public entry
 * returns early when FtpServer.server() reports FTP off. Otherwise it splits the path into
 * directory and file name and, when Config.sys_affix_ftp is "1", hands the work to
 * FtpClientTemplate. Any other enabled value uses the direct-client methods, which open a fresh
 * connection through FtpDeal.getFtpClient, move into the directory, act, and disconnect in
 * finally. The static ftpPath is shared by changeWorkingDir, downloadFile1 and deleteFile1.
 */
package com.tallera.co.utils;

import com.tallera.co.core.Config;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.utils.ftp.FtpClientTemplate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.io.CopyStreamAdapter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FtpUtil {
    private static final Logger log = LoggerFactory.getLogger(FtpUtil.class);
    /**
     * changeWorkingDir compares this against the requested directory and skips the directory
     * change when they are equal; this class only ever assigns it null.
     */
    public static String ftpPath = null;

    /**
     * Description: 向FTP服务器上传文件
     *
     * @param url  上传到FTP服务器上的文件路径
     * @param file 本地文件
     * @return true：成功 false：失败
     * @throws Exception
     */
    public static boolean uploadFile(String url, File file) throws Exception {

        // With FTP turned off nothing is uploaded, yet true is returned, so callers see success.
        if (FtpServer.server() == false) {
            return true;
        }

        if (Config.sys_affix_ftp.equals("1")) {
            String remotePath = url.replace("\\", "/");
            // Only the directory part goes to the template; for example, "a\\b\\c.pdf" becomes
            // "a/b", and the template gets the local file path rather than a stream.
            remotePath = remotePath.substring(0, remotePath.lastIndexOf("/"));
            String filepath = file.getPath();

            FtpClientTemplate tmp = new FtpClientTemplate();
            return tmp.uploadFile(remotePath, filepath);

        } else {
            // The direct path gets the full url so it can take the file name from it itself.
            return uploadFile1(url, file);
        }
    }

    /**
     * Description: 直接使用FTP客户端向FTP服务器上传文件
     *
     * @param url  上传到FTP服务器上的文件路径
     * @param file 本地文件
     * @return true：成功 false：失败
     * @throws Exception
     */
    public static boolean uploadFile1(String url, File file) throws Exception {

        // Repeats the enabled check because this method is public and can be called directly.
        if (FtpServer.server() == false) {
            return true;
        }
        boolean result = false;
        FTPClient ftp = null;
        InputStream input = null;

        try {
            ftp = FtpDeal.getFtpClient();
            if (ftp == null) {
                return false;
            }
            input = new FileInputStream(file);
            String path = "";
            // Where File.separator is "/", "a\\b\\c.txt" becomes "a/b/c.txt", giving path "a/b"
            // and filename "c.txt". A url without a separator leaves path empty, so the file is
            // stored in the login directory.
            url = url.replace("\\", File.separator);

            if (url.lastIndexOf(File.separator) != -1) {// 取文件所在目录
                path = url.substring(0, url.lastIndexOf(File.separator));
            }

            String filename = url.substring(url.lastIndexOf(File.separator) + 1);

            LogsOut.info("FTP上传文件路径：" + path);

            if (!StringUtils.isBlank(path) && !path.equals(File.separator)) {
                // 先按双写的分隔符拆分，拆不开再按单个分隔符拆分
                String[] realPath = path.split(File.separator + File.separator);
                log.debug("====================realPath.length   1  ==================" + realPath.length);
                if (realPath.length == 1) {
                    // For example, with "/" as separator, "a/b" does not split on "//", so it is
                    // split on the quoted separator into "a" and "b".
                    realPath = path.split(Pattern.quote(File.separator));
                    log.debug("====================realPath.length  2  ==================" + realPath.length);
                }

                // Each segment is entered relative to the previous one and created when it is
                // missing. A failed create is logged and ends the upload as false.
                for (int i = 0; i < realPath.length; i++) {

                    boolean changeWorkingDirectoryFlag = ftp.changeWorkingDirectory(realPath[i]);
                    if (!changeWorkingDirectoryFlag) {
                        log.debug("==========目录不存在，创建目录===========" + realPath[i]);
                        boolean makeDirectoryFlag = ftp.makeDirectory(realPath[i]);
                        if (makeDirectoryFlag) {
                            ftp.changeWorkingDirectory(realPath[i]);
                        } else {
                            log.error("===========创建目录失败==============" + realPath[i] + "\t\t===========\t\t"
                                    + ftp.getReplyString());
                            return false;
                        }
                    }
                }
            }
            // Binary mode sends the bytes as they are; ASCII mode may rewrite line endings.
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            // The GBK bytes of the name are re-read as ISO-8859-1, one char per byte, so a client
            // whose control encoding is ISO-8859-1 sends the name as its GBK byte sequence.
            boolean stored = ftp.storeFile(new String(filename.getBytes("GBK"), "iso-8859-1"), input);
            log.debug("===========ftp上传文件 结果==============" + ftp.getReplyString());
            input.close();
            ftp.logout();
            // result takes the boolean outcome of storeFile.
            result = stored;
        } catch (FileNotFoundException e) {
            // A missing local file is only printed, and the method returns false.
            e.printStackTrace();
        } catch (IOException e) {
            LogsOut.error("FTP上传文件失败：" + e.getMessage());
            // IO failures are logged and rethrown with only the message, after finally has
            // disconnected.
            throw new IOException(e.getMessage());
        } catch (Exception e) {
            // Any other exception is printed, and false is returned.
            e.printStackTrace();
        } finally {
            // Closing again here covers every early return and exception; closeQuietly ignores a
            // stream that is already closed.
            IOUtils.closeQuietly(input);

            if (ftp != null && ftp.isConnected()) {
                try {
                    ftp.disconnect();
                } catch (Exception ioe) {
                }
            }
        }
        return result;
    }

    /**
     * Description: 从FTP服务器下载文件
     *
     * @param url       文件在FTP服务器上的路径
     * @param localPath 下载后保存到本地的路径
     * @return 本地文件，未启用FTP时返回 null
     * @throws Exception
     */
    public static File downloadFile(String url, String localPath) throws Exception {
        File localFile = null;

        // With FTP off no download happens, and null is returned.
        if (FtpServer.server()) {
            String remotePath = url.replace("\\", "/");

            // e.g. "a\\b\\c.pdf" gives fileName "c.pdf" and remotePath "a/b"; a path without any
            // slash gives an empty remotePath.
            String fileName = remotePath.substring(remotePath.lastIndexOf("/") + 1, remotePath.length());
            // A path without a slash yields an empty directory.
            remotePath = remotePath.lastIndexOf("/") == -1 ? "" : remotePath.substring(0, remotePath.lastIndexOf("/"));

            if (Config.sys_affix_ftp.equals("1")) {
                FtpClientTemplate tmp = new FtpClientTemplate();
                return tmp.downloadFile(remotePath, fileName, localPath);

            } else {
                return downloadFile1(remotePath, fileName, localPath);
            }
        }
        return localFile;

    }

    /**
     * Description: 直接使用FTP客户端下载FTP服务器上的文件，失败时最多重试3次
     *
     * @param remotePath FTP服务器上的目录
     * @param fileName   下载文件在服务器上的文件名
     * @param localPath  下载后保存到本地的路径
     * @return
     * @throws Exception
     */
    public static File downloadFile1(String remotePath, String fileName, String localPath) throws Exception {
        boolean isFtp = false;
        FTPClient ftpClient = null;
        File callbackFile = null;
        OutputStream outputStream = null;

        try {
            isFtp = FtpServer.server();
            if (isFtp) {
                // Each call opens its own connection, so ftpPath is the only state shared between
                // calls.
                ftpClient = FtpDeal.getFtpClient();
                if (ftpClient == null) {
                    return null;
                }

                // Moves into remotePath, creating it if absent, before the listing below.
                changeWorkingDir(remotePath, ftpClient);
                FTPFile[] ftpFiles = ftpClient.listFiles();

                for (final FTPFile file2 : ftpFiles) {
                    // Names match case-insensitively, and retrieveFile uses the server's own
                    // spelling, so a request for "A.PDF" fetches "a.pdf".
                    if (fileName.equalsIgnoreCase(file2.getName())) {
                        final File localFile = new File(localPath);
                        // Set as soon as a name matches; when every attempt fails the partial
                        // local file is deleted and the result cleared.
                        callbackFile = new File(localPath);
                        // Creating missing parent folders lets FileOutputStream open the local
                        // path.
                        if (!localFile.getParentFile().exists()) {
                            localFile.getParentFile().mkdirs();
                        }
                        boolean success = false;
                        // Allows up to three attempts; each reopens the local file, which
                        // truncates whatever a failed attempt wrote.
                        for (int i = 0; i < 3; i++) {

                            // A one-element array works as a mutable counter the anonymous
                            // listener can update, because captured locals must be effectively
                            // final.
                            final int[] temp = new int[1];
                            temp[0] = 0;
                            ftpClient.setCopyStreamListener(new CopyStreamAdapter() {
                                @Override
                                public void bytesTransferred(long totalBytesTransferred, int bytesTransferred,
                                                             long streamSize) {
                                    // For example, with a 2000-byte file, 500 bytes transferred
                                    // gives 25; a line is logged only when the percent rises above
                                    // the last one logged.
                                    int percent = (int) (totalBytesTransferred * 100 / file2.getSize());
                                    if (temp[0] < percent) {
                                        temp[0] = percent;
                                        log.debug("  ↓↓ 下载进度    " + percent + "     " + localFile.getAbsolutePath());
                                    }
                                }
                            });
                            // The previous attempt's stream is closed before a new one is opened
                            // on the same file.
                            IOUtils.closeQuietly(outputStream);
                            outputStream = new FileOutputStream(localFile);

                            success = ftpClient.retrieveFile(file2.getName(), outputStream);
                            outputStream.flush();
                            if (success) {

                                log.debug("文件下载成功! " + localFile.getName());
                                // Returning here skips logout, but finally still closes the stream
                                // and disconnects.
                                return localFile;

                            } else {
                                log.error("文件下载失败" + localFile.getName() + "  重试 " + i);
                            }
                        }
                        log.error("文件下载多次仍失败" + localFile.getName());
                        IOUtils.closeQuietly(outputStream);
                        // After three failures the partial file is deleted, and the loop moves on
                        // to any further listed entries.
                        localFile.delete();
                        callbackFile = null;
                    }
                    // Runs once per listed entry, so any non-empty listing clears the cached
                    // directory.
                    ftpPath = null;
                }

                // Reached when no entry was downloaded, so the result is null.
                ftpClient.logout();
            }
        } catch (IOException e) {
            // An IO failure after a match removes the partial local file so that null is returned;
            // the exception is logged, not rethrown.
            if (callbackFile != null) {
                IOUtils.closeQuietly(outputStream);
                callbackFile.delete();
                callbackFile = null;
            }
            LogsOut.error("FTP下载文件失败：" + e.getMessage());
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(outputStream);
            if (ftpClient != null && ftpClient.isConnected()) {
                try {
                    ftpClient.disconnect();
                } catch (IOException io) {
                }
            }
        }
        return callbackFile;
    }

    /**
     * Description: 切换FTP工作目录，目录不存在时逐级创建
     *
     * @param remotePath
     * @param ftpClient
     * @throws IOException
     */
    private static boolean changeWorkingDir(String remotePath, FTPClient ftpClient) throws IOException {

        // A null ftpPath or a different directory forces the change; otherwise the client is
        // assumed to be there already.
        if (ftpPath == null || !ftpPath.equals(remotePath)) {
            boolean flag = ftpClient.changeWorkingDirectory(remotePath);

            if (!flag) {
                log.error("========ftp  切换FTP目录失败====     " + remotePath + "  ========ftp 错误日志    ======= "
                        + ftpClient.getReplyString());
                // The fallback walks the path from the root: "a/b" gives "/a" then "/a/b", each
                // entered or created in turn, and empty segments from doubled or edge slashes are
                // skipped.
                String[] dirs = remotePath.split("/");// 按/分割
                String tempPath = "";
                for (String dir : dirs) {

                    if (null != dir && !"".equals(dir)) {
                        tempPath += "/" + dir;
                        if (!ftpClient.changeWorkingDirectory(tempPath)) {

                            if (ftpClient.makeDirectory(tempPath)) {

                                ftpClient.changeWorkingDirectory(tempPath);
                            } else {
                                log.error("==========FTP创建文件夹失败=======  " + tempPath
                                        + "  ========ftp 错误日志    ======= " + ftpClient.getReplyString());
                                // Stops at the first directory that can be neither entered nor
                                // created; directories made before it remain.
                                return false;
                            }
                        }
                    }
                }
            }

        }
        return true;
    }

    /**
     * Returns true without deleting anything when FTP is off.
     */
    public static boolean deleteFile(String filePath) throws Exception {
        if (FtpServer.server() == false) {
            return true;
        }
        // A filePath without a slash or backslash gives an empty remotePath.
        String remotePath = filePath.replace("\\", "/");
        String fileName = remotePath.substring(remotePath.lastIndexOf("/") + 1, remotePath.length());

        remotePath = remotePath.lastIndexOf("/") == -1 ? "" : remotePath.substring(0, remotePath.lastIndexOf("/"));

        // Mode "1" deletes through FtpClientTemplate; other enabled values use the direct client.
        if (Config.sys_affix_ftp.equals("1")) {
            FtpClientTemplate tmp = new FtpClientTemplate();

            return tmp.deleteFile(remotePath, fileName);
        } else {
            return deleteFile1(remotePath, fileName);

        }

    }

    /**
     * 删除FTP服务器上的文件，失败时最多重试3次
     *
     * @param remotePath
     * @param fileName
     * @throws Exception
     */
    public static boolean deleteFile1(String remotePath, String fileName) throws Exception {

        FTPClient ftpClient = null;
        try {
            ftpClient = FtpDeal.getFtpClient();
            if (ftpClient == null) {
                return false;
            }

            // A directory that can't be reached or created ends the delete as false.
            if (!changeWorkingDir(remotePath, ftpClient)) {
                return false;
            }
            FTPFile[] ftpFiles = ftpClient.listFiles();
            // Stays true only when no listed name matches fileName case-insensitively.
            boolean flag = true;
            for (FTPFile file : ftpFiles) {
                if (fileName.equalsIgnoreCase(file.getName())) {
                    flag = false;
                    for (int i = 0; i < 3; i++) {
                        // Deletes by the requested name, not by the server's spelling of it.
                        boolean success = ftpClient.deleteFile(fileName);
                        if (success) {
                            log.debug("文件删除成功! " + fileName);// 删除成功后，退出循环
                            return true;
                        } else {
                            log.error("文件删除失败" + fileName + "  重试 " + i);
                        }
                    }
                    // After three failed tries the loop goes on with the remaining entries.
                    log.error("文件删除多次仍失败" + fileName);
                }
            }

            if (flag) {
                // Clearing the cache makes the next changeWorkingDir call enter the directory
                // again.
                ftpPath = null;
                log.error("====ftp删除    没有匹配上文件====" + remotePath + File.separator + fileName);
            }

            ftpClient.logout();
        } catch (IOException e) {
            // IO errors are logged and end in false rather than being rethrown.
            LogsOut.error("FTP删除文件失败：" + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (ftpClient.isConnected()) {
                    ftpClient.disconnect();
                }
            } catch (Exception io) {

            }
        }
        // Every path except a successful delete ends here with false, including the no-match and
        // repeated-failure cases.
        return false;
    }
}
