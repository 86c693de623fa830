/*
 * Converts Chinese characters to toneless lowercase pinyin or to uppercase initials through one
 * shared pinyin4j format. Both forms are then used to match a search keyword against a text.
 * Characters with no pinyin pass through unchanged.
 */
package com.fg114.main.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音（pinyin4j）及关键字匹配
 */
public class HanziUtil {

	private static final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
	static {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// With WITH_V, ü is written as v, so 女 becomes nv.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 全拼（小写），非汉字原样保留。例：“北京a” → “beijinga”
	 */
	public static String getPinyin(String str) {
		StringBuilder sb = new StringBuilder();
		if (str != null) {
			for (char c : str.toCharArray()) {
				String py = toPinyin(c);
				sb.append(py == null ? String.valueOf(c) : py);
			}
		}
		return sb.toString();
	}

	/**
	 * 拼音首字母（大写），非汉字原样保留（转大写）。例：“北京a” → “BJA”
	 */
	public static String getPinyinFirstLetters(String str) {
		StringBuilder sb = new StringBuilder();
		if (str != null) {
			for (char c : str.toCharArray()) {
				String py = toPinyin(c);
				sb.append(py == null ? c : py.charAt(0));
			}
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * 原词、全拼或首字母中任一项包含关键字的对应项即为匹配（不分大小写）；汉字关键字不比首字母
	 */
	public static boolean doesStringMatchKeywords(String str, String keyword, String strPinyin,
			String keywordPinyin, String strFirstLetters, String keywordFirstLetters) {
		// The initials test runs only when the keyword equals its own initials ignoring case,
		// which holds when it has no Chinese. For example, "北京" with the keyword "bj" fails the
		// text and pinyin tests, but its initials "BJ" contain "BJ".
		return contains(str, keyword) || contains(strPinyin, keywordPinyin)
				|| (keyword.equalsIgnoreCase(keywordFirstLetters) && contains(strFirstLetters, keywordFirstLetters));
	}

	/**
	 * 原词、全拼或首字母中任一项包含关键字即为匹配
	 */
	public static boolean doesStringMatchKeywords(String str, String keyword) {
		return doesStringMatchKeywords(str, keyword, getPinyin(str), getPinyin(keyword),
				getPinyinFirstLetters(str), getPinyinFirstLetters(keyword));
	}

	private static boolean contains(String str, String keyword) {
		// An empty keyword never matches.
		if (str == null || keyword == null || keyword.length() == 0) {
			return false;
		}
		return str.toLowerCase().contains(keyword.toLowerCase());
	}

	private static String toPinyin(char c) {
		try {
			String[] pys = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (pys != null && pys.length > 0) {
				// A character with several readings yields only its first, so it can match by that
				// reading alone. Non-Chinese characters and conversion errors give null.
				return pys[0];
			}
		} catch (Exception e) {
		}
		return null;
	}
}
