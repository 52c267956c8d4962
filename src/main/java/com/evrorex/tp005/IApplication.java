/*
 * Holds app-wide state: a static reference to the running application, a private preferences store
 * for user values, the shared image loader and a few static fields that screens read and write.
 * Screens store and read user values through getStrValue, getBooleanValue and the two saveValue
 * overloads. preferences and imageLoader are only assigned in onCreate, so those methods and
 * clearAppCache need onCreate to have run first.
 */
package com.evrorex.tp005;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the stored user values, the image loader and the open screens.
 * The instance is set before any other class of the app loads, since Constant and HttpType
 * read it in their static initialisers.
 */
public class IApplication extends Application {
	private static final String PREFS_NAME = "userinfo";
	private static IApplication instance;
	/**
	 * Set by MainActivity.onCreate. LoginActivity reads it to decide whether the main screen must
	 * be started again.
	 */
	private static Activity cn;

	/** Every screen opened, in the order they were created. */
	public static List<Activity> activities = new ArrayList<Activity>();
	/** 不加载图片 */
	public static boolean doNotLoadImg = false;
	public static String mURL = "";
	public static String LOGOURL = "";

	public ImageLoader imageLoader;
	private SharedPreferences preferences;

	/**
	 * Assigned here as well as in onCreate, so getInstance returns this object from construction
	 * on. preferences and imageLoader stay null until onCreate.
	 */
	public IApplication() {
		instance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		imageLoader = ImageLoader.getInstance();
		// The loader must be initialised before any displayImage call, such as the ones
		// ImagePagerActivity makes.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	}

	public static IApplication getInstance() {
		return instance;
	}

	/** The main container screen, finished on a forced logout. */
	public static Activity getCn() {
		return cn;
	}

	public static void setCn(Activity activity) {
		cn = activity;
	}

	/** An absent key reads as "". */
	public String getStrValue(String key) {
		return preferences.getString(key, "");
	}

	public void saveValue(String key, String value) {
		// commit writes to storage before returning, so a read straight after sees the new value.
		// Its boolean result is ignored.
		preferences.edit().putString(key, value).commit();
	}

	public void saveValue(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	/** An absent key reads as false. */
	public boolean getBooleanValue(String key) {
		return preferences.getBoolean(key, false);
	}

	/** Empties the files and cache folders and the image caches; stored values and databases stay. */
	public void clearAppCache() {
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
		clearDir(getFilesDir());
		clearDir(getCacheDir());
		clearDir(getExternalCacheDir());
	}

	/**
	 * Works depth-first: a folder's children are emptied before its own delete, because
	 * File.delete removes a directory only when it is empty. The top folder itself is kept. A null
	 * dir or a plain file (listFiles gives null) ends the recursion.
	 */
	private static void clearDir(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			clearDir(file);
			file.delete();
		}
	}
}
