/*
 * Renders the url extra of the launching intent as a QR code bitmap, and the title bar's right
 * button saves that bitmap as a JPEG picture. Saving writes a timestamp-named file into a folder
 * under external storage, adds it to the gallery through MediaStore and asks the media scanner to
 * index it.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.selveren.finace.R;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.QrCodeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ZRQQrcodeActivity extends ZRQBaseTitleBarActivity {
    private ImageView qrcodeImageView;
    /**
     * Stays null when QR creation throws, which the save action checks before writing anything.
     */
    private Bitmap qrcodeBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        initTitleBar("");
        qrcodeImageView = (ImageView) findViewById(R.id.qrcodeImageView);
        try {
            qrcodeBitmap = QrCodeUtils.createQrCode(getIntent().getStringExtra("url"));
            qrcodeImageView.setImageBitmap(qrcodeBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnRightButtonClick(View v) {
        super.OnRightButtonClick(v);
        if (qrcodeBitmap == null) {
            DialogUtils.showToast(this, "");
        } else {
            // The folder is created only when it does not exist yet.
            File appDir = new File(Environment.getExternalStorageDirectory(), "Boohee");
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            // Millisecond timestamp names keep successive saves from overwriting each other.
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(appDir, fileName);
            try {
                FileOutputStream fos = new FileOutputStream(file);
                // Quality 100 is the highest JPEG setting; a write failure returns without the
                // gallery insert or the final toast.
                qrcodeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            try {
                // A gallery insert failure is only printed; the scan broadcast and toast still
                // follow.
                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File("/sdcard/Boohee/" + fileName))));
            DialogUtils.showToast(this, "");
        }
    }
}
