/*
 * Holds one print-layout element as read from XML: its position, size, font and alignment as
 * strings, optional JSON cell data in data, header rows, and nested lists of further elements.
 * Lombok's @Data supplies the accessors used elsewhere, such as getData and setHead.
 */
package com.tallera.co.print.ext;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data 
public class GridEntity implements Serializable{
  private int id;
  private String name;
  private String type;
  private String font;
  private String fontColor;
  private String fontMin;
  private String fontAng;
  private String left;
  private String top;
  private String width;
  private String height;
  private String border;
  private String bgColor;
  private String halign;
  private String valign;
  private String wspace;
  private String lspace;
  private String mline;
  private String grid_rowHeight;
  private String grid_num;
  private String gridrowfontsy;
  private String grid_extend;
  
  /**
   * getGridData parses data as a JSON array of string arrays; null, empty or "false" means no
   * rows.
   */
  public String text;
  public String data;

  /**
   * getGridRow reads only the first entry's GridP list.
   */
  public List<GridHead> head;
  public List<GridEntity> childrenList;
  public List<GridEntity> leftList;
  public List<GridEntity> topList;
  private int parentId;

  @Override
  public String toString() {
    // Replaces the Lombok toString so that nested lists are not printed.
    return "GridEntity [id=" + id + "] [name=" + name + "]";
  }
  
}
