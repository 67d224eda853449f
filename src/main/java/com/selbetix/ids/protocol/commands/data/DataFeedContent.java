package com.selbetix.ids.protocol.commands.data;

/**
 * One item of a dataFeed (a news headline, for example); DataFeedController reads the titles out.
 */
public class DataFeedContent {

	private String title;
	private String content;
	private String link;

	public DataFeedContent() {}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "DataFeedContent{" +
				"title='" + title + '\'' +
				", content='" + content + '\'' +
				", link='" + link + '\'' +
				'}';
	}

	public DataFeedContent(String title, String content, String link) {
		this.title = title;
		this.content = content;
		this.link = link;
	}
}
