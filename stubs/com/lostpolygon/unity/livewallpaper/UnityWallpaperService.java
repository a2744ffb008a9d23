package com.lostpolygon.unity.livewallpaper;

import android.service.wallpaper.WallpaperService;

/**
 * Stand-in for the Unity live-wallpaper plug-in's service, which no registry serves. Its engine
 * shows nothing; the real one renders the Unity scene.
 */
public class UnityWallpaperService extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new Engine();
	}
}
