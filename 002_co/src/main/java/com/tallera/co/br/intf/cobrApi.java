/*
 * Provides static factories for the interface implementations. Each one creates a new instance,
 * binds it to the caller's session with setSession and returns it typed as its interface. No state
 * is shared between calls. error builds the common JSON error body as UTF-8 bytes.
 */
package com.tallera.co.br.intf;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tallera.co.br.db.DBImpl;
import com.tallera.co.br.db.KqcoDB;
import com.tallera.co.br.file.AffixImpl;
import com.tallera.co.br.file.ImageImpl;
import com.tallera.co.br.file.KqcoAffix;
import com.tallera.co.br.file.KqcoImage;
import com.tallera.co.br.flow.FlowImpl;
import com.tallera.co.br.flow.KqcoFlow;
import com.tallera.co.br.form.FormImpl;
import com.tallera.co.br.form.KqcoForm;
import com.tallera.co.br.print.KqcoPrint;
import com.tallera.co.br.print.PrintImpl;
import com.tallera.co.br.user.KqcoUser;
import com.tallera.co.br.user.UserImpl;

import java.io.UnsupportedEncodingException;

public class cobrApi {
	
	
	/**
	 * 用户接口
	 * @param sessionId
	 */
	public static KqcoUser getKqcoUser(String sessionId)
	{
		// A new instance per call keeps each caller's SwapData separate.
		UserImpl impl = new UserImpl();
		// The user interface takes no business number and binds with 0.
		impl.setSession(sessionId, 0);
		return impl;
	}
	
	/**
	 * 表单接口
	 * @param sessionId
	 */
	public static KqcoForm getKqcoForm(String sessionId, int busi)
	{
		FormImpl impl = new FormImpl();
		impl.setSession(sessionId, busi);
		return impl;
	}
	
	/**
	 * 流程接口
	 * @param sessionId
	 */
	public static KqcoFlow getKqcoFlow(String sessionId, int busi)
	{
		FlowImpl impl = new FlowImpl();
		impl.setSession(sessionId, busi);
		return impl;
	}
	
	/**
	 * 获取打印接口
	 * @param sessionId
	 */
	public static KqcoPrint getKqcoPrint(String sessionId, int busi)
	{
		PrintImpl impl = new PrintImpl();
		impl.setSession(sessionId, busi);
		return impl;
	}
	
	/**
	 * 附件实现接口
	 */
	public static KqcoAffix getKqcoAffix(String sessionId, int busi)
	{
		AffixImpl impl = new AffixImpl();
		impl.setSession(sessionId, busi);
		return impl;
	}
	
	/**
	 * 获取图片接口
	 */
	public static KqcoImage getKqcoImage(String sessionId, int busi)
	{
		ImageImpl impl = new ImageImpl();
		impl.setSession(sessionId, 0);
		return impl;
	}
	
	/**
	 * 获取数据库接口
	 */
	public static KqcoDB getKqcoDB(String sessionId, int busi)
	{
		DBImpl impl = new DBImpl();
		impl.setSession(sessionId, 0);
		return impl;
	}
    
	/**
	 * 统一提供的错误信息
	 * @param code 错误id
	 * @param message 错误描述
	 */
	public static byte[] error(int code, String message)
	{
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode endNode = mapper.createObjectNode();
		// For example, error(1, "x") yields {"er":1,"msg":"x"}.
		endNode.put("er", code);
		endNode.put("msg", message);
		byte[] retn = null;
		try {
			// "UTF8" is a standard Java charset alias, so the catch path, which leaves retn null,
			// is not reached in practice.
			retn = endNode.toString().getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return retn;
	}
}
