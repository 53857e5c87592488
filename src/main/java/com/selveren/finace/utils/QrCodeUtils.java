/*
 * Produces bitmaps in two ways: createQrCode renders a string as a 300x300 black-on-white QR code
 * with ZXing, and downloadBitmap fetches and decodes an image over HTTP. Both return null instead
 * of throwing when encoding, network or decoding fails.
 */
package com.selveren.finace.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.EncodeHintType;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

public final class QrCodeUtils {

    /**
     * 生成二维码Bitmap
     *
     * @param content 内容
     */
    public static final Bitmap createQrCode(String content) {
        Bitmap bitmap = null;

        try {// 判断内容合法性
            // Null or empty content returns null before ZXing is called.
            if (content == null || "".equals(content) || content.length() < 1) {
                return null;
            }

            // 二维码Map
            Hashtable hints = new Hashtable();
            // 设置编码
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

            // 生成二维码矩阵信息
            com.google.zxing.qrcode.QRCodeWriter writer = new com.google.zxing.qrcode.QRCodeWriter();
            // The requested size is 300x300, matching the width and height the pixel loop assumes
            // below.
            com.google.zxing.common.BitMatrix matrix = writer.encode(content, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300, hints);

            // 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
            int width = 300;// 二维码图片宽度
            int height = 300;// 二维码图片高度
            // One ARGB int per pixel, stored row by row: 90,000 entries.
            int[] data = new int[width * height];

            for (int y = 0; y < height; y++) {
                // 从行开始迭代矩阵
                for (int x = 0; x < width; x++) {
                    // 在相应位置添加像素点
                    if (matrix.get(x, y)) {
                        // Opaque black in ARGB.
                        data[y * width + x] = 0xff000000;// 黑色
                    } else {
                        data[y * width + x] = Color.WHITE; // 白色
                    }
                }
            }

            // 新建图片
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // 设置图片数据
            bitmap.setPixels(data, 0, width, 0, 0, width, height);

        } catch (com.google.zxing.WriterException e) {
            // Encoding failures are only logged, and bitmap stays null.
            Log.i("log", "生成二维码错误" + e.getMessage());
        }

        // 返回生成的Bitmap
        return bitmap;
    }

    /**
     * Opens a connection to the URL and decodes the response body. Returns null on an I/O error or
     * when the data is not a decodable image.
     */
    public static Bitmap downloadBitmap(String urlString) {
        HttpURLConnection urlConnection = null;
        BufferedInputStream bis = null;
        Bitmap bitmap = null;
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            bis = new BufferedInputStream(urlConnection.getInputStream());
            bitmap = BitmapFactory.decodeStream(bis);
            urlConnection.disconnect();
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            if (null != bis) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A return in finally overrides the normal result, so a failed close yields
                    // null even after a successful decode.
                    return null;
                }
            }
        }
        return bitmap;
    }
}
