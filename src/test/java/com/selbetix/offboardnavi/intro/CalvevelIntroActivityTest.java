package com.selbetix.offboardnavi.intro;

import com.scottyab.rootbeer.RootBeer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalvevelIntroActivityTest {
	@Test
	public void probe() {
		RootBeer r = new RootBeer(RuntimeEnvironment.getApplication());
		r.setLogging(true);
		System.out.println("PROBE testkeys=" + r.detectTestKeys() + " mgmt=" + r.detectRootManagementApps() + " dang=" + r.detectPotentiallyDangerousApps()
			+ " su=" + r.checkForSuBinary() + " magisk=" + r.checkForMagiskBinary() + " props=" + r.checkForDangerousProps() + " rw=" + r.checkForRWPaths()
			+ " suExists=" + r.checkSuExists() + " native=" + r.checkForRootNative() + " tags=" + android.os.Build.TAGS);
	}
}
