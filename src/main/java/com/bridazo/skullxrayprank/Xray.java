/*
 * Turns camera 0's live preview into an x-ray prank. Each NV21 frame reaches onPreviewFrame, where
 * it is compressed to JPEG, decoded, rotated by mtx and passed to rysujNaBitmapie. That method
 * runs FaceDetector on the frame and paints czacha over every face it finds into nakladkaBitmapa,
 * which the nakladka ImageView shows above the camera view. The inner plotno view redraws itself
 * without pause; while face_count is zero it shows a pulsing prompt and a sweeping laser bar.
 * przygotujKamere fills parameters, csize, mtx, zoomSupp and maxZoom, so it must run before the
 * preview view and the slider are set up; onPause releases the camera, onResume reopens it, and a
 * taken picture gets the current overlay stamped onto it.
 */
package com.bridazo.skullxrayprank;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.media.FaceDetector;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Xray extends Activity implements PreviewCallback {

	private Activity activity;
	private Camera mCamera = null;
	private FrameLayout widok;
	private Resources res;
	private ImageView nakladka;
	/**
	 * Screen-sized ARGB overlay shared by two callbacks: the frame callback draws skulls into it
	 * and the picture callback stretches it over the saved photo.
	 */
	public static Bitmap nakladkaBitmapa;

	// jest prawda kiedy nie trwa zapisywanie zdjecia
	protected static boolean moznaZrobicZdjecie = false;
	// jest prawda kiedy został wykryty ktoŚ `na podglądzie
	protected static boolean zaczetoWykrywacTwarz = false;

	/**
	 * Screen size in pixels, set in onCreate; it is the target for preview size selection and the
	 * size of the overlay bitmap.
	 */
	static int canvasSzer = 1;
	static int canvasWys = 1;
	/**
	 * Width and height of csize, stored by ustawOrientacjeKamery.
	 */
	static int prevSzer = 1;
	static int prevWys = 1;

	// muza po zapisaniu zdjecia
	private MediaPlayer shutter;

	/**
	 * One JPEG buffer reused for every preview frame; onPreviewFrame resets it before each
	 * compression.
	 */
	ByteArrayOutputStream outstr = new ByteArrayOutputStream();
	static Bitmap prevImage;

	/*
	 * jesli prawda to pokazuje sie preview, znak ze program jest w trybie
	 * poglądu a nie skanowania
	 */
	static boolean trybPreview;

	private CheckBox wlacznik;

	/* flaga mówi czy kamera wspiera zoom */
	static boolean zoomSupp;

	/* ostatnia uzyta wartosc zoom */
	int wartoscZoom;
	/* maksymalna wartość zoom jaka obsługuje */
	private int maxZoom;
	private int face_count;
	private FaceDetector.Face[] faces;

	private int mCameraOrientation;

	private AudioManager mgr;
	private int volume;

	private SeekBar slider;

	/**
	 * Rotation by resultRotation, built in ustawOrientacjeKamery and applied to each preview frame
	 * and to the taken picture, so both match the on-screen orientation.
	 */
	private Matrix mtx;
	private int color;
	private ColorMatrix bwMatrix;
	private ColorMatrixColorFilter colorFilter;

	// kontroler skanowania
	private long mLastTime;
	/**
	 * mLastTime, elapsed and startSkanu are written by both rysujNaBitmapie and plotno.onDraw, so
	 * the frame callback and the redraw loop share this timing; startSkanu is zero while no face
	 * is seen.
	 */
	private long elapsed;
	private int alfa;
	private int euler;
	private long startSkanu;

	boolean przetworzMono = false;
	private float brightness = 0.5f;

	private Bitmap czacha;
	private Bitmap pasek;
	private Bitmap instrObraz;
	public static int resultRotation;
	public BitmapFactory.Options options = new BitmapFactory.Options();

	/*
	 * szerokosc i wysokosc ekranu
	 */
	private int szer;
	private int wys;

	/*
	 * tablica z prostokatami twarzy
	 */
	Rect[] twarzRect = new Rect[12];
	private Display display;
	Drawable tlo;
	Rect czachaR = new Rect();

	private PointF tmp_point = new PointF();

	private Rect rectPasek = new Rect();
	private int pasekY;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = getResources();
		activity = this;
		// RGB_565 is the bitmap format FaceDetector.findFaces works on, and inScaled false keeps
		// resource bitmaps at their pixel size whatever the screen density.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inScaled = false;

		// On API 11 and later decoded bitmaps are mutable, so they can be drawn on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			options.inMutable = true;
		}
		// Slots 0 to 10 get a Rect; rysujNaBitmapie asks for at most 10 faces, so it only fills
		// indexes 0 to 9.
		for (int i = 0; i <= 10; i++) {
			twarzRect[i] = new Rect();
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// getSize needs API 13; older versions read the same width and height from DisplayMetrics.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);

			canvasSzer = size.x;
			canvasWys = size.y;
		} else {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			canvasSzer = displaymetrics.widthPixels;
			canvasWys = displaymetrics.heightPixels;
		}

		// release the camera - can only be used by one app

		/* routinę do kamerki umieszczam zawsze w takim ifie */
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
		// The Preview constructor and the slider setup below read mCamera, zoomSupp and maxZoom,
		// so this has to come first. If no camera opens, the warning dialog is shown and mCamera
		// stays null.
		przygotujKamere();

		widok = new FrameLayout(this);
		mPreview = new Preview(this, mCamera);
		View myView = LayoutInflater.from(this).inflate(
				R.layout.surface_zoomer, null);

		// Views stack in the order they are added: the camera preview at the bottom, then the
		// plotno prompt layer, then the skull overlay, with the inflated controls on top.
		widok.addView(mPreview);

		imageV = new plotno(this);

		nakladka = new ImageView(this);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		widok.addView(imageV, lp);
		widok.addView(nakladka, lp);
		imageV.setVisibility(View.VISIBLE);
		nakladka.setVisibility(View.VISIBLE);

		widok.addView(myView);
		setContentView(widok);

		// on ekran sie ni wylaczy
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// onPreviewFrame and plotno.onDraw read rect and nakladkaBitmapa, so both must exist
		// before the first frame or redraw uses them.
		rect = new Rect(0, 0, canvasSzer, canvasWys);

		nakladkaBitmapa = Bitmap.createBitmap(canvasSzer, canvasWys,
				Bitmap.Config.ARGB_8888);
		nakladkaBitmapa.copy(Config.ARGB_8888, true);

		pasek = BitmapFactory.decodeResource(getResources(), R.drawable.laser,
				options);

		instrObraz = BitmapFactory.decodeResource(getResources(),
				R.drawable.instr_obraz, options);

		slider = findViewById(R.id.seekBar1);
		slider.setProgress(0);
		slider.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			float progressChanged = 0;

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				progressChanged = progress;
				// Progress is treated as a percentage of maxZoom: progress 50 with maxZoom 30
				// gives zoom 15. progressChanged is a float, so the division by 100 does not
				// truncate to zero.
				wartoscZoom = progress;
				if (zoomSupp) {
					parameters.setZoom((int) (progressChanged / 100 * maxZoom));
					if (mCamera != null) {
						mCamera.setParameters(parameters);
					}
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		// Without zoom support the slider is hidden, and the listener also checks zoomSupp before
		// touching parameters.
		if (!zoomSupp) {
			slider.setVisibility(View.INVISIBLE);
		}

		wlacznik = findViewById(R.id.checkBox1);
		wlacznik.setChecked(false);
		wlacznik.setVisibility(View.INVISIBLE);
		// The checkbox starts hidden and unchecked, so trybPreview stays true unless it is
		// toggled; the listener switches plotno's visibility along with the mode.
		trybPreview = true;
		wlacznik.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {
					imageV.setVisibility(View.VISIBLE);
					trybPreview = false;
				} else {
					imageV.setVisibility(View.INVISIBLE);
					trybPreview = true;
				}
			}
		});

		// saves the taken picture with the overlay drawn on it
		mPicture = new PictureCallback() {

			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				Bitmap bmp;
				File pictureFile = getOutputMediaFile();
				Log.d("Skull X-Ray", "picture " + pictureFile);
				if (pictureFile == null) {
					// With no file to write, the preview is restarted and the flag re-enabled so the
					// user can try again.
					camera.startPreview();
					moznaZrobicZdjecie = true;
					return;
				}
				try {
					// The photo is decoded and rotated by mtx to the display orientation, then the
					// current overlay is stretched over the whole picture. Skulls drawn at screen
					// positions therefore land at the same relative places: one at the horizontal
					// middle of a 1080-wide screen ends up at the middle of the photo whatever its
					// width.
					bmp = BitmapFactory.decodeByteArray(data, 0, data.length,
							options);
					bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
							bmp.getHeight(), mtx, true);

					Canvas c = new Canvas(bmp);
					c.drawBitmap(nakladkaBitmapa, null, new Rect(0, 0,
							bmp.getWidth(), bmp.getHeight()), null);

					FileOutputStream fos = new FileOutputStream(pictureFile);
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();

					// Scanning the written file makes the JPEG visible to gallery apps through the
					// media store.
					MediaScannerConnection.scanFile(activity,
							new String[] { pictureFile.getPath() },
							new String[] { "image/jpeg" }, null);
				} catch (FileNotFoundException e) {
					Log.e("Skull X-Ray", "failed to save picture " + e);
				} catch (IOException e) {
					Log.e("Skull X-Ray", "failed to save picture " + e);
				}
				// takePicture stops the preview, so it is started again here. Both are done after
				// a saved picture and a failed write, so the shutter button works again.
				camera.startPreview();
				moznaZrobicZdjecie = true;
			}
		};

		// mgr is assigned further down in onCreate; this callback only runs once a picture is
		// taken, after onCreate has finished.
		ShutterCallback shutterCallback = new ShutterCallback() {

			@Override
			public void onShutter() {
				mgr.playSoundEffect(AudioManager.FX_KEY_CLICK);
			}
		};

		ImageView migawka = findViewById(R.id.imageView1);
		migawka.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The flag is cleared at once, so further taps are ignored until the picture
				// callback has restarted the preview and set it again.
				if (moznaZrobicZdjecie == true) {
					mCamera.takePicture(shutterCallback, null, mPicture);
					moznaZrobicZdjecie = false; // po zrobieniu zdjecia trzeba
												// najpierw wznowic preview
				}
			}
		});

		ImageView galeria = findViewById(R.id.imageView2);
		galeria.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i;
				// From API 14 a view intent carrying only an image MIME type is sent; earlier
				// versions open the external images content URI directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					i = new Intent();
					i.setType("image/*");
					i.setAction(Intent.ACTION_VIEW);
					startActivity(i);

				} else {
					i = new Intent(Intent.ACTION_VIEW,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivity(i);
				}

			}
		});

		mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		volume = mgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

		shutter = MediaPlayer.create(this,
				Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));

		czacha = BitmapFactory.decodeResource(getResources(), R.drawable.czacha,
				options);

	}

	static Preview mPreview;

	private PictureCallback mPicture;

	/** Create a File for saving an image */
	private File getOutputMediaFile() {
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.

		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"Skull X-Ray");

		// This location works best if you want the created images to be shared
		// between applications and persist after your app has been uninstalled.

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			// If the DCIM/Skull X-Ray folder cannot be created, null is returned and the picture
			// callback restarts the preview without saving.
			if (!mediaStorageDir.mkdirs()) {
				Log.d("Skull X-Ray", "failed to create directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		// Names follow IMG_<yyyyMMdd_HHmmss>.jpg, with one-second resolution.
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");

		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(mediaFile);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);

		return mediaFile;
	}

	Parameters parameters;

	/** wywołuje rutyny przygotowujace kamere */
	private void przygotujKamere() {
		boolean hasAutoFocus = false;

		// Nothing happens while a camera is held, so calling this again keeps the current camera.
		if (mCamera == null) {

			// Camera 0 is opened only on versions newer than FROYO; otherwise mCamera stays null
			// and the warning dialog is shown.
			if (mCamera == null && Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				mCamera = getCameraInstance(0);
			}

			if (mCamera == null) {
				pokazOstrzezenie();
				return;
			}

			parameters = mCamera.getParameters();

			maxZoom = parameters.getMaxZoom();
			zoomSupp = parameters.isZoomSupported();

			if (parameters.getWhiteBalance() != null) {
				parameters.setWhiteBalance(Parameters.WHITE_BALANCE_AUTO);
			}

			List<String> supportedFocusModes = mCamera.getParameters()
					.getSupportedFocusModes();
			// Continuous video focus is set only when the camera lists it; otherwise the camera's
			// default focus mode stays.
			if (supportedFocusModes != null
					&& supportedFocusModes
							.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				hasAutoFocus = true;
			}
			if (hasAutoFocus) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}

			// csize must be chosen here before ustawOrientacjeKamery and the buffer sizing below
			// use it.
			ustawRozmiarKamery();

			mCamera.setParameters(parameters);
			// With the buffer variant, a frame is delivered only when a buffer added through
			// addCallbackBuffer is free; onPreviewFrame hands the buffer back after drawing.
			mCamera.setPreviewCallbackWithBuffer(this);

			ustawOrientacjeKamery();

			// Setup the buffers for preview frames
			int dataBufferSize = (int) (csize.height
					* csize.width * (ImageFormat
					.getBitsPerPixel(mCamera.getParameters().getPreviewFormat()) / 8.0));
			for (int i = 0; i < 1; i++)
				mCamera.addCallbackBuffer(new byte[dataBufferSize]);
		}

	}

	/**
	 * Preview size chosen for camera 0, used for the frame buffer and for prevImage's first size.
	 */
	public static Size csize;

	private Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
		final double ASPECT_TOLERANCE = 0.19;
		// targetRatio is screen width over height, while each size is compared as height over
		// width, so a portrait screen is matched against the camera's landscape sizes. For
		// 1080x1920 the target is 0.5625: 1280x720 (0.5625) and 640x480 (0.75, within 0.19) both
		// pass.
		double targetRatio = (double) w / h;
		if (sizes == null)
			return null;

		Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		// Among the sizes within tolerance, the height closest to 320 wins; on a tie the first
		// seen is kept. In the example, 640x480 is 160 away against 400 for 720, so it wins.
		int targetHeight = 320;

		// Try to find an size match aspect ratio and size
		for (Size size : sizes) {
			double ratio = (double) size.height / size.width;
			Log.d("skull ", "size: x " + size.width + " y " + size.height
					+ " rat " + ratio);
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		// Null when no size is within tolerance. A landscape 1920x1080 screen gives a 1.78 target,
		// which landscape sizes (ratio below 1) do not reach.
		return optimalSize;
	}

	private void ustawOrientacjeKamery() {

		CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(0, info);

		Display display = getWindowManager().getDefaultDisplay();
		int rotation = display.getRotation();

		int degrees = 0;
		// Display rotation constants are turned into degrees for the camera orientation formula.
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}

		resultRotation = 0;
		// Front camera: orientation plus display degrees, then negated modulo 360 to undo the
		// mirror. Back camera: orientation minus degrees. A back camera at 90 with ROTATION_0
		// gives (90 - 0 + 360) % 360 = 90; a front camera at 270 gives 270, then (360 - 270) % 360
		// = 90.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			resultRotation = (info.orientation + degrees) % 360;
			resultRotation = (360 - resultRotation) % 360; // compensate the
															// mirror
		} else { // back-facing
			resultRotation = (info.orientation - degrees + 360) % 360;
		}
		Log.d("skull ", "orient: " + resultRotation);
		mCamera.setDisplayOrientation(resultRotation);

		mtx = new Matrix();
		mtx.postRotate(resultRotation);

		// prevImage starts at the unrotated preview size; onPreviewFrame replaces it with each
		// rotated decoded frame.
		prevImage = Bitmap.createBitmap(csize.width, csize.height,
				Config.ARGB_8888);
		prevSzer = csize.width;
		prevWys = csize.height;

	}

	private void ustawRozmiarKamery() {

		List<Size> sizes = parameters.getSupportedPreviewSizes();

		if (sizes == null) {
			pokazOstrzezenie();
		} else {
			csize = getOptimalPreviewSize(sizes, canvasSzer, canvasWys);
		}

		// When no size fits the aspect tolerance, the last listed preview size is used.
		if (csize == null) {
			csize = sizes.get(sizes.size() - 1);
		}

		parameters.setPreviewSize(csize.width, csize.height);
		Log.d("NV", "sel size " + csize.width + " x " + csize.height);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/** A safe way to get an instance of the Camera object. */
	private Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}

	/**
	 * Returns null instead of throwing when the camera cannot be opened; the exception is only
	 * logged.
	 */
	public static Camera getCameraInstance(int cameraId) {

		Log.i("XRAY", "otworz kamere " + cameraId);

		Camera c = null;
		try {
			c = Camera.open(cameraId);
		} catch (Exception e) {
			Log.e("XRAY", "lipa z kamerami " + e);
		}
		return c;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseCamera();
		if (shutter != null) {
			shutter.release();
		}
	}

	/**
	 * The frame callback is detached before release, and mCamera is set to null so przygotujKamere
	 * opens a new camera on resume.
	 */
	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.setPreviewCallbackWithBuffer(null);
			mCamera.release(); // release the camera for other applications
			mCamera = null;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
		// The Preview's own reference is cleared as well, so it no longer holds the released
		// camera.
		mPreview.mCamera = mCamera;
	}

	@Override
	protected void onResume() {
		super.onResume();
		przygotujKamere();
		mPreview.mCamera = mCamera;
		// If the preview surface already exists, the reopened camera is attached to it and started
		// here.
		if (mPreview.utworzonoPowierzchnie == true && mCamera != null) {
			try {
				mCamera.setPreviewDisplay(mPreview.mHolder);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mCamera.startPreview();
		}

	}

	/* ======================cale skanowanie sie dzieje tutaj */
	private Rect rect;
	static plotno imageV;
	private int orientacja;

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {

		// The whole frame is compressed to full-quality JPEG: zm is 0, so rect covers width by
		// height. The result is decoded to RGB_565, rotated by mtx and handed to rysujNaBitmapie.
		Camera.Parameters p = camera.getParameters();

		int width = p.getPreviewSize().width;
		int height = p.getPreviewSize().height;
		// Without the reset, each new JPEG would be appended after the earlier frames' bytes in
		// the same stream.
		outstr.reset(); // <-------- very important!

		float zm = 0.0f; // procentowy margines (górny + dolny), o ile wcześ
							// niej przyciąć.

		int bx = width;
		int by = height;

		rect.set((int) (zm * bx), (int) (0 + zm * by), (int) (bx - zm * bx),
				(int) (by - zm * by));

		YuvImage yuv = new YuvImage(data, ImageFormat.NV21, width, height, null);
		if (yuv.compressToJpeg(rect, 100, outstr)) {

			byte[] imageBytes = outstr.toByteArray();
			prevImage = BitmapFactory.decodeByteArray(imageBytes, 0,
					imageBytes.length, options);

			// A 640x480 frame rotated by 90 becomes 480x640, and rysujNaBitmapie takes its scale
			// ratios from that rotated size.
			bx = prevImage.getWidth();
			by = prevImage.getHeight();

			// mtx = affine transformations
			prevImage = Bitmap.createBitmap(prevImage, 0, 0, bx, by, mtx, true);

			rysujNaBitmapie();

			try {
				// The buffer goes back only after drawing; with one buffer, the camera has nothing
				// to fill the next frame into until then.
				camera.addCallbackBuffer(data);
			} catch (Exception e) {
				Log.e("Zoomer", "addCallbackBuffer error");
			}

		}
	}

	public void rysujNaBitmapie() {
		int maks_twarzy = 10;
		// A new detector is built for each frame at the current rotated size and fills a fresh
		// array with up to 10 faces.
		FaceDetector face_detector = new FaceDetector(prevImage.getWidth(),
				prevImage.getHeight(), maks_twarzy);

		faces = new FaceDetector.Face[maks_twarzy];
		face_count = face_detector.findFaces(prevImage, faces);

		Canvas c = new Canvas(nakladkaBitmapa);
		// The overlay is fully cleared each frame, so skulls from earlier frames do not remain.
		c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setAlpha(255);
		p.setTextAlign(Paint.Align.CENTER);
		p.setShadowLayer(1f, 0f, 1f, Color.WHITE);
		p.setStrokeWidth(2);

		// kontroler skanu

		long now = SystemClock.uptimeMillis();
		if (mLastTime == 0) {
			mLastTime = now;
		}
		elapsed = now - mLastTime;
		mLastTime = now;
		int skanAlfa = (int) ((mLastTime - startSkanu) / 10);

		// The ratios map frame coordinates to overlay coordinates: a 480-wide rotated frame on a
		// 1080-wide screen gives ratioX 2.25.
		float ratioX = (float)nakladkaBitmapa.getWidth() / (float)prevImage.getWidth();
		float ratioY = (float)nakladkaBitmapa.getHeight() / (float)prevImage.getHeight();
		
		/* tu zaczyna sie przerysowywanie wykrytych twarzy */
		for (int i = 0; i < face_count; i++) {
			FaceDetector.Face face = faces[i];
			face.getMidPoint(tmp_point);
			face.pose(FaceDetector.Face.EULER_X);
			face.pose(FaceDetector.Face.EULER_Y);
			face.pose(FaceDetector.Face.EULER_Z);

			/*
			 *  uzywane RATIOXY
			 */
			tmp_point.x *= ratioX;
			tmp_point.y *= ratioY;

			// The box spans 1.3 eye distances to each side of the midpoint, 1.5 above it and 2
			// below, scaled to the overlay. With eyesDistance 40 and ratioX 2.25 it is 2 × 40 ×
			// 1.3 × 2.25 = 234 pixels wide.
			czachaR.set(
					(int) (tmp_point.x - face.eyesDistance() * 1.3f * ratioX),
					(int) (tmp_point.y - face.eyesDistance() * 1.5f * ratioY),
					(int) (tmp_point.x + face.eyesDistance() * 1.3f * ratioX),
					(int) (tmp_point.y + face.eyesDistance() * 2.f * ratioY));

			// twarzRect keeps each box by face index, in overlay coordinates, for
			// rysujNaBitmapieNaZywo.
			twarzRect[i].set(czachaR);

			p.setAlpha(255);

			c.drawBitmap(czacha, null, czachaR, null);

		}

		// The redrawn overlay is handed to nakladka after each frame.
		nakladka.setImageBitmap(nakladkaBitmapa);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	/**
	 * The dialog cannot be cancelled, so OK is the only way out; it releases any held camera and
	 * finishes the activity.
	 */
	private void pokazOstrzezenie() {
		Log.i("XRAY", "ALERT");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Sorry!");
		builder.setCancelable(false);
		builder.setMessage(res.getString(R.string.no_cam));
		builder.setNeutralButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						if (mCamera != null) {
							mCamera.release();
						}

						finish();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Full-screen prompt layer; onDraw ends with invalidate, which keeps it redrawing and
	 * animating.
	 */
	class plotno extends View {
		public plotno(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {

			super.onDraw(canvas);

			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setAlpha(255);
			p.setTextAlign(Paint.Align.CENTER);
			p.setShadowLayer(1f, 0f, 1f, Color.BLACK);
			p.setStrokeWidth(2);

			// kontroler skanów

			long now = SystemClock.uptimeMillis();
			if (mLastTime == 0) {
				mLastTime = now;
			}
			elapsed = now - mLastTime;
			mLastTime = now;

			// startSkanu is reset to zero on any frame without faces, so the next face starts a
			// new scan time.
			if (face_count != 0) {
				// poczatek skanu liczony od pierwszej klatki z twarza
				if (startSkanu == 0) {
					startSkanu = mLastTime;
				}
			} else {
				startSkanu = 0;

				int x = nakladkaBitmapa.getWidth() / 2;
				int y;

				y = nakladkaBitmapa.getHeight() / 2;

				double xx = (double) mLastTime / 5;
				// mLastTime/5 is read as degrees, so (sin + 1) × 127 runs from 0 to 254 and
				// repeats every 1800 ms; it drives the text alpha.
				alfa = (int) ((float) (Math.sin(Math.toRadians(xx)) + 1f) * 127f);
				p.setColor(Color.argb(alfa, 50, 255, 248));

				p.setTextSize((int) (nakladkaBitmapa.getWidth() * 0.07f));
				canvas.drawText(res.getString(R.string.skanowanie), x, y, p);

				p.setColor(Color.argb(255, 155, 155, 155));
				
				y = (int) (nakladkaBitmapa.getHeight() * 0.65f);
				p.setTextSize((int) (nakladkaBitmapa.getWidth() * 0.04f));
				canvas.drawText(res.getString(R.string.instrukcja), x, y, p);

				// The laser bar follows the same pulse: at alfa 127 on a 1920-tall overlay it is
				// centred at 956, 38 pixels thick on each side.
				pasekY = (int) (alfa / 255f * (nakladkaBitmapa.getHeight()));
				int pasekGrubosc = (int) (0.02f * nakladkaBitmapa.getHeight());
				rectPasek.set(0, -pasekGrubosc + pasekY,
						nakladkaBitmapa.getWidth(), pasekY + pasekGrubosc);
				canvas.drawBitmap(pasek, null, rectPasek, p);
				
				// The instruction image is one seventh of the overlay width, with its height kept
				// in proportion. It is centred horizontally at 75% of the height and drawn at
				// alpha 60, reusing rectPasek.
				int szerObr = (int) (nakladkaBitmapa.getWidth() / 7f);
				int wysObr = (int) (((float) instrObraz.getHeight() * szerObr) / (float) instrObraz
						.getWidth());
				
				y = (int) (nakladkaBitmapa.getHeight() * 0.75f);
				
				rectPasek.set(x - szerObr/2, y, x + szerObr/2, y
						+ wysObr);
				p.setAlpha(60);
				canvas.drawBitmap(instrObraz, null, rectPasek, p);
				p.setAlpha(255);

			}

			invalidate();

		}

	}

	/**
	 * Clears prevImage and draws czacha into the first five twarzRect boxes, which hold overlay
	 * coordinates from the latest rysujNaBitmapie pass.
	 */
	public void rysujNaBitmapieNaZywo() {

		Canvas c = new Canvas(prevImage);
		c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.rgb(61, 61, 61));
		p.setTextSize(15f);
		p.setShadowLayer(1f, 0f, 1f, Color.WHITE);
		p.setStyle(Paint.Style.STROKE);

		p.setStrokeWidth(2);

		int cx = prevImage.getWidth() / 2;
		int cy = prevImage.getHeight() / 2;
		for (int i = 0; i <= 5; i++) {
		}

		for (int i = 0; i < 5; i++) {
			c.drawBitmap(czacha, null, twarzRect[i], null);
		}

	}

	@Override
	public void onBackPressed() {

		// Back asks for confirmation; only Yes finishes the activity, and No just closes the
		// dialog.
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setCancelable(false).setTitle("Closing Skull X-ray")
				.setMessage("Are you sure you want exit?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}

				}).setNegativeButton("No", null).show();
	}
}
