/*
 * Runs ConfigParser.parse over stray text, spaced pairs, a value with extra '=' signs, an empty
 * key, a block without '=', a repeated key, null, blank text and text without braces.
 */
package com.core.framework;

import static org.junit.Assert.*;

import com.wyh.framework.util.ConfigParser;

import org.junit.Test;

import java.util.Map;

public class ConfigParserTest {

	@Test
	public void readsBracedPairsAndSkipsTheRest() {
		Map<String, String> map = ConfigParser.parse(" x{ exe = on }y{cmd=action://more?page=a=b}{=z}{flag}{exe=1} ");
		assertEquals("1", map.get("exe"));
		assertEquals("action://more?page=a=b", map.get("cmd"));
		// Only exe and cmd survive, because "{=z}" has an empty key and "{flag}" has no '='.
		assertEquals(2, map.size());
		assertTrue(ConfigParser.parse(null).isEmpty());
		assertTrue(ConfigParser.parse("   ").isEmpty());
		assertTrue(ConfigParser.parse("exe=on").isEmpty());
	}
}
