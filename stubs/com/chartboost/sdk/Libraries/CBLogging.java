// Stand-in for Chartboost's CBLogging (the real SDK isn't available here): its logging levels.
package com.chartboost.sdk.Libraries;

public final class CBLogging {
    public enum Level {
        ALL
    }

    private CBLogging() {
    }
}
