// Stand-in for the Google Play in-app billing helper's IabResult (Google Play billing isn't
// available here): a billing response code with a message; 0 is success.
package com.ixsatix.olsdk.v3.util.iab;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
