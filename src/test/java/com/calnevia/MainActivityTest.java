/*
 * Checks the remote screen under Robolectric. Settings are written to shared preferences before
 * launch, keys are pressed by view tag or text, and transmissions are read back from the emitter
 * registered for the test. The tests cover the default and a saved remote, Pronto conversion,
 * vibration and portrait lock, the setup and pro screens, and a saved remote with no code file.
 */
package com.calnevia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;

import com.calnevia.utils.Utils;

import device.IrEmitter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * JUnit builds a new instance for each test, so each test registers its own emitter and starts
	 * with an empty sent log.
	 */
	IrEmitter emitter = Start.registerEmitter();

	/**
	 * commit() writes synchronously, so the saved remote and flags are in place before the test
	 * launches the activity.
	 */
	static void save(String remote, boolean vibrate, boolean portrait) {
		RuntimeEnvironment.getApplication().getSharedPreferences("gvstarirremote", Context.MODE_PRIVATE).edit()
				.putString("savedRemote", remote).putBoolean("vib1", vibrate).putBoolean("port1", portrait).commit();
	}

	/**
	 * Clicks the first view whose text matches; if nothing matches, get(0) throws and the test
	 * fails there.
	 */
	static void press(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/**
	 * Finds a key by its tag under the content view; a missing tag makes performClick throw a
	 * NullPointerException.
	 */
	static void pressKey(Activity activity, String tag) {
		activity.findViewById(android.R.id.content).findViewWithTag(tag).performClick();
	}

	@Test
	public void startsWithTheDefaultRemoteAndSendsPowerInMicroseconds() {
		MainActivity activity = Start.launch();
		assertEquals("LG TV1", activity.getTitle().toString());

		pressKey(activity, "power");
		// The fourth value, 552, matches 21 cycles at 38000 Hz: 21 × 1000000 / 38000 = 552.6, with
		// the fraction dropped.
		assertEquals(1, emitter.sent.size());
		// 38000 Hz, then the NEC leader of 342 and 171 cycles: 9000 and 4500 microseconds.
		assertArrayEquals(new int[] {38000, 9000, 4500, 552}, Arrays.copyOf(emitter.sent.get(0), 4));
	}

	@Test
	public void prontoCodeIsConvertedAndAKeyTheRemoteLacksSendsNothing() {
		save("TV 01", false, false);
		MainActivity activity = Start.launch();
		assertEquals("TV 01", activity.getTitle().toString());

		pressKey(activity, "power");
		// These values match 342 and 171 cycles at 38028 Hz: 342 × 1000000 / 38028 = 8993.4 and
		// 171 × 1000000 / 38028 = 4496.7, each truncated.
		assertArrayEquals(new int[] {38028, 8993, 4496}, Arrays.copyOf(emitter.sent.get(0), 3));
		pressKey(activity, "mute");
		// The count stays at 1 because this remote has no mute code, so pressing mute sends
		// nothing.
		assertEquals(1, emitter.sent.size());
	}

	@Test
	public void savedSettingsBuzzAndLockPortrait() {
		save("LG TV1", true, true);
		MainActivity activity = Start.launch();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

		pressKey(activity, "volup");
		// The vibrator shadow reports the length of the last vibration, 40 ms for a key press.
		assertEquals(40, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void setupButtonAndSettingsMenuOpenSetup1() {
		MainActivity activity = Start.launch();
		press(activity, "Setup");
		// getNextStartedActivity removes the intent it returns, so the check after the menu click
		// sees only the menu's intent.
		assertEquals(Setup1.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		assertEquals(Setup1.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void proOfferOpensTheStoreOnlyOnYes() {
		MainActivity activity = Start.launch();
		press(activity, "Pro");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Dialog button clicks are delivered through the main looper, so it must go idle before
		// the started activities are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());

		press(activity, "Pro");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.sup.universal.remote.control",
				store.getData().toString());
	}

	/**
	 * The loop starts at index 4, which skips the header words 0002 and 0000. The counts 0156,
	 * 00AB, 0015 and 0040 become 342, 171, 21 and 64.
	 */
	@Test
	public void prontoConversionGivesFrequencyAndCounts() {
		// 0x006D = 109 periods of 0.241246 us: 38028 Hz.
		assertEquals("38028,342,171,21,64", Utils.convertProntoHexStringToIntString("0000 006D 0002 0000 0156 00AB 0015 0040"));
	}

	@Test
	public void aRemoteWithNoFileThrowsAndTheRemoteStillStarts() throws Exception {
		save("No Such", false, false);
		MainActivity activity = Start.launch();
		// No code file loads for this remote, so the title stays the app name.
		assertEquals("Universal IR Remote", activity.getTitle().toString());
		// The asset path becomes codes/No_Such once the space is replaced, and opening it throws.
		assertThrows(Exception.class, () -> Utils.getJSONObjectFromFile("No Such"));
		pressKey(activity, "power");
		assertEquals(0, emitter.sent.size());
	}
}
