/*
 * Loads ads into app layouts and prepares ad slots for list adapters. Every entry point first
 * passes the placement's network through pickNetwork, so "Any" becomes a concrete network per call
 * or per slot, and any string other than "Google" or "Facebook" yields no ad at all. A loaded ad
 * is inflated into one of two native layouts, filled by a populate method and swapped into the
 * target through show, which always empties the layout first; hide is the failure path. All
 * methods are static and keep no state, so each call stands alone.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.technozer.videoplayer.R;

import hd.video.player.videoplayer.ads.AdConfig;
import hd.video.player.videoplayer.ads.AdEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's ad helper: fills the two native ad layouts, and loads one native ad or one banner of
 * a placement's network ("Google", "Facebook", or "Any" for a random one of the two) into a
 * layout.
 */
public class AdLoader {

    /**
     * Fills fb_ad_layout_150dp's texts and button from a loaded Facebook native ad.
     */
    public static void populateNativeAd(Activity activity, NativeAd nativeAd, LinearLayout adView) {
        ((TextView) adView.findViewById(R.id.fb_ad_title)).setText(nativeAd.getAdvertiserName());
        ((TextView) adView.findViewById(R.id.fb_ad_body)).setText(nativeAd.getAdBodyText());
        ((Button) adView.findViewById(R.id.fb_ad_call_to_action)).setText(nativeAd.getAdCallToAction());
    }

    /**
     * Fills ad_mob_layout_150's texts and button from a loaded AdMob native ad and ties the ad to
     * the view.
     */
    public static void populateUnifiedAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        ((TextView) adView.findViewById(R.id.admob_ad_headline)).setText(nativeAd.getHeadline());
        ((TextView) adView.findViewById(R.id.admob_ad_body)).setText(nativeAd.getBody());
        ((Button) adView.findViewById(R.id.admob_ad_call_to_action)).setText(nativeAd.getCallToAction());
        // The ad is registered with the view last, after its asset views are filled;
        // VideoListAdapter3 also relies on this method for its AdMob slots.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Loads one native ad of the network and shows it in layout once loaded. The listener hears
     * onAdLoaded(true) when it is shown and onAdFailed(false) when the load fails.
     */
    public static void loadNativeAd(final Context context, final LinearLayout layout, String googleId, String fbId,
                                    String network, final AdEventListener listener) {
        // Resolved once per call, so with "Any" one random draw decides the whole load. A null
        // network throws NullPointerException in pickNetwork, and a value other than "Google" or
        // "Facebook" matches neither branch, so nothing loads and the listener is never called.
        network = pickNetwork(network);
        if (network.equals("Google")) {
            new com.google.android.gms.ads.AdLoader.Builder(context, googleId)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // The target is passed as parent only for layout parameters; attaching
                            // is left to show, which first removes whatever the layout held.
                            UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context)
                                    .inflate(R.layout.ad_mob_layout_150, layout, false);
                            populateUnifiedAd(unifiedNativeAd, adView);
                            show(layout, adView);
                            // The listener hears of success only after the ad view is in place and
                            // visible.
                            listener.onAdLoaded(true);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            listener.onAdFailed(false);
                        }
                    })
                    .build().loadAd(new AdRequest.Builder().build());
        } else if (network.equals("Facebook")) {
            final NativeAd nativeAd = new NativeAd(context, fbId);
            nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    LinearLayout adView = (LinearLayout) LayoutInflater.from(context)
                            .inflate(R.layout.fb_ad_layout_150dp, layout, false);
                    // This cast needs context to be an Activity on the Facebook path; any other
                    // Context fails here with ClassCastException once the ad arrives.
                    populateNativeAd((Activity) context, nativeAd, adView);
                    show(layout, adView);
                    listener.onAdLoaded(true);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    listener.onAdFailed(false);
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                    // the layout shows no media
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // clicks are the network's to handle
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // impressions are the network's to count
                }
            }).build());
        }
    }

    /**
     * Puts a banner of the network, heightDp tall, into layout; the layout is emptied and hidden
     * if the banner fails to load.
     */
    public static void loadBanner(Activity activity, final LinearLayout layout, String googleId, String fbId,
                                  String network, int heightDp) {
        // Drawn once per call, as in loadNativeAd; any other value loads no banner and leaves the
        // layout as it was.
        network = pickNetwork(network);
        if (network.equals("Google")) {
            AdView adView = new AdView(activity);
            // Full width of the container at heightDp tall; for example, heightDp 50 asks AdMob
            // for a full-width banner 50 dp tall.
            adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, heightDp));
            adView.setAdUnitId(googleId);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    hide(layout);
                }
            });
            // The view is placed and the layout made visible before the request, so the space is
            // held while loading; only a failure collapses it again through hide.
            show(layout, adView);
            adView.loadAd(new AdRequest.Builder().build());
        } else if (network.equals("Facebook")) {
            // This banner type offers fixed heights, so heightDp is rounded to one of them: 90 or
            // more picks BANNER_HEIGHT_90, while 60, for example, picks BANNER_HEIGHT_50.
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, fbId,
                    heightDp >= 90 ? com.facebook.ads.AdSize.BANNER_HEIGHT_90 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            show(layout, adView);
            adView.loadAd(adView.buildLoadAdConfig().withAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    hide(layout);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // clicks are the network's to handle
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // impressions are the network's to count
                }
            }).build());
        }
    }

    /**
     * The rows with native-ad slots of the placement's network mixed in, before the third row and
     * then before every sixth row after it, as the app's lists place them. A Google slot holds an
     * AdLoader.Builder and a Facebook slot a NativeAd; "Any" picks one of the two per slot, and
     * another network adds none.
     */
    public static ArrayList<Object> withAdSlots(Context context, List<?> rows, String network, String googleId, String fbId) {
        // Worked example for ten rows: r0 r1 ad r2 r3 r4 r5 r6 r7 ad r8 r9, twelve items. An empty
        // list gives an empty result, and fewer than three rows get no slot.
        ArrayList<Object> items = new ArrayList<>();
        // Starts at -1 so the first increment makes it 0 for row 0; it counts rows since the last
        // forced slot.
        int count = -1;
        for (int i = 0; i < rows.size(); i++) {
            count++;
            // The first slot is tied to index 2 and resets count, so the every-sixth rule counts
            // from row 2 and slots land before indices 2, 8, 14 and so on.
            if (i == 2) {
                addAdSlot(context, items, network, googleId, fbId);
                count = 0;
            }
            // The count != 0 test keeps this rule from firing at row 0 and again right after the
            // reset at index 2, which would add two slots in a row.
            if (count % 6 == 0 && count != 0) {
                addAdSlot(context, items, network, googleId, fbId);
            }
            items.add(rows.get(i));
        }
        return items;
    }

    private static void addAdSlot(Context context, List<Object> items, String network, String googleId, String fbId) {
        // Each slot draws its own network when the placement is "Any", so one list can mix Google
        // and Facebook slots. The switch has no default, so other networks add nothing and the
        // list holds only rows. Slots are unloaded objects; VideoListAdapter3 starts a slot's
        // request when it binds it.
        switch (pickNetwork(network)) {
            case "Google":
                items.add(new com.google.android.gms.ads.AdLoader.Builder(context, googleId));
                break;
            case "Facebook":
                items.add(new NativeAd(context, fbId));
                break;
        }
    }

    /**
     * "Any" becomes "Google" or "Facebook" at random; other values stay as they are.
     */
    private static String pickNetwork(String network) {
        if (network.equals("Any")) {
            // An even draw gives "Google" and an odd one "Facebook". The "Any" test is
            // case-sensitive, so "any" passes through unchanged and loads nothing.
            return AdConfig.randomInRange(100, 1) % 2 == 0 ? "Google" : "Facebook";
        }
        return network;
    }

    private static void show(LinearLayout layout, View adView) {
        // Removing first keeps one ad per layout, so a new load replaces an old one instead of
        // stacking beside it.
        layout.removeAllViews();
        layout.addView(adView);
        layout.setVisibility(View.VISIBLE);
    }

    private static void hide(LinearLayout layout) {
        // GONE rather than INVISIBLE, so a failed ad takes no space on screen.
        layout.removeAllViews();
        layout.setVisibility(View.GONE);
    }
}
