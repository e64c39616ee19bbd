package com.tallera.co.sdk;

import com.tallera.co.br.db.KqcoDB;
import com.tallera.co.br.file.KqcoAffix;
import com.tallera.co.br.file.KqcoImage;
import com.tallera.co.br.intf.cobrApi;
import com.tallera.co.br.user.KqcoUser;

/**
 * 提供直接操作数据库，文件的API接口
 *
 */
public class KqcoApi {
	
	/**
	 * 获取KqcoParm
	 * @return KqcoParm
	 */
	public static KqcoParm getKqcoParm(){
		return new ParmImpl();
	}
	
	/**
	 * 获取KqcoUser
	 * @param user
	 * @return KqcoUser
	 */
	public static KqcoUser getKqcoUser(int user){
		return cobrApi.getKqcoUser(String.valueOf(user));
	}
	
	/**
	 * 获取KqcoAffix
	 * @param user
	 * @param busi
	 * @return KqcoAffix
	 */
	public static KqcoAffix getKqcoAffix(int user,int busi){
		return cobrApi.getKqcoAffix(String.valueOf(user), busi);
	}
	
	/**
	 * 获取KqcoImage
	 * @param user
	 * @param busi
	 * @return KqcoImage
	 */
	public static KqcoImage getKqcoImage(int user,int busi){
		return cobrApi.getKqcoImage(String.valueOf(user), busi);
	}
	
	/**
	 * 获取KqcoDB
	 * @param user
	 * @param busi
	 * @return KqcoDB
	 */
	public static KqcoDB getKqcoDB(int user,int busi){
		return cobrApi.getKqcoDB(String.valueOf(user), busi);
	}
}
