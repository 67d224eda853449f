package com.selbetix.mai;

/**
 * What a MAI client presents when it authenticates (CalvevelAppInterface.authenticate copies it
 * into the 9000 auth event). AuthKey is the key issued to the client; the navigation app checks it
 * with its server (CalvevelPrivateController.getApplAuthChk01), or, when it is empty, asks the
 * server which permissions the client's package has (getMAIAuthPermission). This class holds the
 * values only; it is not the app's own licence check (com.selbetix.obn.AuthInfo).
 */
public class AuthInfo {
	public String AuthKey;
	public String ServiceLaunchAction;
	public String DeviceModelName;
	public String DeviceSerial;
	public String DeviceUserKey;

	public AuthInfo() {
	}

	public AuthInfo(String authKey, String serviceLaunchAction, String deviceModelName,
			String deviceSerial, String deviceUserKey) {
		AuthKey = authKey;
		ServiceLaunchAction = serviceLaunchAction;
		DeviceModelName = deviceModelName;
		DeviceSerial = deviceSerial;
		DeviceUserKey = deviceUserKey;
	}
}
