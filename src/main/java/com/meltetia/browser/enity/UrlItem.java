package com.meltetia.browser.enity;

/**
 * A page from the browser's provider. Items are equal when they show the same reduced domain
 * (urlTitle), so a set keeps one row per domain.
 */
public class UrlItem {

	private final String url;
	private final String title;
	private final String urlTitle;
	private final byte[] favData;

	public UrlItem(String url, String title, String urlTitle, byte[] favData) {
		this.url = url;
		this.title = title;
		this.urlTitle = urlTitle;
		this.favData = favData;
	}

	public String getUrl() {
		return url;
	}

	public String getUrlTitle() {
		return urlTitle;
	}

	public byte[] getFavData() {
		return favData;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof UrlItem) && urlTitle.equals(((UrlItem) o).urlTitle);
	}

	@Override
	public int hashCode() {
		return urlTitle.hashCode();
	}
}
