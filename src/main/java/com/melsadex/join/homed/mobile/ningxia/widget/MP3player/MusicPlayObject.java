/*
 * Holds a play list of songs in a single shape, with @Expose fields for Gson and Serializable for
 * Java serialization. MusicPlayItem's constructors copy id, name, singer, album and duration out
 * of the various program, favourite, history, album, search, recommendation and top-list entities,
 * so screens with different sources can build one list.
 */
package com.melsadex.join.homed.mobile.ningxia.widget.MP3player;

import com.google.gson.annotations.Expose;
import com.melsadex.join.homed.entity.AlbumDetail;
import com.melsadex.join.homed.entity.FavoriteListObject;
import com.melsadex.join.homed.entity.HistoryListObject;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.SearchListObject;
import com.melsadex.join.homed.entity.TopListObject;

import java.io.Serializable;
import java.util.List;

public class MusicPlayObject implements Serializable {
	

	/**
	 * May be null until set, as no initializer is given.
	 */
	@Expose
	private List<MusicPlayItem> list;



	public List<MusicPlayItem> getList() {
		return list;
	}

	public void setList(List<MusicPlayItem> list) {
		this.list = list;
	}



	/**
	 * Each item is a flat copy of a source entity's fields; later changes to that entity are not
	 * seen here.
	 */
	public static class MusicPlayItem implements Serializable{
		public String getMusic_id() {
			return music_id;
		}

		public void setMusic_id(String music_id) {
			this.music_id = music_id;
		}


		public String getMusic_name() {
			return music_name;
		}

		public void setMusic_name(String music_name) {
			this.music_name = music_name;
		}

		public String getSinger_name() {
			return singer_name;
		}

		public void setSinger_name(String singer_name) {
			this.singer_name = singer_name;
		}

		public String getAlbum_name() {
			return album_name;
		}

		public void setAlbum_name(String album_name) {
			this.album_name = album_name;
		}

		/**
		 * Duration 0 marks an unknown length; MusicBrowsePopupWindow then shows no duration text
		 * for the item.
		 */
		public long getDuration() {
			return duration;
		}

		public void setDuration(long duration) {
			this.duration = duration;
		}

		@Expose
		private String music_id;
		@Expose
		private String music_name;
		@Expose
		private String singer_name;
		@Expose
		private String album_name;
		@Expose
		private long duration;		
		
		public MusicPlayItem(ProgramListObject.ProgramListItem _item){
			music_id=_item.getId();
			music_name=_item.getName();
			singer_name=_item.getSinger_name();
			album_name=_item.getAlbum_name();
			duration=_item.getDuration();			
		}
		
		public MusicPlayItem(FavoriteListObject.FavoriteListItem _item){
			music_id=_item.getId();
			music_name=_item.getName();
			singer_name=_item.getSinger_name();
			album_name=_item.getAlbum_name();
			duration=_item.getDuration();			
		}
		
		/**
		 * Recommendation entries give only id and name here, so singer and album get a fixed
		 * placeholder string and duration is 0.
		 */
		public MusicPlayItem(RecommendData.RecommendInfo _item){
			music_id=_item.getId();
			music_name=_item.getName();
			singer_name="\u03b4\u05aa";
			album_name="\u03b4\u05aa";
			duration=0;		
		}
		
		/**
		 * Top-list entries are filled the same way as recommendation entries: id and name only,
		 * placeholder singer and album, duration 0.
		 */
		public MusicPlayItem(TopListObject.TopListItem _item){
			music_id=_item.getId();
			music_name=_item.getName();
			singer_name="\u03b4\u05aa";
			album_name="\u03b4\u05aa";
			duration=0;	
		}
		
		public MusicPlayItem(HistoryListObject.HistoryListItem _item){
			music_id=_item.getId();
			music_name=_item.getName();
			singer_name=_item.getSinger_name();
			album_name=_item.getAlbum_name();
			duration=_item.getDuration();
		}
		
		/**
		 * Album tracks read their id and name through getMusic_id and getMusic_name instead of
		 * getId and getName.
		 */
		public MusicPlayItem(AlbumDetail.MusicInfo_Album _item){
			music_id=_item.getMusic_id();
			music_name=_item.getMusic_name();
			singer_name=_item.getSinger_name();
			album_name=_item.getAlbum_name();
			duration=_item.getDuration();
		}
		
		public MusicPlayItem(SearchListObject.SearchProgItem _item){
			music_id=_item.getId();
			music_name=_item.getName();
			singer_name=_item.getSinger_name();
			album_name=_item.getAlbum_name();
			duration=_item.getDuration();
		}
		
	}
}
