/*
 * Starts the app's launcher activity under Robolectric with native graphics and prints every
 * visible leaf view with its resource entry name and any text. It then draws the laid-out window
 * into a bitmap and saves it as a PNG. Output goes to standard out, and nothing is asserted.
 */
package com.telbenex.launcher.theme;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher icon does, prints each visible control with its words and writes
 * target/screen.png. Run by the README's start command, not by its test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when the manifest declares no launcher activity,
        // and the next line then fails with a NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activityClass =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create through visible, so the decor view is laid out before its width and
        // height size the bitmap.
        View root = Robolectric.buildActivity(activityClass, launch).setup().get().getWindow().getDecorView();
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/screen.png");
    }

    private static void print(View view) {
        // Both INVISIBLE and GONE views return here before any recursion, so a hidden group hides
        // its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Groups print nothing themselves; only leaves produce lines.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
            return;
        }
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String words = view instanceof TextView ? ": " + ((TextView) view).getText() : "";
        // For example, a Button with id apply and text Go prints "Button apply: Go", because
        // Button is a TextView; a view without an id prints its class name followed by two spaces.
        System.out.println(view.getClass().getSimpleName() + " " + name + words);
    }
}
