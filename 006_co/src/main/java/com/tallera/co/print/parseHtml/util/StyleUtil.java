/*
 * Turns jsoup HTML elements into CellEntity records that carry text plus font, alignment, spacing,
 * colour and size settings. parseNode merges an inherited CSS map with the element's own style and
 * hands both to parseByTag. parseByTag sets the tag's defaults, applies styles through applyStyle
 * and walks child nodes with parseNodes, which registers each text run, image or table entity
 * through ParseHtmlUtils.addCellEntityMap under the static tag. Tables go through parseTable,
 * which points the static cellEntityList at a fresh list for each cell, fills it through the
 * parseByTag1/parseNodes1 pair, and then puts the previous list back.
 */
package com.tallera.co.print.parseHtml.util;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;
import cn.hutool.core.util.StrUtil;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.print.parseHtml.CellEntity;
import com.tallera.co.print.parseHtml.HandlerInParams;
import com.tallera.co.print.parseHtml.ParseHtmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STHighlightColor;

public class StyleUtil {
    /**
     * Key passed to every ParseHtmlUtils.addCellEntityMap call in this class; nothing here assigns
     * it, so it must already hold the wanted key before parsing starts.
     */
    public static String tag;
    /**
     * Target list for the table-cell path: parseNodes1 and the img case of parseByTag1 append to
     * whatever this points at. parseTable swaps in a new list for each cell and restores the
     * previous list when the table is done, so a table nested in a cell hands control back to the
     * enclosing cell's list. The field is static, so all calls in the process share it.
     */
    public static ArrayList<CellEntity> cellEntityList;
    /**
     * Pairs HTML font sizes 1 to 7 with the same numbers that fontSize writes through its switch,
     * for example 5 with 24.
     */
    public static Map<Integer, Integer> sizeMap = new HashMap<>();

    static {
        sizeMap.put(1, 10);
        sizeMap.put(2, 13);
        sizeMap.put(3, 16);
        sizeMap.put(4, 18);
        sizeMap.put(5, 24);
        sizeMap.put(6, 32);
        sizeMap.put(7, 48);
    }

    /**
     * @desc：解析节点
     */
    public static void parseNode(Element element, Map<String, String> stylePreMap, CellEntity cellEntity) {
        String tagName = element.tagName();
        String text = element.ownText();
        // wholeText gathers the text of the element and all its descendants, so this entity holds
        // the full text while parseNodes later registers the child text runs one by one.
        cellEntity.setContent(element.wholeText());
        String style = element.attr("style");
        Map<String, String> styleCurMAP = parseStyle(style);//当前标签直接作用于本标签的样式属性
        Map<String, String> styleMAP = new HashMap<>();
        // Inherited declarations are copied first so the element's own declarations win on equal
        // keys: inherited color:red with own color:blue leaves blue.
        styleMAP.putAll(stylePreMap);
        styleMAP.putAll(styleCurMAP);
        parseByTag(tagName, styleMAP, cellEntity, element);
    }

    /**
     * Most formatting cases follow one order: the tag default, then the element's own style
     * attribute, then the map passed in, then parseNodes for the children. A style value therefore
     * overrides the tag default; for example, <b style="font-weight:normal"> ends with index 1
     * reset to "0" after b set it to "1". Tags with no case, such as div or li, change nothing,
     * and their children are not visited.
     */
    private static void parseByTag(String tagName, Map<String, String> styleMAP, CellEntity cellEntity, Element element) {
        // 根据标签名进行不同的处理
        Map<String, String> styleMAP1 = null;
        switch (tagName) {
            case "span":
                // span 标签可以通过这样处理...需要处理其它业务的话，在后面添加逻辑...
                styleMAP1 = getStyle(element);
                // The element's own style goes first and the passed map last, so when both set the
                // same key the passed map decides.
                applyStyle(styleMAP1, cellEntity);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                // Children receive the map this element was given, not its own style attribute;
                // they pick up this element's own style only through the property copy made in
                // parseNodes.
                parseNodes(element, cellEntity, styleMAP, "span");
                break;
            case "code":
                styleMAP1 = getStyle(element);
                applyStyle(styleMAP1, cellEntity);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes(element, cellEntity, styleMAP, "code");
                break;
            case "a":
                // Type 4 with the href as the expand value; this case reads no style attribute of
                // its own and applies only the map passed in.
                cellEntity.setType(4);
                cellEntity.setExpand(element.attr("href"));
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes(element, cellEntity, styleMAP, "a");
                break;
            case "h1":
                // Heading cases write the font value at index 2, the same index fontSize writes,
                // so h1 gives "36". Unlike the matching cases in parseByTag1, they stop here
                // without visiting child nodes.
                cellEntity.resetFontValue(2, "36");
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                break;

            case "h2":
                cellEntity.resetFontValue(2, "32");
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                break;
            case "h3":
                cellEntity.resetFontValue(2, "28");
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                break;
            case "h4":
                cellEntity.resetFontValue(2, "24");
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                break;
            case "h5":
                cellEntity.resetFontValue(2, "20");
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                break;
            case "p":
                styleMAP1 = getStyle(element);
                applyStyle(styleMAP1, cellEntity);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes(element, cellEntity, styleMAP, "p");
                break;
            case "b":
                // b and strong write "1" at index 1, while i and em write "2" at the same index.
                cellEntity.resetFontValue(1, "1");
                styleMAP1 = getStyle(element);
                applyStyle(styleMAP1, cellEntity);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes(element, cellEntity, styleMAP, "b");
                break;
            case "strong":
                cellEntity.resetFontValue(1, "1");
                styleMAP1 = getStyle(element);
                applyStyle(styleMAP1, cellEntity);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes(element, cellEntity, styleMAP, "strong");
                break;
            case "font":
                // <font>标签中对字号、颜色和字体类型等属性进行设置，但是这种方式是HTML的基本格式化，已经不被推荐使用，完全可以使用CSS样式代替
                String fontSize = element.attr("size");
                if (StringUtils.isNotBlank(fontSize)) {
                    fontSize(fontSize, cellEntity);
                }
                String fontFace = element.attr("face");
                if (StringUtils.isNotBlank(fontFace)) {
                    fontFace(fontFace, cellEntity);
                }
                String color = element.attr("color");
                if (StringUtils.isNotBlank(color)) {
                    cellEntity.setFontColor(color);
                }

                styleMAP1 = getStyle(element);
                applyStyle(styleMAP1, cellEntity);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes(element, cellEntity, styleMAP, "font");
                break;
            case "i":
                cellEntity.resetFontValue(1, "2");
                styleMAP1 = getStyle(element);
                applyStyle(styleMAP1, cellEntity);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes(element, cellEntity, styleMAP, "i");
                break;
            case "em":
                cellEntity.resetFontValue(1, "2");
                styleMAP1 = getStyle(element);
                applyStyle(styleMAP1, cellEntity);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes(element, cellEntity, styleMAP, "em");
                break;
            case "u":
                // u writes "2" and strike or s write "1" at index 3.
                cellEntity.resetFontValue(3, "2");
                styleMAP1 = getStyle(element);
                applyStyle(styleMAP1, cellEntity);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes(element, cellEntity, styleMAP, "u");
                break;
            case "strike":
                cellEntity.resetFontValue(3, "1");
                styleMAP1 = getStyle(element);
                applyStyle(styleMAP1, cellEntity);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes(element, cellEntity, styleMAP, "strike");
                break;
            case "s":
                cellEntity.resetFontValue(3, "1");
                styleMAP1 = getStyle(element);
                applyStyle(styleMAP1, cellEntity);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes(element, cellEntity, styleMAP, "s");
                break;
            case "img":
                // An img has no child nodes to walk, so the entity is registered here directly
                // once setImage has filled it.
                setImage(cellEntity, element, styleMAP);
                ParseHtmlUtils.addCellEntityMap(tag, cellEntity);
                break;
            case "table":
                // parseTable registers the table entity itself, so nothing more is registered in
                // this case.
                parseTable(cellEntity, styleMAP, element);
                break;
            case "sup":
                // Types 7, 8 and 9 are set for sup, sub and hr. An hr has no children, so
                // parseNodes registers it through its closing check.
                cellEntity.setType(7);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes(element, cellEntity, styleMAP, "sup");
                break;
            case "sub":
                cellEntity.setType(8);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes(element, cellEntity, styleMAP, "sub");
                break;
            case "hr":
                cellEntity.setType(9);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes(element, cellEntity, styleMAP, "hr");
                break;
            case "input":
                // jsoup parses input as a void element with no children, so the entity reaches the
                // registry through the closing check in parseNodes.
                applyInput(element, cellEntity);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes(element, cellEntity, styleMAP, "input");
                break;
            default:
                // 处理其他标签...
                break;
        }
    }

    /**
     * Type 10 is set only for type="checkbox"; other input types keep the type copied from the
     * parent. Expand becomes a Boolean that reflects only whether the checked attribute is
     * present, so checked="false" still gives true and a missing attribute gives false.
     */
    public static void applyInput(Element element, CellEntity cellEntity) {
        String type = element.attr("type");
        if ("checkbox".equals(type)) {
            cellEntity.setType(10);
        }

        boolean checked_flag = element.hasAttr("checked");
        if (checked_flag) {
            cellEntity.setExpand(true);
        } else {
            cellEntity.setExpand(false);
        }
    }

    /**
     * jsoup returns "" for a missing attribute, so the result is then an empty map and never null,
     * which lets callers pass it to applyStyle without a check.
     */
    private static Map<String, String> getStyle(Element element) {
        String style = element.attr("style");
        Map<String, String> styleMAP1 = parseStyle(style);
        return styleMAP1;
    }

    /**
     * Fills an image entity in three layers, each overriding the one before: the width and height
     * attributes, then the style attribute, then the passed map. The attributes must be plain
     * numbers: width="120" gives 120.0, while width="120px" makes Float.valueOf throw
     * NumberFormatException. A style width such as 80px then replaces the attribute value.
     */
    private static void setImage(CellEntity cellEntity, Element element, Map<String, String> styleMAP) {
        cellEntity.setType(2);
        cellEntity.setExpand(element.attr("src"));
        if (element.hasAttr("width")) {
            cellEntity.setWidth(Float.valueOf(element.attr("width")));
        }
        if (element.hasAttr("height")) {
            cellEntity.setHeight(Float.valueOf(element.attr("height")));
        }
        Map<String, String> styleMAP1 = getStyle(element);
        applyStyle(styleMAP1, cellEntity);
        if (styleMAP != null) {
            applyStyle(styleMAP, cellEntity);
        }
    }

    /**
     * Column count comes from the first row only, as the larger of its th and td counts; a first
     * row with 3 th and 0 td gives 3 columns for every row. Needs at least one tr, and each row's
     * first cols child elements are read by position as the cells; missing cells get an empty list.
     */
    public static void parseTable(CellEntity cellEntity, Map<String, String> styleMAP, Element element) {
        // Saved so that the list of an enclosing table cell comes back once each of this table's
        // cells has had its own list.
        ArrayList<CellEntity> outerList = cellEntityList;
        cellEntity.setType(3);
        if (styleMAP != null) {
            applyStyle(styleMAP, cellEntity);
        }

        Elements trList = element.getElementsByTag("tr");
        // Keeps only rows whose nearest table ancestor is this element. jsoup lists parents from
        // the closest outward, so rows of a table nested in a cell are dropped here and handled
        // when that inner table is parsed.
        trList.removeIf(tr -> tr.parents().stream().filter(p -> "table".equals(p.tagName())).findFirst().orElse(null) != element);


        int th = (int) trList.get(0).children().stream().filter(c -> "th".equals(c.tagName())).count();
        int td = (int) trList.get(0).children().stream().filter(c -> "td".equals(c.tagName())).count();
        LogsOut.debug("th：{}；td:{}", th, td);
        int colSize = td;
        if (th > td) {
            colSize = th;
        }
        int rows = trList.size();
        int cols = colSize;
        LogsOut.debug("rows：{}；cols:{}", rows, cols);
        // Each slot ends up holding the entities parsed from one cell, in document order.
        List<CellEntity>[][] cellArry = new ArrayList[rows][cols];

        for (int i = 0; i < rows; i++) {
            Element trElement = trList.get(i);
            List<Element> nodes = trElement.children();
            for (int j = 0; j < cols; j++) {
                if (j >= nodes.size()) {
                    cellArry[i][j] = new ArrayList<>();
                    continue;
                }
                // A row with more children than cols has its extra cells ignored. colspan and
                // rowspan are not read, so a spanning cell still takes exactly one slot.
                Element node = nodes.get(j);

                // The cell entity is fresh, not copied from the table entity; it gets only the th
                // flag and the styles, and its children copy from it.
                CellEntity cell = new CellEntity();
                String tagName = node.tagName();
                if ("th".equals(tagName)) {
                    cell.setTh(true);
                } else {
                    cell.setTh(false);
                }
                //先取出<th> <td> 标签中的样式
                Map<String, String> styleMAP1 = getStyle(node);
                // The cell's own style goes first and the table's map second, so a key set in both
                // ends with the map's value.
                applyStyle(styleMAP1, cell);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cell);
                }
                //开始解析td对应的标签
                cellEntityList = new ArrayList<>();

                parseNodes1(node, cell, styleMAP, "table");
                //遍历list转成json字符串
                try {
                    // Serialising the list only feeds a debug log; a JsonProcessingException is
                    // printed and the cell is still stored.
                    LogsOut.debug("cellEntityList：{}", new ObjectMapper().writeValueAsString(cellEntityList));
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }

                // The list object itself is stored, and the next cell replaces only the field, so
                // this slot keeps its entries.
                cellArry[i][j] = cellEntityList;

            }

        }


        // Restored before registering, so a caller in the middle of filling an outer cell goes on
        // appending to its own list.
        cellEntityList = outerList;
        // Expand carries the whole List<CellEntity>[][] grid. The entity is then registered under
        // tag, even when this table sits inside another table's cell.
        cellEntity.setExpand(cellArry);
        ParseHtmlUtils.addCellEntityMap(tag, cellEntity);


    }

    /**
     * Table-cell counterpart of parseNodes. Non-blank text children become copies of cellEntity
     * holding that text and are appended to cellEntityList; element children get their own copy
     * and go to parseByTag1. Blank text, such as whitespace between tags, adds nothing. The
     * tagName parameter is overwritten by each element child, so the closing check sees the last
     * child element's tag, or the caller's tag when there are no child nodes; an input or hr with
     * no child nodes then adds cellEntity itself.
     */
    private static void parseNodes1(Element element, CellEntity cellEntity, Map<String, String> styleMAP, String tagName) {

        List<Node> nodes = element.childNodes();
        for (int i = 0; i < nodes.size(); i++) {
            Node node = nodes.get(i);

            if (node instanceof TextNode) {
                if (StrUtil.isNotBlank(((TextNode) node).text())) {
                    String content = ((TextNode) node).text();
                    CellEntity textEntity = new CellEntity();
                    // Hutool copies only non-null properties and skips any field whose copy fails,
                    // so the text entity starts with every setting the enclosing elements have
                    // gathered.
                    BeanUtil.copyProperties(cellEntity, textEntity, CopyOptions.create().setIgnoreNullValue(true).setIgnoreError(true));
                    textEntity.setContent(content);
                    try {
                        // Debug output only; a serialisation failure is printed and the entity is
                        // still added below.
                        LogsOut.debug("parseNodes1   cell：{}", new ObjectMapper().writeValueAsString(textEntity));
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                    }
                    cellEntityList.add(textEntity);
                }

            } else if (node instanceof Element) {
                Element el = (Element) node;
                CellEntity cellEntity1 = new CellEntity();
                // Each child element gets a fresh copy, so styles set while parsing one child stay
                // out of its siblings and out of cellEntity.
                BeanUtil.copyProperties(cellEntity, cellEntity1, CopyOptions.create().setIgnoreNullValue(true).setIgnoreError(true));
                tagName = el.tagName();
                parseByTag1(tagName, styleMAP, cellEntity1, el);


            }

        }
        if (("input".equals(tagName) || "hr".equals(tagName)) && nodes.size() == 0) {
            cellEntityList.add(cellEntity);
        }
    }

    /**
     * Runs parseNode on each child element with the same style map and the same entity, not a
     * copy, so every child writes onto that one entity. Text nodes are skipped because children()
     * returns elements only.
     */
    private static void parseChildNode(Element element, Map<String, String> styleMAP, CellEntity cellEntity) {
        for (int i = 0; i < element.children().size(); i++) {
            parseNode(element.children().get(i), styleMAP, cellEntity);
        }
    }

    /**
     * Same cases as parseByTag, but for table cells: children go through parseNodes1 into
     * cellEntityList instead of being registered. The heading cases here do visit their children,
     * so heading text inside a cell keeps the heading size. An img is appended to the current cell
     * list, while a nested table goes to parseTable, which registers it through
     * ParseHtmlUtils.addCellEntityMap rather than adding it to the cell list.
     */
    private static void parseByTag1(String tagName, Map<String, String> styleMAP, CellEntity cellEntity, Element element) {
        // 根据标签名进行不同的处理
        Map<String, String> styleMAP1 = null;
        switch (tagName) {
            case "span":
                // span 标签可以通过这样处理...需要处理其它业务的话，在后面添加逻辑...
                styleMAP1 = getStyle(element);
                applyStyle(styleMAP1, cellEntity);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes1(element, cellEntity, styleMAP, "span");
                break;
            case "code":
                styleMAP1 = getStyle(element);
                applyStyle(styleMAP1, cellEntity);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes1(element, cellEntity, styleMAP, "code");
                break;
            case "a":
                cellEntity.setType(4);
                cellEntity.setExpand(element.attr("href"));
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes1(element, cellEntity, styleMAP, "a");
                break;
            case "h1":
                cellEntity.resetFontValue(2, "36");
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);

                }
                parseNodes1(element, cellEntity, styleMAP, "h1");
                break;
            case "h2":
                cellEntity.resetFontValue(2, "32");
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);

                }
                parseNodes1(element, cellEntity, styleMAP, "h2");
                break;
            case "h3":
                cellEntity.resetFontValue(2, "28");
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);

                }
                parseNodes1(element, cellEntity, styleMAP, "h3");
                break;
            case "h4":
                cellEntity.resetFontValue(2, "24");
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);

                }
                parseNodes1(element, cellEntity, styleMAP, "h4");
                break;
            case "h5":
                cellEntity.resetFontValue(2, "20");
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);

                }
                parseNodes1(element, cellEntity, styleMAP, "h5");
                break;
            case "p":
                styleMAP1 = getStyle(element);
                applyStyle(styleMAP1, cellEntity);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes1(element, cellEntity, styleMAP, "p");
                break;
            case "b":
                cellEntity.resetFontValue(1, "1");
                styleMAP1 = getStyle(element);
                applyStyle(styleMAP1, cellEntity);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes1(element, cellEntity, styleMAP, "b");
                break;
            case "strong":
                cellEntity.resetFontValue(1, "1");
                styleMAP1 = getStyle(element);
                applyStyle(styleMAP1, cellEntity);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes1(element, cellEntity, styleMAP, "strong");
                break;
            case "font":
                // <font>标签中对字号、颜色和字体类型等属性进行设置，但是这种方式是HTML的基本格式化，已经不被推荐使用，完全可以使用CSS样式代替
                String fontSize = element.attr("size");
                if (StringUtils.isNotBlank(fontSize)) {
                    fontSize(fontSize, cellEntity);
                }
                String fontFace = element.attr("face");
                if (StringUtils.isNotBlank(fontFace)) {
                    fontFace(fontFace, cellEntity);
                }
                String color = element.attr("color");
                if (StringUtils.isNotBlank(color)) {
                    cellEntity.setFontColor(color);
                }

                styleMAP1 = getStyle(element);
                applyStyle(styleMAP1, cellEntity);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes1(element, cellEntity, styleMAP, "font");
                break;
            case "i":
                cellEntity.resetFontValue(1, "2");
                styleMAP1 = getStyle(element);
                applyStyle(styleMAP1, cellEntity);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes1(element, cellEntity, styleMAP, "i");
                break;
            case "em":
                cellEntity.resetFontValue(1, "2");
                styleMAP1 = getStyle(element);
                applyStyle(styleMAP1, cellEntity);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes1(element, cellEntity, styleMAP, "em");
                break;
            case "u":
                cellEntity.resetFontValue(3, "2");
                styleMAP1 = getStyle(element);
                applyStyle(styleMAP1, cellEntity);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes1(element, cellEntity, styleMAP, "u");
                break;
            case "strike":
                cellEntity.resetFontValue(3, "1");
                styleMAP1 = getStyle(element);
                applyStyle(styleMAP1, cellEntity);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes1(element, cellEntity, styleMAP, "strike");
                break;
            case "s":
                cellEntity.resetFontValue(3, "1");
                styleMAP1 = getStyle(element);
                applyStyle(styleMAP1, cellEntity);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes1(element, cellEntity, styleMAP, "s");
                break;
            case "img":
                setImage(cellEntity, element, styleMAP);

                // The img entity goes into the list of the cell being parsed, the same list
                // parseNodes1 appends text to.
                cellEntityList.add(cellEntity);
                break;
            case "table":
                parseTable(cellEntity, styleMAP, element);
                break;
            case "sup":
                cellEntity.setType(7);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes1(element, cellEntity, styleMAP, "sup");
                break;
            case "sub":
                cellEntity.setType(8);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes1(element, cellEntity, styleMAP, "sub");
                break;
            case "hr":
                cellEntity.setType(9);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes1(element, cellEntity, styleMAP, "hr");
                break;
            case "input":
                applyInput(element, cellEntity);
                if (styleMAP != null) {
                    applyStyle(styleMAP, cellEntity);
                }
                parseNodes1(element, cellEntity, styleMAP, "input");
                break;
            default:

                break;
        }


    }

    /**
     * @desc：解析子节点，文本节点加入结果，元素节点按标签继续解析
     */
    private static void parseNodes(Element element, CellEntity cellEntity, Map<String, String> styleMAP, String tagName) {

        // Starts as a plain copy of the parent entity. It is replaced by a new copy for each
        // non-blank text node, and the closing input/hr check registers whichever value it holds
        // at the end.
        CellEntity cellEntity2 = new CellEntity();
        BeanUtil.copyProperties(cellEntity, cellEntity2, CopyOptions.create().setIgnoreNullValue(true).setIgnoreError(true));
        List<Node> nodes = element.childNodes();
        for (int i = 0; i < nodes.size(); i++) {
            Node node = nodes.get(i);

            if (node instanceof TextNode) {
                if (StrUtil.isNotBlank(((TextNode) node).text())) {
                    cellEntity2 = new CellEntity();
                    BeanUtil.copyProperties(cellEntity, cellEntity2, CopyOptions.create().setIgnoreNullValue(true).setIgnoreError(true));
                    cellEntity2.setContent(((TextNode) node).text());
                }
                // Registration happens for every text node, blank or not; for a blank one,
                // cellEntity2 keeps the value it had, either the starting copy or the entity of
                // the last non-blank text.
                ParseHtmlUtils.addCellEntityMap(tag, cellEntity2);
            } else if (node instanceof Element) {
                Element el = (Element) node;
                // As in parseNodes1, the tag parameter is overwritten, so the closing check looks
                // at the last child element's tag, or at the caller's tag when there are no child
                // elements.
                tagName = el.tagName();
                CellEntity childEntity = new CellEntity();
                // Every child element gets its own copy, so settings made for one child do not
                // reach its siblings or cellEntity.
                BeanUtil.copyProperties(cellEntity, childEntity, CopyOptions.create().setIgnoreNullValue(true).setIgnoreError(true));
                parseByTag(tagName, styleMAP, childEntity, el);
            }

        }

        // An input or hr has no child nodes, so the loop registers nothing for it; this registers
        // the entity on its own.
        if (("input".equals(tagName) || "hr".equals(tagName)) && (nodes == null || nodes.size() == 0)) {
            ParseHtmlUtils.addCellEntityMap(tag, cellEntity2);
        }
    }

    /**
     * Exact, case-sensitive match on the whole value. Arial is the one input written under a
     * different name, 黑体; every other listed name is written unchanged at index 0. Anything not
     * listed, including a CSS list such as '宋体','Arial' with its quotes, leaves the font as it
     * was.
     */
    public static void fontFace(String fontFace, CellEntity cellEntity) {
        switch (fontFace) {
            case "黑体":
                cellEntity.resetFontValue(0, "黑体");
                break;
            case "仿宋":
                cellEntity.resetFontValue(0, "仿宋");
                break;
            case "楷体":
                cellEntity.resetFontValue(0, "楷体");
                break;
            case "标楷体":
                cellEntity.resetFontValue(0, "标楷体");
                break;
            case "华文仿宋":
                cellEntity.resetFontValue(0, "华文仿宋");
                break;
            case "华文楷体":
                cellEntity.resetFontValue(0, "华文楷体");
                break;
            case "宋体":
                cellEntity.resetFontValue(0, "宋体");
                break;
            case "微软雅黑":
                cellEntity.resetFontValue(0, "微软雅黑");
                break;
            case "Arial":
                cellEntity.resetFontValue(0, "黑体");
                break;
            case "Tahoma":
                cellEntity.resetFontValue(0, "Tahoma");
                break;
            case "Verdana":
                cellEntity.resetFontValue(0, "Verdana");
                break;
            case "Times New Roman":
                cellEntity.resetFontValue(0, "Times New Roman");
                break;
            case "Courier New":
                cellEntity.resetFontValue(0, "Courier New");
                break;
        }
    }

    /**
     * Values "1" to "7" are replaced by the sizes in the switch, so "4" becomes "18"; any other
     * value is written as given, so "14" stays "14" and "1.2em" stays "1.2em". Because applyStyle
     * strips only "px" before calling this, font-size:3px also arrives as "3" and becomes "16".
     */
    public static void fontSize(String fontSize, CellEntity cellEntity) {
        // html 上有可能出现 1~7 的字号（还有可能出现其它值的字号写法，但是基本可以忽略，）
        // 而且有可能出现字号大小，表述成 30% 的写法（先暂时不考虑这种写法）
        switch (fontSize) {
            case "1":
                fontSize = "10";
                break;
            case "2":
                fontSize = "13";
                break;
            case "3":
                fontSize = "16";
                break;
            case "4":
                fontSize = "18";
                break;
            case "5":
                fontSize = "24";
                break;
            case "6":
                fontSize = "32";
                break;
            case "7":
                fontSize = "48";
                break;
        }
        cellEntity.resetFontValue(2, fontSize);
    }

    /**
     * Splits on ';' and then on ':', trimming both sides. Only pairs with exactly two parts are
     * kept, so a value that holds its own colon, such as a url with a scheme, is dropped, and an
     * entry without a colon is skipped. A later duplicate key replaces an earlier one. Null or
     * empty input gives an empty map. Keys keep their case, so Color:red is not matched by
     * applyStyle.
     */
    public static Map<String, String> parseStyle(String style) {
        Map<String, String> styleMAP = new HashMap<>();
        if (StringUtils.isNoneEmpty(style)) {
            String[] styleArr = style.split(";");
            for (int i = 0; i < styleArr.length; i++) {
                String[] kv = styleArr[i].split(":");
                if (kv.length == 2) {
                    //1.text-align:center
                    styleMAP.put(kv[0].trim(), kv[1].trim());
                }
            }
        }
        return styleMAP;
    }

    /**
     * 将样式属性应用到单元格
     */
    public static void applyStyle(Map<String, String> styleMAP, CellEntity cellEntity) {
        //对齐方式
        if (styleMAP.containsKey("text-align")) {
            // Keys are checked in a fixed order, and later checks overwrite the same field:
            // font-size runs after size and text-indent after padding-left, so when both are
            // present the later key wins. The map must not be null; getStyle never returns null,
            // and callers check inherited maps before passing them.
            setAlignment(cellEntity, styleMAP.get("text-align"));
        }
        //字号
        if (styleMAP.containsKey("size")) {
            // A size key inside a style attribute goes through the same 1 to 7 table as the font
            // tag's size attribute.
            fontSize(styleMAP.get("size"), cellEntity);
        }
        if (styleMAP.containsKey("font-size")) {
            String fontSize = styleMAP.get("font-size");
            // "16px" becomes "16"; other units stay in the string, so "1.2em" is written as
            // "1.2em".
            fontSize = fontSize.replace("px", "");
            fontSize(fontSize, cellEntity);
        }
        //缩进：padding-left 对应缩进，值=当前值，对应em，缩进字大小
        if (styleMAP.containsKey("padding-left")) {
            // A value with neither px nor em, such as "10%", makes Float.parseFloat throw
            // NumberFormatException. Rounding goes to the nearest whole number: "1.3em" gives 20.8
            // and Lspace 21.
            String padding_left = styleMAP.get("padding-left");
            // em values are multiplied by 16: "2em" gives 32 and "1.5em" gives 24; px values are
            // used as given.
            float value = padding_left.endsWith("px") ? Float.parseFloat(padding_left.replace("px", ""))
                    : Float.parseFloat(padding_left.replace("em", "")) * 16;
            cellEntity.setLspace(Math.round(value));
        }


        // 如果有样式 text-indent 代表同padding-left
        if (styleMAP.containsKey("text-indent")) {
            String textIndent = styleMAP.get("text-indent");
            // Integer.valueOf accepts only whole em counts: "2em" gives 2 and Lspace 32, while
            // "1.5em" or "20px" throws NumberFormatException. Because this runs after
            // padding-left, it replaces that Lspace when both are set.
            int value = Integer.valueOf(textIndent.replace("em", ""));
            cellEntity.setLspace(value * 16);
        }

        /* 暂时 进行 * 10的系数
         *14=1.4*10
         *  */
        if (styleMAP.containsKey("line-height") && !styleMAP.get("line-height").endsWith("px")) {
            String line_height = styleMAP.get("line-height");
            // Only a unitless number is applied: "1.5" becomes 15.0; px values such as "24px" are
            // skipped.
            float value = new Float(line_height) * 10;

            cellEntity.setLineHeight(value);
        }

        //底纹
        if (styleMAP.containsKey("background-color")) {
            // getBgColor reduces the rgb() form, so rgb(255, 0, 0) is stored as 255,0,0.
            String background_color = getBgColor(styleMAP.get("background-color"));
            cellEntity.setBgColor(background_color);
        }

        if (styleMAP.containsKey("font-weight")) {
            // Only the value normal is acted on, resetting index 1 to "0"; bold, 700 and every
            // other value leave it unchanged.
            String font_weight = styleMAP.get("font-weight");
            if ("normal".equals(font_weight)) {
                cellEntity.resetFontValue(1, "0");
            }
        }

        if (styleMAP.containsKey("width")) {
            String width = styleMAP.get("width");
            if ("auto".equals(width)) {
                // auto sets the WidthAuto flag and leaves Width untouched.
                cellEntity.setWidthAuto(true);
            } else if (!width.endsWith("%")) {
                // "100px" becomes 100.0; a percentage such as "50%" is skipped.
                cellEntity.setWidth(Float.valueOf(width.replace("px", "")));
            }
        }


        if (styleMAP.containsKey("height")) {
            String height = styleMAP.get("height");
            // Unlike width, height has no auto or percent branch, so height:auto or height:50%
            // makes Float.valueOf throw NumberFormatException.
            cellEntity.setHeight(Float.valueOf(height.replace("px", "")));
        }
        if (styleMAP.containsKey("color")) {
            String color = styleMAP.get("color");
            // The colour is stored as written, in whatever CSS form it came, such as #f00 or
            // rgb(...).
            cellEntity.setFontColor(color);
        }

        // font-family: '宋体','Arial','Times New Roman','scrpit';
        if (styleMAP.containsKey("font-family")) {
            String fontFamily = styleMAP.get("font-family");
            // The whole font-family string goes to fontFace as one value.
            fontFace(fontFamily, cellEntity);
        }

    }


    /**
     * Whitespace is removed. The CSS rgb() form loses its four leading characters and the closing
     * bracket, so "rgb(255, 0, 0)" becomes "255,0,0"; a hex code or colour name is kept as given.
     */
    private static String getBgColor(String rgb) {
        rgb = rgb.replaceAll("\\s+", "");
        if (!rgb.startsWith("rgb(")) {
            return rgb;
        }
        // The check above guarantees the "rgb(" prefix that the substring drops. A value such as
        // rgba(0,0,0,0.5) does not start with "rgb(" and is returned whole, minus its whitespace.
        return rgb.substring(4, (rgb.length() - 1));
    }

    /**
     * Maps the four CSS keywords to Halign codes "0" to "3"; any other value, such as start or
     * end, leaves Halign as it was.
     */
    private static void setAlignment(CellEntity cellEntity, String alignment) {
        switch (alignment) {
            case "left"://左对齐
                cellEntity.setHalign("0");
                break;
            case "right"://右对齐
                cellEntity.setHalign("2");
                break;
            case "center"://居中
                cellEntity.setHalign("1");
                break;
            case "justify": // 两端对齐
                cellEntity.setHalign("3");
                break;
        }
    }

    /**
     * Rounds half up by adding 0.5 and truncating toward zero: "2.5" gives 3 and "2.4" gives 2,
     * while "-1.5" gives -1 and "-2.7" gives -2. Non-numeric input makes Float.parseFloat throw
     * NumberFormatException. Each call prints the result to standard output.
     */
    private static Integer StringToInt(String value) {
        float f = Float.parseFloat(value);
        int i = (int) (f + 0.5);//四舍五入
        System.out.println("i===============" + i);
        return i;
    }


    /**
     * children() counts element children only, so an element that holds just text returns false.
     */
    public static boolean hasChild(Element element) {
        return element.children().size() != 0;
    }




    /**
     * 根据图片类型，取得对应的图片类型代码
     */
    public static int getPictureFormat(String imgFile) {
        // Matches on the end of the file name, case-sensitive, so photo.PNG, photo.tif or a name
        // with a query string after the extension gives -1. For an unmatched name, both the
        // English and the Chinese message go to standard error before -1 is returned.
        int format;
        if (imgFile.endsWith(".emf")) {
            format = 2;
        } else if (imgFile.endsWith(".wmf")) {
            format = 3;
        } else if (imgFile.endsWith(".pict")) {
            format = 4;
        } else if (imgFile.endsWith(".jpeg") || imgFile.endsWith(".jpg")) {
            format = 5;
        } else if (imgFile.endsWith(".png")) {
            format = 6;
        } else if (imgFile.endsWith(".dib")) {
            format = 7;
        } else if (imgFile.endsWith(".gif")) {
            format = 8;
        } else if (imgFile.endsWith(".tiff")) {
            format = 9;
        } else if (imgFile.endsWith(".eps")) {
            format = 10;
        } else if (imgFile.endsWith(".bmp")) {
            format = 11;
        } else if (imgFile.endsWith(".wpg")) {
            format = 12;
        } else {
            System.err.println("Unsupported picture: " + imgFile +
                    ". Expected emf|wmf|pict|jpeg|png|dib|gif|tiff|eps|bmp|wpg");

            System.err.println("不支持的图片格式: " + imgFile +
                    ". 仅支持 emf|wmf|pict|jpeg|png|dib|gif|tiff|eps|bmp|wpg 格式的图片");
            format = -1;
        }
        return format;
    }


    /**
     * @desc：根据背景色获取值
     */
    private static STHighlightColor.Enum getBackground(String color) {
        // 去除空字符（匹配任何空白字符，包括空格、制表符、换页符等等），方便下面到枚举里面找
        color = color.replaceAll("\\s+", "");
        // Matches the whitespace-free value against the colour name, the rgb() form and the
        // upper-case hex form of each highlight colour; rgb(255, 255, 0) becomes rgb(255,255,0)
        // and gives YELLOW. Matching is case-sensitive, so #ffff00 or Yellow falls through to
        // NONE. A few extra rgb/hex pairs map to LIGHT_GRAY or DARK_BLUE, and every value with no
        // match ends at NONE.
        System.out.println("背景色=：：  " + color);
        //根据颜色的英语单词、rgb、十六进制写法匹配
        if ("yellow".equals(color) || "rgb(255,255,0)".equals(color) || "#FFFF00".equals(color)) {
            return STHighlightColor.YELLOW;
        } else if ("lime".equals(color) || "rgb(0,255,0)".equals(color) || "#00FF00".equals(color)) {
            return STHighlightColor.GREEN;
        } else if ("aqua".equals(color) || "rgb(0,255,255)".equals(color) || "#00FFFF".equals(color)) {
            return STHighlightColor.CYAN;
        } else if ("fuchsia".equals(color) || "rgb(255,0,255)".equals(color) || "#FF00FF".equals(color)) {
            return STHighlightColor.MAGENTA;
        } else if ("blue".equals(color) || "rgb(0,0,255)".equals(color) || "#0000FF".equals(color)) {
            return STHighlightColor.BLUE;
        } else if ("red".equals(color) || "rgb(255,0,0)".equals(color) || "#FF0000".equals(color)) {
            return STHighlightColor.RED;
        } else if ("navy".equals(color) || "rgb(0,0,128)".equals(color) || "#000080".equals(color)) {
            return STHighlightColor.DARK_BLUE;
        } else if ("teal".equals(color) || "rgb(0,128,128)".equals(color) || "#008080".equals(color)) {
            return STHighlightColor.DARK_CYAN;
        } else if ("green".equals(color) || "rgb(0,128,0)".equals(color) || "#008000".equals(color)) {
            return STHighlightColor.DARK_GREEN;
        } else if ("purple".equals(color) || "rgb(128,0,128)".equals(color) || "#800080".equals(color)) {
            return STHighlightColor.DARK_MAGENTA;
        } else if ("maroon".equals(color) || "rgb(128,0,0)".equals(color) || "#800000".equals(color)) {
            return STHighlightColor.DARK_RED;
        } else if ("olive".equals(color) || "rgb(128,128,0)".equals(color) || "#808000".equals(color)) {
            return STHighlightColor.DARK_YELLOW;
        } else if ("gray".equals(color) || "rgb(128,128,128)".equals(color) || "#808080".equals(color)) {
            return STHighlightColor.DARK_GRAY;
        } else if ("silver".equals(color) || "rgb(192,192,192)".equals(color) || "#C0C0C0".equals(color)) {
            return STHighlightColor.LIGHT_GRAY;
        } else if ("black".equals(color) || "rgb(0,0,0)".equals(color) || "#000000".equals(color)) {
            return STHighlightColor.BLACK;
        } else if ("white".equals(color) || "rgb(255,255,255)".equals(color) || "#FFFFFF".equals(color)) {
            return STHighlightColor.WHITE;
        } else if ("rgb(238,236,224)".equals(color) || "#EEECE0".equals(color)) {
            return STHighlightColor.LIGHT_GRAY;
        } else if ("rgb(28,72,127)".equals(color) || "#1C487F".equals(color)) {
            return STHighlightColor.DARK_BLUE;
        } else if ("rgb(77,128,191)".equals(color) || "#4D80BF".equals(color)) {
            return STHighlightColor.NONE;
        } else if ("rgb(194,79,74)".equals(color) || "#C24F4A".equals(color)) {
            return STHighlightColor.NONE;
        } else if ("rgb(139,170,74)".equals(color) || "#8BAA4A".equals(color)) {
            return STHighlightColor.NONE;
        } else if ("rgb(123,91,161)".equals(color) || "#7B5BA1".equals(color)) {
            return STHighlightColor.NONE;
        } else if ("rgb(70,172,200)".equals(color) || "#46ACC8".equals(color)) {
            return STHighlightColor.NONE;
        } else if ("rgb(249,150,59)".equals(color) || "#F9963B".equals(color)) {
            return STHighlightColor.NONE;
        }
        return STHighlightColor.NONE;
    }


    /**
     * @desc：按扩展参数中的标签及样式逐个解析
     */
    public static void parseNodes(HandlerInParams params) {
        // Treats the extend parameters as a map from tag name to style map and runs the parseByTag
        // case for each entry on the same cell and element, in the map's iteration order. An entry
        // b with {} followed by u with {color:red} leaves the cell with "1" at index 1, "2" at
        // index 3 and font colour red, and walks the element's children once per entry. A null or
        // empty map does nothing.
        System.out.println("parseNodes：" + params.getExtendParams());
        Map<String, Map<String, String>> temp_map = (Map<String, Map<String, String>>) params.getExtendParams();
        if (params.getExtendParams() != null && !temp_map.isEmpty()) {
            temp_map.forEach((key, value) -> {
                System.out.println("样式遍历:" + key + " ：" + value);
                parseByTag(key, value, params.getCell(), params.getEle());
            });
        }
    }


}
