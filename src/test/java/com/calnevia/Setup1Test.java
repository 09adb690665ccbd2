/*
 * Drives the settings screen, opened the same way the remote's Setup button opens it. The tests
 * check the listed code sets and saved flags, step both scanners through their codes, and check
 * that the scanners wrap, save and reset. They also check that going back reloads the remote with
 * the new settings and that the menu opens the about screen. The last test fakes a phone's maker,
 * API level and release and checks the pattern each IR path receives.
 */
package com.calnevia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import device.IrEmitter;
import device.Irda;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Setup1Test {

	IrEmitter emitter = Start.registerEmitter();

	/** Opens the settings from the remote screen, as the Setup button does. */
	static Setup1 open() {
		// Opening through MainActivity makes the settings screen receive the intent the remote
		// actually sends.
		MainActivity main = Start.launch();
		main.Setup(null);
		// Builds Setup1 from the intent MainActivity queued, so any extras it carries reach the
		// settings screen.
		return Robolectric.buildActivity(Setup1.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static String selected(Setup1 settings) {
		return ((Spinner) settings.findViewById(R.id.spinner1)).getSelectedItem().toString();
	}

	@Test
	public void showsTheCodeSetsWithTheSavedRemoteAndSettings() {
		MainActivityTest.save("TV 02", true, false);
		Setup1 settings = open();
		Spinner spinner = settings.findViewById(R.id.spinner1);
		List<String> items = new ArrayList<>();
		for (int i = 0; i < spinner.getCount(); i++) items.add(spinner.getItemAtPosition(i).toString());
		// Five code sets, listed in alphabetical order.
		assertEquals(Arrays.asList("CableSat 01", "CableSat 02", "LG TV1", "TV 01", "TV 02"), items);
		assertEquals("TV 02", selected(settings));
		assertTrue(((CheckBox) settings.findViewById(R.id.boxvibrate)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.portbox)).isChecked());
	}

	@Test
	public void tvScannerStepsSendsWrapsSavesAndResets() {
		Setup1 settings = open();
		Button scan = settings.findViewById(R.id.button1sc);
		scan.performClick();
		assertEquals("TV Scanner : TV 01", scan.getText().toString());
		// 38028 Hz is the Pronto-converted frequency of TV 01; the next step sends TV 02 at 38000
		// Hz.
		assertEquals(38028, emitter.sent.get(0)[0]);
		scan.performClick();
		assertEquals(38000, emitter.sent.get(1)[0]);
		MainActivityTest.press(settings, "Save");
		// Save selects the code set the scanner reached, TV 02 after two steps.
		assertEquals("TV 02", selected(settings));

		// Moves the scanner to its wrap point, so the next click comes back to TV 01.
		settings.count = 95;
		scan.performClick();
		assertEquals("TV Scanner : TV 01", scan.getText().toString());
		MainActivityTest.press(settings, "Reset");
		assertEquals("TV Scanner : 00", scan.getText().toString());
		MainActivityTest.press(settings, "Save");
		// After Reset there is no set to save, so the spinner keeps TV 02.
		assertEquals("TV 02", selected(settings));
	}

	@Test
	public void cableScannerStepsSendsWrapsSavesAndResets() {
		Setup1 settings = open();
		Button scan = settings.findViewById(R.id.button1scc);
		scan.performClick();
		scan.performClick();
		assertEquals("Cable Scanner : CableSat 02", scan.getText().toString());
		// Each scanner step transmits once, so two clicks give two patterns.
		assertEquals(2, emitter.sent.size());
		settings.CableSCsave(null);
		assertEquals("CableSat 02", selected(settings));

		// At this count the cable scanner wraps, and the next click returns to CableSat 01.
		settings.count2 = 129;
		scan.performClick();
		assertEquals("Cable Scanner : CableSat 01", scan.getText().toString());
		settings.CableReset(null);
		assertEquals("Cable Scanner : 00", scan.getText().toString());
		settings.CableSCsave(null);
		assertEquals("CableSat 02", selected(settings));
	}

	@Test
	public void backStoresTheSettingsAndTheRemoteLoadsThem() {
		// Index 4 in the list is TV 02, which the remote's title must show after going back.
		Setup1 settings = open();
		((Spinner) settings.findViewById(R.id.spinner1)).setSelection(4);
		((CheckBox) settings.findViewById(R.id.portbox)).setChecked(true);
		((CheckBox) settings.findViewById(R.id.boxvibrate)).setChecked(true);
		settings.onBackPressed();
		// The settings screen starts the remote through the application, so the intent is read
		// from the application's queue.
		Intent next = shadowOf(settings.getApplication()).getNextStartedActivity();
		// The remote screen below is replaced, not stacked under a new one.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals("TV 02", main.getTitle().toString());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
		// preferences is read directly because vibrating on a key press has no visible state.
		assertTrue(main.preferences.getBoolean("vib1", false));
	}

	@Test
	public void aboutMenuOpensAbout() {
		Setup1 settings = open();
		shadowOf(settings).clickMenuItem(R.id.action_remote);
		Activity about = Robolectric.buildActivity(About.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		// The about layout's first child is its text view.
		TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(text.getText().toString().contains("infrared"));
	}

	/** Starts the screen on a phone of this maker, API level and Android release. */
	static Activity phone(Class<? extends Activity> screen, String maker, int api, String release) {
		ShadowBuild.setManufacturer(maker);
		// SDK_INT is a static final field, so it is set by reflection; the activity built next
		// picks its IR path from these three values.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", api);
		ShadowBuild.setVersionRelease(release);
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Calls the screen's own SendIR with CODE. */
	static void send(Activity activity) throws Exception {
		// Looked up by reflection so one helper serves either screen class.
		activity.getClass().getMethod("SendIR", String.class).invoke(activity, CODE);
	}

	void assertSent(Activity activity, int... expected) throws Exception {
		// Clearing the log first makes get(0) the pattern from this send alone.
		emitter.sent.clear();
		send(activity);
		assertArrayEquals(expected, emitter.sent.get(0));
	}

	/**
	 * Frequency in Hz, then three durations in carrier cycles.
	 */
	static final String CODE = "38000,342,171,21";

	@Test
	public void eachBackendGetsTheCodeInItsForm() throws Exception {
		// The same checks run on both screens, because each one sends codes itself.
		for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, Setup1.class)) {
			// LG and HTC below API 23: IRBlaster scaled, ConsumerIrManagerCompat as given.
			assertSent(phone(screen, "LGE", 19, "4.4.2"), 38000, 9000, 4500, 552);
			assertSent(phone(screen, "HTC", 22, "5.1"), 38000, 342, 171, 21);
			// Others: cycles on 4.4.2, microseconds from 4.4.3.
			assertSent(phone(screen, "Google", 19, "4.4.2"), 38000, 342, 171, 21);
			assertSent(phone(screen, "Google", 19, "4.4.3"), 38000, 9000, 4500, 552);

			// Below API 19 the whole string goes to the "irda" service, and without it a toast shows.
			Activity old = phone(screen, "samsung", 18, "4.3");
			// The base context's shadow lets the test set which object the "irda" service returns.
			ShadowContextImpl services = Shadow.extract(old.getBaseContext());
			services.setSystemService("irda", null);
			ShadowToast.reset();
			send(old);
			// The toast text shows that no transmit was attempted when the service is absent.
			assertEquals("IR ???", ShadowToast.getTextOfLatestToast());
			Irda irda = new Irda();
			services.setSystemService("irda", irda);
			send(old);
			// The service receives the code string unchanged, frequency included.
			assertEquals(Arrays.asList(CODE), irda.sent);
		}
	}
}
