/*
 * Builds two lookup tables for the ad layer: one maps a manager name to its manager instance, and
 * one maps an ad format key to the adapter classes registered for that format. Both methods build
 * new maps on every call and keep no state between calls, so each caller owns what it gets back.
 * The adapter table holds classes rather than objects, so choosing and creating adapters is left
 * to whoever reads the table.
 */
package com.weltaria.ad;

import com.jh.adapters.AdtaloBannerAdapter;
import com.jh.adapters.AdtaloIntertitialAdapter;
import com.jh.adapters.AdtaloNativeAdapter;
import com.jh.adapters.AdtaloSplashAdapter;
import com.jh.adapters.AdtaloVideoAdapter;
import com.jh.adapters.AdviewBannerAdapter;
import com.jh.adapters.AdviewInterstitialAdapter;
import com.jh.adapters.AdviewSplashAdapter;
import com.jh.adapters.AdviewVideoAdapter;
import com.jh.adapters.BaiduBannerAdapter;
import com.jh.adapters.BaiduInterstitialAdapter;
import com.jh.adapters.BaiduNativeAdapter;
import com.jh.adapters.BaiduSplashAdapter;
import com.jh.adapters.BaiduVideoAdapter;
import com.jh.adapters.DBTApiApp;
import com.jh.adapters.DBTApiBannerAdapter;
import com.jh.adapters.DBTApiInterstitialAdapter;
import com.jh.adapters.DBTApiNativeAdapter;
import com.jh.adapters.DBTApiSplashAdapter;
import com.jh.adapters.DBTApiVideoAdapter;
import com.jh.adapters.DBTApiVideoIntersAdapter;
import com.jh.adapters.GDTBanner2Adapter;
import com.jh.adapters.GDTBannerAdapter;
import com.jh.adapters.GDTExpressAdapter;
import com.jh.adapters.GDTExpressInterstitialAdapter;
import com.jh.adapters.GDTExpressSplashAdapter;
import com.jh.adapters.GDTInters2Adapter;
import com.jh.adapters.GDTInterstitialAdapter;
import com.jh.adapters.GDTNative2Adapter;
import com.jh.adapters.GDTNative2BannerAdapter;
import com.jh.adapters.GDTNative2IntersAdapter;
import com.jh.adapters.GDTNative2SplashAdapter;
import com.jh.adapters.GDTNativeAdapter;
import com.jh.adapters.GDTNativeBannerAdapter;
import com.jh.adapters.GDTNativeIntersAdapter;
import com.jh.adapters.GDTNativeSplashAdapter;
import com.jh.adapters.GDTSplashAdapter;
import com.jh.adapters.GDTVideoAdapter;
import com.jh.adapters.MintegralVideoAdapter;
import com.jh.adapters.MintegralVideoInterstitialAdapter;
import com.jh.adapters.SigmobAdApp;
import com.jh.adapters.SigmobVideoAdapter;
import com.jh.adapters.SigmobVideoInterstitialAdapter;
import com.jh.adapters.TTAdBannerAdapter;
import com.jh.adapters.TTAdExpressBannerAdapter;
import com.jh.adapters.TTAdExpressInterstitialAdapter;
import com.jh.adapters.TTAdFSVideoAdapter;
import com.jh.adapters.TTAdInterstitialAdapter;
import com.jh.adapters.TTAdNativeAdapter;
import com.jh.adapters.TTAdNativeBannerAdapter;
import com.jh.adapters.TTAdNativeInterstitialAdapter;
import com.jh.adapters.TTAdSplashAdapter;
import com.jh.adapters.TTAdVideoAdapter;
import com.jh.adapters.UniplayBannerAdapter;
import com.jh.adapters.UniplayInterstitialAdapter;
import com.jh.adapters.UniplayVideoAdapter;
import com.jh.manager.DAUAdsManagerBase;
import com.jh.manager.DAUAdsManagerDBT;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static factory methods; it has no fields, and nothing needs to be called first.
 */
public class AdsClassLoader {

    /**
     * Returns a map with at most one entry, keyed "DAUAdsManagerDBT". If the constructor or
     * getInstance throws an Exception, the map comes back empty rather than the exception reaching
     * the caller.
     */
    public static HashMap<String, DAUAdsManagerBase> getManagerClass() {
        HashMap<String, DAUAdsManagerBase> mManagerMap = new HashMap<>();
        try {
            // The object built here is not kept; the constructor runs before getInstance is read,
            // and this order is kept as it is.
            new DAUAdsManagerDBT();
            // The value stored is whatever getInstance returns, not the object built on the line
            // above.
            mManagerMap.put("DAUAdsManagerDBT", DAUAdsManagerDBT.getInstance());
        } catch (Exception e) {

        }
        // Logs through LogDByDebug, which goes by its name, only for debug output.
        DAULogger.LogDByDebug("DAUAdsManagerLoader  mManagerMap : " + mManagerMap);
        return mManagerMap;
    }

    /**
     * Returns six lists under the keys "app", "banner", "inters", "splash", "video" and "native".
     * Each list keeps the order in which classes are added below, so within a format a class added
     * earlier sits at a lower index.
     */
    public static HashMap<String, List<Class <?> >> getAdapterClass() {
        HashMap<String, List<Class<?>>> mAdapterMap = new HashMap<>();
        // Goes under the key "app" and holds classes that are not per-format adapters, such as
        // DBTApiApp.
        List<Class<?>> mAdapterService = new ArrayList<>();
        List<Class<?>> mAdapterBanner = new ArrayList<>();
        List<Class<?>> mAdapterInters = new ArrayList<>();
        List<Class<?>> mAdapterSplash = new ArrayList<>();
        List<Class<?>> mAdapterVideo = new ArrayList<>();
        List<Class<?>> mAdapterNative = new ArrayList<>();

        try { //可直接在下面添加
            //ADVIEW
            mAdapterBanner.add(AdviewBannerAdapter.class);
            // Each block below adds one SDK group's classes to each format it supports, so a group
            // can appear in some lists and not others.
            mAdapterInters.add(AdviewInterstitialAdapter.class);
            mAdapterSplash.add(AdviewSplashAdapter.class);
            mAdapterVideo.add(AdviewVideoAdapter.class);
            //GDT
            mAdapterBanner.add(GDTBannerAdapter.class);
            // Banner ends up with 12 classes: 1, 4, 3, 1, 1, 1 and 1 from the groups in the order
            // they are added.
            mAdapterBanner.add(GDTNativeBannerAdapter.class);
            mAdapterBanner.add(GDTNative2BannerAdapter.class);
            mAdapterBanner.add(GDTBanner2Adapter.class);

            /** Interstitial **/
            mAdapterInters.add(GDTInterstitialAdapter.class);
            // Interstitial ends up with 17 classes, the largest list.
            mAdapterInters.add(GDTNativeIntersAdapter.class);
            mAdapterInters.add(GDTNative2IntersAdapter.class);
            mAdapterInters.add(GDTExpressInterstitialAdapter.class);
            mAdapterInters.add(GDTInters2Adapter.class);

            /** Splash **/
            mAdapterSplash.add(GDTSplashAdapter.class);
            // Splash ends up with 9 classes; no splash class is added for the last two groups.
            mAdapterSplash.add(GDTNativeSplashAdapter.class);
            mAdapterSplash.add(GDTNative2SplashAdapter.class);
            mAdapterSplash.add(GDTExpressSplashAdapter.class);

            /** Video **/
            mAdapterVideo.add(GDTVideoAdapter.class);

            /** Native **/
            mAdapterNative.add(GDTNativeAdapter.class);
            // Native ends up with 7 classes; the first group adds no native class.
            mAdapterNative.add(GDTNative2Adapter.class);
            mAdapterNative.add(GDTExpressAdapter.class);


            //TT
            mAdapterBanner.add(TTAdBannerAdapter.class);
            mAdapterBanner.add(TTAdNativeBannerAdapter.class);
            mAdapterBanner.add(TTAdExpressBannerAdapter.class);

            /** Interstitial **/
            mAdapterInters.add(TTAdInterstitialAdapter.class);
            mAdapterInters.add(TTAdNativeInterstitialAdapter.class);
            // This video adapter is filed under the interstitial key, not the video key, so
            // lookups by "inters" return it.
            mAdapterInters.add(TTAdFSVideoAdapter.class);
            mAdapterInters.add(TTAdExpressInterstitialAdapter.class);

            /** Splash **/
            mAdapterSplash.add(TTAdSplashAdapter.class);

            /** Video **/
            mAdapterVideo.add(TTAdVideoAdapter.class);
            /** Native **/
            mAdapterNative.add(TTAdNativeAdapter.class);

            //Baidu
            mAdapterBanner.add(BaiduBannerAdapter.class);
            // This group adds one class to each of the five formats.
            mAdapterInters.add(BaiduInterstitialAdapter.class);
            mAdapterSplash.add(BaiduSplashAdapter.class);
            mAdapterVideo.add(BaiduVideoAdapter.class);
            mAdapterNative.add(BaiduNativeAdapter.class);

            //MINTEGRAL
            mAdapterInters.add(MintegralVideoInterstitialAdapter.class);
            // This group adds only an interstitial and a video class.
            mAdapterVideo.add(MintegralVideoAdapter.class);

            //Adtalo
            mAdapterBanner.add(AdtaloBannerAdapter.class);
            mAdapterInters.add(AdtaloIntertitialAdapter.class);
            mAdapterSplash.add(AdtaloSplashAdapter.class);
            mAdapterVideo.add(AdtaloVideoAdapter.class);
            mAdapterNative.add(AdtaloNativeAdapter.class);

            // Filed under "app" beside the format adapters of the same group that follow.
            mAdapterService.add(DBTApiApp.class);
            //Dbtapi
            mAdapterBanner.add(DBTApiBannerAdapter.class);
            mAdapterInters.add(DBTApiInterstitialAdapter.class);
            // A second interstitial class for this group, again a video-style adapter filed under
            // "inters".
            mAdapterInters.add(DBTApiVideoIntersAdapter.class);
            mAdapterSplash.add(DBTApiSplashAdapter.class);
            mAdapterVideo.add(DBTApiVideoAdapter.class);
            mAdapterNative.add(DBTApiNativeAdapter.class);

            //Uniplay
            mAdapterBanner.add(UniplayBannerAdapter.class);
            mAdapterInters.add(UniplayInterstitialAdapter.class);
            mAdapterVideo.add(UniplayVideoAdapter.class);

            //Sigmob
            mAdapterService.add(SigmobAdApp.class);
            // Adds a second "app" entry, so that list ends with 2 classes.
            mAdapterVideo.add(SigmobVideoAdapter.class);
            mAdapterInters.add(SigmobVideoInterstitialAdapter.class);




        } catch (Exception e) {

        }

        // These puts sit outside the try, so all six keys are always present; if an add above had
        // thrown, its list would keep only the classes added before it.
        mAdapterMap.put("app", mAdapterService);
        mAdapterMap.put("banner", mAdapterBanner);
        mAdapterMap.put("inters", mAdapterInters);
        mAdapterMap.put("splash", mAdapterSplash);
        mAdapterMap.put("video", mAdapterVideo);
        mAdapterMap.put("native", mAdapterNative);
        // Logs the whole table on debug builds only, which prints each list's class names.
        DAULogger.LogDByDebug("DAUAdsManagerLoader  mAdapterMap : " + mAdapterMap);
        return mAdapterMap;
    }
}
