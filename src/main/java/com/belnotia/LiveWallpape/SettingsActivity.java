/*
 * Shows and edits the wallpaper settings held in LiveWallpaperService's static fields. onCreate
 * copies those fields into labels and check boxes. Tapping a row opens a single-choice or
 * multi-choice dialog, and each pick is written straight to the static field and then saved
 * through SaveChange, which persists it, notifies Unity and refreshes the matching label. The body
 * list shares mData with the service and reflects yourChoices by position, so row index and body
 * index are the same number.
 */
package com.belnotia.LiveWallpape;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SettingsActivity extends Activity {

	CheckBox auto_check, background_check, shortcut_check;
	TextView astralBody, quality, frames, position,background;

	/**
	 * One listener serves all three check boxes, told apart by view id; each writes its static
	 * flag and saves it at once, and the theme box also relabels the isShow text.
	 */
	CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.auto_check:
				LiveWallpaperService.auto=isChecked;
				LiveWallpaperService.SaveChange("pref_off_key");
				break;
			case R.id.bag_check:
				LiveWallpaperService.background=isChecked;
				LiveWallpaperService.SaveChange("pref_background_key");
				if(LiveWallpaperService.background){
					background.setText("Normal theme");
				}else{
					background.setText("Dark theme");
				}
				break;
			case R.id.shortcut_check:
				LiveWallpaperService.shortcut=isChecked;
				LiveWallpaperService.SaveChange("other_about");
				break;
			default:
				break;
			}
		}
	};

	SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		findViewById(R.id.quality).setOnClickListener(clickListener);
		findViewById(R.id.position).setOnClickListener(clickListener);
		findViewById(R.id.frame).setOnClickListener(clickListener);
		findViewById(R.id.choose).setOnClickListener(clickListener);
		auto_check = findViewById(R.id.auto_check);
		auto_check.setOnCheckedChangeListener(checkChangeListener);

		background_check = findViewById(R.id.bag_check);
		background_check.setOnCheckedChangeListener(checkChangeListener);
		
		background=findViewById(R.id.isShow);
		
		shortcut_check = findViewById(R.id.shortcut_check);
		shortcut_check.setOnCheckedChangeListener(checkChangeListener);

		astralBody = findViewById(R.id.choose_t);
		quality = findViewById(R.id.quality_t);
		frames = findViewById(R.id.frame_t);
		position = findViewById(R.id.position_t);

		// Binds each mData map's "text" to the row label; SetSimpleAdapter adds the check box
		// state.
		adapter = new SetSimpleAdapter(this, LiveWallpaperService.mData, R.layout.listitem,
				new String[] { "text" }, new int[] { R.id.X_item_text });

		// Builds the same "/"-joined form the service stores, so GetAstralBodysName can parse it.
		String bodys = "";
		for (int i = 0; i < LiveWallpaperService.yourChoices.size(); i++) {
			if (i == LiveWallpaperService.yourChoices.size() - 1) {
				bodys += String.valueOf(LiveWallpaperService.yourChoices.get(i));
			} else {
				bodys += String.valueOf(LiveWallpaperService.yourChoices.get(i)) + "/";
			}
		}
		if (bodys.isEmpty()){
			bodys="null";
		}
		astralBody.setText(GetAstralBodysName(bodys));
		quality.setText(GetQualityName(LiveWallpaperService.yourQuality));
		frames.setText(GetFramesName(LiveWallpaperService.yourFrame));
		position.setText(GetPositionName(LiveWallpaperService.yourPos));
		// The listeners are already attached, so a setChecked that changes a box's state fires
		// checkChangeListener and saves the same value again.
		shortcut_check.setChecked(LiveWallpaperService.shortcut);
		auto_check.setChecked(LiveWallpaperService.auto);
		background_check.setChecked(LiveWallpaperService.background);
		
		if(LiveWallpaperService.background){
			background.setText("Normal theme");
		}else{
			background.setText("Dark theme");
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.choose:
				CreateDialog();
				break;
			case R.id.quality: {

				final String items[] = { "Fastest", "Fast[recommend]",
						"Simple", "Good", "Beautiful", "Fantastic" };
				AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(
						SettingsActivity.this);
				singleChoiceDialog.setTitle("Choose graphics quality");

				// The stored quality string is the item index, so "1" pre-selects
				// "Fast[recommend]"; each tap saves at once and the close button only dismisses
				// the dialog.
				singleChoiceDialog.setSingleChoiceItems(items,
						Integer.parseInt(LiveWallpaperService.yourQuality), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								LiveWallpaperService.yourQuality = String.valueOf(which);
								SaveChange("general_graphics_quality");
							}
						});
				singleChoiceDialog.setPositiveButton("close",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int which) {
							}
						});
				singleChoiceDialog.show();
				break;
			}
			case R.id.position: {
				final String items[] = { "Left", "Middle", "Right", "Top",
						"Bottom" };
				AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(SettingsActivity.this);
				singleChoiceDialog.setTitle("Select display location");

				singleChoiceDialog.setSingleChoiceItems(items,
						Integer.parseInt(LiveWallpaperService.yourPos),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								LiveWallpaperService.yourPos = String.valueOf(which);
								SaveChange("pref_display_position_key");
							}
						});
				singleChoiceDialog.setPositiveButton("close",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				singleChoiceDialog.show();
				break;
			}
			case R.id.frame: {
				final String items[] = { "60 fps", "50 fps", "40 fps",
						"30 fps[recommend]", "25 fps", "15 fps" };
				AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(SettingsActivity.this);
				singleChoiceDialog.setTitle("Select frame rate");
				// Picks the first item whose label contains the stored count, e.g. "30" selects
				// index 3; if none matches, the first item stays checked.
				int index = 0;
				for (int i = 0; i < items.length; i++) {
					if (items[i].contains(""
							+ LiveWallpaperService.yourFrame)) {
						index = i;
						break;
					}
				}
				singleChoiceDialog.setSingleChoiceItems(
						items,
						index,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Keeps only the text before the first space, so "30
								// fps[recommend]" is saved as "30", the bare form GetFramesName
								// and the service expect.
								LiveWallpaperService.yourFrame = items[which]
										.split("\\s+")[0];
								SaveChange("general_frames_per_second");
							}
						});
				singleChoiceDialog.setPositiveButton("close",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {

							}
						});
				singleChoiceDialog.show();
				break;

			}
			default:
				break;
			}
		}

	};

	/**
	 * Persists and broadcasts through the service first, then refreshes only the label for key;
	 * the check-box keys have no label to refresh here.
	 */
	public void SaveChange(String key) {
		LiveWallpaperService.SaveChange(key);
		if ("body_key_String".equals(key)) {
			String bodys = "";
			for (int i = 0; i < LiveWallpaperService.yourChoices.size(); i++) {
				if (i == LiveWallpaperService.yourChoices.size() - 1) {
					bodys += String.valueOf(LiveWallpaperService.yourChoices.get(i));
				} else {
					bodys += String.valueOf(LiveWallpaperService.yourChoices.get(i)) + "/";
				}
			}
			if (bodys.isEmpty()){
				bodys="null";
			}
			astralBody.setText(GetAstralBodysName(bodys));
		} else if ("general_graphics_quality".equals(key)) {
			quality.setText(GetQualityName(LiveWallpaperService.yourQuality));
		} else if("general_frames_per_second".equals(key)){
			frames.setText(GetFramesName(LiveWallpaperService.yourFrame));
		} else if("pref_display_position_key".equals(key)){
			position.setText(GetPositionName(LiveWallpaperService.yourPos));
		}
	}

	/**
	 * Turns "/"-joined indexes into names in ascending index order, e.g. "5/2" sorts to [2, 5] and
	 * gives "Earth,Saturn"; "null" is returned unchanged.
	 */
	String GetAstralBodysName(String bodys) {

		if (bodys.equals("null")) {
			return "null";
		} else {
			String[] index = bodys.split("/");
			int[] indx = new int[index.length];
			for (int i = 0; i < index.length; i++) {
				indx[i] = Integer.parseInt(index[i]);
			}
			Arrays.sort(indx);
			String bodysName = "";
			for (int i = 0; i < indx.length; i++) {
				switch (indx[i]) {
				case 0:
					bodysName += "Mercury,";
					break;
				case 1:
					bodysName += "Venus,";
					break;
				case 2:
					bodysName += "Earth,";
					break;
				case 3:
					bodysName += "Mars,";
					break;
				case 4:
					bodysName += "Jupiter,";
					break;
				case 5:
					bodysName += "Saturn,";
					break;
				case 6:
					bodysName += "Uranus,";
					break;
				case 7:
					bodysName += "Neptune,";
					break;
				}
			}
			// Drops the comma appended after the last name.
			return bodysName.substring(0, bodysName.length() - 1);
		}

	}

	/**
	 * Maps an index string to the quality dialog's label; any other value yields an empty string.
	 */
	String GetQualityName(String index) {
		String quality = "";
		switch (index) {
		case "0":
			quality = "Fastest";
			break;
		case "1":
			quality = "Fast[recommend]";
			break;
		case "2":
			quality = "Simple";
			break;
		case "3":
			quality = "Good";
			break;
		case "4":
			quality = "Beautiful";
			break;
		case "5":
			quality = "Fantastic";
			break;
		}
		return quality;
	}

	/**
	 * Rebuilds the frame dialog's label from the bare number, adding the recommend tag only for
	 * "30".
	 */
	String GetFramesName(String fps) {
		if (fps.equals("30")) {
			return fps + " fps[recommend]";
		} else {
			return fps + " fps";
		}

	}

	/**
	 * Indexes outside 0 to 4 show "Null".
	 */
	String GetPositionName(String index) {
		String name = "";
		switch (index) {
		case "0":
			name = "Left";
			break;
		case "1":
			name = "Middle";
			break;
		case "2":
			name = "Right";
			break;
		case "3":
			name = "Top";
			break;

		case "4":
			name = "Bottom";
			break;
		default:
			name = "Null";
			break;
		}
		return name;
	}

	/**
	 * Inflates a fresh list view each time but reuses the shared adapter; multiple-choice mode
	 * lets several rows be ticked while ItemOnClick keeps yourChoices in step.
	 */
	public void CreateDialog() {
		View dialogView = LayoutInflater.from(SettingsActivity.this).inflate(
				R.layout.listview, null);
		ListView listview = dialogView
				.findViewById(R.id.X_listview);

		listview.setAdapter(adapter);
		listview.setItemsCanFocus(false);
		listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listview.setOnItemClickListener(new ItemOnClick());

		AlertDialog.Builder builder = new AlertDialog.Builder(
				SettingsActivity.this);
		builder.setTitle("Choose the planet");
		builder.setView(dialogView);
		builder.setPositiveButton("close", null);
		builder.create().show();
	}

	/**
	 * Sets each row's check box from whether yourChoices holds that row position, so the ticks
	 * match the saved choices on every redraw, then lets SimpleAdapter bind the body name into the
	 * same row view.
	 */
	class SetSimpleAdapter extends SimpleAdapter {
		public SetSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LinearLayout.inflate(getBaseContext(),
						R.layout.listitem, null);
			}
			CheckBox ckBox = convertView
					.findViewById(R.id.X_checkbox);
			TextView view = convertView
					.findViewById(R.id.X_item_text);
			if (LiveWallpaperService.yourChoices.contains(position)) {
				ckBox.setChecked(true);
			} else {
				ckBox.setChecked(false);
			}
			return super.getView(position, convertView, parent);
		}
	}

	/**
	 * Flips the tapped row's check box and adds or removes its position in yourChoices to match.
	 */
	class ItemOnClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CheckBox cBox = view.findViewById(R.id.X_checkbox);

			if (cBox.isChecked()) {
				cBox.setChecked(false);
				// Boxing with Integer.valueOf removes by value; a plain int argument would select
				// the remove-by-index overload instead.
				LiveWallpaperService.yourChoices.remove(Integer.valueOf(position));
			} else {
				cBox.setChecked(true);
				// New picks go to the end, so the stored order is tap order; GetAstralBodysName
				// sorts only for display.
				LiveWallpaperService.yourChoices.add(Integer.valueOf(position));
			}
			// Saves on every tap, so the stored string, Unity and the label follow each toggle.
			SaveChange("body_key_String");
		}

	};
}
