/*
 * Loads images through one shared ImageLoader and delivers them to views, listeners or a return
 * value. Every entry point returns at once on a null or empty URL, then calls loadBitmap with the
 * URL, a tag and a callback. A non-null bitmap returned directly is applied right away, and the
 * callback applies any bitmap it is handed, so both paths make the same view updates.
 * getRoundedImage also passes each bitmap through getRoundedCornerBitmap before showing it.
 */
package com.ec.gxt_mem.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class PicLoad {
	/**
	 * Shared by every method here, so all loads go through this one ImageLoader instance.
	 */
	public static ImageLoader imageLoader = new ImageLoader();

	public static void getImage(final ImageView imageview, String imgTag, String imgUrl) {
		 getImage(imageview, imgTag, imgUrl, null);
	}
	
	/**
	 * On a non-null bitmap, sets it, makes the view visible and hides the optional progress bar; a
	 * null bitmap leaves the view untouched. Only the direct-return path also enables the view.
	 */
	public static void getImage(final ImageView imageview, String imgTag, String imgUrl, final ProgressBar pb) {
		if (imgUrl == null || imgUrl.length() == 0)
			return;
		Bitmap bitmap = imageLoader.loadBitmap(imgUrl, imgTag, new ImageLoader.ImageCallback() {
			@Override
			public void imageLoader(Bitmap bitmap, String imageUrl) {
				if (bitmap != null) {
					imageview.setImageBitmap(bitmap);
					imageview.setVisibility(View.VISIBLE);
					if (pb != null)
						pb.setVisibility(View.GONE);
				}
			}
		});
		if (bitmap != null) {
			imageview.setImageBitmap(bitmap);
			imageview.setVisibility(View.VISIBLE);
			imageview.setEnabled(true);
			if (pb != null)
				pb.setVisibility(View.GONE);
		}
	}
	public static void getImage(final ImageView imageview, String imgTag, String imgUrl, final ProgressBar pb, ImageLoader.ImageCallback callBack) {
		if (imgUrl == null || imgUrl.length() == 0)
			return;
		Bitmap bitmap;
		// A caller-supplied callback replaces the default view update, so a bitmap delivered to
		// that callback is not shown here; only a directly returned bitmap is.
		if (callBack == null) {
			bitmap = imageLoader.loadBitmap(imgUrl, imgTag, new ImageLoader.ImageCallback() {
				@Override
				public void imageLoader(Bitmap bitmap, String imageUrl) {
					if (bitmap != null) {
						imageview.setImageBitmap(bitmap);
						imageview.setVisibility(View.VISIBLE);
						if (pb != null)
							pb.setVisibility(View.GONE);
					}
				}
			});
		} else {
			bitmap = imageLoader.loadBitmap(imgUrl, imgTag, callBack);
		}
		if (bitmap != null) {
			imageview.setImageBitmap(bitmap);
			imageview.setVisibility(View.VISIBLE);
			imageview.setEnabled(true);
			if (pb != null)
				pb.setVisibility(View.GONE);
		}
	}
	
	public static void getBitmap(String imgTag, String imgUrl, final BitmapListener bitmapListener) {
		if (imgUrl == null || imgUrl.length() == 0)
			return;
		Bitmap bitmap = imageLoader.loadBitmap(imgUrl, imgTag, new ImageLoader.ImageCallback() {
			@Override
			public void imageLoader(Bitmap bitmap, String imageUrl) {
				// Unlike the direct path below, the listener is called even when the callback
				// receives a null bitmap.
				bitmapListener.onBitmapChange(bitmap);
			}
		});
		if (bitmap != null)
			bitmapListener.onBitmapChange(bitmap);
	}
	
	public static void getRoundedImage(final ImageView imageview, String imgTag, String imgUrl, final BitmapListener bitmapListener) {
		if (imgUrl == null || imgUrl.length() == 0)
			return;
		Bitmap bitmap = imageLoader.loadBitmap(imgUrl, imgTag, new ImageLoader.ImageCallback() {
			@Override
			public void imageLoader(Bitmap bitmap, String imageUrl) {
				if (bitmap != null) {
					// The listener receives the unrounded bitmap; only the view gets the rounded
					// copy.
					if (bitmapListener != null)
						bitmapListener.onBitmapChange(bitmap);
					bitmap = getRoundedCornerBitmap(bitmap);
					imageview.setImageBitmap(bitmap);
				}
			}
		});
		if (bitmap != null) {
			if (bitmapListener != null)
				bitmapListener.onBitmapChange(bitmap);
			bitmap = getRoundedCornerBitmap(bitmap);
			imageview.setImageBitmap(bitmap);
		}
		
	}
	
	public interface BitmapListener {
		void onBitmapChange(Bitmap bitmap);
	}
	
	/**
	 * Returns only what loadBitmap hands back directly; the callback is empty, so a bitmap
	 * delivered through it is dropped.
	 */
	public static Bitmap getBitmap(String imgTag, String imgUrl) {
		if (imgUrl == null || imgUrl.length() == 0)
			return null;
		Bitmap bitmap = imageLoader.loadBitmap(imgUrl, imgTag, new ImageLoader.ImageCallback() {
			@Override
			public void imageLoader(Bitmap bitmap, String imageUrl) {
			}
		});
		
		return bitmap;
	}
	
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		// Integer division gives half the width as the corner radius, so a 100x100 bitmap becomes
		// a circle of radius 50, and a width of 101 also gives 50.
		final float roundPx = bitmap.getWidth() / 2;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps bitmap pixels only where the rounded shape was drawn, clipping the image to
		// that shape over the transparent background cleared above.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
	
	
}
