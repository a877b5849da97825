/*
 * Stand-in for net.tsz.afinal.FinalBitmap (afinal): shows an image from a URL in an ImageView by
 * handing it to Universal Image Loader (the app's image loader, set up by the Application), with
 * the given bitmaps while loading and on failure and the given size (when known) as target size.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class FinalBitmap {

    private static FinalBitmap sInstance;

    private final Context mContext;

    private FinalBitmap(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized FinalBitmap create(Context context) {
        if (sInstance == null) {
            sInstance = new FinalBitmap(context);
        }
        return sInstance;
    }

    public void display(ImageView imageView, String uri, int imageWidth, int imageHeight,
            Bitmap loadingBitmap, Bitmap laodfailBitmap) {
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true);
        if (loadingBitmap != null) {
            options.showImageOnLoading(new BitmapDrawable(mContext.getResources(), loadingBitmap));
        }
        if (laodfailBitmap != null) {
            options.showImageOnFail(new BitmapDrawable(mContext.getResources(), laodfailBitmap));
        }
        ImageSize size = imageWidth > 0 && imageHeight > 0 ? new ImageSize(imageWidth, imageHeight) : null;
        ImageLoader.getInstance().displayImage(uri, new ImageViewAware(imageView), options.build(), size, null, null);
    }
}
