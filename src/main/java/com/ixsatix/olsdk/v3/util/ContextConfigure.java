package com.ixsatix.olsdk.v3.util;

/**
 * SDK-wide settings. The payment keys start empty and are filled in from the app details the
 * server sends (see ITGPaymentModuleGetAppDetailsInterceptor).
 */
public class ContextConfigure {
	
	// Placeholder production host; TGSDK.setName switches to a test host.
	public static final String TG_HOST = "https://sdk.example.com";
	
	public static final String TG_HEADER_ACCEPT_LANGUAGE = "en-US";
	
	/**
	 * Not final, so the server's app details can set them at runtime.
	 */
	public static String GOOGLE_IAB_KEY = "";
	public static String GOOGLE_IAB_INFO = "";
	
	public static String PAYPAL_CONFIG_CLIENT_ID = "";
	public static String PAYPAL_CONFIG_SANDBOX_ID = "";
	public static String PAYPAL_CONFIG_STATUS = "";
	
	public static String FORTUMO_SDK_SERVICE_ID = "";
	public static String FORTUMO_SDK_IN_APP_SECRET = "";
	
	/**
	 * Login platforms. getType() is the platformtype sent to the server and stored with saved
	 * accounts.
	 */
	public enum TGLoginType {
		/**
		 * These strings are stored with saved accounts. Changing one stops accounts saved under
		 * the old string from matching.
		 */
		TGAME("tgame"), GUEST("guest"), FACEBOOK("facebook");
		
		private final String _type;
		
		TGLoginType(String type) {
			_type = type;
		}
		
		public String getType() {
			return _type;
		}
	}
}
