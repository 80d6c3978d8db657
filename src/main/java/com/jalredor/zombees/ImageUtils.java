/*
 * Stateless static helpers for the game's drawing and level math. They rotate a bitmap into a new
 * one sized to fit the turned image, draw a Drawable into a bitmap of a chosen size and pixel
 * format, turn two points into a clockwise screen angle in degrees, and map a level number to a
 * stage and to scale factors. The only other member is the preferences file name, which
 * BeeActivity uses for the EULA flag.
 */
package com.jalredor.zombees;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public abstract class ImageUtils {
	/**
	 * Formats chosen by drawableToBitmap: ARGB_8888 keeps an alpha channel, while RGB_565 drops it
	 * and uses two bytes per pixel.
	 */
	final static Config argbConfig = Config.ARGB_8888;
	final static Config rgbConfig = Config.RGB_565;
	static String preferencesName = "ZombeeData";

	/**
	 * Rotates about the centre, maps the source rectangle to get the rotated bounding box, then
	 * shifts so the box's top-left sits at the origin. The new ARGB bitmap has the box's size, so
	 * 100×50 turned by 90 becomes 50×100, and at other angles the corners stay transparent.
	 */
	static Bitmap rotateBitmap(Bitmap src, float angle) {
		final int w = src.getWidth();
		final int h = src.getHeight();

		final int x = w / 2;
		final int y = h / 2;

		final Matrix matrix = new Matrix();
		matrix.setRotate(angle, x, y);
		final RectF rotRect = new RectF(0, 0, w, h);
		matrix.mapRect(rotRect);
		matrix.postTranslate(-rotRect.left, -rotRect.top);

		final Bitmap bitmap = Bitmap.createBitmap((int) rotRect.width(), (int) rotRect.height(), Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(src, matrix, new Paint());
		return bitmap;
	}

	static int angleBetween(int x1, int y1, int x2, int y2) {
		// y is negated because screen y grows downward. Negative atan2 results become their
		// absolute value and the rest become 2π minus the angle, which gives a clockwise angle: a
		// target straight below comes out near 90 degrees, one straight above near 270, and one
		// straight to the right a full turn rather than 0.
		double angle = Math.atan2(-(y2 - y1), x2 - x1);
		double rads = (angle < 0) ? Math.abs(angle) : (Math.PI * 2) - angle;
		return (int) Math.toDegrees(rads);
	}

	static double levelScaleQuarter(int level) {
		// A quarter of levelScaleSeventh, so level 2 gives 0.25.
		return ((double) (level + 5) / 7) / 4;
	}

	static double levelScaleSeventh(int level) {
		// (level + 5) / 7 in floating point, so level 2 gives 1.0 and level 9 gives 2.0.
		return ((double) (level + 5) / 7);
	}

	static int stageForLevel(int level) {
		// Stage 1 covers levels 1 to 12 and each later stage 22 levels (13 to 34 is stage 2),
		// except stage 16, which covers 321 to 346; level 0, negative levels and 347 or more fall
		// back to 1.
		int whichStage = 1;
		if ((level > 0) && (level < 13)) {
			whichStage = 1;
		} else if ((level > 12) && (level < 35)) {
			whichStage = 2;
		} else if ((level > 34) && (level < 57)) {
			whichStage = 3;
		} else if ((level > 56) && (level < 79)) {
			whichStage = 4;
		} else if ((level > 78) && (level < 101)) {
			whichStage = 5;
		} else if ((level > 100) && (level < 123)) {
			whichStage = 6;
		} else if ((level > 122) && (level < 145)) {
			whichStage = 7;
		} else if ((level > 144) && (level < 167)) {
			whichStage = 8;
		} else if ((level > 166) && (level < 189)) {
			whichStage = 9;
		} else if ((level > 188) && (level < 211)) {
			whichStage = 10;
		} else if ((level > 210) && (level < 233)) {
			whichStage = 11;
		} else if ((level > 232) && (level < 255)) {
			whichStage = 12;
		} else if ((level > 254) && (level < 277)) {
			whichStage = 13;
		} else if ((level > 276) && (level < 299)) {
			whichStage = 14;
		} else if ((level > 298) && (level < 321)) {
			whichStage = 15;
		} else if ((level > 320) && (level < 347)) {
			whichStage = 16;
		}
		return whichStage;
	}

	static double toTenths(int value) {
		// Divides by ten in floating point, so 25 gives 2.5.
		return (double) value / (double) 10;
	}

	/** Returns a bitmap from a drawable of the given size. */
	static Bitmap drawableToBitmap(final Drawable drawable, final int widthPixels, final int heightPixels, boolean alpha) {
		return drawToBitmap(drawable, (alpha ? argbConfig : rgbConfig), widthPixels, heightPixels);
	}

	/** Draws a drawable into a bitmap of the given Config and size. */
	private static Bitmap drawToBitmap(final Drawable drawable, final Config bitmapConfig, final int widthPixels, final int heightPixels) {
		final Bitmap bitmap = Bitmap.createBitmap(widthPixels, heightPixels, bitmapConfig);
		/* Ensure we start drawing at the top left, and fill the supplied canvas with the drawable. */
		drawable.setBounds(0, 0, widthPixels, heightPixels);
		final Canvas canvas = new Canvas(bitmap);
		drawable.draw(canvas);
		return bitmap;
	}

}
