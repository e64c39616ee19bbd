package com.tallera.co.form;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tallera.co.core.intf.RespData;

import java.io.InputStream;

@JsonInclude(JsonInclude.Include.NON_NULL)
public interface KqcoForm {

	/**
	 * 调用服务端(表单事件)方法
	 *
	 * @param kqcoSessionId   会话ID
	 * @param formInfo     	  表单编码信息
	 * @param objectEvent     选中的控件
	 * @param funcName     	  要调用的命令名
	 * @return 返回字符串
	 */
	public RespData callEvent(int kqcoSessionId, String formInfo, String objectEvent, String funcName);

	/**
	 * 调用服务端获取Html
	 *
	 * @param kqcoSessionId   会话ID
	 * @param formInfo  	  表单ID
	 * @return 返回字符串
	 */
	public RespData getHtml(int kqcoSessionId, String formInfo);

	/**
	 * 调用服务端获取Html
	 *
	 * @param ipAddr  		  IP地址
	 * @param formInfo  	  表单ID
	 * @return 返回字符串
	 */
	public RespData getHtml(String ipAddr, String formInfo);

	/**
	 * 调用服务器(初始化表单)方法
	 *
	 * @param kqcoSessionId   会话ID
	 * @return 返回字符串
	 */
	public RespData getVdom(int kqcoSessionId);

	/**
	 * 调用服务器(初始化表单)方法  
	 *
	 * @param ipAddr  		  IP地址
	 * @return 返回字符串
	 */
	public RespData getVdom(String ipAddr);

	/**
	 * 获取Grid内容
	 *
	 * @param kqcoSessionId   会话ID
	 * @param formInfo        表单编号
	 * @param gridId          表格ID
	 * @param controlId       控件ID
	 * @param response        响应消息
	 * @return 返回字符串
	 */
	public RespData getData(int kqcoSessionId, String formInfo, String gridId, String controlId, String response);

	/**
	 * 获取Grid内容
	 *
	 * @param ipAddr  		  IP地址     
	 * @param formInfo    	  表单编号
	 * @param gridId         表格ID
	 * @param controlId      控件ID
	 * @param response       响应消息
	 * @return 返回字符串
	 */
	public RespData getData(String ipAddr, String formInfo, String gridId, String controlId, String response);

	/**
	 * Excel导入
	 *
	 * @param file        文件流
	 * @return 返回字符串
	 */
	public RespData excelImport(InputStream file);	
	
	/**
	 * 设置签章
	 *
	 * @param file   		图片流 
	 * @param uid   		用户ID     
	 * @param signName  	签章名称
	 * @param signMark      签章备注
	 * @return 返回字符串
	 */
	public RespData addSign(InputStream file, int uid, String signName, String signMark);

	/**
	 * 删除签章
	 *                                   		
	 * @param uid   		用户ID     
	 * @param signName  	签章名称
	 * @return 返回字符串
	 */
	public RespData delSign(int uid, String signName);

	/**
	 * 验证签章
	 *                                   		
	 * @param pass   		签章密码
	 * @return 返回字符串
	 */
	public RespData chk(String pass);

	/**
	 * 获取签章
	 *
	 * @return 返回字符串
	 */
	public RespData getSign();
	
	/**
	 * 获取签章（根据用户）
	 *
	 * @param uid   		用户ID 
	 * @return 返回字符串
	 */
	public RespData getSignByUser(int uid);


	/**
	 * 修改签章密码
	 *
	 * @param odlPswd   旧密码
	 * @param newPswd   新密码
	 * @return 返回字符串
	 */
	public RespData upSignPswd(String odlPswd, String newPswd);

	/**
	 * 重置签章密码
	 *
	 *@param pass       重置密码
	 * @return 返回字符串
	 */
	public RespData resetSignPswd(String pass);

	/**
	 * 导出全部
	 *
	 * @param formName       表单编号
	 * @param controlId      控件ID
	 * @param params         参数信息
	 * @return 返回字符串
	 */
	public RespData exportAll(String formName, String controlId, ObjectNode params);

	/**
	 * 导出选中
	 *
	 * @param formName       表单编号
	 * @param controlId      控件ID
	 * @param params         参数信息
	 * @return 返回字符串
	 */
	public RespData exportSelect(String formName, String controlId, ObjectNode params);

	/**
	 * 保存表单（检查实体类）
	 *
	 * @param formInfo  	表单编码信息                                      
	 * @param token         令牌
	 * @param fromData      表单内容
	 * @param extParm       附加参数
	 * @return 返回字符串
	 */
	public RespData saveForm(String formInfo, String token, String fromData, String extParm);

	/**
	 * 保存表单
	 *
	 * @param formInfo  	表单编码信息                                      
	 * @param token         令牌
	 * @param formData      表单内容
	 * @return 返回字符串
	 */
	public RespData save(String formInfo, String token, FormHelp formData);

	/**
	 * 调用下拉列表
	 *
	 * @param formInfo  	表单编码信息                                      
	 * @param objectEvent   事件名
	 * @param selectParm    下拉框传参
	 * @return 返回字符串
	 */
	public RespData callCombo(String formInfo, String objectEvent, String selectParm);

	/**
	 * 调用服务器(获取移动端表单)方法
	 *
	 * @param kqcoSessionId           会话ID   
	 * @return 返回字符串
	 */
	public RespData getMobileHtml(int kqcoSessionId);

	/**
	 * 调用服务器(获取移动端表单)方法
	 *
	 * @param ipAddr	IP地址                            
	 * @return 返回字符串
	 */
	public RespData getMobileHtml(String ipAddr);

	/**
	 * 获取Grid内容
	 *
	 * @param kqcoSessionId   会话ID
	 * @param formInfo        表单编号
	 * @param gridId          表格ID
	 * @param controlId       控件ID
	 * @param response        响应消息
	 * @return 返回字符串
	 */
	public RespData getMobileData(int kqcoSessionId, String formInfo, String gridId, String controlId, String response);

	/**
	 * 获取Grid内容
	 *
	 * @param ipAddr          IP地址
	 * @param formInfo        表单编号
	 * @param gridId          表格ID
	 * @param controlId       控件ID
	 * @param response        响应消息
	 * @return 返回字符串
	 */
	public RespData getMobileData(String ipAddr, String formInfo, String gridId, String controlId, String response);

	/**
	 * 获取表单参数
	 *
	 * @return Kqco表单接口
	 */
	public KqcoFormData getKqcoFormParm();

	/**
	 * 保存表单
	 *
	 * @param formInfo  	  表单编码信息                                      
	 * @param token           令牌
	 * @param kqcoFormParm    表单交互类
	 * @return 返回字符串
	 */
	public RespData save(String formInfo, String token, KqcoFormData kqcoFormParm);

}
