/*
 * Stand-in for the Kakao SDK's com.kakao.sdk.template.model.Button (com.kakao.sdk:v2-template),
 * which no Maven registry here serves: a titled button of a shared message and its link.
 */
package com.kakao.sdk.template.model;

public final class Button {

	private final String title;
	private final Link link;

	public Button(String title, Link link) {
		this.title = title;
		this.link = link;
	}
}
