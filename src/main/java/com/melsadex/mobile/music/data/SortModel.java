package com.melsadex.mobile.music.data;

/**
 * One row of the singer list: the singer, its name, the initials of its pinyin ("zjl") used for
 * sorting, and the letter of its section ("A".."Z" or "热").
 */
public class SortModel {

	private SingerList.SingerListObj singer;
	private String name;
	private String pinyin;
	/**
	 * This is compared with SlideBar.LETTERS by equals. A value not in that list leaves no letter
	 * marked on the bar.
	 */
	private String sortLetters;

	public SingerList.SingerListObj getSinger() {
		return singer;
	}

	public void setSinger(SingerList.SingerListObj singer) {
		this.singer = singer;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
