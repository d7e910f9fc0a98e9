/*
 * Builds the SOS screen through the normal launch lifecycle, prints each text in its view tree
 * depth-first, then draws the decor view into a bitmap and writes it out as a PNG. It checks
 * nothing and serves as a way to view the screen headless. NATIVE graphics mode makes the draw
 * call render real pixels.
 */
package com.main.contacts.smsmanager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher would, prints the texts of the SOS screen and saves a
 * screenshot of it to target/sos-screen.png. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        SoSScreenActivity activity = Robolectric.buildActivity(SoSScreenActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // The decor size comes from the layout pass run by setup; a width or height of zero would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so the target folder must
        // exist, as it does under a Maven run, or the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/sos-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/sos-screen.png");
    }

    private static void printTexts(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text prints its hint in brackets, so an empty message field shows as its
            // hint; a missing hint prints as [null].
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
