package com.belnotia.LiveWallpape;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for ACTION_SCREEN_OFF; passes each broadcast on to its LockScreenListener.
 */
public class LockScreenBroadcastReceiver extends BroadcastReceiver {
	private LockScreenListener listener;

	public LockScreenBroadcastReceiver(LockScreenListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		listener.onScreenOff();
	}
}
