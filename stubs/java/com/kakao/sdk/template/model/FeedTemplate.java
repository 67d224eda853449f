/*
 * Stand-in for the Kakao SDK's com.kakao.sdk.template.model.FeedTemplate
 * (com.kakao.sdk:v2-template), which no Maven registry here serves: the feed message that
 * ShareClient.shareDefault sends. The SDK types its second and third arguments ItemContent and
 * Social; the app passes null for both, so they are left untyped here.
 */
package com.kakao.sdk.template.model;

import java.util.List;

public final class FeedTemplate {

	private final Content content;
	private final Object itemContent;
	private final Object social;
	private final List<Button> buttons;
	private final String buttonTitle;

	public FeedTemplate(Content content, Object itemContent, Object social, List<Button> buttons, String buttonTitle) {
		this.content = content;
		this.itemContent = itemContent;
		this.social = social;
		this.buttons = buttons;
		this.buttonTitle = buttonTitle;
	}
}
