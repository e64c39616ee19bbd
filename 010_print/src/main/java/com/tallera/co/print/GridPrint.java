/*
 * Lays out one grid element of an XML print template as iText PdfPTable rows on the PDF held by an
 * XmlToPdf, which setPdf must supply before addGrid runs. addGrid reads layout attributes, takes
 * column widths from the head's p children, builds a JSON array of rows from the data element (or
 * one placeholder row), can prepend a header row and pad to a minimum row count, then sizes each
 * row with getRealHeight and emits cells through xtp.addCells or xtp.addCellsPicture. Rows past
 * the grid height either move to a new page or get a clamped height. After each table part is
 * written, addBindText moves and prints the text elements bound to the grid id. The oTemp and
 * sTemp fields are scratch shared by every attribute read, so an instance holds state between
 * calls.
 */
package com.tallera.co.print;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.utils.DateUtils;
import com.tallera.co.utils.Sign;
import com.tallera.co.utils.convert.Png;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 打印表格类
 *
 */
public class GridPrint implements PrintExt {

    private static final Logger log = LoggerFactory.getLogger(GridPrint.class);
    private static final Logger logger = LoggerFactory.getLogger(GridPrint.class);
    /**
     * Scratch attribute and text reused by each attribute read in addGrid; they are overwritten
     * before every use and carry no meaning between reads.
     */
    Attribute oTemp = null;
    String sTemp = null;
    /**
     * Target document and its page metrics, writer, swap data and binding map; addGrid
     * dereferences it throughout, so it must be set first.
     */
    private XmlToPdf xtp;
    public XmlToPdf getXtp() {
        return xtp;
    }
    @Override
    public void setPdf(XmlToPdf xtp) {
        this.xtp = xtp;
    }

    /**
     * 逐行处理表格元素
     *
     * @param elem
     * @return
     * @throws Exception
     */
    @Override
    public int addGrid(Element elem) throws Exception {
        // Read once and handed to getText, which blanks rows whose index is at most GRID_PRINTED
        // when it is true; it also stops the first row from being added at all.
        boolean isXD = xtp.isXD;
        // ID is required: it keys the bound-text lookup in addBindText, and an absent attribute
        // makes this call throw.
        String tableId = elem.attribute("ID").getText();
        // HEIGHT is the space the grid may fill on its page before the overflow handling below
        // starts; non-numeric text makes parseInt throw.
        int height = 0;
        oTemp = elem.attribute("HEIGHT");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null) {
                height = Integer.parseInt(sTemp);
            }
        }
        int width = 0;
        oTemp = elem.attribute("WIDTH");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null) {
                width = Integer.parseInt(sTemp);
            }
        }
        String border = null;
        oTemp = elem.attribute("BORDER");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null & !sTemp.equals("")) {
                border = sTemp;
            }
        }
        int top = 0;
        oTemp = elem.attribute("TOP");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null) {
                // TOP is shifted by xtp.offsetY, and the shifted value seeds both currRowTop and
                // newPageTop below.
                top = Integer.parseInt(sTemp) + xtp.offsetY;
            }
        }
        // Default black; a present FONTCOLOR replaces it even when its text is empty.
        String color = "000000";
        oTemp = elem.attribute("FONTCOLOR");
        if (oTemp != null) {
            color = oTemp.getText();
        }
        // 加入单元格间距处理
        int wspace = 0;
        // An empty value or "/" counts as unset and leaves the spacing at 0; the same rule applies
        // to LSPACE.
        oTemp = elem.attribute("wspace");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && !"".equals(sTemp) && !"/".equals(sTemp)) {
                wspace = Integer.parseInt(sTemp);
            }
        }
        // 单元格行距
        int lspace = 0;
        oTemp = elem.attribute("LSPACE");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && !"".equals(sTemp) && !"/".equals(sTemp)) {
                lspace = Integer.parseInt(sTemp);
            }
        }
        // 当前行处理位置
        int currRowTop = top;
        int newPageTop = top;
        // 左边距离
        int left = 0;
        oTemp = elem.attribute("LEFT");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null) {
                left = Integer.parseInt(sTemp);
            }
        }
        // 表格延展
        String extend = null;
        // A value of "1" lets overflow rows continue onto new pages; any other non-null value
        // selects the clamping branch and also makes GRID_ROWHEIGHT apply. Null also falls to the
        // clamping branch but skips GRID_ROWHEIGHT.
        oTemp = elem.attribute("GRID_EXTEND");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && sTemp != "") {
                extend = sTemp;
            }
        }
        // 已打印的行数
        int gridPrinted = 0;
        // With isXD set, getText blanks every row whose index (header row included) is at most
        // this value; it is also passed on to each addCells call.
        oTemp = elem.attribute("GRID_PRINTED");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && !"".equals(sTemp)) {
                gridPrinted = Integer.parseInt(sTemp);
            }
        }
        // 如果值为空时表格显示的内容
        String RPT_NULLTOSHOW = "";
        // Because this starts as an empty string and is never set to null, the placeholder branch
        // below runs whenever the grid has no data element.
        oTemp = elem.attribute("RPT_NULLTOSHOW");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && sTemp != "") {
                RPT_NULLTOSHOW = sTemp;
            }
        }
        // 增加垂直居中对齐处理
        String valign = "1";
        oTemp = elem.attribute("VALIGN");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && sTemp != "") {
                valign = sTemp;
            }
        }
        //最小行数
        int num = 0;
        // Minimum number of rows; it is only applied when the header row is shown, since the
        // padding lives inside the headArray block.
        oTemp =  elem.attribute("GRID_NUM");
        if (oTemp != null) {
            sTemp = oTemp.getText();
            if (sTemp != null && !"".equals(sTemp)) {
                num = Integer.valueOf(sTemp);
            }
        }

        // 表格当页的偏移
        int offset = 0;
        //表格用到的空间
        int totalHeigth = 0;

        // "1" hides the header; "0" or an empty value shows it, but only "0" repeats the header
        // after a page break.
        String headIsHide = "1";// 标题是否隐藏

        // Without a head element nothing is drawn, no bound text is handled and 0 is returned.
        Element headElement = elem.element("head");
        if (headElement != null) {
            // 表格标题的高度
            int headHeight = 0;
            oTemp = headElement.attribute("HEIGHT");
            if (oTemp != null) {
                sTemp = oTemp.getText();
                if (sTemp != null) {
                    headHeight = Integer.parseInt(sTemp);
                }
            }
            sTemp = null;

            oTemp = headElement.attribute("HIDE");
            if (oTemp != null) {
                sTemp = oTemp.getText();
                if (sTemp != null) {
                    headIsHide = sTemp;
                }
            }
            // 非自动延展时按 GRID_ROWHEIGHT 确定行高
           if (null != extend && !Objects.equals("1", extend)){
               String GRID_ROWHEIGHT = elem.attribute("GRID_ROWHEIGHT").getText();
               if(StringUtils.isNotBlank(GRID_ROWHEIGHT)){
                   headHeight = Integer.parseInt(GRID_ROWHEIGHT);
               }
           }

            // Base height of every row; getRealHeight can only make a row taller than this, except
            // image and signature columns, which set it outright.
            int rowHeight = headHeight;
            // 获得表格数据
            Element dataElement = elem.element("data");
            // 列宽以p节点个数为准
            List<Element> pElements = headElement.elements("p");
            // nColSize can shrink later at the width clamp below. That value is used for every
            // row and for each table made after a page break.
            int nColSize = pElements.size(); // 列宽以p节点个数为准
            // 确定列宽与左对齐
            int rowWidth = 0; // 确定列宽的宽度， 如果大于表格宽度时需要进行调整
            // The three arrays keep the full p count even if the width clamp below lowers
            // nColSize; later loops read only the first nColSize entries.
            Integer[] gridCol = new Integer[nColSize];// 列宽
            String[] gridHalign = new String[nColSize]; // 对齐
            String[] dataFormat = new String[nColSize]; // 日期格式
            // 根据列宽分配，重新确定列宽及列数
            for (int i = 0; i < nColSize; i++) {
                oTemp = pElements.get(i).attribute("WIDTH");
                if (oTemp != null) {
                    sTemp = oTemp.getText();
                    if (sTemp != null) {
                        int nColWidth = Integer.parseInt(sTemp);
                        rowWidth += nColWidth;
                        // Once the running width passes WIDTH, this column is cut to the remaining
                        // space and the columns after it are dropped. Example with WIDTH 300 and
                        // columns 200, 150, 50: the second column would reach 350, so it becomes
                        // 100, rowWidth ends at 300 and nColSize becomes 2.
                        if (rowWidth > width) {
                            rowWidth -= nColWidth;
                            nColWidth = width - rowWidth;
                            rowWidth += nColWidth;
                            gridCol[i] = nColWidth;
                            nColSize = i + 1;
                            break;
                        }
                        gridCol[i] = nColWidth;
                    }
                }
                oTemp = pElements.get(i).attribute("HALIGN");
                if (oTemp != null) {
                    sTemp = oTemp.getText();
                    if (sTemp != null) {
                        gridHalign[i] = sTemp; // 0-左 1-中 2-右
                    }
                }
            }

            // 标题数据
            ObjectMapper mapper = new ObjectMapper();
            ArrayNode headArray = null;
            // The header row takes each column's NAME; a p without NAME adds nothing, so the
            // header can be shorter than nColSize.
            if(headIsHide.equals("0") || headIsHide.equals("")){
                headArray = mapper.createArrayNode();
            // 标题行 (jsonarray格式)
                for (int i = 0; i < nColSize; i++) {
                    sTemp = "";
                    oTemp = pElements.get(i).attribute("NAME");
                    if (oTemp != null) {
                        sTemp = oTemp.getText();
                        if (sTemp != null) {
                            headArray.add(sTemp);
                        }
                    }
                }
            }
            // 表格数据 (jsonarray格式)
            boolean flag = false;
            ArrayNode dataJson = null;
            if (dataElement != null && pElements != null) { // 有数据则直接打印数据
                String data = dataElement.getText();
                // Newlines are removed before parsing, and the data text must be a JSON array
                // since the result is cast to ArrayNode.
                ArrayNode JsonArray = (ArrayNode) mapper.readTree(data.replaceAll("\n", ""));
                if (JsonArray.size() > 0) {
                    String dataTmp = JsonArray.get(0).toString();
                    //表格多选标志（方便赋值）
                    if (XmlToPdf.isJsonObject(dataTmp)) {
                        JsonNode jo = mapper.readTree(dataTmp);
                        if (jo.has("dt")) {
                            dataTmp = jo.get("dt").asText();
                        } else{
                            dataTmp = "[]";
                        }
                        dataJson = (ArrayNode) mapper.readTree(dataTmp);
                    } else {
                        dataJson = JsonArray;
                    }
                }
            } else if (RPT_NULLTOSHOW != null) {
                // 如果没有数据，显示配置中的默认字符
                flag = true;
                // Builds one row with the placeholder in every column, e.g. nColSize 3 and "-"
                // give [["-","-","-"]]; flag marks this so the row after the first is drawn as one
                // filler cell.
                String temp = "[[";
                for (int i = 0; i < nColSize; i++) {
                    temp += "\"" + RPT_NULLTOSHOW + "\",";
                }
                // 去掉末尾多余的逗号
                temp = temp.substring(0, temp.length() - 1);
                temp += "]]";
                dataJson = (ArrayNode) mapper.readTree(temp);
            }

            // An empty array is made here so the header and GRID_NUM padding still apply when no
            // rows were parsed.
            if (headArray != null) {
                if (dataJson == null) {
                    dataJson = mapper.createArrayNode();
                }
                if (dataJson.size() > 0) {
                    ArrayNode data = (ArrayNode) dataJson.get(0);
                    int headSize = headArray.size();
                    int dataSize = data.size();
                    // Row width is judged from the first row only; every row then gets empty
                    // strings at the end, e.g. four header names and a two-value first row add ""
                    // at indexes 2 and 3 of each row.
                    if (headSize > dataSize) {
                        for (JsonNode o : dataJson) {
                            ArrayNode temp = (ArrayNode) o;
                            for (int i = 0; i < headSize - dataSize; i++) {
                                temp.insert(dataSize+i,"");
                            }
                        }
                    }
                }
                // 最小行数，不足自动填充
                int dataJson_size = dataJson.size();
                ArrayNode tmp = mapper.createArrayNode();
                for(int j=0;j<headArray.size();j++){
                    tmp.add("");
                }
                // Appends blank rows up to GRID_NUM (ArrayNode.insert past the end appends), e.g.
                // GRID_NUM 5 with two rows appends three; all of them are the same tmp node.
                for(int i=0;i<num-dataJson_size;i++){
                    dataJson.insert(dataJson.size()+1,tmp);
                }
                //新增标题行,  赋值时根据前表空行去赋值
                JsonNode newNode = mapper.valueToTree(headArray);
                // The header goes in at index 0 after padding, so it is not counted toward
                // GRID_NUM and becomes row 0 of the loop.
                dataJson.insert(0,newNode);
            }
            // 创建一个nColSize大小的表格，并设置相关参数
            PdfPTable table = new PdfPTable(nColSize);
            table.setTotalWidth(rowWidth); //表格的宽度
            float[] widths = new float[nColSize];
            for (int k = 0; k < nColSize; k++) {
                widths[k] = gridCol[k];
            }
            table.setWidths(widths); //表格的宽度分割

            if (dataJson != null) { //打印所有数据
                boolean bOverCtrl=false; //用于判断分页后表格有没有打完
                boolean bOverPage = false; //用于判断分页判断是否已分页
                int rowCurr_temp = 0; //用于作为空数据时的空白区域累加.
                // Each pass sizes row i, emits its cells, advances the position, sizes row i+1 in
                // advance and then decides whether that next row still fits; header rows inserted
                // after a page break lengthen dataJson, so the bound is re-read every pass.
                for (int i = 0; i < dataJson.size(); i++) {
                	ArrayNode dataJson2 = (ArrayNode) dataJson.get(i); //取出一行的数据
                    // A row shorter than nColSize is padded with empty cells.
                    while(dataJson2.size() < nColSize) {
                        dataJson2.add("");
                    }
                	// 计算当行最大行高（先计算当行最大行高，再打印数据）
                    int rowCurr = rowHeight; //当前行高
                	for (int j = 0; j < nColSize; j++) {
                		String value = "";
                		value = dataJson2.get(j).asText();
                		int rowreal = getRealHeight(gridCol[j], rowCurr, value);
                		if(rowreal > rowCurr){
	                			rowCurr = rowreal;
	                		}

                        if (i > 0) {
                            String type="";
                            try{
                                // An absent TYPE attribute throws inside the try, and type stays
                                // empty so the column is treated as plain text.
                                type = pElements.get(j).attribute("TYPE").getText();
                            }catch(Exception e){

                            }
                            //获取type的值
                            if(StringUtils.isNotBlank(type)) {
                                String text = value;//获取表格中的值
                                if(type.equals("14")){
                                    // No affix file for the value leaves the text-based height in
                                    // place; the image is only measured here, and drawn later.
                                    File fi = PrintImpl.getAffixFile(xtp.swapData, value);
                                    //读取图片
                                    if(fi!=null) {
                                        Image img = Image.getInstance(fi.getAbsolutePath());
                                        int tableHeight = Integer.valueOf(elem.attribute("HEIGHT").getText());
                                        //高和宽  如果超出原来就按照elem的高
                                        if (img.getHeight() > tableHeight) {
                                            rowCurr = tableHeight + 10;
                                        }else {
                                            rowCurr = (int) img.getHeight() + 10;
                                        }
                                    }
                                }//如果绑定类型是手填签
                                 else if (type.equals("12")) {
                                    //存空 就不判断
                                    if(StringUtils.isNotBlank(text)) {
                                        String baseStr = Sign.getBase64Imge(text, "sign\\");
                                        Image img = Image.getInstance(Png.decoder(baseStr));
                                        int tableHeight = Integer.valueOf(elem.attribute("HEIGHT").getText());
                                        //高和宽  如果超出原来就按照elem的高
                                        if (img.getHeight() > tableHeight) {
                                            rowCurr = tableHeight + 10;
                                        }else {
                                            rowCurr = (int) img.getHeight() + 10;
                                        }
                                    }
                                }
                            }
                        }
                	}
                    for (int j = 0; j < nColSize; j++) {//遍历行中的每个列
                        String value ="";
                        // 打印表格内容
                        value = dataJson2.get(j).asText(); //获取到列中的数据
	                    // Row 0 (the header when shown) is only added when isXD is false, and its
	                    // height is kept in rowCurr_temp for the filler cell below.
	                    if(i==0){
	                    	 rowCurr_temp=rowCurr;
	                    	 if(!isXD){
	                    		 xtp.addCells(table, currRowTop, rowCurr, value, border, color, wspace,
	                                       gridHalign[j], elem.attribute("FONT").getText(), lspace, 1,
	                                       valign, extend, i, gridPrinted, j);
	                    	 }
	                     }else{
	                    	 //表格的空余区域延伸
	                    	 if(flag){
	                    			// The filler cell spans all nColSize columns and fills what is
	                    			// left of the grid below row 0: height minus rowCurr minus
	                    			// (rowCurr_temp minus rowCurr) equals height minus
	                    			// rowCurr_temp, e.g. 200 minus a 20-high header gives 180. The
	                    			// break skips the other columns of this row.
	                    			int add_rowCurr=rowCurr_temp-rowCurr; //最终一行还需追加的高度
	                    			String text = value;
                                    text=getText(text, i, gridPrinted, isXD);
                                    xtp.addCells(table, currRowTop, height-rowCurr-add_rowCurr, text, border, color, wspace,
                                                 "1", elem.attribute("FONT").getText(), lspace, nColSize,
                                                 valign, extend, i, gridPrinted, j);
                                    rowCurr_temp = 0;//防止重复赋值
                                    break;
	                    	 }else{
                                String type="";
                                try{
                                    type = pElements.get(j).attribute("TYPE").getText();
                                }catch(Exception e){
                                }
	                           // With no affix file found, the value is printed as ordinary text
	                           // instead of a picture.
	                           if(type != null && !type.equals("") && type.equals("14")){

                                   File fi = PrintImpl.getAffixFile(xtp.swapData, value);
                                   //如果处理类型是图片
                                   if(fi == null){
                                       String text = value;
                                       //读表格上所有数据
                                       text=getText(text, i, gridPrinted, isXD);
                                       xtp.addCells(table, currRowTop, rowCurr, text, border, color, wspace,
                                               gridHalign[j], elem.attribute("FONT").getText(), lspace, 1, valign, extend, i, gridPrinted, j);
                                   } else{
                                       //读取图片
                                       Image img = Image.getInstance(fi.getAbsolutePath());
                                       //从表格上中生产出图片
                                       xtp.addCellsPicture(table,img,rowCurr,gridCol[j],valign);
                                   }
	                           }
                               else  if(type != null && !type.equals("") && type.equals("12")){ //处理类型是否是12(手填签名)
	                        		   String text = value;
	                        		   // A blank signature value prints as empty text; otherwise
	                        		   // the value goes through Sign.getBase64Imge and Png.decoder
	                        		   // to build the image drawn in the cell.
	                        		   if(StringUtils.isBlank(text)){
                                           text=getText(text, i, gridPrinted, isXD);
                                           xtp.addCells(table, currRowTop, rowCurr, text, border, color, wspace,
                                                   gridHalign[j], elem.attribute("FONT").getText(), lspace, 1, valign, extend, i, gridPrinted, j);
									}else{
                                         String baseStr = Sign.getBase64Imge(text, "sign\\");
                                         Image img =  Image.getInstance(Png.decoder(baseStr));
                                         xtp.addCellsPicture(table,img,rowCurr,gridCol[j],valign);
									}
	                           }
	                           else  if(type != null && !type.equals("") && type.equals("5")){
                                   // Type "5" columns run non-blank text through DateUtils.format
                                   // with the column's FORMAT; an empty or "/" FORMAT leaves the
                                   // text as it is.
                                   String text = value;
                                   text=getText(text, i, gridPrinted, isXD);
                                   if(StringUtils.isNotBlank(text)){
                                	   oTemp = pElements.get(j).attribute("FORMAT");
                                       if (oTemp != null) {
                                           sTemp = oTemp.getText();
                                           if (sTemp != null && !"".equals(sTemp) && !"/".equals(sTemp)) {
                                        	   text	   =	DateUtils.format(sTemp, text);
                                           }
                                       }
	   		               		   }
                                   xtp.addCells(table, currRowTop, rowCurr, text, border, color, wspace,
                                           gridHalign[j], elem.attribute("FONT").getText(), lspace, 1, valign, extend, i, gridPrinted, j);
		               		    }else{
                                   String text = value;
                                   text=getText(text, i, gridPrinted, isXD);
                                    xtp.addCells(table, currRowTop, rowCurr, text, border, color, wspace,
                                             gridHalign[j], elem.attribute("FONT").getText(), lspace, 1, valign, extend, i, gridPrinted, j);
	                    	 }
	                     }
	                    }
                    }

                	 // totalHeigth is not reduced by the one-point adjustment, so currRowTop ends
                	 // one point higher per row than top plus totalHeigth.
                	 currRowTop += rowCurr; // 累计当前行
                	 currRowTop--;//调整下距离，有时会被表格上的线遮到。
                	 totalHeigth += rowCurr; // 累计表格高度
                	 // The next row is sized here so the overflow test can run before it is drawn;
                	 // short rows count missing columns as "". This rowCurr only feeds the checks
                	 // below, since the next pass recomputes it from rowHeight.
                	 if(i+1<dataJson.size()){
                		 dataJson2 = (ArrayNode) dataJson.get(i + 1);
                     	rowCurr = rowHeight;
                         for (int j = 0; j < nColSize; j++) {
                             String value = dataJson2.size() > j ? dataJson2.get(j).asText() : ""; //获取到列中的数据，缺的列按空
                 			int rowreal = getRealHeight(gridCol[j], rowCurr, value);
                     		if(rowreal > rowCurr){
	                     			rowCurr = rowreal;
	                     		}
                             if (i > 0) {
                                 String type="";
                                 try{
                                     type = pElements.get(j).attribute("TYPE").getText();
                                 }catch(Exception e){
                                 }
                                 //获取type的值
                                 if(StringUtils.isNotBlank(type)) {
                                     String text = value;//获取表格中的值
                                         if(type.equals("14")) {
                                             File fi = PrintImpl.getAffixFile(xtp.swapData, value);
                        	             //读取图片
		                                 if(fi!=null) {
                                             Image img = Image.getInstance(fi.getAbsolutePath());
                                             int tableHeight = Integer.valueOf(elem.attribute("HEIGHT").getText());
                                             //高和宽  如果超出原来就按照elem的高
                                             if (img.getHeight() > tableHeight) {
                                                 rowCurr = tableHeight + 10;
                                             } else {
                                                 rowCurr = (int) img.getHeight() + 10;
                                             }
		                                 }
                                     } //如果绑定类型是手填签
                                     else if (type.equals("12") && StringUtils.isNotBlank(text)) {
                                         String baseStr = Sign.getBase64Imge(text, "sign\\");
                                         Image img =  Image.getInstance(Png.decoder(baseStr));
                                         int tableHeight = Integer.valueOf(elem.attribute("HEIGHT").getText());
                                         //高和宽  如果超出原来就按照elem的高
                                         if (img.getHeight() > tableHeight) {
                                             rowCurr = tableHeight + 10;
                                         }else {
                                             rowCurr = (int) img.getHeight() + 10;
                                         }
                                     }
                                 }
                             }
                        	}
                	 }
                     //分页问题, 判断单元格总高度是不是超过表格剩余的高度
                      if(i+1<dataJson.size()&&totalHeigth + rowCurr > height) {
                      //高度不够，表格自动延展
                      if(extend!=null && extend.equals("1")) {
                          bOverCtrl = true;
                          // A real page break needs the page bottom to be passed as well, e.g.
                          // newPageTop 100, totalHeigth 600 and a 30-high next row give 730, which
                          // breaks at pagebtn 720 but not at 800; without a break, rows keep
                          // stacking below the grid on the same page.
                          if(i+1<dataJson.size()&&(totalHeigth + rowCurr+newPageTop)>xtp.pagebtn){//真正分页
                              // A one-column table holding a single blank cell of height
                              // totalHeigth, with the grid border and colour, is written at the
                              // same origin before the data table.
                              PdfPTable newTable = new PdfPTable(1);
                              newTable.setTotalWidth(width);
                              String type="";
                              try{
                                  // The p element is looked up by the row index i here; any
                                  // exception, including an index past the last p, leaves type
                                  // empty and binding goes ahead.
                                  type = pElements.get(i).attribute("TYPE").getText();
                              }catch(Exception e){
                              }
                              int j = 0;
                              xtp.addCells(newTable, newPageTop, totalHeigth, "", border, color, wspace,
                                      null, elem.attribute("FONT").getText(), lspace, 1, valign, extend, i, gridPrinted, j);
                              // 打印表格，当前一页打印结束
                              newTable.writeSelectedRows(0, -1, left, xtp.pageHeight-newPageTop, xtp.pdfWriter.getDirectContent());
                              //绑定关系处理
                              table.writeSelectedRows(0, -1, left, xtp.pageHeight-newPageTop, xtp.pdfWriter.getDirectContent());
                              // The height of this page's part and its top are passed to the bound
                              // text, except when type is "14" or "12", where binding is skipped.
                              int thisTableHeight=(int)Math.ceil(table.getTotalHeight());
                              if(type!=null && !type.equals("")
                                  && (type.equals("14")||type.equals("12")) ){//批量打印图片或手填签名时特殊处理
                              }else{
                                  addBindText(tableId,thisTableHeight,""+newPageTop);
                              }

                              // 创建新table对象
                              table = new PdfPTable(nColSize);
                              table.setTotalWidth(rowWidth); //表格的宽度
                              table.setWidths(widths); //表格的宽度分割
                              bOverPage = true;
                              Rectangle pageSize = new Rectangle(xtp.pageWidth, xtp.pageHeight);
                              xtp.pdfDocument.setPageSize(pageSize);
                              xtp.pdfDocument.newPage();//换标准大小
                              // 新页表格上边距设置
                              currRowTop=xtp.pagetop;
                              newPageTop=xtp.pagetop;
                              totalHeigth=0;
                              if(headIsHide.equals("0")){
                                  dataJson.insert(i+1,headArray);
                              }
							}
						}else{//非自动延展
                           // The next row's height is cut to the space left, e.g. HEIGHT 200 with
                           // 180 used gives 20, so the sum equals HEIGHT; only a GRID_ROWHEIGHT
                           // under GRID_EXTEND "0" can then set bOverCtrl.
                           rowCurr = height-totalHeigth; // 调整当前行高
                           if(null != extend && Objects.equals("0", extend)){
                               String GRID_ROWHEIGHT = elem.attribute("GRID_ROWHEIGHT").getText();
                               if(StringUtils.isNotBlank(GRID_ROWHEIGHT)){
                                   rowCurr = Integer.parseInt(GRID_ROWHEIGHT);
                               }
                           }
                           if(i+1<dataJson.size() && totalHeigth + rowCurr > height) { //高度不够，表格不折行
                         	  bOverCtrl = true;
                           }
                           // Same page-break sequence as the extending branch: blank-cell table,
                           // data table, bound text, new table, new page and optional header row.
                           if(i+1<dataJson.size() && (totalHeigth + rowCurr+newPageTop)>xtp.pagebtn) {//超出边界就真正分页
                               PdfPTable newTable = new PdfPTable(1);
                               newTable.setTotalWidth(width);
                               String type="";
                               try{
                                   type = pElements.get(i).attribute("TYPE").getText();
                               }catch(Exception e){
                               }
                               int j = 0;
                               xtp.addCells(newTable, newPageTop, totalHeigth, "", border, color, wspace,
                                       null, elem.attribute("FONT").getText(), lspace, 1, valign, extend, i, gridPrinted, j);
                               // 打印表格，当前一页打印结束
                               newTable.writeSelectedRows(0, -1, left, xtp.pageHeight-newPageTop, xtp.pdfWriter.getDirectContent());
                               //绑定关系处理
                               table.writeSelectedRows(0, -1, left, xtp.pageHeight-newPageTop, xtp.pdfWriter.getDirectContent());
                               int thisTableHeight=(int)Math.ceil(table.getTotalHeight());
                               if(type!=null && !type.equals("")
                                   && (type.equals("14")||type.equals("12")) ){//批量打印图片或手填签名时特殊处理
                               }else{
                                   addBindText(tableId,thisTableHeight,""+newPageTop);
                               }
                               // 创建新table对象
                               table = new PdfPTable(nColSize);
                               table.setTotalWidth(rowWidth); //表格的宽度
                               table.setWidths(widths); //表格的宽度分割
                               bOverPage = true;
                               Rectangle pageSize = new Rectangle(xtp.pageWidth, xtp.pageHeight);
                               xtp.pdfDocument.setPageSize(pageSize);
                               xtp.pdfDocument.newPage();//换标准大小
                               // 新页表格上边距设置
                               currRowTop=xtp.pagetop;
                               newPageTop=xtp.pagetop;
                               totalHeigth=0;
                               if(headIsHide.equals("0")){
                                   dataJson.insert(i+1,headArray);
                               }
						   }
                          for (int j = 0; j < nColSize; j++) {
                          }
						}
                      }
                 }
                // 打印表格
                table.writeSelectedRows(0, -1, left, xtp.pageHeight-newPageTop, xtp.pdfWriter.getDirectContent());
                int thisTableHeight=(int)Math.ceil(table.getTotalHeight());
                // When the grid fit inside HEIGHT on one page, 0 is passed so addBindText leaves
                // each bound element's HEIGHT unchanged.
                if(height>thisTableHeight && !bOverPage ){//正常情况下绑定
                    thisTableHeight =0 ;
                }
                addBindText(tableId,thisTableHeight,""+newPageTop);
                // After any overflow, a blank cell of the last page's totalHeigth is drawn and the
                // overrun returned.
                if(bOverCtrl){
                    PdfPTable newTable = new PdfPTable(1);
                    newTable.setTotalWidth(width);
                    int j = 0;
                    xtp.addCells(newTable, newPageTop, totalHeigth, "", border, color, wspace,
                            null, elem.attribute("FONT").getText(), lspace, 1, valign, extend, 0, gridPrinted, j);
                    newTable.writeSelectedRows(0, -1, left, xtp.pageHeight-newPageTop, xtp.pdfWriter.getDirectContent());
                    if(bOverPage){
                        // After a page break, totalHeigth covers only the last page, e.g. top 100,
                        // HEIGHT 200, pagetop 50 and 300 used give 300 minus 300 plus 50, which is
                        // 50. Without a break the overrun is totalHeigth minus HEIGHT, e.g. 260
                        // minus 200 is 60.
                        offset=(totalHeigth-(height+top))+newPageTop;
                        return offset;
                    }
                    offset = totalHeigth - height;
                }
            } else {
            	// With no rows and a hidden header, bound text is still printed, with its HEIGHT
            	// and TOP left as they are.
            	addBindText(tableId,0,"");
                return offset;
            }
            
        } else {
            return offset;
        }
        return offset;
    }
    private String getText(String text,int i,int gridPrinted,boolean isXD){
        //isXD=true 时，行号 i<=gridPrinted 的数据清空不打印
        //isXD=false 时，原样打印
         if(isXD && i<=gridPrinted){
        	 text="";
         }
         return text;
    }
    /**
     * 根据定义字符串计算高度，并返回表格高度
     *
     * @param width
     * @param height
     * @param caption
     * @return 占用高度
     * @throws Exception
     */
    private int getRealHeight(int width, int height, String caption) throws Exception {
        // 处理\r\n 回车换行,添加\n换行符单元格计算有问题
        String text = caption.replaceAll("&nbsp;", " ");
        // Turns the literal two-character sequences \r\n in the value into real newlines so the
        // measured line count matches the printed one.
        text = text.replaceAll("\\\\r\\\\n","\\\n"); //替换回车换行
        // The height is measured in a throwaway one-column table using the font from
        // PdfFont.getFont("", 0), so it can differ from the font used when cells are drawn.
        Font f = PdfFont.getFont("", 0);
        Phrase phrase = new Phrase(text, f);
        PdfPCell cell = new PdfPCell(phrase);
        cell.setUseAscender(true);
        // 创建table表格
        PdfPTable table = new PdfPTable(1);
        table.setTotalWidth(width); // 设置容纳文本的宽度
        // A width of 0 leaves the width unlocked; any other width locks it so the text wraps at
        // the column width.
        if (width != 0) {
            table.setLockedWidth(true);
        }
        // 计算高度
        if (cell != null) {
            cell.setMinimumHeight(height); // 设置最小高度, 有时会不够,还可以继续单元格处理
            cell.setUseAscender(true); // 按字体上升高度计算
        }
        if (cell != null) {
            table.addCell(cell); // 把单元格加入表格
        }
        // The result is the larger of the minimum height and the wrapped text height, rounded up,
        // e.g. text wrapping to three lines in a 100-wide column with minimum 20 returns its
        // three-line height.
        int tableHeight = (int) Math.ceil(table.getTotalHeight());
        return tableHeight;
    }
	/**
	 * 处理表格与文本绑定关系
	 * @param tableId  表格ID
	 * @param tableHeight  当页占用空间
	 * @param textTop  当页边界
	 */
	private void addBindText(String tableId,int tableHeight,String textTop){
    	// Nothing happens unless xtp.tmap holds a non-empty list of elements for this table id.
    	if(xtp.tmap.size()==0 || !xtp.tmap.containsKey(tableId)){
    		return;
    	}
    	ArrayList<Element> elemlist = (ArrayList) xtp.tmap.get(tableId);
    	if(elemlist.size()==0){
    		return;
    	}
    	for(Element elem:elemlist){
    		// HEIGHT is only rewritten for a non-zero height and TOP only for a non-blank top, so
    		// a 0 and "" call prints the bound elements with their template values.
    		if(tableHeight!=0){//表格数据为空则不进行数据处理
       		 elem.setAttributeValue("HEIGHT",""+tableHeight);
			 }
			 if (StringUtils.isNotBlank(textTop)) {// 表格当分页时不进行top设置
               elem.setAttributeValue("TOP",textTop);
			 }
               try {
               	// Each element is printed on its own; an exception from addText is logged and the
               	// loop goes on with the next element.
               	xtp.addText(elem,"");
			} catch (Exception e) {
				LogsOut.error("addText occur error!", e);
			} //处理文本
    	}
    }
}
