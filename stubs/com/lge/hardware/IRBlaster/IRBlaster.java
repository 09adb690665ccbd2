// Stand-in for LG's IRBlaster device SDK, which is not served: it hands each pattern on to the
// phone's ConsumerIrManager.
package com.lge.hardware.IRBlaster;

import android.content.Context;
import android.hardware.ConsumerIrManager;

public class IRBlaster {

	private final ConsumerIrManager manager;

	private IRBlaster(ConsumerIrManager manager) {
		this.manager = manager;
	}

	/** True when the phone has an IR emitter. */
	public static boolean isSdkSupported(Context context) {
		ConsumerIrManager manager = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
		return manager != null && manager.hasIrEmitter();
	}

	/** Connects to the emitter and reports it ready through the callback. */
	public static IRBlaster getIRBlaster(Context context, IRBlasterCallback callback) {
		IRBlaster blaster = new IRBlaster((ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE));
		callback.IRBlasterReady();
		return blaster;
	}

	/** Sends the pattern of on/off durations at the carrier frequency in Hz. */
	public void sendIRPattern(int frequency, int[] pattern) {
		manager.transmit(frequency, pattern);
	}
}
