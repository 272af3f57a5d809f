/*
 * Starts the app with Robolectric as its host: launches Start_Activity through the activity
 * lifecycle, as the system does, and writes a picture of its screen to target/start.png.
 */
package animation.piano;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode makes draw() put real pixels into the bitmap, so the saved picture shows
 * the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    /**
     * Runs only the run test through JUnitCore, prints each failure's trace to standard error, and
     * exits with 0 on success or 1.
     */
    public static void main(String[] args) {
        // Set before the run so Robolectric instruments the Android classes itself instead of
        // using preinstrumented jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Request.method(Launcher.class, "run"));
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Start_Activity activity = Robolectric.setupActivity(Start_Activity.class);
        View screen = activity.getWindow().getDecorView();
        // The decor view has its size once setupActivity has laid it out, and the bitmap takes
        // that size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and its target folder must exist or
        // FileOutputStream throws.
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start_Activity is shown; its screen is in " + file.getAbsolutePath());
    }
}
