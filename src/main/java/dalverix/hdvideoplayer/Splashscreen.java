/*
 * Copies the ad settings from resources into static fields, then starts StartActivity with its own
 * launch extras and finishes.
 */
package dalverix.hdvideoplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Splashscreen extends Activity {
    public static boolean res_ads;
    public static String adtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        res_ads = getResources().getBoolean(R.bool.res_ads);
        adtype = getString(R.string.adtype);
        // Forwarding the extras passes type, color and singleVideoCheck on toward
        // VideosListActivty.
        startActivity(new Intent(this, StartActivity.class).putExtras(getIntent()));
        finish();
    }
}
