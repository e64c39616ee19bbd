/*
 * Drives a KqcoForm obtained from FormApi against the platform that PlatformSupport.initCore sets
 * up, and checks the exact call text each form method sends and the files the export methods
 * write. Before every test, setUp builds a new form and binds a mock servlet request carrying a
 * bearer token to RequestContextHolder; tearDown unbinds it. That way callEvent and the exports
 * find a current request. The helper sent turns a successful response into one comparable string.
 * The export test reads the written .xls back with POI and then feeds the same file to
 * excelImport.
 */
package com.tallera.co.form;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tallera.co.PlatformSupport;
import com.tallera.co.api.FormApi;
import com.tallera.co.core.intf.RespData;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.utils.FileUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/** J12–J14: forms through FormApi against the platform stand-in; callEvent and export run inside a request. */
class FormTest {

    /**
     * Used only to build the export parameter tree, which the export test later edits in place
     * through its ObjectNode and ArrayNode views.
     */
    private final ObjectMapper json = new ObjectMapper();
    /**
     * Rebuilt in setUp for every test, so no test sees another's form state.
     */
    private KqcoForm form;

    @BeforeEach
    void setUp() throws Exception {
        // Runs before getKqcoForm so the form is created against an initialised platform core.
        PlatformSupport.initCore();
        // The address becomes the client part of each expected call, and 2, 7 and 1 reappear in
        // the expected state prefix [2.0.7.0.0.0.0.1].
        form = FormApi.getKqcoForm("10.0.0.5", 2, 7, 1);
        MockHttpServletRequest request = new MockHttpServletRequest();
        // This token is what callEvent is expected to send as session="tok123".
        request.addHeader("Authorization", "Bearer tok123");
        // Binds the request to the current thread; callEvent and the exports read the request
        // context from here.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request, new MockHttpServletResponse()));
    }

    @AfterEach
    void tearDown() {
        // Unbinds the thread's request so a later test does not inherit this one's Authorization
        // header.
        RequestContextHolder.resetRequestAttributes();
    }

    /** what the stand-in received, as [client].[state].func parm */
    private String sent(RespData r) {
        // The response string is the failure message, so a non-zero code shows the platform's
        // reason instead of a bare mismatch.
        assertEquals(0, r.getRespCode(), r.getRespString());
        JsonNode n = r.getResponse();
        // func and parm are joined with no separator, so "OpenForm_VUE" and "[12]" give
        // "OpenForm_VUE[12]"; parm carries its own brackets.
        return "[" + n.get("client").asText() + "].[" + n.get("state").asText() + "]." + n.get("func").asText() + n.get("parm").asText();
    }

    @Test
    void openReadEventSaveComboAndNumbering() {
        // Expected prefix for every call made in the form's own state.
        String st = "[10.0.0.5].[2.0.7.0.0.0.0.1].";
        assertEquals(st + "OpenForm_VUE[12]", sent(form.getHtml(12, "")));
        // A non-empty state argument replaces the form's state in the sent call, and a string form
        // id is quoted: ['leave'] against [12].
        assertEquals("[10.0.0.5].[9.9.9].OpenForm_VUE['leave']", sent(form.getHtml("leave", "9.9.9")));
        assertEquals(st + "OpenForm_Vdom[12]", sent(form.getVdom(12)));
        assertEquals(st + "OpenForm_VANT['leave']", sent(form.getMobileHtml("leave")));
        // The form id comes first, then three parenthesised groups; the empty second argument does
        // not appear, so ("k1", "", "a=1") gives (k1)()(a=1).
        assertEquals(st + "ReadForm[12](k1)()(a=1)", sent(form.getData(12, "", "k1", "", "a=1")));
        assertEquals(st + "ReadForm_VANT['leave'](k1)(d)()", sent(form.getMobileData("leave", "", "k1", "d", "")));

        // saveForm puts the given fragment after a pkey element; the leading "2" does not show in
        // the sent text.
        assertEquals(st + "SaveForm[12]<data><pkey>k1</pkey><x/></data>", sent(form.saveForm("2", "k1", "12", "<x/>")));
        FormHelp help = new FormHelp();
        // Object id 3 with value v3 comes out as an obj element with a value attribute rather than
        // text content.
        help.addValue(3, "v3");
        assertEquals(st + "SaveForm[12]<data><pkey>k1</pkey><form id=\"12\"><obj id=\"3\" value=\"v3\"/></form></data>",
                sent(form.save("12", "k1", help)));
        KqcoFormData data = form.getKqcoFormParm();
        // The ampersand and angle brackets check that control values are XML-escaped in the saved
        // body.
        data.setCtrlValue("name", "Ann & <Bo>");
        KqcoFormGrid grid = data.getKqcoFormGrid("kids");
        grid.addKqcoFormGridRow(data).addColumnValue("age", 4);
        // a second row keeps the first one's values
        grid.addKqcoFormGridRow(data).addColumnValue("age", 6);
        // Both age values come out as columns of a single row element, in the order they were
        // added.
        assertEquals(st + "SaveForm[12]<data><pkey>k1</pkey><form id=\"12\"><obj id=\"name\">Ann &amp; &lt;Bo&gt;</obj>"
                + "<obj id=\"kids\"><row><col id=\"age\">4</col><col id=\"age\">6</col></row></obj></form></data>", sent(form.save("12", "k1", data)));

        // The single quote in O'Ber is doubled inside the quoted search text.
        assertEquals(st + "GetComboDictBySearch(12,city,'O''Ber')", sent(form.callCombo("12", "city", "O'Ber")));
        // setCoder is not reached through the KqcoForm type, hence the cast to FormImpl; it sends
        // the form id followed by 1.
        assertEquals(st + "setCoder(12,1)", sent(((FormImpl) form).setCoder(12)));
        // the event's form goes into the session's state (token from Authorization)
        assertEquals("[10.0.0.5].[2.0.7.0.0.0.13.1].CallEvent<form id=\"13\" evt=\"onOk\" session=\"tok123\"><a/></form>",
                sent(form.callEvent(13, "onOk", "<a/>", "")));
    }

    @Test
    void missingFormIdFailsWithoutACall() {
        // Form id 0 counts as missing.
        RespData r = form.getHtml(0, "");
        assertEquals(1, r.getRespCode());
        assertTrue(r.getRespString().contains("form id cannot be empty"));
        // A null request on the SwapData shows that no platform call was made.
        assertEquals(null, ((SwapData) r).request);
        // callEvent applies the same empty-id check.
        assertEquals(1, form.callEvent(0, "onOk", "", "").getRespCode());
    }

    @Test
    void eSignatureCallsSendTheImageAsBase64Png() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 4x3 RGB image is enough, because only the byte round trip and the width are
        // checked.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        // Unlike the calls checked through sent, this response exposes func and an args array
        // rather than parm text.
        JsonNode add = form.addSign(new ByteArrayInputStream(png.toByteArray()), 7, "seal", "main").getResponse();
        assertEquals("AddSign", add.get("func").asText());
        assertEquals("seal", add.get("args").get(1).asText());
        // args[3] holds the base64 of the exact PNG bytes read from the stream, not a re-encoded
        // image.
        byte[] sent = Base64.getDecoder().decode(add.get("args").get(3).asText());
        assertArrayEquals(png.toByteArray(), sent);
        assertEquals(4, ImageIO.read(new ByteArrayInputStream(sent)).getWidth());

        String st = "[10.0.0.5].[2.0.7.0.0.0.0.1].";
        // getSign, upSignPswd and resetSignPswd take no user, yet each sends 7, the value given to
        // getKqcoForm; getSignByUser(8) sends its own user quoted as '8'.
        assertEquals(st + "DelSign(7)(seal,)", sent(form.delSign(7, "seal")));
        assertEquals(st + "CheckSign('pw')", sent(form.chk("pw")));
        assertEquals(st + "LookSign(7)", sent(form.getSign()));
        assertEquals(st + "LookSign('8')", sent(form.getSignByUser(8)));
        assertEquals(st + "PswdSign(7)(old)(new)", sent(form.upSignPswd("old", "new")));
        assertEquals(st + "RsetPswdSign(7)(init)", sent(form.resetSignPswd("init")));
    }

    @Test
    void exportAllPagesAndSelectedRowsToXlsThenImport() throws Exception {
        // 3001 rows saved into grid "list" of form 31: two pages of 3000
        StringBuilder rows = new StringBuilder("<form id=\"31\"><obj id=\"list\">");
        // Row i gets name n<i>, sex i % 2 and days i, so data row 1 has sex 1.
        for (int i = 0; i < 3001; i++) {
            rows.append("<row><col id=\"name\">n").append(i).append("</col><col id=\"sex\">").append(i % 2)
                    .append("</col><col id=\"days\">").append(i).append("</col></row>");
        }
        // The save's response is not checked here; the row counts asserted after the export depend
        // on it.
        form.saveForm("0", "p1", "31", rows.append("</obj></form>").toString());

        // gridHead names the exported columns and gives sex a dictionary from stored ids to text.
        // gridFilter asks for 20 rows from position 0, yet exportAll is expected to write every
        // row.
        ObjectNode params = (ObjectNode) json.readTree("{\"gridName\":\"list\",\"gridHead\":[{\"nm\":\"name\"},"
                + "{\"nm\":\"sex\",\"dict\":[{\"id\":\"0\",\"text\":\"F\"},{\"id\":\"1\",\"text\":\"M\"}]}],"
                + "\"gridFilter\":{\"code\":\"query\",\"form\":31,\"data\":\"<row><col id=\\\"ROWCOUNT\\\">20</col><col id=\\\"POSITION\\\">0</col></row>\"}}");
        RespData all = form.exportAll("31", "list", params);
        assertEquals(0, all.getRespCode(), all.getRespString());
        Sheet sheet = sheet(all);
        assertEquals("name", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals("sex", sheet.getRow(0).getCell(1).getStringCellValue());
        // getLastRowNum is zero-based, so 3001 means a header row plus 3001 data rows.
        assertEquals(3001, sheet.getLastRowNum());
        assertEquals("n0", sheet.getRow(1).getCell(0).getStringCellValue());
        // Sheet row 2 is data row 1, whose sex 1 % 2 = 1 maps through the dictionary to M.
        assertEquals("M", sheet.getRow(2).getCell(1).getStringCellValue());
        assertEquals("n3000", sheet.getRow(3001).getCell(0).getStringCellValue());

        // selected rows (platform's column order) under a head in another order, with a formatted
        // number column: more rows than an .xls holds cell styles
        ArrayNode head = (ArrayNode) params.get("gridHead");
        // Moves sex to the front, so the head order (sex, name, days) differs from gridData's
        // column order (name, sex, days).
        head.insert(0, head.remove(1));
        head.addObject().put("nm", "days").put("format", "0.00");
        ArrayNode data = params.putArray("gridData");
        for (int i = 0; i < 4001; i++) {
            // Row 0 is Ann with sex 0 and days 0.5; every later row is Bob, and row 1 has sex 1
            // and days 1.5.
            data.addArray().add(i == 0 ? "Ann" : "Bob").add(String.valueOf(i % 2)).add(i + 0.5);
        }
        RespData sel = form.exportSelect("31", "list", params);
        assertEquals(0, sel.getRespCode(), sel.getRespString());
        sheet = sheet(sel);
        assertEquals(4001, sheet.getLastRowNum());
        assertEquals("sex", sheet.getRow(0).getCell(0).getStringCellValue());
        // Sheet row 2 is gridData[1], laid out in head order: sex 1 shown as M first, then the
        // name, then days 1.5, so values are matched to columns by head position, not by gridData
        // position.
        assertEquals("M", sheet.getRow(2).getCell(0).getStringCellValue());
        assertEquals("Bob", sheet.getRow(2).getCell(1).getStringCellValue());
        assertEquals(1.5, sheet.getRow(2).getCell(2).getNumericCellValue());
        // The format string given on the head entry reaches the cell's style.
        assertEquals("0.00", sheet.getRow(2).getCell(2).getCellStyle().getDataFormatString());

        // The export reports a path relative to FileUtil.getRealPath, the same way the sheet
        // helper opens it.
        try (InputStream in = new FileInputStream(FileUtil.getRealPath() + sel.getResponse().get("path").asText())) {
            JsonNode imported = form.excelImport(in).getResponse();
            // Imported rows are keyed by header text. Sex comes back as the dictionary text F
            // rather than id 0, and days comes back as the formatted text 0.50.
            assertEquals("{\"sex\":\"F\",\"name\":\"Ann\",\"days\":\"0.50\"}", imported.get("data").get(0).toString());
            assertEquals("{\"sex\":\"M\",\"name\":\"Bob\",\"days\":\"1.50\"}", imported.get("data").get(1).toString());
        }
    }

    /**
     * Opens the path reported by the export, under FileUtil.getRealPath, as an .xls (HSSF)
     * workbook and returns its first sheet.
     */
    private Sheet sheet(RespData r) throws Exception {
        try (InputStream in = new FileInputStream(FileUtil.getRealPath() + r.getResponse().get("path").asText());
             HSSFWorkbook wb = new HSSFWorkbook(in)) {
            return wb.getSheetAt(0);
        }
    }
}
