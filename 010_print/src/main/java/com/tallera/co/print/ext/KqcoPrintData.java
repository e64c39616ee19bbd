/*
 * Declares the print-extension operations. They cover converting grid XML to GridEntity and back,
 * and building a String[][] of cell values plus head and row lists. They also make fresh text and
 * picture cell entities, and compute a height from width, height, caption and font. Finally, they
 * reposition an entity by top/left strings or by an int offset against a second entity, and turn a
 * list of objects into a String[] of XML.
 */
package com.tallera.co.print.ext;

import java.util.List;

/**
 * 定制打印：表格 xml 与实体互转、表格数据、新建框、定位，及实体转打印 xml
 */
public interface KqcoPrintData {

    GridEntity dataXmltoEntity(String xml);

    String dataEntityToXml(GridEntity gridEntity);

    String[][] getGridData(GridEntity gridEntity);

    List<GridHead> getGridHead();

    List<GridP> getGridRow();

    GridEntity getGridEntity(GridEntity gridEntity);

    TextCellEntity getTextCellEntity();

    PictureCellEntity getPictureCellEntity();

    int getRealHeight(Integer width, Integer height, String caption, String font);

    GridEntity moveAbsPosition(String top, String left, GridEntity gridEntity);

    /**
     * The four directional moves take a fixed entity, the entity to move, and a numeric offset.
     */
    GridEntity moveAbsPositionLeft(GridEntity fixedEntity, GridEntity devEntity, int offset);

    GridEntity moveAbsPositionRight(GridEntity fixedEntity, GridEntity devEntity, int offset);

    GridEntity moveAbsPositionDown(GridEntity fixedEntity, GridEntity devEntity, int offset);

    GridEntity moveAbsPositionTop(GridEntity fixedEntity, GridEntity devEntity, int offset);

    String[] entityToXml(List<Object> list);
}
