/*
 * Loads a properties asset and app metadata into static fields, then builds a service base URL and
 * a log URL from the mode and area it read. init must run before anything reads these fields,
 * since it fills configProps, uniqueKey, coreId, gameId, model, mode, area, url and logurl. Mode
 * comes from the app metadata, while area, ids and an optional url override come from the
 * properties file. debug is only ever raised here, in the debug branch.
 */
package com.galtalix.platform.core.utils;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

public class CommonData {

	public static final  String KEY_AREA = "area";

	public static final  String KEY_MODE = "MODE";

	public static final  String KEY_GAME_ID = "gameId";

	public static final String KEY_CORE_ID = "coreId";

	public static final String KEY_PAY_CONNECTION = "PAY_CONNECTION";
	
	public static final String KEY_ACCOUNT_CONNECTION = "ACCOUNT_CONNECTION";

	public static final String KEY_STATISTICS_CONNECTION = "STATISTICS_CONNECTION";
	
	/** 4i配置文件名 */
	public static final String CONFIG_FILES = "4iconfig.properties";
	
	/**
	 * Null until init loads it from the asset named by CONFIG_FILES.
	 */
	public static Properties configProps;

	public static final String HOST  ="203.0.113.20";
	public static final String HOST_DEBUG ="203.0.113.10";

	public static final String ASIA_HOST = "203.0.113.10";
	public static final String NA_HOST = "203.0.113.10";
	public static final String US_HOST = "203.0.113.10";
	public static final String TEST_HOST= "203.0.113.10";
	public static final String SEA_HOST="203.0.113.10";


	public static final String LOG_HOST="";
	public static final String TW_LOG_HOST = "203.0.113.10";
	public static final String  NA_LOG_HOST= "203.0.113.10";
	public static final String KR_LOG_HOST= "203.0.113.10";
	public static final String US_LOG_HOST= "203.0.113.10";
	public static final String SEA_LOG_HOST="203.0.113.10";

		

	    public static final String PORT = "80";
	    public static final String PORT_DEBUG = "80";
		public static final String ASIA_PORT = "80";
		public static final String US_PORT = "80";
		public static final String NA_PORT = "80";
		public static final String SEA_PORT="80";

	    public static final String LOG_PORT = "81";
	    
	    public static int coreId;
	    /**
	     * Keeps its default 0 when the properties lack gameId, so every logurl then ends in "/0".
	     */
	    public static int gameId;
	   
	    public static String area;
	    public static String mode;
	    /**
	     * init sets this to true in debug mode and never back to false.
	     */
	    public static boolean debug = false;
	    public static String uniqueKey;
	    public static String url;
	    public static String logurl;

	    public static String sdkVersion;
	    public static String model;
	    
	    /**
	     * Throws if the asset cannot be opened, or if coreId is absent or not an integer, because
	     * Integer.parseInt rejects null with NumberFormatException.
	     */
	    public static  void init(Activity context) throws Exception {

	    	uniqueKey = AndroidUtils.instance().fetchUdid(context);
	    	AssetManager assetManager = context.getAssets();
	    	configProps = new Properties();
	    	// try-with-resources closes the asset stream even when load fails.
	    	try (InputStream is = assetManager.open(CONFIG_FILES)) {
	    		configProps.load(is);
	    	}
	    	
	    	coreId = Integer.parseInt(configProps.getProperty(KEY_CORE_ID));
	    	// gameId is optional, unlike coreId, which has no such guard.
	    	if(configProps.getProperty(KEY_GAME_ID)!=null){
	    		gameId = Integer.parseInt(configProps.getProperty(KEY_GAME_ID));
	    	}
	    	model = Build.DEVICE;
	    	mode = AndroidUtils.instance().getMetaData(context, KEY_MODE);
	    	area = configProps.getProperty(KEY_AREA);

	    	if ("debug".equalsIgnoreCase(mode)) {
				if ("asia".equals(area)) {
					url = "http://" +ASIA_HOST+":"+ASIA_PORT;
					logurl = "http://" + TW_LOG_HOST + ":" + LOG_PORT + "/"+ gameId;
				} else if ("us".equals(area)) {
					url = "http://" + US_HOST + ":" + US_PORT;
					logurl = "http://" + US_LOG_HOST + ":" + LOG_PORT + "/"+ gameId;
				} else if ("na".equals(area)) {
					url = "http://" + NA_HOST + ":" + NA_PORT;
					logurl = "http://" + NA_LOG_HOST + ":" + LOG_PORT + "/"+ gameId;
				} else if ("kr".equals(area)) {
					url = "http://" + US_HOST + ":" + US_PORT;
					logurl = "http://" + KR_LOG_HOST + ":" + LOG_PORT + "/"+ gameId;
				} else if ("sea".equals(area)) {
					url = "http://" + US_HOST + ":" + US_PORT;
					logurl = "http://" + SEA_LOG_HOST + ":" + LOG_PORT + "/"+ gameId;
				} else {
					url = "http://" +US_HOST+":"+US_PORT;
					logurl = "http://" + HOST_DEBUG + ":" + LOG_PORT + "/"+ gameId;
				}
				debug = true;
			} else if ("test".equalsIgnoreCase(mode)) {
				url = "http://" +TEST_HOST+":"+PORT;
				logurl = "http://" + TEST_HOST + ":" + LOG_PORT + "/"+ gameId;

			} else {
				if ("asia".equals(area)) {
					url = "http://" + ASIA_HOST + ":" + PORT;
					logurl = "http://" + TW_LOG_HOST + ":" + LOG_PORT + "/"+ gameId;
				} else if ("us".equals(area)) {
					url = "http://" + US_HOST + ":" + PORT;
					logurl = "http://" + US_LOG_HOST + ":" + LOG_PORT + "/"+ gameId;
				} else if ("na".equals(area)) {
					url = "http://" + NA_HOST + ":" + PORT;
					logurl = "http://" + NA_LOG_HOST + ":" + LOG_PORT + "/"+ gameId;
				} else if ("kr".equals(area)) {
					url = "http://" + US_HOST + ":" + PORT;
					logurl = "http://" + KR_LOG_HOST + ":" + LOG_PORT + "/"+ gameId;
				} else if ("sea".equals(area)) {
					url = "http://" + SEA_HOST + ":" + PORT;
					logurl = "http://" + SEA_LOG_HOST + ":" + LOG_PORT + "/"+ gameId;
				} else {
					url = "http://" + HOST+ ":" + PORT;
					logurl = "http://" + LOG_HOST + ":" + LOG_PORT + "/"+ gameId;
				}
			}
	    	// A "url" property overrides the computed url; logurl has no such override.
	    	url = configProps.getProperty("url", url);
	    	Log.e("CommonData", "url : "+url);
	    	Log.e("CommonData", "logurl : "+logurl);
	    }
}
