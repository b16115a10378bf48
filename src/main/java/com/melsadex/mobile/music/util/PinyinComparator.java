/*
 * Orders SortModel entries by their pinyin field and offers getPingYin, which turns Chinese
 * characters in a word into lowercase, tone-numbered pinyin with pinyin4j.
 */
package com.melsadex.mobile.music.util;

import android.util.Log;

import com.melsadex.mobile.music.data.SortModel;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel first, SortModel second) {
		// Plain lexicographic String.compareTo on the pinyin values; a null pinyin on the first
		// argument throws NullPointerException.
		return first.getPinyin().compareTo(second.getPinyin());
	}

	public String getPingYin(String word){
		HanyuPinyinOutputFormat format = null;
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITH_TONE_NUMBER);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		char[] chars = word.trim().toCharArray();
		String str = "";
		try
		{
			for(int i = 0 ; i < chars.length; i++)
			{
				// Characters in U+4E00–U+9FA5 take the first reading that pinyin4j returns, so a
				// character with several readings always uses that one; any exception is logged
				// and the string built so far is returned.
				if(Character.toString(chars[i]).matches("[\\u4E00-\\u9FA5]+"))
				{
					char c = chars[i];
					String []pingyin = PinyinHelper.toHanyuPinyinStringArray(c,format);
					str += pingyin[0];
				} else if (chars[i] >= 'A' && chars[i] <= 'Z') {
					char c = chars[i];
					str += Character.toString(c);
					// Lowercases the whole accumulated string, not only this letter.
					str = str.toLowerCase();
				}
				str += Character.toString(chars[i]);
			}
		}catch(Exception e)
		{
			Log.e("Exception", e.toString());
		}
		return str;
	}


}
