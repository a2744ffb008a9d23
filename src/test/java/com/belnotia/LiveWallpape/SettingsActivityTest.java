/*
 * Opens SettingsActivity after the wallpaper service has loaded its static fields from stored
 * preferences, then taps rows, list items and check boxes. After each tap it lets the main looper
 * run and checks the summary TextViews, the default SharedPreferences and the ordered Unity
 * events, using the helpers shared with LiveWallpaperServiceTest. The log is cleared once opening
 * is done, so only events caused by the test's own taps are counted.
 */
package com.belnotia.LiveWallpape;

import static com.belnotia.LiveWallpape.LiveWallpaperServiceTest.prefs;
import static com.belnotia.LiveWallpape.LiveWallpaperServiceTest.unityEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	/**
	 * Set by open(), so every test must call open() before using the view helpers.
	 */
	SettingsActivity activity;

	/** As the host does it: the wallpaper service is created, then its Settings entry opens. */
	void open() {
		Robolectric.buildService(LiveWallpaperService.class).create();
		activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Clears whatever was logged while the service and activity started, so unityEvents() sees
		// only later taps.
		ShadowLog.clear();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	boolean checked(int id) {
		return ((CheckBox) activity.findViewById(id)).isChecked();
	}

	Dialog tapRow(int id) {
		activity.findViewById(id).performClick();
		// The click may only post the dialog; idle() runs it, so the latest dialog is the one this
		// tap opened.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	static void tapItem(ListView list, int position) {
		// getChildAt counts only visible children, so the adapter position is moved by the first
		// visible position: position 3 with row 0 on top is child 3. The position also serves as
		// the item id.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean ticked(ListView list, int position) {
		// The same position shift, then the item's own R.id.X_checkbox is read.
		return ((CheckBox) list.getChildAt(position - list.getFirstVisiblePosition())
				.findViewById(R.id.X_checkbox)).isChecked();
	}

	@Test
	public void opensWithStoredValues() {
		// "5/0" should show as "Mercury,Saturn", with names in index order rather than stored
		// order; quality 5 shows "Fantastic", position 4 "Bottom", and background false "Dark
		// theme".
		prefs().edit().putString("body_key_String", "5/0").putString("general_graphics_quality", "5")
				.putString("general_frames_per_second", "60").putString("pref_display_position_key", "4")
				.putBoolean("other_about", false).putBoolean("pref_off_key", false)
				.putBoolean("pref_background_key", false).commit();
		open();

		assertEquals("Mercury,Saturn", text(R.id.choose_t));
		assertEquals("Fantastic", text(R.id.quality_t));
		assertEquals("60 fps", text(R.id.frame_t));
		assertEquals("Bottom", text(R.id.position_t));
		assertFalse(checked(R.id.auto_check) || checked(R.id.shortcut_check) || checked(R.id.bag_check));
		assertEquals("Dark theme", text(R.id.isShow));
	}

	@Test
	public void opensWithDefaultsWhenNothingIsStored() {
		open();

		// The defaults show as follows: body 2 "Earth", quality "1" "Fast[recommend]", frame "30"
		// "30 fps[recommend]", position "1" "Middle", all three boxes ticked.
		assertEquals("Earth", text(R.id.choose_t));
		assertEquals("Fast[recommend]", text(R.id.quality_t));
		assertEquals("30 fps[recommend]", text(R.id.frame_t));
		assertEquals("Middle", text(R.id.position_t));
		assertTrue(checked(R.id.auto_check) && checked(R.id.shortcut_check) && checked(R.id.bag_check));
		assertEquals("Normal theme", text(R.id.isShow));
	}

	@Test
	public void unknownPositionAndQualityGiveNullAndBlank() {
		// Both values are out of range, yet they show differently: position 7 gives "Null" and
		// quality 9 an empty summary.
		prefs().edit().putString("pref_display_position_key", "7")
				.putString("general_graphics_quality", "9").commit();
		open();

		assertEquals("Null", text(R.id.position_t));
		assertEquals("", text(R.id.quality_t));
	}

	@Test
	public void choosePlanetsTogglesSavesAtOnceAndCloses() {
		open();
		Dialog dialog = tapRow(R.id.choose);
		ListView list = dialog.findViewById(R.id.X_listview);
		assertEquals(8, list.getAdapter().getCount());
		assertTrue(ticked(list, 2));
		assertFalse(ticked(list, 3));

		// Each tap toggles one planet and saves at once, appending in tap order: "2/3/0". The
		// summary still lists the names by index, "Mercury,Earth,Mars".
		tapItem(list, 3);
		tapItem(list, 0);

		assertTrue(ticked(list, 3) && ticked(list, 0));
		assertEquals("2/3/0", prefs().getString("body_key_String", ""));
		assertEquals("Mercury,Earth,Mars", text(R.id.choose_t));
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button only closes the dialog, because every tap has already saved.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void untickingTheLastPlanetStoresNull() {
		open();
		ListView list = tapRow(R.id.choose).findViewById(R.id.X_listview);

		// Unticking Earth, the only ticked planet, leaves no choice, which is stored and shown as
		// the literal "null".
		tapItem(list, 2);

		assertFalse(ticked(list, 2));
		assertEquals("null", prefs().getString("body_key_String", ""));
		assertEquals("null", text(R.id.choose_t));
	}

	@Test
	public void qualityDialogPreselectsStoredAndSavesPick() {
		prefs().edit().putString("general_graphics_quality", "3").commit();
		open();
		ListView list = ((AlertDialog) tapRow(R.id.quality)).getListView();
		// Quality values equal row indexes, so stored "3" checks row 3, and tapping row 5 stores
		// "5" and sends just that one key.
		assertEquals(3, list.getCheckedItemPosition());

		tapItem(list, 5);

		assertEquals("5", prefs().getString("general_graphics_quality", ""));
		assertEquals("Fantastic", text(R.id.quality_t));
		assertEquals(Arrays.asList("general_graphics_quality"), unityEvents());
	}

	@Test
	public void positionDialogPreselectsStoredAndSavesPick() {
		prefs().edit().putString("pref_display_position_key", "2").commit();
		open();
		ListView list = ((AlertDialog) tapRow(R.id.position)).getListView();
		// Position values equal row indexes in the same way: stored "2" checks row 2 and row 4
		// stores "4".
		assertEquals(2, list.getCheckedItemPosition());

		tapItem(list, 4);

		assertEquals("4", prefs().getString("pref_display_position_key", ""));
		assertEquals("Bottom", text(R.id.position_t));
		assertEquals(Arrays.asList("pref_display_position_key"), unityEvents());
	}

	@Test
	public void frameDialogPreselectsStoredNumberAndStoresOnlyTheNumber() {
		prefs().edit().putString("general_frames_per_second", "25").commit();
		open();
		ListView list = ((AlertDialog) tapRow(R.id.frame)).getListView();
		// The stored frame number is matched to a row rather than used as an index: "25" checks
		// row 4, picking row 3 stores only "30", and reopening checks row 3.
		assertEquals(4, list.getCheckedItemPosition());

		tapItem(list, 3);

		assertEquals("30", prefs().getString("general_frames_per_second", ""));
		assertEquals("30 fps[recommend]", text(R.id.frame_t));
		assertEquals(3, ((AlertDialog) tapRow(R.id.frame)).getListView().getCheckedItemPosition());
	}

	@Test
	public void checkBoxesSaveTheirKeysAndBagCheckSwitchesTheme() {
		open();

		// auto_check saves "pref_off_key", shortcut_check saves "other_about" and bag_check saves
		// "pref_background_key", and each first click turns the default true to false.
		activity.findViewById(R.id.auto_check).performClick();
		activity.findViewById(R.id.shortcut_check).performClick();
		activity.findViewById(R.id.bag_check).performClick();

		assertFalse(prefs().getBoolean("pref_off_key", true));
		assertFalse(prefs().getBoolean("other_about", true));
		assertFalse(prefs().getBoolean("pref_background_key", true));
		assertEquals("Dark theme", text(R.id.isShow));
		activity.findViewById(R.id.bag_check).performClick();
		assertTrue(prefs().getBoolean("pref_background_key", false));
		assertEquals("Normal theme", text(R.id.isShow));
		// "pref_background_key" appears twice, once for each bag_check click, so every click is
		// passed on even when the value goes back to what it was.
		assertEquals(Arrays.asList("pref_off_key", "other_about", "pref_background_key",
				"pref_background_key"), unityEvents());
	}
}
