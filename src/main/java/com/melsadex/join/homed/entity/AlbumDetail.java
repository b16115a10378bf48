package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of media/album/get_info: the songs of an album.
 */
public class AlbumDetail extends BaseResponse {

	/**
	 * Gson leaves this null, not empty, when the reply has no music_list key. Check before
	 * iterating.
	 */
	@Expose
	public List<MusicInfo_Album> music_list;

	/**
	 * One song of the album, enough to queue it in the player.
	 */
	public static class MusicInfo_Album implements Serializable {
		@Expose
		private String music_id;
		@Expose
		private String music_name;
		@Expose
		private String singer_name;
		@Expose
		private String album_name;
		/**
		 * 0 when the key is absent.
		 */
		@Expose
		private long duration;

		public String getMusic_id() {
			return music_id;
		}

		public String getMusic_name() {
			return music_name;
		}

		public String getSinger_name() {
			return singer_name;
		}

		public String getAlbum_name() {
			return album_name;
		}

		public long getDuration() {
			return duration;
		}
	}
}
