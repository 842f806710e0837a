/*
 * Splits a keyword string into words on blanks.
 */
package com.galvovex.kelamayi.common;

import java.util.Arrays;
import java.util.List;

public class RegexStringUtils {

	/**
	 * 按空白（含全角空格）拆分关键词，去掉首尾空白
	 */
	public static List<String> splitKeyWordsStr(String keyWordsStr) {
		// Full-width spaces become ASCII first so trim and \s+ treat them as blanks; an all-blank
		// string gives one empty string.
		return Arrays.asList(keyWordsStr.replace('\u3000', ' ').trim().split("\\s+"));
	}
}
