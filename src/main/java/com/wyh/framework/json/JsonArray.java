package com.wyh.framework.json;

import java.util.ArrayList;

/**
 * A parsed JSON array.
 */
public class JsonArray extends ArrayList<Object> {
}
