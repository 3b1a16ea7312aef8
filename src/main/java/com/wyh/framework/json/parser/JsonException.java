package com.wyh.framework.json.parser;

/**
 * Declared by JsonParser.parse, which GameApplication.loadConfig catches.
 */
public class JsonException extends Exception {
}
