/*
 * Implements the KqcoUser operations by turning each call into one named server request on a
 * SwapData. A typical method gets the SwapData from getSwapData, passes the userInfo field to
 * setSwapData, sets reqState to null, sets a function name, appends an argument text such as
 * ('amy','x') to getFuncParm, calls send, and returns the SwapData through Result.returnSwapData.
 * The userInfo field is the shared state: most methods hand it to setSwapData, and only login
 * replaces it, with a new UserInfo built from a successful reply. Photo upload, addUser and
 * setUser combine a server call with a file saved by FileUtil and a USERPIC config value, then
 * merge the JSON replies into one response. getOtp sends no request and only writes a TOTP QR
 * image to disk.
 */
package com.tallera.co.user;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.zxing.WriterException;
import com.tallera.co.core.Config;
import com.tallera.co.core.intf.RespData;
import com.tallera.co.core.intf.Result;
import com.tallera.co.core.intf.SwapBase;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.intf.UserInfo;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.utils.FileUtil;
import com.tallera.co.utils.KqcoBase64;
import com.tallera.co.utils.KqcoUuid;
import com.tallera.co.utils.topUtil.QRUtil;
import com.tallera.co.utils.topUtil.TotpUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用户操作实现类
 */
public class UserImpl extends SwapBase implements KqcoUser {
	/** 日志打印 */
	private static final Logger log = LoggerFactory.getLogger(UserImpl.class);
	/** 用户对象信息 */
	UserInfo userInfo = null;

	/**
	 * 构造函数
	 * @param user
	 */
	public UserImpl(UserInfo user) {
		// Keeps the given user for later setSwapData calls. A null user is accepted, and the field
		// stays as it is until a successful login replaces it.
		this.userInfo = user;
	}

	/**
	 * 构造函数
	 */
	public UserImpl() {

	}

	/**
	 * 登录
	 *
	 * @param loginName 用户名
	 * @param password  密码
	 * @param ip 客户端IP
	 * @return 结果
	 */
	@Override
	public RespData login(String loginName, String password, String ip) {
		// Before login, setSwapData gets whatever userInfo the instance already holds, which may
		// be null.
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// The caller's address goes on the request here, and the same ip is copied into the new
		// UserInfo after success.
		swapData.clientIp = ip;
		swapData.reqState = null;
		swapData.setFuncName("Login");
		// The argument text has the form ('<loginName>','<password>'), with each value passed
		// through CommWord.quote before it goes between the single quotes.
		swapData.getFuncParm().append("('").append(CommWord.quote(loginName)).append("','").append(CommWord.quote(password)).append("')");
		swapData.send();
		
		// Only response code 0 replaces the field. The new UserInfo takes its address from ip, its
		// code from the reply's "id" (asInt(0) gives 0 when the value can't be read as an int) and
		// its name from "name". On any other code the previous userInfo stays untouched.
		if(swapData.getRespCode() == 0) {
			userInfo = new UserInfo();
			LogsOut.debug("==============4      login   new UserInfo()===============");
			userInfo.m_sAddr = ip;
			ObjectNode jsonNodes = swapData.getResponse();
			userInfo.m_nCode = jsonNodes.get("id").asInt(0);
			userInfo.m_sName = jsonNodes.get("name").asText();
			LogsOut.debug(loginName + "调用C++登录指令成功");
		} else {
			LogsOut.debug(loginName + "调用C++登录指令失败");
		}
		// The same wrapped SwapData is returned on success and failure, so callers must check its
		// response code.
		return Result.returnSwapData(swapData);
	}

	/**
	 * 获取服务器当前时间
	 */
	@Override
	public RespData getTime() {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("GetCurTime");
		// GetCurTime takes no arguments, so the parameter text is the empty list "()".
		swapData.getFuncParm().append("()");
		swapData.send();

		return Result.returnSwapData(swapData);
	}

	/**
	 * 获取当前登录用户信息
	 * @return 用户信息
	 */
	@Override
	public RespData getInfo() {
		SwapData swapData = getSwapData();
		// Prefers the instance's user and falls back to the user carried by the session SwapData.
		// If neither exists, the method returns error code 1 without contacting the server.
		UserInfo user = userInfo != null ? userInfo : swapData.getUserInfo();
		if (user == null) {
			swapData.error(1, "未登录");
			return Result.returnSwapData(swapData, 1);
		}
		// Delegates to getInfo(int) with the user's numeric code. That method fetches its own
		// SwapData and sends GetUserInfo, so the SwapData read above is used only for the lookup
		// and the error path.
		return getInfo(user.m_nCode);
	}

	/**
	 * 根据用户名返回用户信息
	 * @param loginName 用户名
	 * @return 用户信息
	 */
	@Override
	public RespData getInfo(String loginName) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("GetUserInfo");
		// The name is placed between ('...') as given, producing for example ('amy'). The same
		// function receives (12) from getInfo(int), and it tells the two apart by the quotes.
		swapData.getFuncParm().append("('" + loginName + "')");
		swapData.send();
		return Result.returnSwapData(swapData);		
	}

	
	/**
	 * 根据用户名返回用户信息
	 * @param loginName 用户名
	 * @return 用户信息
	 */
	@Override
	public UserInfo getInfoByUserName(String loginName) {
		// Sends the same GetUserInfo request as getInfo(String), but turns the reply into a
		// UserInfo object instead of returning the SwapData.
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		//用户登录信息传入
		swapData.reqState = null;
		swapData.setFuncName("GetUserInfo");
		swapData.getFuncParm().append("('" + loginName + "')");
		swapData.send();
		String result = swapData.getRespString();
		// This local variable shadows the field, so the lookup never changes the instance's own
		// userInfo.
		UserInfo userInfo = new UserInfo();
		log.debug("==============5  new UserInfo()================");
		// An absent or empty response string yields a UserInfo with only its default values, not
		// null, so callers cannot use null to detect a failed lookup.
		if(result == null || result.equals("")) {
			return userInfo;
		}
		// Reads id and name the same way login does, with id falling back to 0 when it can't be
		// read as an int.
		ObjectNode jsonNodes = swapData.getResponse();
		userInfo.m_nCode = jsonNodes.get("id").asInt(0);
		userInfo.m_sName = jsonNodes.get("name").asText();
		return userInfo;

	}
	
	/**
	 * 根据用户编码返回用户信息
	 * @param uesrCode 用户编码
	 * @return 用户信息
	 */
	@Override
	public RespData getInfo(int uesrCode) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("GetUserInfo");
		// The numeric code is written without quotes. For example, 12 becomes (12), in contrast to
		// the quoted name form ('amy').
		swapData.getFuncParm().append("(" + uesrCode + ")");
		swapData.send();

		return Result.returnSwapData(swapData);
	}

	/**
	 * 获取用户导航列表
	 * @return 用户导航列表
	 */
	@Override
	public RespData getNavi() {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("GetUserNavi");
		// The navigation list is always requested with the fixed argument 0.
		swapData.getFuncParm().append("(0)");
		swapData.send();

		return Result.returnSwapData(swapData);
	}

	/**
	 * 获取指定名称的导航
	 * @param preName 名称
	 * @return 导航详情
	 */
	@Override
	public RespData getNaviByName(String preName) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("GetUserNaviByName");
		// The name goes through CommWord.quote before being placed in ('...').
		swapData.getFuncParm().append("('" + CommWord.quote(preName) + "')");
		swapData.send();
		return Result.returnSwapData(swapData);
	}

	/**
	 * 获取用户配置
	 * @param swapData 上下文
	 * @param key 关键字
	 * @return 配置值
	 * @throws Exception 异常
	 */
	public String getConfig(SwapData swapData, String key) throws Exception {
		// 获取配置
		swapData.reqState = null;
		// Works on the caller's SwapData and never calls getSwapData or setSwapData, so the caller
		// must already have set it up for the intended user.
		swapData.setFuncName("GetValue");
		swapData.getFuncParm().append("('" + key + "')");
		swapData.send();
		
		// A nonzero response code becomes an Exception whose message is the raw response string,
		// and callers such as getPhotoName let it propagate.
		if(swapData.getRespCode() != 0) {
			throw new Exception(swapData.getRespString());
		}
		ObjectNode jsonNodes = swapData.getResponse();
		// A reply with no JSON body is read as an empty value rather than an error.
		if(jsonNodes == null) {
			return "";
		}
		// The stored value is taken from the reply's "val" field as text.
		return jsonNodes.get("val").asText();
	}

	/**
	 * 设置用户配置
	 * @param key 关键字
	 * @param value 值
	 * @return 结果
	 */
	@Override
	public boolean setConfig(String key, String value) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("SetValue");
		// The key is quoted in the first parentheses and the value goes unquoted into a second
		// pair. For example, key USERPIC with value a.png gives ('USERPIC')(a.png).
		swapData.getFuncParm().append("('" + key + "')(" + value + ")");
		swapData.send();
		// Success is reduced to a boolean, so the reply body is dropped; use putConfig to get the
		// full SwapData.
		if(swapData.getRespCode() != 0)
			return false;
		return true;
	}

	/**
	 * 添加或修改配置
	 * @param key 关键字
	 * @param value 值
	 * @return 结果
	 */
	@Override
	public SwapData putConfig(String key, String value) {
		// Sends the same SetValue request as setConfig(String, String) but returns the SwapData,
		// so the caller can inspect the reply.
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("SetValue");
		swapData.getFuncParm().append("('" + key + "')(" + value + ")");
		swapData.send();
		return Result.returnSwapData(swapData);
	}

	/**
	 * 设置用户配置
	 * @param swapData 上下文
	 * @param key 关键字
	 * @param value 配置值
	 * @return 结果
	 */
	public boolean setConfig(SwapData swapData, String key, String value) {
		// This is the SetValue form that works on a caller-supplied SwapData. setPhotoByUser
		// relies on it so that USERPIC is written under the user that SwapData carries, which may
		// differ from the session user.
		swapData.reqState = null;
		swapData.setFuncName("SetValue");
		swapData.getFuncParm().append("('" + key + "')(" + value + ")");
		swapData.send();
		if(swapData.getRespCode() != 0)
			return false;
		return true;
	}

	/**
	 * 获取用户配置
	 * @param key 关键字
	 * @return 结果
	 */
	@Override
	public SwapData getConfig(String key) {
		// Unlike getConfig(SwapData, String), this overload neither checks the response code nor
		// extracts "val"; it returns the wrapped SwapData as it is.
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("GetValue");
		swapData.getFuncParm().append("('" + key + "')");
		swapData.send();
		return Result.returnSwapData(swapData);
	}

	/**
	 * 设置用户密码
	 * @param oldPswd 旧密码
	 * @param newPswd 新密码
	 * @param userInfo 用户信息
	 * @return 结果
	 */
	@Override
	public SwapData setPswd(String oldPswd, String newPswd, UserInfo userInfo) {

		// getSwapData(userInfo) builds a separate SwapData for the given user when one is passed.
		// Because both branches below read fields of userInfo, a null argument cannot be handled
		// here.
		SwapData swapData = getSwapData(userInfo);

		// 未登录时使用用户输入的连接名--sText，sCode 用户编码
		if(!isLogin()) {
            // When isLogin() is false, the login name comes from m_sText. The argument text is
            // ('<m_sText>','<old>','<new>','<code>'); for example, code 7 ends the list with '7'.
            swapData.reqState = null;
            swapData.setFuncName("SetPswd");
            swapData.getFuncParm().append("('").append(CommWord.quote(userInfo.m_sText)).append("','").append(CommWord.quote(oldPswd)).append("','").append(CommWord.quote(newPswd)).append("',")
                    .append("'" + userInfo.m_nCode + "')");
            swapData.send();
            return Result.returnSwapData(swapData);
		}
        // 已登录时使用用户名--sName，sCode 用户编码
        swapData.reqState = null;
        // In the logged-in branch the name comes from m_sName instead. Otherwise this is the same
        // SetPswd layout as the branch above.
        swapData.setFuncName("SetPswd");
        swapData.getFuncParm().append("('").append(CommWord.quote(userInfo.m_sName)).append("','").append(CommWord.quote(oldPswd)).append("','").append(CommWord.quote(newPswd)).append("',")
                .append("'" + userInfo.m_nCode + "')");
        swapData.send();
        return Result.returnSwapData(swapData);
	}

	/**
	 * 上传用户头像
	 * @param file 文件
	 * @param fileName 文件名
	 * @return 结果
	 */
	@Override
	public SwapData setPhoto(InputStream file, String fileName) {
		// Uploads for the instance's own user. If userInfo is null, getSwapData(null) returns the
		// session SwapData, so USERPIC is written for whichever user that carries.
		return setPhotoByUser(file, fileName, userInfo);
	}

	/**
	 * 获取用户头像路径
	 * @return 用户头像文件的相对地址
	 * @throws Exception 异常
	 */
	public String getPhotoName() throws Exception {
		// The SwapData is passed through Result.returnSwapData and then read with
		// getConfig(SwapData, String). A failed GetValue therefore surfaces as an Exception
		// instead of a result code.
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		return getConfig(Result.returnSwapData(swapData), "USERPIC"); 
	}

	/**
	 * 获取用户头像
	 * @return 头像文件
	 * @throws Exception 异常
	 */
	@Override
	public File getPhoto() throws Exception {
		// The stored USERPIC value is turned into a File by FileUtil.getFile_Avatar. An empty
		// value still reaches that call, so callers must check existence themselves, as resetPhoto
		// does.
		String photoName = getPhotoName();
		File file = FileUtil.getFile_Avatar(photoName);
		return file;
	}

	/**
	 * 获取用户权限
	 * @param busi 业务编码
	 * @return 用户权限
	 */
	@Override
	public SwapData getAuth(int busi) {
		// This method does not call setSwapData, so the request is sent with whatever user the
		// SwapData from getSwapData already carries. For example, busi 3 gives the argument (3).
		SwapData swapData = getSwapData();
		swapData.reqState = null;
		swapData.setFuncName("Chk_User_SetAuth");
		swapData.getFuncParm().append("(").append(busi).append(")");
		swapData.send();
		return Result.returnSwapData(swapData);
	}

	/**
	 * 获取收藏的用户栏
	 * @return 结果
	 */
	@Override
	public RespData getFavoNavi() {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		// The favourite navigation is stored as an ordinary config value under the key favo_navi,
		// which setFavoNavi writes.
		swapData.setFuncName("GetValue");
		swapData.getFuncParm().append("('favo_navi')");
		swapData.send();
		return Result.returnSwapData(swapData);
	}

	/**
	 * 设置收藏的用户栏
	 *
	 * @param data 用户栏内容
	 * @return
	 */
	@Override
	public RespData setFavoNavi(String data) {
		// 加密
		data = KqcoBase64.encrypt(data);
		// The data has already been passed through KqcoBase64.encrypt. getFavoNavi returns the
		// stored value without reversing that step, so the reader must handle it.
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("SetValue");
		// The stored form follows SetValue's ('key')(value) layout, with the encoded data placed
		// unquoted in the second parentheses.
		swapData.getFuncParm().append("('favo_navi')(").append(data).append(")");
		swapData.send();
		return Result.returnSwapData(swapData);
	}

	/**
	 * 获取布局样式
	 * @return
	 */
	@Override
	public RespData getLayoutStyle() {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("GetLayoutStyle");
		swapData.getFuncParm().append("()");
		swapData.send();
		return Result.returnSwapData(swapData);
	}

	/**
	 * 打开布局
	 *
	 * @param layoutName 布局名称
	 * @return
	 */
	@Override
	public RespData openLayout(String layoutName) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// Only null is rejected, with code 1 and no request sent. An empty string is still sent to
		// the server.
		if (layoutName == null) {
			swapData.error(1, "name cannot be empty");
			LogsOut.error(layoutName + " 布局名称不能为空");
			return Result.returnSwapData(swapData, 1);
		}
		swapData.reqState = null;
		swapData.setFuncName("OpenLayout");
		// This request wraps its argument in square brackets, ['name'], rather than the
		// parentheses the other requests use.
		swapData.getFuncParm().append("['").append(layoutName).append("']");
		swapData.send();
		return Result.returnSwapData(swapData);
	}

	/**
	 * 获取指定页面组件
	 *
	 * @param componentName 组件名称
	 * @return
	 */
	@Override
	public RespData getComponent(String componentName) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// Same null-only check as openLayout: a null name returns code 1 without a request, and an
		// empty string is still sent.
		if (componentName == null) {
			swapData.error(1, "name cannot be empty");
			LogsOut.error(componentName + " 导航名称不能为空");
			return Result.returnSwapData(swapData, 1);
		}
		swapData.reqState = null;
		swapData.setFuncName("GetComponent");
		// Uses the same square-bracket argument form as openLayout, for example ['toolbar'].
		swapData.getFuncParm().append("['").append(componentName).append("']");
		swapData.send();
		return Result.returnSwapData(swapData);
	}

	/**
	 * 根据用户名获取用户id
	 * @param swapData 上下文
	 * @param name 用户名
	 * @return 用户id
	 */
	public static int getUserIdByName(SwapData swapData, String name) {
		// This is a static helper on a caller-prepared SwapData. It returns 0 both when the
		// response code is nonzero and when the "user" field can't be read as an int, so 0 cannot
		// tell those cases apart.
		int userId = 0;
		swapData.reqState = null;
		swapData.setFuncName("GetUserId");
		// The name goes into the parentheses without quotes, for example (amy).
		swapData.getFuncParm().append("(" + name + ")");
		swapData.send();
		if(swapData.getRespCode() == 0) {
			ObjectNode jsonNodes = swapData.getResponse();
			userId = jsonNodes.get("user").asInt(0);
		}
		return userId;
	}

	/**
	 *
	 * @param folderId  分组id
	 * @param word      待使用字符
	 * @return
	 */
	// 添加常用字符
	@Override
	public RespData addWord(String folderId, String word) {

		// The word helpers only prepare the SwapData for the instance's user. CommWord.add builds
		// and sends the request itself, and the result is then wrapped unchanged.
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		CommWord.add(swapData, folderId, word);
		return Result.returnSwapData(swapData);
	}

	// 删除常用字符
	@Override
	public RespData delWord(String id) {

		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// CommWord.del sends the delete on the SwapData prepared above.
		CommWord.del(swapData, id);
		return Result.returnSwapData(swapData);
	}

	// 修改常用字符
	@Override
	public RespData upWord(String id, String word) {

		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// CommWord.edit sends the edit on the SwapData prepared above.
		CommWord.edit(swapData, id, word);
		return Result.returnSwapData(swapData);
	}

	// 改变常用字符顺序
	@Override
	public RespData movWord(String id, String beforId) {

		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// CommWord.mov sends the reorder, receiving both the moved id and the id it is placed
		// before.
		CommWord.mov(swapData, id, beforId);
		return Result.returnSwapData(swapData);
	}

	// 查询常用字符
	@Override
	public RespData getWord(int busi) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// CommWord.get performs the query for the given business code.
		CommWord.get(swapData, busi);
		return Result.returnSwapData(swapData);
	}

	/**
	 *
	 * @param xml 物理模型
	 * @return
	 */
	@Override
	public RespData setPhys(String xml) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// The XML is handed to DataModel.setPhys, which sends the request on the prepared
		// SwapData.
		DataModel.setPhys(swapData, xml);
		return Result.returnSwapData(swapData);
	}

	/**
	 * 添加用户
	 *
	 * @param name       用户名
	 * @param alias      别名
	 * @param pswd      密码
	 * @param auth       权限
	 * @param note       备注
	 * @param phone      电话
	 * @param email      邮箱
	 * @param date       有效期
	 * @param file       文件
	 * @return 结果
	 */
	@Override
	public RespData addUser(String name, String alias, String pswd, String auth, String note, String phone, String email,
			String date, InputStream file) {
		// Creates the user first and saves the photo only after the server reports success. The
		// final response is the creation reply merged with the photo reply.
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("AddUser");
		StringBuilder s = new StringBuilder();
		// Eight values, each passed through CommWord.quote, go in the fixed order name, alias,
		// pswd, auth, note, phone, email, date, matching the AddUser argument list.
		s.append("('").append(CommWord.quote(name)).append("','").append(CommWord.quote(alias)).append("','").append(CommWord.quote(pswd)).append("','").append(CommWord.quote(auth)).append("','")
				.append(CommWord.quote(note)).append("','").append(CommWord.quote(phone)).append("','").append(CommWord.quote(email)).append("','").append(CommWord.quote(date)).append("')");
		swapData.getFuncParm().append(s.toString());
		swapData.send();
		String result = swapData.getRespString();
		Map<String, Object> user_resultMap = null;
		try {
			// If the reply can't be parsed as a JSON object, the map stays null and the method
			// returns code 1 below.
			user_resultMap = new ObjectMapper().readValue(result, Map.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(user_resultMap == null) {
			return Result.returnSwapData(swapData, 1);
		}
		// An "er" value greater than 0 returns the server reply unchanged and skips the photo
		// step, so nothing is saved for a user that wasn't created.
		String er = user_resultMap.get("er").toString();
		int id = 0;
		if(Integer.valueOf(er) > 0) {
			return Result.returnSwapData(swapData);
		}
		// The new user's id from the reply, together with the given name, becomes the target of
		// the photo upload, so USERPIC is written for the new user and not for the caller.
		id = Integer.valueOf(user_resultMap.get("id").toString());
		UserInfo userInfo = new UserInfo(id, name);
		Map<String, Object> photo_resultMap = new HashMap<String, Object>();
		if(file != null) {
			// Passing "" as the file name means no extension is appended to the generated photo
			// name.
			SwapData file_swapData = setPhotoByUser(file, "", userInfo);
			result = file_swapData.getRespString();
			// setPhotoByUser writes the saved path into its JSON without escaping it, so
			// backslashes are doubled before parsing. For example, "C:\p" becomes "C:\\p", and
			// Jackson reads it back as C:\p.
			result = result.replaceAll("\\\\", "\\\\\\\\");
			try {
				photo_resultMap = new ObjectMapper().readValue(result, Map.class);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Photo keys overwrite same-named user keys, so on a successful upload "er" becomes the
		// photo's 0. Without a file, or if the photo reply fails to parse, the map stays empty and
		// the user reply passes through unchanged.
		user_resultMap.putAll(photo_resultMap);
		try {
			result = new ObjectMapper().writeValueAsString(user_resultMap);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}

		// The merged JSON replaces the response body and is encoded with the platform default
		// charset by getBytes().
		swapData.setRespByte(result.getBytes());
		return Result.returnSwapData(swapData);
	}

	/**
	 * 用户上传头像
	 *
	 * @param file     文件格式
	 * @param fileName 文件
	 * @return
	 */
	public SwapData setPhotoByUser(InputStream file, String fileName, UserInfo userInfo) {
		// A null stream returns code 1 on the session SwapData. Nothing is saved and no config is
		// changed.
		if (file == null) {
			SwapData copsData = getSwapData();
			// 传入失败参数 1代表失败
			copsData.error(1, "未发现文件");
			LogsOut.error(" 用户上传头像时未发现文件");
			return Result.returnSwapData(copsData, 1);
		}
		// 获取文件后缀
		int pos = fileName.lastIndexOf('.');
		if (pos != -1) {
			fileName = fileName.substring(pos);
		}
		// The request is bound to the target user so that the USERPIC write below lands on that
		// user.
		SwapData swapData = getSwapData(userInfo);
		// 新建名称
		String name = KqcoUuid.getPhoto(swapData) + fileName;

		String resultPath;
		try {
			// A null path from FileUtil.saveFile is a failure, and it is reported with code 1
			// before any config is written.
			resultPath = FileUtil.saveFile(name, file, 1);
			if(resultPath == null) {
				swapData.setRespByte("{\"success\":false,\"msg\":\"失败\"}".getBytes());
				return Result.returnSwapData(swapData, 1);
			}
		} catch (Exception e) {
			LogsOut.error("用户上传头像失败" + e.getMessage());
			// The exception message is inserted directly into the JSON failure reply.
			swapData.setRespByte(("{\"success\":false,\"msg\":\""+ e.getMessage() + "\"}").getBytes());
			return Result.returnSwapData(swapData, 1);
		}
		// The path returned by saveFile, not the generated name, is what gets stored and reported.
		name = resultPath;
		StringBuilder sb = new StringBuilder();
		if (setConfig(swapData, "USERPIC", name)) {
			// On success the reply carries er 0 together with the photoPath that addUser and
			// setUser merge into their own replies.
			sb.append("{\"er\":0,\"success\":true,\"msg\":\"成功\",\"photoPath\":\"").append(name).append("\"}");
			swapData.setRespByte(sb.toString().getBytes());
			LogsOut.debug("用户上传头像成功");
			return Result.returnSwapData(swapData);
		}
		// A failed USERPIC write is reported with the same failure body as a failed save, again
		// with code 1.
		swapData.setRespByte("{\"success\":false,\"msg\":\"失败\"}".getBytes());
		LogsOut.error("用户上传头像失败");
		return Result.returnSwapData(swapData, 1);
	}

	/**
	 * 给定用户的请求：独立的SwapData带该用户（会话的客户端IP与业务），会话的SwapData不变
	 * @param user 用户信息，为空时用会话的SwapData
	 * @return SwapData
	 */
	private SwapData getSwapData(UserInfo user) {
		// Only clientIp and reqState_0_busi are copied from the session. Any other session state
		// is not carried into the per-user SwapData.
		SwapData session = getSwapData();
		if (user == null) {
			return session;
		}
		SwapData swapData = new SwapData();
		swapData.clientIp = session.clientIp;
		swapData.reqState_0_busi = session.reqState_0_busi;
		swapData.setUserInfo(user);
		return swapData;
	}

	/**
	 * 用户重置头像
	 *
	 * @return 结果
	 * @throws Exception 异常
	 */
	@Override
	public RespData resetPhoto() throws Exception {
		// The file is resolved before USERPIC is cleared, because afterwards its name could no
		// longer be looked up. The result of delete is not checked.
		File file = getPhoto();
		if (file != null) {
			if (file.exists() && file.isFile()) {
				file.delete();
			}
		}
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// The value is cleared to an empty string. The boolean result is ignored, so the returned
		// SwapData reflects the SetValue reply.
		setConfig(swapData, "USERPIC", "");
		return Result.returnSwapData(swapData);
	}

	/**
	 * 用户修改
	 * @param id		用户Id
	 * @param alias  	别名
	 * @param auth   	权限
	 * @param note		备注
	 * @param phone		电话
	 * @param email  	邮箱
	 * @param date   	有效期
	 * @param file   	文件
	 * @return  结果
	 */
	@Override
	public RespData setUser(int id, String alias, String auth, String note, String phone, String email,
			String date, InputStream file) {
		// Follows the same flow as addUser: SetUser first, then an optional photo, then merged
		// replies.
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("SetUser");
		StringBuilder s = new StringBuilder();
		// The numeric id is written inside quotes, for example '12', followed by the same seven
		// quoted fields as addUser minus the name and password.
		s.append("('").append(id).append("','").append(CommWord.quote(alias)).append("','").append(CommWord.quote(auth)).append("','")
				.append(CommWord.quote(note)).append("','").append(CommWord.quote(phone)).append("','").append(CommWord.quote(email)).append("','").append(CommWord.quote(date)).append("')");
		swapData.getFuncParm().append(s);
		swapData.send();
		String result = swapData.getRespString();
		Map<String, Object> user_resultMap = null;
		try {
			user_resultMap = new ObjectMapper().readValue(result, Map.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(user_resultMap == null) {
			return Result.returnSwapData(swapData, 1);
		}
		String er = user_resultMap.get("er").toString();
		// A server error returns the reply unchanged and leaves the existing photo alone.
		if(Integer.valueOf(er) > 0) {
			return Result.returnSwapData(swapData);
		}
		// The photo target is built from the id only, and the name is empty because it isn't
		// needed to write USERPIC.
		UserInfo userInfo = new UserInfo(id, "");
		Map<String, Object> photo_resultMap = new HashMap<String, Object>();
		if(file != null) {
			SwapData file_swapData = setPhotoByUser(file, "", userInfo);
			result = file_swapData.getRespString();
			// Backslashes are doubled for the same reason as in addUser, so that a saved path
			// parses as JSON.
			result = result.replaceAll("\\\\", "\\\\\\\\");
			try {
				photo_resultMap = new ObjectMapper().readValue(result, Map.class);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Photo keys override same-named user keys, and "er" becomes 0 after a successful upload.
		user_resultMap.putAll(photo_resultMap);
		try {
			result = new ObjectMapper().writeValueAsString(user_resultMap);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}

		swapData.setRespByte(result.getBytes());
		return Result.returnSwapData(swapData);
	}

	/**
	 * 用户添加
	 * @param userName 	用户名
	 * @param alias   	别名
	 * @param pass    	密码
	 * @param auth    	权限
	 * @param note    	备注
	 * @param phone   	电话
	 * @param email   	邮箱
	 * @param date    	有效期
	 * @return   结果
	 */
	@Override
	public RespData addUsere(String userName, String alias, String pass, String auth, String note, String phone,
			String email, String date) {
		// Sends the same eight quoted values as addUser but to Add_User, with no photo handling
		// and no reply merging.
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("Add_User");
		StringBuilder s = new StringBuilder();
		s.append("('").append(CommWord.quote(userName)).append("','").append(CommWord.quote(alias)).append("','").append(CommWord.quote(pass)).append("','").append(CommWord.quote(auth)).append("','")
				.append(CommWord.quote(note)).append("','").append(CommWord.quote(phone)).append("','").append(CommWord.quote(email)).append("','").append(CommWord.quote(date)).append("')");
		swapData.getFuncParm().append(s.toString());
		swapData.send();
		return Result.returnSwapData(swapData);
	}

	/**
	 * 用户修改
	 * @param id         用户Id
	 * @param userName   用户名
	 * @param auth       权限
	 * @param note       备注
	 * @param phone      电话
	 * @param email      邮箱
	 * @param date       有效期
	 * @return  结果
	 */
	@Override
	public RespData setUsere(String id, String userName, String auth, String note, String phone,
			String email, String date) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("Set_User");
		StringBuilder s = new StringBuilder();
		// The id is passed as text through CommWord.quote, unlike setUser's numeric id.
		s.append("('").append(CommWord.quote(id)).append("','").append(CommWord.quote(userName)).append("','").append(CommWord.quote(auth)).append("','")
				.append(CommWord.quote(note)).append("','").append(CommWord.quote(phone)).append("','").append(CommWord.quote(email)).append("','").append(CommWord.quote(date)).append("')");
		swapData.getFuncParm().append(s);
		swapData.send();
		return Result.returnSwapData(swapData);
	}

	/**
	 * 根据用户id返回用户及用户所在的组织信息，
	 * @param id       用户Id
	 * @return 返回用户及用户所在的组织信息
	 */
	@Override
	public RespData getUser(int id) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("Get_User");
		StringBuilder s = new StringBuilder();
		// A numeric id is written bare, for example (12).
		s.append("(").append(id).append(")");
		swapData.getFuncParm().append(s);
		swapData.send();
		return Result.returnSwapData(swapData);
	}

	/**
	 * 根据用户名称返回用户及用户所在的组织信息，
	 * @param name       用户名称
	 * @return 返回用户及用户所在的组织信息
	 */
	@Override
	public RespData getUser(String name) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("Get_User");
		StringBuilder s = new StringBuilder();
		// The name is written bare inside the parentheses, for example (amy), without quotes.
		s.append("(").append(name).append(")");
		swapData.getFuncParm().append(s);
		swapData.send();
		return Result.returnSwapData(swapData);
	}


	/**
	 * 根据用户id返回用户所在的组织列表，
	 * @param userId       用户ID
	 * @return  返回用户所在的组织列表
	 */
	@Override
	public RespData getUserOrgn(String userId) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("GetUserOrgn");
		StringBuilder s = new StringBuilder();
		// The id text is placed in the parentheses as given.
		s.append("(").append(userId).append(")");
		swapData.getFuncParm().append(s);
		swapData.send();
		return Result.returnSwapData(swapData);
	}


	/**
	 * 获取组织树，树搜索（type 为搜索类型，data 为搜索数据）
	 * @param type		搜索类型
	 * @param data    	搜索数据
	 * @return  返回组织树列表
	 */
	@Override
	public RespData getOrgnTree(String type, String data) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("Get_Orgn_Tree");
		StringBuilder s = new StringBuilder();
		// Both values are inserted without quotes, separated by a comma, for example (1,abc).
		s.append("(").append(type).append(",").append(data).append(")");
		swapData.getFuncParm().append(s);
		swapData.send();
		return Result.returnSwapData(swapData);
	}

	/**
	 * 修改密码
	 * @param oldPswd 	旧密码
	 * @param newPswd   新密码
	 * @param userName  用户名
	 * @param userCode  用户编码
	 * @return  结果
	 */
	@Override
	public RespData setPswd(String oldPswd, String newPswd, String userName, String userCode) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("SetPswd");
		// Same SetPswd layout as the UserInfo overload, with the name and code supplied directly
		// and the code quoted at the end.
		swapData.getFuncParm().append("('").append(CommWord.quote(userName)).append("','").append(CommWord.quote(oldPswd)).append("','").append(CommWord.quote(newPswd)).append("',")
				.append("'" + userCode + "')");
		swapData.send();
		return Result.returnSwapData(swapData);
	}

	/**
	 * 修改密码
	 * @param oldPswd 	旧密码
	 * @param newPswd   新密码
	 * @param userName  用户名
	 * @return    结果
	 */
	@Override
	public RespData setPswd(String oldPswd, String newPswd, String userName) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("SetPswd");
		// This is the three-value form ('<name>','<old>','<new>'), with no user code.
		swapData.getFuncParm().append("('").append(CommWord.quote(userName)).append("','").append(CommWord.quote(oldPswd)).append("','").append(CommWord.quote(newPswd) + "')");
		swapData.send();
		return Result.returnSwapData(swapData);
	}

	/**
	 * 修改登录密码
	 * @param oldPswd 	旧密码
	 * @param newPswd   新密码
	 * @return   结果
	 */
	@Override
	public RespData setPswd(String oldPswd, String newPswd) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		// SetUserPswd takes only the old and new passwords, so the target user is whatever
		// setSwapData attached.
		swapData.setFuncName("SetUserPswd");
		swapData.getFuncParm().append("('").append(CommWord.quote(oldPswd)).append("','").append(CommWord.quote(newPswd) + "')");
		swapData.send();
		return Result.returnSwapData(swapData);
	}
	
	/**
	 * 检查用户密码
	 * @param userName 	用户名称
	 * @param pswd      密码
	 * @return   结果
	 */
	@Override
	public RespData chkUserLogin(String userName, String pswd) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		swapData.setFuncName("Chk_User_Login");
		// Sends the name and password to Chk_User_Login without touching the userInfo field, so a
		// successful check does not log the user in.
		swapData.getFuncParm().append("('").append(CommWord.quote(userName)).append("','").append(CommWord.quote(pswd)).append("')");
		swapData.send();
		return Result.returnSwapData(swapData);
	}
	
	/**
	 * 删除全部失效用户
	 * @return   结果
	 */
	@Override
	public RespData delUserAllDrop() {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		swapData.reqState = null;
		// The empty argument list is part of the function name itself, so nothing is appended to
		// getFuncParm.
		swapData.setFuncName("Del2_User_All()");
		swapData.send();
		return Result.returnSwapData(swapData);
	}
	
	/**
	 * 根据用户id删除用户
	 * @param id 用户id
	 * @return  返回删除结果
	 */
	@Override
	public  RespData delUserById(String id) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// String.format turns the id into ('5') for "5", and a null id becomes ('null').
		String  funcParm = String.format("('%s')", id);
		swapData.reqState = null;
		swapData.setFuncName("DelUser");
		swapData.getFuncParm().append(funcParm);
		swapData.send();
		return Result.returnSwapData(swapData);
	}
	
	/**
	 * 获取角色
	 * @param    busi 业务编码,  rid 角色编码
	 * @return  
	 */
	@Override
	public RespData getRole(int busi, String rid) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// Both values are inserted bare, for example busi 2 and rid "15" give (2,15).
		String funcParm = String.format("(%s,%s)", busi, rid);
		swapData.reqState = null;
		swapData.setFuncName("GetRole");
		swapData.getFuncParm().append(funcParm);
		swapData.send();	
		return Result.returnSwapData(swapData);
	}
	
	/**
	 * 修改角色
	 * @param    busi 业务编码,    角色编码,     角色名称,  备注
	 * @return  
	 */
	@Override
	public RespData setRole(int busi, String rid, String name, String note) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// The name and note are placed between quotes as given, without CommWord.quote.
		String funcParm = String.format("(%s,%s,'%s','%s')", busi, rid, name, note);
		swapData.reqState = null;
		swapData.setFuncName("SetRole");
		swapData.getFuncParm().append(funcParm);
		swapData.send();	
		return Result.returnSwapData(swapData);
	}
	
	/**
	 * 添加角色
	 * @param    busi 业务编码,    父级角色id, 角色名称,  备注
	 * @return  
	 */
	@Override
	public RespData addRole(int busi, String pid, String name, String note) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// Uses the same layout as setRole, with the parent role id in place of the role id.
		String funcParm = String.format("(%s,%s,'%s','%s')", busi, pid, name, note);
		swapData.reqState = null;
		swapData.setFuncName("AddRole");
		swapData.getFuncParm().append(funcParm);
		swapData.send();	
		return Result.returnSwapData(swapData);
	}
	
	/**
	 * Sends the role deletion with the same (busi,rid) argument layout as getRole.
	 */
	@Override
	public RespData delRole(int busi, String rid) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		String  funcParm = String.format("(%s,%s)", busi, rid);
		swapData.reqState = null;
		swapData.setFuncName("DelRole");
		swapData.getFuncParm().append(funcParm);
		swapData.send();	
		return Result.returnSwapData(swapData);
	}
	
	/**
	 * 获取角色树
	 * @param  pid 服务端父级角色id
	 * @param  busi 业务编码  
	 * @param  search 搜索
	 * @return     
	 */
	@Override
	public RespData getRoleTree(int pid, String busi, String search) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// Here the search text goes through CommWord.quote, while pid and busi are inserted bare.
		String funcParm = String.format("(%s,%s,'%s')", pid, busi, CommWord.quote(search));
		swapData.reqState = null;
		swapData.setFuncName("Get_Role_Tree");
		swapData.getFuncParm().append(funcParm);
		swapData.send();	
		return Result.returnSwapData(swapData);
	}
	
	/**
	 * 获取角色下的用户
	 * @param  busi 业务编码,   角色编号, 开始位置,  数量
	 * @return     
	 */
	@Override
	public RespData getRoleUsers(int busi,  String rid, String start, String size) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// Null paging values become empty slots rather than "null". For example, busi 2, rid "15",
		// start null and size "10" give (2,15,,10).
		String funcParm = String.format("(%s,%s,%s,%s)", busi, rid, start == null ? "" : start, size == null ? "" : size);
		swapData.reqState = null;
		swapData.setFuncName("Get_Role_User");
		swapData.getFuncParm().append(funcParm);
		swapData.send();	
		return Result.returnSwapData(swapData);
	}

	/**
	 * 添加用户到角色
	 * @param    busi 业务编码,     角色编码,     用户编号
	 * @return  
	 */
	@Override
	public RespData addUserToRole(int busi, int rid, String uid) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// The user id is quoted and the business and role codes are bare, for example (2,15,'9').
		String funcParm = String.format("(%s,%s,'%s')", busi, rid, uid);
		swapData.reqState = null;
		swapData.setFuncName("SetRoleAddUser");
		swapData.getFuncParm().append(funcParm);
		swapData.send();	
		return Result.returnSwapData(swapData);
	}
	
	/**
	 * 角色内删除用户
	 * @param    busi          业务编码,      角色编号,     用户编号
	 * @return  
	 */
	@Override
	public RespData delUserFromRole(int busi, int roldId, String userId) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// Uses the same layout as addUserToRole but sends DelRoleDelUser.
		String funcParm = String.format("(%s,%s,'%s')", busi, roldId, userId);
		swapData.reqState = null;
		swapData.setFuncName("DelRoleDelUser");
		swapData.getFuncParm().append(funcParm);
		swapData.send();	
		return Result.returnSwapData(swapData);
	}

	/**
	 * 添加组织结构
	 * @param    parentId 父结构ID ,  节点名称, 简称,   编码 ,备注
	 * @return  
	 */
	@Override
	public RespData addOrgn(int parentId, String name, String abbreviation, String code, String remark) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// A fixed 0 is inserted unquoted between the code and the remark. For example, parent 1,
		// "A", "a", "c1", "r" give (1,'A','a','c1',0,'r').
		String funcParm = String.format("(%s,'%s','%s','%s',%s,'%s')", parentId, name, abbreviation, code, "0", remark);
		swapData.reqState = null;
		swapData.setFuncName("AddOrgn");
		swapData.getFuncParm().append(funcParm);
		swapData.send();	
		return Result.returnSwapData(swapData);
	}
	
	/**
	 * 
	 * @param id 组织ID
	 * @return   组织信息
	 */
	@Override
	public RespData getOrgn(int id) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// The organisation id is written bare, for example (4).
		String funcParm = String.format("(%s)", id);
		swapData.reqState = null;
		swapData.setFuncName("GetOrgn");
		swapData.getFuncParm().append(funcParm);
		swapData.send();	
		return Result.returnSwapData(swapData);
	}
	
	/**
	 *  删除组织结构
	 * @param id 组织ID
	 * @return
	 */
	@Override
	public RespData delOrgn(int id) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// Uses the same bare id form as getOrgn(int) but sends DelOrgn.
		String funcParm = String.format("(%s)", id);
		swapData.reqState = null;
		swapData.setFuncName("DelOrgn");
		swapData.getFuncParm().append(funcParm);
		swapData.send();	
		return Result.returnSwapData(swapData);
	}
	
	/**
	 *   修改组织结构
	 * @param   id, 节点名称, 简称,   编码, 备注
	 * @return  
	 */
	@Override
	public RespData setOrgn(int id, String name, String abbreviation, String code, String remark) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// Uses the same six-slot layout as addOrgn, with the organisation id first and the same
		// fixed 0 in the fifth slot.
		String funcParm = String.format("(%s,'%s','%s','%s',%s,'%s')", id, name, abbreviation, code, 0, remark);
		swapData.reqState = null;
		swapData.setFuncName("SetOrgn");
		swapData.getFuncParm().append(funcParm);
		swapData.send();	
		return Result.returnSwapData(swapData);
	}
	
	/**
	 * 添加用户到组织
	 * @param   orgnId 组织ID,用户编号, 
	 * @return  
	 */
	@Override
	public RespData addUserToOrgn(int orgnId, String userId) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// The user id text is quoted, for example (3,'9').
		String funcParm = String.format("(%s,'%s')", orgnId,userId);
		swapData.reqState = null;
		swapData.setFuncName("SetOrgnAddUser");
		swapData.getFuncParm().append(funcParm);
		swapData.send();	
		return Result.returnSwapData(swapData);
	}
	
	/**
	 *  组织内删除用户
	 * @param 	orgnId 组织ID,用户编号
	 * @return  
	 */
	@Override
	public RespData delUserFormOrgn(int orgnId, int userId) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// The int user id is also formatted inside quotes, so 9 becomes '9', matching
		// addUserToOrgn.
		String funcParm = String.format("(%s,'%s')", orgnId,userId);
		swapData.reqState = null;
		swapData.setFuncName("SetOrgnDelUser");
		swapData.getFuncParm().append(funcParm);
		swapData.send();	
		return Result.returnSwapData(swapData);
	}

	/**
	 *  组织树搜索
	 * @input:     搜索类型,      搜索内容
	 * @return  组织树列表
	 */
	@Override
	public RespData getOrgn(String type, String orgName) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// Sends GetOrgnTree, a different function from the Get_Orgn_Tree that getOrgnTree uses.
		// The type is bare and the name goes through CommWord.quote.
		String funcParm = String.format("(%s,'%s')",type,CommWord.quote(orgName));
		swapData.reqState = null;
		swapData.setFuncName("GetOrgnTree");
		swapData.getFuncParm().append(funcParm);
		swapData.send();	
		return Result.returnSwapData(swapData);
	}
	
	/**
	 *   组织内用户
	 * @params:       组织ID
	 * @return 组织内用户
	 */
	@Override
	public RespData getOrgnUser(String orgId) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// The organisation id text is inserted bare, for example (4).
		String funcParm = String.format("(%s)",orgId);
		swapData.reqState = null;
		swapData.setFuncName("GetOrgnUser");
		swapData.getFuncParm().append(funcParm);
		swapData.send();	
		return Result.returnSwapData(swapData);
	}
	
	
	/**
	 *    角色树搜索
	 * @params:       搜索类型,      搜索内容
	 * @return 角色树
	 */
	@Override
	public RespData getRoleTree(String type, String search) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// Sends GetRoleTree with a bare type and a quoted search, unlike the three-argument
		// Get_Role_Tree overload.
		String funcParm = String.format("(%s,'%s')",type,CommWord.quote(search));
		swapData.reqState = null;
		swapData.setFuncName("GetRoleTree");
		swapData.getFuncParm().append(funcParm);
		swapData.send();	
		return Result.returnSwapData(swapData);
		
	}

	/**
	 *   角色内用户
	 * @params:       业务类型, 角色ID, 开始数据，数据条数
	 * @return        角色内用户列表
	 */
	@Override
	public RespData getRoleUser(int busi, String roleId, String startNo, String lineNumber) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// Unlike getRoleUsers, nulls are not replaced, so a null startNo is formatted as the text
		// null, for example (2,15,null,10).
		String funcParm = String.format("(%s,%s,%s,%s)",busi,roleId,startNo,lineNumber);
		swapData.reqState = null;
		swapData.setFuncName("GetRoleUser");
		swapData.getFuncParm().append(funcParm);
		swapData.send();	
		return Result.returnSwapData(swapData);
	}
	
	
	/**
	 *   角色列表
	 * @params:      业务类型, 搜索内容
	 * @return        角色列表
	 */
	@Override
	public RespData getRoleList(int busi, String search) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		// The business code is bare and the search is passed through CommWord.quote.
		String funcParm = String.format("(%s,'%s')", busi, CommWord.quote(search));
		swapData.reqState = null;
		swapData.setFuncName("GetRoleList");
		swapData.getFuncParm().append(funcParm);
		swapData.send();	
		return Result.returnSwapData(swapData);
	}

	/**
     * 获取两步验证码
     * @params: userName   用户名称
     * @return        验证码二维码图片文件
     */
   @Override
   public File getOtp(String userName) {
       // The secret comes from TotpUtil.getUserNameBase32 applied to the user name, so the same
       // name always gives the same secret.
       String optSk = TotpUtil.getUserNameBase32(userName);//获取userName的32编码
       // The TOTP string combines the user name, Config.jotpDomain and the secret, and it becomes
       // the QR payload.
       String totpProtocalString = TotpUtil.generateTotpString(userName, Config.jotpDomain, optSk);//根据用户名生产totp字符串

       String filePath = FileUtil.getRealPath();
       // Naming the image after the secret lets repeated calls for the same user find and reuse
       // the existing file.
       String fileName = optSk + ".png";
       File file = new File(filePath + File.separator + fileName);
       // 图片已存在时直接返回，否则重新生成
       if(file.exists() && file.isFile()){
       		return file;
       }
       try {
           // Generates a 150 by 150 QR image in the FileUtil.getRealPath directory. If generation
           // fails, the errors are only printed and the File is returned anyway, so it may not
           // exist.
           QRUtil.generateMatrixPic(totpProtocalString, 150, 150, filePath, fileName);
       } catch (WriterException e) {
           e.printStackTrace();
       } catch (IOException e) {
           e.printStackTrace();
       }
        return file;
    }

	/**
	 * Converts a 1-based page number into a 1-based start row. Blank pageSize means 20 and blank
	 * page means 1, and non-numeric text throws NumberFormatException from Integer.valueOf.
	 */
	@Override
	public RespData getUserList(String search, String pageSize, String page) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		int pagesize = StringUtils.isBlank(pageSize) ? 20 : Integer.valueOf(pageSize);
		int index = StringUtils.isBlank(page) ? 1 : Integer.valueOf(page);
		// Page 3 with size 20 gives (3-1)*20+1 = 41, so the argument text becomes
		// ('<search>',41,20).
		int startIndex = (index-1)*pagesize+1;
		String funcParm = String.format("('%s',%s,%s)", CommWord.quote(search), startIndex, pagesize);
		swapData.reqState = null;
		swapData.setFuncName("GetUserList");
		swapData.getFuncParm().append(funcParm);
		swapData.send();
		return Result.returnSwapData(swapData);
	}

	/**
	 * Uses the same paging rules as getUserList: blank values default to 20 and 1, and page 2 with
	 * size 10 starts at row 11. The request goes to GetUserDict instead.
	 */
	@Override
	public RespData getUserDict(String search, String pageSize, String page) {
		SwapData swapData = getSwapData();
		setSwapData(swapData, userInfo);
		int pagesize = StringUtils.isBlank(pageSize) ? 20 : Integer.valueOf(pageSize);
		int index = StringUtils.isBlank(page) ? 1 : Integer.valueOf(page);
		int startIndex = (index-1)*pagesize+1;
		String funcParm = String.format("('%s',%s,%s)", CommWord.quote(search), startIndex, pagesize);
		swapData.reqState = null;
		swapData.setFuncName("GetUserDict");
		swapData.getFuncParm().append(funcParm);
		swapData.send();
		return Result.returnSwapData(swapData);
	}

	
}
