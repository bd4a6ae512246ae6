package com.bridazo.skullxrayprank;

/*
 * The start: runs Xray under Robolectric with native graphics and does Android's part, no more.
 * It registers the back camera, gives it the PNG named by -Dscene as its scene, starts Xray,
 * raises the preview surface as the OS does, lets the camera deliver a few frames and writes the
 * screen to a PNG (-Dscreen, target/screen.png unless given), whose path it prints:
 *
 *   mvn -B test -Dtest=XrayLauncher -Dscene=stubs/scene.png
 */

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XrayLauncher {

	/** Registers camera 0 as the device lists it. */
	static void dodajKamere(int facing, int orientation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(0, info);
	}

	/** Starts Xray: create, start, resume, visible. */
	static ActivityController<Xray> uruchom() {
		return Robolectric.buildActivity(Xray.class).setup();
	}

	/** The OS's part once the preview's surface exists: created, then changed to the screen's size. */
	static void podniesPowierzchnie() {
		Xray.mPreview.surfaceCreated(Xray.mPreview.getHolder());
		Xray.mPreview.surfaceChanged(Xray.mPreview.getHolder(), PixelFormat.OPAQUE,
				Xray.canvasSzer, Xray.canvasWys);
	}

	/** Runs the main looper for the given time, so the camera delivers its frames. */
	static void czekaj(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void start() throws Exception {
		dodajKamere(Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		ShadowXrayCamera.setScene(BitmapFactory.decodeFile(System.getProperty("scene")));
		Xray xray = uruchom().get();
		podniesPowierzchnie();
		czekaj(200);

		View ekran = xray.getWindow().getDecorView();
		Bitmap okno = Bitmap.createBitmap(ekran.getWidth(), ekran.getHeight(),
				Bitmap.Config.ARGB_8888);
		ekran.draw(new Canvas(okno));
		// the preview's surface is a hole in the window, black here as no compositor fills it
		Bitmap obraz = Bitmap.createBitmap(okno.getWidth(), okno.getHeight(),
				Bitmap.Config.ARGB_8888);
		obraz.eraseColor(Color.BLACK);
		new Canvas(obraz).drawBitmap(okno, 0, 0, null);
		File plik = new File(System.getProperty("screen", "target/screen.png"));
		FileOutputStream out = new FileOutputStream(plik);
		obraz.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + plik.getAbsolutePath());
	}
}
