/*
 * Shows the about screen by setting the about layout as its content when the activity is created.
 */
package com.calnevia;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** Says what the app is. */
public class About extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
