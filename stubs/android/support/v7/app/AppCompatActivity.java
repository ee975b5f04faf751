// Stand-in for the old support library's AppCompatActivity, which the player library looks for when it goes fullscreen.
package android.support.v7.app;

public class AppCompatActivity extends android.app.Activity {
    /**
     * Always null here; the real one returns the bar when the activity has one.
     */
    public ActionBar getSupportActionBar() {
        return null;
    }
}
