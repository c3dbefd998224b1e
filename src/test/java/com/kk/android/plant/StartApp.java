package com.kk.android.plant;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.kk.android.plant.Activity.welcomeActivity;
import com.kk.android.plant.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would, under Robolectric (the Android host), against the stand-in
 * server and a GreenMail SMTP server on 127.0.0.1: the launcher activity shows its screen and the
 * agreement dialog; the texts on screen are printed and a screenshot is saved to target/start.png.
 */
public class StartApp {

    public static void main(String[] args) throws Exception {
        // Set before JUnitCore starts the Robolectric runner, so the runner already sees it when
        // it loads.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        StandInServer server = StandInServer.start(new File("stubs/data"));
        // Port 0 lets the system pick a free port; the real port is read back after start().
        GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        System.setProperty("plant.server", server.base());
        System.setProperty("plant.smtp.host", "127.0.0.1");
        System.setProperty("plant.smtp.port", String.valueOf(mail.getSmtp().getPort()));
        // The server is set up for plain SMTP, not SMTPS, so the app is told to connect without
        // SSL.
        System.setProperty("plant.smtp.ssl", "false");
        Result result = JUnitCore.runClasses(Launch.class);
        // runClasses does not throw on a failed test, so each failure's stack trace is printed
        // here.
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.out.println("stand-in server requests: " + server.requests());
        mail.stop();
        server.stop();
        // Exits with 0 only if every test passed, so a calling script can check the outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            welcomeActivity activity = Robolectric.buildActivity(welcomeActivity.class).setup().get();
            // idle() runs only what is already queued on the main looper, so twenty rounds with a
            // 50 ms sleep give background work about a second to post its results.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View screen = activity.getWindow().getDecorView();
            // This is null when no dialog was shown, which is checked before it is used.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            System.out.println("screen: " + activity.getClass().getSimpleName());
            printTexts(screen);
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            if (dialog != null && dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                System.out.println("dialog:");
                printTexts(window);
                // Centres the dialog on the screen: a 480×800 screen and a 400×300 dialog give a
                // shift of (40, 250).
                canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
            }
            // The target folder must already exist, or FileOutputStream throws.
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        }

        private static void printTexts(View view) {
            // Buttons and edit fields also pass this test because they extend TextView; hidden or
            // empty texts are skipped.
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            // Walks the tree depth first in child order, so texts print in layout order.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
