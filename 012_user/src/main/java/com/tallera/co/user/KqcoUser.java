/*
 * Declares the user-side operations: login and login checks, user lookup by name or id, navigation
 * and favorites, layouts, password changes, photos and common words. It also covers user,
 * organization and role membership, and configuration values. Most methods return RespData;
 * getPhoto returns a File, getInfoByUserName a UserInfo and setConfig a boolean.
 */
package com.tallera.co.user;

import com.tallera.co.core.intf.RespData;
import com.tallera.co.core.intf.UserInfo;

import java.io.File;
import java.io.InputStream;
import java.util.Date;

public interface KqcoUser {

    RespData login(String userName, String password, String voucher);

    RespData chkUserLogin(String userName, String password);


    RespData getTime();


    RespData getInfo();


    RespData getInfo(String userName);
    /**
     * Overload of getInfo keyed by the numeric user id instead of the user name.
     */
    RespData getInfo(int userId);

    RespData getNavi();

    RespData getNaviByName(String naviName);


    /**
     * Unlike the other setPswd overloads, this one names the account by guId and passes the
     * UserInfo explicitly.
     */
    RespData setPswd(String guId, String pswd_new, UserInfo userInfo);


    RespData setPhoto(InputStream file, String userId);

    File getPhoto();

    RespData getAuth(String auth);


    RespData getFavoNavi();

    RespData setFavoNavi(String naviId);


    RespData getLayoutStyle();

    RespData openLayout(String layoutId);

    UserInfo getInfoByUserName(String userName);


    RespData getComponent(String userId);

    /**
     * The common-word methods take the same arguments as CommWord's add, del, edit and get, minus
     * the SwapData.
     */
    RespData addWord(String folderId,String word);

    RespData delWord(String id);

    RespData upWord(String id,String word);

    RespData getWord(int busi);






    RespData addUser(String userId, String name, String userName, String psw, String orgId, String email, String tel, Date birthday, InputStream photo, String sex);
    /**
     * setUser identifies the user by an int id, while addUser takes the id as a String.
     */
    RespData setUser(int id, String name, String userName, String orgId,String tel, String gender, String email, Date birthday, InputStream photo, String remark);


    RespData addUsere(String userId, String name, String userName, String password, String confirmPassword,
                      String realName, String id, String birthDate) ;
    RespData setUsere(String userId, String name,String userName,
                       String realName, String phone, String email,String remark) ;


    RespData getUser(int userId);

    RespData getUser(String userName);


    RespData getUserOrgn(String userName);

    RespData getOrgnTree(String page, String s);


    /**
     * The setPswd overloads keyed by user name take the new password only; old and new; or old,
     * new and confirmation.
     */
    RespData setPswd(String userName, String newPsw );

    RespData setPswd(String userName, String oldPswd, String newPswd) ;

    RespData setPswd(String userName, String oldPswd, String newPswd, String confirmPswd) ;

    /**
     * Returns a boolean, whereas putConfig and getConfig return RespData.
     */
    boolean setConfig(String proName, String valueStr);

    RespData getConfig(String proName);


    RespData putConfig(String proName, String content);

    RespData setPhys(String usePhys);

    RespData delUserAllDrop();

    RespData addUserToRole(int nUserCode, int nRoleCode);
    RespData delUserFromRole(int nUserCode, int nRoleCode);

    RespData addOrgn(int nOrgnCode, String sOrgnName);
    RespData delOrgn(int nOrgnCode);
    RespData setOrgn(int nOrgnCode, String sOrgnName);

    RespData delUserFormOrgn(int nUserCode, int nOrgnCode);
    RespData addUserToOrgn(int nUserCode, int nOrgnCode);
}
