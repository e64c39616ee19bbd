/*
 * Builds a print layout by splitting a part parsed from XML into further parts placed inside, to
 * the right of, or below an existing part, then turns every split part back into one XML string.
 * defultPrintEntity parses the root part and resets the tree, the id counter and the lookup field.
 * Each addEntityTo method copies the calling part's grid, shifts its position using numbers held
 * as strings and summed by getCalculation, takes the next id from the counter, and appends a node
 * under the single root node. Returned parts share that tree and counter, so each can be split
 * again. getBottom and getRight measure free space against the root's size, and toXml walks the
 * tree to join the converted grids.
 */
package com.tallera.co.print.ext;

import com.tallera.co.core.log.LogsOut;
import com.tallera.co.print.utils.XmlGridUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

/**
 * Each print layout has its own tree and id counter: defultPrintEntity starts them and must run
 * before any addEntityTo call, and every addEntityTo call hands them on to the part it returns.
 */
public class PrintEntityImpl implements PrintEntity{
	private static final Logger log = LoggerFactory.getLogger(PrintEntityImpl.class);
	
	//当前对象的页面获取来的XML对象
	public GridEntity gridEntity;
	
	//打印Xml
	private String xml;
	//数据
	private String[][] gridData;
	//表头
	private List<GridHead> head;
	//本次打印的ID变量
	private AtomicInteger id = new AtomicInteger(1);
	//本次打印的节点树遍历器
	private TreeNode treeNode = null;
	//节点
	private TreeNode node = null;
	
	/**
	 * Returns a part over the same box as this one: copied properties, same top and left, no data
	 * or head, type "4", and this part's id as parent id. An id copied as 0 stays 0 and takes
	 * nothing from the counter; from the root (id -1) the first split gets 1. In both branches the
	 * new node goes straight under the root with pid 0, whichever part was split, so the tree
	 * stays one level deep.
	 */
	@Override
	public PrintEntity addEntityToInner() {
 		// 下一个实体部件对象
 		PrintEntityImpl printEntity= new PrintEntityImpl();
 		//表格实体
		GridEntity entity = new GridEntity();
		// 将父级表格数据，复制到子级实体里面
		BeanUtils.copyProperties(gridEntity, entity);
		// The returned part and its tree node hold this same GridEntity object, so later setters
		// on the part change what later splits and toXml read.
		printEntity.gridEntity = entity;
		// 下一级的顶部距离与当前部件相同
		entity.setTop(gridEntity.getTop());
		// 下一级的左边距离与当前部件相同
		entity.setLeft(gridEntity.getLeft());
		// 设置下一级不需要数据
		entity.setData("false");
		
		// 设置表头为空
		entity.setHead(null);
		// 子级属于空级别
		entity.setType("4");
		// 设置父类ID
 		entity.setParentId(gridEntity.getId());
 		// 设置主键ID
 		if(entity.getId() != 0 ) entity.setId(id.getAndIncrement());
 		
		// Only the first inner split creates the print's root (node 0, pid -1), which holds the
		// root part. addEntityToRight and addEntityToBottom read treeNode without this check, so
		// an inner split must come first.
		if (treeNode == null) {
			// 当前节点，第一次分割
			treeNode = new TreeNode();
			treeNode.setChildren(new ArrayList<TreeNode>());
			treeNode.setNodeId(0);
			treeNode.setPid(-1);
			treeNode.setGrid(gridEntity);
			// 子级
			TreeNode node = new TreeNode();
			node.setNodeId(entity.getId());
			node.setGrid(entity);
			node.setPid(0);
			// 加入节点
			treeNode.getChildren().add(node);
		}else {
			// 当前部件对象
			TreeNode node = new TreeNode();
			node.setNodeId(entity.getId());
			// 父级部件对象，按其布局位置定位
			TreeNode parentNode = treeNode.getGrid() == gridEntity ? treeNode : findParentNode(treeNode.getChildren(), gridEntity.getId());
			GridEntity grid = parentNode.getGrid();
			entity.setTop(grid.getTop());
			entity.setLeft(grid.getLeft());

			node.setGrid(entity);
			node.setPid(0);
			
			// 加入节点
			treeNode.getChildren().add(node);
		}
		
 		// Handing on the same tree and counter lets any returned part be split again while ids
 		// keep coming from one sequence.
 		printEntity.treeNode = treeNode;
 		printEntity.id = id;
 		return printEntity;
	}
	
	
	
	/**
	 * Places the new part just right of this one at the same top, with left equal to left plus
	 * width: left "20" and width "100" give "120". An empty width or left counts as 0.
	 */
	@Override
	public PrintEntity addEntityToRight() {
		//下一个实体部件对象
 		PrintEntityImpl printEntity = new PrintEntityImpl();
		//表格实体
		GridEntity entity = new GridEntity();
		//将父级表格数据，复制到子级实体里面
		BeanUtils.copyProperties(gridEntity,entity);
		printEntity.gridEntity = entity;
		//右边画线：下一级的左边距离 等于 当前部件的宽度加距离左边的距离
		entity.setTop(gridEntity.getTop());
		entity.setLeft(getCalculation(gridEntity.getWidth(), gridEntity.getLeft(), "0"));
		//设置下一级不需要数据
		entity.setData("false");
		//清除掉表头，不属于继承父级 特有属性
		entity.setHead(null);
		//子级属于空级别
 		entity.setType("4");
 		// 设置主键ID
  		if(entity.getId() != 0 ) entity.setId(id.getAndIncrement());
  		
  		entity.setParentId(gridEntity.getId());
		TreeNode node = new TreeNode();
		node.setNodeId(entity.getId());
		// 父级部件对象，按其布局位置定位
		TreeNode parentNode = treeNode.getGrid() == gridEntity ? treeNode : findParentNode(treeNode.getChildren(), gridEntity.getId());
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
	 * Places the new part just below this one at the same left, with top equal to top plus height:
	 * top "50" and height "80" give "130".
	 */
	@Override
	public PrintEntity addEntityToBottom() {
		//下一个实体部件对象
 		PrintEntityImpl printEntity = new PrintEntityImpl();
		//表格实体
		GridEntity entity = new GridEntity();
		//将父级表格数据，复制到子级实体里面
		BeanUtils.copyProperties(gridEntity,entity);
		printEntity.gridEntity = entity;
		//底部画线：下一级的顶部距离 等于 该部件的高度加距离顶部的高度
		entity.setTop(getCalculation(gridEntity.getTop(), gridEntity.getHeight(),  "0"));
		//下一级的左边距离与当前部件相同
		entity.setLeft(gridEntity.getLeft());
		//设置下一级不需要数据
		entity.setData("false");
		//清除掉表头，不属于继承父级 特有属性
		entity.setHead(null);
		//子级属于空级别
		entity.setType("4");
		//设置主键ID
		if(entity.getId() != 0 ) entity.setId(id.getAndIncrement());
		
		entity.setParentId(gridEntity.getId());
		TreeNode node = new TreeNode();
		node.setNodeId(entity.getId());
		// 父级部件对象，按其布局位置定位
		TreeNode parentNode = treeNode.getGrid() == gridEntity ? treeNode : findParentNode(treeNode.getChildren(), gridEntity.getId());
		GridEntity grid = parentNode.getGrid();
		entity.setTop(getCalculation(grid.getTop(), grid.getHeight(),"0"));
		entity.setLeft(grid.getLeft());
		
		node.setGrid(entity);
		node.setPid(0);

		treeNode.getChildren().add(node);
		
		printEntity.treeNode = treeNode;
		printEntity.id = id;
		return printEntity;
	}

	@Override
	public void setHeigth(int height) {
 		gridEntity.setHeight(String.valueOf(height));
	}

	/**
	 * A null or empty height reads as 0; any other text that is not an integer makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	@Override
	public int getHeigth() {
		String height = this.gridEntity.getHeight();
		if (height == null || height.isEmpty()){
			return 0; 
		}
		return Integer.valueOf(gridEntity.getHeight());
	}

	@Override
	public void setWidth(int width) {
		gridEntity.setWidth(String.valueOf(width));
	}

	/**
	 * Same rule as getHeigth: null or empty reads as 0.
	 */
	@Override
	public int getWidth() {
 		 String width = gridEntity.getWidth();
		 if (width == null || width.isEmpty()) {
			 return 0; 
		}
		 return Integer.valueOf(gridEntity.getWidth());
	}

	/**
	 * Adds to the current left instead of replacing it: left "30" with setOffsetX(5) gives "35",
	 * and a second call shifts again.
	 */
	@Override
	public void setOffsetX(int left) {
		gridEntity.setLeft(getCalculation(gridEntity.getLeft(), String.valueOf(left), ""));
	}

	@Override
	public void setOffsetY(int top) {
		gridEntity.setTop(getCalculation(gridEntity.getTop(), String.valueOf(top), ""));
	}

	/**
	 * Finds this part by id among the root's children, then its parent by pid in a list holding
	 * only the root. Every added node has pid 0 and the root's id is 0, so the parent found is the
	 * root. The result is root height minus (top + height): 500, 50 and 100 give 350. The root's
	 * height must be an integer string, or Integer.valueOf throws.
	 */
	@Override
	public int getBottom() {
		// 父级
		TreeNode parentNode = findParentNode(treeNode.getChildren(), gridEntity.getId());
		TreeNode n = findParentNode(Arrays.asList(treeNode), parentNode.getPid());
		GridEntity pGridEntity = n.getGrid();
		String calculation = getCalculation(gridEntity.getHeight(),gridEntity.getTop(),"");
		System.out.println("getBottom父级高度 : "+pGridEntity.getHeight());
		System.out.println("getBottom当前子级高度 : "+gridEntity.getHeight()+"距顶部高度 : "+gridEntity.getTop());
		int bottom = Integer.valueOf(pGridEntity.getHeight())-Integer.valueOf(calculation);
 		return bottom;
	}

	/**
	 * Measures from the sibling added just before this part, not from this part: root width minus
	 * that sibling's left plus width, so 800 − (100 + 200) gives 500. The first child, or a part
	 * not among the root's children, gets 0.
	 */
	@Override
	public int getRight() {
		// 当前部件
		TreeNode parentNode = findParentNode(treeNode.getChildren(), gridEntity.getId());
		// 父级
		TreeNode n = findParentNode(Arrays.asList(treeNode), parentNode.getPid());
		System.out.println("getRight父级宽度 : "+n.getGrid().getWidth());
		int right = 0;
		List<TreeNode> childrenList = n.getChildren();
		if (childrenList != null && childrenList.size() > 0) {
			int i = childrenList.indexOf(parentNode);
			if (i > 0) {
				// This local treeNode hides the field only inside this block.
				TreeNode treeNode = childrenList.get(i-1);
				String calculation = getCalculation(treeNode.getGrid().getLeft(), treeNode.getGrid().getWidth(), "");
				System.out.println(treeNode.getGrid().getText()+"getRight当前子级左侧距离 : "+treeNode.getGrid().getLeft()+"子级宽度 : "+treeNode.getGrid().getWidth());
				right = Integer.valueOf(n.getGrid().getWidth())-Integer.valueOf(calculation);
				
				return right;
			}
		}
		
 		return 0;
	}


	@Override
	public void setBorder(int type) {
		// Both branches write four semicolon-separated groups with the type as the third field of
		// each; a type of 0 gives the same string as a type of 3.
		if (type == 0) {
			gridEntity.setBorder("#000000,0,3,0;#000000,0,3,0;#000000,0,3,0;#000000,0,3,0");
		}else {
			gridEntity.setBorder("#000000,0,"+type+",0;#000000,0,"+type+",0;#000000,0,"+type+",0;#000000,0,"+type+",0");
		}
	}

	@Override
	public void setAlignX(int align) {
		this.gridEntity.setHalign(String.valueOf(align));
	}

	@Override
	public void setAlignY(int align) {
		this.gridEntity.setValign(String.valueOf(align));
	}

	@Override
	public void setText(String text) {
		this.gridEntity.setText(text);

	}

	@Override
	public String getDataByKey(String key) {
		// Returns the text from the first "<key" through the first closing tag, adding the closing
		// tag back: "<a><b>1</b></a>" with key "b" gives "<b>1</b>". The contains check only tests
		// the bare key, so both tags must be present for the substring bounds to be valid;
		// otherwise the result is null.
		if (xml.contains(key)) {
			return xml.substring(xml.indexOf("<"+key), xml.indexOf("</"+key+">"))+"</"+key+">";
		}
		return null;
	}

	@Override
	public void setDataByKey(String key,String value) {
		
	}
	
	@Override
	public String[] toXml() {
		List<GridEntity> gridList = Lists.newArrayList();
		// 递归树状结构表
		getTreeList(treeNode,gridList);
		String[] xmlArray = entityToXml(gridList);
		System.out.println("打印xml==="+xmlArray[0]);
		
		
		return xmlArray;
	}
	
	/**
	 * An empty list yields a one-element array holding null rather than an empty string. A grid
	 * that fails conversion is logged and skipped, so the output can hold fewer parts than the
	 * list.
	 */
	public String[] entityToXml(List<GridEntity> list) {
		String[] toXml = new String[1];
		String xml = "";
		if (list.size() == 0) {
			return new String[1];
		}
		String newXml = null;
		for (GridEntity entity : list) {
			try {
				newXml = XmlGridUtils.convertToXml(entity);
			} catch (Exception e) {
				LogsOut.error("实体类对象转化为xml错误，[{}]",e.toString());
				continue;
			}
			// Strips a leading XML declaration so the joined parts carry none.
			if (newXml.startsWith("<?xml ")) {
				newXml = newXml.substring(newXml.indexOf("?>")+2);
			}
			xml += newXml;
		}
		// 去除换行符
		toXml[0] = xml.replaceAll("(\\\r\\\n|\\\r|\\\n|\\\n\\\r)", "");
		return toXml;
	}

	/**
	 * Resets this instance as a new layout root. The parsed grid gets id -1 and parent -2, the
	 * tree and lookup field are cleared, and the counter restarts at 1, so the first split gets id
	 * 1. Parts returned earlier keep the old tree and counter.
	 */
	public PrintEntity defultPrintEntity(String xml) {
 		this.xml = xml;
		gridEntity = (GridEntity)XmlGridUtils.dataXmltoEntity(GridEntity.class, xml);
		gridEntity.setParentId(-2);
		gridEntity.setId(-1);
		treeNode = null;
		node = null;
		id = new AtomicInteger(1);
		return this;
	}


	
	public PrintGrid getPrintGrid(String sHead, String sData, String xml) {
		PrintGrid printGrid = new PrintGridImpl();
		printGrid.getPrintGrid(xml);
		return printGrid;
		
	}


	/**
	 * Sums three integer strings, counting null or empty as 0: ("100", "20", "0") gives "120". Any
	 * other text that is not an integer throws NumberFormatException.
	 */
	public String getCalculation(String parameterOne, String parameterTwo, String parameterThree) {
		
		int addAA = 0, addBB = 0, addCC = 0;
		if (parameterOne == null || parameterOne.isEmpty()) {
 		}else {
			addAA = Integer.valueOf(parameterOne);
		}
		if (parameterTwo == null || parameterTwo.isEmpty()) {
		}else {
			addBB = Integer.valueOf(parameterTwo);
		}
		if (parameterThree == null || parameterThree.isEmpty()) {
		}else {
			addCC = Integer.valueOf(parameterThree);
		}
		int result = addAA+addBB+addCC;
 		return String.valueOf(result);
	}
	
	
	/**
	 * 找父节点
	 * @param children
	 * @param i
	 * @return
	 */
	private TreeNode findParentNode(List<TreeNode> children, Integer i) {
		// Depth-first search that stores each match in the node field and returns that field, so
		// the last match wins. When nothing matches, it returns whatever node held before, which
		// is null on a fresh part. Children of a matching node are not searched.
		for (TreeNode t: children) {
			if (t.getNodeId().equals(i)) {
				node = t;
			}else {
				// 判断有无子级孙集
				if (t.getChildren() != null && t.getChildren().size() > 0) {
					findParentNode(t.getChildren(), i);
				}
			}
		}
		// 输出
		return node;
	}
	
	
	
	/** 遍历树状结构
	 * @param node
	 * @param listAll
	 */
	public void getTreeList(TreeNode node,List<GridEntity> listAll) {
		GridEntity grid = node.getGrid();
		// Pre-order walk that adds every grid except the one on the pid -1 root; a null grid is
		// skipped.
		if (grid != null && node.getPid() != (-1)) listAll.add(grid);
		List<TreeNode> children = node.getChildren();
		
		if (children == null || children.size() == 0) {
			return;
		}
		for (TreeNode mNode : children) {
			getTreeList(mNode,listAll);
		}
	}

	
	
	
	public GridEntity getGridEntity() {
		return this.gridEntity;
	}

	public String getXml() {
		return this.xml;
	}

	public String[][] getGridData() {
		return this.gridData;
	}

	public List<GridHead> getHead() {
		return this.head;
	}

	public TreeNode getNode() {
		return this.node;
	}

	public void setGridEntity(final GridEntity gridEntity) {
		this.gridEntity = gridEntity;
	}

	public void setXml(final String xml) {
		this.xml = xml;
	}

	public void setGridData(final String[][] gridData) {
		this.gridData = gridData;
	}

	public void setHead(final List<GridHead> head) {
		this.head = head;
	}

	public void setNode(final TreeNode node) {
		this.node = node;
	}

	/**
	 * Compares gridEntity, xml, gridData (deeply), head and node. The tree and id counter are not
	 * compared.
	 */
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof PrintEntityImpl)) return false;
		final PrintEntityImpl other = (PrintEntityImpl) o;
		if (!other.canEqual((Object) this)) return false;
		final Object this$gridEntity = this.getGridEntity();
		final Object other$gridEntity = other.getGridEntity();
		if (this$gridEntity == null ? other$gridEntity != null : !this$gridEntity.equals(other$gridEntity))
			return false;
		final Object this$xml = this.getXml();
		final Object other$xml = other.getXml();
		if (this$xml == null ? other$xml != null : !this$xml.equals(other$xml)) return false;
		if (!Arrays.deepEquals(this.getGridData(), other.getGridData())) return false;
		final Object this$head = this.getHead();
		final Object other$head = other.getHead();
		if (this$head == null ? other$head != null : !this$head.equals(other$head)) return false;
		final Object this$node = this.getNode();
		final Object other$node = other.getNode();
		if (this$node == null ? other$node != null : !this$node.equals(other$node)) return false;
		return true;
	}

	/**
	 * Lets a subclass that overrides this refuse equality with a plain PrintEntityImpl, so equals
	 * stays symmetric.
	 */
	protected boolean canEqual(final Object other) {
		return other instanceof PrintEntityImpl;
	}

	/**
	 * Uses the same fields as equals, with 43 standing in for null, so equal objects hash alike.
	 */
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final Object $gridEntity = this.getGridEntity();
		result = result * PRIME + ($gridEntity == null ? 43 : $gridEntity.hashCode());
		final Object $xml = this.getXml();
		result = result * PRIME + ($xml == null ? 43 : $xml.hashCode());
		result = result * PRIME + Arrays.deepHashCode(this.getGridData());
		final Object $head = this.getHead();
		result = result * PRIME + ($head == null ? 43 : $head.hashCode());
		final Object $node = this.getNode();
		result = result * PRIME + ($node == null ? 43 : $node.hashCode());
		return result;
	}

	public String toString() {
		return "PrintEntityImpl(gridEntity=" + this.getGridEntity() + ", xml=" + this.getXml() + ", gridData="
				+ Arrays.deepToString(this.getGridData()) + ", head=" + this.getHead() + ", node=" + this.getNode()
				+ ")";
	}
}
