/*
 * Robolectric tests drive the Xray activity through the launcher's helpers: register a camera,
 * start the activity, raise the preview surface as the OS would, then run the main looper so the
 * camera stub delivers frames and pictures. A scene is a bitmap handed to the camera stub, and a
 * light patch in it is what the face detector stub reports as a face, so assertions look for the
 * skull colour where that patch lands after turning and scaling. Xray keeps its state in static
 * fields, which the @Before method resets and the tests read directly. Frames and the shutter only
 * work once podniesPowierzchnie has run.
 */
package com.bridazo.skullxrayprank;

import static com.bridazo.skullxrayprank.XrayLauncher.czekaj;
import static com.bridazo.skullxrayprank.XrayLauncher.dodajKamere;
import static com.bridazo.skullxrayprank.XrayLauncher.podniesPowierzchnie;
import static com.bridazo.skullxrayprank.XrayLauncher.uruchom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XrayTest {

	static final int BACK = Camera.CameraInfo.CAMERA_FACING_BACK;

	@Before
	public void nowyProces() {
		// static state starts afresh with each process
		Xray.moznaZrobicZdjecie = false;
		// A null scene is dark, so no face is found until a test sets a scene of its own.
		ShadowXrayCamera.setScene(null);
	}

	/** A 320x240 sensor view, dark, with one light patch centred on (70, 130). */
	static Bitmap scenaZPlama() {
		Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(30, 30, 40));
		Canvas c = new Canvas(b);
		// The clip gives a 60x60 white square whose channels are all at least 200, which the face
		// detector stub counts as light, on a background it does not.
		c.clipRect(40, 100, 100, 160);
		c.drawColor(Color.WHITE);
		return b;
	}

	/** Registers the back camera with these parameters, each key followed by its value. */
	static void kameraZ(String... parametry) {
		dodajKamere(BACK, 90);
		Camera c = Camera.open(0);
		Camera.Parameters p = c.getParameters();
		// Arguments come in key and value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException at the last key.
		for (int i = 0; i < parametry.length; i += 2)
			p.set(parametry[i], parametry[i + 1]);
		c.setParameters(p);
		c.release();
	}

	static ShadowXrayCamera kamera() {
		return Shadow.extract(Xray.mPreview.mCamera);
	}

	/** The skull placeholder's bone colour, within JPEG's error. */
	static boolean czacha(int c) {
		// Each colour channel may stray by up to 11 from (235, 230, 215), and alpha must be fully
		// opaque.
		return Color.alpha(c) == 255 && Math.abs(Color.red(c) - 235) < 12
				&& Math.abs(Color.green(c) - 230) < 12 && Math.abs(Color.blue(c) - 215) < 12;
	}

	static boolean przezroczysta(Bitmap b) {
		// This is true only if every pixel has zero alpha; it stops at the first visible one.
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				if (Color.alpha(b.getPixel(x, y)) != 0)
					return false;
		return true;
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Taps a button of the latest dialog; the dialog handles it on the main looper. */
	static void kliknij(int przycisk) {
		dialog().getButton(przycisk).performClick();
		// A wait of zero runs the tasks already queued on the main looper without moving the
		// clock.
		czekaj(0);
	}

	@Test
	public void launchPicksPreviewSizeAndOrientation() {
		dodajKamere(BACK, 90);
		Xray xray = uruchom().get();

		Camera.Size s = Xray.mPreview.mCamera.getParameters().getPreviewSize();
		assertEquals(320, s.width);
		assertEquals(240, s.height);
		assertEquals(90, kamera().getDisplayOrientation());
		// The default camera offers no zoom, so the slider stays hidden, unlike in sliderSetsZoom.
		assertEquals(View.INVISIBLE, xray.findViewById(R.id.seekBar1).getVisibility());
		assertTrue(xray.findViewById(R.id.imageView1).isShown());
		assertTrue(xray.findViewById(R.id.imageView2).isShown());
	}

	@Test
	public void noCameraShowsSorryAndOkFinishes() {
		// No camera is registered, so the camera stub's open throws for id 0 and Xray is expected
		// to show the no_cam dialog.
		Xray xray = uruchom().get();

		assertEquals(xray.getString(R.string.no_cam), shadowOf(dialog()).getMessage());
		kliknij(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(xray.isFinishing());
	}

	@Test
	public void surfaceChangedSizesViewsAndStartsPreview() {
		dodajKamere(BACK, 90);
		uruchom();
		podniesPowierzchnie();

		// For a 320-wide surface this is (int) (320 × 1.333…) = 426, the same height as the
		// 320x426 overlay in the frame test.
		int wys = (int) (320 * (320f / 240));
		assertEquals(wys, Xray.mPreview.getLayoutParams().height);
		assertEquals(wys, Xray.imageV.getLayoutParams().height);
		assertTrue(kamera().isPreviewing());
		assertTrue(Xray.moznaZrobicZdjecie);
	}

	@Test
	public void frameScanDrawsSkullOverLightPatch() {
		dodajKamere(BACK, 90);
		Xray xray = uruchom().get();
		podniesPowierzchnie();
		czekaj(50);

		// With the dark scene no face is found, so nothing is drawn on the overlay.
		assertTrue(przezroczysta(Xray.nakladkaBitmapa));
		// The stub takes a buffer off the queue for each frame it delivers, so this expects a
		// single buffer in the queue, not one added per frame.
		assertEquals(1, kamera().getAddedCallbackBuffers().size());

		ShadowXrayCamera.setScene(scenaZPlama());
		czekaj(50);
		// the patch's centre (70, 130), turned by 90 degrees in the 240x320 frame, is (110, 70);
		// the overlay is 320x426
		assertTrue(czacha(Xray.nakladkaBitmapa.getPixel(110 * 320 / 240, 70 * 426 / 320)));
		// The bottom-left corner is far from the patch and must stay transparent.
		assertEquals(0, Color.alpha(Xray.nakladkaBitmapa.getPixel(10, 400)));
		ViewGroup widok = (ViewGroup) ((ViewGroup) xray.findViewById(android.R.id.content)).getChildAt(0);
		ImageView nakladka = (ImageView) widok.getChildAt(2);
		// The third child of the content root shows the very Bitmap that the scan draws into, so
		// no new image has to be set on it.
		assertSame(Xray.nakladkaBitmapa, ((BitmapDrawable) nakladka.getDrawable()).getBitmap());
	}

	@Test
	public void scanViewAnimatesOnlyWithoutFace() {
		dodajKamere(BACK, 90);
		uruchom();
		podniesPowierzchnie();
		// at an uptime of 450 ms in each 1800 ms cycle the text is fully shown and the laser bar
		// at the bottom
		czekaj((450 - SystemClock.uptimeMillis() % 1800 + 1800) % 1800);
		int w = Xray.nakladkaBitmapa.getWidth();
		int h = Xray.nakladkaBitmapa.getHeight();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Xray.imageV.draw(new Canvas(b));

		boolean tekst = false;
		// Green text is looked for in the 20 rows just above the middle.
		for (int x = 0; x < w; x++)
			for (int y = h / 2 - 20; y < h / 2; y++)
				tekst |= Color.green(b.getPixel(x, y)) > 200 && Color.red(b.getPixel(x, y)) < 120;
		assertTrue(tekst);
		int laser = b.getPixel(w / 2, h - 2);
		assertTrue(Color.red(laser) < 60 && Color.green(laser) > 240 && Color.blue(laser) < 140);
		// An orange pixel is expected 10 rows below three quarters of the height.
		int instrukcja = b.getPixel(w / 2, (int) (h * 0.75f) + 10);
		assertTrue(Color.red(instrukcja) > 240 && Math.abs(Color.green(instrukcja) - 150) < 20
				&& Color.blue(instrukcja) < 40);

		ShadowXrayCamera.setScene(scenaZPlama());
		czekaj(50);
		// The bitmap is cleared before drawing so that the earlier frame cannot pass as this one.
		b.eraseColor(Color.TRANSPARENT);
		Xray.imageV.draw(new Canvas(b));
		assertTrue(przezroczysta(b));
	}

	@Test
	public void sliderSetsZoom() {
		kameraZ("zoom-supported", "true", "max-zoom", "30");
		Xray xray = uruchom().get();

		SeekBar slider = xray.findViewById(R.id.seekBar1);
		assertEquals(View.VISIBLE, slider.getVisibility());
		slider.setProgress(50);
		assertEquals(15, Xray.mPreview.mCamera.getParameters().getZoom());
	}

	@Test
	public void checkBoxTogglesScanView() {
		dodajKamere(BACK, 90);
		Xray xray = uruchom().get();
		CheckBox wlacznik = xray.findViewById(R.id.checkBox1);

		wlacznik.performClick();
		assertEquals(View.VISIBLE, Xray.imageV.getVisibility());
		assertFalse(Xray.trybPreview);
		wlacznik.performClick();
		assertEquals(View.INVISIBLE, Xray.imageV.getVisibility());
		assertTrue(Xray.trybPreview);
	}

	@Test
	public void shutterSavesTurnedPictureWithSkulls() {
		dodajKamere(BACK, 90);
		ShadowXrayCamera.setScene(scenaZPlama());
		Xray xray = uruchom().get();
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"Skull X-Ray");
		View migawka = xray.findViewById(R.id.imageView1);

		// Before the surface is raised no preview runs, and the stub's takePicture would refuse,
		// so this tap must save nothing.
		migawka.performClick();
		czekaj(100);
		assertFalse(dir.exists() && dir.list().length > 0);

		podniesPowierzchnie();
		czekaj(50);
		migawka.performClick();
		czekaj(100);
		File[] pliki = dir.listFiles();
		assertEquals(1, pliki.length);
		// The pattern allows only IMG_, then eight digits, an underscore, six digits and .jpg.
		assertTrue(pliki[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		Bitmap zdjecie = BitmapFactory.decodeFile(pliki[0].getPath());
		// the 1280x960 picture turned to portrait; the patch's centre lands on (440, 280)
		assertEquals(960, zdjecie.getWidth());
		assertEquals(1280, zdjecie.getHeight());
		// The scene is scaled by 4 to 1280x960, so the centre (70, 130) becomes (280, 520), and
		// turning it by 90 degrees maps (x, y) to (960 − y, x), giving (440, 280).
		assertTrue(czacha(zdjecie.getPixel(440, 280)));
		assertTrue(Xray.moznaZrobicZdjecie);
		// The stub's takePicture stops the preview, so this shows that Xray started it again after
		// saving.
		assertTrue(kamera().isPreviewing());
	}

	// a picture that cannot be saved still restarts the preview, so the next tap works
	@Test
	public void failedSaveRestartsPreview() throws Exception {
		dodajKamere(BACK, 90);
		Xray xray = uruchom().get();
		podniesPowierzchnie();
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"Skull X-Ray");
		View migawka = xray.findViewById(R.id.imageView1);

		// a broken link where the folder should be, so the folder cannot be made
		Files.createSymbolicLink(dir.toPath(), new File(dir.getParentFile(), "nic").toPath());
		migawka.performClick();
		czekaj(100);
		assertTrue(kamera().isPreviewing());

		// the folder is there, but each picture name of the next minute is taken by a folder
		dir.delete();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// There are 60 folders, one for each second from now, so the picture's name is taken
		// whichever second within the next minute the save falls in.
		for (int s = 0; s < 60; s++)
			new File(dir, "IMG_" + format.format(new Date(System.currentTimeMillis() + s * 1000))
					+ ".jpg").mkdirs();
		migawka.performClick();
		czekaj(100);
		assertTrue(kamera().isPreviewing());
		assertTrue(Xray.moznaZrobicZdjecie);
	}

	@Test
	public void galleryStartsImageViewer() {
		dodajKamere(BACK, 90);
		Xray xray = uruchom().get();

		xray.findViewById(R.id.imageView2).performClick();
		Intent i = shadowOf(xray).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("image/*", i.getType());
	}

	@Test
	public void pauseReleasesAndResumeReopensCamera() {
		dodajKamere(BACK, 90);
		ActivityController<Xray> controller = uruchom();
		podniesPowierzchnie();
		Camera stara = Xray.mPreview.mCamera;

		controller.pause();
		assertTrue(((ShadowXrayCamera) Shadow.extract(stara)).isReleased());
		// The paused activity must drop its reference as well as release the camera.
		assertNull(Xray.mPreview.mCamera);
		controller.resume();
		assertNotSame(stara, Xray.mPreview.mCamera);
		assertTrue(kamera().isPreviewing());
		// resume gets no new surface callbacks here, so the new camera must be reattached to the
		// existing holder and started by resume itself.
		assertSame(Xray.mPreview.mHolder, kamera().getPreviewDisplay());
	}

	@Test
	public void backAsksBeforeExit() {
		dodajKamere(BACK, 90);
		Xray xray = uruchom().get();

		xray.onBackPressed();
		// The negative button leaves the activity running; only the positive one finishes it.
		kliknij(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(xray.isFinishing());
		xray.onBackPressed();
		kliknij(DialogInterface.BUTTON_POSITIVE);
		assertTrue(xray.isFinishing());
	}

	@Test
	public void liveDrawPutsSkullsInFaceBoxes() {
		dodajKamere(BACK, 90);
		ShadowXrayCamera.setScene(scenaZPlama());
		Xray xray = uruchom().get();
		podniesPowierzchnie();
		czekaj(50);

		xray.rysujNaBitmapieNaZywo();
		Rect r = xray.twarzRect[0];
		assertTrue(czacha(Xray.prevImage.getPixel(r.centerX(), r.centerY())));
		// A pixel near the bottom-left corner, away from the face box, is expected to be black.
		assertEquals(Color.BLACK, Xray.prevImage.getPixel(5, Xray.prevImage.getHeight() - 5));
	}

	// no preview size within the ratio tolerance falls back to the camera's last one
	@Test
	public void previewSizeFallsBackToLast() {
		kameraZ("preview-size-values", "400x400,640x240");
		uruchom();

		// 400x400 has ratio 1 and 640x240 about 2.67; neither is within tolerance, so the last one
		// listed is expected.
		assertEquals(640, Xray.csize.width);
		assertEquals(240, Xray.csize.height);
	}

	// a front camera's orientation is mirrored back
	@Test
	public void frontCameraGetsMirrorCorrectedOrientation() {
		dodajKamere(Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
		uruchom();

		// The expected 90 is (360 − 270) % 360, whereas a back camera listed at 90 gets 90
		// directly.
		assertEquals(90, kamera().getDisplayOrientation());
	}
}
