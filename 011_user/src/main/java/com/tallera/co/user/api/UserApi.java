/*
 * Hands out KqcoUser objects through three families of overloads: getKqcoUser, getKqcoCommonWords
 * and getKqcoDataModel. In each family the shorter overloads fill in defaults and delegate to the
 * four-argument form. That form creates a new UserImpl and calls setSession on it. The three
 * families build identical objects, and every call returns a fresh instance with nothing cached.
 */
package com.tallera.co.user.api;

import com.tallera.co.user.KqcoUser;
import com.tallera.co.user.UserImpl;

public class UserApi{
	
	public static KqcoUser getKqcoUser(){
		return UserApi.getKqcoUser("127.0.0.1", 0,0,0);
	} 
	public static KqcoUser getKqcoUser(int userCode){
		return UserApi.getKqcoUser("127.0.0.1", 0,userCode,0);
	} 	
	public static KqcoUser getKqcoUser(String ipAddr, int userCode){
		return UserApi.getKqcoUser(ipAddr, 0,userCode,0);
	} 
	public static KqcoUser getKqcoUser(String ipAddr, int nBusiLine, int userCode){
		return UserApi.getKqcoUser(ipAddr, nBusiLine,userCode,0);
	} 
	
	/**
	 * The cast is needed because setSession is not part of the KqcoUser interface that the
	 * variable is typed as.
	 */
	public static KqcoUser getKqcoUser( String ipAddr, int nBusiLine, int userCode, int clientType){
		KqcoUser  user=new UserImpl();
		((UserImpl)user).setSession(ipAddr, nBusiLine, userCode,clientType);
		return user;
	}
	
	public static KqcoUser getKqcoCommonWords(){
		return UserApi.getKqcoCommonWords("127.0.0.1", 0,0,0);
	} 
	public static KqcoUser getKqcoCommonWords(int userCode){
		return UserApi.getKqcoCommonWords("127.0.0.1", 0,userCode,0);
	} 	
	public static KqcoUser getKqcoCommonWords(String ipAddr, int userCode){
		return UserApi.getKqcoCommonWords(ipAddr, 0,userCode,0);
	} 
	public static KqcoUser getKqcoCommonWords(String ipAddr, int nBusiLine, int userCode){
		return UserApi.getKqcoCommonWords(ipAddr, nBusiLine,userCode,0);
	} 
		
	/**
	 * Builds exactly what getKqcoUser builds for the same arguments.
	 */
	public static KqcoUser getKqcoCommonWords( String ipAddr, int nBusiLine, int userCode, int clientType){
		KqcoUser  user=new UserImpl();
		((UserImpl)user).setSession(ipAddr, nBusiLine, userCode,clientType);
		return user;
	}

   public static KqcoUser getKqcoDataModel(){
		return UserApi.getKqcoDataModel("127.0.0.1", 0,0,0);
	} 
	public static KqcoUser getKqcoDataModel(int userCode){
		return UserApi.getKqcoDataModel("127.0.0.1", 0,userCode,0);
	} 	
	public static KqcoUser getKqcoDataModel(String ipAddr, int userCode){
		return UserApi.getKqcoDataModel(ipAddr, 0,userCode,0);
	} 
	public static KqcoUser getKqcoDataModel(String ipAddr, int nBusiLine, int userCode){
		return UserApi.getKqcoDataModel(ipAddr, nBusiLine,userCode,0);
	} 
		
	/**
	 * Same construction as getKqcoUser: a new UserImpl given its session before it is returned.
	 */
	public static KqcoUser getKqcoDataModel( String ipAddr, int nBusiLine, int userCode, int clientType){
		KqcoUser  user=new UserImpl();
		((UserImpl)user).setSession(ipAddr, nBusiLine, userCode,clientType);
		return user;
	}

}
