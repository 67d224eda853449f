package com.selbetix.obn.rp;

/**
 * Answer of a route-plan request: the result code (0 success, negative codes for network, file,
 * cancel and server failures) and the number of routes the engine planned.
 */
public class RPResult {
	public int ResultCode;
	public int CodePeriodRP;

	public RPResult(int resultCode, int codePeriodRP) {
		ResultCode = resultCode;
		CodePeriodRP = codePeriodRP;
	}
}
