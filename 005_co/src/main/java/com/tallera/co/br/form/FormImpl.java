/*
 * Implements the SDK form interface by turning KqcoFormData into an XML form and saving it with a
 * remote saveform call. save writes one obj element per plain control and, for each non-empty
 * grid, one obj with a row per column key, escaping ids and values. The XML, form name and file
 * name then go out in a fresh SwapData, and Result converts the reply.
 */
package com.tallera.co.br.form;

import com.tallera.co.br.extm.Result;
import com.tallera.co.core.intf.RespData;
import com.tallera.co.core.intf.SwapBase;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.sdk.KqcoForm;
import com.tallera.co.sdk.form.KqcoFormData;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormImpl extends SwapBase implements KqcoForm {
	private static final Logger log = LoggerFactory.getLogger(FormImpl.class);

	@Override
	public KqcoFormData getKqcoFormParm() {
		// The fully qualified name is needed because this class shares the simple name FormImpl.
		return new com.tallera.co.sdk.form.FormImpl();
	}
	@Override
	public RespData save(String form, String sfile, KqcoFormData kqcoFormData) {
		StringBuilder sb = new StringBuilder();
		sb.append("<form id=").append('"').append(escapeXml(form)).append('"').append(">");
		Map<String, Object> objMap = kqcoFormData.getFormCtrl();

		if (!objMap.isEmpty()) {
			for (Map.Entry<String, Object> entry : objMap.entrySet()) {
				sb.append("<obj id=").append('"').append(escapeXml(entry.getKey())).append('"').append(">").append(escapeXml(entry.getValue())).append("</obj>");
			}
		}
		Map<String, Object> gridMap = kqcoFormData.getGridMap();
		if (!gridMap.isEmpty()) {
			for (Map.Entry<String, Object> entry : gridMap.entrySet()) {
				Map<String, Object> value = (Map)entry.getValue();
				if (!value.isEmpty()) {
					sb.append("<obj id=").append('"').append(escapeXml(entry.getKey())).append('"').append(">");
					for (Map.Entry<String, Object> valueEntry : value.entrySet()) {
						// A row is written per column key, not per cell: {a:[1,2]} gives <row><col
						// id="a">1</col><col id="a">2</col></row>.
						sb.append("<row>");
						if (Objects.nonNull(valueEntry.getValue())) {
							List<String> list = (List<String>) valueEntry.getValue();
							if (Objects.nonNull(list) && list.size()>0) {
								for (String s : list) {
									sb.append("<col id=").append('"').append(escapeXml(valueEntry.getKey())).append('"').append(">").append(escapeXml(s)).append("</col>");
								}
							}
						}

						sb.append("</row>");
					}
					sb.append("</obj>");
				}
			}
		}
		sb.append("</form>");

		/* 保存表单 */
		SwapData swapData = new SwapData();
		swapData.reqState = null;
		swapData.setFuncName("saveform");
		// form and sfile are placed unescaped: form "f1" and sfile "x" give [f1](x)(<form ...>).
		swapData.getFuncParm().append("[").append(form).append("]" + "(" + sfile + ")").append("(").append(sb).append(")");
		swapData.send();
		return Result.returnSwapData(swapData);
	}

	private static String escapeXml(Object value) {
		// String.valueOf turns a null value into the text "null".
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&apos;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
}
