/*
 * Loads the wallpaper settings from the default shared preferences into static fields when the
 * service is created, and writes them back one key at a time through SaveChange. The settings
 * screen edits these static fields directly and then calls SaveChange, which commits the value and
 * tells the Unity side through the events proxy that the key changed. Each screen-off broadcast
 * asks Unity to react to "changeBody".
 */
package com.belnotia.LiveWallpape;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lostpolygon.unity.livewallpaper.LiveWallpaperUnityFacade;
import com.lostpolygon.unity.livewallpaper.UnityWallpaperService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LiveWallpaperService extends UnityWallpaperService {
	public static SharedPreferences sharedPreferences;
	public static SharedPreferences.Editor editor;
	/**
	 * Selected body indexes from 0 to 7, matching positions in mlistText and rows in the settings
	 * list.
	 */
	public static ArrayList<Integer> yourChoices = new ArrayList<Integer>();
	public static String yourQuality;
	public static String yourFrame;
	public static String yourPos;
	public static boolean shortcut;
	public static boolean auto;
	public static boolean background=true;
	public static ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	String[] mlistText = { "Mercury", "Venus", "Earth", "Mars", "Jupiter",
			"Saturn", "Uranus", "Neptune" };
    public static LockScreenBroadcastReceiver lockScreenBroadcastReceiver ;

	@Override
	public void onCreate() {
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		editor = sharedPreferences.edit();
		// Stored as indexes joined by "/", or as the word "null" when nothing is chosen; with no
		// stored value the default "2" gives the single choice [2].
		String bodys = sharedPreferences.getString("body_key_String", "2");

		if (bodys.equals("null")) {
			yourChoices.clear();
		} else {
			// Clearing first keeps a re-created service from appending to the old static list; for
			// example "0/3/5" becomes [0, 3, 5].
			yourChoices.clear();
			String[] index = bodys.split("/");
			for (int i = 0; i < index.length; i++) {
				yourChoices.add(Integer.parseInt(index[i]));
			}
		}

		// Quality and position are stored as index strings into the settings dialogs' item lists,
		// while the frame rate is stored as the count itself, such as "30".
		yourQuality = sharedPreferences.getString("general_graphics_quality",
				"1");
		yourFrame = sharedPreferences.getString("general_frames_per_second",
				"30");
		yourPos = sharedPreferences.getString("pref_display_position_key", "1");
		
		shortcut=sharedPreferences.getBoolean(
				"other_about", true);
		
		auto = sharedPreferences.getBoolean("pref_off_key", true);
		background = sharedPreferences.getBoolean("pref_background_key", true);

		// Rebuilt on each create so the list holds one row per body, each a map with the single
		// "text" key the settings adapter reads.
		mData.clear();
		for (int i = 0; i < mlistText.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("text", mlistText[i]);
			mData.add(item);
		}
		Log.e("liveWallpaperService", "creeat");
		// The receiver is static: it is registered once while the service lives and released in
		// onDestroy, so a service created again registers it anew.
		if(lockScreenBroadcastReceiver==null)
		{
			lockScreenBroadcastReceiver=new LockScreenBroadcastReceiver(new LockScreenListener(){

				@Override
				public void onScreenOff() {
					LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged("changeBody");
				}
				
			});
			IntentFilter intentFilter = new IntentFilter();  
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);  
	        registerReceiver(lockScreenBroadcastReceiver, intentFilter); 
		}

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(lockScreenBroadcastReceiver);
		lockScreenBroadcastReceiver = null;
		super.onDestroy();
	}

	/**
	 * Writes the static field for key, commits synchronously, then forwards key to Unity; the
	 * notice is sent for every key, including keys with no branch here, which write nothing.
	 */
	public static void SaveChange(String key) {
		if ("body_key_String".equals(key)) {
			// Serialises yourChoices in list order with no trailing slash, e.g. [5, 2] gives
			// "5/2"; an empty list is stored as "null", which onCreate reads back as no choices.
			String bodys = "";
			for (int i = 0; i < yourChoices.size(); i++) {
				if (i == yourChoices.size() - 1) {
					bodys += String.valueOf(yourChoices.get(i));
				} else {
					bodys += String.valueOf(yourChoices.get(i)) + "/";
				}
			}
			if (bodys.isEmpty()){
				bodys="null";
			}
			editor.putString("body_key_String", bodys);
			editor.commit();
		} else if ("general_graphics_quality".equals(key)) {
			editor.putString("general_graphics_quality", yourQuality);
			editor.commit();
		} else if("general_frames_per_second".equals(key)){
			editor.putString("general_frames_per_second", yourFrame);
			editor.commit();
		} else if("pref_display_position_key".equals(key)){
			editor.putString("pref_display_position_key", yourPos);
			editor.commit();
		} else if("pref_off_key".equals(key)){
			editor.putBoolean("pref_off_key", auto);
			editor.commit();
		} else if("other_about".equals(key)){
			editor.putBoolean("other_about", shortcut);
			editor.commit();
		} else if("pref_background_key".equals(key)){
			editor.putBoolean("pref_background_key", background);
			editor.commit();
		}
		LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged(key);
	}

}
