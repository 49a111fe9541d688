// Stand-in for the ad service's banner view (com.google.android.gms:play-services-ads is not
// served by any registry reachable here, and an ad service is not rebuilt). It only takes the
// request the app hands it; no ad is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        // no ad service here: the slot stays as the layout laid it out
    }
}
