/*
 * Renders text as a black-and-white QR code bitmap with zxing. The encoder returns a module matrix
 * already scaled to the requested size, and each cell is copied into an ARGB_8888 bitmap of that
 * size.
 */
package com.ec.gxt_mem.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成（zxing）
 */
public class QRCodeUtil {

	/** 把内容编码成宽 width、高 height 的黑白二维码图片；内容为空或编码失败时返回 null */
	public Bitmap createQRImage(String content, int width, int height) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			// UTF-8 so non-Latin text encodes correctly; margin 1 keeps a narrower quiet zone than
			// the encoder's default.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major index: pixel (3, 2) in a 200-wide image lands at 2 * 200 + 3 =
					// 403, and set cells become opaque black, others opaque white.
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}
}
