/*
 * Loads bitmaps by URL and caller tag, caching decoded results as soft references keyed by
 * directory + file name + tag. loadBitmap first looks for a file named after the URL's last
 * segment in the storage directory, which is the SD-card folder when mounted and an internal
 * folder otherwise. If the file is there, it is decoded with downsampling, cached and returned at
 * once. Otherwise loadBitmap starts an xUtils download, returns null, and later hands the decoded
 * bitmap to the ImageCallback through a Handler. releaseImage and releaseImageAll recycle cached
 * bitmaps and drop their entries.
 */
package com.ec.gxt_mem.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.ec.gxt_mem.common.CommonData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.HashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * used to load remote image
 * 
 */
public class ImageLoader {

	/**
	 * Receives the decoded bitmap, or null if decoding failed, together with the URL that was
	 * requested.
	 */
	public interface ImageCallback {
		public void imageLoader(Bitmap bitmap, String imageUrl);
	}

	// 图片缓存管理
	private HashMap<String, SoftReference<Bitmap>> mImageCache = new HashMap<>();

	private String mPath = "";

	public ImageLoader() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
			mPath = CommonData.IMAMGE_DIR_SD + "/";
		else
			mPath = "/data/data/com.ec.pth/image/";
	}

	public String getFilePath() {
		return mPath;
	}

	public Bitmap loadBitmap(final String imageUrl, final String imgTag,
			final ImageCallback imageCallback) {

		// new Handler() binds to the calling thread's Looper, so loadBitmap must run on a thread
		// that has one, and the callback runs on that thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (imageCallback != null)
					imageCallback.imageLoader((Bitmap) message.obj, imageUrl);

			}
		};

		// The file name is whatever follows the last "/", so a URL ending in "img/a.png" gives
		// "a.png"; with no "/" it is the whole URL.
		int p = imageUrl.lastIndexOf("/");
		String imageName = imageUrl.substring(p + 1);
		String path = "";
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
			path = CommonData.IMAMGE_DIR_SD + "/";
		else
			path = "/data/data/com.ec.pth/image/";

		File file = new File(path + imageName);
		if (file.exists()) {
			// get the image from sd card directly
			Bitmap bitmap = null;

			// The cache is consulted only when the file exists; a soft reference that has been
			// cleared falls through to decoding again.
			if (mImageCache.containsKey(path + imageName + imgTag)) {
				SoftReference<Bitmap> softReference = mImageCache.get(path
						+ imageName + imgTag);
				bitmap = softReference.get();
				if (bitmap != null) {
					return bitmap;
				}
			}

			try {
				BitmapFactory.Options opt = null;
				opt = new BitmapFactory.Options();

				// 此段为计算图片原始大小
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path + imageName, opt);
				// With the 921600-pixel budget, a 3000x2000 image gives
				// floor(sqrt(6000000/921600)) = 2; an image under the budget gives 0, which
				// BitmapFactory treats as 1.
				opt.inSampleSize = ImageLoader.computeInitialSampleSize(opt, -1,
						1024 * 900);
				// 这里一定要将其设置回false，因为之前我们将其设置成了true
				opt.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(path + imageName, opt);
			} catch (OutOfMemoryError e) {
				// If either decode throws OutOfMemoryError, bitmap is still null, so null is
				// cached and returned, and the next call decodes again.
				if (bitmap != null) {
					bitmap.recycle();
				}
				e.printStackTrace();
			}

			mImageCache.put(path + imageName + imgTag,
					new SoftReference<Bitmap>(bitmap));
			return bitmap;
		} else {

			RequestParams params = new RequestParams(imageUrl);
			// Every callback except onSuccess is empty, so on error or cancel the ImageCallback is
			// never called.
			x.http().get(params,
					new Callback.CommonCallback<byte[]>() {

						@Override
						public void onCancelled(Callback.CancelledException arg0) {
						}

						@Override
						public void onError(Throwable arg0, boolean arg1) {
						}

						@Override
						public void onFinished() {

						}

						@Override
						public void onSuccess(final byte[] result) {
										
										// decodeByteArray returns null for bytes it cannot decode,
										// and that null is still sent to the callback.
										Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
										
										if (Environment.getExternalStorageState().equals(
												Environment.MEDIA_MOUNTED)) {
											
											int p = imageUrl.lastIndexOf("/");
													String imageName = imageUrl.substring(p + 1);
													String path = "";
													if (Environment.MEDIA_MOUNTED.equals(Environment
															.getExternalStorageState()))
														{
														path = CommonData.IMAMGE_DIR_SD + "/";
														}
													else
														path = "/data/data/com.ec.pth/image/";
													// Here the name is rebuilt before keying: a URL
													// ending in "a.png" with tag "t" gives the key path
													// + "a_t.jpgt".
													if(imageName.indexOf(".")>-1){
														imageName = imageName.substring(0,imageName.indexOf("."));
														imageName+="_"+imgTag+".jpg";
													}

													mImageCache.put(path + imageName + imgTag,
															new SoftReference<Bitmap>(bitmap));
													
										}

										Message message = handler.obtainMessage(0,
												bitmap);
										handler.sendMessage(message);

									
						}
					});

		}

		return null;

	}

	/**
	 * Builds the key with the SD-card directory whatever the mount state, recycles the bitmap if
	 * it is still referenced, then removes the entry.
	 */
	public void releaseImage(String imageUrl, String imgTag) {

		int p = imageUrl.lastIndexOf("/");
		String imageName = imageUrl.substring(p + 1);
		String path = CommonData.IMAMGE_DIR_SD+ "/";
		if (mImageCache.containsKey(path + imageName + imgTag)) {
			SoftReference<Bitmap> softReference = mImageCache.get(path
					+ imageName + imgTag);
			
			Bitmap bitmap = softReference.get();
			if(bitmap!=null){
				bitmap.recycle();
			}
			mImageCache.remove(path + imageName + imgTag);
		}
	}

	/**
	 * Recycles every bitmap that is still referenced, then empties the cache; an empty cache is
	 * left as it is.
	 */
	public void releaseImageAll() {

		int mImageSize = mImageCache.size();
		Bitmap bt = null;
		if (mImageSize > 0) {
			for (String url : mImageCache.keySet()) {
				SoftReference<Bitmap> softReference = mImageCache.get(url);
				bt = softReference.get();
				if (bt != null) {
					bt.recycle();
				}
			}
			mImageCache.clear();
		}

	}

	/**
	 * Checks the header bytes for the GIF, PNG and JFIF letter signatures noted below; input
	 * shorter than 10 bytes is rejected because the last check reads index 9.
	 */
	public static boolean isImage(byte[] bt) {
		if (bt == null || bt.length < 10) {
			return false;
		}

		// bt[0] 71 G
		// bt[1] 73 I
		// bt[2] 70 F
		if (bt[0] == 71 && bt[1] == 73 && bt[2] == 70) {
			return true;
		}
		// bt[1] 80 P
		// bt[2] 78 N
		// bt[3] 71 G
		if (bt[1] == 80 && bt[2] == 78 && bt[3] == 71) {
			return true;
		}
		// bt[6] = 74 J
		// bt[7] = 70 F
		// bt[8] = 73 I
		// bt[9] = 70 F
		if (bt[6] == 74 && bt[7] == 70 && bt[8] == 73 && bt[9] == 70) {
			return true;
		}
		return false;
	}

	// 读取输入流的数据
	public static byte[] readStream(InputStream inStream) throws Exception {
		// Copies the stream into memory in 1024-byte chunks until read returns -1, then closes
		// both streams; a read error propagates to the caller.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}


	/**
	 * An inner class, so each instance needs an enclosing ImageLoader; its sockets come from an
	 * SSLContext built from the given trust store.
	 */
	public class SSLSocketFactoryEx extends SSLSocketFactory {

		/**
		 * Field initializers run after super(truststore) returns and before the rest of the
		 * constructor, so the context exists when init is called below.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public SSLSocketFactoryEx(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			// verify server certificates against the given trust store (system default when null)
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(truststore);

			sslContext.init(null, tmf.getTrustManagers(), null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			return sslContext.getSocketFactory().createSocket(socket, host,
					port, autoClose);
		}


		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}

	}
	
	/**
	 * Takes the larger of a pixel-budget lower bound, floor(sqrt(w*h/maxNumOfPixels)), and a
	 * side-length upper bound; these default to 1 and 128 when the argument is -1. The only call
	 * passes -1 and 921600, so the lower bound is returned.
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize;
		double w = options.outWidth;
		double h = options.outHeight;

		// 按最大像素数计算下限
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.floor(Math
				.sqrt(w * h / maxNumOfPixels));
		// 按最小边长计算上限
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
				Math.floor(w / minSideLength), Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			initialSize = 1;
		} else if (minSideLength == -1) {
			initialSize = lowerBound;
		} else {
			initialSize = upperBound;
		}

		return initialSize;
	}
}
