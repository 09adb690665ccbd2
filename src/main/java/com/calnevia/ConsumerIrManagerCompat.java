package com.calnevia;

import android.content.Context;
import android.hardware.ConsumerIrManager;

/**
 * The IR emitter of HTC devices below API 23, reached through the platform's ConsumerIrManager.
 * Patterns are handed on as they are given.
 */
public class ConsumerIrManagerCompat {

	private final Context context;
	private ConsumerIrManager manager;

	private ConsumerIrManagerCompat(Context context) {
		this.context = context;
	}

	public static ConsumerIrManagerCompat createInstance(Context context) {
		return new ConsumerIrManagerCompat(context);
	}

	/** Connects to the emitter; throws when the device has none. */
	public void start() {
		manager = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
		if (manager == null || !manager.hasIrEmitter()) {
			throw new IllegalStateException("No IR emitter");
		}
	}

	public void transmit(int frequency, int[] pattern) {
		manager.transmit(frequency, pattern);
	}
}
