package com.tallera.co.file.api;

import com.tallera.co.file.AffixImpl;
import com.tallera.co.file.ImageImpl;
import com.tallera.co.file.KqcoAffix;
import com.tallera.co.file.KqcoImage;

/**
 * 文件对象初始化帮助类
 *
 */
public class FileApi {
	public static KqcoAffix getKqcoAffix(){
		return getKqcoAffix("127.0.0.1",0,0,0);
	}
	public static KqcoAffix getKqcoAffix(int userId){
		return getKqcoAffix("127.0.0.1",0,userId,0);
	}
	public static KqcoAffix getKqcoAffix(String traceId, int userId){
		return getKqcoAffix(traceId,0,userId,0);
	}
	public static KqcoAffix getKqcoAffix(String traceId, int busi, int userId){
		return getKqcoAffix(traceId,busi,userId,0);
	}
	/**
	 * Each call returns a new AffixImpl, so callers never share a session.
	 */
	public static KqcoAffix getKqcoAffix(String traceId, int busi, int userId, int termTag){
		AffixImpl kqcoImpl = new AffixImpl();
		kqcoImpl.setSession(traceId,busi, userId,termTag);
		return kqcoImpl;
	}
	public static KqcoImage getKqcoImage(){
		return getKqcoImage("127.0.0.1",0,0,0);
	}
	public static KqcoImage getKqcoImage(int userId){
		return getKqcoImage("127.0.0.1",0,userId,0);
	}
	public static KqcoImage getKqcoImage(String traceId, int userId){
		return getKqcoImage(traceId,0,userId,0);
	}
	public static KqcoImage getKqcoImage(String traceId, int busi, int userId){
		return getKqcoImage(traceId,busi,userId,0);
	}
	/**
	 * Each call returns a new ImageImpl whose session gets the given traceId, userId and termTag.
	 */
	public static KqcoImage getKqcoImage(String traceId, int busi, int userId, int termTag){
		ImageImpl kqcoImpl = new ImageImpl();
		kqcoImpl.setSession(traceId,0, userId,termTag);
		return kqcoImpl;
	}
	
}
