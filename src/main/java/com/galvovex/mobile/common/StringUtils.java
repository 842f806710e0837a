/*
 * Treats null, empty or whitespace-only strings as blank; a full-width space is not trimmed, so it
 * is not blank.
 */
package com.galvovex.mobile.common;

public class StringUtils {

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
