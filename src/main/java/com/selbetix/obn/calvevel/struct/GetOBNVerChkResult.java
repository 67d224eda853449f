/*
 * Holds a version-check result: result code, update type, latest app version, update URL and
 * minimum map version, all set once by a package-private constructor. toString prints every field
 * unquoted, so null strings show as null.
 */
package com.selbetix.obn.calvevel.struct;

public class GetOBNVerChkResult
{
	public int resultCode;
	public int updateType;
	public String lastAppVer; //어플리케이션 최신 버전
	public String updateURL;  //  업데이트 URL
	public int minMapVer; //최소 맵 버전
	
	
	
	GetOBNVerChkResult(int resultCode, int updateType, String lastAppVer, String updateURL, int minMapVer)
	{
		this.resultCode = resultCode;
		this.updateType = updateType;
		this.lastAppVer = lastAppVer;
		this.updateURL = updateURL;
		this.minMapVer = minMapVer;
	}

	@Override
	public String toString() {
		return "GetOBNVerChkResult [resultCode=" + resultCode + ", updateType=" + updateType + ", lastAppVer="
				+ lastAppVer + ", updateURL=" + updateURL + ", minMapVer=" + minMapVer + "]";
	}
	
}
