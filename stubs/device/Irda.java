// Stand-in for the "irda" system service of Samsung phones before API 19, a device: it keeps each
// code string that write_irsend is given.
package device;

import java.util.ArrayList;
import java.util.List;

public class Irda {

	public final List<String> sent = new ArrayList<>();

	public void write_irsend(String code) {
		sent.add(code);
	}
}
