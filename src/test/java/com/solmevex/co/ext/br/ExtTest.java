/*
 * Tests the file and database extension classes. Macro files are listed and deleted both on local
 * disk, under a temporary root set through PropsUtils, and on an in-memory FTP server from
 * FtpSupport. The local test also checks that a path escaping the root lists nothing. A DBImpl
 * with a set session should produce query and SQL requests whose JSON reply echoes the function
 * name, parameter string, client and state.
 */
package com.solmevex.co.ext.br;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solmevex.co.ext.br.db.DBImpl;
import com.solmevex.co.ext.br.file.FileImpl;
import com.solmevex.co.ext.config.PropsUtils;
import com.tallera.co.FtpSupport;
import com.tallera.co.PlatformSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.filesystem.FileEntry;

/** J17 (macro files, local and FTP) and J18 (queries and SQL) of 001_br. */
class ExtTest {

    @Test
    void macroFilesListedAndDeletedLocally() throws Exception {
        PlatformSupport.initCore();
        File base = Files.createTempDirectory("macro").toFile();
        // The trailing separator makes the temp directory the root for relative macro paths such
        // as "m1".
        new PropsUtils().setLocalUrl(base.getPath() + File.separator);
        new File(base, "m1/sub").mkdirs();
        Files.writeString(new File(base, "m1/a.js").toPath(), "a");
        Files.writeString(new File(base, "m1/sub/b.js").toPath(), "b");

        FileImpl files = new FileImpl();
        // Counts files recursively: a.js plus sub/b.js.
        assertEquals(2, files.getMacroFile("m1").size());
        // A path climbing above the root lists nothing.
        assertEquals(0, files.getMacroFile("../..").size());
        assertTrue(files.delMacroFile("m1"));
        assertEquals(0, files.getMacroFile("m1").size());
        // the folder goes with its files
        assertFalse(new File(base, "m1").exists());
    }

    @Test
    void macroFilesListedAndDeletedOnFtp() {
        // Switches Config to FTP mode; the finally block must switch it back for later tests.
        FakeFtpServer ftp = FtpSupport.start();
        try {
            ftp.getFileSystem().add(new FileEntry("/mac/m1/a.js", "a"));
            ftp.getFileSystem().add(new FileEntry("/mac/m1/sub/b.js", "b"));
            ftp.getFileSystem().add(new FileEntry("/mac/m2/c.js", "c"));
            FileImpl files = new FileImpl();
            assertEquals(List.of("/mac/m2/c.js"), files.getMacroFile("/mac/m2"));
            // a second listing holds only its own folder's files
            assertEquals(List.of("/mac/m1/a.js", "/mac/m1/sub/b.js"), files.getMacroFile("/mac/m1"));
            assertTrue(files.delMacroFile("/mac/m1"));
            assertFalse(ftp.getFileSystem().exists("/mac/m1"));
            assertTrue(ftp.getFileSystem().exists("/mac/m2/c.js"));
        } finally {
            FtpSupport.stop(ftp);
        }
    }

    @Test
    void queriesAndSqlReturnThePlatformsReply() throws Exception {
        PlatformSupport.initCore();
        DBImpl db = new DBImpl();
        // The third argument, 7, shows up as the third field of the state string checked below.
        db.setSession("10.0.0.3", 0, 7, 0);
        JsonNode q = new ObjectMapper().readTree(db.queryData("C1", "a,b", "p1", 10, 0));
        assertEquals("QueryData", q.get("func").asText());
        // Table and field lists are quoted in brackets, the other arguments are in parentheses,
        // and the trailing 0 appears as empty parentheses.
        assertEquals("['C1'],['a,b'](p1)(10)()", q.get("parm").asText());
        assertEquals("10.0.0.3", q.get("client").asText());
        assertEquals("0.0.7.0.0.0.0.0", q.get("state").asText());
        JsonNode x = new ObjectMapper().readTree(db.executeSql("update t set a=1"));
        assertEquals("SqlExecute", x.get("func").asText());
        assertEquals("(update t set a=1)", x.get("parm").asText());
    }
}
