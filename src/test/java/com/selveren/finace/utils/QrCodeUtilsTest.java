/*
 * Checks under Robolectric that QrCodeUtils.createQrCode gives null, no bitmap, for both empty and
 * null content.
 */
package com.selveren.finace.utils;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeUtilsTest {

    @Test
    public void emptyContentGivesNoBitmap() {
        assertNull(QrCodeUtils.createQrCode(""));
        assertNull(QrCodeUtils.createQrCode(null));
    }
}
