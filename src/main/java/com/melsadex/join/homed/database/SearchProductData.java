package com.melsadex.join.homed.database;

import java.io.Serializable;

/**
 * A search term of the product search history (table_search_product).
 */
public class SearchProductData implements Serializable {

	/**
	 * Null until setName is called; it fills the NAME column of table_search_product.
	 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
