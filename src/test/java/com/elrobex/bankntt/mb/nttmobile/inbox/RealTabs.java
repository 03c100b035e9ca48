/*
 * Provides six Robolectric shadows that, once all are listed in @Config, take the place of the
 * default ones for the tab classes. Four declare no @Implementation method, so calls on
 * TabActivity, ActivityGroup, TabHost and TabSpec reach the framework's code. RealParent answers
 * getParent from the framework's field, so a tab's activity finds its host. NoSdkSandbox keeps the
 * framework's start path from asking the package manager about the SDK sandbox.
 */
package com.elrobex.bankntt.mb.nttmobile.inbox;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own shadows of TabActivity, ActivityGroup and TabHost keep a detached tab host
 * that starts no tab content. These shadows replace them with ones that add nothing, so the
 * framework's own code runs: the layout's TabHost and LocalActivityManager start each tab's
 * activity inside the host, as on a phone. Use them with
 * {@code @Config(shadows = {RealTabs.RealTabActivity.class, ...})} (all six).
 */
public final class RealTabs {

    /**
     * Holder of nested shadow classes only.
     */
    private RealTabs() {
    }

    /**
     * Robolectric's activity shadow answers getParent() from a field of its own; a tab's activity
     * gets its host through Activity.attach (the framework's mParent), so that is what it answers.
     */
    @Implements(Activity.class)
    public static class RealParent extends ShadowActivity {
        @RealObject
        private Activity self;

        @Implementation
        protected Activity getParent() {
            // Reads Activity's private mParent field by reflection, since the framework gives no
            // public way to reach it.
            return ReflectionHelpers.getField(self, "mParent");
        }
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Robolectric's package manager cannot name the SDK sandbox; an app's tab is never one. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // Always false, so every intent takes the ordinary activity start path.
            return false;
        }
    }
}
