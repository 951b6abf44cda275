/*
 * Tests notch detection on the emulated device. With no vendor signal there is no notch. One
 * system property gives a notch as tall as the status bar, and one package manager feature gives
 * fixed sizes that need game padding. After the first check, tests build a fresh NotchInScreen
 * rather than call getInstance, because the shared instance keeps whatever it found first.
 */
package com.weltaria.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.weltaria.common.UserApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class NotchInScreenTest {
	private void assertSizes(NotchInScreen notch, int topWidth, int topHeight, int bottomWidth, int bottomHeight) {
		assertEquals(topWidth, notch.top_width);
		assertEquals(topHeight, notch.top_height);
		assertEquals(bottomWidth, notch.bottom_width);
		assertEquals(bottomHeight, notch.bottom_height);
	}

	@Test
	public void noVendorGivesNoNotch() {
		NotchInScreen notch = NotchInScreen.getInstance(UserApp.curApp());
		assertSame(notch, NotchInScreen.getInstance(UserApp.curApp()));
		notch = new NotchInScreen(UserApp.curApp());
		assertFalse(notch.hasNotchInScreen);
		assertFalse(notch.needSetGamePadding);
		assertSizes(notch, 0, 0, 0, 0);
	}

	@Test
	public void xiaomiNotchIsStatusBarHigh() {
		// The override has to come before construction, since the constructor is what reads the
		// sizes.
		ShadowSystemProperties.override("ro.miui.notch", "1");
		UserApp app = UserApp.curApp();
		int statusBar = app.getResources().getDimensionPixelSize(
				app.getResources().getIdentifier("status_bar_height", "dimen", "android"));
		// This guards the expected value: a zero status bar height would let the size check pass
		// even if no notch were found.
		assertTrue(statusBar > 0);
		NotchInScreen notch = new NotchInScreen(app);
		assertTrue(notch.hasNotchInScreen);
		assertFalse(notch.needSetGamePadding);
		assertSizes(notch, 0, statusBar, 0, 0);
	}

	@Test
	public void oppoNotchIsFixedAndNeedsPadding() {
		shadowOf(UserApp.curApp().getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
		NotchInScreen notch = new NotchInScreen(UserApp.curApp());
		assertTrue(notch.hasNotchInScreen);
		assertTrue(notch.needSetGamePadding);
		// With this feature, the top size is fixed at these numbers rather than taken from the
		// status bar, and there is no bottom cutout.
		assertSizes(notch, 324, 80, 0, 0);
	}
}
