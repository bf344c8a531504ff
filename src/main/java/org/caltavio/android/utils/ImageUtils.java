package org.caltavio.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public final class ImageUtils {

	private ImageUtils() {
		// You can't instantiate this class in any way!
	}

	/**
	 * Returns a scaled and rotated bitmap whose dimensions are bounded by
	 * the screen's dimensions.
	 * 
	 * @param cxt
	 * @param input
	 * @param orientation
	 * @return Bitmap
	 * @throws java.io.IOException
	 */
	public static Bitmap decodeAndScaleAndRotate(final Context cxt, final InputStream input, final int orientation)
			throws IOException {

		final DisplayMetrics displayMetrics = cxt.getResources().getDisplayMetrics();
		final int screenWidth = displayMetrics.widthPixels;
		final int screenHeight = displayMetrics.heightPixels;

		return decodeAndScaleAndRotate(input, screenWidth, screenHeight, orientation);
	}

	/**
	 * Decodes the stream subsampled to fit the given bounds (capped by the
	 * maximum texture size) and rotates it according to the EXIF orientation.
	 */
	public static Bitmap decodeAndScaleAndRotate(final InputStream input, int width, int height, final int orientation)
			throws IOException {

		// Bounds are shrunk to the texture size keeping aspect ratio: 3000×1500 with a 2048 limit
		// becomes 2048×1024.
		final int textureSize = getMaxTextureSize();

		if (width > textureSize || height > textureSize) {
			if (width > height) {
				height = height * textureSize / width;
				width = textureSize;
			} else {
				width = width * textureSize / height;
				height = textureSize;
			}
		}

		// The whole stream is buffered because the bytes are decoded twice, once for bounds and
		// once for pixels. The stream is closed here, not by the caller.
		final ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
		final byte[] buffer = new byte[1024];

		int len;
		try {
			while ((len = input.read(buffer)) != -1) {
				byteOutput.write(buffer, 0, len);
			}
		} finally {
			input.close();
		}

		final byte[] byteArray = byteOutput.toByteArray();

		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, opts);

		// Height ratio first, width only when height gave 1. Integer division rounds down:
		// outHeight 4000 against 1920 gives 2, so the result is 2000 high, still above the bound.
		int scale = 1;
		if (opts.outHeight > height)
			scale = opts.outHeight / height;

		if (scale == 1 && opts.outWidth > width)
			scale = opts.outWidth / width;

		opts.inJustDecodeBounds = false;
		opts.inSampleSize = scale;

		Bitmap scaledBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, opts);

		// Flip and transpose orientations are left unrotated.
		switch (orientation) {
		case ExifInterface.ORIENTATION_NORMAL:
		case ExifInterface.ORIENTATION_UNDEFINED:
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			scaledBitmap = rotateImage(scaledBitmap, 180.0f);
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			scaledBitmap = rotateImage(scaledBitmap, 90.0f);
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			scaledBitmap = rotateImage(scaledBitmap, 270.0f);
			break;
		}

		return scaledBitmap;
	}

	/**
	 * Crops the centered square out of the given bitmap.
	 */
	public static Bitmap cropSquareBitmap(final Bitmap b) {
		// These are the left and top offsets: 400×300 gives x 50, y 0 and a 300 square.
		final int widthMode;
		final int heightMode;

		if (b.getWidth() >= b.getHeight()) {
			widthMode = b.getWidth() / 2 - b.getHeight() / 2;
			heightMode = 0;
		} else {
			widthMode = 0;
			heightMode = b.getHeight() / 2 - b.getWidth() / 2;
		}

		final int dimension = b.getWidth() >= b.getHeight() ? b.getHeight() : b.getWidth();

		return Bitmap.createBitmap(b, widthMode, heightMode, dimension, dimension);
	}

	/**
	 * Rotates the input image with the desired amount of degrees
	 * 
	 * @throws OutOfMemoryError
	 * 
	 * @param source
	 *            - Bitmap to be rotated
	 * @param angle
	 *            - angle to be rotated
	 * @return
	 */
	public static Bitmap rotateImage(final Bitmap source, final float angle) {
		final Matrix matrix = new Matrix();
		matrix.postRotate(angle);

		// Returns a new filtered bitmap; the source is left as it was.
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	/**
	 * Opens and terminates the EGL display on every call. The result is never below 2048, even
	 * when no config reports a size.
	 */
	public static int getMaxTextureSize() {
		// Safe minimum default size
		final int IMAGE_MAX_BITMAP_DIMENSION = 2048;

		// Get EGL Display
		final EGL10 egl = (EGL10) EGLContext.getEGL();
		final EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		// Initialise
		final int[] version = new int[2];
		egl.eglInitialize(display, version);

		// Query total number of configurations
		final int[] totalConfigurations = new int[1];
		egl.eglGetConfigs(display, null, 0, totalConfigurations);

		// Query actual list configurations
		final EGLConfig[] configurationsList = new EGLConfig[totalConfigurations[0]];
		egl.eglGetConfigs(display, configurationsList, totalConfigurations[0], totalConfigurations);

		final int[] textureSize = new int[1];
		int maximumTextureSize = 0;

		// Iterate through all the configurations to located the maximum texture size
		for (int i = 0; i < totalConfigurations[0]; i++) {
			// Only need to check for width since opengl textures are always squared
			egl.eglGetConfigAttrib(display, configurationsList[i], EGL10.EGL_MAX_PBUFFER_WIDTH, textureSize);

			// Keep track of the maximum texture size
			if (maximumTextureSize < textureSize[0])
				maximumTextureSize = textureSize[0];
		}

		// Release
		egl.eglTerminate(display);

		// Return largest texture size found, or default
		return Math.max(maximumTextureSize, IMAGE_MAX_BITMAP_DIMENSION);
	}
}
