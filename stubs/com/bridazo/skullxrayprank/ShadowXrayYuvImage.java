/*
 * Turns NV21 into RGB and encodes it as JPEG through Bitmap; any other format, YUY2 included,
 * gives false here, unlike Android, which encodes YUY2 as well.
 */
package com.bridazo.skullxrayprank;

/*
 * Stand-in for YuvImage's native JPEG encoder, which is empty under Robolectric: NV21 to RGB with
 * the BT.601 formulas, then Bitmap.compress(JPEG, quality) into the stream.
 */

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(YuvImage.class)
public class ShadowXrayYuvImage {

	@Implementation
	protected static boolean nativeCompressToJpeg(byte[] oyuv, int format, int width, int height,
			int[] offsets, int[] strides, int quality, OutputStream stream, byte[] tempStorage) {
		if (format != ImageFormat.NV21)
			return false;
		int[] px = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int c = 298 * ((oyuv[offsets[0] + y * strides[0] + x] & 0xff) - 16);
				int i = offsets[1] + (y / 2) * strides[1] + (x & ~1);
				int v = (oyuv[i] & 0xff) - 128;
				int u = (oyuv[i + 1] & 0xff) - 128;
				px[y * width + x] = Color.rgb(nasyc((c + 409 * v + 128) >> 8),
						nasyc((c - 100 * u - 208 * v + 128) >> 8), nasyc((c + 516 * u + 128) >> 8));
			}
		}
		return Bitmap.createBitmap(px, width, height, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.JPEG, quality, stream);
	}

	private static int nasyc(int k) {
		return Math.max(0, Math.min(255, k));
	}
}
