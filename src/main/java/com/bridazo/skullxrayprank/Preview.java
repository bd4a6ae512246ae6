/*
 * A camera preview surface that fits itself to the screen width and sizes the shared bitmaps and
 * image view to match. Surface callbacks drive it: surfaceChanged attaches the holder to the
 * camera, starts the preview and resizes the views, and surfaceDestroyed stops and releases the
 * camera. It reads and writes static fields of Xray, so canvasSzer, csize, resultRotation,
 * mPreview and imageV must be set before the surface first changes.
 */
package com.bridazo.skullxrayprank;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

class Preview extends SurfaceView implements SurfaceHolder.Callback {
	
	SurfaceHolder mHolder;
	Camera mCamera;                         
	/**
	 * True from surfaceChanged until surfaceDestroyed.
	 */
	boolean utworzonoPowierzchnie = false;
	
	public Preview(Context context, Camera camera) {
		super(context);
		mCamera = camera;
	
		// Zarejestruj obsluge zdarzen powierzchni podgladu
		mHolder = getHolder();
		mHolder.addCallback(this);
		// Older releases need the push-buffer surface type for a camera preview.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void surfaceCreated (SurfaceHolder holder) {
		mHolder = holder;
		Log.i("XRAY", "surface created");
	}
		
	public void surfaceDestroyed (SurfaceHolder holder) {
		// Wylacz podglad aparatu, uwolnij zasoby
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.setPreviewCallback(null);
			mCamera.release();
			// Clearing the field makes a later surfaceChanged skip all camera work instead of
			// touching a released camera.
			mCamera = null;
		}
		utworzonoPowierzchnie = false;
		
		Log.i("XRAY", "surface destroyed");
	}
	
	public void surfaceChanged (SurfaceHolder holder, int format, int w, int h) 
	{		
		Log.i("XRAY", "ekran "+Xray.canvasSzer+" x "+Xray.canvasWys);
		utworzonoPowierzchnie = true;
		mHolder = holder;
		
		if (mCamera != null)
			try {
				mCamera.setPreviewDisplay(holder);				
			} catch (Exception e){
				e.printStackTrace();
			}

		FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);		

		if (mCamera != null) {
			mCamera.getParameters();
			
			mCamera.startPreview();
			mCamera.getParameters();
			// Set only after startPreview has run.
			Xray.moznaZrobicZdjecie = true;
			
			// Dostosuj rozmiar podgladu do orientacji i formatu kamery,
			// skalujac go do szerokosci ekranu
			if (Xray.resultRotation == 90 || Xray.resultRotation == 270) {
				// At 90 or 270 degrees the camera's width and height swap. With canvasSzer 720 and
				// csize 1280x720, the scale is 720/720 = 1, so the height is 1280; at 0 degrees it
				// is 720*(720/1280) = 405.
				float wsp = (float)Xray.canvasSzer/Xray.csize.height;
				parms.height = (int)(Xray.csize.width * wsp);
				parms.width = FrameLayout.LayoutParams.MATCH_PARENT;
			} else {
				float wsp = (float)Xray.canvasSzer/Xray.csize.width;
				parms.height = (int)(Xray.csize.height * wsp);
				parms.width = FrameLayout.LayoutParams.MATCH_PARENT;				
			}			
			parms.gravity = Gravity.CENTER;
			Xray.mPreview.setLayoutParams(parms);
			// Both bitmaps are sized to the computed preview area.
			Xray.prevImage = Bitmap.createBitmap(Xray.canvasSzer, parms.height, Bitmap.Config.RGB_565);
			Xray.nakladkaBitmapa = Bitmap.createBitmap(Xray.canvasSzer, parms.height, Bitmap.Config.ARGB_8888);
			Xray.imageV.setLayoutParams(parms);
		}
		Log.i("XRAY", "surface changed "+w+" x "+h);
	}	
}
