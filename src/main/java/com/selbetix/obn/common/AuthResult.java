/*
 * Result of an authorization check: a result code, a permission bitmask and a service id, with a
 * labelled string form for logging.
 */
package com.selbetix.obn.common;

public class AuthResult {
	public AuthResult(int resultCode, int authType, int serviceId) {
		super();
		this.resultCode = resultCode;
		this.authType = authType;
		this.serviceId = serviceId;
	}
	public int resultCode;
	public int authType;
	public int serviceId;
	@Override
	public String toString() {
		return "GetApplAuthChk01Result [resultCode=" + resultCode + ", authType=" + authType + ", serviceId=" + serviceId + "]";
	}
}
