package com.tallera.co.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.tallera.co.FtpSupport;
import com.tallera.co.PlatformSupport;
import com.tallera.co.br.file.zipFile;
import com.tallera.co.core.Config;
import com.tallera.co.core.intf.RespData;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.file.api.FileApi;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.filesystem.AbstractFileSystemEntry;

/** J15–J17: attachments, images and zip through FileApi against the platform stand-in (and a real FTP server). */
class FileTest {

    @BeforeEach
    void setUp() throws Exception {
        PlatformSupport.initCore();
    }

    private static ByteArrayInputStream text(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File f) throws Exception {
        return Files.readString(f.toPath());
    }

    /** uploads one file into folder 5; returns its id */
    private static String upload(KqcoAffix affix, String name, String content) {
        // Every upload goes into folder 5; a nonzero code fails the test with the reply text as
        // its message.
        RespData r = affix.addFile("5", name, text(content));
        assertEquals(0, r.getRespCode(), r.getRespString());
        return r.getResponse().get("id").asText();
    }

    @Test
    void attachmentsUploadListDownloadDeleteAndFolders() throws Exception {
        KqcoAffix affix = FileApi.getKqcoAffix("10.0.0.9", 3, 7);
        String id = upload(affix, "note.txt", "hello");
        // the session reaches the platform
        assertEquals("[10.0.0.9].[3.0.7.0.0.0.0.0].GetAffixPath(" + id + ")", send(affix.getFliePath(id)));
        // The url is relative to Config.sys_affix_path and keeps the uploaded name's .txt
        // extension.
        String path = affix.getFliePath(id).getResponse().get("url").asText();
        assertTrue(path.endsWith(".txt"));
        File local = new File(Config.sys_affix_path + path);
        assertEquals("hello", read(local));
        assertEquals("note.txt", affix.getList("5").getResponse().get("data").get(0).get("name").asText());
        assertEquals("hello", read(affix.getFile(id)));

        // Deleting removes the local file as well as the record, so getFile then returns null and
        // a second delete of the same id returns code 1.
        assertEquals(0, affix.delFile(id, null).getRespCode());
        assertFalse(local.exists());
        assertEquals(null, affix.getFile(id));
        assertEquals(1, affix.delFile(id, null).getRespCode());

        assertEquals("[10.0.0.9].[3.0.7.0.0.0.0.0].AddAffixFolder(5,docs)", send(affix.addFolder("5", "docs")));
        assertEquals("[10.0.0.9].[3.0.7.0.0.0.0.0].UpdAffixFolder(6,docs2)", send(affix.setFolder("6", "docs2")));
        assertEquals("[10.0.0.9].[3.0.7.0.0.0.0.0].DelAffixFolder(6)", send(affix.delFolder("6")));
        // An empty first argument is refused with code 1.
        assertEquals(1, affix.addFolder("", "x").getRespCode());
    }

    /**
     * Valid only for RespData values that are SwapData instances; request holds the exact text
     * that was sent.
     */
    private static String send(RespData r) {
        return ((SwapData) r).request;
    }

    @Test
    void attachmentsOnFtpAreDownloadedWhenTheLocalCopyIsGone() throws Exception {
        // While the fake server runs, an upload through FileApi.getKqcoAffix(7) lands on it as
        // well as locally, as the exists check below shows.
        FakeFtpServer ftp = FtpSupport.start();
        try {
            KqcoAffix affix = FileApi.getKqcoAffix(7);
            String id = upload(affix, "a.txt", "on ftp");
            String path = affix.getFliePath(id).getResponse().get("url").asText();
            // The file's FTP path is its url with a leading slash.
            assertTrue(ftp.getFileSystem().exists("/" + path));
            File local = new File(Config.sys_affix_path + path);
            // With the local copy deleted, getFile can only return the content by fetching it back
            // from the FTP server.
            assertTrue(local.delete());
            assertEquals("on ftp", read(affix.getFile(id)));

            assertEquals(0, affix.delFile(id, null).getRespCode());
            assertFalse(ftp.getFileSystem().exists("/" + path));
            assertFalse(local.exists());

            // a server that refuses the store (the day's folder made read-only) fails the upload
            String folder = ("/" + path).substring(0, path.lastIndexOf('/') + 1);
            ((AbstractFileSystemEntry) ftp.getFileSystem().getEntry(folder)).setPermissionsFromString("r-xr-xr-x");
            // With write permission removed from that directory, the store is refused and the
            // upload returns code 1.
            assertEquals(1, affix.addFile("5", "b.txt", text("refused")).getRespCode());
        } finally {
            FtpSupport.stop(ftp);
        }
    }

    @Test
    void imagesStoreReplaceGetDelete() throws Exception {
        KqcoImage image = FileApi.getKqcoImage("10.0.0.9", 4, 7);
        // The new id is taken from the getUuid reply text; the regex keeps the word characters of
        // its code field.
        String id = image.getUuid().getRespString().replaceAll(".*\"code\":\"(\\w+)\".*", "$1");
        assertEquals(0, image.setFile(id, "p.png", text("v1")).getRespCode());
        JsonNode first = image.getPath(id).getResponse();
        // images live on busi 0, whatever busi is given
        assertEquals("[10.0.0.9].[0.0.7.0.0.0.0.0].GetImagePath('" + id + "')", send(image.getPath(id)));
        assertEquals(0, image.setFile(id, "p2.png", text("v2")).getRespCode());
        // Storing a second file under the same id keeps the url, while the content becomes v2.
        assertEquals(first.get("url").asText(), image.getPath(id).getResponse().get("url").asText());
        File file = image.getFile(id);
        assertEquals("v2", read(file));

        assertEquals(0, image.delFile(id).getRespCode());
        assertFalse(file.exists());
        // After deletion, the path lookup still answers but with an empty url, and a second delete
        // returns code 1.
        assertEquals("", image.getPath(id).getResponse().get("url").asText());
        assertEquals(1, image.delFile(id).getRespCode());
    }

    @Test
    void zipTwoAttachmentsIntoOneArchive() throws Exception {
        KqcoAffix affix = FileApi.getKqcoAffix(7);
        // a and b are the stored urls, relative to Config.sys_affix_path, which is where getZip
        // reads them from.
        String a = affix.getFliePath(upload(affix, "a.txt", "AAA")).getResponse().get("url").asText();
        String b = affix.getFliePath(upload(affix, "b.txt", "BB")).getResponse().get("url").asText();
        // Entries follow array order, and each is named by the matching element of the second
        // array; the result is a path relative to Config.sys_affix_path, under temp.
        String zip = zipFile.getZip(new String[] {a, b}, new String[] {"one.txt", "two.txt"}, "pack");
        assertEquals("temp" + File.separator + "pack.zip", zip);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(Config.sys_affix_path + zip))) {
            ZipEntry e = in.getNextEntry();
            assertEquals("one.txt", e.getName());
            assertEquals("AAA", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals("two.txt", in.getNextEntry().getName());
            assertEquals("BB", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // a later archive without a name is named by date, not after the previous one
        assertEquals("temp" + File.separator + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".zip",
                zipFile.getZip(new String[] {a}, new String[] {"one.txt"}));
    }
}
