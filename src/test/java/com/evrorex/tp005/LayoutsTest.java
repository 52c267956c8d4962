/*
 * Reads every app source file as text and loads its class without initializing it, finds the
 * layouts each file names, and maps each layout to the activities that show it. It then inflates
 * every layout and walks each layout's XML once per showing activity, checking that every visible
 * android:onClick has a public handler. It also checks each cast findViewById in the sources
 * against the view's class in the layouts the same file names. src and cls are filled first, and
 * refs, clicks, walk and method read them.
 */
package com.evrorex.tp005;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Every layout inflates; each android:onClick a screen can show names a public x(View) of every
 * activity that shows or inflates the layout (adapters: every activity that creates them); each
 * view the code casts has that class. Layout users are read from the sources.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
	/**
	 * The Android XML namespace for getAttributeNS, and the layout folder. Paths are relative to
	 * the working directory.
	 */
	static final String A = "http://schemas.android.com/apk/res/android", RES = "src/main/res/layout/";
	/**
	 * Matches MCResource lookups getLayoutId("x") and R.layout.x, but not android.R.layout.x.
	 */
	static final Pattern LAYOUT = Pattern.compile("getLayoutId\\(\\s*\"(\\w+)\"\\)|(?<!android\\.)R\\.layout\\.(\\w+)");
	/**
	 * Group 1 is the cast type and group 2 or 3 is the id. For example, (TextView)
	 * v.findViewById(res.getViewId("tv")) gives TextView and tv.
	 */
	static final Pattern CAST = Pattern.compile("\\(\\s*(\\w+)\\s*\\)\\s*(?:[\\w.()]*\\.)?findViewById\\(\\s*"
			+ "(?:res\\s*\\.\\s*getViewId\\(\\s*\"(\\w+)\"|R\\.id\\.(\\w+))");
	final Map<String, String> src = new TreeMap<>();
	final Map<String, Class<?>> cls = new TreeMap<>();
	MCResource res;

	@Test
	public void layoutsInflateAndTheirClicksAndCastsMatchTheCode() throws Exception {
		Activity context = Robolectric.buildActivity(Activity.class).create().get();
		res = MCResource.getInstance(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		try (var files = Files.walk(new File("src/main/java/com/evrorex/tp005").toPath())) {
			for (Path p : files.filter(f -> f.toString().endsWith(".java")).toList()) {
				// For example, src/main/java/com/evrorex/tp005/A.java becomes com.evrorex.tp005.A,
				// which only works when walking from the relative source root.
				String name = p.toString().replaceAll("^src/main/java/|\\.java$", "").replace('/', '.');
				src.put(name, Files.readString(p));
				// The false argument loads the class without running static initializers.
				cls.put(name, Class.forName(name, false, getClass().getClassLoader()));
			}
		}
		Set<String> layouts = new TreeSet<>();
		for (String f : new File(RES).list())
			layouts.add(f.replace(".xml", ""));
		Map<String, Set<String>> shownBy = new TreeMap<>();
		for (String f : src.keySet())
			for (String l : refs(f)) {
				layouts.add(l);
				// An activity shows the layouts it names itself. A non-activity's layouts count
				// for every activity whose source contains "new Name(". An activity's layouts are
				// never credited to other activities.
				for (String a : src.keySet())
					if (Activity.class.isAssignableFrom(cls.get(a)) && (a.equals(f)
							|| !Activity.class.isAssignableFrom(cls.get(f)) && src.get(a).contains("new " + cls.get(f).getSimpleName() + "(")))
						shownBy.computeIfAbsent(l, k -> new TreeSet<>()).add(a);
			}
		Map<String, View> roots = new TreeMap<>();
		for (String l : layouts) {
			int id = res.getLayoutId(l);
			// A layout name used in code with no matching resource fails here.
			assertTrue("no layout " + l, id != 0);
			roots.put(l, inflater.inflate(id, null));
		}
		for (Map.Entry<String, Set<String>> e : shownBy.entrySet())
			for (String a : e.getValue())
				clicks(e.getKey(), a, false);
		for (String f : src.keySet()) {
			Matcher m = CAST.matcher(src.get(f));
			while (m.find()) {
				String id = m.group(2) != null ? m.group(2) : m.group(3);
				Matcher imp = Pattern.compile("import\\s+([\\w.]+\\." + m.group(1) + ");").matcher(src.get(f));
				// The type comes from an explicit import when there is one, otherwise from
				// android.widget.
				Class<?> type = Class.forName(imp.find() ? imp.group(1) : "android.widget." + m.group(1));
				for (String l : refs(f)) {
					View v = roots.get(l).findViewById(res.getViewId(id));
					// An id absent from that layout passes; only a view of another class fails.
					assertTrue(f + " casts " + id + " of " + l + " to " + type, v == null || type.isInstance(v));
				}
			}
		}
	}

	List<String> refs(String file) {
		List<String> out = new ArrayList<>();
		// Every layout name in one file, in source order, with duplicates kept.
		for (Matcher m = LAYOUT.matcher(src.get(file)); m.find();)
			out.add(m.group(1) != null ? m.group(1) : m.group(2));
		return out;
	}

	/** Views the activity's code names are shown unless it sets them GONE; others keep the XML's visibility. */
	void clicks(String layout, String activity, boolean hidden) throws Exception {
		// Namespace-aware parsing is needed for getAttributeNS.
		walk(DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder().parse(new File(RES + layout + ".xml"))
				.getDocumentElement(), layout, activity, hidden);
	}

	void walk(Element e, String layout, String activity, boolean hidden) throws Exception {
		// For example, "@+id/ok" becomes "ok".
		String id = e.getAttributeNS(A, "id").replaceAll(".*/", ""), s = src.get(activity);
		// Once hidden, everything below stays hidden. If the activity names the id, only the
		// literal getViewId("id")).setVisibility(View.GONE) hides it; otherwise the XML's
		// visibility="gone" decides.
		hidden |= !id.isEmpty() && Pattern.compile("getViewId\\(\\s*\"" + id + "\"\\s*\\)|R\\.id\\." + id + "\\b").matcher(s).find()
				? s.contains("getViewId(\"" + id + "\")).setVisibility(View.GONE)") : "gone".equals(e.getAttributeNS(A, "visibility"));
		if (e.getTagName().equals("include")) {
			// The include's layout attribute has no namespace, and the included tree inherits the
			// current hidden state.
			clicks(e.getAttribute("layout").replace("@layout/", ""), activity, hidden);
			return;
		}
		String click = e.getAttributeNS(A, "onClick");
		if (!hidden && !click.isEmpty())
			assertNotNull(layout + ": " + activity + " lacks public " + click + "(View)", method(activity, click));
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
			if (c instanceof Element)
				walk((Element) c, layout, activity, hidden);
	}

	Object method(String activity, String name) {
		try {
			// getMethod finds only public methods, inherited ones included.
			return cls.get(activity).getMethod(name, View.class);
		} catch (NoSuchMethodException x) {
			return null;
		}
	}
}
