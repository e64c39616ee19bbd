package com.tallera.co.core.intf;

/**
 * Adding a constant here adds a header key KqcoHead accepts.
 */
public enum KqcoHeadEnum {
    SESSIONID ,//登陆分配session
    USERID//每个session 对应唯一的userId
    }
