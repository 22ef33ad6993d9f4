/*
 * Starts SDK screens and external URL views. The shorter overloads fill in the context or activity
 * held by TGSDK. They then delegate to the four-argument transformActivity or the two-argument
 * openURL, which build and fire the Intent.
 */
package com.ixsatix.olsdk.v3.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixsatix.olsdk.v3.api.TGSDK;

/**  
 * @类描述 Activity跳转通用工具类
 */
public class TGActivityTransform {
	
	public static void transformActivity(Class<?> toAct) {
		transformActivity(TGSDK.getInstance().getCon(),toAct, null, null);
	}
	
	public static void transformActivity(Class<?> toAct, Bundle bundle) {
		transformActivity(TGSDK.getInstance().getCon(),toAct, null, bundle);
	}
	
	public static void transformActivity(Class<?> toAct,Activity startAct, Bundle bundle) {
		transformActivity(TGSDK.getInstance().getCon(),toAct, startAct, bundle);
	}
	
	/**
	 * The bundle travels as one extra under the key "param", so the target activity must read it
	 * from there. If startAct is non-null, it is finished only after the new activity has been
	 * started.
	 */
	public static void transformActivity(Context con,Class<?> toAct,Activity startAct, Bundle bundle) {
		Intent startActIntent = new Intent(con, toAct);
        startActIntent.putExtra("param", bundle);
        con.startActivity(startActIntent);
        if(startAct != null) {
        	startAct.finish();
        }
	}
	
	public static void openURL(String url) {
		openURL(url, TGSDK.getInstance().getAct());
	}
	
	/**
	 * Uses an ACTION_VIEW intent, so the system picks whichever app handles the parsed URI.
	 * Starting it from an Activity means no new-task flag is needed.
	 */
	public static void openURL(String url,Activity startAct) {
		Intent pintent = new Intent();
		pintent.setAction(Intent.ACTION_VIEW);
		Uri contentUrl = Uri.parse(url);
		pintent.setData(contentUrl);
		startAct.startActivity(pintent);
	}
	
	
	public static void main(String[] args) {

	}
}
