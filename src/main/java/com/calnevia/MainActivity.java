/*
 * Turns button taps into infrared transmissions. onCreate reads shared preferences, loads the
 * saved remote's JSON codes and picks a transmit path from the device manufacturer and API level.
 * onClick looks up the tapped view's tag in that JSON and hands the code to SendIR. SendIR parses
 * the code into a carrier frequency and a pulse pattern, then sends it through the LG IRBlaster
 * SDK, the compat manager or ConsumerIrManager, or, below API 19, through a reflected "irda"
 * service. The manufacturer and API checks in onCreate and SendIR must agree, since each path uses
 * only the object prepared for it. The settings handlers show an interstitial ad before opening
 * Setup1.
 */
package com.calnevia;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.ConsumerIrManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.lge.hardware.IRBlaster.IRBlaster;
import com.lge.hardware.IRBlaster.IRBlasterCallback;
import com.calnevia.utils.Utils;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

	/**
	 * Set only in the API 19+ fallback branch of onCreate, from ConsumerIrManager.hasIrEmitter().
	 */
	public boolean hasIrEmitter = false;
	// these are for the Samsung IrDA service
	Object irService;
	/**
	 * Resolved by reflection on each sendIrda call and kept here together with irService.
	 */
	Method writeIrsendMethod;
	private IRBlaster irBlaster;

	ConsumerIrManager consumerIrManager;
	// This one is for HTC, using the compatibility manager
	ConsumerIrManagerCompat consumerIrCompat;

	/**
	 * Flipped to true by mIrBlasterReadyCallback when the SDK connects.
	 */
	boolean irBlasterReady = false;

	/**
	 * When true, SendIR converts each pattern value from carrier cycles to microseconds before
	 * transmitting.
	 */
	boolean scaleIrTiming = false;

    int count = 0;

	@SuppressLint({"NewApi", "WrongConstant"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);

        // The Mobile Ads SDK is initialized before the banner and interstitial requests below.
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The interstitial is requested once here; Setup and the settings menu item show it only
        // if it has finished loading.
        interstitial = new InterstitialAd(MainActivity.this);
        interstitial.setAdUnitId(AD_UNIT_ID2);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest2);

        // Both preferences and savedRemote must be set before loadCurrentRemote runs; "LG TV1" is
        // used when no name was saved.
        preferences = getSharedPreferences("gvstarirremote", MODE_PRIVATE);
        savedRemote = preferences.getString("savedRemote", "LG TV1");
		boolean port1 = preferences.getBoolean("port1", false);
		// When the "port1" preference is on, the screen is locked to portrait.
		if (port1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Static handle returned by getContext; it points at the most recently created instance of
		// this activity.
		mContext = this;
		loadCurrentRemote(savedRemote);

		currentapiVersion = android.os.Build.VERSION.SDK_INT;
		releaseVersion = android.os.Build.VERSION.RELEASE;

		// This is for LG
		if ((android.os.Build.MANUFACTURER.equalsIgnoreCase("lge")) && (currentapiVersion < 23)) {
			// Prepare the ir blaster
			// Instantiate library
			irBlaster = null;
			// If the SDK is unsupported, irBlaster stays null and scaleIrTiming stays false, and
			// the problem is only logged.
			if (IRBlaster.isSdkSupported(this)) {
				irBlaster = IRBlaster.getIRBlaster(this, mIrBlasterReadyCallback);
				// LG IR timings must be scaled
				scaleIrTiming = true;
			}
			// check if IR blaster present
			if (irBlaster == null) Log.e("IR", "No IR Blaster in this device...");
		}
			// This is for HTC
		else if ((android.os.Build.MANUFACTURER.equalsIgnoreCase("htc")) && (currentapiVersion < 23)) {
			try {
				// Any failure while creating or starting the compat manager is caught and reported
				// with a toast.
				consumerIrCompat = ConsumerIrManagerCompat.createInstance(getApplicationContext());
				// Create an instance of the service
				consumerIrCompat.start();
			} catch (Exception e) {
				Log.e("IR", "Error HTC IR API 19.");
				Toast.makeText(getApplicationContext(), "Error HTC IR... Your HTC has IR blaster ?", Toast.LENGTH_LONG).show();
			}
		} else {
			// Below API 19 nothing is prepared here. SendIR sends those devices to sendIrda instead.
			if (currentapiVersion >= 19) {
				// We'll grab a reference to the system service
				consumerIrManager = (ConsumerIrManager) getSystemService(Context.CONSUMER_IR_SERVICE);

				// This checks whether an IR emitter is present
				hasIrEmitter = consumerIrManager.hasIrEmitter();

			}
			// Release 4.4.3, 4.4.4 and API 21+ expect pattern values in microseconds, so scaling
			// is switched on; earlier 4.4 releases get the values unscaled.
			if (releaseVersion.equals("4.4.3") || releaseVersion.equals("4.4.4") || currentapiVersion >= 21)
				scaleIrTiming = true;


		}

	}

    /**
     * Reads the remote file through Utils and keeps the object stored under the remote's own name,
     * so the file for "LG TV1" must hold a key "LG TV1". On any failure the stack trace is
     * printed, currentRemote keeps its previous value (null at first) and the title is left
     * unchanged.
     */
    private void loadCurrentRemote(String remoteName) {

        preferences = getSharedPreferences("gvstarirremote", MODE_PRIVATE);
		try {
            JSONObject allRemote = Utils.getJSONObjectFromFile(remoteName);
            this.currentRemote = allRemote.getJSONObject(remoteName);
            this.setTitle(remoteName);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	public void AC(View v) {
	}

	/**
	 * Each remote button's tag is the key of its code in currentRemote, so a button works only if
	 * its tag matches a key there. A missing key, a null tag or an unloaded remote throws and is
	 * caught, and the tap sends nothing. With the "vib1" preference on, the tap also vibrates for
	 * 40 ms.
	 */
	public void onClick(View v) {
		boolean vib1 = preferences.getBoolean("vib1", false);
		if (vib1) {
			Vibrator v1 = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
            v1.vibrate(40);
		}

		String ir;
		try {
			ir = currentRemote.getString(v.getTag().toString());
			SendIR(ir);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Expects a comma-separated string with the carrier frequency in hertz first and the pattern
	 * after it. A string starting with "0000 " is first converted from Pronto hex by Utils. For
	 * "38000,342,171", f is 38000 and fr is {342,171}. Null input is ignored.
	 */
	@SuppressLint("NewApi")
	public void SendIR(String IR1) {
		if (IR1 != null) {
			// Convert Pronto hex codes if necessary
			if (IR1.startsWith("0000 ")) {
				IR1 = Utils.convertProntoHexStringToIntString(IR1);
			}

			// API >= 19
			if (currentapiVersion >= 19) {
                	try {
                    String[] IR_p = IR1.split(",");
                    int f = Integer.parseInt(IR_p[0]);
                    int fr[] = new int[IR_p.length - 1];

                    for (int i = 0; i < IR_p.length - 1; i++) {
                        fr[i] = Integer.parseInt(IR_p[i + 1]);
                    }
                    // Each value becomes count * 1,000,000 / f, so at 38000 Hz a value of 76
                    // cycles becomes 2000 microseconds.
                    if (scaleIrTiming) {
                        for (int k = 0, len = fr.length; k < len; ++k) {
                            fr[k] = (int) (1E06F * fr[k] / f);
                        }
                    }

					// lets see if LG
                    if (android.os.Build.MANUFACTURER.equalsIgnoreCase("lge") && (currentapiVersion < 23)) {
                        irBlaster.sendIRPattern(f, fr);
                    } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("htc") && (currentapiVersion < 23)) {
                        // Send the IR code to the compat manager
                        consumerIrCompat.transmit(f, fr);
                    } else consumerIrManager.transmit(f, fr);

                } catch (Exception e) {
                    // Number parse errors and transmit failures both end here with a short toast.
                    e.printStackTrace();
                    Log.e(" IR ", "Error IR transmitting.");
                    Toast.makeText(getApplicationContext(), " IR ? ", Toast.LENGTH_SHORT).show();
                }
            }
            // For Samsung legacy IrDa - API < 19
            else {
                // Below API 19 the comma string goes unparsed to the reflected service.
                sendIrda(IR1);
            }
        }
    }



	/**
	 * Looks up write_irsend(String) on the "irda" system service object by reflection and invokes
	 * it with the code string. A missing service, a missing method or a failing call all land in
	 * the catch and show a toast.
	 */
	@SuppressLint("WrongConstant")
    public void sendIrda(String IR) {
        try {
            irService = this.getSystemService("irda");
            @SuppressWarnings("rawtypes")
            Class irClass = irService.getClass();
            @SuppressWarnings("rawtypes")
            Class[] params = new Class[1];
            params[0] = String.class;
            writeIrsendMethod = irClass.getMethod("write_irsend", params);
            writeIrsendMethod.invoke(irService, IR);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Sam IR ", "Error transmitting...");
			Toast.makeText(getApplicationContext(), "IR ???", Toast.LENGTH_SHORT).show();
        }
    }

	private static Context mContext;

	public static Context getContext() {
		return mContext;
	}

	/**
	 * Only the ready callback acts, by setting irBlasterReady; failures, device IDs and learn
	 * results are ignored.
	 */
	public IRBlasterCallback mIrBlasterReadyCallback = new IRBlasterCallback() {
        //Called when the SDK is first connected to the IR Blaster.
        @Override
        public void IRBlasterReady() {
            Log.d("IR", "IRBlaster is really ready");
            irBlasterReady = true;
        }

        //Called when a failure occurs using the IR Blaster.
        public void failure(int errorCode) {

        }

        //Called by the SDK to notify when new device IDs are available.
        @Override
        public void newDeviceId(int deviceId) {
        }

        //Called by the SDK when a learnIR request completes.
        @Override
        public void learnIRCompleted(int learnIRResponseCode) {

        }
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

    String savedRemote;
    SharedPreferences preferences;
    int currentapiVersion;
    String releaseVersion;
    Uri playStoreUri;
    Intent storeIntent;
    JSONObject currentRemote = null;
    JSONObject currentRemote2 = null;
	String defaultRemote;
    String scanRemote1 = "TV 00";
	// reference to the current activity
	final Context activityContext = this;

	// INTERSTITIAL ADS
	private InterstitialAd interstitial;

    private static final String AD_UNIT_ID2 = "YOUR_INTERSTITIAL_AD_UNIT_ID";

	/**
	 * Shows the interstitial if it has loaded, otherwise opens Setup1 at once. The listener set
	 * afterwards opens Setup1 when the ad is closed, and it replaces any listener that an earlier
	 * tap set.
	 */
	public void Setup(View v) {
		if (interstitial.isLoaded()) {
			interstitial.show();
		} else {
			startActivity(new Intent(this, Setup1.class));
		}
		// Opens the setup once the ad is closed
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdClosed() {
				gotosetup();
			}
		});
	}

    public void gotosetup() {
        startActivity(new Intent(this, Setup1.class));
    }

    /**
     * Asks for confirmation, then opens the store page with ACTION_VIEW; if no app can handle the
     * link, the ActivityNotFoundException is only logged.
     */
    public void Pro(View v) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Universal Remote Control Pro / No Ads");
		alertDialog.setMessage("Do you want to go to the Play Store to purchase the Pro version without Ads?");
		alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				playStoreUri = Uri.parse("https://play.google.com/store/apps/details?id=com.sup.universal.remote.control");
				storeIntent = new Intent(android.content.Intent.ACTION_VIEW, playStoreUri);
				try {
					activityContext.startActivity(storeIntent);
				} catch (ActivityNotFoundException anfe) {
					Log.e(" www ", "Error connect");
				}
			}
		});
		alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// Same flow as Setup: the ad comes first if it has loaded, and Setup1 opens once the
			// ad closes.
			case R.id.action_settings:
				if (interstitial.isLoaded()) {
					interstitial.show();
				} else {
					startActivity(new Intent(this, Setup1.class));
				}
				// Opens the setup once the ad is closed
				interstitial.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
					}

					@Override
					public void onAdClosed() {
						gotosetup();
					}
				});
				break;
			default:
				return super.onOptionsItemSelected(item);
		}

		// Returning true marks the settings item as handled; other items fall through to the
		// superclass.
		return true;
	}



}
