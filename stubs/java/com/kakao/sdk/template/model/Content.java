/*
 * Stand-in for the Kakao SDK's com.kakao.sdk.template.model.Content (com.kakao.sdk:v2-template),
 * which no Maven registry here serves: the title, image, link and description of a shared message.
 */
package com.kakao.sdk.template.model;

public final class Content {

	private final String title;
	private final String imageUrl;
	private final Link link;
	private final String description;

	public Content(String title, String imageUrl, Link link, String description) {
		this.title = title;
		this.imageUrl = imageUrl;
		this.link = link;
		this.description = description;
	}
}
