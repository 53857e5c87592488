// A small replacement of BGAPhotoPicker's BGAPhotoPickerUtil for this project: the application
// context and a toast of a string resource.
package cn.bingoogolapple.photopicker.util;

import android.app.Application;
import android.widget.Toast;

public class BGAPhotoPickerUtil {

    static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void show(int resId) {
        Application app = getApp();
        Toast.makeText(app, app.getString(resId), Toast.LENGTH_SHORT).show();
    }
}
