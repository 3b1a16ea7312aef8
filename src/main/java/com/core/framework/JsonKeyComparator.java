package com.core.framework;

import java.util.Comparator;

/**
 * 按键名在JSON文本中出现的先后排序
 * 
 */
class JsonKeyComparator implements Comparator {

	final GameApplication application;
	private final String json;

	JsonKeyComparator(GameApplication application1, String s) {
		application = application1;
		json = s;
	}

	/**
	 * Orders keys by where "key": first appears in the JSON text; for example, offsets 10 and 25
	 * give -15. A key not found has index -1 and sorts first.
	 */
	public int compareKeys(String s, String s1) {
		int i = json.indexOf("\"" + s + "\":");
		int j = json.indexOf("\"" + s1 + "\":");
		return i - j;
	}

	public int compare(Object obj, Object obj1) {
		return compareKeys((String) obj, (String) obj1);
	}
}
