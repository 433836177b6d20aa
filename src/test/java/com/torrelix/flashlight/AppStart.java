package com.torrelix.flashlight;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): Robolectric hosts the app. It launches the launcher activity on
 * the stand-in device, makes it visible, writes a screenshot of its window under target/ and
 * prints the path and the visible controls. Surefire's default pattern leaves it out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp-port-mdpi")
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		TestDevice.install("off", "torch");
		AmazingFlashlightActivity activity = Robolectric.buildActivity(AmazingFlashlightActivity.class).setup().get();
		TestDevice.emitSurface(activity);
		ShadowLooper.idleMainLooper();
		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File file = new File("target/screenshot.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file);
		System.out.println("Visible controls:");
		print(window);
	}

	private static void print(View view)
	{
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		if (view.getId() > 0 && view.getId() >>> 24 == 0x7f)
		{
			System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + " ("
					+ view.getClass().getSimpleName() + (view.isEnabled() ? "" : ", disabled") + ")");
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
