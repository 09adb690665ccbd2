/*
 * Settings screen where the user picks a remote from the "codes" asset folder, sets the vibrate
 * and portrait options, and steps through numbered TV and cable code sets by sending each set's
 * "power" code. onCreate fills the spinner and restores both check boxes from the "gvstarirremote"
 * preferences. It also picks one IR path from the manufacturer and API level, and SendIR repeats
 * that choice, so onCreate must run first. The scanner buttons advance a counter, build a name,
 * load that JSON and transmit it. The save buttons select the matching spinner entry, and
 * onBackPressed stores the choices and returns to MainActivity.
 */
package com.calnevia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.ConsumerIrManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import com.lge.hardware.IRBlaster.IRBlaster;
import com.lge.hardware.IRBlaster.IRBlasterCallback;
import com.calnevia.utils.Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Setup1 extends AppCompatActivity{

	ConsumerIrManager consumerIrManager;
	
	private Spinner spinner1; 
	private Spinner spinner2;

	String[] files;
	String[] files2;

	Button btnScan;
	Button btnScanC;
	
	CheckBox Vibratebox;
	CheckBox PortBox;
	
	SharedPreferences preferences2;
	/**
	 * Rebuilt from count on each TV scan press, from "TV 01" to "TV 95".
	 */
	String tvScanName = "TV 00";

	String savedRemote;
	String savedRemote2;

	String androidVersion;
	String defaultRemote;
	
	/**
	 * Scan positions, where 0 means scanning has not started; the save handlers do nothing while
	 * their counter is 0.
	 */
	int count = 0;
	int count2 = 0;
	JSONObject tvScanRemote=null;
	JSONObject cableScanRemote=null;
	
	Method writeIrsendMethod;

	String cableScanName = "Cable 00";
	Object irdaService;

	ConsumerIrManagerCompat consumerIrCompat;

	int currentapiVersion;
	
	/**
	 * Set only on the general path at API 19 and above; the lge and htc paths leave it false.
	 */
	public boolean hasIrEmitter = false;
	boolean irBlasterReady = false;
	/**
	 * When true, SendIR divides each timing value by the carrier frequency to turn cycle counts
	 * into microseconds.
	 */
	boolean scaleIrTiming = false;

	private IRBlaster irBlaster;
	
	/**
	 * Only IRBlasterReady acts, by setting irBlasterReady; the failure, learn and device-id
	 * callbacks are ignored.
	 */
	public IRBlasterCallback mIrBlasterReadyCallback = new IRBlasterCallback() {
	    public void IRBlasterReady() {
	    	Log.d("IR","IRBlaster is really ready");
	    	irBlasterReady = true;
	    }
	    public void failure (int status) {
	    }
	    public void learnIRCompleted(int IR_result) {
	    }
	    public void newDeviceId(int deviceType) {
	    }
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup1);
		setTitle("Settings");
		
		addItemsOnSpinner();

		btnScan = findViewById(R.id.button1sc);
		btnScanC = findViewById(R.id.button1scc);
		
		Vibratebox = findViewById(R.id.boxvibrate);
	    PortBox = findViewById(R.id.portbox);
	    
		preferences2 = getSharedPreferences("gvstarirremote", MODE_PRIVATE);
		
        boolean portrait = preferences2.getBoolean("port1", false);
		PortBox.setChecked(portrait); 
		
		boolean vibrate1 = preferences2.getBoolean("vib1", false);
		Vibratebox.setChecked(vibrate1); 
		
		currentapiVersion = android.os.Build.VERSION.SDK_INT;
		androidVersion = android.os.Build.VERSION.RELEASE;
		
		// Manufacturer "lge" below API 23 uses the IRBlaster SDK with scaling on, "htc" below 23
		// uses the compat wrapper, and every other device uses the platform ConsumerIrManager.
		if (Build.MANUFACTURER.equalsIgnoreCase("lge") && (currentapiVersion < 23)) {
			
			irBlaster = null;
			if (IRBlaster.isSdkSupported(this)) {
			    // instantiate the IRService
			    irBlaster = IRBlaster.getIRBlaster(this, mIrBlasterReadyCallback);
			    scaleIrTiming = true;
			}

			if (irBlaster == null)
			    Log.e("IR", "No IR Blaster in this device...");

		} else if (Build.MANUFACTURER.equalsIgnoreCase("htc") && (currentapiVersion < 23)) {
			
			try {
				// Any exception while creating or starting the wrapper is logged and shown as a
				// long toast.
				consumerIrCompat = ConsumerIrManagerCompat.createInstance(getApplicationContext());
				consumerIrCompat.start();
			} catch (Exception e) {
				Log.e("IR", "Error HTC IR API 19.");
				Toast toast = Toast.makeText(getApplicationContext(), "Error HTC IR... Your HTC has IR blaster ?", Toast.LENGTH_LONG);	
				toast.show();
			}
		} else {
			
			if (currentapiVersion >= 19) {
				consumerIrManager =(ConsumerIrManager) getSystemService(Context.CONSUMER_IR_SERVICE);
				hasIrEmitter = consumerIrManager.hasIrEmitter();
			}
			
			// Releases 4.4.3 and 4.4.4, and API 21 and above, get scaleIrTiming, so SendIR
			// converts their codes to microseconds.
			if (androidVersion.equals("4.4.3") || androidVersion.equals("4.4.4") || (currentapiVersion >= 21) ) {
				scaleIrTiming = true;
			}
		}
	}

	// add items into spinner dynamically
	public void addItemsOnSpinner() {

		spinner1 = findViewById(R.id.spinner1);
		List<String> list = new ArrayList<String>();

        try {
            files = getAssets().list("codes");
            for (int i = 0; i < files.length;i++){
                // Asset names show underscores as spaces, so an asset "LG_TV1" appears as "LG
                // TV1", the same form that is saved and matched.
                String name = files[i].replace("_", " ");
                list.add(name);
                if (name.equals(defaultRemote)){
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(dataAdapter);
		
		preferences2 = getSharedPreferences("gvstarirremote", MODE_PRIVATE);
		// "LG TV1" is used when nothing was saved; if no entry matches, the spinner stays at
		// position 0.
		savedRemote = preferences2.getString("savedRemote", "LG TV1");
		
		for(int a = 0; a < files.length; a++ ) {
			if(savedRemote.equals(spinner1.getItemAtPosition(a).toString())){
				spinner1.setSelection(a);
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main2, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.action_remote:
			startActivity(new Intent(this, About.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Each press advances count, and at 96 it wraps to 1, so count 9 gives "TV 09" and count 10
	 * gives "TV 10". The set with that name is loaded and its "power" code sent. A missing file or
	 * key is only printed, so that number is skipped with no message.
	 */
	public void TVScanner(View buttonScan){
		
		count = count + 1; 	
		if (count >= 96) {
			count = 1;
		} 

		if (count > 0 && count < 10){
			tvScanName =  "TV 0"+String.valueOf(count);
		}
		
		if (count >= 10) {
			tvScanName =  "TV "+String.valueOf(count);
		}
		
		btnScan.setText("TV Scanner : " + tvScanName);	
		
		try {
			tvScanRemote = Utils.getJSONObjectFromFile(tvScanName).getJSONObject(tvScanName);
			String irsc =  tvScanRemote.getString("power");
			SendIR(irsc);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Selects the spinner entry equal to the current scan name, so pressing back then saves it as
	 * the remote; if no entry matches, nothing changes.
	 */
	public void TVSCsave(View buttonSave){
		if (count > 0){
			for(int a = 0; a < files.length; a++ ) {
				if(tvScanName.equals(spinner1.getItemAtPosition(a).toString())){
					spinner1.setSelection(a);
					return;
				}
			}
		}
	}
	
	/**
	 * The next scan press then sends "TV 01" again.
	 */
	public void Reset(View buttonReset){
		
		count = 0;
		btnScan.setText("TV Scanner : 00");
	}
	
	/**
	 * Works like TVScanner for cable sets but wraps at 130, so names run from "CableSat 01" to
	 * "CableSat 129".
	 */
	public void CableScanner(View buttonScanC){

		count2 = count2 + 1;
		if (count2 >= 130) {
			count2 = 1;
		}

		if (count2 > 0 && count2 < 10){
			cableScanName =  "CableSat 0"+String.valueOf(count2);
		}
		
		if (count2 >= 10){

			cableScanName =  "CableSat "+String.valueOf(count2);
		}
		
		btnScanC.setText("Cable Scanner : " + cableScanName);	
		
		try {
			cableScanRemote = Utils.getJSONObjectFromFile(cableScanName).getJSONObject(cableScanName);
			String irsc2 =  cableScanRemote.getString("power");
			SendIR(irsc2);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
/**
 * Works like TVSCsave, but matches the current cable scan name.
 */
public void CableSCsave(View buttonCableSCsave){
		if (count2 > 0){
			for(int a = 0; a < files.length; a++ ) {
				if(cableScanName.equals(spinner1.getItemAtPosition(a).toString())){
					spinner1.setSelection(a);
					return;
				}
			}
		}
	}
	
	/**
	 * The next cable scan press then sends "CableSat 01" again.
	 */
	public void CableReset(View buttonCableReset){
		
		count2 = 0;
		btnScanC.setText("Cable Scanner : 00");
	}
	
	/**
	 * Sends one code string, and a null string is ignored. Strings starting with "0000 " go
	 * through the Pronto converter first; any other string is used as given.
	 */
	public void SendIR(String IR1){

		if (IR1 != null){
			
			if (IR1.startsWith("0000 ")) {
				IR1 = Utils.convertProntoHexStringToIntString(IR1);
			}
			
			// From API 19 the code is parsed and transmitted here. Older releases pass the string
			// unchanged to sendIrda.
			if (currentapiVersion >= 19) {
		
				try {

					// Frequency comes first, then the durations, all separated by commas, as in
					// "38000,342,171"; any parse or transmit error is caught below and shown as a
					// short toast.
					String[] IR_p = IR1.split("\\,");

		    		int f = Integer.parseInt(IR_p[0]);
					int[] fr = new int[IR_p.length-1];
					for (int i=0; i < (IR_p.length-1); i++) {
			    		fr[i] = Integer.parseInt(IR_p[i+1]);
			    	}
					
					// convert pulse counts to microseconds
					if (scaleIrTiming) {
				    	int len = fr.length;
				        for (int i = 0; i < len; i++) {
				        	// At 38000 Hz a count of 38 becomes 1000000*38/38000 = 1000
				        	// microseconds; the float math keeps the product from overflowing int.
				        	fr[i] = (int)((1000000f * fr[i] / f));
					}
				    }
					
					// This must be the same branch test as in onCreate, because only the matching
					// field (irBlaster, consumerIrCompat or consumerIrManager) was initialised there.
					if (Build.MANUFACTURER.equalsIgnoreCase("lge") && (currentapiVersion < 23)) {
						irBlaster.sendIRPattern(f, fr);
					} else if (Build.MANUFACTURER.equalsIgnoreCase("htc") && (currentapiVersion < 23)) {
						consumerIrCompat.transmit(f, fr);
					} else {
						consumerIrManager.transmit(f, fr);
					}
				
				} catch (Exception e1){	
					    e1.printStackTrace();
						Log.e(" IR ", "Error IR transmitting.");
						Toast toast = Toast.makeText(getApplicationContext(), " IR ? ", Toast.LENGTH_SHORT);
						toast.show();
				} 
			} else {
				// Below API 19 the whole string is passed on unparsed and unscaled.
				sendIrda(IR1); 
		}
	}
}
	
	// pre-KitKat devices: send through the "irda" system service via reflection
	public void sendIrda(String IR) {
		
        try {
        	// The "irda" service class is resolved at run time and its write_irsend(String)
        	// invoked; any failure, including a null service, is logged and shown as a toast.
        	irdaService = getSystemService("irda");
        	
	        Class<?> irClass = irdaService.getClass();
        	Class[] params = new Class[1];
        	params[0] = String.class;
        	
        	writeIrsendMethod = irClass.getMethod("write_irsend", params);
        	writeIrsendMethod.invoke(irdaService, IR);
        } catch (Exception e1) {
        	e1.printStackTrace();
			Log.e("Sam IR ", "Error transmitting...");
			Toast toast = Toast.makeText(getApplicationContext(), "IR ???", Toast.LENGTH_SHORT);
			toast.show();
        }
    }
	
	@Override
	public void onBackPressed() {

		// Saves the spinner text and both check boxes. commit writes synchronously, so the values
		// are stored before MainActivity is started.
		SharedPreferences.Editor editor2 = preferences2.edit();
		String savedRemote1 = String.valueOf(spinner1.getSelectedItem());
		editor2.putString("savedRemote", savedRemote1);
	    boolean vibr = Vibratebox.isChecked();
	    boolean port1 = PortBox.isChecked();
	    editor2.putBoolean("port1", port1);
	    editor2.putBoolean("vib1", vibr);

		editor2.commit();

		Setup1.this.finish();
		Intent i = new Intent(getBaseContext(), MainActivity.class);
		// CLEAR_TOP removes activities above an existing MainActivity in the task, so pressing
		// back does not pile up copies.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i); 
	}
}
