package com.tallera.co.br.extm;

/**
 * Each constant selects the act code written by Result.toString; ACT_VLAUE writes none.
 */
public enum Acttype {
	//要执行的操作
	ACT_VLAUE,		//返回数据
	MSG_ALERT,		//提示信息
	MSG_INFOR,		//自动消失信息
	MSG_CONFIRM,	//确认窗口
	ACT_MACRO,		//执行宏
}
