// Stand-in for the phone's IR emitter, a device: the consumer IR system service that
// ConsumerIrManager talks to. It keeps and logs each pattern it is asked to send.
package device;

import android.hardware.IConsumerIrService;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IrEmitter extends IConsumerIrService.Stub {

	/** Each transmit, as the frequency followed by the pattern. */
	public final List<int[]> sent = new ArrayList<>();

	@Override
	public boolean hasIrEmitter() {
		return true;
	}

	@Override
	public void transmit(String packageName, int frequency, int[] pattern) {
		int[] frame = new int[pattern.length + 1];
		frame[0] = frequency;
		System.arraycopy(pattern, 0, frame, 1, pattern.length);
		sent.add(frame);
		Log.i("IrEmitter", packageName + " sends " + frequency + " Hz, " + pattern.length + " durations");
	}

	@Override
	public int[] getCarrierFrequencies() {
		return new int[] {30000, 60000};
	}
}
