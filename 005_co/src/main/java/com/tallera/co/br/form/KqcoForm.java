package com.tallera.co.br.form;

import com.tallera.co.core.intf.RespData;

import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

/**
 * <p>
 * Description: 表单前台接口
 * </p>
 * 
 * @ClassName KqcoForm
 */
public interface KqcoForm {

	/**
	* 各种事件触发
	* */
	public RespData callEvent(HttpServletRequest request, HttpServletResponse response, int formId, String userId, String formHtml);
	
	/**
	* 获取表单html
	* */
	public RespData getHtml(HttpServletResponse response, int formId);
	
	/**
	* 获取表单html
	* */
	public RespData getHtml(HttpServletResponse response, String formId);
	
	/**
     * 获取移动端表单html
     * */
    public RespData getMobileHtml(HttpServletResponse response, int formId);
    
	/**
     * 获取移动端表单html
     * */
    public RespData getMobileHtml(HttpServletResponse response, String formId);
	
	/**
	* 获取表数据
	* */
	public RespData getData(HttpServletResponse response, int userId,String dataUuid,String formId,String srId,String f3);
	
	/**获取表数据*/
	public RespData getData(HttpServletResponse response, String dataUuid,String userId,String formId,String srId,String f3);
	
	/**导入excel*/
	public RespData excelImport( HttpServletResponse response,InputStream zipInputStream);
	
	/** 签章图片上传 */
	public RespData addSign(HttpServletResponse response, InputStream imageSign,int fileSize,String userName,String userId);
	
	/** 签章图片删除*/
	public RespData delSign(HttpServletResponse response, int formId, String userId);
	
	/** 签章图片下载*/
	public RespData getSign(HttpServletResponse response,int userId);
	
	/** 签章图片访问*/
	public RespData getSignByUser(HttpServletResponse response,int userId);
	
	/** 签章密码修改*/
	public RespData upSignPswd(HttpServletResponse response,int userId,String oldPswd,String newPswd);
	
	/** 签章密码重置*/
	public RespData resetSignPswd(HttpServletResponse response,int userId,String userName);
	
	/** 导出excel*/
	public RespData exportAll(HttpServletRequest request,HttpServletResponse response,String beanName,String condition,JSONObject exportParams);
	
	/** 导出excel*/
	public RespData exportSelect(HttpServletResponse response,String beanName,String condition,JSONObject exportParams);
	
	/** form表单check验证*/
	public RespData checkForm(HttpServletResponse response,String beanName,String condition,String jumpFunc);
	
	/** 保存form表单*/
	public RespData saveForm(HttpServletResponse response,String beanName,String condition,String jumpFunc,String data);
	
	/** save普通表单*/
	public RespData save(HttpServletResponse response,String beanName,String condition,String jumpFunc,FormHelp help);

	/** 下拉框数据调用*/
	public RespData callCombo(HttpServletRequest request,HttpServletResponse response,String beanName,String searchKey,String condition);

	/** saveForm表单*/
	public RespData saveForm(HttpServletRequest request, HttpServletResponse response, String data);
}
