// Stand-in for the ad service's request (com.google.android.gms:play-services-ads is not served
// by any registry reachable here, and an ad service is not rebuilt): an empty request.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
