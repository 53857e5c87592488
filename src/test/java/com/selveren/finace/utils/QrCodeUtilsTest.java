package com.selveren.finace.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeUtilsTest {

    @Test
    public void qrCodeDecodesBackToItsContent() throws Exception {
        String content = "https://app.example/invite?code=AB12CD";
        Bitmap bitmap = QrCodeUtils.createQrCode(content);
        int[] pixels = new int[300 * 300];
        bitmap.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)));
        assertEquals(content, new QRCodeReader().decode(image).getText());
    }

    @Test
    public void emptyContentGivesNoBitmap() {
        assertNull(QrCodeUtils.createQrCode(""));
        assertNull(QrCodeUtils.createQrCode(null));
    }
}
