/*
 * Runs the app from its launcher entry under Robolectric against the local server, steps through
 * the activities it starts until MainActivity or five steps, then prints the screen's texts and
 * saves a PNG of its window.
 */
package com.selveren.finace;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.selveren.finace.activity.ZRQStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): the server replacement on 127.0.0.1, the app pointed at it, ZRQStartActivity
 * launched as the launcher does, run through to the main screen; prints its texts and writes a PNG of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Built directly rather than as a rule, so after() never runs and stop() must be called at
        // the end.
        AppDriver app = new AppDriver();
        System.out.println("server replacement: " + app.server.baseUrl());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), ZRQStartActivity.class.getName());
        app.launch(launcher);
        // Each step starts the activity the current one asked for, or clicks the guide's button
        // when none was asked for.
        for (int i = 0; i < 5 && !(app.current instanceof MainActivity); i++) {
            Activity next = app.follow();
            if (next == null && app.current.findViewById(R.id.intoButton) != null) {
                // the guide of a first run waits for the user's "enter"
                app.click(R.id.intoButton);
            }
        }
        System.out.println("screen: " + app.current.getClass().getSimpleName());
        for (String text : app.texts()) {
            System.out.println("  " + text);
        }
        // The file's directory must already exist; FileOutputStream does not create it, and the
        // catch below then only prints a note.
        writePng(app.current, new File(System.getProperty("finace.png", "target/main-screen.png")));
        app.stop();
    }

    private static void writePng(Activity activity, File file) {
        try {
            View root = activity.getWindow().getDecorView();
            // Real pixels need native graphics mode; createBitmap throws when the window has zero
            // width or height.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("window picture: " + file.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("no window picture on this machine (" + e + "); the texts above are what the screen shows");
        }
    }
}
