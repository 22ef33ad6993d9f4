package com.ixsatix.olsdk.v3.util;

import android.util.Log;

/**
 * Log helper bound to one class: dev, info and error start an entry that is written to
 * android.util.Log, tagged with the class's simple name, when show() is called.
 */
public class TGLogUtil {
	
	private final String _tag;
	
	public TGLogUtil(Class<?> cls) {
		// An anonymous class has an empty simple name, so its logs get an empty tag.
		_tag = cls.getSimpleName();
	}
	
	public TGLogEntry dev(String msg) {
		return new TGLogEntry(Log.DEBUG, msg);
	}
	
	public TGLogEntry info(String msg) {
		return new TGLogEntry(Log.INFO, msg);
	}
	
	public TGLogEntry error(String msg) {
		return new TGLogEntry(Log.ERROR, msg);
	}
	
	/**
	 * Not static, so that each entry logs under its helper's tag.
	 */
	public class TGLogEntry {
		private final int _priority;
		private final StringBuilder _msg = new StringBuilder();
		
		TGLogEntry(int priority, String msg) {
			_priority = priority;
			_msg.append(msg);
		}
		
		public TGLogEntry append(String msg) {
			_msg.append(msg);
			return this;
		}
		
		/**
		 * Nothing is written before this call. Calling it again writes the same text again.
		 */
		public void show() {
			Log.println(_priority, _tag, _msg.toString());
		}
	}
}
