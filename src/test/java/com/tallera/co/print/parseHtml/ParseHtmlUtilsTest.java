/*
 * Tests for ParseHtmlUtils.parseHtml, which fills the static ParseHtmlUtils.cellEntityMap with one
 * entry per top-level block. blocks() flattens each entry into the text before the key's first '-'
 * plus type:content:font for each of its CellEntity items. The map is shared static state, so each
 * test reads only what its own last parse left. The second test also shows that a parse drops the
 * blocks of the parse before it.
 */
package com.tallera.co.print.parseHtml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;

/** Rich text (co-editor) parsed into blocks in document order, as XmlToPdf.traversalData draws them. */
class ParseHtmlUtilsTest {

    private static List<String> blocks() {
        List<String> blocks = new ArrayList<>();
        for (Map.Entry<String, ArrayList<CellEntity>> e : ParseHtmlUtils.cellEntityMap.entrySet()) {
            // Keys are expected to hold a '-' after the block tag, so "p-…" gives "p"; a key
            // without '-' would make substring throw.
            StringBuilder b = new StringBuilder(e.getKey().substring(0, e.getKey().indexOf('-')));
            for (CellEntity c : e.getValue()) {
                // The font text carries weight and size, as the asserts show: bold text gives
                // "宋体,1,12,0" and h1 gives "宋体,1,36,0".
                b.append(' ').append(c.getType()).append(':').append(c.getContent()).append(':').append(c.getFont());
            }
            blocks.add(b.toString());
        }
        return blocks;
    }

    @Test
    @SuppressWarnings("unchecked")
    void commentsNestedListsAndSpacedTablesKeepTheirText() {
        ParseHtmlUtils.parseHtml("<p>甲<!-- note -->乙</p><ul><li>一<ul><li>二</li></ul></li></ul>"
                + "<table>\n<tr>\n<td>丙</td>\n<td>丁</td>\n</tr>\n</table>");
        // The comment splits 甲 and 乙 into two chunks of the same paragraph, the nested li text
        // joins its outer ul block, and the newlines between table tags add no block; the table is
        // one entry of type 3 with null content.
        assertEquals(List.of("p 1:甲:宋体,0,12,0 1:乙:宋体,0,12,0", "ul 6:一:宋体,0,12,0 6:二:宋体,0,12,0",
                "table 3:null:宋体,0,12,0"), blocks());
        // reduce((x, y) -> y) takes the last map entry, the table, which relies on the map keeping
        // document order; getExpand holds the cell lists indexed by row, then column.
        List<CellEntity>[][] cells = (List<CellEntity>[][]) ParseHtmlUtils.cellEntityMap.values().stream()
                .reduce((x, y) -> y).get().get(0).getExpand();
        assertEquals("丁", cells[0][1].get(0).getContent());
    }

    @Test
    void blocksFollowTheDocumentAndEachParseStartsAfresh() {
        // This block must be gone after the next parse, since the assert below lists only the
        // second document's blocks.
        ParseHtmlUtils.parseHtml("<p>旧</p>");
        ParseHtmlUtils.parseHtml("<p style=\"text-align:center\">第一段<b>粗体</b></p><h1>标题</h1>"
                + "<ol><li>一</li><li>二</li></ol><table><tr><th>甲</th></tr><tr><td>乙</td></tr></table>");
        assertEquals(List.of("p 1:第一段:宋体,0,12,0 1:粗体:宋体,1,12,0", "h1 1:标题:宋体,1,36,0",
                "ol 5:一:宋体,0,12,0 5:二:宋体,0,12,0", "table 3:null:宋体,0,12,0"), blocks());
        // The first block is the centred paragraph, and its halign is read as "1".
        assertEquals("1", ParseHtmlUtils.cellEntityMap.values().iterator().next().get(0).getHalign());
    }

    @Test
    void backgroundsGivenAsRgbHexOrNameAreRead() {
        ParseHtmlUtils.parseHtml("<p><span style=\"background-color: rgb(255, 0, 0)\">甲</span>"
                + "<span style=\"background-color:#ffff00\">乙</span><span style=\"background-color:yellow\">丙</span></p>");
        // For each chunk, this records the first element of the Chunk.BACKGROUND attribute array
        // that setBgColor stored, or null when no background was set.
        List<Object> backgrounds = new ArrayList<>();
        for (CellEntity c : ParseHtmlUtils.cellEntityMap.values().iterator().next()) {
            Chunk chunk = new Chunk(c.getContent());
            ParseHtmlUtils.setBgColor(chunk, c);
            backgrounds.add(chunk.getAttributes() == null || !chunk.getAttributes().containsKey(Chunk.BACKGROUND) ? null
                    : ((Object[]) chunk.getAttributes().get(Chunk.BACKGROUND))[0]);
        }
        // The rgb() and hex forms both give a colour, while the colour name leaves the chunk
        // without a background.
        assertEquals(Arrays.asList(BaseColor.RED, BaseColor.YELLOW, null), backgrounds);
    }
}
