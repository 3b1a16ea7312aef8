package com.wyh.framework.json.parser;

/**
 * Thrown for text that is not valid JSON.
 */
public class JsonException extends Exception {

	public JsonException(String message, Throwable cause) {
		super(message, cause);
	}
}
