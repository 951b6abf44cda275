/*
 * Detects at first use whether the device screen has a notch and records its size in pixels as top
 * width/height and bottom width/height. Vendor checks run in a fixed order (Huawei, OPPO, Vivo,
 * Xiaomi), and the first that reports a notch supplies the size array in the order {topW, topH,
 * bottomW, bottomH}. Huawei and Vivo are probed by reflection on vendor classes, OPPO through a
 * system feature flag, and Xiaomi through a system property. Only the OPPO branch sets
 * needSetGamePadding to true.
 */
package com.weltaria.common.utils;

import android.content.Context;

import com.weltaria.common.UserApp;
import com.weltaria.common.UserSystemProperties;

import java.lang.reflect.Method;

public class NotchInScreen {
	private static NotchInScreen instance;
	
	/**
	 * The method is synchronized, so only the first call creates the instance, and that call's
	 * Context is the one probed; contexts passed later are ignored.
	 */
	public static synchronized NotchInScreen getInstance(Context context) {
		if (instance == null) {
			synchronized (NotchInScreen.class) {
				if (instance == null) {
					instance = new NotchInScreen(context);
				}
			}
		}
		return instance;
	}

	public final static String TAG = "NotchInScreen";
	public int top_height = 0;
	public int top_width = 0;
	public int bottom_height = 0;
	public int bottom_width = 0;

	public boolean hasNotchInScreen = false;

	public boolean needSetGamePadding = false;

	public NotchInScreen(Context context){
		int[] notchSize = {0, 0, 0, 0};

		// 华为手机
		if (hasNotchInScreenHuawei(context)) {
			hasNotchInScreen = true;
			needSetGamePadding = false;
			notchSize = getNotchSizeHuawei(context);
		}
		// OPPO
		else if (hasNotchInScreenOppo(context)) {
			hasNotchInScreen = true;
			needSetGamePadding = true;
			notchSize = getNotchSizeOppo(context);
		}
		// VIVO
		else if (hasNotchInScreenVivo(context)) {
			hasNotchInScreen = true;
			needSetGamePadding = false;
			notchSize = getNotchSizeVivo(context);
		}
		// 小米
		else if (hasNotchInScreenXiaomi(context)) {
			hasNotchInScreen = true;
			needSetGamePadding = false;
			notchSize = getNotchSizeXiaomi(context);
		}

		// With no vendor match, all four sizes stay 0.
		if(hasNotchInScreen) {
			top_width = notchSize[0];
			top_height = notchSize[1];

			bottom_width = notchSize[2];
			bottom_height = notchSize[3];
		}

		UserApp.LogD(String.format("needSetGamePadding = %b, hasNotchInScreen=%b, {%d, %d, %d, %d}", needSetGamePadding,
				hasNotchInScreen, top_width, top_height, bottom_width, bottom_height));
	}

	public enum ScreenType {
		/**
		 * 刘海屏
		 */
		LIUHAI,

		/**
		 * 打孔屏
		 */
		LOUKONG
	}

	/**
	 * 屏幕上方“刘海”
	 */
	public static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;

	/** 屏幕圆角 */
	public static final int ROUNDED_IN_SCREEN_VOIO = 0x00000008;

	/**
	 * 判断是否有刘海
	 */
	public static boolean hasNotchInScreenHuawei(Context context) {
		boolean ret = false;
		try {
			ClassLoader cl = context.getClassLoader();
			// Loaded through the caller's class loader; on devices without this class the
			// exception is caught and the result stays false. The class object passed to invoke is
			// only the receiver of a static call.
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			ret = TypeUtil.ObjectToBooleanDef(get.invoke(HwNotchSizeUtil), false);
		} catch (Exception e) {
			UserApp.LogD(TAG, "huawei hasNotchInScreen Exception");
		} catch (Throwable e) {}

		UserApp.LogD(TAG, "huawei hasNotchInScreen:"+ret);
		return ret;
	}
	/**
	 * 获取刘海尺寸：width、height
	 * int[0]值为刘海宽度 int[1]值为刘海高度
	 */
	public static int[] getNotchSizeHuawei(Context context) {
		// Only width and height are copied from the vendor result; the bottom entries stay 0.
		int[] ret = new int[]{0, 0, 0, 0};
		try {
			ClassLoader cl = context.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("getNotchSize");
			int[] size = (int[]) get.invoke(HwNotchSizeUtil);
			ret[0] = size[0];
			ret[1] = size[1];
		} catch (Exception e) {
			UserApp.LogD(TAG, "huawei getNotchSize Exception");
		} catch (Throwable e) {

		}
		return ret;
	}

	/**
	 * OPPO
	 */
	private static final String FEATURE_OPPO = "com.oppo.feature.screen.heteromorphism";
	public static boolean hasNotchInScreenOppo(Context context) {
		return context.getPackageManager().hasSystemFeature(FEATURE_OPPO);
	}
	/**
	 * Returns a fixed top size that does not depend on the device; the bottom entries are 0.
	 */
	public static int[] getNotchSizeOppo(Context context) {
		int[] ret = new int[]{0, 0, 0, 0};
		ret[0] = 324;
		ret[1] = 80;
		return ret;
	}



	/**
	 * VIVO
	 */
	public static boolean hasNotchInScreenVivo(Context context) {
		boolean ret = false;
		try {
			ClassLoader cl = context.getClassLoader();
			Class FtFeature = cl.loadClass("android.util.FtFeature");
			Method get = FtFeature.getMethod("isFeatureSupport",int.class);
			// The reflected result is turned into text and parsed, so any result other than text
			// equal to "true", ignoring case, counts as no notch.
			ret = Boolean.parseBoolean(TypeUtil.ObjectToString(get.invoke(FtFeature, NOTCH_IN_SCREEN_VOIO)));
		} catch (Exception e) {
			UserApp.LogD(TAG, "vivo hasNotchInScreen Exception");
		} catch (Throwable e) {

		}

		UserApp.LogD(TAG, "vivo hasNotchInScreen:"+ret);
		return ret;
	}
	/**
	 * VIVO 获取刘海尺寸：width、height
	 * int[0]值为刘海宽度 int[1]值为刘海高度
	 */
	public static int[] getNotchSizeVivo(Context context) {
		// Top and bottom both get the full screen width and a height of 50 dp converted to pixels.
		int notchSizeVivo = CommonUtil.dip2px(context, 50);
		int[] notchSize = new int[2];
		notchSize[0] = CommonUtil.getScreenWidth(context);
		notchSize[1] = notchSizeVivo;

		return new int[]{notchSize[0], notchSize[1], notchSize[0], notchSize[1]};
	}


	/**
	 * 小米 
	 */
	public static boolean hasNotchInScreenXiaomi(Context context) {
		// A notch is reported only when the property is exactly 1; a missing property gives the
		// default 0.
		return UserSystemProperties.getInt("ro.miui.notch", 0) == 1;
	}

	/**
	 * 获取刘海高度（状态栏高度）
	 * int[1]值为刘海高度
	 */
	public static int[] getNotchSizeXiaomi(Context context) {
		// 获取状态栏高度
		int resourceId = context.getResources().getIdentifier("status_bar_height","dimen", "android");
		int statusBarHeight = 0;
		if (resourceId > 0) {
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		}
		return new int[]{0, statusBarHeight, 0, 0};
	}



}
