// Stand-in for com.facebook.ads.AdView (Facebook Audience Network SDK, not served here):
// an empty view of the banner's height (its width follows the layout); loading shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public void loadAd() {
        // nothing to show: the banner stays an empty area of its size
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(adSize.width * density), widthMeasureSpec),
                resolveSize(Math.round(adSize.height * density), heightMeasureSpec));
    }
}
