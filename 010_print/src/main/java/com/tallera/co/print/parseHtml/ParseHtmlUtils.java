/*
 * Turns an HTML string into lists of CellEntity objects grouped by key. Jsoup parses the text, and
 * parseChildren walks the body depth-first. For each element, the first handler whose tag matches
 * gets a fresh CellEntity and decides whether to descend. addCellEntityMap appends to the static
 * cellEntityMap, which parseHtml replaces on every call, so the map reflects only the latest
 * document and must be read before the next parse. setFontColor and setBgColor convert stored
 * color strings into iText colors through toColor.
 */
package com.tallera.co.print.parseHtml;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Font;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.print.parseHtml.handler.ATagHandler;
import com.tallera.co.print.parseHtml.handler.BTagHandler;
import com.tallera.co.print.parseHtml.handler.BaseHtmlTagHandler;
import com.tallera.co.print.parseHtml.handler.CodeTagHandler;
import com.tallera.co.print.parseHtml.handler.DivTagHandler;
import com.tallera.co.print.parseHtml.handler.EmTagHandler;
import com.tallera.co.print.parseHtml.handler.FontTagHandler;
import com.tallera.co.print.parseHtml.handler.H1TagHandler;
import com.tallera.co.print.parseHtml.handler.H2TagHandler;
import com.tallera.co.print.parseHtml.handler.H3TagHandler;
import com.tallera.co.print.parseHtml.handler.H4TagHandler;
import com.tallera.co.print.parseHtml.handler.H5TagHandler;
import com.tallera.co.print.parseHtml.handler.HrTagHandler;
import com.tallera.co.print.parseHtml.handler.ITagHandler;
import com.tallera.co.print.parseHtml.handler.ImgTagHandler;
import com.tallera.co.print.parseHtml.handler.InputTagHandler;
import com.tallera.co.print.parseHtml.handler.OlTagHandler;
import com.tallera.co.print.parseHtml.handler.PTagHandler;
import com.tallera.co.print.parseHtml.handler.STagHandler;
import com.tallera.co.print.parseHtml.handler.SpanTagHandler;
import com.tallera.co.print.parseHtml.handler.StrikeTagHandler;
import com.tallera.co.print.parseHtml.handler.StrongTagHandler;
import com.tallera.co.print.parseHtml.handler.SubTagHandler;
import com.tallera.co.print.parseHtml.handler.SupTagHandler;
import com.tallera.co.print.parseHtml.handler.TableTagHandler;
import com.tallera.co.print.parseHtml.handler.UTagHandler;
import com.tallera.co.print.parseHtml.handler.UlTagHandler;
import com.tallera.co.print.utils.HexColorToRGB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * 富文本解析：html 按标签交给 parseHtml.handler 下的处理类，结果按文档顺序存入 cellEntityMap（键为各处理类设置的
 * StyleUtil.tag），供 XmlToPdf.traversalData 逐块绘制
 */
public class ParseHtmlUtils {

	/**
	 * Keys keep their first-insertion order, which follows document order, and each list keeps its
	 * own append order. The field is reassigned rather than cleared, so an earlier reference to
	 * the old map still holds the previous document.
	 */
	public static Map<String, ArrayList<CellEntity>> cellEntityMap = new LinkedHashMap<>();

	/**
	 * Each handler is a single instance shared by every parse. The scan below stops at the first
	 * match, so if two handlers share a tag name, only the earlier one in this list runs.
	 */
	private static final List<BaseHtmlTagHandler> handlers = Arrays.asList(new ATagHandler(), new BTagHandler(),
			new CodeTagHandler(), new DivTagHandler(), new EmTagHandler(), new FontTagHandler(), new H1TagHandler(),
			new H2TagHandler(), new H3TagHandler(), new H4TagHandler(), new H5TagHandler(), new HrTagHandler(),
			new ITagHandler(), new ImgTagHandler(), new InputTagHandler(), new OlTagHandler(), new PTagHandler(),
			new STagHandler(), new SpanTagHandler(), new StrikeTagHandler(), new StrongTagHandler(),
			new SubTagHandler(), new SupTagHandler(), new TableTagHandler(), new UTagHandler(), new UlTagHandler());

	/**
	 * 解析富文本，清空并重新填充 cellEntityMap
	 */
	public static void parseHtml(String html) {
		// A new map is created before the blank check, so blank input leaves an empty map instead
		// of the previous document's cells.
		cellEntityMap = new LinkedHashMap<>();
		if (StringUtils.isBlank(html)) {
			return;
		}
		// Jsoup wraps a fragment in html and body elements, so traversal starts from body's
		// children with no inherited parameters.
		parseChildren(Jsoup.parse(html).body(), null);
	}

	/**
	 * 处理类返回 continueItr 为 true（或无处理类）时继续解析子元素；extendParams 由父元素传给子元素
	 */
	@SuppressWarnings("unchecked")
	private static void parseChildren(Element parent, Object extendParams) {
		for (Element el : parent.children()) {
			// Each child gets its own shallow copy of the parent's map, so keys a handler adds for
			// one element do not reach its siblings; the values themselves are shared. A non-null
			// extendParams must be a Map<String, Object>, or the cast fails.
			Object ext = extendParams == null ? null : new HashMap<>((Map<String, Object>) extendParams);
			HandlerInParams params = new HandlerInParams().setEle(el).setCell(new CellEntity()).setExtendParams(ext);
			boolean goOn = true;
			for (BaseHtmlTagHandler handler : handlers) {
				// The comparison ignores case. An element with no matching handler keeps goOn
				// true, so unknown tags are skipped but their children are still parsed.
				if (handler.getMatchTagName().equalsIgnoreCase(el.tagName())) {
					goOn = handler.handleHtmlElement(params).getContinueItr();
					break;
				}
			}
			if (goOn) {
				// Passes on whatever map the handler left in params, so settings made for this
				// element reach all of its descendants.
				parseChildren(el, params.getExtendParams());
			}
		}
	}

	public static void addCellEntityMap(String tag, CellEntity cellEntity) {
		// Creates the list the first time a key appears; later calls with the same key append in
		// call order.
		cellEntityMap.computeIfAbsent(tag, k -> new ArrayList<>()).add(cellEntity);
	}

	/**
	 * 文字颜色：#rrggbb、rrggbb 或 rgb(r, g, b)
	 */
	public static void setFontColor(CellEntity cellEntity, Font font) {
		// An unrecognised or blank color leaves the font's current color unchanged.
		BaseColor color = toColor(cellEntity.getFontColor());
		if (font != null && color != null) {
			font.setColor(color);
		}
	}

	/**
	 * 底纹：StyleUtil 存为 "r,g,b"，或原样的 #rrggbb
	 */
	public static void setBgColor(Chunk chunk, CellEntity cellEntity) {
		BaseColor color = toColor(cellEntity.getBgColor());
		if (color != null) {
			chunk.setBackground(color);
		}
	}

	/**
	 * Worked examples: "rgb(255, 0, 0)" loses its spaces, is cut down to "255,0,0", and splits
	 * into 255,0,0. "rgba(1,2,3,0.5)" also starts with "rgb", so the first three values are used
	 * and alpha is ignored. "#1E90FF" splits into one part and goes to the hex check at the end.
	 * "red" or "1,2" gives null.
	 */
	private static BaseColor toColor(String value) {
		if (StringUtils.isBlank(value)) {
			return null;
		}
		String v = value.replaceAll("\\s+", "");
		if (v.startsWith("rgb")) {
			v = v.substring(v.indexOf('(') + 1, v.indexOf(')'));
		}
		String[] rgb = v.split(",");
		try {
			if (rgb.length >= 3) {
				return new BaseColor(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
			}
		} catch (NumberFormatException e) {
			// Reached when three or more parts are present but one is not an integer, for example
			// "a,b,c" or "1.5,2,3".
			LogsOut.error("富文本颜色错误：{}", value);
			return null;
		}
		// 颜色名等无法识别的值不设颜色
		return v.replaceFirst("^#", "").matches("[0-9a-fA-F]{6}") ? HexColorToRGB.getBaseColor(v) : null;
	}
}
