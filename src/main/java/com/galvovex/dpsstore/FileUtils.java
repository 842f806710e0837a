/*
 * Builds the reader's storage folder path from a files directory that must be set at app startup.
 */
package com.galvovex.dpsstore;

public class FileUtils {

	/**
	 * 应用的files目录，应用启动时设置
	 */
	public static String filesDir;

	/**
	 * 应用的存储目录，以/结尾
	 */
	public static String getStorePlace() {
		return filesDir + "/FounderReader/";
	}
}
