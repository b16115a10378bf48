package com.melsadex.join.homed.database;

import java.io.Serializable;

/**
 * One row of table_dataview: which item (id) of a data type (name) a user looked at, and when.
 */
public class DataViewInfo implements Serializable {

	private String name;
	private String userid;
	private String id;
	/**
	 * Kept as text to match the TEXT TIME column of table_dataview; no format is checked here.
	 */
	private String time;

	public void setName(String name) {
		this.name = name;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
