/*
 * Works out the app's distribution channel string once and persists it, along with a channel index
 * and an ad-channel index. getAppChannel tries sources in order: the "apptool_channel" preference,
 * the params.json map kept in shared external storage, the "UMENG_CHANNEL" preference, and finally
 * the manifest meta-data. For the meta-data, it picks one channel at random, evenly or by weight.
 * saveChannelToSP writes the result to preferences and to the shared map, and the map is flushed
 * to Downloads/<package>/params.json on the app thread pool. The static map and the in-progress
 * flag are shared by every read and write path.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 获取渠道号工具类 */
public class ChannelUtil {
	public static  final String TAG = "UserApp";

	/**
	 * Double-checked lazy creation; all callers share one instance, and so share its
	 * isSaveSDCardParamsIng flag.
	 */
	public static ChannelUtil instance() {
		if (instance == null) {
			synchronized (ChannelUtil.class) {
				if (instance == null) {
					instance = new ChannelUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * Set before a background save of params.json is queued and cleared when that save ends, so at
	 * most one write is in flight; requests made meanwhile are dropped, but the next write
	 * serializes the whole shared map, so later values are not lost.
	 */
	private boolean isSaveSDCardParamsIng = false;

	private static ChannelUtil instance = null;

	/**
	 * The first non-empty source wins. A value found in the meta-data is saved by saveChannelToSP,
	 * so later calls stop at the "UMENG_CHANNEL" preference or the shared file instead of drawing
	 * a new random channel.
	 */
	public String getAppChannel() {
		String appChannel = UserApp.getSharePrefParamValue(UserApp.curApp(), "apptool_channel", "");
		if (!TextUtils.isEmpty(appChannel))
			return appChannel;

		// 加载SD卡配置
		appChannel = getSDCardParamValue("UMENG_CHANNEL", "");
		if (!TextUtils.isEmpty(appChannel)) {
			return appChannel;
		}

		// 加载本地配置
		appChannel = UserApp.curApp().getSharePrefParamValue("UMENG_CHANNEL", "");
		if (!TextUtils.isEmpty(appChannel)) {
			// Copies a channel that only exists in preferences into the shared file, so that copy
			// can serve as a source too.
			saveSDCardParamValue("UMENG_CHANNEL", appChannel);
			return appChannel;
		}

		try {
			Object objChannel = UserApp.curApp().getPackageManager()
					.getApplicationInfo(UserApp.curApp().getPackageName(), PackageManager.GET_META_DATA).metaData.get("UMENG_CHANNEL");
			String totalChannelStr = TypeUtil.ObjectToString(objChannel);
			if (TextUtils.isEmpty(totalChannelStr)) {
				Log.e(TAG, "渠道(channel)为空");
				return "";
			}
			if (totalChannelStr.contains("|") && !totalChannelStr.contains(":")) {
				//支持多渠道，但没有比例 （"C12|C20"）
				Log.d(TAG, "多渠道。没有比例" + totalChannelStr);
				String[] allTotalChannelStrArr = totalChannelStr.split("\\|");

				// Only the channel at index 0 gets the extra coin flip below, which may rewrite it
				// with getChannelEndWith9; other indexes are saved unchanged with ad id -1.
				int channelIndex = CommonUtil.getRandom(0, allTotalChannelStrArr.length-1);
				String curChannel = allTotalChannelStrArr[channelIndex];
				if(channelIndex == 0){
					int adChannelIndex = CommonUtil.getRandom(0, 1);
					if(adChannelIndex == 0){
						return saveChannelToSP(curChannel, channelIndex, adChannelIndex);
					}
					String newChannel = getChannelEndWith9(curChannel);
					return saveChannelToSP(newChannel, channelIndex, adChannelIndex);
				}
				return saveChannelToSP(curChannel, channelIndex, -1);
			} else if (!totalChannelStr.contains("|") && !totalChannelStr.contains(":")) {
				//单渠道
				Log.d(TAG, "只有单一渠道："+totalChannelStr);
				// A single channel always counts as the first entry: its index is saved as -1, and
				// the coin flip decides whether getChannelEndWith9 is applied.
				int adChannelId = CommonUtil.getRandom(0, 1);
				if(adChannelId == 0){
					return saveChannelToSP(totalChannelStr, -1, adChannelId);
				}
				String newChannel = getChannelEndWith9(totalChannelStr);
				return saveChannelToSP(newChannel, -1, adChannelId);
			} else {
				//多渠道。也有比例 (C12:2|C20:3)
				Log.d(TAG, "多渠道。有比例："+totalChannelStr);
				// Only "name:weight" pairs made of ASCII letters and digits are collected; other
				// text between them, such as the '|' separators, is skipped.
				Pattern pattern = Pattern.compile("([a-zA-Z0-9]+):([0-9]+)");
				Matcher matcher = pattern.matcher(totalChannelStr);
				List<ChannelRandomBean> channelRandomList = new ArrayList<ChannelRandomBean>();
				int rateTotal = 0;
				int id=0;
				while (matcher.find()) {
					String group1 = matcher.group(1);
					int rateNum = Integer.parseInt(matcher.group(2));
					rateTotal+=rateNum;
					channelRandomList.add(new ChannelRandomBean(id, rateNum, group1));
					id++;
				}
				// Each entry gets the interval [sum of earlier weights, sum including itself] /
				// total. For "C12:2|C20:3" the total is 5, giving C12 [0,0.4] and C20 [0.4,1.0].
				// With r = 0.55 the pick is C20, id 1, saved with ad id -1. A value of r exactly
				// on a boundary goes to the earlier entry, because entries are checked in order.
				int rateSum=0;
				double r = Math.random();
				Log.d(TAG, "渠道随机数：" + r);
				for(int i=0;i<channelRandomList.size();i++){
					ChannelRandomBean bean = channelRandomList.get(i);
					bean.setRateBegin(rateSum*1.0/rateTotal);
					int rateNum = bean.getRateNum();
					rateSum+=rateNum;
					bean.setRateEnd(rateSum*1.0/rateTotal);
					// If no pair was parsed, the loop never runs. If every weight is 0, the bounds
					// are 0/0 = NaN and no comparison holds. Either way control falls through and
					// an empty string is returned without saving.
					if(r >= bean.getRateBegin() && r <= bean.getRateEnd()){
						Log.d(TAG, "渠道随机数匹配到的区间：" + bean.getRateBegin()+"到"+bean.getRateEnd());
						int theChannelId = bean.getId();
						Log.d(TAG, "渠道随机数匹配到的id：" + theChannelId);
						String theChannel = bean.getChannel();
						Log.d(TAG, "渠道随机数匹配到的渠道：" + theChannel);
						if(theChannelId == 0){
							int adChannelId = CommonUtil.getRandom(0, 1);
							if(adChannelId == 0){
								return saveChannelToSP(theChannel, theChannelId, adChannelId);
							}
							String newChannel = getChannelEndWith9(theChannel);
							return saveChannelToSP(newChannel, theChannelId, adChannelId);
						}
						return saveChannelToSP(theChannel, theChannelId, -1);
					}
				}
			}
		} catch (Exception e) {
			Log.d(TAG, "渠道读取异常："+e.getMessage());
			UserApp.showToastInThread(UserApp.curApp(), "渠道读取异常:"+e.getMessage(), true);
		}
		return "";
	}

	/**
	 * Has an effect only when BaseActivityHelper.isAdsABTest() is true. A channel of two or more
	 * letters or digits that ends in a digit has that digit replaced, so "C12" becomes "C19"; any
	 * other channel gets "9" appended, so "abc" becomes "abc9".
	 */
	private String getChannelEndWith9(String theChannel) {
		String newChannel = theChannel;
		if(BaseActivityHelper.isAdsABTest()){
			boolean matches = newChannel.matches("^[a-zA-Z0-9]+[0-9]$");
			if(matches){
				String channelExceptLast = newChannel.substring(0, newChannel.length()-1);
				newChannel = channelExceptLast+"9";
			}else{
				newChannel+="9";
			}
		}
		return newChannel;
	}

	/**
	 * Holds one parsed "name:weight" pair; id is its position in the parsed order, and
	 * rateBegin/rateEnd are filled in during the draw as fractions of the total weight.
	 */
	static class ChannelRandomBean{
		private int id;
		private int rateNum;
		private String channel;



		private double rateBegin;
		private double rateEnd;

		public ChannelRandomBean(int id, int rateNum) {
			this.id = id;
			this.rateNum = rateNum;
		}

		public String getChannel() {
			return channel;
		}

		public void setChannel(String channel) {
			this.channel = channel;
		}

		public ChannelRandomBean(int id, int rateNum, String _channel) {
			this.id = id;
			this.rateNum = rateNum;
			channel = _channel;
		}

		public double getRateBegin() {
			return rateBegin;
		}
		public void setRateBegin(double rateBegin) {
			this.rateBegin = rateBegin;
		}
		public double getRateEnd() {
			return rateEnd;
		}
		public void setRateEnd(double rateEnd) {
			this.rateEnd = rateEnd;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getRateNum() {
			return rateNum;
		}
		public void setRateNum(int rateNum) {
			this.rateNum = rateNum;
		}

	}




	// 读文件json文件内容
	private static Map sdCardParamMap = null;

	private boolean hasStoragePermission() {
		return false;
	}

	private String getSDCardParamValue(String key, String def) {
		Object value = getSDCardParamCacheMap().get(key);
		if (value != null && !TextUtils.isEmpty(value.toString())) {
			return value.toString();
		}
		return def;
	}

	/**
	 * Without permission, or when the file is missing, empty or unparsable to a map, the cache
	 * becomes an empty HashMap, so callers never get null. Once set, the map is not reloaded from
	 * disk.
	 */
	private Map getSDCardParamCacheMap() {
		if (sdCardParamMap == null) {
			if (hasStoragePermission()) {
				String jsonText = readSDCardParamFile(getSDCardParamPath(UserApp.curApp()), "params.json");
				sdCardParamMap = new Gson().fromJson(jsonText, java.util.Map.class);
			}

			if (sdCardParamMap == null) {
				sdCardParamMap = new HashMap();
			}
		}
		return sdCardParamMap;
	}

	/**
	 * Changes only the in-memory map; saveSDCardParams must run afterwards for the change to reach
	 * params.json.
	 */
	private void setSDCardParamCache(String key, String value) {
		if (hasStoragePermission()) {
			Map paramMap = getSDCardParamCacheMap();
			paramMap.put(key, value);
		}
	}

	/**
	 * Lines are joined with no separator. A missing or zero-length file gives "". If opening
	 * fails, sb stays null and String.valueOf returns "null", which Gson parses to null, so
	 * getSDCardParamCacheMap falls back to an empty map.
	 */
	private String readSDCardParamFile(String path, String fileName)
    {
        File file = new File(path, fileName);
        if (!file.exists())
            return "";
        	
        if (file.length() == 0)
            return "";
        	
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        StringBuilder sb = null;
        try
        {
            fis = new FileInputStream(file); // FileInputStream
            // 从文件系统中的某个文件中获取字节
            isr = new InputStreamReader(fis,"utf-8"); // InputStreamReader
            // 是字节流通向字符流的桥梁,
            br = new BufferedReader(isr); // 从字符输入流中读取文本,缓冲各个字符
            // ，从而提供字符、数组和行的高效读取
            String temp =null;
            sb = new StringBuilder();
            while ((temp = br.readLine())!=null) // 直到读不到内容为止
            {
                sb.append(temp); // 将读取的字符内容append到sb中
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Each reader wraps the one before it; all three are closed, outermost first.
            try
            {  
                if (br != null)
                    br.close();
                if (isr != null)
                    isr.close();
                if (fis != null)
                    fis.close();

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        
        return String.valueOf(sb);
    }

	/**
	 * Returns "" when external storage is neither mounted nor built in, or when resolving the
	 * Downloads folder throws. Callers then build a path relative to "".
	 */
	public String getSDCardParamPath(Context context) {
		String filePath = "";
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) || !Environment.isExternalStorageRemovable()) {
			try {
				File sdRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				filePath = sdRoot.getAbsolutePath() + "/" + context.getPackageName();
			} catch (Exception e) {
				UserApp.LogE("读取DIRECTORY_DOWNLOADS异常：" + e.getMessage());
			}
		}
		return filePath;
	}


	/**
	 * mkdir creates only the last folder, so the parent of path must already exist. The stream is
	 * opened without append, so existing content is replaced by the bytes.
	 */
	public static void writeBytes(byte[] bytes, String path, String fileName) throws IOException
	{
	
		File fPath = new File(path);
		if (!fPath.exists())
			fPath.mkdir();
			
	    File fn = new File(path, fileName);
	    if (!fn.exists())
	        fn.createNewFile();

	    BufferedOutputStream writer = null;
	    FileOutputStream fos = null;
	    try
	    {
	        fos = new FileOutputStream(fn);
	        writer = new BufferedOutputStream(fos);
	        writer.write(bytes);
	    }
	    finally
	    {
	        if (writer != null)
	            writer.close();
	        if (fos != null)
	            fos.close();
	    }
	}
	
	



	/**
	 * Encodes as UTF-8, matching readSDCardParamFile. Failures are logged and reported as false
	 * rather than thrown.
	 */
	public boolean writeJsonToFile(String path, String fileName, String jsonData) {
		try {
			writeBytes(jsonData.getBytes("utf-8"), path, fileName);
			return true;
		} catch (IOException e) {
			UserApp.LogE("写数据writeJsonToFile异常：" + e.getMessage());
		}
		return false;
	}

	private void saveSDCardParams() {
		if (hasStoragePermission()) {
			if (isSaveSDCardParamsIng) {
				return;
			}

			isSaveSDCardParamsIng = true;
			UserApp.curApp().getThreadPool().execute(new Runnable() {
				public void run() {
					// Runs on the thread pool, so it serializes the shared map as it is at that
					// moment, including keys set after the save was queued.
					String jsonText = new Gson().toJson(getSDCardParamCacheMap());
					boolean ret = writeJsonToFile(getSDCardParamPath(UserApp.curApp()), "params.json", jsonText);
					isSaveSDCardParamsIng = false;
					if (!ret) {
						UserApp.LogE("写SD没有成功");
					}
				}
			});
		}
	}

	private void saveSDCardParamValue(String key, String value) {
		if (hasStoragePermission()) {
			setSDCardParamCache(key, value);
			saveSDCardParams();
		}
	}

	
	/** 设置渠道号到缓存中 */
	public String saveChannelToSP(String channel, int channelId, int adChannelId) {
		// A channel containing "google" becomes "<channel>-<local>", using getChannelLocal(). This
		// suffixed form is what is stored and returned.
		String finalChannel = channel;
		if(channel.contains("google")){
			String channelLocal = UserApp.curApp().getChannelLocal();
			finalChannel = channel+"-"+channelLocal;
		}

		UserApp.curApp().setSharePrefParamValue("UMENG_CHANNEL", finalChannel);
		UserApp.curApp().setSharePrefParamIntValue("UMENG_CHANNEL_ID", channelId);
		UserApp.curApp().setSharePrefParamIntValue("UMENG_CHANNEL_AD_ID", adChannelId);

		Log.d(TAG, "渠道,channel="+finalChannel+", channel id = "+channelId+", 广告渠道 id = "+adChannelId);

		// 增加SD卡备份
		setSDCardParamCache("UMENG_CHANNEL", finalChannel);
		setSDCardParamCache("UMENG_CHANNEL_ID", channelId+"");
		setSDCardParamCache("UMENG_CHANNEL_AD_ID", adChannelId+"");
		saveSDCardParams();
		return finalChannel;
	}


	/**
	 * The shared file takes priority over the integer preference. A value read from preferences,
	 * even the default -1, is written back to the shared file. If anything throws, the same key is
	 * read again as a string preference, parsed with a default of -1, and saved.
	 */
	public int getAppChannelId(){
		int cid = -1;
		try{
			String theChannelId = getSDCardParamValue("UMENG_CHANNEL_ID", "");
			if(!theChannelId.isEmpty()){
				cid = TypeUtil.ObjectToIntDef(theChannelId, -1);
			}else{
				cid = UserApp.curApp().getSharePrefParamIntValue("UMENG_CHANNEL_ID", -1);
				saveSDCardParamValue("UMENG_CHANNEL_ID", cid+"");
			}
		}catch (Exception e){
			UserApp.LogE("获取渠道ID出错:"+e.getMessage());
			try {
				String sharePrefParamValue = UserApp.curApp().getSharePrefParamValue("UMENG_CHANNEL_ID", "-1");
				cid = TypeUtil.ObjectToIntDef(sharePrefParamValue, -1);
				saveSDCardParamValue("UMENG_CHANNEL_ID", cid + "");
			}catch (Exception ee){
				UserApp.LogE("获取渠道ID出错2:"+ee.getMessage());
			}
		}

		return cid;
	}
	/**
	 * Same lookup order and fallbacks as getAppChannelId, for the ad-channel key, but it returns
	 * -1 at once unless BaseActivityHelper.isInstallVersion is true.
	 */
	public int getAdChannelId(){
		boolean installVersion = BaseActivityHelper.isInstallVersion(UserApp.curApp());
		if (!installVersion){
			return -1;
		}

		int cid = -1;
		try{
			String theChannelId = getSDCardParamValue("UMENG_CHANNEL_AD_ID", "");
			if(!theChannelId.isEmpty()){
				cid = TypeUtil.ObjectToIntDef(theChannelId, -1);
			}else{
				cid = UserApp.curApp().getSharePrefParamIntValue("UMENG_CHANNEL_AD_ID", -1);
				saveSDCardParamValue("UMENG_CHANNEL_AD_ID", cid+"");
			}
		}catch (Exception e){
			UserApp.LogE("获取渠道ID出错:"+e.getMessage());
			try {
				String sharePrefParamValue = UserApp.curApp().getSharePrefParamValue("UMENG_CHANNEL_AD_ID", "-1");
				cid = TypeUtil.ObjectToIntDef(sharePrefParamValue, -1);
				saveSDCardParamValue("UMENG_CHANNEL_AD_ID", cid + "");
			}catch (Exception ee){
				UserApp.LogE("获取渠道ID出错2:"+ee.getMessage());
			}
		}

		return cid;
	}
}
