/*
 * Starts an in-memory FTP server with one account whose home is the root directory. It points
 * Config's static FTP settings at that server. stop shuts the server down and turns FTP mode off
 * again. Because the settings are global, each start must be paired with stop, usually in a
 * finally block.
 */
package com.tallera.co;

import com.tallera.co.core.Config;

import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileSystem;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * Test helper: a real FTP server (MockFtpServer's FakeFtpServer) on 127.0.0.1, user co/co, home "/",
 * and the FTP settings of Config pointed at it (props.ftp.switch=1).
 */
public class FtpSupport {

    public static FakeFtpServer start() {
        FakeFtpServer server = new FakeFtpServer();
        // Port 0 lets the system choose a free port; the real one is read back after start.
        server.setServerControlPort(0);
        server.addUserAccount(new UserAccount("co", "co", "/"));
        FileSystem fs = new UnixFakeFileSystem();
        // The root directory must exist, or logging in to the home "/" fails.
        fs.add(new DirectoryEntry("/"));
        server.setFileSystem(fs);
        server.start();
        // "1" turns on FTP mode, so attachment and file code goes to this server instead of local
        // disk.
        Config.sys_affix_ftp = "1";
        Config.sys_affix_ftp_addr = "127.0.0.1";
        Config.sys_affix_ftp_port = String.valueOf(server.getServerControlPort());
        Config.sys_affix_ftp_username = "co";
        Config.sys_affix_ftp_password = "co";
        return server;
    }

    public static void stop(FakeFtpServer server) {
        server.stop();
        // Only the mode switch is reset; address, port and credentials stay set until the next
        // start.
        Config.sys_affix_ftp = "0";
    }
}
