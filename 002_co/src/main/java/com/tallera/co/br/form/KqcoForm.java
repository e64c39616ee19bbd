/*
 * Declares the form operations FormImpl provides: loading a form's view or data by numeric code or
 * by name, and firing a form event.
 */
package com.tallera.co.br.form;

import com.tallera.co.core.intf.RespData;

/**
 * PackageName: com.tallera.co.br.form
 */

public interface KqcoForm {
    RespData callEvent(int formCode, String eventCode, String data);

    RespData getHtml(int code);

    RespData getHtml(String name);

    RespData getData(int code, String stat, String primaryKey, String defaultKey, String parameter);

    RespData getData(String name, String stat, String primaryKey, String defaultKey, String parameter);
}
