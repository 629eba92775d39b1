package com.telvarix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvarix.activity.LoginActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stub.loadsender.LoadSenderServer;

/**
 * Starts the app as a user would: the stand-in API server, then LoginActivity under Robolectric.
 * Prints the texts of the first screen and draws it to target/login-screen.png.
 * Not part of the test run: start it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void start() throws Exception {
		// A server of its own, separate from the one in AppTestBase, because this class does not
		// extend it.
		LoadSenderServer server = LoadSenderServer.start(0);
		System.setProperty("loadsender.api", server.baseUrl());
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		View screen = activity.getWindow().getDecorView();
		printTexts(screen);
		// createBitmap throws if the decor view has a width or height of 0.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must exist, or FileNotFoundException is thrown.
		try (FileOutputStream out = new FileOutputStream("target/login-screen.png")) {
			// PNG is lossless, so the quality value of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Login screen drawn to target/login-screen.png; API at " + server.baseUrl());
		server.stop();
	}

	private static void printTexts(View view) {
		// Invisible and gone views are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are not printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
