package com.torrelix.flashlight;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.torrelix.flashlight.camera.AppState;
import com.torrelix.libcore.ColorUtils;
import com.torrelix.libcore.DeviceHelper;
import com.torrelix.libcore.EnumExtras;
import com.torrelix.libcore.SettingsStore;

/**
 * Screen-light effects, started with the action com.torrelix.flashlight.SCREENLIGHT and a
 * ScreenEffect extra. The slider's value is stored under the effect's key.
 */
public class ScreenlightActivity extends Activity
{
	/**
	 * Static, so BlinkThread reaches it; replaced on each onCreate.
	 */
	static PreviewController controller;

	/** The running BlinkThread; null stops it. */
	Thread flashThread;

	/** Period of the strobe effects in ms, never 0: applyLevel sets it from onCreate on. */
	int strobeDelay;

	SeekBar brightnessSeekBar;

	ScreenEffect effect;

	/** Frame caches owned by EffectAnimationTask. */
	int lastTopValue, lastBottomValue, shownColorTransLevel;

	/** 1 to 5. */
	int colorTransLevel, emergencyLevel;

	View topLayout, bottomLayout;

	ImageView firstIcon, secondIcon;

	private SettingsStore prefs;

	/** Key of the slider's stored value; null for the full white bulb, which has no slider. */
	private String seekKey;

	private EffectAnimationTask animationTask;

	/**
	 * Called on every slider change. The strobe effects map 0..100 onto 3000..100 ms.
	 */
	void applyLevel(int level)
	{
		switch(effect)
		{
			case EFFECT_WHITEBULB:
				topLayout.setBackgroundColor(ColorUtils.grayFromPercent(level));
				break;

			case EFFECT_WHITEBULB_FULL:
				topLayout.setBackgroundColor(Color.WHITE);
				DeviceHelper.setScreenBrightness(this, 1.0f);
				break;

			case EFFECT_COLORBULB:
				topLayout.setBackgroundColor(ColorUtils.fromHsv(level * 3.6f, 1f, 1f));
				break;

			default:
				strobeDelay = 100 + (100 - level) * 29;
				break;
		}
	}

	void saveSeekValue(int value)
	{
		prefs.setInt(seekKey, value);
	}

	void saveColorTransLevel(int level)
	{
		colorTransLevel = level;
		prefs.setInt("gui_screen_colortrans_val", level);
	}

	void saveEmergencyLevel(int level)
	{
		emergencyLevel = level;
		prefs.setInt("gui_screen_emergency_val", level);
	}

	void toggleFlash()
	{
		if(prefs.getInt("gui_screen_flash_val") == 0)
		{
			prefs.setInt("gui_screen_flash_val", 1);

			startBlink();
		}
		else
		{
			prefs.setInt("gui_screen_flash_val", 0);

			stopBlink();
		}
	}

	private void startBlink()
	{
		flashThread = new BlinkThread(this);
		flashThread.start();
	}

	/**
	 * Clearing flashThread ends BlinkThread's loop after its current sleep.
	 */
	private void stopBlink()
	{
		flashThread = null;
		controller.setFlashModeCancellingFocus(AppState.FLASH_MODE_OFF);
	}

	/**
	 * The probe of FlashlightActivity.checkCameraStatus: true when the torch is ready. The camera
	 * is stopped on every failure.
	 */
	private boolean checkTorch()
	{
		if(Math.min(controller.getCameraCount(), 1) == 0)
		{
			controller.stop();

			return false;
		}

		if(!controller.tryStart())
		{
			controller.stop();

			return false;
		}

		if(!controller.isSupported())
		{
			controller.stop();

			return false;
		}

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		prefs = new SettingsStore(this);

		effect = (ScreenEffect)EnumExtras.createReader(ScreenEffect.class).readEnum(getIntent());

		requestWindowFeature(Window.FEATURE_NO_TITLE); // Hide title bar
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // Go fullscreen
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		setContentView(R.layout.screenlight);

		controller = new PreviewController(this, 0);

		topLayout = findViewById(R.id.top_layout);
		bottomLayout = findViewById(R.id.bottom_layout);
		firstIcon = (ImageView)findViewById(R.id.first_icon);
		secondIcon = (ImageView)findViewById(R.id.second_icon);
		brightnessSeekBar = (SeekBar)findViewById(R.id.brightness_seekbar);

		colorTransLevel = prefs.getInt("gui_screen_colortrans_val");
		emergencyLevel = prefs.getInt("gui_screen_emergency_val");

		findViewById(R.id.brightness_min).setOnClickListener(new BrightnessMinClickListener(this));
		findViewById(R.id.brightness_max).setOnClickListener(new BrightnessMaxClickListener(this));
		findViewById(R.id.finish_button).setOnClickListener(new FinishClickListener(this));
		findViewById(R.id.flash_toggle).setOnClickListener(new ActivityActionClickListener(this));

		findViewById(R.id.level_1).setOnClickListener(new ScreenlightOneClickListener(this));
		findViewById(R.id.level_2).setOnClickListener(new ScreenlightTwoClickListener(this));
		findViewById(R.id.level_3).setOnClickListener(new ScreenlightThreeClickListener(this));
		findViewById(R.id.level_4).setOnClickListener(new ScreenlightFourClickListener(this));
		findViewById(R.id.level_5).setOnClickListener(new LevelFiveClickListener(this));

		findViewById(R.id.preset_1).setOnClickListener(new ColorPreset1ClickListener(this));
		findViewById(R.id.preset_2).setOnClickListener(new ColorPreset2ClickListener(this));
		findViewById(R.id.preset_3).setOnClickListener(new ColorPreset3ClickListener(this));
		findViewById(R.id.preset_4).setOnClickListener(new ColorPreset4ClickListener(this));
		findViewById(R.id.preset_5).setOnClickListener(new ScreenlightFiveClickListener(this));

		switch(effect)
		{
			case EFFECT_WHITEBULB:
				seekKey = "gui_whitebulb_seekbar_val";
				break;

			case EFFECT_WHITEBULB_FULL:
				findViewById(R.id.slider_bar).setVisibility(View.GONE);
				break;

			case EFFECT_COLORBULB:
				seekKey = "gui_colorbulb_seekbar_val";
				break;

			case EFFECT_COLORTRANS:
				seekKey = "gui_colortrans_seekbar_val";
				findViewById(R.id.colortrans_levels).setVisibility(View.VISIBLE);
				break;

			case EFFECT_LIGHTHOUSE:
				seekKey = "gui_lighthouse_seekbar_val";
				break;

			case EFFECT_EMERGENCYSTROBE:
				seekKey = "gui_emergency_seekbar_val";
				bottomLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.emergency_presets).setVisibility(View.VISIBLE);
				break;

			case EFFECT_DISCOSTROBE:
				seekKey = "gui_disco_seekbar_val";
				findViewById(R.id.flash_toggle).setVisibility(View.VISIBLE);
				break;
		}

		int level = 100;

		if(seekKey != null) level = prefs.getInt(seekKey);

		// The listener is set afterwards and the level applied directly, since setProgress reports
		// nothing when the value does not change.
		brightnessSeekBar.setProgress(level);
		brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this));

		applyLevel(level);
	}

	@Override
	protected void onPause()
	{
		if(animationTask != null)
		{
			animationTask.cancel(false);
			animationTask = null;
		}

		stopBlink();
		controller.stop();

		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		AppWidget.sendClear(this);

		if(effect == ScreenEffect.EFFECT_DISCOSTROBE)
		{
			if(checkTorch() && prefs.getInt("gui_screen_flash_val") == 1) startBlink();
		}

		if(effect == ScreenEffect.EFFECT_COLORTRANS || effect == ScreenEffect.EFFECT_LIGHTHOUSE || effect == ScreenEffect.EFFECT_EMERGENCYSTROBE)
		{
			// The task loops until cancelled, so it gets a pool thread of its own.
			animationTask = new EffectAnimationTask(this);

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				animationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else
			{
				animationTask.execute();
			}
		}
	}
}
