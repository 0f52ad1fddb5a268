package ralvetec.app;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tab specs in a list and never adds their indicators to the
 * TabWidget, so actSpreadSheet (which colours each tab's view) cannot start. These empty shadows
 * (named in robolectric.properties) let the real TabHost and TabSpec code run.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
