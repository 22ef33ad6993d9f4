// Stand-in for the Facebook SDK's AppEventsConstants (the real SDK isn't available here): names
// of standard app events.
package com.facebook.appevents;

public final class AppEventsConstants {
    public static final String EVENT_NAME_COMPLETED_REGISTRATION = "fb_mobile_complete_registration";

    private AppEventsConstants() {
    }
}
