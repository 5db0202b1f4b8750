/*
 * Starts the backend through Harness, launches the app as the launcher would and, after the
 * splash, draws the next screen's whole window into a bitmap. It prints the screen's class, its
 * visible texts and the picture's path. The backend is stopped in finally, even when a step
 * throws.
 */
package com.app.mjapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.StandInBackend;

/**
 * The app's start (README): the stand-in backend, then the app from its launcher intent; the
 * screen after the splash is printed and saved as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInBackend backend = Harness.startBackend();
        try {
            Activity screen = Harness.launch();
            // Lets posts still pending on the main looper run before the view tree is measured.
            Harness.idleFor(500);
            View root = screen.getWindow().getDecorView();
            // EXACTLY specs force a 1080 by 1920 pixel layout whatever screen the test runs on,
            // matching the bitmap's size.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so a missing target folder makes
            // FileOutputStream throw.
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + screen.getClass().getName());
            System.out.println("Texts: " + Harness.texts(root));
            System.out.println("Picture: " + png.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }
}
