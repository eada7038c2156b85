/*
 * Signs in with data the stub server refuses and mends the problem in the dialog that the failed
 * download opens, until a full download succeeds. start sets up the server and the account and
 * runs the first download. dialog shows the dialog activity the download asked for, type fills its
 * fields, and click presses a button and then waits for the download it starts. assertDownloaded
 * checks the end state of every test.
 */
package pl.lanranor.edziennik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import pl.lanranor.edziennik.activities.ActivityDialogs;
import pl.lanranor.edziennik.activities.ActivityMain;
import pl.lanranor.edziennik.businessobjects.Account;
import pl.lanranor.edziennik.businessobjects.Grade;
import pl.lanranor.edziennik.datamodel.DbHelper;
import pl.lanranor.edziennik.datamodel.RestClient;
import pl.lanranor.edziennik.stubserver.StubApiServer;

/** A refused sign-in mended in the dialog that the download opens, up to a successful download. */
@RunWith(RobolectricTestRunner.class)
public class SignInProblemsTest {
    Application app;
    StubApiServer server;
    int accountId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DbHelper.emptyDatabase(DbHelper.getWritableDatabase(app), false, null);
        // The static current account is reset so a test doesn't start with one chosen earlier.
        ActivityMain.CurrentAccount = null;
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        System.clearProperty(RestClient.SERVER_ADDRESS_PROPERTY);
    }

    /**
     * The steps of DataDownloadTest's startServer, addAccount and downloadAll in one; the last
     * account of the list is taken as the one just inserted.
     */
    void start(JSONObject data, String login, String password) throws Exception {
        server = StubApiServer.start(data.toString(), 0);
        System.setProperty(RestClient.SERVER_ADDRESS_PROPERTY, server.getAddress());
        Account account = new Account();
        account.setLogin(login);
        account.setPassword(password);
        account.setAccountName("Jan Nowak");
        SQLiteDatabase db = DbHelper.getWritableDatabase(app);
        Account.insertOrUpdateAccount(db, account);
        List<Account> accounts = Account.getAccounts(db, 0);
        accountId = accounts.get(accounts.size() - 1).getAccountId();
        EDziennikDataDownloader.getInstance().downloadAllInBackground(app);
        DataDownloadTest.waitForDownload();
    }

    /** Opens the dialog that the last download asked for, which must be of this action. */
    AlertDialog dialog(String action) {
        // Progress-dialog intents started along the way are skipped. The first other intent must
        // carry the expected action, and the alert that ActivityDialogs shows for it is returned.
        Intent intent;
        do intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && ActivityDialogs.ACTION_SHOW_PROGRESS_DIALOG.equals(intent.getAction()));
        assertEquals(action, intent.getAction());
        Robolectric.buildActivity(ActivityDialogs.class, intent).setup();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void type(AlertDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    static String info(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.txtInfo)).getText().toString();
    }

    /**
     * The looper is idled so the work the click posts runs, and then any download the click
     * started is waited for.
     */
    static void click(AlertDialog dialog, int button) throws InterruptedException {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DataDownloadTest.waitForDownload();
    }

    void assertDownloaded(String login) throws Exception {
        // Ten new grades is what the sample data gives a full download.
        assertEquals(10, Grade.getNewItemsCount(app, accountId, null));
        Account account = Account.getAccountById(DbHelper.getReadableDatabase(app), accountId);
        assertEquals(login, account.getLogin());
        assertNull(account.getPassword());  // signed in: the tokens are kept instead
    }

    @Test
    public void wrongLoginAndPasswordCorrectedInTheDialog() throws Exception {
        // Both the login and the password are wrong; the dialog offers the stored login for
        // editing and shows no captcha.
        start(DataDownloadTest.sampleData(), "anowak1", "zlehaslo");

        AlertDialog dialog = dialog(ActivityDialogs.ACTION_SHOW_CORRECT_LOGIN_DIALOG);
        assertEquals(View.GONE, dialog.findViewById(R.id.llCaptcha).getVisibility());
        assertEquals("anowak1", ((EditText) dialog.findViewById(R.id.edLogin)).getText().toString());
        type(dialog, R.id.edLogin, "anowak");
        type(dialog, R.id.edPassword, "Jesien2026!");
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        assertDownloaded("anowak");
    }

    @Test
    public void lockedAccountUnlockedWithTheCaptchaShownInTheDialog() throws Exception {
        // The server asks for a captcha after two failed sign-ins: the first comes from start, the
        // second from the dialog below.
        JSONObject data = DataDownloadTest.sampleData().put("captchaAfterFailedSignIns", 2);
        start(data, "anowak", "zlehaslo");
        AlertDialog dialog = dialog(ActivityDialogs.ACTION_SHOW_CORRECT_LOGIN_DIALOG);
        type(dialog, R.id.edPassword, "znowuzle");  // the second wrong password locks the account
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        dialog = dialog(ActivityDialogs.ACTION_SHOW_CORRECT_LOGIN_DIALOG);
        assertTrue(info(dialog).startsWith("Konto Jan Nowak jest zablokowane"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.llCaptcha).getVisibility());
        // The captcha image is shown as a bitmap 160 pixels wide.
        assertEquals(160, ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.imgCaptcha)).getDrawable()).getBitmap().getWidth());
        String firstCode = server.getCaptchaCode("anowak");
        type(dialog, R.id.edPassword, "Jesien2026!");
        type(dialog, R.id.edCaptcha, "zły kod");
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        dialog = dialog(ActivityDialogs.ACTION_SHOW_CORRECT_LOGIN_DIALOG);
        // A wrong code fails the unlock and the server makes a new code, which must differ from
        // the first; the correct password with that code then unlocks the account and the download
        // runs.
        assertTrue(info(dialog).startsWith("Nie udało się odblokować konta Jan Nowak"));
        String code = server.getCaptchaCode("anowak");
        assertNotEquals(firstCode, code);  // a new image, a new code
        type(dialog, R.id.edPassword, "Jesien2026!");
        type(dialog, R.id.edCaptcha, code);
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        assertDownloaded("anowak");
    }

    @Test
    public void requiredPasswordChangeDoneInItsDialog() throws Exception {
        JSONObject data = DataDownloadTest.sampleData();
        // The account must change its password before anything is downloaded.
        DataDownloadTest.account(data).put("passwordChangeRequired", true);
        start(data, "anowak", "Jesien2026!");

        AlertDialog dialog = dialog(ActivityDialogs.ACTION_SHOW_CHANGE_PASSWORD_DIALOG);
        assertTrue(info(dialog).startsWith("Wymagana jest zmiana hasła dla Użytkownika Jan Nowak"));
        type(dialog, R.id.edOldPassword, "Jesien2026!");
        type(dialog, R.id.edNewPassword, "zima2027");  // no capital letter: the server refuses it
        type(dialog, R.id.edPasswordRepeat, "zima2027");
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        dialog = dialog(ActivityDialogs.ACTION_SHOW_CHANGE_PASSWORD_DIALOG);
        // The refused new password brings the dialog back with a failure text.
        assertTrue(info(dialog).startsWith("Nie udało się zmienić hasła dla Użytkownika Jan Nowak"));
        type(dialog, R.id.edOldPassword, "Jesien2026!");
        type(dialog, R.id.edNewPassword, "Zima2027");
        type(dialog, R.id.edPasswordRepeat, "Zima2028");  // a slip: the dialog stays for it to be mended
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The repeat doesn't match the new password, so the dialog stays open with its error line
        // shown.
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txtError).getVisibility());
        type(dialog, R.id.edPasswordRepeat, "Zima2027");
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        assertDownloaded("anowak");
        // Signing in with the new password must go through, showing the server kept it.
        new RestClient(RestClient.RestServer.EDZIENNIK_DEFAULT_SERVER).login(accountId, "anowak", "Zima2027");
    }

    @Test
    public void rulesAcceptedInTheirDialog() throws Exception {
        JSONObject data = DataDownloadTest.sampleData();
        DataDownloadTest.account(data).put("rulesAccepted", false);
        start(data, "anowak", "Jesien2026!");

        AlertDialog dialog = dialog(ActivityDialogs.ACTION_SHOW_CONFIRM_REGULATIONS_DIALOG);
        // The neutral button opens the rules page, at the server's address plus /rules, in a
        // viewer.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Intent rules = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rules.getAction());
        assertEquals(server.getAddress() + "/rules", rules.getDataString());
        // Accepting the rules lets the download finish.
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        assertDownloaded("anowak");
    }
}
