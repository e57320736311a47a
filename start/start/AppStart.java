// The start: runs the app as Android would, under Robolectric, its host here. The servers'
// replacement from stubs/ runs and the "audiobooks.server" setting points at it; then the
// Application from the manifest comes up, the launcher activity opens, and each activity that the
// app starts is opened in turn. Each screen reached is named on the console and drawn to
// target/screens/. Run: mvn -B test -Dtest=AppStart
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.AppServers;

/**
 * Walks the app's screens in a chain, where each screen after the first is the activity that the
 * previous one asked to start. The server is started and its address set as a system property
 * before the Application is fetched or any activity is built, so the setting is already in place
 * when the app first runs. For each screen, setup() brings the activity up, settle() lets
 * background work finish and post its results, and only then is the window drawn, so the picture
 * holds what was loaded. The walk ends when a screen starts nothing or after the tenth screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, and address() reports the port that was
        // actually bound.
        AppServers servers = AppServers.start(0);
        System.setProperty("audiobooks.server", servers.address());
        Application app = RuntimeEnvironment.getApplication();
        File screens = new File("target/screens");
        screens.mkdirs();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // n numbers the files from 1 and also limits the walk, so a chain of starts that never
        // ends still stops at ten screens.
        for (int n = 1; next != null && n <= 10; n++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, postCreate, resume and visible, so
            // its decor view is laid out with a real size before the screenshot.
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            settle();
            File shot = new File(screens, n + "-" + type.getSimpleName() + ".png");
            screenshot(activity, shot);
            System.out.println("Screen " + n + ": " + type.getSimpleName() + " (" + shot + ")");
            // Takes the next intent recorded as started, or null, which ends the loop.
            next = shadowOf(activity).getNextStartedActivity();
        }
        servers.stop();
    }

    /** lets the app's threads answer and the main looper run what they post */
    private static void settle() throws InterruptedException {
        // Fifty rounds of 20 ms give the app's worker threads about one second in all (50 × 20 ms)
        // to answer. Each idle runs what they posted in the meantime, and work that takes longer
        // is missed by the screenshot.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** the activity's window, with a showing dialog drawn over it */
    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Dims the screen with black at alpha 128 of 255, then centres the dialog. For
            // example, a 1080-wide window and a 900-wide dialog put the dialog's left edge at 90.
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
