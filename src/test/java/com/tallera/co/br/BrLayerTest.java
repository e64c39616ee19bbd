/*
 * Tests the br layer end to end against the test platform. These tests cover database requests,
 * adding a user and logging in, and session-bound user, navigation, favourites and form calls.
 * They also cover a form event routed to EchoMacro, logout, PDF printing, and the JSON form of
 * Result. initCore runs once for the class. The login test creates its own user and derives the
 * expected session prefix from that user's id.
 */
package com.tallera.co.br;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tallera.co.PlatformSupport;
import com.tallera.co.br.extm.Acttype;
import com.tallera.co.br.extm.Adata;
import com.tallera.co.br.extm.Macro;
import com.tallera.co.br.extm.Result;
import com.tallera.co.br.form.FormImpl;
import com.tallera.co.br.form.KqcoForm;
import com.tallera.co.br.intf.SwapBase;
import com.tallera.co.br.intf.cobrApi;
import com.tallera.co.br.navi.Navi;
import com.tallera.co.br.tool.KqcoRides;
import com.tallera.co.br.user.KqcoUser;
import com.tallera.co.br.user.UserImpl;
import com.tallera.co.core.intf.RespData;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.intf.UserInfo;
import com.tallera.co.sdk.KqcoApi;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J18 and J28: the old br layer (KqcoApi, cobrApi) against the platform stand-in. */
class BrLayerTest {

    /** The test's macro, declared in src/test/resources/coExtend.xml: echoes its parameters into two controls. */
    public static class EchoMacro implements Macro {
        @Override
        public Result run(UserInfo userInfo, String macName, String parData) {
            Result r = new Result();
            for (String id : new String[] {"1", "2"}) {
                Adata a = new Adata();
                a.aName = id;
                a.aData = userInfo.m_sName + ":" + macName + ":" + parData;
                r.toCtrl.add(a);
            }
            return r;
        }
    }

    @BeforeAll
    static void init() throws Exception {
        PlatformSupport.initCore();
    }

    /**
     * Works only when the RespData is really a SwapData, whose request field holds the sent text.
     */
    private static String request(RespData r) {
        return ((SwapData) r).request;
    }

    @Test
    void j18QueriesAndSqlThroughThePlatform() {
        RespData q = KqcoApi.getKqcoDB(7, 0).queryData("C1", "a,b", "p1", 10, 0);
        assertEquals("[127.0.0.1].[0.0.7.0.0.0.0.0].QueryData['C1'],['a,b'](p1)(10)()", request(q));
        assertEquals(0, q.getRespCode());
        // The reply echoes every argument as a string, and the final 0 becomes an empty string.
        assertEquals("[\"C1\",\"a,b\",\"p1\",\"10\",\"\"]", q.getResponse().get("args").toString());
        RespData x = KqcoApi.getKqcoDB(7, 0).executeSql("update t set a=1");
        assertEquals("[127.0.0.1].[0.0.7.0.0.0.0.0].SqlExecute(update t set a=1)", request(x));
        assertEquals("SqlExecute", x.getResponse().get("func").asText());
    }

    @Test
    void j28SessionLoginUserMenusFavouritesAndForms() {
        SwapData add = new SwapData();
        add.setFuncName("AddUser");
        add.getFuncParm().append("('carl','Carl','pw','','','','','')");
        add.send();
        // The new user's id is taken from the reply, because it is part of the state prefix built
        // below.
        int id = add.getResponse().get("id").asInt();

        // A wrong password gives 4103, and the check after it shows that no session is remembered
        // for that id.
        assertEquals(4103, KqcoApi.getKqcoUser(5801).login("carl", "bad", "10.1.1.1").getRespCode());
        assertNull(KqcoRides.get("5801"));
        assertEquals(0, KqcoApi.getKqcoUser(5801).login("carl", "pw", "10.1.1.1").getRespCode());
        // Every session call is expected to carry this prefix, with the user id in the third field
        // of the state.
        String p = "[10.1.1.1].[0.0." + id + ".0.0.0.0.0].";

        // a later call with that session id carries the user and its address
        KqcoUser user = cobrApi.getKqcoUser("5801");
        // the remembered login's token is the session id and the user
        assertEquals("[{\"name\":\"carl\",\"pswd\":\"5801@" + id + "\",\"chkd\":\"checked\"}]",
                UserImpl.getCookie(((SwapBase) user).getSwapData(), null, "carl", "pw", "checked", 3));
        RespData info = user.getInfo();
        assertEquals(p + "GetUserInfo(" + id + ")", request(info));
        assertEquals("carl", info.getResponse().get("name").asText());
        assertEquals(id, user.getInfo("carl").getResponse().get("id").asInt());
        assertEquals(p + "GetUserNavi(0)", request(user.getNavi()));

        Navi navi = new Navi();
        navi.setSession("5801", 0);
        navi.setFavoNavi("[{\"navi\":\"收文\"}]");
        assertEquals("[{\"navi\":\"收文\"}]", navi.getFavoNavi().getRespString());

        KqcoForm form = cobrApi.getKqcoForm("5801", 0);
        assertEquals(p + "OpenForm_VUE[12]", request(form.getHtml(12)));
        assertEquals(p + "ReadForm[12](id=3)()()", request(form.getData(12, null, "id=3", null, null)));
        assertEquals(p + "SaveForm[12](id=3)(<data/>)", request(((FormImpl) form).saveData(12, "id=3", "<data/>")));
        RespData evt = form.callEvent(12, "E1", "<a>1</a>");
        // For a form event, the form id 12 also appears in the seventh state field.
        assertEquals("[10.1.1.1].[0.0." + id + ".0.0.0.12.0].CallEvent<form id=\"12\" evt=\"E1\"><a>1</a></form>", request(evt));
        assertEquals(0, evt.getRespCode());

        // the platform hands the event to the macro XEcho: its Result is the answer
        RespData mac = form.callEvent(12, "E2", "<mac id=\"XEcho\">a,b</mac>");
        // A macro reply comes back with code -1, and its body is the macro's Result as JSON.
        assertEquals(-1, mac.getRespCode());
        assertEquals("{\"er\":0,\"obj\":[{\"id\":\"1\",\"val\":\"carl:XEcho:a,b\"},{\"id\":\"2\",\"val\":\"carl:XEcho:a,b\"}]}",
                mac.getResponse().toString());

        user.logout();
        // After logout, the same session id no longer works and the call returns code 1.
        assertEquals(1, cobrApi.getKqcoUser("5801").getInfo().getRespCode());
    }

    @Test
    void brPrintRendersTextAndCarriesItsWatermark() throws Exception {
        ByteArrayOutputStream pdf = cobrApi.getKqcoPrint("5802", 0).getPdf(2001, null, null, null);
        try (PDDocument doc = PDDocument.load(pdf.toByteArray())) {
            // Whitespace is removed first because text extraction may split the characters.
            assertTrue(new PDFTextStripper().getText(doc).replaceAll("\\s", "").contains("机密"));
            BufferedImage page = new PDFRenderer(doc).renderImage(0);
            // the title, inside its border (left 40, top 40, 500 x 30), is drawn opaque
            int dark = 0;
            for (int y = 45; y < 65; y++) {
                for (int x = 45; x < 535; x++) {
                    // Only the blue channel is tested; a pixel counts as dark below 100. The scan
                    // covers x 45–534 and y 45–64, inside the title border.
                    dark += (page.getRGB(x, y) & 0xff) < 100 ? 1 : 0;
                }
            }
            assertTrue(dark > 50, "dark pixels: " + dark);
        }
    }

    @Test
    void resultJson() {
        Result r = new Result();
        // A fresh Result serialises to just the error code.
        assertEquals("{\"er\":0}", r.toString());
        r.rsType = Acttype.ACT_MACRO;
        r.fnData.aName = "XOpen";
        r.fnData.aData = "{\"a\":1}";
        assertEquals("{\"er\":0,\"act\":9,\"mac\":\"XOpen\",\"par\":{\"a\":1}}", r.toString());
        // a macro named without parameters
        r.fnData.aData = null;
        // With no parameters, "par" becomes an empty string instead of an object.
        assertEquals("{\"er\":0,\"act\":9,\"mac\":\"XOpen\",\"par\":\"\"}", r.toString());
        // an alert sent with control values keeps the alert; string ids are quoted
        r.rsType = Acttype.MSG_ALERT;
        r.msgCon = "ok";
        Adata a = new Adata();
        a.aName = "st-6";
        a.aData = "v";
        r.toCtrl.add(a);
        assertEquals("{\"er\":0,\"act\":3,\"msg\":\"ok\",\"obj\":[{\"id\":\"st-6\",\"val\":\"v\"}]}", r.toString());
        r.nError = 2;
        r.msgCon = "no";
        // A nonzero error keeps only the code and message; the action and control values are
        // dropped.
        assertEquals("{\"er\":2,\"msg\":\"no\"}", r.toString());
    }
}
