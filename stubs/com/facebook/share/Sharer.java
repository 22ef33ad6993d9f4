// Stand-in for the Facebook SDK's Sharer (the real SDK isn't available here): holds the result
// type of a share, which carries nothing that the SDK reads.
package com.facebook.share;

public interface Sharer {

    final class Result {
    }
}
