/*
 * Renders HomeActivity's whole window, decor included, into an ARGB bitmap using Robolectric's
 * native graphics, and saves it as a full-quality PNG. The bitmap takes its size from the decor
 * view, so the window must already be laid out by App.start's setup. The target folder must exist
 * for the file to open.
 */
package com.pelrilix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app (README: the start command) and writes a picture of its first screen to
 * target/home.png. Not one of the tests: pom.xml leaves it out of mvn test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        View screen = App.start().get().getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // Overwrites any earlier picture at this path.
        try (OutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
