/*
 * Holds a call name and a one-slot String.format parameter template.
 */
package com.tallera.co.core.intf;

public class Const {
    public static final String   CHECK_USER_AUTH_PARM = "(%s)";

    public static final String CHECK_USER_AUTH_NAME = "Chk_User_SetAuth";
}
