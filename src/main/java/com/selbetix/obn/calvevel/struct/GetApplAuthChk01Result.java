/*
 * Holds a result code, auth type and service id. The package-private constructor means only code
 * in this package creates it, and toString prints all three values.
 */
package com.selbetix.obn.calvevel.struct;

// getApplAuthChk01 앱인증체크 결과
public class GetApplAuthChk01Result
{
	public int resultCode;
	public int authType;
	public int serviceId;
	
	GetApplAuthChk01Result(int resultCode, int authType, int serviceId)
	{
		this.resultCode = resultCode;
		this.authType = authType;
		this.serviceId = serviceId;
	}

	@Override
	public String toString() {
		return "GetApplAuthChk01Result [resultCode=" + resultCode + ", authType=" + authType +
				", serviceId=" + serviceId +"]";
	}

}
