/*
 * Plain data holder for one category node with every field kept as a string; id, name, parent id
 * and child count are readable, while type and order can only be set.
 */
package com.garvavia.medit.min.pad.been;

/**
 * 栏目树的一个节点：parentID为"0"表示根节点，num为子节点个数
 */
public class ItemizeBeen {
	private String id;
	private String type;
	private String name;
	private String order;
	private String parentID;
	private String num;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
