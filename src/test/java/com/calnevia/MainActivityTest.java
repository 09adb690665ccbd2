package com.calnevia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;

import device.IrEmitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsWithTheDefaultRemoteAndSendsPowerInMicroseconds() {
		IrEmitter emitter = Start.registerEmitter();
		MainActivity activity = Start.launch();
		assertEquals("LG TV1", activity.getTitle().toString());

		activity.findViewById(android.R.id.content).findViewWithTag("power").performClick();
		assertEquals(1, emitter.sent.size());
		int[] frame = emitter.sent.get(0);
		// 38000 Hz, then the NEC leader of 342 and 171 cycles: 9000 and 4500 microseconds.
		assertArrayEquals(new int[] {38000, 9000, 4500, 552}, java.util.Arrays.copyOf(frame, 4));
	}
}
