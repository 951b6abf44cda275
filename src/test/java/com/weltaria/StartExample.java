/*
 * Runs one Robolectric test that prints, without asserting, the channel values, notch sizes and ad
 * class maps as the emulated device yields them. getAppChannel runs first because the channel id
 * and ad id printed next are read from the preferences it saves.
 */
package com.weltaria;

import com.weltaria.ad.AdsClassLoader;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.NotchInScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/**
 * The start: Robolectric, the Android host here, creates UserApp from src/main/AndroidManifest.xml,
 * then each job is called once, as the app and the ad SDK would. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() {
		// curApp() is already set here because Robolectric runs the application's onCreate before
		// each test.
		UserApp app = UserApp.curApp();
		ChannelUtil channelUtil = ChannelUtil.instance();
		System.out.println("channel: " + channelUtil.getAppChannel());
		System.out.println("channel id: " + channelUtil.getAppChannelId());
		System.out.println("ad channel id: " + channelUtil.getAdChannelId());
		System.out.println("params path: " + channelUtil.getSDCardParamPath(app));
		NotchInScreen notch = NotchInScreen.getInstance(app);
		System.out.println("notch: hasNotchInScreen=" + notch.hasNotchInScreen + ", needSetGamePadding="
				+ notch.needSetGamePadding + ", top " + notch.top_width + "x" + notch.top_height
				+ ", bottom " + notch.bottom_width + "x" + notch.bottom_height);
		System.out.println("managers: " + AdsClassLoader.getManagerClass());
		for (Map.Entry<String, List<Class<?>>> entry : AdsClassLoader.getAdapterClass().entrySet()) {
			System.out.println("adapters " + entry.getKey() + ": " + entry.getValue());
		}
	}
}
