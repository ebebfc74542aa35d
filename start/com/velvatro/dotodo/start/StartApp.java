/*
 * Boots the app under Robolectric from the manifest's launcher entry, lets the main looper finish
 * posted work, prints the visible texts and renders the screen to a PNG. Native graphics mode is
 * what makes the Canvas draw real pixels into the bitmap. The window never reaches a real display,
 * so the decor view is measured and laid out at a fixed 480 by 800 before it is drawn.
 */
package com.velvatro.dotodo.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvatro.dotodo.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Starts the app in its host, Robolectric, against the server stand-in: launches the launcher
 * activity of the manifest, prints the texts its screen shows and writes a screenshot to
 * target/start-screen.png. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        System.out.println("Server stand-in at " + server.baseUrl());

        Context context = RuntimeEnvironment.getApplication();
        // The manifest must declare a launcher activity, or getLaunchIntentForPackage gives null.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> launcher = Class.forName(launchIntent.getComponent().getClassName());
        // asSubclass makes a launcher that is not an Activity fail here with a ClassCastException.
        Activity activity = (Activity) Robolectric.buildActivity(launcher.asSubclass(Activity.class), launchIntent).setup().get();
        shadowOf(getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + launcher.getSimpleName());
        printTexts(root);

        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, whose target folder must
        // already exist for the stream to open.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first, skipping a view that is not VISIBLE along with all its children,
     * and prints each TextView that has text, buttons and edit fields included since they extend
     * TextView.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
