/*
 * Reads two facts from the package manager: whether the manifest meta-data turns ADS_AB_TEST on,
 * and whether the app has been updated since its first install. Both methods log any failure and
 * return false.
 */
package com.weltaria.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class BaseActivityHelper {
	/** The ads A/B test is on when the manifest's ADS_AB_TEST meta-data is true. */
	public static boolean isAdsABTest() {
		// Any exception here ends in the catch and gives false. That includes a
		// NullPointerException when the manifest declares no meta-data and metaData is null.
		try {
			return UserApp.curApp().getPackageManager()
					.getApplicationInfo(UserApp.curApp().getPackageName(), PackageManager.GET_META_DATA).metaData
					.getBoolean("ADS_AB_TEST", false);
		} catch (Exception e) {
			UserApp.LogE("ADS_AB_TEST读取异常：" + e.getMessage());
		}
		return false;
	}

	/** True while the running version is the one first installed, not an update. */
	public static boolean isInstallVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.firstInstallTime == info.lastUpdateTime;
		} catch (PackageManager.NameNotFoundException e) {
			UserApp.LogE("isInstallVersion异常：" + e.getMessage());
		}
		return false;
	}
}
