/*
 * Plain holder for a trace id and the business, user and terminal ids of a caller. All four fields
 * start null.
 */
package com.tallera.co.core.intf;

public class UserBase {
    
    private String traceId;
    
    /**
     * Boxed Integer fields read as null when unset, and unboxing them to int would throw
     * NullPointerException.
     */
    private Integer busi;
    
    private Integer userId;
    
    private Integer termTag;

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public Integer getBusi() {
        return busi;
    }

    public void setBusi(Integer busi) {
        this.busi = busi;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getTermTag() {
        return termTag;
    }

    public void setTermTag(Integer termTag) {
        this.termTag = termTag;
    }

    
    
}
