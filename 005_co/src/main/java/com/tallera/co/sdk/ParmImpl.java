/*
 * Collects a reply for a client that Jackson serializes, dropping null fields. setRequest checks
 * and stores the incoming request. setCtrlVal and getGridData append {id,val} entries to the obj
 * array. openForm, openUrl, prompt, alert and confirm each set the act code and its related
 * fields, and a later call overwrites act from an earlier one.
 */
package com.tallera.co.sdk;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ParmImpl implements KqcoParm {

    //response
    private Integer er=0;
    /**
     * Shared by prompt, alert, confirm, error and failed setRequest checks, so the last of these
     * calls decides the text.
     */
    private String msg=null;
    private ArrayNode obj;
    /**
     * Set to 5 by openForm, 11 by openUrl, 12 by prompt, 3 by alert and 4 by confirm.
     */
    private Integer act=null;

    //request
    @JsonIgnore private ObjectMapper mapper;
    /**
     * Assigned only after setRequest passes every check.
     */
    @JsonIgnore private ObjectNode request;

    //open window
    private Integer code=null;
    private String name=null;
    private String pkey=null;
    private String dkey=null;
    private String parm=null;
    /**
     * Written by openForm as "width,height", for example "800,600".
     */
    private String size=null;

    //open url
    private String url=null;
    private String title=null;
    private Integer width=null;
    private Integer height=null;

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getAct() {
        return act;
    }

    public void setAct(Integer act) {
        this.act = act;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPkey() {
        return pkey;
    }

    public void setPkey(String pkey) {
        this.pkey = pkey;
    }

    public String getDkey() {
        return dkey;
    }

    public void setDkey(String dkey) {
        this.dkey = dkey;
    }

    public String getParm() {
        return parm;
    }

    public void setParm(String parm) {
        this.parm = parm;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public Integer getEr() {
        return er;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayNode getObj() {
        // Created on first use, so a caller that never adds entries still gets an empty array, not
        // null.
        if(obj==null) {
            mapper = new ObjectMapper();
            obj = mapper.createArrayNode();
        }
        return obj;
    }

    public void setObj(ArrayNode obj) {
        this.obj = obj;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Each call appends a new entry, so setting the same control twice yields two entries instead
     * of replacing the first; for example, setCtrlVal("a","1") adds {"id":"a","val":"1"}.
     */
    @Override
    public void setCtrlVal(String ctrl,String val){
        ObjectNode jn=getObj(ctrl);
        jn.put("id",ctrl);
        jn.put("val",val);
    }
    @Override
    public void setCtrlVal(String ctrl,short val){
        ObjectNode jn=getObj(ctrl);
        jn.put("id",ctrl);
        jn.put("val",val);
    }
    @Override
    public void setCtrlVal(String ctrl,int val){
        ObjectNode jn=getObj(ctrl);
        jn.put("id",ctrl);
        jn.put("val",val);
    }
    @Override
    public void setCtrlVal(String ctrl,long val){
        ObjectNode jn=getObj(ctrl);
        jn.put("id",ctrl);
        jn.put("val",val);
    }
    @Override
    public void setCtrlVal(String ctrl,float val){
        ObjectNode jn=getObj(ctrl);
        jn.put("id",ctrl);
        jn.put("val",val);
    }
    @Override
    public void setCtrlVal(String ctrl,double val){
        ObjectNode jn=getObj(ctrl);
        jn.put("id",ctrl);
        jn.put("val",val);
    }
    @Override
    public void setCtrlVal(String ctrl,boolean val){
        ObjectNode jn=getObj(ctrl);
        jn.put("id",ctrl);
        jn.put("val",val);
    }

    /**
     * Appends and returns a new empty object without searching for existing entries.
     */
    private ObjectNode getObj(String ctrl){
        if(obj==null) {
            mapper = new ObjectMapper();
            obj = mapper.createArrayNode();
        }

        return obj.addObject();
    }

    @Override
    public GridDataImpl getGridData(String gridName){
        ObjectNode jn=getObj(gridName);
        jn.put("id",gridName);
        GridDataImpl gd=new GridDataImpl();
        // getVal creates the grid's col and dt arrays before the grid is handed out, and the same
        // node is linked here, so rows added later appear in obj.
        jn.set("val",gd.getVal());
        return gd;
    }


    /**
     * Filled by setRequest and 0 until a request supplies them.
     */
    @JsonIgnore private int user=0;
    @JsonIgnore private int busi=0;


    @Override
    public int setRequest(ObjectNode n){
        // Checks run in the order null, user, busi, func; the first missing one sets er to 1 with
        // a message and returns 1, leaving request unchanged.
        if(n==null) {er=1; msg="parameter is null"; return er;}

        JsonNode nu=n.get("user");
        if(nu==null) {er=1;msg="user id is null";return er;}
        // The user value is stored before busi is checked. For example, {"user":"7","busi":3}
        // stores user 7 and busi 3, then fails on func.
        user=nu.asInt();
        nu=n.get("busi");
        if(nu==null) {er=1;msg="busi id is null";return er;}
        busi=nu.asInt();
        JsonNode f=n.get("func");
        if(f==null){ er=1; msg="func name is null";return er; }
        request=n;
        return 0;
    }
    @Override
    public ObjectNode getRequest(){
        return request;
    }

    @Override
    public void openForm(int code, String name, String pkey, String dkey
            , String parm, int width, int height){
        this.act=5;
        this.code=code;
        this.name=name;
        this.pkey=pkey;
        this.dkey=dkey;
        this.parm=parm;
        // The size is written only when both values are positive; otherwise it keeps its earlier
        // value, null by default, and is not serialized.
        if(width>0 && height>0) this.size=width+","+height;
    }
    @Override
    public void openUrl(String url, String title, int width, int height){
        this.act=11;
        this.url=url;
        this.title=title;
        // Width and height are written only as a pair and only when both are positive.
        if(width>0 && height>0){
            this.width=width;
            this.height=height;
        }

    }
    @Override
    public void prompt(String msg){
        this.act=12;
        this.msg=msg;
    }
    @Override
    public void alert(String msg){
        this.act=3;
        this.msg=msg;
    }
    @Override
    public void confirm(String msg){
        this.act=4;
        this.msg=msg;
    }
    @Override
    public void error(int er,String msg){
        // Overwrites the same msg that alert, confirm and prompt use, so a later call replaces the
        // text.
        this.er=er;
        this.msg=msg;
    }

    @Override
    public int getBusi() {
        return busi;
    }

    @Override
    public int getUser() {
        return user;
    }
}
