/*
 * Drives the accounts list and the account edit screen under Robolectric against the app's real
 * database, which is emptied before each test. The list screen is built once in setUp. The helpers
 * take the intent the list screen started, build the edit screen from it, and after a closing
 * click feed RESULT_OK back to the list so it reloads. Photos come from a fake gallery activity
 * registered with the package manager and from a content URI whose bytes the shadow content
 * resolver serves, so the pick-and-crop path runs with no real app. The static current account is
 * cleared after each test.
 */
package pl.lanranor.edziennik.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import pl.lanranor.edziennik.R;
import pl.lanranor.edziennik.businessobjects.Account;
import pl.lanranor.edziennik.datamodel.DbHelper;

/** An account added, edited and deleted through the accounts screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountsTest {
    private SQLiteDatabase db;
    /**
     * List screen under test, started with ARG_MANUAL_ACTIVATION set, as the main screen's
     * accounts menu item also starts it.
     */
    private ActivityAccounts accounts;

    @Before
    public void setUp() {
        db = DbHelper.getWritableDatabase(RuntimeEnvironment.getApplication());
        // Empties the database so the list holds only the account a test adds, and the final count
        // can drop to zero.
        DbHelper.emptyDatabase(db, false, null);
        // A gallery to pick photos from.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAccounts.class);
        intent.putExtra(ActivityAccounts.ARG_MANUAL_ACTIVATION, true);
        // setup() runs the activity through create, start and resume, so the list's views exist
        // before a test clicks them.
        accounts = Robolectric.buildActivity(ActivityAccounts.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        // CurrentAccount is static, so without this one test's account would carry into the next.
        ActivityMain.CurrentAccount = null;
    }

    /**
     * Edit intent last started by the list screen. closeEdit hands it back with the result, so
     * openEdit must run first.
     */
    private Intent editIntent;

    /** Runs the edit screen that the accounts screen started. */
    private ActivityAccountEdit openEdit() {
        // Reads the start caused by the click made just before this call.
        editIntent = shadowOf(accounts).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ActivityAccountEdit.class, editIntent).setup().get();
    }

    /** Clicks the button that closes the edit screen and hands its result back. */
    private void closeEdit(ActivityAccountEdit edit, int buttonId) {
        edit.findViewById(buttonId).performClick();
        // Delete first shows a confirmation dialog, and its positive button is clicked here before
        // the screen can finish.
        if (buttonId == R.id.buttonDelAcc)
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper by the click before checking that the edit screen
        // finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.isFinishing());
        // The finished screen's result is not routed back by itself, so it is delivered here with
        // RESULT_OK and no data, which makes the list reload.
        shadowOf(accounts).receiveResult(editIntent, Activity.RESULT_OK, null);
    }

    /** Picks a one-colour photo in the gallery and crops it. */
    private static void pickPhoto(ActivityAccountEdit edit, int color) {
        pickFromGallery(edit);
        // The gallery answer makes the edit screen request a crop. The crop's reply carries the
        // bitmap under the "data" extra, so the photo takes that colour.
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        // A single-colour 64x64 bitmap makes every pixel equal the colour, so the checks can
        // sample just the centre.
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    /**
     * Content URI returned by the gallery pick, and the one putInGallery serves bytes for.
     */
    private static final Uri GALLERY_IMAGE = Uri.parse("content://gallery/2");

    /** A one-colour image in the gallery, as the gallery's content provider hands it out. */
    private static void putInGallery(int color) {
        Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so decoding gives back exactly the colour. The supplier wraps the same
        // bytes in a fresh stream on each open, so the image can be read more than once.
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(GALLERY_IMAGE, () -> new ByteArrayInputStream(png.toByteArray()));
    }

    private static void pickFromGallery(ActivityAccountEdit edit) {
        // The pick is answered with GALLERY_IMAGE. What follows, a crop request or a direct
        // decode, depends on whether a crop activity resolves.
        edit.findViewById(R.id.imageButtonSelectPhoto).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(GALLERY_IMAGE));
    }

    private static int photoColor(ActivityAccountEdit edit) {
        // Samples the centre pixel of the bitmap the photo button shows. The cast requires the
        // button to hold a BitmapDrawable.
        Bitmap photo = ((BitmapDrawable) ((ImageButton) edit.findViewById(R.id.imageButtonPhoto)).getDrawable()).getBitmap();
        return photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
    }

    private ListView list() {
        return (ListView) accounts.findViewById(R.id.listViewAccounts);
    }

    private int menuIconColor(int accountId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class);
        intent.putExtra(ActivityMain.ARG_ACCOUNT_ID, accountId);
        // A fresh main screen is built for the account and its options menu is inflated into a
        // RoboMenu. An account photo shows up on the accounts item's icon, so its centre colour
        // tells which photo was saved.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        Bitmap icon = ((BitmapDrawable) menu.findItem(R.id.action_accounts).getIcon()).getBitmap();
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    @Test
    public void accountIsAddedEditedWithANewPhotoAndDeleted() {
        accounts.findViewById(R.id.btnAddAccount).performClick();
        ActivityAccountEdit edit = openEdit();
        ((EditText) edit.findViewById(R.id.editTextLogin)).setText("jan.kowalski");
        ((EditText) edit.findViewById(R.id.editTextPassword)).setText("tajne hasło");
        ((EditText) edit.findViewById(R.id.editTextKontoName)).setText("Janek");
        pickPhoto(edit, Color.RED);
        closeEdit(edit, R.id.buttonSaveAcc);

        // After saving there is one row, labelled with the account-name field rather than the
        // login.
        assertEquals(1, list().getAdapter().getCount());
        TextView name = (TextView) list().getAdapter().getView(0, null, list()).findViewById(R.id.lblAccountName);
        assertEquals("Janek", name.getText().toString());
        int accountId = ((Account) list().getAdapter().getItem(0)).getAccountId();
        // The stored column differs from the typed password, while the Account read back returns
        // the typed text. So the password is kept in another form and restored on read.
        try (Cursor c = db.rawQuery("SELECT Password FROM Account", null)) {
            c.moveToFirst();
            assertNotEquals("tajne hasło", c.getString(0));
        }
        assertEquals("tajne hasło", ((Account) list().getAdapter().getItem(0)).getPassword());
        // The red photo picked when adding reaches the main screen's accounts icon.
        assertEquals(Color.RED, menuIconColor(accountId));

        // The row's edit button reopens the edit screen with the stored password filled in. A blue
        // photo then replaces the red one.
        list().getAdapter().getView(0, null, list()).findViewById(R.id.btnEditUser).performClick();
        edit = openEdit();
        assertEquals("tajne hasło", ((EditText) edit.findViewById(R.id.editTextPassword)).getText().toString());
        pickPhoto(edit, Color.BLUE);
        closeEdit(edit, R.id.buttonSaveAcc);
        assertEquals(Color.BLUE, menuIconColor(accountId));

        // The third round deletes the account through the confirmation dialog, leaving the list
        // empty.
        list().getAdapter().getView(0, null, list()).findViewById(R.id.btnEditUser).performClick();
        edit = openEdit();
        closeEdit(edit, R.id.buttonDelAcc);
        assertEquals(0, list().getAdapter().getCount());
    }

    @Test
    public void galleryPhotoIsTakenUncroppedWhenNoAppCrops() {
        // With checkActivities(true), starting an activity that nothing resolves fails. Only the
        // gallery resolves, so there is no crop step and the edit screen must decode the picked
        // image itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        accounts.findViewById(R.id.btnAddAccount).performClick();
        ActivityAccountEdit edit = openEdit();
        // The image is registered before the pick, because the pick result triggers the read.
        putInGallery(Color.GREEN);
        pickFromGallery(edit);
        assertEquals(Color.GREEN, photoColor(edit));
    }

    @Test
    public void croppedPhotoArrivesAfterTheEditScreenWasRecreated() {
        accounts.findViewById(R.id.btnAddAccount).performClick();
        editIntent = shadowOf(accounts).getNextStartedActivityForResult().intent;
        // The controller is kept so the screen can be recreated, as on a rotation, between the
        // crop request and its answer.
        ActivityController<ActivityAccountEdit> controller = Robolectric.buildActivity(ActivityAccountEdit.class, editIntent).setup();
        putInGallery(Color.GREEN);
        pickFromGallery(controller.get());
        Intent crop = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // recreate() replaces the instance, and controller.get() then returns the new one. That
        // instance must still know the picked image to handle the crop result.
        controller.recreate();
        // The cropper hands back no bitmap: the photo is read from the picked image.
        shadowOf(controller.get()).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertEquals(Color.GREEN, photoColor(controller.get()));
    }
}
