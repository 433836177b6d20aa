package com.torrelix.flashlight;

import static org.junit.Assert.assertEquals;

import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
	@Test
	public void powerButtonTurnsTheTorchOnAndOff() throws Exception
	{
		TestDevice.install("off", "torch");
		AmazingFlashlightActivity activity = Robolectric.buildActivity(AmazingFlashlightActivity.class).setup().get();
		TestDevice.emitSurface(activity);
		activity.findViewById(R.id.power_on).performClick();
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals("torch", TestDevice.flashMode());
		activity.findViewById(R.id.power_on).performClick();
		Thread.sleep(300);
		assertEquals("off", TestDevice.flashMode());
	}
}
