package com.tallera.co.user;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.tallera.co.FtpSupport;
import com.tallera.co.PlatformSupport;
import com.tallera.co.core.Config;
import com.tallera.co.core.intf.RespData;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.intf.UserInfo;
import com.tallera.co.user.api.UserApi;
import com.tallera.co.utils.FileUtil;
import com.tallera.co.utils.KqcoBase64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mockftpserver.fake.FakeFtpServer;

/** J4–J11 through UserApi against the platform stand-in (users and values kept by stubs/platform UserState). */
class UserApiTest {

    /**
     * Request prefix for admin(). As j5 and j6 show, the first field of the second bracket is the
     * busi (0 here) and the third is the user id (900 here).
     */
    private static final String P = "[127.0.0.1].[0.0.900.0.0.0.0.0].";
    /**
     * Arbitrary photo content; tests compare the stored file with it byte for byte.
     */
    private static final byte[] PHOTO = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    @BeforeAll
    static void init() throws Exception {
        PlatformSupport.initCore();
    }

    private static KqcoUser admin() {
        return UserApi.getKqcoUser("127.0.0.1", 0, 900, 0);
    }

    /**
     * Adds the user without a photo and returns the new id from the reply's "id" field.
     */
    private static int addUser(String name, String pswd) {
        return admin().addUser(name, "alias", pswd, "auth", "note", "phone", "mail", "2030-01-01", null)
                .getResponse().get("id").asInt();
    }

    /**
     * Works only when the reply is a SwapData, because the request text is read from that class.
     */
    private static void check(String request, RespData r) {
        assertEquals(request, ((SwapData) r).request);
    }

    @Test
    void j4LoginCheckPasswordUserInfoAndTime() {
        int id = addUser("bob4", "pw");
        KqcoUser user = admin();
        // A wrong password answers 4103 both as the response code and as "er" in the body.
        RespData wrong = user.login("bob4", "bad", "10.0.0.9");
        assertEquals(4103, wrong.getRespCode());
        assertEquals(4103, wrong.getResponse().get("er").asInt());
        RespData ok = user.login("bob4", "pw", "10.0.0.9");
        assertEquals(0, ok.getRespCode());
        check("[10.0.0.9].[0.0.900.0.0.0.0.0].Login('bob4','pw')", ok);
        // Calls after login keep that address.
        check("[10.0.0.9].[0.0.900.0.0.0.0.0].GetCurTime()", user.getTime());
        // the user kept by login, asked for anew
        RespData info = user.getInfo();
        check("[10.0.0.9].[0.0.900.0.0.0.0.0].GetUserInfo(" + id + ")", info);
        assertEquals("bob4", info.getResponse().get("name").asText());

        assertEquals(0, user.chkUserLogin("bob4", "pw").getRespCode());
        assertEquals(4103, user.chkUserLogin("bob4", "nope").getRespCode());
        assertEquals("bob4", admin().getInfo(id).getResponse().get("name").asText());
        assertEquals(id, admin().getInfo("bob4").getResponse().get("id").asInt());
        // getInfoByUserName puts the user id in m_nCode.
        assertEquals(id, admin().getInfoByUserName("bob4").m_nCode);
        // The static lookup needs the session's SwapData to send its request.
        assertEquals(id, UserImpl.getUserIdByName(((UserImpl) admin()).getSwapData(), "bob4"));

        // a quote in the name or password is doubled, so such a user is added and logs in
        addUser("o'neil4", "it's");
        RespData quoted = user.login("o'neil4", "it's", "10.0.0.9");
        check("[10.0.0.9].[0.0.900.0.0.0.0.0].Login('o''neil4','it''s')", quoted);
        assertEquals(0, quoted.getRespCode());
    }

    @Test
    void j5MenusFavouritesLayoutConfigAndAuth() {
        KqcoUser user = admin();
        check(P + "GetUserNavi(0)", user.getNavi());
        check(P + "GetUserNaviByName('home')", user.getNaviByName("home"));
        // The value is encoded with KqcoBase64 before it goes into SetValue, so getFavoNavi must
        // be decoded to give back "1,2,3".
        check(P + "SetValue('favo_navi')(" + KqcoBase64.encrypt("1,2,3") + ")", user.setFavoNavi("1,2,3"));
        assertEquals("1,2,3", KqcoBase64.decrypt(user.getFavoNavi().getResponse().get("val").asText()));
        check(P + "GetLayoutStyle()", user.getLayoutStyle());
        check(P + "OpenLayout['main']", user.openLayout("main"));
        check(P + "GetComponent['grid']", user.getComponent("grid"));
        // A null component name answers code 1.
        assertEquals(1, user.getComponent(null).getRespCode());

        // A value that contains a comma is kept whole, and putConfig then replaces it.
        assertTrue(user.setConfig("theme", "dark,wide"));
        assertEquals("dark,wide", user.getConfig("theme").getResponse().get("val").asText());
        user.putConfig("theme", "light");
        assertEquals("light", user.getConfig("theme").getResponse().get("val").asText());
        check(P + "Chk_User_SetAuth(3)", user.getAuth(3));
        // the busi of the three-argument form reaches the request
        check("[127.0.0.1].[3.0.900.0.0.0.0.0].GetUserNavi(0)", UserApi.getKqcoUser("127.0.0.1", 3, 900).getNavi());
    }

    @Test
    void j6ChangePasswordInFourForms() {
        int id = addUser("erin6", "p0");
        KqcoUser user = admin();
        // sent as the given user, on a SwapData of its own: the session keeps its user and address
        RespData r = user.setPswd("p0", "p1", new UserInfo(id, "erin6"));
        // The user field becomes the given id instead of 900, and the id is also sent as the last
        // argument.
        check("[127.0.0.1].[0.0." + id + ".0.0.0.0.0].SetPswd('erin6','p0','p1','" + id + "')", r);
        assertEquals(0, r.getRespCode());
        // Each step uses the password set by the step before: p0→p1→p2→p3→p4.
        assertEquals(0, user.setPswd("p1", "p2", "erin6", String.valueOf(id)).getRespCode());
        // The three-argument form sends no id.
        check(P + "SetPswd('erin6','p2','p3')", user.setPswd("p2", "p3", "erin6"));
        // The two-argument form changes the session's own password through SetUserPswd, so the
        // session is built for user id.
        RespData own = UserApi.getKqcoUser("127.0.0.1", 0, id, 0).setPswd("p3", "p4");
        check("[127.0.0.1].[0.0." + id + ".0.0.0.0.0].SetUserPswd('p3','p4')", own);
        assertEquals(0, own.getRespCode());
        // p3 is no longer the password after the previous step, so this fails with 4103.
        assertEquals(4103, user.setPswd("p3", "p5", "erin6").getRespCode());
        assertEquals(0, user.chkUserLogin("erin6", "p4").getRespCode());
    }

    @Test
    void j7AddChangeDeleteUsersAndLists() throws Exception {
        KqcoUser user = UserApi.getKqcoUser("10.0.0.7", 0, 900, 0);
        String p = "[10.0.0.7].[0.0.900.0.0.0.0.0].";
        // The photo is stored while the user is added, and the reply carries both the user fields
        // and photoPath.
        RespData added = user.addUser("carol7", "Carol", "pw", "a", "n", "123", "c@x", "2030-12-31",
                new ByteArrayInputStream(PHOTO));
        // the reply joins the user (AddUser) and the stored photo
        assertEquals("Carol", added.getResponse().get("alias").asText());
        int id = added.getResponse().get("id").asInt();
        String photo = added.getResponse().get("photoPath").asText();
        assertTrue(photo.startsWith("avatar/"), photo);
        // FileUtil.assemble turns the relative photo path into the local file that holds the
        // bytes.
        assertArrayEquals(PHOTO, Files.readAllBytes(new File(FileUtil.assemble(photo)).toPath()));
        // the photo is the new user's, and the session keeps its own client ip
        assertEquals(photo, UserApi.getKqcoUser(id).getConfig("USERPIC").getResponse().get("val").asText());
        assertTrue(photo.startsWith("avatar/0_" + id + "_"), photo);

        // setUser also takes a new photo, which gets a fresh avatar/ path.
        RespData set = user.setUser(id, "Carol B", "a2", "n2", "456", "d@x", "2031-01-01", new ByteArrayInputStream(PHOTO));
        assertEquals(0, set.getRespCode());
        assertTrue(set.getResponse().get("photoPath").asText().startsWith("avatar/"));
        assertEquals("Carol B", user.getUser(id).getResponse().get("alias").asText());
        // Get_User sends the name without quotes.
        check(p + "Get_User(carol7)", user.getUser("carol7"));

        check(p + "DelUser('" + id + "')", user.delUserById(String.valueOf(id)));
        // After the delete, login for the removed user fails with 4103.
        assertEquals(4103, admin().login("carol7", "pw", "127.0.0.1").getRespCode());
        // addUsere adds a user without a photo argument.
        assertEquals(0, user.addUsere("dan7", "Dan", "pw", "a", "n", "1", "d@x", "2030-01-01").getRespCode());
        assertEquals(0, user.chkUserLogin("dan7", "pw").getRespCode());

        // Page "3" of size "10" becomes start row 21 = (3−1)×10+1, and the quote in the filter is
        // doubled.
        check(p + "GetUserList('o''ca',21,10)", user.getUserList("o'ca", "10", "3"));
        // An empty size and a null page fall back to start 1 and size 20.
        check(p + "GetUserList('ca',1,20)", user.getUserList("ca", "", null));
        // For getUserDict, page 3 of size 20 gives start (3−1)×20+1 = 41.
        check(p + "GetUserDict('o''ca',41,20)", user.getUserDict("o'ca", "20", "3"));
    }

    @Test
    void j8OrganisationsAndRoles() {
        KqcoUser u = admin();
        // addOrgn and setOrgn insert a 0 before the memo.
        check(P + "AddOrgn(1,'Sales','S','S01',0,'memo')", u.addOrgn(1, "Sales", "S", "S01", "memo"));
        check(P + "SetOrgn(5,'Sales','S','S02',0,'memo')", u.setOrgn(5, "Sales", "S", "S02", "memo"));
        check(P + "GetOrgn(5)", u.getOrgn(5));
        check(P + "DelOrgn(5)", u.delOrgn(5));
        // The two-string getOrgn sends GetOrgnTree, not GetOrgn, with its filter quoted and the
        // quote doubled.
        check(P + "GetOrgnTree(1,'Sal''s')", u.getOrgn("1", "Sal's"));
        check(P + "Get_Orgn_Tree(0,5)", u.getOrgnTree("0", "5"));
        check(P + "SetOrgnAddUser(5,'3,4')", u.addUserToOrgn(5, "3,4"));
        // The single int user id goes out as a quoted string.
        check(P + "SetOrgnDelUser(5,'3')", u.delUserFormOrgn(5, 3));
        check(P + "GetOrgnUser(5)", u.getOrgnUser("5"));
        check(P + "GetUserOrgn(3)", u.getUserOrgn("3"));
        check(P + "AddRole(0,2,'Clerk','memo')", u.addRole(0, "2", "Clerk", "memo"));
        check(P + "SetRole(0,6,'Clerk','memo')", u.setRole(0, "6", "Clerk", "memo"));
        check(P + "GetRole(0,6)", u.getRole(0, "6"));
        check(P + "DelRole(0,6)", u.delRole(0, "6"));
        check(P + "Get_Role_Tree(0,2,'Cl''s')", u.getRoleTree(0, "2", "Cl's"));
        check(P + "GetRoleTree(1,'Cl''s')", u.getRoleTree("1", "Cl's"));
        // getRoleUsers and getRoleUser differ only in the function name they send.
        check(P + "Get_Role_User(0,6,1,20)", u.getRoleUsers(0, "6", "1", "20"));
        check(P + "GetRoleUser(0,6,1,20)", u.getRoleUser(0, "6", "1", "20"));
        check(P + "SetRoleAddUser(0,6,'3')", u.addUserToRole(0, 6, "3"));
        check(P + "DelRoleDelUser(0,6,'3')", u.delUserFromRole(0, 6, "3"));
        check(P + "GetRoleList(0,'Cl''s')", u.getRoleList(0, "Cl's"));
    }

    @Test
    void j9CommonWordsAndDataModel() {
        KqcoUser w = UserApi.getKqcoCommonWords("127.0.0.1", 900);
        RespData added = w.addWord("3", "it's");
        check(P + "Add_CommWord(900,3,'it''s')", added);
        // The reply's "args" holds the arguments with the quote no longer doubled.
        assertEquals("it's", added.getResponse().get("args").get(2).asText());
        check(P + "Set_CommWord(900,5,'a''b')", w.upWord("5", "a'b"));
        check(P + "Mov_CommWord(900,5,4)", w.movWord("5", "4"));
        check(P + "Del_CommWord(5)", w.delWord("5"));
        check(P + "Get_CommWord(900,2)", w.getWord(2));
        check("[127.0.0.1].[3.0.900.0.0.0.0.0].Get_CommWord(900,2)",
                UserApi.getKqcoCommonWords("127.0.0.1", 3, 900).getWord(2));
        // setPhys appends the XML straight after the function name, without parentheses.
        check(P + "Set_Phys_Table<table name='t'/>", UserApi.getKqcoDataModel(900).setPhys("<table name='t'/>"));
        check("[127.0.0.1].[3.0.900.0.0.0.0.0].Set_Phys_Table<t/>",
                UserApi.getKqcoDataModel("127.0.0.1", 3, 900).setPhys("<t/>"));
    }

    @Test
    void j10AvatarLocalAndFtpReadBackAndReset() throws Exception {
        // Uses user 901, so the photo name carries that id.
        KqcoUser user = UserApi.getKqcoUser("127.0.0.1", 0, 901, 0);
        String path = user.setPhoto(new ByteArrayInputStream(PHOTO), "me.png").getResponse().get("photoPath").asText();
        // The stored name is avatar/0_<user>_<word characters> and keeps the .png extension of the
        // given name.
        assertTrue(path.matches("avatar/0_901_\\w+\\.png"), path);
        assertArrayEquals(PHOTO, Files.readAllBytes(user.getPhoto().toPath()));
        // After resetPhoto, getPhoto gives null.
        user.resetPhoto();
        assertNull(user.getPhoto());

        FakeFtpServer ftp = FtpSupport.start();
        try {
            path = user.setPhoto(new ByteArrayInputStream(PHOTO), "me.png").getResponse().get("photoPath").asText();
            // While the FTP server runs, the upload lands on its file system under "/" plus the
            // relative path.
            assertTrue(ftp.getFileSystem().exists("/" + path), path);
            // read back from the FTP server once the local copy is gone
            assertTrue(new File(FileUtil.assemble(path)).delete());
            assertArrayEquals(PHOTO, Files.readAllBytes(user.getPhoto().toPath()));
        } finally {
            FtpSupport.stop(ftp);
        }
        RespData none = user.setPhoto(null, "x.png");
        // A null stream answers code 1.
        assertEquals(1, none.getRespCode());
        // a local error after a successful call answers its own msg
        assertEquals("未发现文件", new ObjectMapper().readTree(none.getRespString()).path("msg").asText());
    }

    @Test
    void j11OtpPictureHoldsTheUsersOtpauthUri() throws Exception {
        // Static setting that the assert below shows as both the label prefix and the issuer in
        // the otpauth URI.
        Config.jotpDomain = "co.test";
        File png = admin().getOtp("dave");
        try {
            // The picture is written to FileUtil.getRealPath under the secret's name with a .png
            // extension.
            assertEquals(new File(FileUtil.getRealPath(), "MRQXMZI.png"), png);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(ImageIO.read(png))));
            assertEquals("otpauth://totp/co.test:dave?secret=MRQXMZI&issuer=co.test",
                    new MultiFormatReader().decode(bitmap).getText());
        } finally {
            // Deleted in finally, so the picture is removed even when the decode or an assert
            // fails.
            png.delete();
        }
    }
}
