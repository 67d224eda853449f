/*
 * Stand-in for the Naver login SDK's com.navercorp.nid.oauth.NidOAuthErrorCode
 * (com.navercorp.nid:oauth), which no Maven registry here serves: only the codes this stand-in
 * reports.
 */
package com.navercorp.nid.oauth;

public enum NidOAuthErrorCode {
	NONE("none"),
	CLIENT_ERROR_CONNECTION_ERROR("connection_error");

	private final String code;

	NidOAuthErrorCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
