package com.bridazo.skullxrayprank;

/*
 * Stand-in for FaceDetector's native face finder, which is empty under Robolectric. A real face
 * finder would outgrow its callers, so this plain one takes each separate patch of light pixels
 * (red, green and blue all at least 200) as one face, at most maxFaces: its midpoint is the
 * patch's centre and its eyes' distance 0.4 of the patch's width. FaceDetector's own Java checks
 * stay.
 */

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.FaceDetector;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(FaceDetector.class)
public class ShadowXrayFaceDetector {

	private int maxTwarzy;
	private final List<Rect> plamy = new ArrayList<Rect>();

	@Implementation
	protected int fft_initialize(int width, int height, int maxFaces) {
		maxTwarzy = maxFaces;
		return 0;
	}

	@Implementation
	protected int fft_detect(Bitmap bitmap) {
		plamy.clear();
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] px = new int[w * h];
		bitmap.getPixels(px, 0, w, 0, 0, w, h);
		boolean[] zajety = new boolean[w * h];
		int[] stos = new int[w * h];
		for (int start = 0; start < px.length && plamy.size() < maxTwarzy; start++) {
			if (zajety[start] || !jasny(px[start]))
				continue;
			// flood fill of one patch, its bounds growing with each pixel
			Rect r = new Rect(w, h, 0, 0);
			int n = 0;
			stos[n++] = start;
			zajety[start] = true;
			while (n > 0) {
				int p = stos[--n];
				int x = p % w;
				int y = p / w;
				r.union(x, y, x + 1, y + 1);
				int[] sasiedzi = { x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, p - w, p + w };
				for (int q : sasiedzi) {
					if (q >= 0 && q < px.length && !zajety[q] && jasny(px[q])) {
						zajety[q] = true;
						stos[n++] = q;
					}
				}
			}
			plamy.add(r);
		}
		return plamy.size();
	}

	@Implementation
	protected void fft_get_face(FaceDetector.Face face, int i) {
		Rect r = plamy.get(i);
		ReflectionHelpers.setField(face, "mMidPointX", r.exactCenterX());
		ReflectionHelpers.setField(face, "mMidPointY", r.exactCenterY());
		ReflectionHelpers.setField(face, "mEyesDist", 0.4f * r.width());
		ReflectionHelpers.setField(face, "mConfidence", 1f);
	}

	private static boolean jasny(int c) {
		return Color.red(c) >= 200 && Color.green(c) >= 200 && Color.blue(c) >= 200;
	}
}
