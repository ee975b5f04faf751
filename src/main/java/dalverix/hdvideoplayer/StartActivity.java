/*
 * When res_ads is set, creates one interstitial and starts loading it: Facebook or AdMob, chosen
 * by adtype. The ad is kept in a static field so it outlives this activity. The activity then
 * forwards its launch extras to VideosListActivty and finishes at once. It relies on Splashscreen
 * having set res_ads and adtype first.
 */
package dalverix.hdvideoplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

import static dalverix.hdvideoplayer.Splashscreen.adtype;
import static dalverix.hdvideoplayer.Splashscreen.res_ads;

public class StartActivity extends Activity {
    public static boolean ads;
    public static InterstitialAd faceinterstitialAd;
    public static com.google.android.gms.ads.InterstitialAd googleinterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (res_ads) {
            // adtype is read only when res_ads is true. Any value other than these two loads no
            // ad, yet ads is still set to true below.
            if (adtype.equals("facebook")) {
                faceinterstitialAd = new InterstitialAd(this, getString(R.string.facebook_placement_id));
                faceinterstitialAd.loadAd();
            } else if (adtype.equals("admob")) {
                googleinterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
                googleinterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
                googleinterstitialAd.loadAd(new AdRequest.Builder().build());
            }
            ads = true;
        }
        startActivity(new Intent(this, VideosListActivty.class).putExtras(getIntent()));
        finish();
    }
}
