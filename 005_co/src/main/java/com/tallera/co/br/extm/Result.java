/*
 * Holds the outcome of a macro run and serialises it by hand into a compact JSON string in
 * toString, escaping each text value through jsonEsc. For example, nError 0, MSG_ALERT and msgCon
 * "hi" with no control values gives {"er":0,"act":3,"msg":"hi"}.
 */
package com.tallera.co.br.extm;

import com.tallera.co.core.intf.SwapData;

import java.util.ArrayList;
import java.util.List;

public class Result {

	/**
	 * Any nonzero value makes toString ignore rsType, toCtrl and fnData and emit only the code and
	 * msgCon.
	 */
	public int nError = 0;//错误
	public Acttype rsType = Acttype.ACT_VLAUE;//结果类型
	public List<Adata> toCtrl = new ArrayList<Adata>();//待控件的结果值
	public Adata fnData ;//命令调用
	public String msgCon = "";//消息提示主体内容
	
	public Result() {
		fnData = new Adata();
	}
	
	public String toString(){
		String sRetn = "";
		if (nError == 0){
			String sAct = "";
			switch(rsType){
				case ACT_VLAUE:
					break;
				case MSG_ALERT:
					sAct = "\"act\":3,\"msg\":\"" + jsonEsc(msgCon) + "\"";
					break;
				case MSG_INFOR:
					sAct = "\"act\":12,\"msg\":\"" + jsonEsc(msgCon) + "\"";
					break;
				case MSG_CONFIRM:
					sAct = "\"act\":4,\"msg\":\"" + jsonEsc(msgCon) + "\"";
					break;
				case ACT_MACRO:
					if ( fnData != null){
						sAct += "\"act\":9,\"mac\":\"" + jsonEsc(fnData.aName) + "\",\"par\":";
						String sPar = fnData.aData == null ? "" : fnData.aData;
						// Text starting with [ or { is inserted raw as JSON; anything else is
						// quoted, so aData x gives "par":"x".
						if (sPar.startsWith("[") || sPar.startsWith("{")){
							sAct += sPar;
						}else{
							sAct += "\"" + jsonEsc(sPar) + "\""; 
						}
					}
					break;
				default:
					sAct = "\"act\":0";
					break;
			}
			if (toCtrl != null && toCtrl.size() > 0 ){
				// The comma is added only when an act part precedes it; ACT_VLAUE with two control
				// values gives {"er":0,"obj":[{...},{...}]}.
				sAct += (sAct.isEmpty() ? "" : ",") + "\"obj\":[";
				for(int i = 0; i < toCtrl.size(); i++){
					Adata p = toCtrl.get(i);
					String s = (i > 0 ? "," : "") + "{\"id\":\"" + jsonEsc(p.aName) + "\",\"val\":\"" + jsonEsc(p.aData) + "\"}";
					sAct += s;
				}
				sAct += "]";
			}
			sRetn = "{\"er\":0" + (sAct.isEmpty() ? "" : "," + sAct) + "}";
		} else {
			sRetn = "{\"er\":" + nError + ",\"msg\":\"" + jsonEsc(msgCon) + "\"}";
		}
		return sRetn ;
	}

	private static String jsonEsc(String s){
		// A null value becomes the text null, which callers place inside quotes, so a null aData
		// appears as "val":"null".
		if (s == null) return String.valueOf(s);
		StringBuilder sb = new StringBuilder(s.length() + 8);
		for (int i = 0; i < s.length(); i++){
			char c = s.charAt(i);
			switch (c){
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (c < 0x20){
						sb.append(String.format("\\u%04x", (int) c));
					}else{
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}

	public static SwapData returnSwapData(SwapData swapData){
		// 失败时（请求线程内）置 HTTP 412，同 core.intf.Result
		return com.tallera.co.core.intf.Result.returnSwapData(swapData);
	}
}
