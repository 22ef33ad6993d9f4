/*
 * A minimal Android game activity that drives the TGSDK singleton and records every callback it
 * gets. onCreate reads the "host" and "appId" intent extras, then calls setName, init with the
 * view callback, and login with the account callback, in that order. Each callback appends a
 * string to the shared static events list, so tests can check which callbacks came and in what
 * order. The SDK hears of onStart and onResume after super, and of onPause and onDestroy before
 * super.
 */
package com.ixsatix.olsdk.v3.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.api.result.ITGAccountResult;
import com.ixsatix.olsdk.v3.api.result.ITGViewResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An example game: the host's part and no more. It points the SDK at its server, calls init and
 * login with its callbacks, and forwards its lifecycle and activity results.
 */
public class ExampleGameActivity extends Activity {

	/** What the SDK called back, in order. */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * ExampleHost's constructor clears the list, so it holds only the callbacks since the current
	 * host was made; e.g. a login adds "loginSuccess <userId> <token>".
	 */
	static void event(String event) {
		events.add(event);
		System.out.println("[game] " + event);
	}

	final ITGAccountResult accountResult = new ITGAccountResult() {
		@Override
		public void loginSuccess(String userId, String token) {
			event("loginSuccess " + userId + " " + token);
		}

		@Override
		public void logout() {
			event("logout");
		}
	};

	final ITGViewResult viewResult = new ITGViewResult() {
		@Override
		public void onViewOpen(TGSDK.TGViewType viewType) {
			event("onViewOpen " + viewType);
		}

		@Override
		public void onViewClose(TGSDK.TGViewType viewType) {
			event("onViewClose " + viewType);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "host" extra is the stub server's host, which ExampleHost.launch puts into the
		// intent, so the SDK is named after the server before init runs.
		TGSDK.getInstance().setName(getIntent().getStringExtra("host"));
		TGSDK.getInstance().init(this, getIntent().getStringExtra("appId"), viewResult);
		TGSDK.getInstance().login(accountResult);
	}

	@Override
	protected void onStart() {
		super.onStart();
		TGSDK.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TGSDK.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		TGSDK.getInstance().onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		TGSDK.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TGSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
