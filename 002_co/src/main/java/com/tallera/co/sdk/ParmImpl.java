/*
 * Carries one request's input and the response returned to the caller. Jackson writes the
 * getter-backed fields and skips nulls and the JsonIgnore fields, so only what a method set
 * appears. setRequest must succeed before getRequest, getUser or getBusi return the request's
 * values. Control setters and getGridData append entries to obj. openForm, openUrl, prompt, alert
 * and confirm each set act plus the fields that action uses.
 */
package com.tallera.co.sdk;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ParmImpl implements KqcoParm{

	/**
	 * This is non-null from the start, so "er":0 is in the response unless setRequest or error
	 * changes it.
	 */
	private Integer er = 0;
	private String msg = null;

	private ArrayNode obj;
	
	/**
	 * Each action method overwrites act, so the last one called decides the action that is sent.
	 */
	private Integer act = null;//OpenUrl=11,Prompt=12,Alert=3,Confirm=4,OpenForm=5

	@JsonIgnore
	private ObjectMapper mapper;
	@JsonIgnore
	private ObjectNode request;
	
	private Integer code = null;//form_code
	private String name = null;//form_title
	private String pkey = null;
	private String dkey = null;
	private String parm = null;

	private String size = null;
	private String url = null;
	private String title = null;
	private Integer width = null;
    private Integer height = null;
    
    @JsonIgnore
    private int busi = 0;
    @JsonIgnore
    private int user = 0;
    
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


	/**
	 * Serialization reads through this getter, so "obj" appears as an empty array even when no
	 * control was set.
	 */
	public ArrayNode getObj() {
		if(obj == null){
			mapper = new ObjectMapper();
			obj = mapper.createArrayNode();
		}
		return obj;
	}


	public void setObj(ArrayNode obj) {
		this.obj = obj;
	}


	public ObjectNode getRequest() {
		return request;
	}
	
	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public void setCtrlVal(String ctrlName,String ctrlVal){
		ObjectNode node = getObj(ctrlName);
		node.put("id", ctrlName);
		node.put("val", ctrlVal);
	}
	
	public void setCtrlVal(String ctrlName,short ctrlVal){
		ObjectNode node = getObj(ctrlName);
		node.put("id", ctrlName);
		node.put("val", ctrlVal);
	}
	
	public void setCtrlVal(String ctrlName,int ctrlVal){
		ObjectNode node = getObj(ctrlName);
		node.put("id", ctrlName);
		node.put("val", ctrlVal);
	}
	
	public void setCtrlVal(String ctrlName,long ctrlVal){
		ObjectNode node = getObj(ctrlName);
		node.put("id", ctrlName);
		node.put("val", ctrlVal);
	}
	
	public void setCtrlVal(String ctrlName,float ctrlVal){
		ObjectNode node = getObj(ctrlName);
		node.put("id", ctrlName);
		node.put("val", ctrlVal);
	}
	
	public void setCtrlVal(String ctrlName,double ctrlVal){
		ObjectNode node = getObj(ctrlName);
		node.put("id", ctrlName);
		node.put("val", ctrlVal);
	}
	
	public void setCtrlVal(String ctrlName,boolean ctrlVal){
		ObjectNode node = getObj(ctrlName);
		node.put("id", ctrlName);
		node.put("val", ctrlVal);
	}
	
	// 在输出数组中追加一个控件节点
	private ObjectNode getObj(String ctrlName){
		
		if(obj == null){
			mapper = new ObjectMapper();
			obj = mapper.createArrayNode();
		}
		
		// Each call appends a new entry, so setting the same control twice yields two entries
		// rather than replacing one.
		return obj.addObject();
	}
	
	public GridDataImpl getGridData(String ctrlName){
		ObjectNode node = getObj(ctrlName);
		node.put("id", ctrlName);
		GridDataImpl gridData = new GridDataImpl();
		// The grid's object is attached by reference, so rows added later through the returned
		// GridDataImpl still show up in the output.
		node.set("val", gridData.getVal());

		return gridData;
	}
	
	@Override
	public int setRequest(ObjectNode parameter){
		
		// Checks run in the order parameter, user, busi, func, and the first missing one sets er
		// to 1 with its message; user and busi values already read stay set. Example:
		// {"user":"7","busi":2} stores user 7 and busi 2, then fails with "func name is null" and
		// returns 1. asInt yields 0 for text that is not a number.
		if(parameter == null){
			msg = "parameter is null";
			er = 1;
			return er;
		}
		JsonNode userNode = parameter.get("user");
		if(userNode == null){
			msg = "user id is null";
			er = 1;
			return er;
		}
		user = userNode.asInt();
		JsonNode busiNode = parameter.get("busi");
		if(busiNode == null){
			msg = "busi id is null";
			er = 1;
			return er;
		}
		busi = busiNode.asInt();
		JsonNode func = parameter.get("func");
		if(func == null){
			msg = "func name is null";
			er = 1;
			return er;
		}
		
		// request is kept only on success, so getRequest returns null after a failed call.
		request = parameter;
		return 0;
	}

	
	public void openForm(int code, String title, String primaryKey, String defaultKey,
			String parameter, int width, int height){
		
		this.act = 5;
		this.code = code;
		this.name = title;
		this.pkey = primaryKey;
		this.dkey = defaultKey;
		this.parm = parameter;
		// Width 800 and height 600 give size "800,600"; if either is zero or negative, size keeps
		// its earlier value.
		if(width > 0 && height > 0){
			this.size = new StringBuilder(String.valueOf(width)).append(",").append(height).toString();
		}
	}
	
	public void openUrl(String url, String title, int width, int height){
		
		this.act = 11;
		this.url = url;
		this.title = title;
		// Unlike openForm, the dimensions go out as separate width and height fields.
		if(width > 0 && height > 0){
			this.width = width;
			this.height = height;
		}
	}
	
	/**
	 * prompt, alert, confirm and error all write msg, so whichever runs last supplies the message.
	 */
	public void prompt(String message){
		act = 12;
		this.msg = message;
	}
	
	public void alert(String message){
		act = 3;
		this.msg = message;
	}
	
	public void confirm(String message){
		act = 4;
		this.msg = message;
	}
	
	/**
	 * Leaves act untouched, so an error can travel alongside an action set earlier.
	 */
	public void error(int er,String msg){
		this.er = er;
		this.msg = msg;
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
