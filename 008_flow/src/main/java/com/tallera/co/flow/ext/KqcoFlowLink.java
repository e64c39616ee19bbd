/*
 * Lombok-generated bean describing one flow link: identifiers, name, type, value, and role ids
 * mapped to lists of users.
 */
package com.tallera.co.flow.ext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class KqcoFlowLink {
    private String linkId;
    private String linkName;
    private String linkLink;
    private String linkType;
    private String linkValue;
    private String name;
    private Map<String, Object> roleData = new HashMap<>();
    private List<String> userList;

    /**
     * roleData starts as an empty map, so adding never meets null; a repeated id replaces its
     * earlier list.
     */
    public void setRoleData(String id, List<String> userList) {
        this.roleData.put(id, userList);
    }

    /**
     * The argument order differs from the four-argument constructor: the second parameter here is
     * linkValue, while there it is linkName.
     */
    public KqcoFlowLink(String linkId, String linkValue, String linkLink, String linkName, String linkType) {
        this.linkId = linkId;
        this.linkValue = linkValue;
        this.linkLink = linkLink;
        this.linkName = linkName;
        this.linkType = linkType;
    }

    /**
     * Leaves linkValue, name and userList null.
     */
    public KqcoFlowLink(String linkId, String linkName, String linkLink, String linkType) {
        this.linkId = linkId;
        this.linkLink = linkLink;
        this.linkName = linkName;
        this.linkType = linkType;
    }

    public KqcoFlowLink() {
    }


}
