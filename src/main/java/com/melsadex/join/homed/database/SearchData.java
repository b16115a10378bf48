package com.melsadex.join.homed.database;

import java.io.Serializable;

/**
 * A search term of the search history (table_search, taobao_search).
 */
public class SearchData implements Serializable {

	private String name;

	/**
	 * Leaves name null until setName is called.
	 */
	public SearchData() {
	}

	public SearchData(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
