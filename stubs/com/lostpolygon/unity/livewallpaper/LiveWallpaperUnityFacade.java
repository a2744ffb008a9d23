package com.lostpolygon.unity.livewallpaper;

import android.util.Log;

/**
 * Stand-in for the Unity live-wallpaper plug-in's facade. It decides nothing: each key sent to the
 * Unity side is written to the Android log under the tag "UnityEvents".
 */
public class LiveWallpaperUnityFacade {
	private static final EventsProxy eventsProxy = new EventsProxy();

	public static EventsProxy getEventsProxy() {
		return eventsProxy;
	}

	public static class EventsProxy {
		public void preferenceChanged(String key) {
			Log.i("UnityEvents", "preferenceChanged " + key);
		}
	}
}
