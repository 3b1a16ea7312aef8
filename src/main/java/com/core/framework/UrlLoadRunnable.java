/*
 * Loads the stored URL into the web view of the client's activity; EmbeddedWebViewClient starts
 * one on a new thread for each link that is not a market link.
 */
package com.core.framework;

/**
 * 内嵌浏览监听请求转跳
 *
 */
class UrlLoadRunnable implements Runnable{

	final EmbeddedWebViewClient client;
	private final String url;

	UrlLoadRunnable(EmbeddedWebViewClient client, String url)
	{
		this.client = client;
		this.url = url;
	}

	public void run()
	{
		client.activity.webView.loadUrl(url);
	}
}
