/*
 * Runs the app once on Robolectric from a plain main method. main puts the data file path in a
 * system property and runs the Host test through JUnit. That test starts the stub server, points
 * RestClient at it, follows the chain of launched activities, then prints the final screen's texts
 * and renders it to a PNG. The system property is the only link between main and the test, so it
 * must be set before runClasses.
 */
package pl.lanranor.edziennik.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import pl.lanranor.edziennik.datamodel.RestClient;
import pl.lanranor.edziennik.stubserver.StubApiServer;

/**
 * The README's start. There is no device here, so Robolectric is the host: this starts the
 * stand-in API server with the data file given, points the app at it, launches the manifest's
 * launcher activity as a device would, follows the activities it starts, and shows the screen
 * it leads to: its texts are printed and a picture of it is written to target/screen.png.
 */
public class StartApp {
    public static void main(String[] args) {
        // args[0] is required; with no argument this throws before any test runs.
        System.setProperty("start.data", args[0]);
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when the test passed, so a calling script can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Host {
        @Test
        public void start() throws Exception {
            // The server starts first because its address is only known once it runs. The finally
            // block below stops it even when the test fails.
            StubApiServer server = StubApiServer.start(System.getProperty("start.data"), 0);
            System.setProperty(RestClient.SERVER_ADDRESS_PROPERTY, server.getAddress());
            try {
                Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
                Activity activity = launch(intent);
                // A started activity is followed only while the current one has finished itself.
                // For example, a launcher that starts a login screen and finishes leads to the
                // login screen. An activity that stays open ends the walk and is the screen shown,
                // even if it also started another.
                while ((intent = shadowOf(activity).getNextStartedActivity()) != null && activity.isFinishing()) {
                    activity = launch(intent);
                }
                // Runs the tasks queued on the main looper during setup, so the views show their
                // results before they are read.
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("Screen: " + activity.getClass().getSimpleName() + " - " + activity.getTitle());
                View root = activity.getWindow().getDecorView();
                printTexts(root);
                writePng(root, "target/screen.png");
            } finally {
                server.stop();
            }
        }

        private static Activity launch(Intent intent) throws ClassNotFoundException {
            // The intent must name an explicit component, since its class name is loaded directly.
            // setup() takes the activity through create, start, resume and visible.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        }

        private static void printTexts(View view) {
            // A view that is not visible is skipped together with its whole subtree. Empty texts
            // are not printed, so the output lists visible texts in depth-first view order.
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
            }
        }

        private static void writePng(View root, String path) throws Exception {
            int width = root.getResources().getDisplayMetrics().widthPixels;
            int height = root.getResources().getDisplayMetrics().heightPixels;
            // Lays out the decor view at the full display size given by the qualifiers before
            // drawing. 360x640 dp at xhdpi is 720x1280 pixels, so the picture has the screen's
            // size whatever the window's own layout was.
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target folder must already exist; FileOutputStream does not create it.
            try (OutputStream out = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of the screen: " + path);
        }
    }
}
