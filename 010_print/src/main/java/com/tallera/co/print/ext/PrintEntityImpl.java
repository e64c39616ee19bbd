/*
 * Builds a print layout as frames derived from a root frame parsed from XML, then writes the added
 * frames back out as one XML string. defultPrintEntity must run first: it parses the root, gives
 * it id -1, and resets the tree and id counter. Each add method copies the calling frame, clears
 * its data and head, positions it from that frame's tree entry, takes the next id from the shared
 * AtomicInteger and appends it under the shared root TreeNode. The returned PrintEntityImpl shares
 * that tree and counter, and only addEntityToInner creates the tree, so it must be the first add
 * call. toXml walks the tree, skips the root and concatenates each frame's XML.
 */
package com.tallera.co.print.ext;

import com.tallera.co.core.log.LogsOut;
import com.tallera.co.print.utils.XmlGridUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.Data;
import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

/**
 * Each print has its own id counter and tree: defultPrintEntity starts them, and every add method
 * hands them on to the frame it returns.
 */
@Data
public class PrintEntityImpl implements PrintEntity {

    private static final Logger log = LoggerFactory.getLogger(PrintEntityImpl.class);
    /**
     * The frame this instance edits. The add methods store this same object in the tree, so
     * setters called on the returned instance show up in toXml.
     */
    public GridEntity gridEntity;
    /**
     * Raw XML given to defultPrintEntity; getDataByKey searches it.
     */
    private String xml;
    private String[][] gridData;
    private List<GridHead> head;
    /**
     * Counter for new ids; each add method passes this same instance to the frame it returns, so
     * ids keep rising across one print.
     */
    private AtomicInteger id = new AtomicInteger(1);
    /**
     * Root node with nodeId 0 and pid -1; it holds the root frame. Every added frame is stored as a
     * direct child of it with pid 0.
     */
    private TreeNode treeNode = null;
    /**
     * Holds the last match found by findParentNode, which writes to it during recursion and then
     * returns it.
     */
    private TreeNode node = null;


    public PrintEntityImpl() {
    }

    /**
     * 内部新增对象
     *
     * @return com.tallera.co.print.ext.PrintEntity
     */
    @Override
    public PrintEntity addEntityToInner() {
        PrintEntityImpl printEntity = new PrintEntityImpl();
        GridEntity entity = new GridEntity();
        // Copies the properties, then overrides them: data "false" and a null head give a plain
        // frame, and parentId records the frame it was added from.
        BeanUtils.copyProperties(this.gridEntity, entity);
        printEntity.setGridEntity(entity);
        entity.setTop(this.gridEntity.getTop());
        entity.setLeft(this.gridEntity.getLeft());
        entity.setData("false");
        entity.setHead(null);
        entity.setType("4");
        entity.setParentId(this.gridEntity.getId());
        // A copied id of 0 keeps 0 and takes no number from the counter.
        if (entity.getId() != 0) {
            // Ids are handed out 1, 2, 3, ... from the print's counter. The root frame has id -1,
            // so its copy also gets a new id.
            entity.setId(id.getAndIncrement());
        }
        // The first add call builds the root node, which holds the frame it is called on, and adds
        // the new frame as its first child.
        if(treeNode==null){
            treeNode=new TreeNode();
            treeNode.setChildren(new ArrayList<>());
            treeNode.setNodeId(0);
            treeNode.setPid(-1);
            treeNode.setGrid(this.gridEntity);
            TreeNode node = new TreeNode();
            node.setNodeId(entity.getId());
            node.setGrid(entity);
            node.setPid(0);
            treeNode.getChildren().add(node);
        }else{
            TreeNode node = new TreeNode();
            node.setNodeId(entity.getId());
            // The new position is read from the calling frame's tree entry: the root node when
            // this is the root frame, otherwise the child found by id.
            TreeNode parentNode = treeNode.getGrid() == this.gridEntity ? treeNode : findParentNode(treeNode.getChildren(), this.gridEntity.getId());
            GridEntity grid = parentNode.getGrid();
            entity.setTop(grid.getTop());
            entity.setLeft(grid.getLeft());
            node.setGrid(entity);
            // Each new node has pid 0 and goes directly under the root, so the tree stays one
            // level deep and the children keep add order.
            node.setPid(0);
            treeNode.getChildren().add(node);
        }
        // The new frame shares this print's tree and counter, so its own add calls extend the same
        // layout.
        printEntity.treeNode = treeNode;
        printEntity.id = id;
        return printEntity;
    }

    /**
     * 新增到右侧
     *
     * @return com.tallera.co.print.ext.PrintEntity
     */
    @Override
    public PrintEntity addEntityToRight() {
        PrintEntityImpl printEntity = new PrintEntityImpl();
        GridEntity entity = new GridEntity();
        BeanUtils.copyProperties(this.gridEntity, entity);
        printEntity.setGridEntity(entity);
        entity.setTop(this.gridEntity.getTop());
        // Left = width + left of the calling frame, e.g. width 200 at left 30 gives 230; it is set
        // again below from the tree entry.
        entity.setLeft(getCalculation(this.gridEntity.getWidth(), this.gridEntity.getLeft(), "0"));
        entity.setData("false");
        entity.setHead(null);
        entity.setType("4");
        if (entity.getId() != 0) {
            entity.setId(id.getAndIncrement());
        }
        entity.setParentId(this.gridEntity.getId());
        TreeNode node = new TreeNode();
        node.setNodeId(entity.getId());
        // Same lookup as addEntityToInner; treeNode must already exist, which only
        // addEntityToInner sets up.
        TreeNode parentNode = treeNode.getGrid() == this.gridEntity ? treeNode : findParentNode(treeNode.getChildren(), this.gridEntity.getId());
        GridEntity grid = parentNode.getGrid();
        entity.setTop(grid.getTop());
        entity.setLeft(getCalculation(grid.getWidth(), grid.getLeft(), "0"));
        node.setGrid(entity);
        node.setPid(0);
        treeNode.getChildren().add(node);
        printEntity.treeNode = treeNode;
        printEntity.id = id;
        return printEntity;
    }

    /**
     * 新增到下方
     *
     * @return com.tallera.co.print.ext.PrintEntity
     */
    @Override
    public PrintEntity addEntityToBottom() {
        PrintEntityImpl printEntity = new PrintEntityImpl();
        GridEntity entity = new GridEntity();
        BeanUtils.copyProperties(this.gridEntity, entity);
        printEntity.setGridEntity(entity);
        // Top = top + height of the calling frame, e.g. top 100 with height 40 gives 140; it is
        // set again below from the tree entry.
        entity.setTop(getCalculation(this.gridEntity.getTop(), this.gridEntity.getHeight(), "0"));
        entity.setLeft(this.gridEntity.getLeft());
        entity.setData("false");
        entity.setHead(null);
        entity.setType("4");
        if (entity.getId() != 0) {
            entity.setId(id.getAndIncrement());
        }
        entity.setParentId(this.gridEntity.getId());
        TreeNode node = new TreeNode();
        node.setNodeId(entity.getId());
        TreeNode parentNode = treeNode.getGrid() == this.gridEntity ? treeNode : findParentNode(treeNode.getChildren(), this.gridEntity.getId());
        GridEntity grid = parentNode.getGrid();
        entity.setTop(getCalculation(grid.getTop(), grid.getHeight(), "0"));
        entity.setLeft(grid.getLeft());
        node.setGrid(entity);
        node.setPid(0);
        treeNode.getChildren().add(node);
        printEntity.treeNode = treeNode;
        printEntity.id = id;
        return printEntity;
    }

    /**
     * 定义高度
     *
     * @param
     * @return
     */
    @Override
    public void setHeigth(int height) {
        this.gridEntity.setHeight(String.valueOf(height));
    }

    /**
     * 获得高度
     *
     * @param
     * @return int
     */
    @Override
    public int getHeigth() {
        // A null or empty height reads as 0; any other text is parsed and throws
        // NumberFormatException if it is not an integer.
        String height = this.gridEntity.getHeight();
        if (height == null || height.isEmpty()) {
            return 0;
        }
        return Integer.valueOf(this.gridEntity.getHeight());
    }

    /**
     * 定义宽度
     *
     * @param
     * @return
     */
    @Override
    public void setWidth(int width) {
        this.gridEntity.setWidth(String.valueOf(width));
    }

    /**
     * 获得宽度
     *
     * @param
     * @return int
     */
    @Override
    public int getWidth() {
        // A null or empty width reads as 0; any other text is parsed as an integer.
        String width = this.gridEntity.getWidth();
        if (width == null || width.isEmpty()) {
            return 0;
        }
        return Integer.valueOf(this.gridEntity.getWidth());
    }

    /**
     * 定义左距离 绝对定位
     *
     * @param
     * @return
     */
    @Override
    public void setOffsetX(int left) {
        // Adds to the current left instead of replacing it, e.g. left 100 with setOffsetX(20)
        // becomes 120; an empty left counts as 0.
        this.gridEntity.setLeft(getCalculation(this.gridEntity.getLeft(), String.valueOf(left), ""));
    }

    /**
     * 定义上距离 绝对定位
     *
     * @param
     * @return
     */
    @Override
    public void setOffsetY(int top) {
        // Adds to the current top in the same way, e.g. top 50 with setOffsetY(30) becomes 80.
        this.gridEntity.setTop(getCalculation(this.gridEntity.getTop(), String.valueOf(top), ""));
    }

    /**
     * 获得下距离
     *
     * @param
     * @return int
     */
    @Override
    public int getBottom() {
        // Finds this frame's node by id, then looks up that node's pid from the root down; added
        // nodes have pid 0, which is the root's own nodeId.
        TreeNode parentNode = findParentNode(treeNode.getChildren(), this.gridEntity.getId());
        TreeNode node = findParentNode(List.of(treeNode), parentNode.getPid());
        GridEntity grid = node.getGrid();
        String calculation = getCalculation(this.gridEntity.getHeight(), this.gridEntity.getTop(), "");
        System.out.println("getBottom父级高度 : "+ grid.getHeight());
        System.out.println("getBottom当前子级高度 : "+ this.gridEntity.getHeight()+"距顶部高度 : "+this.gridEntity.getTop());
        // Parent height minus this frame's height plus top, e.g. parent 500, height 40, top 100
        // gives 360.
        return Integer.valueOf(grid.getHeight()) - Integer.valueOf(calculation);
    }

    /**
     * 获得右距离
     *
     * @param
     * @return int
     */
    @Override
    public int getRight() {
        // Same two lookups as getBottom: this frame's node, then the root node as its parent.
        TreeNode parentNode = findParentNode(treeNode.getChildren(), this.gridEntity.getId());
        TreeNode node = findParentNode(List.of(treeNode), parentNode.getPid());
        System.out.println("getRight父级宽度 : "+ node.getGrid().getWidth());
        List<TreeNode> childrenList = node.getChildren();
        if(childrenList==null || childrenList.size()<=0){
            return 0;
        }
        // i is this node's place among the root's children; the first child (i 0) or a node not in
        // the list (i -1) gives 0.
        int i = childrenList.indexOf(parentNode);
        if(i>0){
            TreeNode treeNode = childrenList.get(i - 1);
            String calculation =getCalculation(treeNode.getGrid().getLeft(), treeNode.getGrid().getWidth(), "");
            System.out.println(treeNode.getGrid().getText()+"getRight当前子级左侧距离 : "+ treeNode.getGrid().getLeft()+"子级宽度 : "+treeNode.getGrid().getWidth());
            // Root width minus the right edge of the preceding sibling, e.g. root 600 with a
            // sibling at left 100, width 200 gives 300.
            return Integer.valueOf(node.getGrid().getWidth()) - Integer.valueOf(calculation);
        }
        return 0;
    }

    /**
     * 定义边框
     *
     * @param
     * @return void
     */
    @Override
    public void setBorder(int border) {
        // A border of 0 writes 3 into the slot that other values fill, so all four
        // semicolon-separated parts always carry the same number.
        if (border == 0) {
            this.gridEntity.setBorder("#000000,0,3,0;#000000,0,3,0;#000000,0,3,0;#000000,0,3,0");
        } else {
            this.gridEntity.setBorder("#000000,0," + border + ",0;#000000,0," + border + ",0;#000000,0," + border + ",0;#000000,0," + border + ",0");
        }
    }

    /**
     * 定义内容布局X轴
     *
     * @param
     * @return void
     */
    @Override
    public void setAlignX(int align) {
        this.gridEntity.setHalign(String.valueOf(align));
    }

    /**
     * 定义内容布局Y轴
     *
     * @param
     * @return void
     */
    @Override
    public void setAlignY(int align) {
        this.gridEntity.setValign(String.valueOf(align));
    }

    /**
     * 内容文字
     *
     * @param
     * @return void
     */
    @Override
    public void setText(String text) {
        this.gridEntity.setText(text);
    }

    /**
     * 获得标签数据
     *
     * @param
     * @return java.lang.String
     */
    @Override
    public String getDataByKey(String key) {
        if (this.xml.contains(key)) {
            // Cuts from the first "<key" to the first "</key>" and appends the closing tag, e.g.
            // key "name" in <a><name>x</name></a> gives <name>x</name>.
            return this.xml.substring(this.xml.indexOf("<" + key), this.xml.indexOf("</" + key + ">")) + "</" + key + ">";
        }
        return null;
    }

    @Override
    public void setDataByKey(String key, String data) {
    }

    /**
     * 获得打印最终xml
     *
     * @param
     * @return String[]
     */
    @Override
    public String[] toXml() {
        // Flattens the tree, skipping the root, so the output holds only added frames in the order
        // they were added.
        List<GridEntity> gridList = Lists.newArrayList();
        getTreeList(treeNode, gridList);
        String[] xmlArray = entityToXml(gridList);
        System.out.println("打印xml==="+xmlArray[0]);
        return xmlArray;
    }

    /**
     * Joins the frames as the entityToXml in KqcoPrintDataImpl does: declarations stripped,
     * failing frames logged and skipped, line breaks removed, and an empty list gives an array
     * holding null.
     */
    public String[] entityToXml(List<GridEntity> list) {
        String[] toXml = new String[1];
        String xml = "";
        if (list.size() == 0) {
            return new String[1];
        }
        for (GridEntity object : list) {
            String newXml = null;
            try {
                newXml = XmlGridUtils.convertToXml(object);
            } catch (Exception e) {
                LogsOut.error("实体类对象转化为xml错误，[{}]",e.toString());
                continue;
            }

            if (newXml.startsWith("<?xml ")) {
                newXml = newXml.substring(newXml.indexOf("?>") + 2);
            }
            xml = xml + newXml;
        }
        toXml[0] = xml.replaceAll("(\\\r\\\n|\\\r|\\\n|\\\n\\\r)", "");
        return toXml;
    }


    /**
     * 定义xml
     *
     * @param
     * @return com.tallera.co.print.ext.PrintEntity
     */
    public PrintEntity defultPrintEntity(String xml) {
        this.setXml(xml);
        // Must be called before any other method; it parses the root frame and starts this print's
        // tree and id counter.
        this.setGridEntity(XmlGridUtils.dataXmltoEntity(GridEntity.class, this.xml));
        // Parent id -2 and id -1 mark the root; since -1 is not 0, every copy made from the root
        // takes a fresh id from the counter.
        this.gridEntity.setParentId(-2);
        this.gridEntity.setId(-1);
        // Resetting the tree, last match and counter lets one instance be reused for a new print,
        // with ids starting again at 1.
        treeNode=null;
        node=null;
        id = new AtomicInteger(1);
        return this;
    }

    /**
     * 获取表格展示对象
     *
     * @param
     * @return
     */
    public PrintGrid getPrintGrid(String sHead, String sData, String xml) {
        // The new PrintGridImpl parses the frame from the xml string through getPrintGrid(String).
        PrintGrid printGrid = new PrintGridImpl();
        printGrid.getPrintGrid(xml);
        return printGrid;
    }

    /**
     * 三个数值字符串相加，空值按0计算
     * 参数三传给空字符串即可
     *
     * @param
     * @return java.lang.String
     */
    public String getCalculation(String parameterOne, String parameterTwo, String parameterThree) {
        // Adds three integer strings, with null or empty counted as 0, e.g. ("100", "", null)
        // gives "100"; sums past the int range wrap.
        int addAA = 0;
        if (parameterOne != null && !parameterOne.isEmpty()) {
            addAA = Integer.valueOf(parameterOne);
        }
        int addBB = 0;
        if (parameterTwo != null && !parameterTwo.isEmpty()) {
            addBB = Integer.valueOf(parameterTwo);
        }
        int addCC = 0;
        if (parameterThree != null && !parameterThree.isEmpty()) {
            addCC = Integer.valueOf(parameterThree);
        }
        int result = addAA + addBB + addCC;
        return String.valueOf(result);
    }

    /**
     * Depth-first search for the node with this id; a match is written to the node field and the
     * search goes on, so the last match wins, and with no match the field's earlier value is
     * returned.
     */
    private TreeNode findParentNode(List<TreeNode> children, Integer id) {
        for (TreeNode  child : children) {
            if (child.getNodeId().equals(id)) {
                this.node = child;
            } else if (child.getChildren() != null && child.getChildren().size() > 0) {
                findParentNode(child.getChildren(), id);
            }
        }
        return this.node;
    }

    /**
     * Pre-order walk that collects each node's grid except the root's, which has pid -1.
     */
    public void getTreeList(TreeNode node, List<GridEntity> listAll) {
        GridEntity grid = node.getGrid();
        if (grid != null && node.getPid()!=-1) {
            listAll.add(grid);
        }
        List<TreeNode> children = node.getChildren();
        if (children != null && children.size() != 0) {
            for (TreeNode mNode : children) {
                getTreeList(mNode, listAll);
            }
        }
        return;
    }
}
