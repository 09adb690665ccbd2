// Stand-in for LG's IRBlaster device SDK, which is not served: the events an IRBlaster reports.
package com.lge.hardware.IRBlaster;

public interface IRBlasterCallback {
	void IRBlasterReady();

	void learnIRCompleted(int status);

	void newDeviceId(int deviceId);
}
