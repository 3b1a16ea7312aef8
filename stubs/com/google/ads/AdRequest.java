/*
 * Stand-in for an outside service: the banner ad SDK's request.
 */
package com.google.ads;

/**
 * This stub holds no settings, while the com.google.ads AdRequest carries keywords and test
 * devices.
 */
public class AdRequest {
}
