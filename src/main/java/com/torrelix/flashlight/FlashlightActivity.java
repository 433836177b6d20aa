/*
 * Drives a flashlight main screen: it switches the camera LED on and off through a strobe thread,
 * sets the strobe rate from a seek bar, and opens screen-light effects and night vision as
 * separate activities. onCreate builds the shared static helpers and wires the controls. Each
 * onResume probes the camera into the availability flags, shows or hides the torch controls and
 * restores the saved switch state. onPause stops the light and frees the camera, while onStart and
 * onStop register and unregister the broadcast receivers as a pair. A non-null strobeThread means
 * the light is on, and the screenLocked flag gates touches, keys and the mode buttons.
 */
package com.torrelix.flashlight;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.torrelix.flashlight.actionbar.CompatActivity;
import com.torrelix.flashlight.camera.AppState;
import com.torrelix.libcore.AdController;
import com.torrelix.libcore.AdStyle;
import com.torrelix.libcore.AnalyticsTracker;
import com.torrelix.libcore.ColorUtils;
import com.torrelix.libcore.CompassListener;
import com.torrelix.libcore.CompassSensor;
import com.torrelix.libcore.CompassSettings;
import com.torrelix.libcore.DeviceHelper;
import com.torrelix.libcore.EnumExtras;
import com.torrelix.libcore.SettingsStore;
import com.torrelix.libviews.DialogFactory;
import com.torrelix.libviews.DueDateTracker;
import com.torrelix.libviews.RateAppPrompt;
import com.torrelix.libviews.RateReminder;

/**
 * Main activity. Its helper objects live in static fields so the listener and receiver classes it
 * passes itself to can use them, and they are rebuilt on every onCreate.
 */
@SuppressLint("Registered")
public class FlashlightActivity extends CompatActivity
{
    /**
     * Created in onCreate, started by checkCameraStatus on each resume, and stopped by
     * releaseCamera in onPause, so the camera is held only while the activity is resumed.
     */
    static PreviewController torchController;
    /**
     * Must be created first in onCreate, because Defaults, the prompts, the ad controller and the
     * startup logic all read or write it.
     */
    public static SettingsStore prefs;
    public static AppState appState;
    public static AnalyticsTracker tracker;
    public static CompassSensor orientationSensor;
    public static AdController adBanner;
    public static RateAppPrompt ratePrompt;
    public static RateReminder shareReminder;
    public static DueDateTracker promoChecker;
    /**
     * The camera flags from here to cameraLocked are all cleared and then recomputed by
     * checkCameraStatus, so they describe the last probe, not a running state.
     */
    private boolean hasFlash = false;
    private boolean cameraAvailable = false;
    private boolean torchSupported = false;
    private boolean cameraAccessible = false;
    private boolean cameraLocked = false;
    /**
     * Last strobe seek bar position, 0 to 100; the volume keys step from this value, not from the
     * bar itself.
     */
    int barProgress;
    /**
     * Re-entry guard for toggleLight, so a switch that is still in progress cannot start or stop
     * the strobe a second time.
     */
    private boolean switching = false;
    /**
     * 0 means unlocked and 1 means locked; toggleScreenLock only ever flips between these two,
     * though updateModeUi also draws icons for 2 to 4.
     */
    int screenLocked = 0;
    /**
     * 0 shows the play icon on the SOS button and 1 shows the stop icon; it is set only through
     * setStrobeMode, so icon and value stay in step.
     */
    private int strobeMode = 0;
    /**
     * Half period in whole milliseconds, with strobePeriodFraction holding the leftover in
     * millionths; the negative values -1 and -2 mark the two clamped ends of the seek bar.
     */
    int strobePeriod;
    int strobePeriodFraction;
    SeekBar frequencySeekBar;
    /**
     * Non-null exactly while the light is on; toggleLight uses it to choose between starting and
     * stopping, and stopStrobe clears it before interrupting.
     */
    Thread strobeThread;
    ImageButton compassButton;
    float lastAngle = 0;
    float rotationDegrees = 0;
    private boolean charging;
    private boolean batteryFull;
    private int plugged;
    private int batteryLevel;
    /**
     * Handed to the compass sensor through CompassSettings in onCreate, so rotation updates reach
     * this activity.
     */
    private CompassListener compassListener = new CompassRotateTask(this);
    /**
     * Must stay declared above strobePattern: field initializers run in order, and moving it below
     * would fill the pattern with zeros.
     */
    private int baseDelay = 310;
    // SOS in Morse timing: alternating on/off durations
    final int[] strobePattern = new int[]{baseDelay, baseDelay, baseDelay, baseDelay, baseDelay, 3 * baseDelay,
            3 * baseDelay, baseDelay, 3 * baseDelay, baseDelay, 3 * baseDelay, 3 * baseDelay, baseDelay, baseDelay,
            baseDelay, baseDelay, baseDelay, 7 * baseDelay};
    /**
     * The uptime of the last "Screen is Locked" toast, used to throttle repeats to one per 1800
     * ms.
     */
    long lastLockToastTime = 0;
    long lastEventTime = 0;
    /**
     * Set at the end of onResume so onBackPressed can ignore a back press that arrives within 800
     * ms of resuming.
     */
    long lastResumeTime = 0;
    /**
     * 1 while a launched menu action is pending; cleared by onActivityResult, by onResume, or at
     * once when an action opens nothing.
     */
    private int actionInProgress = 0;
    private UserPresentReceiver userPresentReceiver = new UserPresentReceiver(this);
    private ActionReceiver batteryReceiver = new ActionReceiver(this);

    /**
     * The null checks keep register and unregister symmetric; both receivers are created with the
     * activity, so in practice each pair runs in onStart and onStop.
     */
    private void registerUserPresentReceiver()
    {
        if (userPresentReceiver != null)
        {
            IntentFilter userPresentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
            registerReceiver(userPresentReceiver, userPresentFilter);
        }
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery state
     * as soon as it is registered, not only on the next change.
     */
    private void registerBatteryReceiver()
    {
        if (batteryReceiver != null)
        {
            IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, batteryFilter);
        }
    }

    private void unregisterUserPresentReceiver()
    {
        if (userPresentReceiver != null)
        {
            unregisterReceiver(userPresentReceiver);
        }
    }

    private void unregisterBatteryReceiver()
    {
        if (batteryReceiver != null)
        {
            unregisterReceiver(batteryReceiver);
        }
    }

    final boolean isPromoEnabled()
    {
        return false;
    }

    private boolean isAdFree()
    {
        return false;
    }

    /**
     * True once the tracker reports the key as due; shouldShowAds turns ads off in that case.
     */
    private boolean isAppOfTheDayUnlocked()
    {
        return promoChecker.isDue("appoftheday2013");
    }

    /**
     * The whole dialog setup depends on isPromoEnabled, which returns false here, so nothing is
     * built or shown.
     */
    private void showPromoDialog()
    {
        if (isPromoEnabled())
        {
            Dialog promoDialog = DialogFactory.createDialog(this,
                    R.layout.dlg_promo, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, R.style.GlassInfo, true, true);
            Dialog loadingDialog = DialogFactory.createDialog(this,
                    R.layout.dlg_no_hax, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, R.style.GlassInfo, true, true);
            // The apply button gets both dialogs, so its listener can switch from the entry dialog
            // to the waiting one.
            Button validatePromoButton = (Button) promoDialog.findViewById(R.id.promo_apply_button);

            validatePromoButton.setOnClickListener(new PromoCodeClickListener(this, promoDialog, loadingDialog));
            promoDialog.show();
        }
    }

    /**
     * Folds an angle in degrees by taking its magnitude modulo 360 and restoring the sign, then
     * shifts positive results above 180 down by 360. For example, 370 gives 10, 200 gives -160 and
     * -30 stays -30.
     */
    float normalizeAngle(float degAngle)
    {
        float modAngle = degAngle;
        if (degAngle > 0)
        {
            degAngle = Math.abs(degAngle);
            modAngle = (degAngle - ((float) Math.floor(degAngle / 360) * 360));
        } else
        {
            degAngle = Math.abs(degAngle);
            modAngle = (degAngle - ((float) Math.floor(degAngle / 360) * 360)) * -1;
        }
        if (modAngle > 180)
        {
            modAngle -= 360;
        }
        return modAngle;
    }

    /**
     * Maps seek bar progress linearly onto [startLimit, endLimit], with 6 and 95 as the ends of
     * the live range, so progress 0 to 6 and 95 to 100 give flat ends.
     */
    private float mapProgress(int inputValue, float startLimit, float endLimit)
    {
        // General Formula:
        // tx = ((ty - a) / (b - a)) * (y - c) + c
        // where [a,b] is the domain ty
        // [c,y] is the range
        // tx is the transformed input value
        float mappedValue;
        int a = 6;
        int b = 95;
        float c = startLimit;
        float d = endLimit;
        // t is a float, so (t - a) / (b - a) divides in floating point and not as integers. For
        // example, progress 50 with limits 0.5 and 9 gives 44/89 * 8.5 + 0.5, about 4.70.
        float t = inputValue;
        if (t > b)
        {
            return d;
        }
        if (t < a)
        {
            return c;
        }
        mappedValue = ((t - a) / (b - a)) * (d - c) + c;
        return mappedValue;
    }

    /**
     * Mode 1 shows the lit icon, and every other mode, including the 2 that toggleLight passes
     * when there is no torch, shows the plain icon.
     */
    private void setPowerIcon(int mode)
    {
        ImageButton bar = (ImageButton) findViewById(R.id.power_on);
        if (bar != null)
        {
            if (mode == 1)
            {
                bar.setImageResource(R.drawable.control_power_on_hover);
            } else
            {
                if (mode == 0)
                {
                    bar.setImageResource(R.drawable.control_power_on);
                } else
                {
                    bar.setImageResource(R.drawable.control_power_on);
                }
            }
        }
    }

    /**
     * Scales the raw level to a percentage and truncates it. For example, level 45 on scale 50
     * gives 90. Status and plug state are kept for updateBatteryIcon and showBatteryInfo.
     */
    void updateBatteryState(Intent intent)
    {
        int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        batteryLevel = (int) ((rawlevel / (float) scale) * 100);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        charging = status == BatteryManager.BATTERY_STATUS_CHARGING;
        batteryFull = status == BatteryManager.BATTERY_STATUS_FULL;
        plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
    }

    /**
     * Turns a menu or button action name into either an activity launch or an in-place dialog. The
     * actionInProgress flag blocks a second action until the first is finished.
     */
    void handleMenuAction(String action)
    {

        if (actionInProgress == 1)
        {
            return;
        }
        actionInProgress = 1;
        Intent intent = null;
        // Each screen-light effect reuses the same SCREENLIGHT action, with the chosen
        // ScreenEffect written into the intent as an extra so the target activity can tell them
        // apart.
        if (action.equalsIgnoreCase("WhiteBulb"))
        {
            intent = new Intent("com.torrelix.flashlight.SCREENLIGHT");
            EnumExtras.createWriter(ScreenEffect.EFFECT_WHITEBULB).writeEnum(intent);
        }

        if (action.equalsIgnoreCase("WhiteBulbFull"))
        {
            intent = new Intent("com.torrelix.flashlight.SCREENLIGHT");
            EnumExtras.createWriter(ScreenEffect.EFFECT_WHITEBULB_FULL).writeEnum(intent);
        }
        if (action.equalsIgnoreCase("ColorBulb"))
        {
            intent = new Intent("com.torrelix.flashlight.SCREENLIGHT");
            EnumExtras.createWriter(ScreenEffect.EFFECT_COLORBULB).writeEnum(intent);
        }
        if (action.equalsIgnoreCase("ColorTrans"))
        {
            intent = new Intent("com.torrelix.flashlight.SCREENLIGHT");
            EnumExtras.createWriter(ScreenEffect.EFFECT_COLORTRANS).writeEnum(intent);
        }

        if (action.equalsIgnoreCase("Lighthouse"))
        {
            intent = new Intent("com.torrelix.flashlight.SCREENLIGHT");
            EnumExtras.createWriter(ScreenEffect.EFFECT_LIGHTHOUSE).writeEnum(intent);
        }
        if (action.equalsIgnoreCase("Emergency"))
        {
            intent = new Intent("com.torrelix.flashlight.SCREENLIGHT");
            EnumExtras.createWriter(ScreenEffect.EFFECT_EMERGENCYSTROBE).writeEnum(intent);
        }
        // Disco needs the camera, access to it and torch support, checked in that order. Any
        // failure shows one toast and leaves intent null, so the guard is reset below.
        if (action.equalsIgnoreCase("Disco"))
        {
            if (!cameraAvailable)
            {
                DeviceHelper.showToast(
                        this, "Flash is not available!", false, 0, 0.1f);
            } else if (!cameraAccessible)
            {
                DeviceHelper.showToast(
                        this, "Flash is not accessible!", false, 0, 0.1f);
            } else if (!torchSupported)
            {
                DeviceHelper.showToast(
                        this, "Torching is not supported!", false, 0, 0.1f);
            } else
            {
                intent = new Intent("com.torrelix.flashlight.SCREENLIGHT");
                EnumExtras.createWriter(ScreenEffect.EFFECT_DISCOSTROBE).writeEnum(intent);
            }
        }
        // Night vision checks only that a camera exists and was not locked in the last probe; it
        // does not need torch support.
        if (action.equalsIgnoreCase("NightVision"))
        {
            if (!cameraAvailable)
            {
                DeviceHelper.showToast(
                        this, "Camera is not available!", false, 0, 0.1f);
            } else if (cameraLocked)
            {
                DeviceHelper.showToast(
                        this, "Camera is not accessible!", false, 0, 0.1f);
            } else
            {
                intent = new Intent("com.torrelix.flashlight.NIGHTVISION");
            }
        }
        if (action.equalsIgnoreCase("About"))
        {
            tracker.sendEvent("Click", "Menu", "About", 0);
            AboutDialog.showAboutDialog(this);
        }
        // Settings returns through onActivityResult with request code 10, which clears the guard;
        // every other action passes through the else branch.
        if (action.equalsIgnoreCase("Settings"))
        {
            startActivityForResult(new Intent(this,
                    SettingsActivity.class), 10);
        } else
        {
            if (action.equalsIgnoreCase("TellFriends"))
            {
                tracker.sendEvent("Click", "ActionBar", "TellFriends", 0);
                shareReminder.shareApp(false);
            }
            if (action.equalsIgnoreCase("PromoCode"))
            {
                tracker.sendEvent("Click", "Menu", "PromoCode", 0);
                showPromoDialog();
            }
            // Effect launches use request code 1 so onActivityResult clears the guard when they
            // return. About, TellFriends, PromoCode and failed checks launch nothing, so the guard
            // is cleared right away.
            if (intent != null)
            {
                startActivityForResult(intent, 1);
            } else
            {
                resetPendingAction();
            }
        }
    }

    /**
     * Converts bar progress into a flash rate of 0.5 to 9 flashes per second, and from that a half
     * period in milliseconds, since the light is on for half of each cycle.
     */
    final void setStrobeFrequency(int barProgress)
    {
        float output = mapProgress(barProgress, 0.5f, 9.0f);
        // For example, progress 50 gives an output of about 4.70, so millis is 1000 / 9.40, about
        // 106.33. That stores strobePeriod 106 and a fraction of roughly 332000 millionths.
        float millis = 1000.0f / (2.0f * output);
        // Only progress 0 to 6 lands here, because mapProgress clamps those to exactly 0.5. It
        // selects strobePeriod -2 with strobe mode 1, which is the state startSosMode reaches by
        // setting progress 0.
        if (output < 0.501f)
        {
            strobePeriod = -2;
            setStrobeMode(1);
        } else if (output < 8.99f)
        {
            strobePeriod = (int) Math.floor(millis);
            strobePeriodFraction = (int) Math.floor((millis - strobePeriod) / 1e-6f);
            setStrobeMode(0);
        } else
        {
            strobePeriod = -1;
            setStrobeMode(0);
        }
    }

    private void initControls()
    {
        // This value is overwritten a few lines below by strobe_frequency_bar, so barProgress ends
        // up holding the strobe position.
        barProgress = prefs.getInt("light_frequency_bar");
        frequencySeekBar = ((SeekBar) findViewById(R.id.mode_control_bar));
        frequencySeekBar.setMax(100);
        frequencySeekBar
                .setOnSeekBarChangeListener(new StrobeFrequencyListener(this));
        barProgress = prefs.getInt("strobe_frequency_bar");
        // The period and mode are computed before the bar is moved, so strobePeriod is set even if
        // the bar's position does not change.
        setStrobeFrequency(barProgress);
        frequencySeekBar.setProgress(barProgress);
        findViewById(R.id.mode_sos)
                .setOnClickListener(new SosClickListener(this));
        setPlayIcon(0);
        findViewById(R.id.mode_max)
                .setOnClickListener(new StrobeMaxClickListener(this));

        findViewById(R.id.mode_white)
                .setOnClickListener(new WhiteBulbClickListener(this));
        findViewById(R.id.mode_color)
                .setOnClickListener(new ColorBulbClickListener(this));
        findViewById(R.id.mode_trans)
                .setOnClickListener(new ColorTransClickListener(this));
        findViewById(R.id.mode_lighthouse)
                .setOnClickListener(new LighthouseClickListener(this));
        findViewById(R.id.mode_emergency)
                .setOnClickListener(new EmergencyStrobeClickListener(this));
        findViewById(R.id.mode_disco)
                .setOnClickListener(new DiscoStrobeClickListener(this));
        findViewById(R.id.mode_night)
                .setOnClickListener(new NightVisionClickListener(this));

        // add light switch
        findViewById(R.id.power_on)
                .setOnClickListener(new MainSwitchClickListener(this));

        // add lock function
        findViewById(R.id.screen_lock).setOnClickListener(new ScreenLockClickListener(this));
        // Draws the lock icon and sets the enabled state of the mode buttons for the current lock
        // value; screenLocked is 0 on a fresh instance.
        updateModeUi(screenLocked);

        findViewById(R.id.phone_rotation)
                .setOnClickListener(new CompassClickListener(this));
    }

    /**
     * Picks the lock icon for modes 0 to 4, but changes which controls are enabled only for 0 (all
     * enabled) and 1 (all disabled). Modes 2 to 4 change only the icon.
     */
    private void updateModeUi(int mode)
    {
        ImageButton lockButton = (ImageButton) findViewById(R.id.screen_lock);

        if (lockButton != null)
        {
            switch (mode)
            {
                case 0:
                case 3:
                    lockButton.setImageResource(R.drawable.control_unlock);
                    break;
                case 1:
                case 4:
                    lockButton.setImageResource(R.drawable.control_lock_pressed);
                    break;
                case 2:
                    lockButton.setImageResource(R.drawable.control_locked);
                    break;
            }
            if (mode == 1 || mode == 0)
            {
                boolean enabled = mode != 1;
                findViewById(R.id.mode_white).setEnabled(enabled);
                findViewById(R.id.mode_color).setEnabled(enabled);
                findViewById(R.id.mode_night).setEnabled(enabled);
                findViewById(R.id.mode_trans).setEnabled(enabled);
                findViewById(R.id.mode_lighthouse).setEnabled(enabled);
                findViewById(R.id.mode_emergency).setEnabled(enabled);
                findViewById(R.id.mode_disco).setEnabled(enabled);
                findViewById(R.id.power_on).setEnabled(enabled);
                findViewById(R.id.mode_max).setEnabled(enabled);
                findViewById(R.id.mode_sos).setEnabled(enabled);
                if (frequencySeekBar != null)
                {
                    frequencySeekBar.setEnabled(enabled);
                }
                // The settings and tell-friends menu items follow the same lock state, so a locked
                // screen cannot leave through the menu.
                getHelper().setItemEnabled(R.id.menu_settings, enabled);
                getHelper().setItemEnabled(R.id.menu_tellfriends, enabled);

            }
        }
    }

    /**
     * Shows the bar, SOS, max, lamp and disco controls only when the last probe found torch
     * support. Otherwise they are GONE, which also stops the volume keys from moving the bar.
     */
    private void updateControlsVisibility()
    {
        boolean enable = false;
        int visibility = View.GONE;
        if (torchSupported)
        {
            // While the screen is locked, the torch controls stay disabled.
            enable = screenLocked == 0;
            visibility = View.VISIBLE;
        }

        final SeekBar bar = (SeekBar) findViewById(R.id.mode_control_bar);
        if (bar != null)
        {
            bar.setEnabled(enable);
            bar.setVisibility(visibility);
            ImageButton button = ((ImageButton) findViewById(R.id.mode_sos));
            button.setEnabled(enable);
            button.setVisibility(visibility);
            {
                button = ((ImageButton) findViewById(R.id.mode_max));
                button.setEnabled(enable);
                button.setVisibility(visibility);
            }
            ImageView lightView = (ImageView) findViewById(R.id.lamp_image);
            // match working mode
            lightView.setEnabled(enable);
            lightView.setVisibility(visibility);

            button = ((ImageButton) findViewById(R.id.mode_disco));
            button.setEnabled(enable);
            button.setVisibility(visibility);
            {
                enable = true;
                visibility = View.VISIBLE;
            }
            // INVISIBLE rather than GONE keeps the compass button's space in the layout when the
            // magnetic sensor is not active.
            if (!orientationSensor.isMagnetActive())
            {
                enable = false;
                visibility = View.INVISIBLE;
            }
            button = ((ImageButton) findViewById(R.id.phone_rotation));
            button.setEnabled(enable);
            button.setVisibility(visibility);
            setPlayIcon(strobeMode);
        }
    }

    private void setPlayIcon(int mode)
    {
        ImageButton button = (ImageButton) findViewById(R.id.mode_sos);

        if (button != null)
        {
            switch (mode)
            {
                case 0:
                    button.setImageResource(R.drawable.mode_play);
                    break;
                case 1:
                    button.setImageResource(R.drawable.mode_stop);
                    break;
            }
        }
    }

    /**
     * Called from onResume after checkFlashErrors, so torchSupported is current. onPause has
     * already stopped the strobe, so if the saved switch is 1, toggleLight turns the light back on
     * rather than off.
     */
    private void restoreLightState()
    {
        switching = false;
        if (!torchSupported)
        {
            // Without a torch the saved switch is forced off, so a later resume does not try to
            // turn the light on again.
            prefs.setInt("light_switch", 0);
            setPowerIcon(0);
        } else if (prefs.getInt("light_switch") == 1)
        {
            toggleLight();
        }

    }

    private void setStrobeMode(int mode)
    {
        this.strobeMode = mode;
        setPlayIcon(strobeMode);
    }

    /**
     * With no torch it falls back to a full white screen effect. Otherwise it starts or stops the
     * strobe, depending on whether strobeThread exists, and saves the new switch state so
     * restoreLightState can repeat it on resume.
     */
    final void toggleLight()
    {
        adBanner.checkRefresh();
        if (!torchSupported)
        {
            handleMenuAction("WhiteBulbFull");
            setPowerIcon(2);
        } else if (!switching)
        {
            if (strobeThread == null)
            {
                switching = true;
                startStrobe();
                setPowerIcon(1);
                switching = false;
                prefs.setInt("light_switch", 1);
            } else
            {
                switching = true;
                stopStrobe();
                setPowerIcon(0);
                switching = false;
                prefs.setInt("light_switch", 0);
            }
        }
    }

    /**
     * Stores the display rotation in degrees, where each rotation step is 90, and starts the
     * compass sensor. The sensor has to run before updateControlsVisibility asks whether it is
     * active.
     */
    private void initRotation()
    {
        int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        rotationDegrees = rotation * 90;
        compassButton = ((ImageButton) findViewById(R.id.phone_rotation));
        orientationSensor.start();
    }

    /**
     * Runs the camera probe and reports only the cases where a camera exists but cannot be used.
     * No camera at all (status 2) shows no toast.
     */
    private void checkFlashErrors()
    {
        int stat = checkCameraStatus();
        if (stat == 4)
        {
            DeviceHelper.showToast(
                    this, "Flash is not accessible!", false, 0, 0);
        }
        if (stat == 5)
        {
            DeviceHelper.showToast(
                    this, "Torching is not supported!", false, 0, 0);
        }
    }

    private void releaseCamera()
    {
        torchController.stop();
    }

    /**
     * Returns 1 when the torch is usable, 2 for no camera, 4 when the camera cannot be started and
     * 5 when it starts but has no torch mode. Only on 1 is the controller left started, which
     * holds the camera until releaseCamera.
     */
    private int checkCameraStatus()
    {
        int camstat = 1;
        cameraLocked = false;
        cameraAccessible = false;
        torchSupported = false;
        hasFlash = false;
        cameraAvailable = false;
        // Math.min with 1 folds any positive count to 1, so the branch is taken only for a count
        // of zero or less.
        if (Math.min(torchController.getCameraCount(), 1) == 0)
        {
            torchController.stop();
            camstat = 2;
        } else
        {
            cameraAvailable = true;
            if (!getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FLASH))
            {
                hasFlash = false;
            } else
            {
                hasFlash = true;
            }
            if (!torchController.tryStart())
            {
                torchController.stop();
                camstat = 4;
                cameraLocked = true;
            } else
            {
                cameraAccessible = true;
                torchSupported = torchController.isSupported();
                if (!torchSupported)
                {
                    torchController.stop();
                    camstat = 5;
                }
            }
        }
        return camstat;
    }

    /**
     * Charging takes priority over full, and full over the level. The level steps down in bands of
     * 10 that start at 95. For example, 87 is above 85 and shows battery_90, and 5 or less shows
     * the empty icon.
     */
    final void updateBatteryIcon()
    {
        int iconid = 0;
        int diff = 10;
        if (charging)
        {
            iconid = R.drawable.battery_0_charging;
        } else
        {
            if (batteryFull)
            {
                iconid = R.drawable.battery_0_full;
            } else
            {
                if (batteryLevel > 105 - diff)
                {
                    iconid = R.drawable.battery_100;
                } else
                {
                    if (batteryLevel > 105 - 2 * diff)
                    {
                        iconid = R.drawable.battery_90;
                    } else
                    {
                        if (batteryLevel > 105 - 3 * diff)
                        {
                            iconid = R.drawable.battery_80;
                        } else
                        {
                            if (batteryLevel > 105 - 4 * diff)
                            {
                                iconid = R.drawable.battery_70;
                            } else
                            {
                                if (batteryLevel > 105 - 5 * diff)
                                {
                                    iconid = R.drawable.battery_60;
                                } else
                                {
                                    if (batteryLevel > 105 - 6 * diff)
                                    {
                                        iconid = R.drawable.battery_50;
                                    } else
                                    {
                                        if (batteryLevel > 105 - 7 * diff)
                                        {
                                            iconid = R.drawable.battery_40;
                                        } else
                                        {
                                            if (batteryLevel > 105 - 8 * diff)
                                            {
                                                iconid = R.drawable.battery_30;
                                            } else
                                            {
                                                if (batteryLevel > 105 - 9 * diff)
                                                {
                                                    iconid = R.drawable.battery_20;
                                                } else
                                                {
                                                    if (batteryLevel > 5)
                                                    {
                                                        iconid = R.drawable.battery_10;
                                                    } else
                                                    {
                                                        iconid = R.drawable.battery_0_empty;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Needs the options menu to exist, which is why onCreateOptionsMenu calls this after
        // inflating it.
        getHelper().setIcon(R.id.menu_battery, iconid);
    }

    private void setupMenu()
    {
    }

    /**
     * Flips between 0 and 1 only, then updates the controls and confirms with a toast. While the
     * value is 1, dispatchTouchEvent and onKeyDown intercept input.
     */
    final void toggleScreenLock()
    {
        if (screenLocked == 0)
        {
            screenLocked = 1;
        } else
        {
            screenLocked = 0;
        }

        updateModeUi(screenLocked);
        if (screenLocked == 0)
        {
            DeviceHelper.showToast(
                    this, "Unlocked", false, 0, 0);
        } else
        {
            DeviceHelper.showToast(
                    this, "Locked", false, 0, 0);
        }
    }

    /**
     * Does nothing without a torch. Otherwise it moves the bar to 0, forces strobe mode 1 and
     * turns the light on if the saved switch is off, so pressing it while the light is on only
     * changes the pattern.
     */
    final void startSosMode()
    {
        if (torchSupported)
        {
            frequencySeekBar.setProgress(0);
            setStrobeMode(1);
            if (prefs.getInt("light_switch") == 0)
            {
                toggleLight();
            }
            DeviceHelper.showToast(
                    this, "SOS - Save Our Souls", false, 0, 0);
        }
    }

    /**
     * Adds the display rotation to the compass azimuth so the heading matches how the device is
     * held. For example, azimuth 300 with rotation 1 gives (300 + 90) % 360 = 30 degrees. The
     * local rotationDegrees hides the field with the same name.
     */
    final void showOrientation()
    {
        int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        int rotationDegrees = rotation * 90;
        int degrees = (int) ((orientationSensor.getAzimuth() + rotationDegrees) % 360);
        DeviceHelper.showToast(
                this, degrees + "\u00B0 " + CompassSensor.directionName(degrees), false, 0, 0);

    }

    private void showHelp()
    {
        DialogFactory.showMessageDialog(this, "Help - Usage Guide",
                R.layout.msgdlg_help, R.drawable.ic_menu_help,
                R.style.GlassHelp, true, "OK", true, false);
    }

    /**
     * When full, only "Battery is Full" is shown. Otherwise the percentage is shown, with a second
     * line only while charging.
     */
    private void showBatteryInfo()
    {
        String state = null;
        String reading = "Battery is Full";
        if (!batteryFull)
        {
            if (charging)
            {
                state = "> Charging Battery <";
            }
            reading = "Battery Level = " + batteryLevel + "%";
        }
        if (state != null)
        {
            DeviceHelper.showToast(this, reading + "\n" + state, false, 0, 0);
        } else
        {
            DeviceHelper.showToast(this, reading, false, 0, 0);
        }
    }

    /**
     * The flash is set off before the thread starts, so it begins from a known dark state.
     * Priority is set both before and after start.
     */
    private void startStrobe()
    {
        if (strobeThread == null)
        {
            strobeThread = new StrobeThread(this);
            torchController.setFlashModeCancellingFocus(AppState.FLASH_MODE_OFF);
            strobeThread.setPriority(Thread.MAX_PRIORITY);
            strobeThread.start();
            strobeThread.setPriority(Thread.MAX_PRIORITY);
        }
    }

    /**
     * The field is cleared before the interrupt, so toggleLight already sees the light as off. The
     * final flash-off runs even when no thread existed, so onPause always leaves the LED dark.
     */
    private void stopStrobe()
    {
        if (strobeThread != null)
        {
            Thread moribundThread = strobeThread;
            strobeThread = null;
            moribundThread.interrupt();
            torchController.setFlashModeCancellingFocus(AppState.FLASH_MODE_OFF);
        }
        torchController.setFlashModeCancellingFocus(AppState.FLASH_MODE_OFF);
    }

    /**
     * With automatic brightness on, the window uses full brightness. Otherwise it uses the stored
     * percentage as a fraction; for example, 40 becomes 0.4.
     */
    private void applyBrightness()
    {
        if (prefs.getBoolean("pref_brightness", true))
        {
            DeviceHelper.setScreenBrightness(this, 1);
        } else
        {
            DeviceHelper.setScreenBrightness(this, prefs.getInt("general_brightness", 100) / 100.0f);
        }
    }

    /**
     * Runs in onCreate before initControls, so the bar and switch values it writes are the ones
     * initControls and the first onResume read.
     */
    private void loadStartupSettings()
    {
        // Saves the current screen brightness as a percentage; for example, 0.6 is stored as 60,
        // which applyBrightness reads when automatic brightness is off.
        prefs.setInt("general_brightness", (int) (DeviceHelper.getScreenBrightness(this) * 100));
        String start_mode = prefs.getString("pref_start_mode", "1");
        // Start mode "2" starts with the light on and "3" keeps the last saved values. Any other
        // mode starts with the light off. Every mode except "3" also sets the bar to 100, the top
        // end of the strobe range.
        if (start_mode.contains("2"))
        {
            prefs.setInt("light_switch", 1);
            prefs.setInt("strobe_frequency_bar", 100);
        } else
        {
            if (start_mode.contains("3"))
            {

            } else
            {
                prefs.setInt("light_switch", 0);
                prefs.setInt("strobe_frequency_bar", 100);
            }
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            String caller = extras.getString("Caller");
            // A launch that names the widget as caller always starts with the light off, whatever
            // the start mode says.
            if (caller != null && caller.contains("Widget"))
            {
                prefs.setInt("light_switch", 0);
                prefs.setInt("strobe_frequency_bar", 100);
            }
        }
        // The first startup always starts with the light off.
        if (prefs.getStartups() == 1)
        {
            prefs.setInt("light_switch", 0);
        }
    }


    /**
     * isAdFree returns false, so adfree is 1 and ads show from the second startup on, unless the
     * app-of-the-day date is due.
     */
    private boolean shouldShowAds()
    {
        int adfree = Integer.valueOf(isAdFree() ? 0 : 1);
        return ((prefs.getStartups() > adfree) && (!isAppOfTheDayUnlocked()));
    }

    private void showTermsIfNeeded()
    {
        if (prefs.getStartups() == 1)
        {
            DialogFactory.showMessageDialog(this, "Notices & Terms",
                    R.layout.msgdlg_legal, R.drawable.ic_libcore_legal,
                    R.style.dialog_appearance, true, "I Agree", true, false);
        }
    }

    /**
     * Returns true while locked so callers can consume the event, but shows the reminder toast at
     * most once per 1800 ms of uptime.
     */
    private boolean handleLockedTouch()
    {
        if (screenLocked == 1)
        {
            if (Math.abs(SystemClock.uptimeMillis() - lastLockToastTime) >= 1800)
            {
                lastLockToastTime = SystemClock.uptimeMillis();
                DeviceHelper.showToast(this, "Screen is Locked.\nTouch the lock icon to unlock.", false, 0, 0);
            }
            return true;
        }
        return false;
    }

    private boolean isAnyOverlayShowing()
    {
        // Because of short-circuit evaluation, ratePrompt is not consulted when shareReminder already
        // returned true.
        return shareReminder.checkAndShow(0, true) || ratePrompt.recordAndPrompt(0, true);
    }

    private void resetPendingAction()
    {
        actionInProgress = 0;
    }

    /**
     * When locked, a press that starts outside the lock button's on-screen rectangle brings up the
     * reminder. The event still goes on to the views, where updateModeUi has already disabled the
     * mode controls.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        if (screenLocked == 0)
        {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                ImageButton button = (ImageButton) findViewById(R.id.screen_lock);
                int[] location = new int[2];
                button.getLocationOnScreen(location);
                int left = location[0];
                int top = location[1];
                int right = left + button.getWidth();
                int bottom = top + button.getHeight();

                if (event.getX() > right || event.getX() < left)
                {
                    handleLockedTouch();
                } else if (event.getY() > bottom || event.getY() < top)
                {
                    handleLockedTouch();
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Both request codes clear the action guard. Returning from settings also reports the three
     * boolean preferences as analytics events, each sent as 1 or 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 1)
        {
            resetPendingAction();
        } else if (requestCode == 10)
        {
            boolean isAutomate = prefs.getBoolean("pref_brightness");
            boolean allowFlash = prefs.getBoolean("pref_flash");
            boolean allowRemember = prefs.getBoolean("pref_remember");
            tracker.sendEvent("Settings", "bool", "pref_brightness", isAutomate ? 1 : 0);
            tracker.sendEvent("Settings", "bool", "pref_flash", allowFlash ? 1 : 0);
            tracker.sendEvent("Settings", "bool", "pref_remember", allowRemember ? 1 : 0);
            resetPendingAction();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Ignores a back press within 800 ms of resume, and lets either reminder prompt use the press
     * before the activity can finish.
     */
    @Override
    public void onBackPressed()
    {
        if (Math.abs(SystemClock.uptimeMillis() - lastResumeTime) < 800)
        {
            return;
        }
        if (isAnyOverlayShowing())
        {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The locale is forced to English again after each configuration change.
        DeviceHelper.setLocale(this, "en");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Order matters: prefs and its defaults come first, the layout is set before anything that
        // looks up views or ad containers, and loadStartupSettings runs before initControls reads
        // the values it writes.
        super.onCreate(savedInstanceState);
        prefs = new SettingsStore(this, true);
        Defaults.setDefaults(prefs);
        // Applies the saved fullscreen choice by setting one window flag and clearing its
        // opposite, so they never conflict.
        if (prefs.getInt("general_fullscreen") == 1)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        appState = new AppState();
        CompassSettings compassSettings = new CompassSettings();
        // The magnetic sensor is enabled with 0.87 smoothing, and rotation updates go to
        // compassListener.
        compassSettings.magnetEnabled = true;
        compassSettings.magnetSmoothing = 0.87f;
        compassSettings.listener = compassListener;
        orientationSensor = new CompassSensor(this, compassSettings);
        DeviceHelper.setLocale(this, "en");
        tracker = new AnalyticsTracker(this);
        setContentView(R.layout.main_frame);
        torchController = new PreviewController(this, 0);
        AppWidget.sendClear(this);
        String emailSubject = "Amazing Flashlight";
        String emailBody = "Take a look at \"" + emailSubject + "\". It's a great flashlight app for Android.";
        ratePrompt = new RateAppPrompt(this, prefs, 0);
        // The rating prompt and the share reminder each get a threshold and a dialog layout, and
        // record an opening event count of 20 and 10.
        ratePrompt.configure(250, R.layout.promptdlg_rateapp, 0);
        ratePrompt.recordEvent(20);
        shareReminder = new RateReminder(this, prefs, 0);
        shareReminder.configure(120, R.layout.promptdlg_tellfriends, 0, emailSubject, emailBody);
        shareReminder.recordEvent(10);
        promoChecker = new DueDateTracker(this, prefs);
        adBanner = new AdController(this, prefs, shouldShowAds(),
                "AdMob", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", 70);
        adBanner.setStyle(new AdStyle(ColorUtils.rgb(255, 198, 0),
                0, 0, 4, 0));
        adBanner.showAd(R.id.adview_container, null, 2, Gravity.TOP, 4, 0);

        loadStartupSettings();
        initControls();
        showTermsIfNeeded();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the menu before the base class handles it, so the battery item exists when
        // updateBatteryIcon sets its icon.
        inflateMenu(menu, getMenuInflater(), R.xml.activity_menu);
        boolean retval = super.onCreateOptionsMenu(menu);
        updateBatteryIcon();
        setupMenu();
        return retval;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * While locked, every key is consumed here before startTracking is called, so no long press
     * reaches onKeyLongPress either.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e)
    {
        if (handleLockedTouch())
        {
            return true;
        }
        switch (keycode)
        {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_SEARCH:
                e.startTracking();
                return true;
            // Volume keys move the strobe bar in steps of 10, clamped to 0 to 100; for example, 95
            // plus 10 gives 100. If the bar is missing or hidden, the key is swallowed and the
            // volume does not change.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (frequencySeekBar == null)
                {
                    return true;
                } else if (frequencySeekBar.getVisibility() != View.VISIBLE)
                {
                    return true;
                } else
                {
                    int progress = barProgress;
                    progress = progress - 10;
                    if (progress < 0)
                    {
                        progress = 0;
                    }
                    frequencySeekBar.setProgress(progress);
                    // Tracking the press lets the system deliver onKeyLongPress for this key.
                    e.startTracking();
                    return true;
                }
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (frequencySeekBar == null)
                {
                    return true;
                } else if (frequencySeekBar.getVisibility() != View.VISIBLE)
                {
                    return true;
                } else
                {
                    int progress = barProgress;
                    progress = progress + 10;
                    if (progress > 100)
                    {
                        progress = 100;
                    }
                    frequencySeekBar.setProgress(progress);
                    e.startTracking();
                    return true;
                }
            default:
                return super.onKeyDown(keycode, e);
        }
    }

    /**
     * A long volume press jumps the bar straight to the end, 0 or 100, as long as the bar is
     * visible.
     */
    @Override
    public boolean onKeyLongPress(int keycode, KeyEvent e)
    {
        switch (keycode)
        {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_SEARCH:
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (frequencySeekBar == null)
                {
                    return true;
                } else if (frequencySeekBar.getVisibility() != View.VISIBLE)
                {
                    return true;
                }
                frequencySeekBar.setProgress(0);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (frequencySeekBar == null)
                {
                    return true;
                } else if (frequencySeekBar.getVisibility() != View.VISIBLE)
                {
                    return true;
                }
                frequencySeekBar.setProgress(100);
                return true;
            default:
                return super.onKeyLongPress(keycode, e);
        }
    }

    @Override
    public boolean onKeyUp(int keycode, KeyEvent event)
    {
        switch (keycode)
        {
            // The menu key opens the options menu only when handleLockedTouch reports the screen
            // unlocked.
            case KeyEvent.KEYCODE_MENU:
                if (!handleLockedTouch())
                {
                    openOptionsMenu();
                }
                return true;
            case KeyEvent.KEYCODE_SEARCH:
                return true;
            default:
                return super.onKeyUp(keycode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_settings:
                handleMenuAction("Settings");
                return true;
            case R.id.menu_tellfriends:
                handleMenuAction("TellFriends");
                return true;
            // The rate event is sent with value 1 when the store page could be opened and 0 when
            // it could not.
            case R.id.menu_rate:
                if (ratePrompt.rateOnGooglePlay())
                    tracker.sendEvent("Click", "Menu", "Rate", 1);
                else
                    tracker.sendEvent("Click", "Menu", "Rate", 0);
                return true;
            case R.id.menu_help:
                tracker.sendEvent("Click", "Menu", "Help", 0);
                showHelp();
                return true;
            case R.id.menu_about:
                handleMenuAction("About");
                return true;
            case R.id.menu_battery:
                tracker.sendEvent("Click", "ActionBar", "Battery", 0);
                showBatteryInfo();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The strobe is stopped before the camera is released, so the flash is set off while the
     * controller still has the camera. The sensor is stopped too, and initRotation starts it again
     * on resume.
     */
    @Override
    public void onPause()
    {
        stopStrobe();
        releaseCamera();
        orientationSensor.stop();
        super.onPause();
    }

    /**
     * Order matters: the sensor starts and the camera is probed before the controls check their
     * flags and restoreLightState relights. Finally the action guard is cleared and the resume
     * time is saved for the back-press delay.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        AppWidget.sendClear(this);
        applyBrightness();
        initRotation();
        checkFlashErrors();
        updateControlsVisibility();
        restoreLightState();
        resetPendingAction();
        lastResumeTime = SystemClock.uptimeMillis();
    }

    /**
     * Starts the analytics session and registers both receivers; onStop undoes them in reverse
     * order, so registrations never pile up.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        tracker.startSession();
        DeviceHelper.trackInstallSource(prefs, tracker, 0);
        registerUserPresentReceiver();
        registerBatteryReceiver();
    }

    @Override
    protected void onStop()
    {
        unregisterBatteryReceiver();
        unregisterUserPresentReceiver();
        tracker.stopSession();
        super.onStop();
    }
}
