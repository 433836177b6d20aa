package com.torrelix.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/**
 * The device the app runs on in tests and in the start command: a back camera whose flash modes
 * are given, accelerometer and magnetic sensors, and a battery broadcast.
 */
public final class TestDevice
{
	private TestDevice()
	{
	}

	public static void install(String... flashModes)
	{
		Application app = RuntimeEnvironment.getApplication();
		// The shadow camera keeps its cameras and their parameters in static maps across tests.
		ShadowCamera.clearCameraInfo();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		info.orientation = 90;
		ShadowCamera.addCameraInfo(0, info);
		Camera camera = Camera.open(0);
		Camera.Parameters parameters = camera.getParameters();
		shadowOf(parameters).setSupportedFlashModes(flashModes);
		camera.setParameters(parameters);
		camera.release();
		SensorManager sensors = (SensorManager) app.getSystemService(Activity.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		battery(45, 50, BatteryManager.BATTERY_STATUS_DISCHARGING);
	}

	public static void battery(int level, int scale, int status)
	{
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
		intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
		intent.putExtra(BatteryManager.EXTRA_SCALE, scale);
		intent.putExtra(BatteryManager.EXTRA_STATUS, status);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}

	/** Emits surfaceChanged on the preview's SurfaceView, as the window would once it is sized. */
	public static void emitSurface(Activity activity)
	{
		ShadowLooper.idleMainLooper();
		SurfaceView view = find((ViewGroup) activity.findViewById(R.id.camera_layout));
		// The first change may only move the surface into its place; the second finds it settled.
		shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGB_565, 320, 240);
		shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGB_565, 320, 240);
		ShadowLooper.idleMainLooper();
	}

	private static SurfaceView find(ViewGroup group)
	{
		for (int i = 0; i < group.getChildCount(); i++)
		{
			View child = group.getChildAt(i);
			if (child instanceof SurfaceView)
			{
				return (SurfaceView) child;
			}
		}
		return null;
	}

	/** Waits up to 2 s for the strobe or blink thread to set the flash mode; true once it is set. */
	public static boolean waitForFlash(String mode) throws InterruptedException
	{
		for (int i = 0; i < 200 && !mode.equals(flashMode()); i++)
		{
			Thread.sleep(10);
		}
		return mode.equals(flashMode());
	}

	/** The camera's current flash mode, as the camera itself reports it. */
	public static String flashMode()
	{
		Camera camera = Camera.open(0);
		String mode = camera.getParameters().getFlashMode();
		camera.release();
		return mode;
	}
}
