/*
 * Checks AdsClassLoader's two registries. The manager map must hold exactly one entry, the object
 * DAUAdsManagerDBT.getInstance returns. The adapter map must group classes under six ad-type keys,
 * with the "app" list in a fixed order.
 */
package com.weltaria.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jh.adapters.DBTApiApp;
import com.jh.adapters.SigmobAdApp;
import com.jh.adapters.TTAdFSVideoAdapter;
import com.jh.manager.DAUAdsManagerDBT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdsClassLoaderTest {
	@Test
	public void managerMapHoldsDbtManager() {
		Map<String, ?> managers = AdsClassLoader.getManagerClass();
		assertEquals(1, managers.size());
		// This is an identity check: the map must hold the very object getInstance returns, not an
		// equal copy.
		assertSame(DAUAdsManagerDBT.getInstance(), managers.get("DAUAdsManagerDBT"));
	}

	@Test
	public void adaptersAreGroupedByType() {
		Map<String, List<Class<?>>> adapters = AdsClassLoader.getAdapterClass();
		assertEquals(new HashSet<>(Arrays.asList("app", "banner", "inters", "splash", "video", "native")), adapters.keySet());
		// List equality also compares order, so DBTApiApp must come before SigmobAdApp.
		assertEquals(Arrays.asList(DBTApiApp.class, SigmobAdApp.class), adapters.get("app"));
		assertTrue(adapters.get("inters").contains(TTAdFSVideoAdapter.class));
	}
}
