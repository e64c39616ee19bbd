package com.tallera.co.print.ext;

/**
 * A printable frame placed by absolute coordinates. New frames are added inside, to the right of
 * or below an existing one, and all frames are finally joined into XML.
 */
public interface PrintEntity {

    /**
     * 内部新增对象
     *
     * @return com.tallera.co.print.ext.PrintEntity
     */
    PrintEntity addEntityToInner();

    /**
     * 新增到右侧
     *
     * @return com.tallera.co.print.ext.PrintEntity
     */
    PrintEntity addEntityToRight();

    /**
     * 新增到下方
     *
     * @return com.tallera.co.print.ext.PrintEntity
     */
    PrintEntity addEntityToBottom();

    /**
     * 定义高度
     *
     * @param
     * @return
     */
    void setHeigth(int height);

    /**
     * 获得高度
     *
     * @param
     * @return int
     */
    int getHeigth();

    /**
     * 定义宽度
     *
     * @param
     * @return
     */
    void setWidth(int width);

    /**
     * 获得宽度
     *
     * @param
     * @return int
     */
    int getWidth();

    /**
     * 定义左距离 绝对定位
     *
     * @param
     * @return
     */
    void setOffsetX(int left);

    /**
     * 定义上距离 绝对定位
     *
     * @param
     * @return
     */
    void setOffsetY(int top);

    /**
     * 获得下距离
     *
     * @param
     * @return int
     */
    int getBottom();

    /**
     * 获得右距离
     *
     * @param
     * @return int
     */
    int getRight();

    /**
     * 定义边框
     *
     * @param
     * @return void
     */
    void setBorder(int border);

    /**
     * 定义内容布局X轴
     *
     * @param
     * @return void
     */
    void setAlignX(int align);

    /**
     * 定义内容布局Y轴
     *
     * @param
     * @return void
     */
    void setAlignY(int align);

    /**
     * 内容文字
     *
     * @param
     * @return void
     */
    void setText(String data);

    /**
     * 获得标签数据
     *
     * @param
     * @return java.lang.String
     */
    String getDataByKey(String key);

    /**
     * 修改标签赋值
     *
     * @param
     * @return void
     */
    void setDataByKey(String key, String data);

    /**
     * 生成Xml
     *
     * @param
     * @return
     */
    String[] toXml();
}
