/*
 * Implements KqcoPrintData for grid print elements: it converts them between XML and GridEntity
 * objects, parses their JSON cell data and creates new elements with random ids. It also places
 * one element beside another and measures text height by laying it out in an iText table.
 * dataXmltoEntity stores the parsed entity in a field that getGridHead and getGridRow later read,
 * so it must run before them. Positions and sizes are kept as strings and are parsed as ints only
 * when elements are moved.
 */
package com.tallera.co.print.ext;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.print.PdfFont;
import com.tallera.co.print.utils.XmlGridUtils;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

public class KqcoPrintDataImpl implements  KqcoPrintData {
  
  private static final Logger log = LoggerFactory.getLogger(KqcoPrintDataImpl.class);

  //数据Object
  private GridEntity gridEntity;

  @Override
  public GridEntity dataXmltoEntity(String xml) {
    // Overwrites the entity that getGridHead and getGridRow read.
    gridEntity = (GridEntity) XmlGridUtils.dataXmltoEntity(GridEntity.class, xml);
    return gridEntity;
  }
  
  @Override
  public String dataEntityToXml(GridEntity gridEntity) {
    // If conversion fails, the error is logged and "" is returned.
    String result = "";
    try {
      result = XmlGridUtils.convertToXml(gridEntity);
    } catch (Exception e) {
      LogsOut.error("实体类对象转化为xml错误，[{}]",e.toString());
    }
    return result;
  }
  
  /* (non-Javadoc)
   * @see com.tallera.co.print.ext.KqcoPrintData#getGridData(com.tallera.co.print.ext.GridEntity)
   */
  @Override
  public String[][] getGridData(GridEntity gridEntity) {
    // Reads the entity passed in, not the one stored by dataXmltoEntity.
    String data = gridEntity.getData();
    // No data, or JSON that fails to parse, gives no rows.
    String[][] dataArray = new String[0][];
    // "false" counts as no data, which matches the value getGridEntity writes into copies.
    if(null == data || "".equals(data) || "false".equals(data)){
      return dataArray;
    }
      try {
        // For example, [["a","b"],["c","d"]] gives two rows of two cells each; on a parse error
        // the empty array is kept.
        dataArray  = new ObjectMapper().readValue(data,String[][].class);
      } catch (Exception e) {
        e.printStackTrace();
      }
    return dataArray;
  }

  @Override
  public List<GridHead> getGridHead() {
    // Needs dataXmltoEntity to have run first; until then the field is null.
    return gridEntity.getHead();
  }

  @Override
  public List<GridP> getGridRow() {
    List<GridHead> head = gridEntity.getHead();
    // An empty head list gives an empty list.
    if(head.size()>0){
      return head.get(0).getP();
    }
    return Lists.newArrayList();
  }

  @Override
  public GridEntity getGridEntity(GridEntity gridEntity) {
    GridEntity entity = new GridEntity();
    // Spring copies property values by reference, so the copy shares list fields such as
    // childrenList with the source.
    BeanUtils.copyProperties(gridEntity, entity);
    entity.setData("false");
    entity.setHead(null);
    entity.setType("4");
    Double random = Math.random();
    // The id lies in 0 to 99; for example, 0.4273 times 100 is 42.73, which truncates to 42.
    entity.setId(new BigDecimal(random).multiply(new BigDecimal(100)).intValue());
    return entity;
  }

  @Override
  public TextCellEntity getTextCellEntity() {
    TextCellEntity entity = new TextCellEntity();
    entity.setType("4");
    Double random = Math.random();
    // Same random id rule as getGridEntity, giving 0 to 99.
    entity.setId(new BigDecimal(random).multiply(new BigDecimal(100)).intValue());
    return entity;
  }

  @Override
  public PictureCellEntity getPictureCellEntity() {
    PictureCellEntity entity = new PictureCellEntity();
    entity.setType("9");
    Double random = Math.random();
    // Same random id rule, giving 0 to 99.
    entity.setId(new BigDecimal(random).multiply(new BigDecimal(100)).intValue());
    return entity;
  }

  @Override
  public GridEntity moveAbsPosition(String top,String left,GridEntity gridEntity) {
    // Note the parameter order: top comes first, then left.
    gridEntity.setLeft(left);
    gridEntity.setTop(top);
    return gridEntity;
  }

  @Override
  public GridEntity moveAbsPositionLeft(GridEntity fixedEntity, GridEntity devEntity,int Offset) {
    // The position strings must hold integers, or Integer.valueOf throws NumberFormatException.
    int left = Integer.valueOf(fixedEntity.getLeft());
    int top = Integer.valueOf(fixedEntity.getTop());
    // Puts devEntity to the left of fixedEntity; for example, left 300, width 80 and offset 10
    // give 210, with the same top.
    devEntity.setLeft(String.valueOf(left - Integer.valueOf(devEntity.getWidth()) - Offset));
    devEntity.setTop(String.valueOf(top));
    return devEntity;
  }

  @Override
  public GridEntity moveAbsPositionRight(GridEntity fixedEntity, GridEntity devEntity,int Offset) {
    int width = Integer.valueOf(fixedEntity.getWidth());
    int left = Integer.valueOf(fixedEntity.getLeft());
    int top = Integer.valueOf(fixedEntity.getTop());
    // Puts devEntity to the right; for example, left 100, width 50 and offset 5 give 155.
    devEntity.setLeft(String.valueOf(left+width+Offset));
    devEntity.setTop(String.valueOf(top));
    return devEntity;
  }

  @Override
  public GridEntity moveAbsPositionDown(GridEntity fixedEntity, GridEntity devEntity,int Offset) {
    int height = Integer.valueOf(fixedEntity.getHeight());
    int top = Integer.valueOf(fixedEntity.getTop());
    devEntity.setLeft(fixedEntity.getLeft());
    // Puts devEntity below with the same left; for example, top 20, height 30 and offset 4 give
    // 54.
    devEntity.setTop(String.valueOf(top+height+Offset));
    return devEntity;
  }

  @Override
  public GridEntity moveAbsPositionTop(GridEntity fixedEntity, GridEntity devEntity,int Offset) {
    int height = Integer.valueOf(devEntity.getHeight());
    int top = Integer.valueOf(fixedEntity.getTop());
    devEntity.setLeft(fixedEntity.getLeft());
    // Subtracts the moved entity's height; e.g. top 200, height 40, offset 5
    // gives 155.
    devEntity.setTop(String.valueOf(top-height-Offset));
    return devEntity;
  }

  /* (non-Javadoc)
   * @see com.tallera.co.print.ext.KqcoPrintData#getRealHeight(java.lang.Integer, java.lang.Integer, java.lang.String, java.lang.String)
   */
  @Override
  public int getRealHeight(Integer width, Integer height, String caption, String font) {
    // Turns the literal text "\r\n" into a newline and "&nbsp;" into a space.
    String text = caption.replaceAll("\\\\r\\\\n", "\\\n").replaceAll("&nbsp;", " ");
    Font f = PdfFont.getFont(font.trim(), 0);
    // iText lays out and wraps the text inside a single-cell, one-column table, so the table's
    // height is the height of the rendered text.
    Phrase phrase = new Phrase(text, f);
    PdfPCell cell = new PdfPCell(phrase);
    cell.setUseAscender(true);
    PdfPTable table = new PdfPTable(1);
    table.setTotalWidth(width);
    // The width is locked only when it is non-zero.
    if (width != 0)
      table.setLockedWidth(true);
    if (cell != null)
      cell.setUseAscender(true);
    if (cell != null)
      table.addCell(cell);
    // Rounds up to whole units; for example, 37.2 becomes 38.
    int tableHeight = (int) Math.ceil(table.getTotalHeight());
    return tableHeight;
  }

  @Override
  public String[] entityToXml(List<Object> list) {
    String[] toXml = new String[1];
    String xml = "";
    // An empty list returns an array whose only element is null, not "".
    if(list.size()==0){
      return new String[1];
    }
    for (Object entity : list) {
      String newXml = null;
      try {
        newXml = XmlGridUtils.convertToXml(entity);
      } catch (Exception e) {
        LogsOut.error("实体类对象转化为xml错误，[{}]",e.toString());
        // An entity that fails to convert is skipped, so the others are still joined.
        continue;
      }
      if (newXml.startsWith("<?xml ")) {
        // Removes the XML declaration so that the fragments can be joined into one string.
        newXml = newXml.substring(newXml.indexOf("?>") + 2);
      }
      xml += newXml;
    }
    // Removes all CR and LF characters, so the joined XML ends up on a single line.
    toXml[0] = xml.replaceAll("(\\\r\\\n|\\\r|\\\n|\\\n\\\r)", "");
    return toXml;
  }
  

}
