package com.melsadex.join.homed.database;

import java.io.Serializable;

/**
 * One row of table_update: the newest item (id) seen of an update type (name) for a user, when,
 * and whether the "new" dot is shown (show_dot 1).
 */
public class UpdateInfo implements Serializable {

	private String name;
	private String userid;
	private String id;
	private String time;
	/**
	 * Stored as INTEGER in table_update while the other fields are TEXT. It is 0, no dot, when
	 * never set.
	 */
	private int show_dot;

	public void setName(String name) {
		this.name = name;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getShow_dot() {
		return show_dot;
	}

	public void setShow_dot(int show_dot) {
		this.show_dot = show_dot;
	}
}
