/*
 * Callback the screen-off receiver runs when the display turns off.
 */
package com.belnotia.LiveWallpape;

interface LockScreenListener {
	String Tag="LockScreenListener";
	public void onScreenOff();
	}
