/*
 * Stand-in for the Kakao SDK's com.kakao.sdk.template.model.Link (com.kakao.sdk:v2-template),
 * which no Maven registry here serves: where a shared message leads when it is opened.
 */
package com.kakao.sdk.template.model;

import java.util.Map;

public final class Link {

	private final String webUrl;
	private final String mobileWebUrl;
	private final Map<String, String> androidExecutionParams;
	private final Map<String, String> iosExecutionParams;

	public Link(String webUrl, String mobileWebUrl, Map<String, String> androidExecutionParams,
			Map<String, String> iosExecutionParams) {
		this.webUrl = webUrl;
		this.mobileWebUrl = mobileWebUrl;
		this.androidExecutionParams = androidExecutionParams;
		this.iosExecutionParams = iosExecutionParams;
	}
}
