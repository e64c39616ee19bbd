package com.tallera.co.sdk.flow;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/**
 * 流程提交数据：表单 id、值、意见、环节、类型，以及要提交的环节列表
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

    // 追加一个环节
    public void setLinkList(KqcoFlowLink kqcoFlowLink) {
        linkList.add(kqcoFlowLink);
    }
}
