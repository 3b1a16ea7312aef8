package com.wyh.framework.json;

import java.util.HashMap;

/**
 * A parsed JSON object: names to values.
 */
public class JsonObject extends HashMap<String, Object> {
}
