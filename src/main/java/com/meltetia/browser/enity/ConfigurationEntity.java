package com.meltetia.browser.enity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of a hit: the server's topic-link sequence and, when it differs from the one sent,
 * its topic links. JSON: {"seq": "...", "links": [{"title": "...", "url": "..."}]}
 */
public class ConfigurationEntity {

	private final String seqTopicLink;
	private final List<TopicLink> topicLinks = new ArrayList<TopicLink>();

	public ConfigurationEntity(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		seqTopicLink = o.optString("seq", null);
		JSONArray links = o.optJSONArray("links");
		for (int i = 0; links != null && i < links.length(); i++) {
			JSONObject link = links.getJSONObject(i);
			topicLinks.add(new TopicLink(link.getString("title"), link.getString("url")));
		}
	}

	public String getSeqTopicLink() {
		return seqTopicLink;
	}

	public List<TopicLink> getTopicLinks() {
		return topicLinks;
	}

	public static class TopicLink {

		private final String title;
		private final String url;

		public TopicLink(String title, String url) {
			this.title = title;
			this.url = url;
		}

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}
	}
}
