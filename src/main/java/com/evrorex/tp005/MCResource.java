/*
 * Resolves resource ids from their names at run time through Resources.getIdentifier, in the app's
 * own package, and loads strings, colours and drawables by those ids. One instance is kept, built
 * from the first context passed; later context arguments are ignored.
 */
package com.evrorex.tp005;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks the app's resources up by name, in the package the app runs as.
 */
public class MCResource {
	private static MCResource instance;
	private final Context context;

	private MCResource(Context context) {
		// The application context is kept, so the shared instance does not hold the activity that
		// first asked for it.
		this.context = context.getApplicationContext();
	}

	public static MCResource getInstance(Context context) {
		if (instance == null) {
			instance = new MCResource(context);
		}
		return instance;
	}

	private int getId(String name, String type) {
		// getIdentifier returns 0 when no resource has that name and type. getString, getColor and
		// getDrawable then throw Resources.NotFoundException.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public int getLayoutId(String name) {
		return getId(name, "layout");
	}

	public int getViewId(String name) {
		return getId(name, "id");
	}

	public int getDrawableId(String name) {
		return getId(name, "drawable");
	}

	public int getAnimId(String name) {
		return getId(name, "anim");
	}

	public int getStyleId(String name) {
		return getId(name, "style");
	}

	public int getStringId(String name) {
		return getId(name, "string");
	}

	public String getString(String name) {
		return context.getString(getStringId(name));
	}

	/** The colour value, not its id. */
	public int getColor(String name) {
		return context.getResources().getColor(getId(name, "color"));
	}

	public Drawable getDrawable(String name) {
		return context.getResources().getDrawable(getDrawableId(name));
	}
}
