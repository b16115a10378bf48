package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of media/album/get_list: one page of albums and the total count.
 */
public class AlbumListObj extends BaseResponse {

	/**
	 * The count of all albums, not of this page. Paging stops once the albums loaded reach this
	 * number.
	 */
	@Expose
	private int total;

	@Expose
	private List<AlbumInfo> list;

	public int getTotal() {
		return total;
	}

	public List<AlbumInfo> getList() {
		return list;
	}

	public static class AlbumInfo implements Serializable {
		@Expose
		private String album_id;

		/**
		 * The album's posters (JSON key "poster_list").
		 */
		@Expose
		@SerializedName("poster_list")
		private PosterList list;

		public String getAlbum_id() {
			return album_id;
		}

		/**
		 * Returns the posters of the album, not a list of albums. It is null when poster_list is
		 * absent.
		 */
		public PosterList getList() {
			return list;
		}
	}
}
