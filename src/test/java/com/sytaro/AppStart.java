/*
 * Launches the first screen against a local API server and waits for the get_detail request, then
 * idles another half second. It prints every visible, non-empty text view of the window and of any
 * showing dialog, and draws the window into a PNG file. NATIVE graphics mode is what gives draw
 * real pixels to save. The finally block stops the server even if a step throws.
 */
package com.sytaro;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytaro.activity.FirstScreenActivity;
import com.sytaro.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import server.ApiServer;

/**
 * The start command (mvn test -Dtest=AppStart): the API stand-in on loopback, the launcher activity
 * under Robolectric, its texts on stdout and a picture of it in target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        final ApiServer server = ApiStandIn.start();
        try {
            Activity activity = Robolectric.buildActivity(FirstScreenActivity.class).setup().get();
            // The result is ignored, so the screen is printed even if the request never arrives
            // within ten seconds.
            ApiStandIn.idleUntil(() -> server.served(Constants.get_detail) > 0, 10000);
            // The condition is never true, so this simply idles the looper for 500 ms to let the
            // answers render.
            ApiStandIn.idleUntil(() -> false, 500);
            System.out.println("API stand-in at " + server.url() + ", on screen:");
            View decor = activity.getWindow().getDecorView();
            print(decor);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                print(dialog.getWindow().getDecorView());
            }
            // Math.max(1, ...) keeps the bitmap at least 1x1, since createBitmap rejects a zero
            // size when the decor has not been laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/app-start.png");
        } finally {
            ApiStandIn.stop();
        }
    }

    /**
     * Walks the view tree depth-first and prints a parent's text before its children's.
     */
    private static void print(View v) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            System.out.println(v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
