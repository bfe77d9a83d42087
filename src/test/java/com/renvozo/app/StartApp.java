/*
 * Launches the manifest's launcher activity under Robolectric at 480 by 800, draws its window into
 * a PNG and writes the texts a user would see to a text file. start() finds the launcher through
 * the package manager and drives the activity through setup. It then runs posted main-looper work,
 * measures, lays out and draws the decor view. visibleTexts walks that view tree depth-first to
 * collect the texts. Both files are opened relative to the working directory, so target must
 * already exist.
 */
package com.renvozo.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.FileWriter;

/**
 * Starts the app (README, "Start the app"): launches the manifest's launcher activity under
 * Robolectric and leaves its screen in target/screen.png and its visible texts in target/screen.txt.
 * Run by: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The package manager returns the launcher intent from the manifest; if no launcher
        // activity is declared this is null and the next line throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass turns the class named by the intent into an Activity type for buildActivity;
        // a class that is not an Activity throws ClassCastException.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and makes the window visible, and passing the launch
        // intent gives the activity the same intent a launcher tap would.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs work posted to the main looper during startup so the screen drawn next reflects it.
        ShadowLooper.idleMainLooper();

        View root = activity.getWindow().getDecorView();
        // EXACTLY specs with the same numbers as the qualifiers force the decor view to fill the
        // bitmap; without measure and layout the views can have zero size and draw nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        visibleTexts(root, texts);
        try (FileWriter out = new FileWriter("target/screen.txt")) {
            out.write(texts.toString());
        }
        System.out.println(launcher.getName() + " shown:\n" + texts);
    }

    /**
     * Appends each visible TextView's text, one per line, in depth-first order. A view that is not
     * VISIBLE is skipped with its whole subtree. An empty EditText contributes its hint instead,
     * so an empty field hinted "Email" adds "Email". An empty plain TextView adds nothing.
     */
    private static void visibleTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() == 0 && view instanceof EditText ? textView.getHint() : textView.getText();
            if (text != null && text.length() > 0) {
                texts.append(text).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            // Recursion reaches nested layouts; children are visited in index order, which sets
            // the order of the lines.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
