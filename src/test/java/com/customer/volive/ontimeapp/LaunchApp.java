/*
 * Builds the launcher activity under Robolectric and lets its main looper run. It then draws the
 * window's decor view into a bitmap, saves it as a PNG and prints the text of every shown text
 * view. launch runs these steps in order, and printTexts walks the view tree from the decor view
 * down.
 */
package com.customer.volive.ontimeapp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.customer.volive.ontimeapp.Activities.SelectLanguage;
import com.customer.volive.ontimeapp.util.ApiUrl;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app's launcher screen under Robolectric (the app's host here) against the backend at
 * -Dbackend (default ApiUrl.strBaseUrl), writes target/screenshots/SelectLanguage.png and prints the
 * texts on screen. Run by the README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // When the backend property is given it replaces the base URL; otherwise the URL keeps its
        // current value. It is set before the activity is built, so requests made during setup
        // already use it.
        ApiUrl.strBaseUrl = System.getProperty("backend", ApiUrl.strBaseUrl);
        SelectLanguage activity = Robolectric.buildActivity(SelectLanguage.class).setup().get();
        // Runs the tasks posted to the main looper during setup, so the drawing below includes
        // their effects.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/SelectLanguage.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Buttons and edit fields are TextView subclasses, so their texts print too. isShown is
        // false under any hidden ancestor, so text inside a hidden group is skipped even though
        // the walk still enters that group.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
