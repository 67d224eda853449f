/*
 * Fills the public device fields for one device. initFromContext sets fixed placeholder phone,
 * nation and network values, stores the given device id, and reads the SDK string and model from
 * Build. It then takes the version from the package manager when possible, and it always returns
 * true.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * 단말 정보
 * 
 */
public class DeviceInfo {
	public String DeviceId;
	public String PhoneNum;
	public String NationCode;
	public int NetworkType;
	public String OSVersion;
	public String DeviceModel;
	public int OSType;
	public String AppVersion;
	public int AppVersionCode;

	public boolean initFromContext(Context ctx, String deviceId) {
		// [1] Phone Info
		this.PhoneNum = "00000000000";
		this.DeviceId = deviceId;
		this.NationCode = "082";
		this.NetworkType = 14;
		// [1-2] OS Info
		this.OSVersion = Build.VERSION.SDK;
		// Keeps at most 8 characters, so "33" stays "33".
		this.OSVersion = this.OSVersion.substring(0, Math.min(this.OSVersion.length(), 8));

		// [1-3] 단말모델 정보
        this.DeviceModel = Build.MODEL;

		// [1-4] APP 버전 정보
		this.AppVersion = "1.0";
		this.AppVersionCode = 0;

		// If the package lookup throws, the defaults "1.0" and 0 set above remain and the stack
		// trace is printed.
		try {
			PackageInfo pckg = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			// Only package names with this fixed prefix report their real versionName. Any other
			// package reports "2.0.0", but versionCode is always taken from the package.
			if (ctx.getPackageName().startsWith("com.selbetix.calvevel")) {
				this.AppVersion = pckg.versionName;
			} else {
				this.AppVersion = "2.0.0";
			}
			this.AppVersionCode = pckg.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
		
	}
}
