/*
 * Writes a bitmap as a quality-100 JPEG named avatar.jpg at the root of external storage,
 * replacing any earlier file; write errors are only printed.
 */
package com.ec.gxt_mem.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageUtils {

	/** 把裁剪后的头像存成 SD 卡根目录下的 avatar.jpg */
	public static void saveMyBitmap(Bitmap bitmap) {
		File file = new File(Environment.getExternalStorageDirectory(), "avatar.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
