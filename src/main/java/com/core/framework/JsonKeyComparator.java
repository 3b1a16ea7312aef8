/*
 * Orders key strings by where each first appears as "key": in the given JSON text, so a sort keeps
 * the text's own key order.
 */
package com.core.framework;

import java.util.Comparator;

/**
 * 按键名在JSON文本中出现的先后排序
 * 
 */
class JsonKeyComparator implements Comparator {

	final GameApplication application;
	private final String json;

	JsonKeyComparator(GameApplication application, String json) {
		this.application = application;
		this.json = json;
	}

	public int compareKeys(String key1, String key2) {
		int pos1 = json.indexOf("\"" + key1 + "\":");
		int pos2 = json.indexOf("\"" + key2 + "\":");
		// A key that is absent gives -1 and so sorts first. For example, in {"b":1,"a":2} b is
		// found at 1 and a at 7, so compare(a, b) returns 6.
		return pos1 - pos2;
	}

	public int compare(Object o1, Object o2) {
		return compareKeys((String) o1, (String) o2);
	}
}
