/*
 * Stand-in for an outside service: the banner ad SDK's ad sizes.
 */
package com.google.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize IAB_MRECT = new AdSize(300, 250);

	final int width;
	final int height;

	/**
	 * The constructor is private here, where the com.google.ads AdSize has a public constructor
	 * and getWidth and getHeight.
	 */
	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
