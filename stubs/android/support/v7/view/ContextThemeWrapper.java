// Stand-in for the old support library's ContextThemeWrapper, which the player library looks through for an activity.
package android.support.v7.view;

public class ContextThemeWrapper extends android.content.ContextWrapper {
    public ContextThemeWrapper(android.content.Context base) {
        super(base);
    }
}
