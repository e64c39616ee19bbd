/*
 * Collects control values in a map and keeps a single KqcoFlowSend record. Each setKqcoFlowSend
 * call replaces that record, and the links attached to the old one go with it.
 */
package com.tallera.co.flow.ext;

import java.util.HashMap;
import java.util.Map;

public class KqcoFlowDataImpl implements KqcoFlowData {
    // 动作提交数据
    private KqcoFlowSend kqcoFlowSend;
    private Map<String, Object> linkMap = new HashMap<>();
    private Map<String, Object> map = new HashMap<>();

    @Override
    public Map<String, Object> getFlowMap() {
        return map;
    }

    @Override
    public void setKqcoFlowSend(String formId, String formVal, String formMsg, String link, String type) {
        kqcoFlowSend = new KqcoFlowSend(formId, formVal, formMsg, link, type);
    }

    // 生成环节数据
    @Override
    public KqcoFlowLink setKqcoLinkData(String linkId, String linkName, String LinkLink, String LinkType) {
        // Only builds the link; nothing is stored until the link is passed to setKqcoFlowLink.
        KqcoFlowLink m = new KqcoFlowLink(linkId, linkName, LinkLink, LinkType);
        return m;
    }

    // 设置环节数据
    @Override
    public void setKqcoFlowLink(KqcoFlowLink kqcoFlowLink) {
        // setKqcoFlowSend must run first; otherwise kqcoFlowSend is null and this call throws a
        // NullPointerException.
        kqcoFlowSend.setLinkList(kqcoFlowLink);
    }

    @Override
    public KqcoFlowSend getKqcoFlowSend() {
        return kqcoFlowSend;
    }

    @Override
    public void setKqcoFlowData(String ctrlName, Object ctrlVal) {
        map.put(ctrlName, ctrlVal);
    }
}
