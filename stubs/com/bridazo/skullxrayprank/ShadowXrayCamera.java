package com.bridazo.skullxrayprank;

/*
 * Stand-in for the camera device (extends Robolectric's ShadowCamera, whose camera has no sensor).
 * It sees a scene, a Bitmap taken as the sensor's own view (not turned), dark until the start or
 * a test sets one. While previewing with a callback set, it delivers that scene at the preview
 * size as NV21 frames on the main looper, each in a queued buffer that it takes off the queue;
 * takePicture, refused without a running preview, posts the shutter callback and then the scene
 * as a JPEG at the picture size.
 */

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowXrayCamera extends ShadowCamera {

	private static Bitmap scena;

	@RealObject
	private Camera kamera;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<byte[]> bufory = new ArrayList<byte[]>();
	private Camera.PreviewCallback callback;
	private boolean zBuforem;
	private int orientacja;

	private final Runnable klatka = new Runnable() {
		public void run() {
			if (!isPreviewing())
				return;
			Camera.Size s = kamera.getParameters().getPreviewSize();
			byte[] data = null;
			if (callback != null)
				data = !zBuforem ? new byte[s.width * s.height * 3 / 2]
						: bufory.isEmpty() ? null : bufory.remove(0);
			// with no free buffer the frame is dropped, as a real camera does
			if (data != null) {
				doNV21(widok(s.width, s.height), data);
				callback.onPreviewFrame(data, kamera);
			}
			nastepnaKlatka();
		}
	};

	/** What the camera sees from now on; null is a dark scene. */
	public static void setScene(Bitmap scene) {
		scena = scene;
	}

	@Implementation
	protected static Camera open(int cameraId) {
		// a device has no camera under an id that it does not list
		if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras())
			throw new RuntimeException("Fail to connect to camera service");
		return ShadowCamera.open(cameraId);
	}

	@Implementation
	protected void startPreview() {
		super.startPreview();
		handler.removeCallbacks(klatka);
		nastepnaKlatka();
	}

	/** Schedules the next frame at the preview's frame rate. */
	private void nastepnaKlatka() {
		handler.postDelayed(klatka, 1000 / kamera.getParameters().getPreviewFrameRate());
	}

	@Implementation
	protected void stopPreview() {
		super.stopPreview();
		handler.removeCallbacks(klatka);
	}

	@Implementation
	protected void release() {
		stopPreview();
		super.release();
	}

	@Implementation
	protected void setPreviewCallback(Camera.PreviewCallback cb) {
		callback = cb;
		zBuforem = false;
	}

	@Implementation
	protected void setPreviewCallbackWithBuffer(Camera.PreviewCallback cb) {
		callback = cb;
		zBuforem = true;
	}

	@Implementation
	protected void addCallbackBuffer(byte[] callbackBuffer) {
		bufory.add(callbackBuffer);
	}

	@Override
	public List<byte[]> getAddedCallbackBuffers() {
		return Collections.unmodifiableList(bufory);
	}

	// turns the preview only; the sensor's own orientation stays as listed
	@Implementation
	protected void setDisplayOrientation(int degrees) {
		orientacja = degrees;
	}

	@Override
	public int getDisplayOrientation() {
		return orientacja;
	}

	@Implementation
	protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			final Camera.PictureCallback jpeg) {
		// a real camera takes a picture only from a running preview, which it stops
		if (!isPreviewing())
			throw new RuntimeException("takePicture failed");
		stopPreview();
		final Camera.Size s = kamera.getParameters().getPictureSize();
		handler.post(new Runnable() {
			public void run() {
				if (shutter != null)
					shutter.onShutter();
			}
		});
		handler.post(new Runnable() {
			public void run() {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				widok(s.width, s.height).compress(Bitmap.CompressFormat.JPEG, 95, out);
				if (jpeg != null)
					jpeg.onPictureTaken(out.toByteArray(), kamera);
			}
		});
	}

	/** The scene scaled to w x h. */
	private static Bitmap widok(int w, int h) {
		if (scena == null) {
			Bitmap ciemno = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			ciemno.eraseColor(Color.BLACK);
			return ciemno;
		}
		return Bitmap.createScaledBitmap(scena, w, h, true);
	}

	/** RGB to NV21 (BT.601): the Y plane, then V and U interleaved for each 2x2 block. */
	private static void doNV21(Bitmap obraz, byte[] nv21) {
		int w = obraz.getWidth();
		int h = obraz.getHeight();
		int[] px = new int[w * h];
		obraz.getPixels(px, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int r = Color.red(px[y * w + x]);
				int g = Color.green(px[y * w + x]);
				int b = Color.blue(px[y * w + x]);
				nv21[y * w + x] = (byte) (16 + ((66 * r + 129 * g + 25 * b + 128) >> 8));
				if ((x & 1) == 0 && (y & 1) == 0) {
					int i = w * h + (y / 2) * w + x;
					nv21[i] = (byte) (128 + ((112 * r - 94 * g - 18 * b + 128) >> 8));
					nv21[i + 1] = (byte) (128 + ((-38 * r - 74 * g + 112 * b + 128) >> 8));
				}
			}
		}
	}
}
