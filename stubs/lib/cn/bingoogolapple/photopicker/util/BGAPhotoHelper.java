// A small replacement of BGAPhotoPicker's BGAPhotoHelper for this project: intents for the system
// gallery, the camera and the cropper, and the paths of the photo taken and of the cropped image.
package cn.bingoogolapple.photopicker.util;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BGAPhotoHelper {
    private static final String STATE_CAMERA_FILE_PATH = "STATE_CAMERA_FILE_PATH";
    private static final String STATE_CROP_FILE_PATH = "STATE_CROP_FILE_PATH";
    private final File cameraFileDir;
    private String cameraFilePath;
    private String cropFilePath;

    public BGAPhotoHelper(File cameraFileDir) {
        this.cameraFileDir = cameraFileDir;
        cameraFileDir.mkdirs();
    }

    public static void onSaveInstanceState(BGAPhotoHelper helper, Bundle state) {
        if (helper != null && state != null) {
            state.putString(STATE_CAMERA_FILE_PATH, helper.cameraFilePath);
            state.putString(STATE_CROP_FILE_PATH, helper.cropFilePath);
        }
    }

    public static void onRestoreInstanceState(BGAPhotoHelper helper, Bundle state) {
        if (helper != null && state != null) {
            helper.cameraFilePath = state.getString(STATE_CAMERA_FILE_PATH);
            helper.cropFilePath = state.getString(STATE_CROP_FILE_PATH);
        }
    }

    public Intent getChooseSystemGalleryIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
    }

    public Intent getTakePhotoIntent() throws IOException {
        File file = createFile(cameraFileDir, "Capture_");
        cameraFilePath = file.getAbsolutePath();
        // A plain file Uri here; the library hands out a FileProvider Uri from Android 7 on, where
        // file Uris in intents can throw.
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
    }

    public Intent getCropIntent(String inputFilePath, int width, int height) throws IOException {
        if (inputFilePath == null || !new File(inputFilePath).exists()) {
            throw new IOException("No image to crop: " + inputFilePath);
        }
        File crop = createFile(cameraFileDir, "Crop_");
        cropFilePath = crop.getAbsolutePath();
        return new Intent("com.android.camera.action.CROP")
                .setDataAndType(Uri.fromFile(new File(inputFilePath)), "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                .putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
                .putExtra("outputX", width).putExtra("outputY", height).putExtra("scale", true)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(crop)).putExtra("outputFormat", "JPEG")
                .putExtra("return-data", false).putExtra("noFaceDetection", true);
    }

    public void deleteCameraFile() {
        delete(cameraFilePath);
        cameraFilePath = null;
    }

    public void deleteCropFile() {
        delete(cropFilePath);
        cropFilePath = null;
    }

    public String getCameraFilePath() {
        return cameraFilePath;
    }

    public String getCropFilePath() {
        return cropFilePath;
    }

    public static String getFilePathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = BGAPhotoPickerUtil.getApp().getContentResolver()
                .query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static File createFile(File dir, String prefix) throws IOException {
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        String name = prefix + new SimpleDateFormat("yyyy-MM-dd_HH-mm_ss", Locale.getDefault()).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        file.createNewFile();
        return file;
    }

    private static void delete(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
