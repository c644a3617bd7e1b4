// Stand-in for the ad service's AdRequest.
package com.google.android.gms.ads;

public class AdRequest {
    // The stand-in serves no ad, whatever the request.
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
