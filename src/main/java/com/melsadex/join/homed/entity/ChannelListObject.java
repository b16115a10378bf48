/*
 * Holds a Gson-mapped channel list reply: a page of channel items plus a total count, on top of
 * the shared BaseResponse fields. Each ChannelListItem bundles one channel's identity, integer
 * flags, stream URL lists, guide events, poster set and popular programmes, and PopularProgram is
 * the small record used for those programmes. Gson fills the fields from JSON and callers read
 * them back through plain getters. The getters return the stored list objects themselves, so
 * editing a returned list changes this object.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChannelListObject extends BaseResponse {


	/**
	 * Bound to the JSON key chnl_list and left null when the key is absent, so callers must
	 * null-check before iterating.
	 */
	@Expose
	@SerializedName("chnl_list")
	private List<ChannelListItem> chnl_list;
	
	/**
	 * Stored as received; nothing here ties it to chnl_list.size(), so the two values can differ.
	 */
	@Expose
	private int total;


	public List<ChannelListItem> getChnl_list() {
		return chnl_list;
	}


	public void setChnl_list(List<ChannelListItem> chnl_list) {
		this.chnl_list = chnl_list;
	}


	public int getTotal() {
		return total;
	}


	public void setTotal(int total) {
		this.total = total;
	}



	 

	public class ChannelListItem implements Serializable {

		@Expose
		private ChnlCfg chnl_cfg;

		@Expose
		private String chnl_id;

		@Expose
		private String chnl_name;

		@Expose
		private int chnl_num;

		@Expose
		private String definition;
		
		/**
		 * Reuses the item type declared in EventListObject, so changes to that class change how
		 * this list is parsed.
		 */
		@Expose
		@SerializedName("event_list")
		private List<EventListObject.EventListItem> event_list;

		/**
		 * The is_ fields are integer flags rather than booleans, and a key missing from the JSON
		 * leaves the field at 0.
		 */
		@Expose
		private int is_favorite;

		@Expose
		private int is_free;

		@Expose
		private int is_hide;
		
		
	 
		@Expose
		private int is_lock;

		@Expose
		private int is_purchased;

		@Expose
		private int is_tstv;

		@Expose
		private String label;

		@Expose
		private String label_name;

		/**
		 * livetv_url and tstv_url are ordered URL lists; nothing in this class chooses an entry,
		 * so that choice is left to callers.
		 */
		@Expose
		@SerializedName("livetv_url")
		private List<String> livetv_url;
		
		
		@Expose
		@SerializedName("pf_info")
		private List<PFinfo> pf_info;

		@Expose
		@SerializedName("popular_program")
		private List<PopularProgram> popular_program;
		
		 
		@Expose
		@SerializedName("rate_list")
		private List<String> rate_list;

		@Expose
		private PosterList poster_list;
		
		@Expose
		@SerializedName("tstv_url")
		private List<String> tstv_url;

 
		/**
		 * Mapped from the JSON key abstract, which cannot be a Java field name because it is a
		 * reserved word.
		 */
		@Expose
		@SerializedName("abstract")
		private String abstract_Introduction;

		 
		
		
		public List<String> getRate_list() {
			return rate_list;
		}


		public void setRate_list(List<String> rate_list) {
			this.rate_list = rate_list;
		}


		public ChnlCfg getChnl_cfg() {
			return chnl_cfg;
		}


		public void setChnl_cfg(ChnlCfg chnl_cfg) {
			this.chnl_cfg = chnl_cfg;
		}


		public String getChnl_id() {
			return chnl_id;
		}


		public void setChnl_id(String chnl_id) {
			this.chnl_id = chnl_id;
		}


		public String getChnl_name() {
			return chnl_name;
		}


		public void setChnl_name(String chnl_name) {
			this.chnl_name = chnl_name;
		}


		public int getChnl_num() {
			return chnl_num;
		}


		public void setChnl_num(int chnl_num) {
			this.chnl_num = chnl_num;
		}


		public String getDefinition() {
			return definition;
		}


		public void setDefinition(String definition) {
			this.definition = definition;
		}


		public int getIs_favorite() {
			return is_favorite;
		}


		public void setIs_favorite(int is_favorite) {
			this.is_favorite = is_favorite;
		}


		public int getIs_free() {
			return is_free;
		}


		public void setIs_free(int is_free) {
			this.is_free = is_free;
		}


		public int getIs_hide() {
			return is_hide;
		}


		public void setIs_hide(int is_hide) {
			this.is_hide = is_hide;
		}


		 


		public int getIs_lock() {
			return is_lock;
		}


		public void setIs_lock(int is_lock) {
			this.is_lock = is_lock;
		}


		public int getIs_purchased() {
			return is_purchased;
		}


		public void setIs_purchased(int is_purchased) {
			this.is_purchased = is_purchased;
		}


		public int getIs_tstv() {
			return is_tstv;
		}


		public void setIs_tstv(int is_tstv) {
			this.is_tstv = is_tstv;
		}


		public String getLabel() {
			return label;
		}


		public void setLabel(String label) {
			this.label = label;
		}


		public String getLabel_name() {
			return label_name;
		}


		public void setLabel_name(String label_name) {
			this.label_name = label_name;
		}


		public List<String> getLivetv_url() {
			return livetv_url;
		}


		public void setLivetv_url(List<String> livetv_url) {
			this.livetv_url = livetv_url;
		}


		 
		
		

		public PosterList getPoster_list() {
			return poster_list;
		}


		public void setPoster_list(PosterList poster_list) {
			this.poster_list = poster_list;
		}


		public List<String> getTstv_url() {
			return tstv_url;
		}


		public void setTstv_url(List<String> tstv_url) {
			this.tstv_url = tstv_url;
		}


		public List<EventListObject.EventListItem> getEvent_list() {
			return event_list;
		}


		public void setEvent_list(List<EventListObject.EventListItem> event_list) {
			this.event_list = event_list;
		}


		public List<PFinfo> getPf_info() {
			return pf_info;
		}


		public void setPf_info(List<PFinfo> pf_info) {
			this.pf_info = pf_info;
		}


		public List<PopularProgram> getPopular_program() {
			return popular_program;
		}


		public void setPopular_program(List<PopularProgram> popular_program) {
			this.popular_program = popular_program;
		}

		public String getAbstract_Introduction() {
			return abstract_Introduction;
		}

		public void setAbstract_Introduction(String abstract_Introduction) {
			this.abstract_Introduction = abstract_Introduction;
		}

	}

	/**
	 * Also a non-static inner class. series_idx is kept as a String, so numeric-looking values
	 * keep their exact text, including leading zeros.
	 */
	public class PopularProgram implements Serializable {

		@Expose
		private String id;

		@Expose
		private String name;

		@Expose
		private String series_idx;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSeries_idx() {
			return series_idx;
		}

		public void setSeries_idx(String series_idx) {
			this.series_idx = series_idx;
		}

	}
	
	

	
}
