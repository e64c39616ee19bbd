/*
 * Carries one flow action's form fields, link and type, plus a link list that starts empty and
 * grows through setLinkList, which appends rather than replaces. Only getters are generated.
 */
package com.tallera.co.flow.ext;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/**
 * 流程动作提交数据：表单(id,value,msg)、环节与其下的环节列表
 */
@Getter
public class KqcoFlowSend {
    private String id;
    private String value;
    private String msg;
    private String link;
    private String type;
    private List<KqcoFlowLink> linkList = new ArrayList<>();

    public KqcoFlowSend(String id, String value, String msg, String link, String type) {
        this.id = id;
        this.value = value;
        this.msg = msg;
        this.link = link;
        this.type = type;
    }

    // 追加环节数据
    public void setLinkList(KqcoFlowLink kqcoFlowLink) {
        linkList.add(kqcoFlowLink);
    }
}
