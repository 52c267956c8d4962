/*
 * Robolectric shadows that hand TabHost, TabHost.TabSpec and TabActivity calls back to Android's
 * own code. One more shadow answers the SDK sandbox check with false. Each shadow method builds a
 * reflector over its real object, and @Direct runs the framework's own method body, skipping the
 * shadow, so the calls don't loop back. Because they extend Robolectric's shadows for the same
 * classes, they take those shadows' place, and tab hosts build real tab content.
 */
package com.evrorex.tp005;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host set-up for Robolectric (named in robolectric.properties): its own TabHost, TabSpec and
 * TabActivity shadows only record tabs, and SDK 35's activity launch asks a package manager
 * question Robolectric can't answer. These shadows run Android's real TabHost code instead, so a
 * TabActivity starts its tab activities as it does on a device.
 */
public class HostShadows {
	/**
	 * isInAndroidSdk is false because the class is not in the public SDK, so it is matched by
	 * name.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class Sandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Every intent counts as an ordinary one, so launches never take the sandbox path.
			return false;
		}
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowTabHost {
		@RealObject
		TabHost real;

		@Implementation
		protected TabHost.TabSpec newTabSpec(String tag) {
			return r().newTabSpec(tag);
		}

		@Implementation
		protected void addTab(TabHost.TabSpec spec) {
			r().addTab(spec);
		}

		@Implementation
		protected void setCurrentTab(int index) {
			r().setCurrentTab(index);
		}

		@Implementation
		protected void setCurrentTabByTag(String tag) {
			r().setCurrentTabByTag(tag);
		}

		@Implementation
		protected int getCurrentTab() {
			return r().getCurrentTab();
		}

		@Implementation
		protected String getCurrentTabTag() {
			return r().getCurrentTabTag();
		}

		@Implementation
		protected void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
			r().setOnTabChangedListener(listener);
		}

		@Implementation
		protected View getCurrentView() {
			return r().getCurrentView();
		}

		@Implementation
		protected TabWidget getTabWidget() {
			return r().getTabWidget();
		}

		/**
		 * A fresh reflector on each call; it holds nothing but real.
		 */
		private HostReflector r() {
			return reflector(HostReflector.class, real);
		}
	}

	/**
	 * Each method here runs on real with its original body. Names and signatures must match
	 * TabHost's exactly, or the reflective lookup fails.
	 */
	@ForType(TabHost.class)
	interface HostReflector {
		@Direct TabHost.TabSpec newTabSpec(String tag);
		@Direct void addTab(TabHost.TabSpec spec);
		@Direct void setCurrentTab(int index);
		@Direct void setCurrentTabByTag(String tag);
		@Direct int getCurrentTab();
		@Direct String getCurrentTabTag();
		@Direct void setOnTabChangedListener(TabHost.OnTabChangeListener listener);
		@Direct View getCurrentView();
		@Direct TabWidget getTabWidget();
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec extends ShadowTabHost.ShadowTabSpec {
		@RealObject
		TabHost.TabSpec real;

		@Implementation
		protected TabHost.TabSpec setIndicator(CharSequence label) {
			// setIndicator and setContent return the spec, so builder chains keep working.
			return reflector(SpecReflector.class, real).setIndicator(label);
		}

		@Implementation
		protected TabHost.TabSpec setIndicator(View view) {
			return reflector(SpecReflector.class, real).setIndicator(view);
		}

		@Implementation
		protected TabHost.TabSpec setContent(Intent intent) {
			// With the real setContent, showing the tab starts the intent's activity in the host's
			// LocalActivityManager.
			return reflector(SpecReflector.class, real).setContent(intent);
		}

		@Implementation
		protected String getTag() {
			return reflector(SpecReflector.class, real).getTag();
		}
	}

	@ForType(TabHost.TabSpec.class)
	interface SpecReflector {
		@Direct TabHost.TabSpec setIndicator(CharSequence label);
		@Direct TabHost.TabSpec setIndicator(View view);
		@Direct TabHost.TabSpec setContent(Intent intent);
		@Direct String getTag();
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowTabActivity {
		@RealObject
		TabActivity real;

		@Implementation
		protected TabHost getTabHost() {
			// Returns the host and widget that TabActivity itself holds once its content is set.
			return reflector(TabsReflector.class, real).getTabHost();
		}

		@Implementation
		protected TabWidget getTabWidget() {
			return reflector(TabsReflector.class, real).getTabWidget();
		}
	}

	@ForType(TabActivity.class)
	interface TabsReflector {
		@Direct TabHost getTabHost();
		@Direct TabWidget getTabWidget();
	}
}
