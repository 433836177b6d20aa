/*
 * Runs a camera preview screen with colour and mono filters, an adjustable sensitivity, an
 * optional torch, and picture save and share. The static SettingsStore holds filter type, mono
 * index, colour code, sensitivity and torch state. Each action writes there first, and refresh
 * methods read the values back to update labels and push them to the shared PreviewController.
 * onCreate must build the store before anything reads it. Each onResume opens the camera through
 * initCamera and then applies the stored settings, and onPause stops it again. Toolbar taps pass
 * through handleAction, which ignores a new action while one is still running.
 */
package com.torrelix.flashlight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrelix.flashlight.camera.AppState;
import com.torrelix.libcore.AnalyticsTracker;
import com.torrelix.libcore.AppInfo;
import com.torrelix.libcore.CompassSensor;
import com.torrelix.libcore.CompassSettings;
import com.torrelix.libcore.SettingsStore;
import com.torrelix.libcore.ShareUtils;
import com.torrelix.libcore.StorageUtils;
import com.torrelix.libcore.DeviceHelper;
import com.torrelix.libviews.DueDateTracker;
import com.torrelix.libviews.VerticalSeekBar;

import java.io.File;
import java.io.IOException;

public class NightVisionActivity extends Activity
{
	/**
	 * Static controller built in onCreate and shared by every refresh method. It is stopped in
	 * onPause and started again by initCamera on each onResume.
	 */
	private static PreviewController cameraController;

	private boolean hasFlash = false;

	/**
	 * Becomes true once the controller reports at least one camera. All four availability flags
	 * are reset to false at the start of each initCamera run.
	 */
	private boolean cameraAvailable = false;

	private boolean lightAvailable = false;

	/**
	 * Becomes true only after tryStart succeeds. checkCameraAvailable finishes the activity while
	 * this stays false.
	 */
	private boolean cameraAccessible = false;

	/**
	 * Reset to false in onCreate and set on the first onResume that finds the camera accessible.
	 */
	private boolean startupDone = false;

	public static DueDateTracker overlay;

	/**
	 * Must be created in onCreate before any getter below runs, because every filter and
	 * sensitivity method reads it.
	 */
	public static SettingsStore prefs;

	/**
	 * Started in onResume and stopped in onPause. Its accelerometer quadrant decides whether a
	 * saved picture is rotated.
	 */
	public static CompassSensor orientationSensor;

	ListView filterList;
	ModeListAdapter filterAdapter;
	/**
	 * Valid mono indexes are 1 to 5, and any value outside that range wraps back to 1.
	 */
	final int monoFilterCount = 5;
	/**
	 * Last file written by saveOrSharePicture. It is cleared at the start of each save, so a
	 * failed save leaves it null and the thumbnail click does nothing.
	 */
	File savedPicture;
	private static AnalyticsTracker tracker;

	/** Flag. Set to 1 while an action is being handled */
	private int actionBusy = 0;

	/**
	 * Called on each onResume. When pref_brightness is true (the default) the screen goes to full
	 * brightness; otherwise general_brightness is used as a percentage, e.g. 60 becomes 0.6f.
	 */
	private void applyBrightness()
	{
		if(prefs.getBoolean("pref_brightness", true))
		{
			DeviceHelper.setScreenBrightness(this, 1.0f);
			return;
		}

		DeviceHelper.setScreenBrightness(this, prefs.getInt("general_brightness", 100) / 100f);
	}

	/**
	 * Mode 0 hides the list and the reset arrow, mode 1 shows both, and mode 2 flips between them
	 * by recursing with 0 or 1. If either view is missing, nothing changes.
	 */
	void toggleFilterList(int mode)
	{
		ListView list = (ListView)findViewById(R.id.mode_list);
		ImageView resetArrow = (ImageView)findViewById(R.id.arrow_reset);

		if(list != null && resetArrow != null)
		{
			if(mode == 0)
			{
				list.setVisibility(View.GONE);
				resetArrow.setVisibility(View.GONE);
			}
			else if(mode == 1)
			{
				list.setVisibility(View.VISIBLE);
				resetArrow.setVisibility(View.VISIBLE);

				// Redrawing the rows lets the list mark the currently stored filter.
				if(filterAdapter != null) filterAdapter.notifyDataSetChanged();
			}
			else if(mode == 2)
			{
				if(list.getVisibility() == View.GONE)
				{
					toggleFilterList(1);
				}
				else if(list.getVisibility() == View.VISIBLE)
				{
					toggleFilterList(0);
				}
			}

		}
	}

	/**
	 * The list position indexes the spain_codes array, and getFilterName maps a code back to the
	 * label at the same position, so the two arrays are kept parallel.
	 */
	void selectColorFilter(int position)
	{
		prefs.setInt("gui_nv_filter_type_val", 2);
		// colorCodeAt gives -1 for an out-of-range position. That is stored as is, and
		// getFilterIndex then falls back to the first code.
		prefs.setInt("gui_nv_filter_spain_val", colorCodeAt(position));

		refreshFilter();
	}

	/**
	 * Stores the value first and then shows and applies the stored number, so the label and the
	 * controller match what is persisted.
	 */
	void applySensitivity(int value)
	{
		saveSensitivity(value);
		refreshSensitivity();
	}

	private void refreshSensitivity()
	{
		updateSensitivityLabel();

		cameraController.setSensitivity(getSensitivity());
	}

	private void saveSensitivity(int value)
	{
		prefs.setInt("gui_nv_sensitivity", value);
	}

	private int getSensitivity()
	{
		return prefs.getInt("gui_nv_sensitivity");
	}

	private void updateSensitivityLabel()
	{
		TextView v = (TextView)findViewById(R.id.percent);

		if(v != null) v.setText(getSensitivity() + "%");
	}

	/**
	 * Changes only the label and the controller; the stored preference is left as it is.
	 */
	void updateSensitivity(int value)
	{
		setSensitivityLabel(value);

		cameraController.setSensitivity(value);
	}

	/**
	 * Runs in onCreate to repair stored values before any refresh. A mono index outside 1 to 5
	 * becomes 1 (e.g. 7 becomes 1), and a colour code not found in spain_codes becomes the first
	 * code.
	 */
	private void validateFilterPrefs()
	{
		int filterType = this.getFilterType();

		if(filterType != 1 && filterType != 2) prefs.setInt("gui_nv_filter_type_val", 1);

		int mono = prefs.getInt("gui_nv_filter_mono_val", 1);

		if(mono < 1) mono = 1;
		if(mono > monoFilterCount) mono = 1;

		prefs.setInt("gui_nv_filter_mono_val", mono);

		int colorCode = prefs.getInt("gui_nv_filter_spain_val", 1);

		if(!isValidColorCode(colorCode)) colorCode = colorCodeAt(0);

		prefs.setInt("gui_nv_filter_spain_val", colorCode);
	}

	/**
	 * Bound to the Mono button, where each tap moves to the next mono filter. The type is set to
	 * mono before getFilterIndex runs, so the index read is the mono one. If mono was already
	 * active the index advances (e.g. 3 to 4, and 5 to 6 wraps to 1); coming from colour, the last
	 * mono index is kept.
	 */
	private void selectMonoFilter()
	{
		int filterType = this.getFilterType();

		prefs.setInt("gui_nv_filter_type_val", 1); // Mono

		int mono = this.getFilterIndex();

		if(filterType == 1) mono++;
		if(mono < 1) mono = 1;
		if(mono > monoFilterCount) mono = 1;

		prefs.setInt("gui_nv_filter_mono_val", mono);

		toggleFilterList(0);

		refreshFilter();
	}

	/**
	 * Returns the colour code at a list position, or -1 for a position outside the array.
	 */
	private int colorCodeAt(int offset)
	{
		int[] values = getResources().getIntArray(R.array.spain_codes);

		if(offset < 0 || offset > values.length - 1) return -1;

		return values[offset];
	}

	private boolean isValidColorCode(int value)
	{
		return (indexOfColorCode(value) != -1);
	}

	/**
	 * Linear search that returns the first matching position, so a duplicated code always resolves
	 * to its first entry; -1 means not found.
	 */
	int indexOfColorCode(int value)
	{
		int position = -1;

		int[] values = getResources().getIntArray(R.array.spain_codes);

		for(int i=0; i<values.length; i++)
		{
			if(values[i] == value)
			{
				position = i;

				break;
			}
		}

		return position;
	}

	int getFilterCount()
	{
		String[] labels = getResources().getStringArray(R.array.gui_nv_filter_names);

		return labels.length;
	}

	/**
	 * Only 1 (mono) or 2 (colour) is ever returned; a stored 0 or 3, for example, reads as 1.
	 */
	int getFilterType()
	{
		int type = prefs.getInt("gui_nv_filter_type_val", 1); // 1=mono. 2=color.

		if(type < 1) type = 1; // 1=mono.

		if(type > 2) type = 1;

		return type;
	}

	/**
	 * In colour mode the result is a colour code, not a list position; in mono mode it is an index
	 * from 1 to 5. Bad stored values are replaced for this call only and are not written back.
	 */
	int getFilterIndex()
	{
		int filterIndex = 1;

		if(getFilterType() == 2)
		{
			filterIndex = prefs.getInt("gui_nv_filter_spain_val", 1);

			if(!isValidColorCode(filterIndex)) filterIndex = colorCodeAt(0);
		}
		else
		{
			filterIndex = prefs.getInt("gui_nv_filter_mono_val", 1);

			if(filterIndex < 1) filterIndex = 1;

			if(filterIndex > monoFilterCount) filterIndex = 1;
		}

		return filterIndex;
	}

	/**
	 * Looks a label up by list position and returns null outside the array.
	 */
	String getFilterNameAt(int index)
	{
		String[] labels = getResources().getStringArray(R.array.gui_nv_filter_names);

		if(index < 0 || index > labels.length - 1) return null;

		return labels[index];
	}

	/**
	 * Takes a colour code, finds its position in spain_codes and returns the label at that same
	 * position. It returns null when the code is absent, and it needs the label array to be at
	 * least as long as the code array.
	 */
	private String getFilterName(int type)
	{
		int filterIndex = -1;

		int[] values = getResources().getIntArray(R.array.spain_codes);
		String[] labels = getResources().getStringArray(R.array.gui_nv_filter_names);

		for(int i=0; i<values.length; i++)
		{
			if(values[i] == type)
			{
				filterIndex = i;

				break;
			}
		}

		if(filterIndex == -1) return null;

		return labels[filterIndex];
	}

	/**
	 * Pushes both parts of the filter to the controller as a pair; the index is read as a code or
	 * a mono index depending on the type.
	 */
	private void refreshFilter()
	{
		updateFilterLabel();

		cameraController.setFilter(getFilterType(), getFilterIndex());
	}

	/**
	 * Colour names come from resources, while mono names are fixed for indexes 1 to 5. Any
	 * unmatched case keeps the "Nameless" fallback.
	 */
	private void updateFilterLabel()
	{
		TextView v = (TextView)findViewById(R.id.filter);

		if(v != null)
		{
			int filterIndex = getFilterIndex();

			String name = "Nameless";

			if(getFilterType() == 2) // 2=Color
			{
				name = getFilterName(filterIndex);

				if(name == null) name = "Nameless";
			}
			else
			{
				if(filterIndex == 1) name = "Desert";

				else if(filterIndex == 2) name = "B&W";

				else if(filterIndex == 3) name = "Chlorophyll";

				else if(filterIndex == 4) name = "Sepia";

				else if(filterIndex == 5) name = "Full Moon";
			}

			v.setText("Filter: " + name);
		}
	}

	/**
	 * The thumbnail and savedPicture are cleared before capturing, so a failed capture or save
	 * never leaves the previous picture clickable.
	 */
	private void saveOrSharePicture(boolean sharePic)
	{
		ImageView v = (ImageView)findViewById(R.id.small_picture);

		// Reset Small Picture View
		v.setVisibility(View.INVISIBLE);
		v.setEnabled(false);

		savedPicture = null;

		Bitmap bitmap = cameraController.getBitmap();

		if(bitmap == null)
		{
			DeviceHelper.showToast(this, "Save Error: failed to capture picture!", false, 0f, 0f);
		}
		else
		{
			//
			// Check if picture has to be rotated
			//
			boolean doRotation = false;

			// With the accelerometer active, an odd difference between the sensor quadrant and the
			// display rotation means the device is held a quarter turn off. For example, quadrant
			// 1 against rotation 0 gives 1, so the picture is rotated; quadrant 2 against 0 gives
			// 0, so it is not.
			if(orientationSensor.isAccelActive())
			{
				int displayRotation = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

				if(Math.abs(orientationSensor.getQuadrant() - displayRotation) % 2 == 1) doRotation = true;
			}

			if(doRotation)
			{
				Matrix matrix = new Matrix();

				matrix.postRotate(90);

				// Rotating by 90 swaps the dimensions, e.g. 640x480 becomes 480x640, and the EXIF
				// values below use the rotated size.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
			}

			String dateTimeStamp = StorageUtils.formatTimestamp(3);

			File file = DeviceHelper.saveBitmap(this, bitmap, "AmazingFlashlight", "AF_" + StorageUtils.formatTimestamp(1), 90);

			// When saving fails this method returns with the thumbnail hidden and savedPicture
			// null, and shows no message of its own.
			if(file == null) return;

			// EXIF tags are written into the JPEG only after it exists on disk. The quality tag
			// repeats the 90 passed to saveBitmap. An IOException is only printed, and the saved
			// file is still reported and shown.
			try
			{
				ExifInterface exif = new ExifInterface(file.getPath());
				exif.setAttribute(ExifInterface.TAG_DATETIME, dateTimeStamp);
				exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, Integer.toString(bitmap.getWidth()));
				exif.setAttribute("ImageHeight", Integer.toString(bitmap.getHeight()));
				exif.setAttribute("JpegQuality", Integer.toString(90));
				exif.setAttribute("Android App", "Amazing Flashlight (Version " + AppInfo.getVersionName(this.getApplicationContext()) + ")");
				exif.saveAttributes();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}

			if(!sharePic) DeviceHelper.showToast(this, "Picture Saved \u2192 Gallery", false, 0f, 0f);

			if(sharePic)
			{
				DeviceHelper.showToast(this, "Saved", false, 0f, 0f);
				ShareUtils.share(this, file, "Share picture using", null, "-- Sent from Amazing Flashlight");
			}

			// The thumbnail shows the bitmap as saved, after any rotation.
			v.setImageBitmap(bitmap);
			v.setVisibility(View.VISIBLE);
			v.setEnabled(true);

			savedPicture = file;
		}
	}

	/**
	 * State 1 shows the torch-on icon and any other value shows torch-off. In both cases the
	 * button is enabled and made visible again.
	 */
	private void setFlashButtonState(int state)
	{
		ImageButton button = (ImageButton)findViewById(R.id.mode_changer);

		if(button != null)
		{
			button.setEnabled(true);

			button.setVisibility(View.VISIBLE);

			if(state == 1)
			{
				button.setImageResource(R.drawable.ic_action_flash_on);
			}
			else
			{
				button.setImageResource(R.drawable.ic_action_flash_off);
			}
		}
	}

	/**
	 * Must run after setContentView because every lookup here reads the night_vision layout. The
	 * inflated action bar is added to the main layout before its buttons are looked up, and each
	 * of the five buttons sends a named action to handleAction.
	 */
	private void initViews()
	{
		// Add ActionBar
		FrameLayout mainLayout = (FrameLayout)findViewById(R.id.main_layout);
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View actionBar = inflater.inflate(R.layout.action_bar, null);
		mainLayout.addView(actionBar);

		//
		// Init Action Bar Buttons
		final ImageButton lightButton = (ImageButton) findViewById(R.id.mode_changer);
		lightButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				handleAction("Light");
			}
		});

		final ImageButton colorButton = (ImageButton) findViewById(R.id.action_color);
		colorButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				handleAction("Color");
			}
		});

		final ImageButton monoButton = (ImageButton) findViewById(R.id.action_mono);
		monoButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				handleAction("Mono");
			}
		});

		final ImageButton saveButton = (ImageButton) findViewById(R.id.action_save);
		saveButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				handleAction("Save");
			}
		});

		final ImageButton shareButton = (ImageButton) findViewById(R.id.action_share);
		shareButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				handleAction("Share");
			}
		});

		// Init Sensitivity seek bar

		VerticalSeekBar verticalSeekBar = (VerticalSeekBar)findViewById(R.id.verticalSeekBar1);

		// A range of 0 to 100 matches the percent label and the stored sensitivity used as the
		// starting progress.
		verticalSeekBar.setMax(100); // Max value

		verticalSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

		verticalSeekBar.setProgress(getSensitivity());

		//
		ImageView smallPicture = (ImageView)findViewById(R.id.small_picture);
		smallPicture.setVisibility(View.INVISIBLE);
		smallPicture.setEnabled(false);
		// Opens the last saved file in a viewer chosen by the user. Request code 10 is matched in
		// onActivityResult, which releases the action flag.
		smallPicture.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(savedPicture == null) return;

				String contentType = "image/*"; // jpg, png, gif etc

				Uri savedPicUri = Uri.parse("file://" + savedPicture.getAbsolutePath());

				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(contentType), contentType);
				intent.setDataAndType(savedPicUri, contentType);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivityForResult(Intent.createChooser(intent, "Select the application you wish to use..."), 10);
			}
		});

		//
		ImageView resetImageView = (ImageView)findViewById(R.id.arrow_reset);
		// Restores mono index 1, the first colour code and sensitivity 30, the same value onCreate
		// stores; the filter type is left unchanged. The new values are then pushed to the
		// controller, seek bar, labels and list.
		resetImageView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				prefs.setInt("gui_nv_filter_mono_val", 1);
				prefs.setInt("gui_nv_filter_spain_val", colorCodeAt(0));
				prefs.setInt("gui_nv_sensitivity", 30);

				updateSensitivity(getSensitivity());
				((VerticalSeekBar)findViewById(R.id.verticalSeekBar1)).setProgress(getSensitivity());
				updateSensitivityLabel();
				refreshFilter();
				filterAdapter.notifyDataSetChanged();
			}
		});

		// Init List View
		filterList = (ListView)findViewById(R.id.mode_list);

		// The list starts hidden, and its row taps are handled by ItemClickListener.
		filterAdapter = new ModeListAdapter(this, this);
		filterList.setAdapter(filterAdapter);

		filterList.setOnItemClickListener(new ItemClickListener(this));

		toggleFilterList(0);
	}

	/**
	 * Runs after the camera is opened in onResume, so the stored filter, sensitivity and torch
	 * state apply to the new session. Without a light, the torch button is removed from the
	 * layout.
	 */
	private void refreshUi()
	{
		// refresh UI
		refreshFilter();
		refreshSensitivity();

		if(!lightAvailable)
		{
			ImageButton button = (ImageButton)findViewById(R.id.mode_changer);
			button.setEnabled(false);

			button.setVisibility(View.GONE);
		}
		else
		{
			ImageButton button = (ImageButton)findViewById(R.id.mode_changer);
			button.setEnabled(true);

			button.setVisibility(View.VISIBLE);

			updateLight();
		}
	}

	/**
	 * With no light, the stored value is forced to 0 so the torch starts off on a later resume.
	 * Otherwise the stored value picks torch or off mode and the matching icon.
	 */
	private void updateLight()
	{
		if(!lightAvailable)
		{
			prefs.setInt("gui_nv_light_val", 0);
			return;
		}

		if(prefs.getInt("gui_nv_light_val") == 0)
		{
			cameraController.setFlashModeCancellingFocus(AppState.FLASH_MODE_OFF);

			setFlashButtonState(0);
		}
		else
		{
			cameraController.setFlashModeCancellingFocus(AppState.FLASH_MODE_TORCH);

			setFlashButtonState(1);
		}
	}

	private void toggleFilterListVisibility()
	{
		toggleFilterList(2);
	}

	/**
	 * Flips the stored value between 0 and 1; any non-zero value counts as on and becomes 0.
	 */
	private void toggleLight()
	{
		if(lightAvailable)
		{
			if(prefs.getInt("gui_nv_light_val") == 0)
			{
				prefs.setInt("gui_nv_light_val", 1);

				updateLight();
			}
			else
			{
				prefs.setInt("gui_nv_light_val", 0);

				updateLight();
			}
		}
	}

	/**
	 * actionBusy blocks a second action until this one finishes. Names are matched without regard
	 * to case, an unknown name does nothing, and the flag is released before returning.
	 */
	void handleAction(String actionUid)
	{
		if(actionBusy == 1)
		{
			return;
		}

		actionBusy = 1;

		boolean showAds = false;

		if(actionUid.equalsIgnoreCase("Light")) // Light
		{
			tracker.sendEvent("Click", "ActionBar", "NV_ToggleFlash", 0L); // Analytics
			toggleLight();
		}

		if(actionUid.equalsIgnoreCase("Color"))
		{
			tracker.sendEvent("Click", "ActionBar", "NV_Filter", 0L); // Analytics
			toggleFilterListVisibility();
		}

		if(actionUid.equalsIgnoreCase("Mono"))
		{
			tracker.sendEvent("Click", "ActionBar", "NV_Filter", 0L); // Analytics
			selectMonoFilter();
		}

		if(actionUid.equalsIgnoreCase("Save")) // Save
		{
			// The event label joins type and index, e.g. mono index 3 gives "Fil_1_3".
			tracker.sendEvent("Click", "NvSave", "Fil_" + getFilterType() + "_" + getFilterIndex(), 0L); // Analytics

			saveOrSharePicture(false);
		}

		if(actionUid.equalsIgnoreCase("Share")) // Share
		{
			tracker.sendEvent("Click", "NvShare", "Fil_" + getFilterType() + "_" + getFilterIndex(), 0L); // Analytics

			saveOrSharePicture(true);
		}

		if(showAds)
		{
			startActivityForResult(null, 1);
		}
		else
		{
			resetActionState();
		}
	}

	/**
	 * Opens the camera through initCamera and closes the screen with a toast when there is no
	 * camera or it cannot be started.
	 */
	private void checkCameraAvailable()
	{
		initCamera();

		if(!cameraAvailable)
		{
			DeviceHelper.showToast(this, "Camera is not available!", false, 0f, 0f);
			finish();

			return;
		}

		if(!cameraAccessible)
		{
			DeviceHelper.showToast(this, "Camera is not accessible!", false, 0f, 0f);
			finish();

			return;
		}
	}

	/**
	 * Two presses within 2500 ms of uptime exit the screen. For example, presses at 10000 and
	 * 11200 ms are 1200 ms apart, so the second exits; otherwise the hint is shown and the time is
	 * recorded.
	 */
	@Override
	public void onBackPressed()
	{
		if(Math.abs(SystemClock.uptimeMillis() - lastBackPressTime) < 2500L)
		{
			super.onBackPressed();
		}
		else
		{
			DeviceHelper.showToast(this, "Press back again to exit", false, 0f, 0f);
			lastBackPressTime = SystemClock.uptimeMillis();
		}
	}

	/**
	 * Uptime of the last press that showed the exit hint; 0 until the first press.
	 */
	long lastBackPressTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The store comes first because validateFilterPrefs and saveSensitivity read and write it.
		// The torch and sensitivity are reset on each creation, and the window features are
		// requested before setContentView, as the platform requires. initViews runs last because
		// it needs the layout and the stored sensitivity.
		super.onCreate(savedInstanceState);

		prefs = new SettingsStore(this);

		// Storage

		prefs.setInt("gui_nv_light_val", 0);
		validateFilterPrefs();
		saveSensitivity(30);
		overlay = new DueDateTracker(this, prefs);

		//
		requestWindowFeature(Window.FEATURE_NO_TITLE); // Hide title bar
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // Go fullscreen
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		tracker = new AnalyticsTracker(this);

		setContentView(R.layout.night_vision);

		cameraController = new PreviewController(this, 1);

		CompassSettings settings = new CompassSettings();
		settings.accelEnabled = true;
		settings.accelSmoothing = 0.7f;

		orientationSensor = new CompassSensor(this, settings);

		initViews();

		startupDone = false;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Returns 2 when there is no camera, 4 when it cannot be started and 1 on success. The flags
	 * are cleared first, so each failure path leaves the later flags false. Capping the count at 1
	 * means only zero versus non-zero matters.
	 */
	private int initCamera()
	{
		cameraAccessible = false;
		lightAvailable = false;
		hasFlash = false;

		cameraAvailable = false;

		// Check if camera is supported
		int cameraCount = Math.min(cameraController.getCameraCount(), 1);

		if(cameraCount == 0)
		{
			cameraController.stop();

			return 2;
		}

		cameraAvailable = true;

		if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
		{
			hasFlash = true;
		}

		// Check if camera is accessible
		if(!cameraController.tryStart())
		{
			cameraController.stop();

			return 4;
		}

		cameraAccessible = true;

		// Check if light (flash) is supported
		lightAvailable = cameraController.isSupported();

		return 1;
	}

	/**
	 * Menu and search are consumed. Each volume press moves the seek bar by 10, clamped to 0 to
	 * 100 (e.g. 95 becomes 100). Volume keys are consumed even when the bar is hidden or missing,
	 * so they never reach the system volume here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		VerticalSeekBar v;

		if(keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			event.startTracking();

			return true;
		}

		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			v = (VerticalSeekBar)findViewById(R.id.verticalSeekBar1);

			if(v != null)
			{
				if(v.getVisibility() == View.INVISIBLE) return true;

				int value = v.getProgress() - 10;

				if(value < 0) value = 0;

				v.setProgress(value);

				event.startTracking();

				return true;
			}

			return true;
		}

		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			v = (VerticalSeekBar)findViewById(R.id.verticalSeekBar1);

			if(v != null)
			{
				if(v.getVisibility() == View.INVISIBLE) return true;

				int value = v.getProgress() + 10;

				if(value > 100) value = 100;

				v.setProgress(value);

				event.startTracking();

				return true;
			}

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void resetActionState()
	{
		actionBusy = 0;
	}

	/**
	 * Request codes 1 and 10 both release the action flag set in handleAction.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == 1)
		{
			resetActionState();
		}

		if(requestCode == 10) // View Saved File
		{
			resetActionState();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the given value rather than the stored one, so a live value can be displayed before it
	 * is saved.
	 */
	private void setSensitivityLabel(int value)
	{
		TextView v = (TextView)findViewById(R.id.percent);

		v.setText(value + "%");
	}

	private void releaseCamera()
	{
		cameraController.stop();
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		tracker.startSession();
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		tracker.stopSession();
	}

	/**
	 * The camera and sensor are released before the superclass call; onResume opens them again.
	 */
	@Override
	protected void onPause()
	{
		releaseCamera();
		orientationSensor.stop();

		super.onPause();
	}

	@Override
	protected void onResume()
	{
		// Brightness and the sensor come first, then checkCameraAvailable opens the camera, and
		// only then does refreshUi apply the stored settings.
		super.onResume();

		AppWidget.sendClear(this);

		applyBrightness();

		orientationSensor.start();

		checkCameraAvailable();

		refreshUi();

		if(!startupDone && cameraAccessible) startupDone = true;
	}
}
