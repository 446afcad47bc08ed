package com.javaground.android;

import android.app.Activity;
import android.os.Bundle;

import main.GameMIDlet;
import unnamed.ActivityHolder;

/**
 * Stand-in for the porting library's activity: it creates the MIDlet, makes itself reachable
 * through ActivityHolder and hands its lifecycle to the MIDlet.
 */
public class AndroidBridgeActivity extends Activity {
	private GameMIDlet midlet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHolder.setActivity(this);
		midlet = new GameMIDlet();
	}

	@Override
	protected void onResume() {
		super.onResume();
		midlet.startApp();
	}

	@Override
	protected void onPause() {
		midlet.pauseApp();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		midlet.destroyApp(true);
		super.onDestroy();
	}
}
