/*
 * Plain category record with public fields and a shallow clone; it does not extend BaseBean and
 * has no JSON constructor.
 */
package com.nornezo.nxgd.beans;

import java.io.Serializable;
import java.util.Date;

public class CategoryDO implements Cloneable, Serializable {

	public int index = 0;
	public String cid; // 栏目ID
	public String parent_cid; // 栏目的父ID
	public String name = "";
	public String parent_tag;
	public String type_name;

	private Date date;
	
	public int show_type;
	public int show_list_type;
    public int custom_type;
    public int custom_index;
    public int isclicked;
	public String Topurl;
	public String statisticName = "";
	public int iconId = 0;
	public int iconId_y = 0;
	public int isCharge = 0;

	public String getName() {
		return name;
	}

    public String getParentTag() {
        return parent_tag;
    }

	/**
	 * Calls Object.clone, so the copy shares the date and string references; clone delegates here,
	 * and making this call this.clone() would recurse without end.
	 */
	public CategoryDO copy() throws CloneNotSupportedException {
		return (CategoryDO) super.clone();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}
}
