/*
 * Holds the outcome of a macro run, and toString writes it out by hand as a compact JSON-like
 * string.
 */
package com.tallera.co.br.extm;

import java.util.ArrayList;
import java.util.List;

public class Result {

	public int nError = 0;							//不为0时为错误
	public Acttype rsType = Acttype.ACT_VLAUE;  	//要执行的操作
	public List<Adata> toCtrl = new ArrayList<Adata>();	//要返回给控件的数据
	public Adata fnData;							//执行宏时的宏名称和参数
	public String msgCon = "";						//要弹出的信息
	
	public Result() {
		fnData = new Adata();
	}
	
	@Override
	public String toString() {
		String sRetn = "";
		// A nonzero nError drops the action and control data and writes only er and msg. Otherwise
		// er is 0, followed by the action fields: MSG_ALERT with msgCon "ok" gives
		// {"er":0,"act":3,"msg":"ok"}.
		if (this.nError == 0) {
			String sAct = "";
			switch (this.rsType) {
			case ACT_VLAUE:		//返回数据
				break;
			case MSG_ALERT:	    //提示信息
				sAct = "\"act\":3,\"msg\":\"" + this.msgCon + "\"";
				break;
			case MSG_INFOR:		//自动消失信息
				sAct = "\"act\":12,\"msg\":\"" + this.msgCon + "\"";
				break;
			case MSG_CONFIRM:	//确认窗口
				sAct = "\"act\":4,\"msg\":\"" + this.msgCon + "\"";
				break;
			case ACT_MACRO:		//执行宏
				if (this.fnData != null) {
					sAct += "\"act\":9,\"mac\":\"" + this.fnData.aName + "\",\"par\":";
					String sPar = this.fnData.aData == null ? "" : this.fnData.aData;
					// A parameter that starts with [ or { is written unquoted, as embedded JSON;
					// anything else is quoted, including a null aData, which becomes "".
					if (sPar.startsWith("[") || sPar.startsWith("{")) {
						sAct += sPar;
					} else {
						sAct += "\"" + sPar + "\"";
					}
				}
				break;
			default:
				sAct = "\"act\":0";
			}
			if (this.toCtrl != null && this.toCtrl.size() > 0) {
				//要返回的数据
				sAct += (sAct.isEmpty() ? "" : ",") + "\"obj\":[";
				for (int i = 0; i < this.toCtrl.size(); i++) {
					Adata p = this.toCtrl.get(i);
					// aName is written without quotes and aData inside quotes.
					String s = "{\"id\":" + p.aName + ",\"val\":\"" + p.aData + "\"}";
					if (i > 0) {
						sAct += ",";
					}
					sAct += s; 
				}
				sAct += "]";
			}
			sRetn = "{\"er\":0" + (sAct.isEmpty() ? "" : ",") + sAct + "}";
		} else {
			sRetn = "{\"er\":" + this.nError + ",\"msg\":\"" + this.msgCon + "\"}";
		}
		return sRetn;
	}
}
