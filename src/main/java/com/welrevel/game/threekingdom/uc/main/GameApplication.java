/*
 * Application subclass that looks up the Wi-Fi and connectivity services at start. It offers two
 * checks: whether a network seems usable and whether external storage is mounted.
 */
package com.welrevel.game.threekingdom.uc.main;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

public class GameApplication extends Application {
	
	private WifiManager mWifiManager = null;
	private ConnectivityManager mdataConnectivityManager = null;
	
	/**
	 * Captured once in onCreate and never refreshed, so it holds the network state from process
	 * start.
	 */
	private NetworkInfo info = null;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		mdataConnectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		info = mdataConnectivityManager.getActiveNetworkInfo();
	}
	
	
	
	/**
	 * Returns true whenever Wi-Fi is switched on, even if not connected; otherwise true only if an
	 * active network existed when the app started.
	 */
	public boolean isNetworkFine(){
		boolean isNetFine = false;
		if (!mWifiManager.isWifiEnabled()) {
			if (null == info) {
				isNetFine = false;
			}else{
				isNetFine = true;
			}
		}else{
			isNetFine = true;
		}
		
		return isNetFine;
	}
	
	
	public boolean detectSD(){
		// Any state other than MEDIA_MOUNTED, including read-only mounting, returns false.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return false;
		}else
			return true;
	}
	
	
}
