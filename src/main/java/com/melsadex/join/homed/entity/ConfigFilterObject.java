/*
 * Gson-mapped filter configuration: each ConfigFilterItem ties a content type to groups of
 * filters, and each FilterItem pairs a type Filter with its selectable Filter items. All fields
 * are public and have no accessors.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ConfigFilterObject extends BaseResponse {

	    private static final long serialVersionUID = 1L;
		@Expose
	    public  List<ConfigFilterItem> list;
		@Expose
		public int total;
		
		
		public class FilterItem implements Serializable{
			@Expose
			public Filter type;
			@Expose
			public List<Filter> items;
		 
		}
		  
		public class ConfigFilterItem implements Serializable{
			@Expose
			public int contenttype;
			@Expose
			public List<FilterItem> filter_info;
			 
					
		}
		public class Filter implements Serializable{
			@Expose
			public  int id;
			@Expose
			public String name;
		}
		
	 
}
