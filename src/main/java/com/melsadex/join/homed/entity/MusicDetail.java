package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the song detail (media/music/get_info): what the player shows and the stream to play.
 * programid is not part of the reply; the player sets it to the id it asked for.
 */
public class MusicDetail extends BaseResponse {

	@Expose
	private String music_name;
	@Expose
	private String singer_name;
	@Expose
	private String album_name;
	/** Length in seconds. */
	@Expose
	private long duration;
	/**
	 * 0 when the key is absent.
	 */
	@Expose
	private int is_favorite;
	@Expose
	private String lyric_url;
	@Expose
	private String play_token;
	@Expose
	private PosterList poster_list;
	/**
	 * Null when the reply has no attribute_info. Each entry pairs one stream url with its quality.
	 */
	@Expose
	private List<AttributeInfo> attribute_info;

	/**
	 * Not filled by the parser, so it is null until setProgramid is called.
	 */
	private String programid;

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

	public int getIs_favorite() {
		return is_favorite;
	}

	public String getLyric_url() {
		return lyric_url;
	}

	/**
	 * Null when the reply carries no play_token.
	 */
	public String getPlay_token() {
		return play_token;
	}

	public PosterList getPoster_list() {
		return poster_list;
	}

	public List<AttributeInfo> getAttribute_info() {
		return attribute_info;
	}

	public String getProgramid() {
		return programid;
	}

	public void setProgramid(String programid) {
		this.programid = programid;
	}

	/**
	 * One playable stream of the song.
	 */
	public static class AttributeInfo implements Serializable {
		@Expose
		private String url;
		@Expose
		private String quality;

		public String getUrl() {
			return url;
		}

		public String getQuality() {
			return quality;
		}
	}
}
