/*
 * Walks through the app's screens and records each one, with no assertions. It starts a
 * BackendServer, saves its URL under "server_url", and finds the launcher activity for the app's
 * package. Each pass builds the activity for the current intent, runs the main looper until that
 * activity starts another, then prints the screen's texts and renders its decor view to a numbered
 * PNG under target/screens. The intent the screen started becomes the next pass's input, so the
 * walk follows the app's own navigation for at most ten screens.
 */
package cn.jalnoria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.jalnoria.server.BackendServer;

/**
 * The start command (README): starts the backend replacement, points the app at it, launches the manifest's launcher
 * activity as Android would, follows the activities it starts, and prints and saves each screen. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        // Saved before any activity is built, so every screen created below sends its requests to
        // this server.
        JalnoriaApplication.save("server_url", server.url());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match, and an empty result throws here before any screen is
        // built.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int n = 1; intent != null && n <= 10; n++) {
            // The first intent is the bare ACTION_MAIN one with no component, so the launcher's
            // class name stands in for it; later intents carry the component the previous screen
            // started.
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : launcher.activityInfo.name;
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            // Cleared so that a screen which starts nothing within the wait leaves it null and
            // ends the outer loop after this screen is saved.
            intent = null;
            // Up to 40 rounds of 100 ms looper time plus a 20 ms real sleep, about 4 s in all; the
            // sleep gives work on other threads time to post its results to the main looper.
            for (int i = 0; i < 40 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                intent = shadowOf(activity).getNextStartedActivity();
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen " + n + ": " + name);
            System.out.println("  texts: " + AppTestBase.texts(root));
            // Math.max keeps both sides at least 1, because createBitmap rejects a zero width or
            // height from an unlaid-out view.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The number prefix keeps files in visit order, and it keeps a class seen twice from
            // overwriting its earlier image.
            File png = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  saved: " + png);
        }
        server.stop();
    }
}
