/*
 * Contract for flow submission data: control values kept in a map, one send record built from form
 * and link fields, and link records that are created and then attached to that send.
 */
package com.tallera.co.flow.ext;

import java.util.Map;

public interface KqcoFlowData {

    public Map<String, Object> getFlowMap();

    public void setKqcoFlowData(String ctrlName, Object ctrlVal);

    public void setKqcoFlowSend(String formId, String formVal, String formMsg, String link, String type);

    public KqcoFlowLink setKqcoLinkData(String linkId, String linkName, String LinkLink, String LinkType);

    public void setKqcoFlowLink(KqcoFlowLink kqcoFlowLink);

    public KqcoFlowSend getKqcoFlowSend();
}
