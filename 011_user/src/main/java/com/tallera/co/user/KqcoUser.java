/*
 * Declares the user service that UserApi hands out as a UserImpl: login, session info, navigation,
 * photo, common words, users, roles, organisations and per-app config. Most operations return
 * RespData. getPhoto and getOtp return a File, getInfoByUserName returns a UserInfo and setConfig
 * returns a boolean. Several names are overloaded by parameter count or type, so callers pick the
 * overload through the arguments they pass.
 */
package com.tallera.co.user;

import com.tallera.co.core.intf.RespData;
import com.tallera.co.core.intf.UserInfo;

import java.io.File;
import java.io.InputStream;

public interface KqcoUser {
	RespData   login(String userCode, String logName, String logPswd)  ;
	RespData   chkUserLogin(String userCode, String logName)  ;

	RespData   getTime();
	
	/**
	 * Three getInfo overloads take no argument, a String or an int; a null argument can only match
	 * the String one.
	 */
	RespData   getInfo()  ;
	RespData   getInfo(String userPswd)  ;
	RespData   getInfo(int userId);
	RespData   getNavi()                ;
	RespData   getNaviByName(String naviName)     ;
	/**
	 * setPswd has four overloads. This one and the one taking three Strings both have three
	 * parameters, so a call whose third argument is a bare null is ambiguous and won't compile
	 * without a cast.
	 */
	RespData   setPswd(String userCode, String newPswd, UserInfo userInfo);
	RespData   setPhoto(InputStream stream,String name);
	/**
	 * resetPhoto and getPhoto declare a checked Exception, so every caller must catch or rethrow
	 * it.
	 */
	RespData   resetPhoto() throws Exception;
	
	File  getPhoto()throws Exception;
	 
	RespData   getAuth(int userCode);
	
	RespData   getFavoNavi();
	RespData   setFavoNavi(String naviIds);
	
	RespData   getLayoutStyle();
	RespData   openLayout(String layoutId);
	
	UserInfo   getInfoByUserName(String userName);  
	
	RespData   getComponent(String naviId);
	
	RespData  addWord(String userCode, String commWord);
	RespData  delWord(String commId);
	RespData  upWord(String commId, String commWord);
	RespData  movWord(String commId, String beforId);
	RespData  getWord(int topWord);
	
	/**
	 * addUser receives an InputStream alongside the user fields; the caller owns that stream,
	 * since the contract does not say who closes it.
	 */
	RespData  addUser(String regName, String realName, String userPswd, String userSex,
			          String orgnId, String roleId, String mailNetPart, String userPhone, InputStream xmlStream);
	
	RespData  setUser(int userCode, String realName, String userSex,
			          String orgnId, String roleId, String mailNetPart, String userPhone, InputStream xmlStream);
	
	RespData   addUsere(String userName, String userNname, String sex, String userEmail, 
			String phone, String userId, String OrgnId, String roleId);
	
	RespData   setUsere(String userCode, String userNname, String sex, String userEmail, 
				String phone, String userId, String OrgnId);		
	
	/**
	 * getUser has int and String overloads, so the argument's static type chooses which one runs.
	 */
	RespData   getUser(int userCode);
	
	RespData   getUser(String userCode);
	
	RespData   getUserOrgn(String userCode);
	
	RespData  getOrgnTree(String parentId, String roleId);
	
	RespData  setPswd(String userCode,String curPswd);
	
	RespData  setPswd(String userCode,String oldPswd,String curPswd);
	
	RespData  setPswd(String userCode,String oldPswd,String curPswd,String cfmPswd);
	
	RespData  setPhys(String tableXml);

	/**
	 * Returns a boolean, unlike getConfig and putConfig, which return RespData for the same
	 * appCode.
	 */
	public boolean setConfig(String appCode, String xmlDict);

	public RespData getConfig(String appCode);

	RespData putConfig(String appCode, String autoConfig);

	RespData delUserAllDrop();

	RespData delUserById(String userId);

	RespData getRole(int busiLine, String userId);

	RespData setRole(int busiLine, String roleParentId, String roleNodeId, String roleNodeName);

	RespData addRole(int busiLine, String roleName, String currRoleId, String roleMemo);

	RespData delRole(int busiLine, String currRoleId);

	/**
	 * getRoleTree is also overloaded with two String parameters and no busiLine.
	 */
	RespData getRoleTree(int busiLine, String userId, String parentId);

	RespData getRoleUsers(int busiLine, String roleId, String filterParams, String roleParam);

	RespData addUserToRole(int i, int seqUserId, String roleId);

	RespData delUserFromRole(int i, int seqUserId, String roleId);

	RespData addOrgn(int busiLine, String orgnName, String parentOrgnId, String orgnCode, String orgnMemo);

	RespData setOrgn(int busiLine, String orgnParentId, String OrgnNodeId, String OrgnName, String orgnMemo);

	/**
	 * getOrgn has an int overload and a two-String overload.
	 */
	RespData getOrgn(int buils);

	RespData delOrgn(int orgnId);

	RespData delUserFormOrgn(int orgnId, int userId);

	RespData addUserToOrgn(int orgnId, String userIds);

	RespData getOrgn(String orgnId, String parentId);

	RespData getOrgnUser(String orgnId);

	RespData getRoleTree(String userId,String currRoleId);

	RespData getRoleUser(int userId, String roleId, String filterParams,String sortVal);

	RespData getRoleList(int userId, String roleType);

	public File getOtp(String userName);
	
	RespData  getUserList(String orgnId, String queryText, String roleId);
	
	RespData  getUserDict(String orgnId, String queryText, String roleId); //用户(字典列表)
}
