/*
 * Drives LiveWallpaperService through Robolectric create and destroy cycles and checks three
 * things: the static fields it fills from the default SharedPreferences, the ACTION_SCREEN_OFF
 * receiver it registers and releases, and the keys SaveChange writes and passes on. Keys sent to
 * the Unity side are logged by LiveWallpaperUnityFacade's events proxy under the tag
 * "UnityEvents", so they are read back from ShadowLog as an ordered list. The service keeps its
 * state in static fields, so tests that need stored values commit them before create().
 */
package com.belnotia.LiveWallpape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {

	/**
	 * SettingsActivityTest uses this too, so both test classes work on the same default preference
	 * file.
	 */
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** What reached the Unity stand-in, in order. */
	static List<String> unityEvents() {
		List<String> keys = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityEvents")) {
			// Only the key is kept, so "preferenceChanged changeBody" becomes "changeBody" and
			// tests can compare plain key lists.
			keys.add(item.msg.replace("preferenceChanged ", ""));
		}
		return keys;
	}

	@Before
	public void newApplication() {
		// The receiver field outlives the test; the application it was registered with does not.
		LiveWallpaperService.lockScreenBroadcastReceiver = null;
	}

	@Test
	public void startWithNothingStoredUsesDefaults() {
		Robolectric.buildService(LiveWallpaperService.class).create();

		// With no body string stored, only body 2 is chosen, and 2 is Earth's index in the
		// eight-planet list checked below.
		assertEquals(Arrays.asList(2), LiveWallpaperService.yourChoices);
		assertEquals("1", LiveWallpaperService.yourQuality);
		assertEquals("30", LiveWallpaperService.yourFrame);
		assertEquals("1", LiveWallpaperService.yourPos);
		assertTrue(LiveWallpaperService.shortcut && LiveWallpaperService.auto
				&& LiveWallpaperService.background);
		List<String> planets = new ArrayList<String>();
		for (Map<String, Object> item : LiveWallpaperService.mData) {
			planets.add((String) item.get("text"));
		}
		assertEquals(Arrays.asList("Mercury", "Venus", "Earth", "Mars", "Jupiter", "Saturn",
				"Uranus", "Neptune"), planets);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
	}

	@Test
	public void startingAgainReadsOnlyWhatIsStoredNow() {
		// The literal string "null" stands for an empty selection, so the list starts empty
		// instead of falling back to the default [2].
		prefs().edit().putString("body_key_String", "null").commit();
		ServiceController<LiveWallpaperService> service = Robolectric
				.buildService(LiveWallpaperService.class).create();
		assertEquals(Arrays.asList(), LiveWallpaperService.yourChoices);

		// Each pass stores a body string, then destroys the service and creates it again, so "4"
		// is read once and then replaced by "1/7".
		for (String bodys : new String[] { "4", "1/7" }) {
			prefs().edit().putString("body_key_String", bodys).commit();
			service.destroy();
			service = Robolectric.buildService(LiveWallpaperService.class).create();
		}

		// The list is [1, 7] with no 4 left in it, so each start rebuilds the choices from the
		// string stored at that moment instead of adding to the last list.
		assertEquals(Arrays.asList(1, 7), LiveWallpaperService.yourChoices);
		// Three creations still leave exactly eight planets, so starting again does not append the
		// list a second time.
		assertEquals(8, LiveWallpaperService.mData.size());
	}

	@Test
	public void screenOffSendsChangeBodyOncePerBroadcast() {
		Robolectric.buildService(LiveWallpaperService.class).create();

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Broadcast delivery is queued on the main looper, and idle() runs it before the events
		// are read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("changeBody"), unityEvents());
	}

	@Test
	public void destroyReleasesTheReceiverAndStartingAgainRegistersIt() {
		// After destroy() no receiver may remain for ACTION_SCREEN_OFF, or a later start would
		// leave two listening.
		Robolectric.buildService(LiveWallpaperService.class).create().destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication())
				.hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));

		Robolectric.buildService(LiveWallpaperService.class).create();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
	}

	@Test
	public void saveChangeWritesEachKeyAndPassesEveryKeyOn() {
		Robolectric.buildService(LiveWallpaperService.class).create();
		// Adding 6 to the default [2] should be stored as "2/6": the choices are joined in list
		// order with "/".
		LiveWallpaperService.yourChoices.add(6);
		LiveWallpaperService.yourQuality = "0";
		LiveWallpaperService.yourFrame = "60";
		LiveWallpaperService.yourPos = "2";
		LiveWallpaperService.auto = false;
		LiveWallpaperService.shortcut = false;
		LiveWallpaperService.background = false;
		// "unknown_key" is not checked in the preferences, but it must still appear among the
		// events.
		List<String> keys = Arrays.asList("body_key_String", "general_graphics_quality",
				"general_frames_per_second", "pref_display_position_key", "pref_off_key",
				"other_about", "pref_background_key", "unknown_key");

		for (String key : keys) {
			LiveWallpaperService.SaveChange(key);
		}

		assertEquals("2/6", prefs().getString("body_key_String", ""));
		assertEquals("0", prefs().getString("general_graphics_quality", ""));
		assertEquals("60", prefs().getString("general_frames_per_second", ""));
		assertEquals("2", prefs().getString("pref_display_position_key", ""));
		assertFalse(prefs().getBoolean("pref_off_key", true));
		assertFalse(prefs().getBoolean("other_about", true));
		assertFalse(prefs().getBoolean("pref_background_key", true));
		// All eight keys reach the Unity side, one event each and in call order, whether or not a
		// value was written for them.
		assertEquals(keys, unityEvents());
	}

	@Test
	public void noChosenBodyIsStoredAsNullAndReadBackAsNone() {
		ServiceController<LiveWallpaperService> service = Robolectric
				.buildService(LiveWallpaperService.class).create();
		LiveWallpaperService.yourChoices.clear();

		// An empty choice list is written as the string "null", not as an empty string, and is
		// read back below as an empty list.
		LiveWallpaperService.SaveChange("body_key_String");
		assertEquals("null", prefs().getString("body_key_String", ""));
		service.destroy();
		Robolectric.buildService(LiveWallpaperService.class).create();

		assertEquals(Arrays.asList(), LiveWallpaperService.yourChoices);
	}
}
