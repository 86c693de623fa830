/*
 * Walks the app from SplashActivity through up to five screens against a local StubServer and
 * prints what each screen shows. For each activity it waits about three seconds for background
 * work, records the visible texts and a PNG of the window, then asks TestHost for the activity
 * that screen started. The walk stops early when no screen was started. show does the recording,
 * and collect walks the view tree depth-first to gather the texts.
 */
package com.fg114.main.app;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.server.StubServer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The start command: runs the app from its launcher activity with Robolectric as its host and the
 * stand-in server on this machine, follows each screen it opens, prints the screen's class and
 * visible texts and saves a screenshot of it to target/.
 * mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		// The server starts first, so Settings.API_BASE_URL already points at it when the splash
		// sends its first requests.
		StubServer server = TestHost.startServer();
		System.out.println("stand-in server: " + server.getBaseUrl());
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The cap of five keeps a chain of screens that keep starting others from running forever;
		// a null from TestHost.next ends the walk sooner.
		for (int i = 0; activity != null && i < 5; i++) {
			TestHost.settle(3000);
			show(activity);
			activity = TestHost.next(activity);
		}
		server.stop();
	}

	static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + activity.getClass().getName() + texts);
		// A view that has not been laid out has a width or height of 0, and createBitmap rejects
		// 0, so each side is raised to at least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The file is named after the simple class name, so a screen visited twice overwrites its
		// earlier image; the target directory must already exist for the stream to open.
		File file = new File("target", activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot: " + file);
	}

	static void collect(View view, StringBuilder texts) {
		// Returning here skips a hidden view and its whole subtree, since isShown is false for any
		// view with a hidden ancestor.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are left out, so the printout lists only text the user can read.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n   ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
