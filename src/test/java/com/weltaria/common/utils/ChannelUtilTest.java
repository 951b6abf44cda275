/*
 * Tests how ChannelUtil picks, saves and reads back the app channel, by editing the emulated
 * package's meta-data and UserApp's preferences between calls. Robolectric rebuilds the
 * application and its preferences for each test, so each test starts from the manifest's
 * meta-data. The int helpers default to -9 so that an unset key can be told apart from the stored
 * values -1, 0 and 1.
 */
package com.weltaria.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;

import com.weltaria.common.UserApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ChannelUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private UserApp app;
	private ChannelUtil channelUtil;

	@Before
	public void setUp() {
		app = UserApp.curApp();
		channelUtil = ChannelUtil.instance();
	}

	private PackageInfo packageInfo() {
		// This returns the shadow's own PackageInfo. Edits to its metaData or lastUpdateTime are
		// therefore seen by later package manager calls in the code under test.
		return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
	}

	private Bundle metaData() {
		return packageInfo().applicationInfo.metaData;
	}

	/** The channel that the UMENG_CHANNEL meta-data yields, with no channel saved before. */
	private String channelFrom(String umengChannel) {
		// Clearing the saved channel to empty makes getAppChannel read the meta-data and pick
		// again, instead of returning the earlier pick.
		app.setSharePrefParamValue("UMENG_CHANNEL", "");
		metaData().putString("UMENG_CHANNEL", umengChannel);
		return channelUtil.getAppChannel();
	}

	private int id() {
		return app.getSharePrefParamIntValue("UMENG_CHANNEL_ID", -9);
	}

	private int adId() {
		return app.getSharePrefParamIntValue("UMENG_CHANNEL_AD_ID", -9);
	}

	/** C20, the second entry, keeps its name and has no ad id; C12, the first, gets the ad split. */
	private void assertPickOfC12OrC20(String channel) {
		if (id() == 1) {
			assertEquals("C20", channel);
			assertEquals(-1, adId());
		} else {
			assertEquals(0, id());
			assertEquals(adId() == 1 ? "C19" : "C12", channel);
		}
	}

	@Test
	public void manifestChannelIsPickedSavedAndKept() {
		String channel = channelUtil.getAppChannel();
		assertPickOfC12OrC20(channel);
		// The pick is saved under UMENG_CHANNEL. The second call returns that saved value without
		// picking again, so both calls agree.
		assertEquals(channel, app.getSharePrefParamValue("UMENG_CHANNEL", ""));
		assertEquals(channel, channelUtil.getAppChannel());
	}

	@Test
	public void singleChannelGetsAdSplit() {
		// Twenty rounds make it likely that both outcomes of the random split run. The assertions
		// hold for either outcome.
		for (int i = 0; i < 20; i++) {
			String channel = channelFrom("C12");
			// A single unweighted entry stores channel id -1, while the ad id becomes 0 or 1.
			assertEquals(-1, id());
			assertTrue(adId() == 0 || adId() == 1);
			assertEquals(adId() == 1 ? "C19" : "C12", channel);
		}
	}

	@Test
	public void unweightedChannelsStorePickedIndex() {
		for (int i = 0; i < 20; i++) {
			assertPickOfC12OrC20(channelFrom("C12|C20"));
		}
	}

	@Test
	public void weightedChannelsFollowWeights() {
		// Weight 0 gives C12 no chance, so C20 at index 1 is always picked. Like the second
		// unweighted entry, it gets ad id -1.
		assertEquals("C20", channelFrom("C12:0|C20:5"));
		assertEquals(1, id());
		assertEquals(-1, adId());

		// A single weighted entry stores id 0, unlike the single unweighted entry, which stores
		// -1. It still gets the ad split, so C20 may become C29.
		String single = channelFrom("C20:5");
		assertEquals(0, id());
		assertEquals(adId() == 1 ? "C29" : "C20", single);
	}

	@Test
	public void abTestSuffixesNine() throws Exception {
		// The method is private, so it is reached by reflection. With the manifest's ADS_AB_TEST
		// on, C12 gives C19 and abc gives abc9.
		Method endWith9 = ChannelUtil.class.getDeclaredMethod("getChannelEndWith9", String.class);
		endWith9.setAccessible(true);
		assertEquals("C19", endWith9.invoke(channelUtil, "C12"));
		assertEquals("abc9", endWith9.invoke(channelUtil, "abc"));

		// With the flag off, names pass through unchanged, so none of the ten single-channel picks
		// can become C19.
		metaData().putBoolean("ADS_AB_TEST", false);
		assertEquals("C12", endWith9.invoke(channelUtil, "C12"));
		for (int i = 0; i < 10; i++) {
			assertEquals("C12", channelFrom("C12"));
		}
	}

	@Test
	public void preferencesWinOverMetaData() {
		// apptool_channel is checked before UMENG_CHANNEL. While it is set, T7 wins; once it is
		// cleared to empty, the saved S3 is returned and meta-data is not read.
		app.setSharePrefParamValue("apptool_channel", "T7");
		assertEquals("T7", channelUtil.getAppChannel());

		app.setSharePrefParamValue("apptool_channel", "");
		app.setSharePrefParamValue("UMENG_CHANNEL", "S3");
		assertEquals("S3", channelUtil.getAppChannel());
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void googleChannelGetsCountry() {
		metaData().putBoolean("ADS_AB_TEST", false);
		assertEquals("google-DE", channelFrom("google"));
		assertEquals("google-DE", app.getSharePrefParamValue("UMENG_CHANNEL", ""));
	}

	@Test
	public void emptyOrMissingChannelSavesNothing() {
		// An empty UMENG_CHANNEL and a missing one both give an empty channel. Nothing is saved in
		// either case, which the defaults "none" and -9 reveal.
		metaData().putString("UMENG_CHANNEL", "");
		assertEquals("", channelUtil.getAppChannel());
		metaData().remove("UMENG_CHANNEL");
		assertEquals("", channelUtil.getAppChannel());
		assertEquals("none", app.getSharePrefParamValue("UMENG_CHANNEL", "none"));
		assertEquals(-9, id());
	}

	@Test
	public void storedIdsReadBack() {
		// The arguments are the channel, its id and the ad id; the two getters read back the last
		// two.
		channelUtil.saveChannelToSP("C12", 2, 1);
		assertEquals(2, channelUtil.getAppChannelId());
		assertEquals(1, channelUtil.getAdChannelId());
	}

	@Test
	public void adIdIsMinusOneAfterUpdate() {
		channelUtil.saveChannelToSP("C12", 0, 1);
		// Moving lastUpdateTime past firstInstallTime makes the app look updated. The ad id then
		// reads -1 although 1 is stored, while the channel id is unaffected.
		packageInfo().lastUpdateTime = packageInfo().firstInstallTime + 1000;
		assertEquals(-1, channelUtil.getAdChannelId());
		assertEquals(0, channelUtil.getAppChannelId());
	}

	@Test
	public void paramsFileIsWrittenUnderParamPath() throws Exception {
		String path = channelUtil.getSDCardParamPath(app);
		assertTrue(path, path.endsWith(Environment.DIRECTORY_DOWNLOADS + "/com.weltaria"));

		String dir = tmp.getRoot() + "/com.weltaria";
		// The call creates one missing folder under the existing root and writes the text, which
		// reads back as UTF-8. With two missing levels, a/b, it returns false.
		assertTrue(channelUtil.writeJsonToFile(dir, "params.json", "{\"UMENG_CHANNEL\":\"C12\"}"));
		assertEquals("{\"UMENG_CHANNEL\":\"C12\"}", new String(Files.readAllBytes(new File(dir, "params.json").toPath()), "utf-8"));
		assertFalse(channelUtil.writeJsonToFile(tmp.getRoot() + "/a/b", "params.json", "{}"));
	}
}
