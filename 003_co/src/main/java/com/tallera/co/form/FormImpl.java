/*
 * Serves form requests by turning each one into a named remote function call carried on a SwapData
 * from the base class. Each request method fills that SwapData with the stored user, a request
 * state, a function name and a bracketed parameter string, calls send(), and returns the result
 * through Result.returnSwapData. Input checks fail fast with an error before anything is sent.
 * Excel export reuses the same calls: it fetches the server grid header through GetFormGridHead
 * and pages rows through callEvent, then writes them with Xls. Saves serialize form values into
 * XML, passing values through escapeXml.
 */
package com.tallera.co.form;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tallera.co.core.intf.RespData;
import com.tallera.co.core.intf.Result;
import com.tallera.co.core.intf.SwapBase;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.intf.UserInfo;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.util.Xls;
import com.tallera.co.utils.FileUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class FormImpl extends SwapBase implements KqcoForm {
    /**
     * User passed to setSwapData in every request method; it stays null when the no-argument
     * constructor is used.
     */
    UserInfo userInfo = null;

    public FormImpl() {
    }

    public FormImpl(UserInfo user) {
        userInfo = user;
    }

    /**
     * 立即触发事件
     *
     * @param formCode  表单编号
     * @param eventCode 事件代码
     * @param data      数据
     * @return
     */
    @Override
    public RespData callEvent(int formCode, String eventCode, String data, String stat) {
        // Reads the current servlet request from Spring's thread-bound holder, so this only works
        // on a thread that is handling a web request.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        String access_token = request.getHeader("Authorization");
        // An Authorization header whose text is literally "null" is treated as absent. In that
        // case the access_token query parameter is used, and "0" is used when neither source is
        // present.
        if (!"null".equals(access_token) && StringUtils.isNotBlank(access_token)) {
            // Drops the first seven characters, which is the length of a "Bearer " prefix, e.g.
            // "Bearer abc" becomes "abc".
            access_token = access_token.substring(7);
        } else if (StringUtils.isNotBlank(request.getParameter("access_token"))) {
            access_token = request.getParameter("access_token");
        } else {
            access_token = "0";
        }

        //00 判断入参
        if (formCode <= 0 || eventCode == null || "".equals(eventCode)) {
            SwapData copsData = getSwapData();
            copsData.error(1, "parameter error");
            LogsOut.error("callEvent中参数错误：" + "formCode:" + formCode + ",eventCode:" + eventCode);
            return Result.returnSwapData(copsData);
        }
        if (data == null) {
            data = "";
        }

        SwapData swapData = getSwapData();
        setSwapData(swapData, userInfo);
        // A blank stat is normalised to null, so whitespace-only state is never forwarded.
        if (StringUtils.isNotBlank(stat))
            swapData.reqState = stat;
        else
            swapData.reqState = null;

        swapData.reqState_6_Form = formCode;
        swapData.setFuncName("CallEvent");

        // The parameter is an XML form element wrapping the raw data. For form 12, event "save",
        // token "abc" and data "<x/>" it reads <form id="12" evt="save" session="abc"><x/></form>.
        // eventCode and data are appended unescaped.
        StringBuilder parm = swapData.getFuncParm();
        //00 整理函数参数
        parm.append("<form ");
        parm.append("id").append("=");
        parm.append('"').append(formCode).append('"');
        parm.append(' ');
        parm.append("evt").append("=");
        parm.append('"').append(eventCode).append('"');
        parm.append(' ');
        parm.append("session").append("=");
        parm.append('"').append(access_token).append('"');
        parm.append(">");
        parm.append(data);
        parm.append("</form>");
        swapData.send();

        return Result.returnSwapData(swapData);
    }

    /**
     * 获取表单模板-根据id
     *
     * @param code 表单编号
     * @return
     */
    @Override
    public RespData getHtml(int code, String stat) {
        SwapData swapData = getSwapData();
        setSwapData(swapData, userInfo);
        // Only zero is rejected here, so negative ids are still sent, unlike getData, which
        // rejects any code <= 0.
        if (code == 0) {
            swapData.error(1, "form id cannot be empty");
            LogsOut.error("获取表单模板getHtml时表单id为空");
            return Result.returnSwapData(swapData, 1);

        }
        if (StringUtils.isNotBlank(stat))
            swapData.reqState = stat;
        else
            swapData.reqState = null;
        swapData.setFuncName("OpenForm_VUE");

        // A numeric id is sent bare inside brackets, e.g. [15]; the name overload below wraps it
        // in single quotes, e.g. ['orders'].
        StringBuilder parm = swapData.getFuncParm();
        parm.append("[");
        parm.append(code);
        parm.append("]");
        swapData.send();
        return Result.returnSwapData(swapData);
    }

    /**
     * 获取表单模板-根据名称
     *
     * @param name 表单名称
     * @return
     */
    @Override
    public RespData getHtml(String name, String stat) {
        SwapData swapData = getSwapData();
        setSwapData(swapData, userInfo);
        // An empty or null name returns error 1 before any call is made. A whitespace-only name
        // passes this check.
        if (name == null || name.equals("")) {
            swapData.error(1, "form name cannot be empty");
            LogsOut.error("获取表单模板getHtml时表单名称为空");
            return Result.returnSwapData(swapData, 1);
        }
        if (StringUtils.isNotBlank(stat))
            swapData.reqState = stat;
        else
            swapData.reqState = null;
        swapData.setFuncName("OpenForm_VUE");

        StringBuilder parm = swapData.getFuncParm();
        parm.append("[");
        parm.append("'");
        parm.append(name);
        parm.append("'");
        parm.append("]");
        swapData.send();
        return Result.returnSwapData(swapData);
    }

    /**
     * 获取表单Vdom片段-根据id
     */
    @Override
    public RespData getVdom(int code) {
        SwapData swapData = getSwapData();
        setSwapData(swapData, userInfo);

        if (code == 0) {
            swapData.error(1, "form id cannot be empty");
            LogsOut.error("获取表单模板getHtml时表单id为空");
            return Result.returnSwapData(swapData, 1);

        }
        // Unlike getHtml, the Vdom and mobile template calls ignore any request state and always
        // send null.
        swapData.reqState = null;
        swapData.setFuncName("OpenForm_Vdom");

        StringBuilder parm = swapData.getFuncParm();
        parm.append("[");
        parm.append(code);
        parm.append("]");
        swapData.send();
        return Result.returnSwapData(swapData);
    }

    /**
     * 获取表单Vdom片段-根据name
     */
    @Override
    public RespData getVdom(String name) {
        SwapData swapData = getSwapData();
        setSwapData(swapData, userInfo);
        if (name == null || name.equals("")) {
            swapData.error(1, "form name cannot be empty");
            LogsOut.error("获取表单模板getHtml时表单名称为空");
            return Result.returnSwapData(swapData, 1);
        }
        swapData.reqState = null;
        swapData.setFuncName("OpenForm_Vdom");
        StringBuilder parm = swapData.getFuncParm();
        parm.append("[");
        parm.append("'");
        parm.append(name);
        parm.append("'");
        parm.append("]");
        swapData.send();
        return Result.returnSwapData(swapData);
    }

    /**
     * 获取表单移动端模板-根据id
     *
     * @param code 表单编号
     * @return
     */
    @Override
    public RespData getMobileHtml(int code) {
        SwapData swapData = getSwapData();
        setSwapData(swapData, userInfo);
        // Same validation and parameter shapes as getHtml(int), but the request goes to
        // OpenForm_VANT for the mobile layout.
        if (code == 0) {
            swapData.error(1, "form id cannot be empty");
            LogsOut.error("移动端获取表单模板getHtml时表单id为空");
            return Result.returnSwapData(swapData, 1);

        }
        swapData.reqState = null;
        swapData.setFuncName("OpenForm_VANT");

        StringBuilder parm = swapData.getFuncParm();
        parm.append("[");
        parm.append(code);
        parm.append("]");
        swapData.send();
        return Result.returnSwapData(swapData);
    }

    /**
     * 获取表单移动端模板-根据名称
     *
     * @param name 表单名称
     * @return
     */
    @Override
    public RespData getMobileHtml(String name) {
        SwapData swapData = getSwapData();
        setSwapData(swapData, userInfo);
        if (name == null || name.equals("")) {
            swapData.error(1, "form name cannot be empty");
            LogsOut.error("移动端获取表单模板getHtml时表单名称为空");
            return Result.returnSwapData(swapData, 1);
        }
        swapData.reqState = null;
        swapData.setFuncName("OpenForm_VANT");
        StringBuilder parm = swapData.getFuncParm();
        parm.append("[");
        parm.append("'");
        parm.append(name);
        parm.append("'");
        parm.append("]");
        swapData.send();
        return Result.returnSwapData(swapData);
    }

    /**
     * 获取表单字段数据，即在页面打开后给页面控件赋值
     *
     * @param code        表单编号
     * @param stat
     * @param primaryKey  主键
     * @param defaultKey  默认值
     * @param parameter   表单控件
     * @return
     */
    @Override
    public RespData getData(int code, String stat, String primaryKey, String defaultKey, String parameter) {
        SwapData swapData = getSwapData();
        setSwapData(swapData, userInfo);
        // Any code <= 0 is rejected with error 1.
        if (code <= 0) {
            swapData.error(1, "form code < 0");
            LogsOut.error("获取表单数据getData时表单编号<0");
            return Result.returnSwapData(swapData, 1);

        }
        // stat is forwarded as given, including null or blank values, unlike getHtml, which
        // normalises blanks to null.
        swapData.reqState = stat;
        swapData.setFuncName("ReadForm");

        StringBuilder parm = swapData.getFuncParm();
        parm.append("[");
        parm.append(code);
        parm.append("]");

        // Three parenthesised groups always follow the bracketed id, in the order primary key,
        // default key, parameter. A null or empty value leaves its group empty, e.g. code 5 with
        // only a primary key "7" gives [5](7)()().
        parm.append("(");
        if (primaryKey != null && !primaryKey.equals("")) {
            parm.append(primaryKey);
        }
        parm.append(")");


        parm.append("(");
        if (defaultKey != null && !defaultKey.equals("")) {
            parm.append(defaultKey);
        }
        parm.append(")");

        parm.append("(");
        if (parameter != null && !parameter.equals("")) {
            parm.append(parameter);
        } parm.append(")");
        swapData.send();
        return Result.returnSwapData(swapData);
    }

    /**
     * 获取表单字段数据，即在页面打开后给页面控件赋值
     *
     * @param name
     * @param stat
     * @param primaryKey
     * @param defaultKey
     * @param parameter
     * @return
     */
    @Override
    public RespData getData(String name, String stat, String primaryKey, String defaultKey, String parameter) {
        SwapData swapData = getSwapData();
        setSwapData(swapData, userInfo);
        // Uses isBlank, so a whitespace-only name is rejected here, unlike getHtml(String).
        if (StringUtils.isBlank(name)) {
            swapData.error(1, "form name is null");
            LogsOut.error("获取表单数据getData时表单名称为null");
            return Result.returnSwapData(swapData, 1);

        }

        swapData.reqState = stat;
        swapData.setFuncName("ReadForm");

        // Same layout as the numeric overload, with the name quoted, e.g. ['orders'](7)()().
        StringBuilder parm = swapData.getFuncParm();
        parm.append("[");
        parm.append("'");
        parm.append(name);
        parm.append("'");
        parm.append("]");

        parm.append("(");
        if (primaryKey != null && !primaryKey.equals("")) {
            parm.append(primaryKey);
        }
        parm.append(")");

        parm.append("(");
        if (defaultKey != null && !defaultKey.equals("")) {
            parm.append(defaultKey);
        }
        parm.append(")");

        parm.append("(");
        if (parameter != null && !parameter.equals("")) {
            parm.append(parameter);
        }
        parm.append(")");
        swapData.send();
        return Result.returnSwapData(swapData);
    }

    /**
     * excel文件导入
     *
     * @param inputStream
     * @return
     */
    @Override
    public RespData excelImport(InputStream inputStream) {
        SwapData swapData = getSwapData();
        setSwapData(swapData, userInfo);

        try {
            // Any exception during conversion or trimming, including output shorter than five
            // characters, is caught and reported as error 2 with the message.
            String excelJson = Xls.excelTojson(inputStream);
            // Removes the last five characters of the converted text, e.g. a 105-character result
            // keeps its first 100.
            String sData = excelJson.substring(0, excelJson.length() - 5);
            swapData.setRespByte(sData.getBytes("utf-8"));
        } catch (Exception e) {
            swapData.error(2, "文件导入失败!" + e.getMessage());
            LogsOut.error("excel文件导入失败：" + e.getMessage());
        }
        return Result.returnSwapData(swapData);
    }

    @Override
    public RespData addSign(InputStream ins, int uid, String name, String note) {
        SwapData swapData = getSwapData();
        setSwapData(swapData, userInfo);
        // Signature operations only prepare the SwapData with the user; Sign performs the request
        // and fills in the response.
        Sign.add(swapData, ins, uid, name, note);
        return Result.returnSwapData(swapData);
    }

    @Override
    public RespData delSign(int uid, String name) {
        SwapData swapData = getSwapData();
        setSwapData(swapData, userInfo);
        Sign.del(swapData, uid, name);
        return Result.returnSwapData(swapData);
    }

    @Override
    public RespData chk(String pass) {
        SwapData swapData = getSwapData();
        setSwapData(swapData, userInfo);
        Sign.chk(swapData, pass);
        return Result.returnSwapData(swapData);
    }

    @Override
    public RespData getSign() {
        SwapData swapData = getSwapData();
        setSwapData(swapData, userInfo);
        Sign.get(swapData, "");
        return Result.returnSwapData(swapData);
    }

    @Override
    public RespData getSignByUser(int uid) {
        SwapData swapData = getSwapData();
        setSwapData(swapData, userInfo);
        Sign.get(swapData, uid);
        return Result.returnSwapData(swapData);
    }

    @Override
    public RespData upSignPswd(String oldPass, String newPass) {
        SwapData swapData = getSwapData();
        setSwapData(swapData, userInfo);
        Sign.setPswd(swapData, oldPass, newPass);
        return Result.returnSwapData(swapData);
    }

    @Override
    public RespData resetSignPswd(String newPass) {
        SwapData swapData = getSwapData();
        setSwapData(swapData, userInfo);
        Sign.rsetPswd(swapData, newPass);
        return Result.returnSwapData(swapData);
    }


    /**
     * Not part of the interface. It sends setCoder with the code and a fixed second argument of 1,
     * e.g. (42,1).
     */
    public RespData setCoder(int code) {
        SwapData swapData = getSwapData();
        setSwapData(swapData, userInfo);

        if (code <= 0) {
            swapData.error(1, "code < 0");
            return Result.returnSwapData(swapData, 1);
        }
        swapData.reqState = null;
        swapData.setFuncName("setCoder");
        swapData.getFuncParm().append("(" + code + ",1)");
        swapData.send();
        // Returns the SwapData itself as the RespData rather than passing it through
        // Result.returnSwapData as the other methods do.
        return swapData;
    }


    /**
     * Fetches one page of grid rows by firing a form event and picking the grid entry whose id
     * equals the URL-decoded fileName. Returns null after recording error 3 when the event
     * response is not valid JSON.
     */
    private JsonNode getRowsListData(SwapData swapData, String code, int form, String fileName, String strs, String stre, int row, int pos) throws UnsupportedEncodingException {

        // Splices the page window between the prefix and suffix cut from the caller's filter data,
        // e.g. row 3000 and pos 6000 give ..."ROWCOUNT">3000</col><col
        // id="POSITION">6000</col></row>....
        String data = strs + "\"ROWCOUNT\">" + row +
                "</col><col id=\"POSITION\">" + pos +
                "</col>" + stre;

        // An empty stat makes callEvent send a null request state.
        RespData formData = callEvent(form, code, data, "");
        ObjectMapper objectMapper = new ObjectMapper();
        JsonNode fromObject = objectMapper.createObjectNode();
        try {
            fromObject = objectMapper.readValue(formData.getRespString(), JsonNode.class);
        } catch (Exception e) {
            e.printStackTrace();
            swapData.error(3, e.getMessage());
            return null;
        }
        //过滤返回数据，找到需要的grid数据
        JsonNode fromArray = fromObject.get("obj");
        JsonNode obj = objectMapper.createObjectNode();

        // fileName arrives URL-encoded and is decoded as UTF-8 before being compared with the ids
        // in the "obj" array.
        fileName = URLDecoder.decode(fileName, "utf-8");
        // 找到了需要的grid
        for (int index = 0; index < fromArray.size(); index++) {
            JsonNode jsonObject = (JsonNode) fromArray.get(index);
            if (fileName.equals(jsonObject.get("id").asText())) {
                obj = (JsonNode) fromObject.get("obj").get(index);
                break;
            }
        }
        // If no entry's id matches, obj is still the empty object, so this returns null and the
        // caller stops the export.
        return obj.get("val");
    }

    /**
     * Reconciles the client header (formHead1) with the server's header for the grid. It returns
     * {defectCols, relGridHead}. Each client column node is modified in place to gain "col",
     * "type" and, where present, "format".
     */
    public ObjectNode getRelGridHead(SwapData swapData, ArrayNode formHead1, String form, String gridName) {
        swapData.reqState = null;
        swapData.setFuncName("GetFormGridHead");
        // The parameter has the form (form,'gridName'). gridName is quoted but not escaped.
        swapData.getFuncParm().append("(").append(form).append(",").append("'").append(gridName).append("')");
        swapData.send();

        //参照表头
        ObjectMapper objectMapper = new ObjectMapper();
        ObjectNode formHead2 = null;
        try {
            formHead2 = objectMapper.readValue(swapData.getRespString(), ObjectNode.class);
        } catch (Exception e) {
            e.printStackTrace();
            swapData.error(3, e.getMessage());
            return null;
        }
        // The server header's "data" array holds one object per server column, with at least
        // "width", "title" and "type".
        ArrayNode formHead3 = (ArrayNode) formHead2.get("data");
        List<Integer> defectCols = new ArrayList<>();
        // A server column is marked defective when its width is 0 or when its title matches no
        // client "nm". The recorded indexes refer to positions in the original server list.
        for (int i = 0; i < formHead3.size(); i++) {
            JsonNode formHead2JSONObject = (JsonNode) formHead3.get(i);
            if (formHead2JSONObject.get("width").asInt() == 0) {
                defectCols.add(i);
                continue;
            }
            boolean flag = true;
            String title = formHead2JSONObject.get("title").asText();
            for (int index = 0; index < formHead1.size(); index++) {
                JsonNode formHead1JSONObject = (JsonNode) formHead1.get(index);
                String nm = formHead1JSONObject.get("nm").asText();
                if (nm.equals(title)) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                defectCols.add(i);
            }
        }

        //removeall
        for (int i = defectCols.size() - 1; i > -1; i--) {
            // Removal goes from the highest index down, so deleting one column never shifts the
            // positions of those still to be removed. For example, with server columns [A(width
            // 0), B, C] and client names [C, B], defectCols is [0], the remaining list is [B, C],
            // C gets col 1 and B gets col 0.
            int col = defectCols.get(i);
            formHead3.remove(col);
        }

        ArrayNode relGridHead = objectMapper.createArrayNode();
        for (int index = 0; index < formHead1.size(); index++) {
            ObjectNode formHead1JSONObject = (ObjectNode) (formHead1.get(index));
            // getValue writes the matched index into the client node's "col" before type and
            // format are copied over.
            JsonNode formHead2JSONObject = getValue(formHead1JSONObject, formHead3);
            formHead1JSONObject.put("type", formHead2JSONObject.get("type").asInt());
            if(formHead2JSONObject.has("format"))
                formHead1JSONObject.put("format", formHead2JSONObject.get("format").asText());
            relGridHead.insert(index, formHead1JSONObject);
        }

        // defectCols is converted to a JSON array of integers alongside the enriched header list.
        ObjectNode returnData = objectMapper.createObjectNode();
        returnData.put("defectCols", objectMapper.valueToTree(defectCols));
        returnData.put("relGridHead", relGridHead);

        return returnData;
    }


    /**
     * Variant used for exporting selected rows. It skips the width and title filtering, so
     * defectCols stays empty and "col" indexes the full server column list.
     */
    public ObjectNode getRelGridHead_select(SwapData swapData, ArrayNode formHead1, String form, String gridName) {
        swapData.reqState = null;
        swapData.setFuncName("GetFormGridHead");
        swapData.getFuncParm().append("(").append(form).append(",").append("'").append(gridName).append("')");
        swapData.send();

        //参照表头
        ObjectMapper objectMapper = new ObjectMapper();
        JsonNode formHead2 = objectMapper.createArrayNode();
        try {
            formHead2 = objectMapper.readValue(swapData.getRespString(), JsonNode.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the response failed to parse, formHead2 is still the empty array created above.
        ArrayNode formHead3 = (ArrayNode) formHead2.get("data");
        List<Integer> defectCols = new ArrayList<>();

        ArrayNode relGridHead = objectMapper.createArrayNode();
        for (int index = 0; index < formHead1.size(); index++) {
            ObjectNode formHead1JSONObject = (ObjectNode) (formHead1.get(index));
            JsonNode formHead2JSONObject = getValue(formHead1JSONObject, formHead3);
            formHead1JSONObject.put("type", formHead2JSONObject.get("type").asInt());
            if(formHead2JSONObject.has("format"))
                formHead1JSONObject.put("format", formHead2JSONObject.get("format").asText());
            relGridHead.insert(index, formHead1JSONObject);
        }

        ObjectNode returnData = objectMapper.createObjectNode();
        returnData.put("defectCols", objectMapper.valueToTree(defectCols));
        returnData.put("relGridHead", relGridHead);

        return returnData;
    }

    /**
     * Finds the first server column whose title equals the client's "nm". It records that index as
     * "col" and returns that column.
     */
    private JsonNode getValue(JsonNode formHead1JSONObject, ArrayNode formHead3) {
        String nm = formHead1JSONObject.get("nm").asText();
        int k = 0;
        // When no title matches, k stays 0, so the first server column is used and recorded.
        for (int i = 0; i < formHead3.size(); i++) {
            JsonNode formHead2JSONObject = (JsonNode) formHead3.get(i);
            String title = formHead2JSONObject.get("title").asText();
            if (nm.equals(title)) {
                k = i;
                break;
            }
        }
        //导出时按此列序取行中的值
        ((ObjectNode) formHead1JSONObject).put("col", k);
        return (JsonNode) formHead3.get(k);
    }

    /**
     * Escapes for XML text and attribute values. Ampersand is replaced first so the entities
     * produced afterwards are not escaped again, e.g. a<b&c becomes a&lt;b&amp;c. A null value
     * becomes the text "null".
     */
    private static String escapeXml(Object v) {
        return String.valueOf(v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }


    /**
     * 导出表格表格所有数据到Excel
     *
     * @param form
     * @param fileName
     * @param jsonObject
     * @return
     */
    @Override
    public RespData exportAll(String form, String fileName, ObjectNode jsonObject) {
        SwapData swapData = getSwapData();
        setSwapData(swapData, userInfo);

        // Each required input that is missing returns error 1 and is logged before any remote
        // call. jsonObject itself must be non-null, and besides gridHead it must carry gridName
        // and a gridFilter with code, form and data.
        if(form == null){
            swapData.error(1, "form not found");
            LogsOut.error("exportAll: form not found");
            return Result.returnSwapData(swapData, 1);
        }

        if(fileName == null){
            swapData.error(1, "fileName not found");
            LogsOut.error("exportAll: fileName not found");
            return Result.returnSwapData(swapData, 1);
        }

        if(!jsonObject.has("gridHead")){
            swapData.error(1, "gridHead not found");
            LogsOut.error("exportAll: gridHead not found");
            return Result.returnSwapData(swapData, 1);
        }

        ObjectMapper objectMapper = new ObjectMapper();
        JsonNode gridfilter = objectMapper.createObjectNode();

        //表头
        ArrayNode formHead = (ArrayNode) jsonObject.get("gridHead");

        // 初始化下拉数据
        initXls(formHead);

        //处理表头参照
        JsonNode relGridHeadMap = getRelGridHead(swapData, formHead, form, jsonObject.get("gridName").asText());
        // A null result means the header response could not be parsed; error 3 is already recorded
        // on swapData.
        if (relGridHeadMap == null)
            return Result.returnSwapData(swapData);
        String excelPath = "";
        // gridFilter supplies the event to fire (code), the form to fire it on (form) and the
        // filter XML (data) whose ROWCOUNT/POSITION part is replaced for each page.
        gridfilter = jsonObject.get("gridFilter");
        String code = gridfilter.get("code").asText();
        int formId = gridfilter.get("form").asInt();
        String data = gridfilter.get("data").asText();

        //分页请求并写入excel
        int nPageSize = 3000;
        // Paging starts at position 0 with pages of 3000 rows.
        int pos_retrive = 0;
        String pre = "";
        String las = "";
        // The prefix is the text before the quote that opens "ROWCOUNT", and the suffix starts at
        // the first "</row>". If either marker is missing or sits at index 0, both stay empty and
        // each page request carries only the row-count and position columns.
        int rowcountPos = data.indexOf("\"ROWCOUNT\"");

        if(rowcountPos > 0){
            int endPos = data.indexOf("</row>");
            if(endPos > 0){
                pre = data.substring(0, rowcountPos);
                las = data.substring(endPos);
            }
        }
        HSSFWorkbook wb = null;
        FileOutputStream out = null;
        try {
            // The first page is fetched before the workbook is created, because its "count" sets
            // how many rows the spreadsheet is sized for.
            JsonNode val = getRowsListData(swapData, code, formId, fileName,pre,las, nPageSize, pos_retrive);
            if (val == null)
                return Result.returnSwapData(swapData);
            int rows = val.get("count").asInt();
            // Xls.createExcel is given the header, file name and total row count, and returns a
            // path relative to FileUtil.getRealPath().
            excelPath = Xls.createExcel(formHead, fileName, rows);
            String absolutePath = FileUtil.getRealPath() + excelPath;
            FileInputStream excelFile;
            excelFile = new FileInputStream(absolutePath);
            // POIFSFileSystem reads the whole input stream into memory, so the output stream
            // opened on the same path afterwards can truncate the file without losing the loaded
            // workbook.
            POIFSFileSystem ps = new POIFSFileSystem(excelFile );
            wb = new HSSFWorkbook(ps);
            out = new FileOutputStream(absolutePath);

            JsonNode rowsListDataTemp = val.get("dt");
            // Each page is written into the in-memory workbook through Xls.writeExcel, using
            // relGridHeadMap to map columns to row values.
            Xls.writeExcel(swapData, out, wb, excelPath, rowsListDataTemp, relGridHeadMap);

            // Further pages are fetched only when the total exceeds one page. For 7500 rows, count
            // = ceil(2.5) = 3, so the loop requests positions 3000 and 6000 after the first page
            // at 0.
            if (rows > nPageSize) {
                int count = (int) Math.ceil(rows * 1.0 / nPageSize);
                for (int i = 1; i < count; i++) {
                    pos_retrive = i * nPageSize;
                    val = getRowsListData(swapData, code, formId, fileName,pre,las, nPageSize, pos_retrive);
                    if (val == null)
                        return Result.returnSwapData(swapData);
                    rowsListDataTemp = val.get("dt");
                    Xls.writeExcel(swapData, out, wb, excelPath, rowsListDataTemp, relGridHeadMap);
                }

            }
            // The workbook is written to the file once, after all pages are added.
            out.flush();
            wb.write(out);
            wb.close();
            out.close();
        } catch (IOException e2) {
            swapData.error(3, e2.getMessage());
        } finally {
            // Closes the workbook and stream on early returns and on exceptions. Only IOException
            // is converted into error 3.
            IOUtils.closeQuietly(wb);
            IOUtils.closeQuietly(out);
        }
        return Result.returnSwapData(swapData);
    }

    /**
     * 导出选中数据到Excel
     * @param form
     * @param fileName
     * @param jsonObject
     * @return
     */
    @Override
    public RespData exportSelect(String form, String fileName, ObjectNode jsonObject) {
        SwapData swapData = getSwapData();
        setSwapData(swapData, userInfo);

        // Only gridData is checked. gridHead and gridName are read below without a check, and the
        // rows come from the client rather than from a remote query.
        if(!jsonObject.has("gridData")){
            swapData.error(1, "gridData not found");
            LogsOut.error("exportSelect: gridHead not found");
            return Result.returnSwapData(swapData, 1);
        }

        ArrayNode rowsListData = (ArrayNode) jsonObject.get("gridData");
        //表头
        ArrayNode formHead = (ArrayNode) jsonObject.get("gridHead");

        // 初始化下拉数据
        initXls(formHead);

        //处理表头参照
        JsonNode relGridHeadMap = getRelGridHead_select(swapData, formHead, form, jsonObject.get("gridName").asText());

        String excelPath = "";

        try {
            // The spreadsheet is sized to the number of selected rows and written in one pass.
            excelPath = Xls.createExcel(formHead, fileName, rowsListData.size());
            String absolutePath = FileUtil.getRealPath() + excelPath;
            FileInputStream excelFile;
            excelFile = new FileInputStream(absolutePath);
            POIFSFileSystem ps = new POIFSFileSystem(excelFile );
            HSSFWorkbook wb = new HSSFWorkbook(ps);
            // The output stream is opened only after the workbook has been read into memory from
            // the same file.
            final FileOutputStream out = new FileOutputStream(absolutePath);

            Xls.writeExcel(swapData, out, wb, excelPath, rowsListData, relGridHeadMap);

            out.flush();
            wb.write(out);
            wb.close();
            out.close();
        } catch (IOException e2) {
            swapData.error(3, e2.getMessage());
        }

        return Result.returnSwapData(swapData);
    }


    /**
     * Builds per-column dropdown data for Xls.init from each header entry's optional "dict" array,
     * keyed by the column index as a string, e.g. "0", "1". Nothing is initialised when the header
     * is empty.
     */
    public void initXls(ArrayNode formHead) {
        if (formHead.size() != 0) {
            String[] comboCellValList = new String[formHead.size()];
            for (int i = 0; i < formHead.size(); i++) {
                JsonNode jsonObject = (JsonNode) formHead.get(i);
                // Columns without "dict" get an empty string. involed returns null for that, so
                // those columns end up with an empty list and a null map.
                if (!jsonObject.has("dict")) {
                    comboCellValList[i] = "";
                } else {
                    // toString() yields the dict node's JSON text, which involed parses back into
                    // an array.
                    String dict = jsonObject.get("dict").toString();
                    comboCellValList[i] = dict;
                }
            }

            Map<String, String> map_comboCellNum = new HashMap<>();
            Map<String, List<String>> list_comboCellVal = new HashMap<>();
            Map<String, Map<String, String>> map_comboCellVal = new HashMap<>();
            for (int i = 0; i < formHead.size(); i++) {
                String cellNum = String.valueOf(i);
                map_comboCellNum.put(cellNum, cellNum);

                List<String> list = new ArrayList<String>();
                Map<String, String> map = new HashMap<String, String>();
                // Parse or conversion failures are swallowed, leaving that column with whatever
                // list and map the call produced.
                try {
                    String comboCellVal = comboCellValList[i];
                    map = involed(comboCellVal, list);
                } catch (Exception e) {
                }
                list_comboCellVal.put(cellNum, list);
                map_comboCellVal.put(cellNum, map);
            }
            // Three maps are passed on: the column index to itself, the index to the dropdown
            // texts in order, and the index to its id-to-text map.
            Xls.init(map_comboCellNum, list_comboCellVal, map_comboCellVal);
        }

    }

    /**
     * Parses a JSON array of {id, text} objects. It fills list with each text in order and returns
     * an id-to-text map. For [{"id":"a","text":"x"}] the map is {a=x} and the list is [x]. Blank
     * input returns null.
     */
    public static Map<String, String> involed(String str, List<String> list) {
        ObjectMapper objectMapper = new ObjectMapper();
        if (!StringUtils.isBlank(str)) {
            Map<String, String> map = new HashMap<String, String>();
            ArrayNode jsonArray = objectMapper.createArrayNode();
            try {
                // On a parse error the array stays empty, so the method returns an empty map and
                // adds nothing to list.
                jsonArray = objectMapper.readValue(str, ArrayNode.class);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            for (int i = 0; i < jsonArray.size(); i++) {
                Object object = jsonArray.get(i);
                if (object == null || object.toString().length() <= 0) {
                    continue;
                }else {
                    try {
                        JsonNode jo = (JsonNode) object;
                        // A missing id or text becomes an empty string. A repeated id overwrites
                        // the earlier map entry, while list keeps every text.
                        map.put(jo.has("id") ? jo.get("id").asText() : "", jo.has("text") ? jo.get("text").asText() : "");
                        list.add(jo.has("text") ? jo.get("text").asText() : "");
                    } catch (Exception e) {

                    }
                }
            }
            return map;
        }
        return null;
    }


    /**
     * 保存表单
     *
     * @param busi     流程
     * @param inst     流程id
     * @param form     表单id
     * @param data     保存的数据
     * @return
     */
    @Override
    public RespData saveForm(String busi, String inst, String form, String data) {
        SwapData swapData = getSwapData();
        setSwapData(swapData, userInfo);
        swapData.reqState = null;
        swapData.setFuncName("SaveForm");
        // The parameter is [form]<data><pkey>inst</pkey>data</data>. data is appended verbatim, so
        // it must already be well-formed XML.
        swapData.getFuncParm().append("[").append(form).append("]").append("<data><pkey>").append(inst).append("</pkey>").append(data).append("</data>");
        swapData.send();
        return Result.returnSwapData(swapData);
    }
 
     /**
     * 保存表单
     *
     * @param form     表单id
     * @param inst     流程id
     * @param formhelp 保存的数据
     * @return
     */ 
    @Override
    public RespData save(String form, String inst, FormHelp formhelp) {

        ArrayList<Form> data = formhelp.formArray;

        // Produces <form id="F"><obj id="..." value="..."/>...</form>. Only the values are
        // escaped, while form and control ids are inserted as given.
        String dataxml = "<form id=\"" + form + "\">";
        for (int i = 0; i < data.size(); i++) {
            dataxml = dataxml + "<obj id=\"" + data.get(i).id + "\" value=\"" + escapeXml(data.get(i).value) + "\"/>";
        }
        dataxml = dataxml + "</form>";
 
        SwapData swapData = getSwapData();
        setSwapData(swapData, userInfo);
        swapData.reqState = null;
        swapData.setFuncName("SaveForm");
        // The built XML is wrapped in the same <data><pkey>...</pkey>...</data> envelope that
        // saveForm uses.
        swapData.getFuncParm().append("[").append(form).append("]").append("<data><pkey>").append(inst).append("</pkey>").append(dataxml).append("</data>");
        swapData.send();
        return Result.returnSwapData(swapData);

    }

    /**
     * 获取下拉框dict的方法
     *
     * @param formId 表单ID
     * @param ctrl   输入框名字
     * @param search 关键字
     * @return
     */
    @Override
    public RespData callCombo(String formId, String ctrl, String search) {
        SwapData swapData = getSwapData();
        setSwapData(swapData, userInfo);

        swapData.setFuncName("GetComboDictBySearch");

        // Sends (formId,ctrl,'search'). Single quotes in the search text are doubled so the quoted
        // literal stays intact, e.g. O'Neil becomes 'O''Neil'. formId and ctrl are inserted
        // unquoted.
        swapData.getFuncParm().append("(").append(formId).append(",").append(ctrl).append(",").append("'").append(StringUtils.replace(search, "'", "''")).append("')");
        swapData.send();

        return Result.returnSwapData(swapData);
    }

    /**
     * 获取移动端表单字段数据，即在页面打开后给页面控件赋值
     *
     * @param  code       表单编号
     * @param  stat       参数
     * @param  pkey       pkey
     * @param  dkey       dkey
     * @param  parameter  表单控件参数
     * @return
     */
    @Override
    public RespData getMobileData(int code, String stat, String pkey, String dkey, String parameter) {
        SwapData swapData = getSwapData();
        setSwapData(swapData, userInfo);
        if (code<=0){
            swapData.error(1, "form code < 0");
            LogsOut.error("获取移动端表单数据getMobileData时表单编号<0");
            return Result.returnSwapData(swapData, 1);
        }
        // As in getData, stat is forwarded unchanged; the request goes to ReadForm_VANT with the
        // same [code](pkey)(dkey)(parameter) layout.
        swapData.reqState = stat;
        swapData.setFuncName("ReadForm_VANT");
        // 整理函数参数
        StringBuilder parm = swapData.getFuncParm();
        parm.append("[");
        parm.append(code);
        parm.append("]");
        parm.append("(");
        if (pkey != null && !pkey.equals("")) {
            parm.append(pkey);
        }
        parm.append(")");
        parm.append("(");
        if (dkey != null && !dkey.equals("")) {
            parm.append(dkey);
        }
        parm.append(")");
        parm.append("(");
        if (parameter != null && !parameter.equals("")) {
            parm.append(parameter);
        }
        parm.append(")");
        swapData.send();
        return Result.returnSwapData(swapData);
    }

    /**
     * 获取移动端表单字段数据，即在页面打开后给页面控件赋值
     *
     * @param  name
     * @param  stat
     * @param  pkey
     * @param  dkey
     * @param  parameter
     * @return
     */
    @Override
    public RespData getMobileData(String name, String stat, String pkey, String dkey, String parameter) {

        SwapData swapData = getSwapData();
        setSwapData(swapData, userInfo);
        if (StringUtils.isBlank(name)){
            swapData.error(1, "form name is null");
            LogsOut.error("获取移动端表单数据getMobileData时表单名称为null");
            return Result.returnSwapData(swapData, 1);

        }

        swapData.reqState = stat;

        swapData.setFuncName("ReadForm_VANT");
     // 整理函数参数
        StringBuilder parm = swapData.getFuncParm();
        parm.append("[");
        parm.append("'");
        parm.append(name);
        parm.append("'");
        parm.append("]");
        parm.append("(");
        if (pkey != null && !pkey.equals("")) {
            parm.append(pkey);
        }
        parm.append(")");
        parm.append("(");
        if (dkey != null && !dkey.equals("")) {
            parm.append(dkey);
        }
        parm.append(")");
        parm.append("(");
        if (parameter != null && !parameter.equals("")) {
            parm.append(parameter);
        }
        parm.append(")");
        swapData.send();
        return Result.returnSwapData(swapData);
    }

    @Override
    public KqcoFormData getKqcoFormParm(){
        // Gives callers a fresh empty data holder to fill before calling save(String, String,
        // KqcoFormData).
        return new KqcoFormDataImpl();
    }

    @Override
    public RespData save(String form, String inst, KqcoFormData kqcoFormData) {
        // kqcoFormData  gridMap值：{apply={0={birth=[2021-01-08]}}}
        StringBuilder str = new StringBuilder();
        // Builds <form id="F"> with one <obj> per form control and one <obj> per non-empty grid.
        // Control and grid values are escaped, while ids and keys are not.
        str.append("<form id=").append('"').append(form).append('"').append(">");
        // 表单对象 <obj id="company">护工</obj>
        Map<String, Object> objMap = kqcoFormData.getFormCtrl();
        if(!objMap.isEmpty()){
            for (Map.Entry<String, Object> entry : objMap.entrySet()) {
                // Each control becomes <obj id="key">escaped value</obj>, in the map's iteration
                // order.
                str.append("<obj id=").append('"').append(entry.getKey()).append('"').append(">").append(escapeXml(entry.getValue())).append("</obj>");
            }
        }
        Map<String, Object> gridMap = kqcoFormData.getGridMap();// {apply={0={birth=[2021-01-08]}}}

        if(gridMap != null && !gridMap.isEmpty()){
            for (Map.Entry<String, Object> entry : gridMap.entrySet()) {
                // Each grid value must be a map from a column key to a List<String>; any other
                // shape fails the casts below.
                Map<String, Object> value = ((Map<String, Object>) entry.getValue());
                if(!value.isEmpty()){
                    str.append("<obj id=").append('"').append(entry.getKey()).append('"').append(">");
                    for (Map.Entry<String, Object> valueEntry : value.entrySet()) {
                        // Each map entry produces one <row>. Every string in its list becomes a
                        // <col> carrying that entry's key, e.g. {apply={qty=[1,2]}} gives <obj
                        // id="apply"><row><col id="qty">1</col><col id="qty">2</col></row></obj>.
                        str.append("<row>");
                        if(Objects.nonNull(valueEntry.getValue())){
                            List<String> list = (List<String>) valueEntry.getValue();
                            if(Objects.nonNull(list) && list.size()>0){
                                for(String s :list){
                                    str.append("<col id=").append('"').append(valueEntry.getKey()).append('"').append(">").append(escapeXml(s)).append("</col>");
                                }
                            }
                        }
                        // A null or empty list still yields an empty <row></row>, while a grid
                        // with no entries is skipped entirely.
                        str.append("</row>");
                    }
                    str.append("</obj>");
                }
            }
        }
        str.append("</form>");

        SwapData swapData = getSwapData();
        setSwapData(swapData, userInfo);
        swapData.reqState = null;
        swapData.setFuncName("SaveForm");
        // Sent in the same SaveForm envelope as the other save methods.
        swapData.getFuncParm().append("[").append(form).append("]").append("<data><pkey>").append(inst).append("</pkey>").append(str).append("</data>");
        swapData.send();
        return Result.returnSwapData(swapData);

    }
    // {apply={19895=[0, 0, 0, 0, 0, 0]}}
    Map<String, Object> gridMap = new HashMap<>();
    private HashMap<String, Object> objMap = new HashMap<>();

}
