/*
 * Robolectric tests of the night-vision screen, reached the way a user reaches it. start() opens
 * the main screen, clicks its night button, stops that screen, builds NightVisionActivity from the
 * captured intent and emits its surface so the preview starts. Reflection reaches the static
 * cameraController and, through its engine, the Camera the app opened. frame() feeds a synthetic
 * preview frame to that camera's callback and returns the overlay's picture. NATIVE graphics mode
 * gives real pixel values, which the colour assertions depend on. NightVisionActivity.prefs holds
 * the stored filter and sensitivity values.
 */
package com.torrelix.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torrelix.libcore.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NightVisionTest
{
	/**
	 * The screen under test; start() sets it anew for every test.
	 */
	private NightVisionActivity night;

	/** The main screen's night-vision button starts the activity; its surface starts the preview. */
	private void start()
	{
		TestDevice.install("off", "torch");
		// The main screen is only needed for the intent its night button sends; it is paused and
		// stopped before the night screen is built.
		ActivityController<AmazingFlashlightActivity> main = Robolectric.buildActivity(AmazingFlashlightActivity.class).setup();
		main.get().findViewById(R.id.mode_night).performClick();
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		main.pause().stop();
		night = Robolectric.buildActivity(NightVisionActivity.class, intent).setup().get();
		TestDevice.emitSurface(night);
	}

	/** The night-vision screen's preview controller. */
	private static PreviewController controller() throws Exception
	{
		Field controller = NightVisionActivity.class.getDeclaredField("cameraController");
		controller.setAccessible(true);
		// The field is static, so it is read with a null instance.
		return (PreviewController) controller.get(null);
	}

	/** The camera the app opened, reached through its controllers. */
	private static Camera camera() throws Exception
	{
		// The engine's private camera field is read from the engine's runtime class.
		Object engine = controller().engine;
		Field camera = engine.getClass().getDeclaredField("camera");
		camera.setAccessible(true);
		return (Camera) camera.get(engine);
	}

	/**
	 * Sends a YUV420SP frame (luma rising from left to right, neutral chroma), lets the overlay
	 * draw it and returns the overlay's picture.
	 */
	private Bitmap frame() throws Exception
	{
		Camera.Size size = camera().getParameters().getPreviewSize();
		// A YUV420SP frame has width × height luma bytes followed by half as many bytes of
		// interleaved chroma.
		byte[] data = new byte[size.width * size.height * 3 / 2];
		for (int i = 0; i < data.length; i++)
		{
			// Luma is column × 255 / width. It is 0 at the left and just under 255 at the right
			// edge; for example, column 320 of 640 gives 127. All chroma bytes are 128, which is
			// neutral.
			data[i] = (byte) (i < size.width * size.height ? i % size.width * 255 / size.width : 128);
		}
		shadowOf(camera()).invokePreviewCallback(data);
		ShadowLooper.idleMainLooper();
		ViewGroup layout = (ViewGroup) night.findViewById(R.id.camera_layout);
		// The overlay is the second child of camera_layout. Drawing it onto a throwaway canvas
		// makes it render before getBitmap is read.
		NightVisionView overlay = (NightVisionView) layout.getChildAt(1);
		overlay.draw(new Canvas(Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888)));
		return overlay.getBitmap();
	}

	/** A bright pixel of the picture (the preview is turned upright, so luma rises downwards). */
	private static int bright(Bitmap picture)
	{
		// Middle column, three quarters of the way down. Since luma rises downwards, this pixel
		// carries about three quarters of full luma.
		return picture.getPixel(picture.getWidth() / 2, picture.getHeight() * 3 / 4);
	}

	private String text(int id)
	{
		return ((TextView) night.findViewById(id)).getText().toString();
	}

	private void key(int code)
	{
		night.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		night.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	private void touch(View view, int action, float y)
	{
		// A touch at the view's horizontal centre and the given y, with a down time of 0.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, view.getWidth() / 2f, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	// Frames go through the filter into the overlay's picture; another filter, another picture.
	@Test
	public void framesAreFilteredIntoTheOverlaysPicture() throws Exception
	{
		start();
		Bitmap desert = frame();
		// The filter at first start is Desert. Its bright pixels lean red: red above 100, blue
		// below red.
		assertEquals("Filter: Desert", text(R.id.filter));
		assertTrue(Color.red(bright(desert)) > 100);
		assertTrue(Color.blue(bright(desert)) < Color.red(bright(desert)));
		// One Mono click moves to B&W, which gives equal red and blue and a picture different from
		// Desert's.
		night.findViewById(R.id.action_mono).performClick();
		Bitmap bw = frame();
		assertEquals(Color.red(bright(bw)), Color.blue(bright(bw)));
		assertFalse(desert.sameAs(bw));
	}

	// A restarted preview follows the screen's rotation, also back to an orientation of 0.
	@Test
	public void restartedPreviewFollowsTheScreenRotation() throws Exception
	{
		start();
		// At screen rotation 0 the preview is turned 90°. After the display turns 90° and the
		// preview restarts, the orientation is 0.
		assertEquals(90, shadowOf(camera()).getDisplayOrientation());
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		controller().restartPreview();
		assertEquals(0, shadowOf(camera()).getDisplayOrientation());
	}

	// Mono steps through the five mono filters and back; the label follows.
	@Test
	public void monoCyclesTheFiveMonoFilters()
	{
		start();
		// The first click leaves Desert for B&W, and the fifth click comes back to Desert.
		String[] names = { "B&W", "Chlorophyll", "Sepia", "Full Moon", "Desert" };
		for (String name : names)
		{
			night.findViewById(R.id.action_mono).performClick();
			assertEquals("Filter: " + name, text(R.id.filter));
		}
	}

	// Color opens the colour filter list; a row selects its code, its palette and its highlight.
	@Test
	public void colorListSelectsAPaletteAndHighlightsItsRow() throws Exception
	{
		start();
		ListView list = (ListView) night.findViewById(R.id.mode_list);
		assertEquals(View.GONE, list.getVisibility());
		night.findViewById(R.id.action_color).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, list.getVisibility());
		// The colour list is hidden until Color is clicked, and then shows 9 rows.
		assertEquals(9, list.getAdapter().getCount());
		shadowOf(list).clickFirstItemContainingText("Fire");
		ShadowLooper.idleMainLooper();
		assertEquals("Filter: Fire", text(R.id.filter));
		// Fire stores code 4 under gui_nv_filter_spain_val. In the list Fire is row 3 and Ice row
		// 4, counted from 0.
		assertEquals(4, NightVisionActivity.prefs.getInt("gui_nv_filter_spain_val"));
		TextView fire = (TextView) list.getChildAt(3).findViewById(R.id.filter);
		TextView ice = (TextView) list.getChildAt(4).findViewById(R.id.filter);
		assertEquals("Fire", fire.getText().toString());
		// The selected row's label takes the highlight colour and the others stay white. Choosing
		// Ice moves the highlight to row 4.
		assertEquals(Color.rgb(37, 178, 230), fire.getCurrentTextColor());
		assertEquals(Color.WHITE, ice.getCurrentTextColor());
		int pixel = bright(frame());
		assertTrue(Color.red(pixel) > Color.blue(pixel));
		shadowOf(list).clickFirstItemContainingText("Ice");
		ShadowLooper.idleMainLooper();
		assertEquals(Color.rgb(37, 178, 230), ((TextView) list.getChildAt(4).findViewById(R.id.filter)).getCurrentTextColor());
		pixel = bright(frame());
		assertTrue(Color.blue(pixel) > Color.red(pixel));
	}

	// The slider and the volume keys set the sensitivity; the reset arrow restores the defaults.
	@Test
	public void sliderAndVolumeKeysSetTheSensitivityAndResetRestoresIt() throws Exception
	{
		start();
		assertEquals("30%", text(R.id.percent));
		SeekBar slider = (SeekBar) night.findViewById(R.id.verticalSeekBar1);
		// A tap a quarter of the way down the vertical bar gives 75, because progress rises
		// towards the top.
		touch(slider, MotionEvent.ACTION_DOWN, slider.getHeight() / 4f);
		touch(slider, MotionEvent.ACTION_UP, slider.getHeight() / 4f);
		assertEquals(75, slider.getProgress());
		assertEquals("75%", text(R.id.percent));
		assertEquals(75, NightVisionActivity.prefs.getInt("gui_nv_sensitivity"));
		// Each volume key moves the sensitivity by 10: 75 up to 85, then two downs to 65.
		key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals("85%", text(R.id.percent));
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals("65%", text(R.id.percent));
		night.findViewById(R.id.action_color).performClick();
		ListView list = (ListView) night.findViewById(R.id.mode_list);
		shadowOf(list).clickFirstItemContainingText("Fire");
		// Reset sets the sensitivity back to 30%, the filter to Aqua Tint (row 0 highlighted) and
		// a grey output with equal red and blue.
		night.findViewById(R.id.arrow_reset).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("30%", text(R.id.percent));
		assertEquals(30, slider.getProgress());
		assertEquals("Filter: Aqua Tint", text(R.id.filter));
		assertEquals(Color.rgb(37, 178, 230), ((TextView) list.getChildAt(0).findViewById(R.id.filter)).getCurrentTextColor());
		int pixel = bright(frame());
		assertEquals(Color.red(pixel), Color.blue(pixel));
	}

	// The light toggle in the night-vision bar switches the camera's torch.
	@Test
	public void lightToggleSwitchesTheTorch()
	{
		start();
		// Each click toggles the flash mode TestDevice reports, first to torch and then back to
		// off.
		night.findViewById(R.id.mode_changer).performClick();
		assertEquals("torch", TestDevice.flashMode());
		night.findViewById(R.id.mode_changer).performClick();
		assertEquals("off", TestDevice.flashMode());
	}

	// Save writes a JPEG with EXIF and shows its thumbnail; Share and the thumbnail open choosers.
	@Test
	public void savesSharesAndOpensThePicture() throws Exception
	{
		// The storage must be mounted before the start for Save to write a file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start();
		frame();
		night.findViewById(R.id.action_save).performClick();
		assertEquals("Picture Saved \u2192 Gallery", ShadowToast.getTextOfLatestToast());
		File[] files = new File(Environment.getExternalStorageDirectory(), "AmazingFlashlight").listFiles();
		assertEquals(1, files.length);
		File file = files[0];
		// The file name pattern is AF_ followed by 8 digits, an underscore, 6 digits and .jpg.
		assertTrue(file.getName().matches("AF_\\d{8}_\\d{6}\\.jpg"));
		FileInputStream in = new FileInputStream(file);
		// The file must begin with the JPEG start-of-image bytes, FF D8.
		assertEquals(0xff, in.read());
		assertEquals(0xd8, in.read());
		in.close();
		ExifInterface exif = new ExifInterface(file.getPath());
		// The EXIF date time written by the app uses dashes in the time part, as in "yyyy-MM-dd
		// HH-mm-ss".
		assertTrue(exif.getAttribute(ExifInterface.TAG_DATETIME).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d"));
		assertEquals(View.VISIBLE, night.findViewById(R.id.small_picture).getVisibility());

		night.findViewById(R.id.action_share).performClick();
		Intent chooser = shadowOf(night).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream points to a non-empty file in the same picture folder.
		assertTrue(new File(shared.getPath()).getParentFile().equals(file.getParentFile()));
		assertTrue(new File(shared.getPath()).length() > 0);

		night.findViewById(R.id.small_picture).performClick();
		chooser = shadowOf(night).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(shared, view.getData());
		assertEquals("image/*", view.getType());
	}

	// The first Back shows the hint, the second within 2.5 s leaves.
	@Test
	public void backTwiceLeaves()
	{
		start();
		// The clock moves 5 minutes ahead first, so the first Back lies far outside any 2.5 s
		// window. The second Back, 1 s later, falls inside it.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
		key(KeyEvent.KEYCODE_BACK);
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(night.isFinishing());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(night.isFinishing());
	}

	// Rule: stored filter values out of range are brought back into range at start (the type reads as mono).
	@Test
	public void outOfRangeFilterPrefsAreValidatedAtStart()
	{
		// The values are written through SettingsStore into the app's store before the start reads
		// them.
		SettingsStore stored = new SettingsStore(RuntimeEnvironment.getApplication());
		stored.setInt("gui_nv_filter_type_val", 7);
		stored.setInt("gui_nv_filter_mono_val", 9);
		stored.setInt("gui_nv_filter_spain_val", 42);
		start();
		// Both out-of-range values come back as 1. Mono value 1 shows as Desert.
		assertEquals(1, NightVisionActivity.prefs.getInt("gui_nv_filter_mono_val"));
		assertEquals(1, NightVisionActivity.prefs.getInt("gui_nv_filter_spain_val"));
		assertEquals("Filter: Desert", text(R.id.filter));
	}

	// Rule: with the storage unmounted Save shows the error and writes nothing.
	@Test
	public void saveWithUnmountedStorageShowsTheError() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		start();
		frame();
		night.findViewById(R.id.action_save).performClick();
		assertEquals("Save Error: storage for pictures is not mounted!", ShadowToast.getTextOfLatestToast());
		// listFiles returns null because the picture folder was never created, and the thumbnail
		// stays INVISIBLE.
		assertNull(new File(Environment.getExternalStorageDirectory(), "AmazingFlashlight").listFiles());
		assertEquals(View.INVISIBLE, night.findViewById(R.id.small_picture).getVisibility());
	}
}
