// The start (README): Robolectric hosts the app, since there is no device here. It starts the
// stand-in API server (stubs/.../stubserver/StubApiServer) on 127.0.0.1 with the data file given,
// adds the data file's first account as a user would, launches ActivityMain (the manifest's
// launcher), follows the screens it leads to (the account list, which opens the only account's
// dashboard and its first sync), prints their texts and writes a picture of the last one to
// target/screen.png.
package pl.lanranor.edziennik.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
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

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import pl.lanranor.edziennik.EDziennikDataDownloader;
import pl.lanranor.edziennik.businessobjects.Account;
import pl.lanranor.edziennik.datamodel.DbHelper;
import pl.lanranor.edziennik.datamodel.RestClient;
import pl.lanranor.edziennik.stubserver.StubApiServer;
import pl.lanranor.edziennik.views.RoundedButton;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final String DATA_PROPERTY = "edziennik.start.data";

    public static void main(String[] args) {
        System.setProperty(DATA_PROPERTY, args.length > 0 ? args[0] : "stubs/pl/lanranor/edziennik/stubserver/sample-data.json");
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String dataFile = System.getProperty(DATA_PROPERTY);
        StubApiServer server = StubApiServer.start(dataFile, 0);
        System.setProperty(RestClient.SERVER_ADDRESS_PROPERTY, server.getAddress());
        System.out.println("API server (stand-in): " + server.getAddress() + ", data: " + dataFile);
        try {
            JSONObject first = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                    .getJSONArray("accounts").getJSONObject(0);
            Account account = new Account();
            account.setLogin(first.getString("login"));
            account.setPassword(first.getString("password"));
            Account.insertOrUpdateAccount(DbHelper.getWritableDatabase(RuntimeEnvironment.getApplication()), account);

            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = show(launcher);
            while (activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() != null) {
                activity = show(shadowOf(activity).getNextStartedActivity());
            }
            // With its one account the list opens that account at once, which starts its first sync.
            for (int i = 0; i < 1200 && EDziennikDataDownloader.getInstance().isDownloadInProgress(); i++) Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("After the sync, " + activity.getClass().getSimpleName() + ":");
            printTexts(activity.getWindow().getDecorView(), "  ");
            writePicture(activity, "target/screen.png");
            System.out.println("Picture of the screen: target/screen.png");
        } finally {
            server.stop();
        }
    }

    private static Activity show(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen " + activityClass.getSimpleName() + ":");
        printTexts(activity.getWindow().getDecorView(), "  ");
        return activity;
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof RoundedButton) {
            RoundedButton button = (RoundedButton) view;
            System.out.println(indent + "[" + button.getTitle() + "]"
                    + (button.getNotification() != null ? " (" + button.getNotification() + ")" : "")
                    + (button.getLuckyNumber() != null && !button.getLuckyNumber().isEmpty() ? " " + button.getLuckyNumber() : "")
                    + (button.getModuleLockedInfo() != null ? " " + button.getModuleLockedInfo() : ""));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i), indent);
        }
    }

    private static void writePicture(Activity activity, String file) throws Exception {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
