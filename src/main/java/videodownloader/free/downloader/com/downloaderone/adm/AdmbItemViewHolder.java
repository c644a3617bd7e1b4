/*
 * Row holder for a native ad. The row's root view must itself be a UnifiedNativeAdView, and the
 * constructor registers its media, headline, body, call-to-action and icon children so the ad view
 * knows which asset goes where.
 */
package videodownloader.free.downloader.com.downloaderone.adm;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import videodownloader.free.downloader.com.downloaderone.R;

public class AdmbItemViewHolder extends RecyclerView.ViewHolder {
    private UnifiedNativeAdView adView;

    public AdmbItemViewHolder(View view) {
        super(view);
        // A root view of any other type throws ClassCastException here.
        adView = (UnifiedNativeAdView) view;
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.adm_con));
    }

    public UnifiedNativeAdView getAdView() {
        return adView;
    }
}
