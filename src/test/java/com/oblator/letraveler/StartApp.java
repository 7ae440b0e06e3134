/*
 * Follows the chain of activities the app starts, building each captured intent into the next
 * activity until one starts nothing more; that last activity is the screen measured and drawn. The
 * account server's URL reaches the app through the letraveler.server system property, set before
 * the launch activity is built.
 */
package com.oblator.letraveler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import standin.AccountServerStandIn;
import standin.CameraStandIn;

/**
 * The README's start command: starts the camera stand-in on the phone's Wi-Fi and the account
 * server stand-in, then the app under
 * Robolectric from the launcher activity its manifest names, follows it to the main tabs and draws
 * that screen to target/main-tabs.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        CameraStandIn camera = new CameraStandIn(Wifi.CAMERA_IP, false);
        camera.addFiles("Normal", true, 3);
        camera.addFiles("Photo", true, 2);
        camera.start();
        // Called after the camera is started, with the plain variant's device name.
        Wifi.join("HR06F_0001");
        System.out.println("Camera stand-in HR06F at " + Wifi.CAMERA_IP);
        AccountServerStandIn accounts = new AccountServerStandIn();
        System.setProperty("letraveler.server", accounts.start());
        System.out.println("Account server stand-in at " + accounts.url());
        // Taken from the package manager so the run begins at whatever activity the manifest marks
        // as launcher rather than a fixed class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Three seconds covers the delay after which StartTest shows GuideActivity hands off to
        // TabMainActivity.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next;
        // getNextStartedActivity consumes each recorded intent, so the loop ends when the newest
        // activity has started nothing in the following second.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        System.out.println("Started " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        // The decor view must be measured and laid out at the bitmap's own size before drawing, or
        // it would draw at zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Real pixels are only produced because the class runs in native graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; the target directory must already exist or
        // FileOutputStream throws.
        File png = new File("target/main-tabs.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen drawn to " + png.getAbsolutePath());
        camera.stop();
        accounts.stop();
    }
}
