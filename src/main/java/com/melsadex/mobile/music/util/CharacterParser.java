/*
 * Turns Chinese text into toneless lowercase pinyin, character by character, through pinyin4j with
 * one shared output format. getSelling appends the first reading of each character and keeps any
 * character that has no reading as it is.
 */
package com.melsadex.mobile.music.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese text in pinyin without tones: "周杰伦" gives "zhoujielun". Characters that are not
 * Chinese are kept as they are.
 */
public class CharacterParser {

	private static CharacterParser instance;
	private HanyuPinyinOutputFormat format;

	/**
	 * Created on the first call and then shared by all callers.
	 */
	public static CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as "v".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		if (chs == null) {
			// Null input gives an empty string, never null.
			return "";
		}
		for (char c : chs.toCharArray()) {
			String[] spellings = null;
			try {
				// A format error is printed and, like a character with no reading, falls through
				// to keeping the character itself.
				spellings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// polyphonic characters take their first reading
			if (spellings != null && spellings.length > 0) {
				buffer.append(spellings[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
