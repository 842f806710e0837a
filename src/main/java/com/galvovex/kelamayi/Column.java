/*
 * Holds one column read from a column-server map, copying its id, name, image URL and top count
 * once in the constructor and exposing them through getters.
 */
package com.galvovex.kelamayi;

import java.util.Map;

/**
 * 栏目服务器返回的一个栏目
 */
public class Column {

	private int columnID;
	private String columnName;
	private String columnImgUrl;
	private int columnTopNum;

	public Column(Map<String, Object> map) {
		// A missing columnID or columnTopNum unboxes null and throws NullPointerException, and a
		// value of another type throws ClassCastException.
		columnID = (Integer) map.get("columnID");
		columnName = (String) map.get("columnName");
		columnImgUrl = (String) map.get("columnImgUrl");
		columnTopNum = (Integer) map.get("columnTopNum");
	}

	public int getColumnID() {
		return columnID;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getColumnImgUrl() {
		return columnImgUrl;
	}

	public int getColumnTopNum() {
		return columnTopNum;
	}
}
