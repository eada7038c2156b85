/*
 * Shows one modal dialog for each launch of this activity. The launching intent's action picks the
 * dialog, and the intent's extras become that DialogFragment's arguments. Each launch carries a
 * dialog id. The activity finishes itself when a close broadcast names that id or a newer one, or
 * when, on resume, the downloader reports a newer current dialog id. The credential, regulation
 * and password dialogs put the user's answer into RestClient.UserSettings, restart a background
 * download through EDziennikDataDownloader (changes only or full, as the arguments say) and then
 * finish the activity. The progress dialog can cancel a running request through a static registry
 * of cancellation tokens keyed by hash code.
 */
package pl.lanranor.edziennik.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import pl.lanranor.edziennik.EDziennikDataDownloader;
import pl.lanranor.edziennik.R;
import pl.lanranor.edziennik.datamodel.RestClient;

/**
 * Activity hosting all dialogs
 */
public class ActivityDialogs extends Activity {

    /**
     * Launch actions matched by the switch in processIntent; an action not listed there shows no
     * dialog.
     */
    public static final String ACTION_SHOW_CORRECT_LOGIN_DIALOG = "pl.lanranor.edziennik.action.SHOW_CORRECT_LOGIN_DIALOG";
    public static final String ACTION_SHOW_PROGRESS_DIALOG = "pl.lanranor.edziennik.action.SHOW_PROGRESS_DIALOG";
    public static final String ACTION_SHOW_MESSAGE_BOX = "pl.lanranor.edziennik.action.SHOW_MESSAGE_BOX";
    public static final String ACTION_SHOW_CHANGE_PASSWORD_DIALOG = "pl.lanranor.edziennik.action.SHOW_CHANGE_PASSWORD_DIALOG";
    public static final String ACTION_SHOW_CONFIRM_REGULATIONS_DIALOG = "pl.lanranor.edziennik.action.CONFIRM_REGULATIONS_DIALOG";

    /**
     * Broadcast action that the receiver registered in onResume listens for; it may carry
     * BUNDLE_KEY_DIALOG_ID to limit which dialog it closes.
     */
    public static final String ACTION_CLOSE_DIALOG = "pl.lanranor.edziennik.action.CLOSE_DIALOG";

    /**
     * Extras keys; the whole extras bundle of the launch intent is passed unchanged as fragment
     * arguments, so these keys are read back inside the fragments.
     */
    public static final String BUNDLE_KEY_IS_BACK_AFTER_ERROR = "KEY_IS_BACK_AFTER_ERROR";
    public static final String BUNDLE_KEY_DOWNLOAD_CHANGES = "KEY_DOWNLOAD_CHANGES";
    public static final String BUNDLE_KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";
    public static final String BUNDLE_KEY_ACCOUNT_NAME = "KEY_ACCOUNT_NAME";
    public static final String BUNDLE_KEY_LOGIN = "KEY_LOGIN";
    public static final String BUNDLE_KEY_CAPTCHA_IMAGE = "KEY_CAPTCHA_IMAGE";
    public static final String BUNDLE_KEY_IS_ERROR = "KEY_IS_ERROR";
    public static final String BUNDLE_KEY_MESSAGE_TEXT = "KEY_MESSAGE_TEXT";
    public static final String BUNDLE_KEY_MESSAGE_LINK = "KEY_MESSAGE_LINK";
    public static final String BUNDLE_KEY_IS_CANCELABLE = "KEY_IS_CANCELABLE";
    /**
     * Carries the int hash code of a RestClient.CancellationToken, the same value used as its key
     * in mCancellationTokens.
     */
    public static final String BUNDLE_KEY_CANCEALLATION_TOKEN_HASH_CODE = "KEY_CANCEALLATION_TOKEN_HASH_CODE";

    /**
     * Used both in launch extras and in close broadcasts, so a close request can be matched
     * against the dialog it targets.
     */
    public static final String BUNDLE_KEY_DIALOG_ID = "KEY_DIALOG_ID";

    // Id of the dialog shown by this activity; close broadcasts carrying an older id are ignored
    private long mDialogId = 0;

    /**
     * Fragment manager tags, one per dialog kind, used when showing each fragment.
     */
    private static final String TAG_PROGRESS_DIALOG = "TagProgressDialog";
    private static final String TAG_CORRECT_LOGIN_DIALOG = "TagCorrectLoginDialog";
    private static final String TAG_CHANGE_PASSWORD_DIALOG = "TagChangePasswordDialog";
    private static final String TAG_MESSAGE_BOX = "TagMessageBox";
    private static final String TAG_CONFIRM_REGULATIONS_DIALOG = "TagConfirmRegulationsDialog";

    /**
     * Tokens keyed by token.hashCode(); every read and write locks the array itself, so register,
     * unregister and the progress dialog's Abort button can touch it from different callers.
     */
    static final SparseArray<RestClient.CancellationToken> mCancellationTokens = new SparseArray<RestClient.CancellationToken>();

    /**
     * Makes a token findable by the hash code sent to the progress dialog; a second token with the
     * same hash code replaces the first.
     */
    public static void registerCancellationToken(RestClient.CancellationToken token) {
        synchronized (mCancellationTokens) {
            mCancellationTokens.put(token.hashCode(), token);
        }
    }

    /**
     * Removes by hash code, so once this runs the progress dialog's Abort button finds nothing and
     * does nothing for that token.
     */
    public static void unRegisterCancellationToken(RestClient.CancellationToken token) {
        synchronized (mCancellationTokens) {
            mCancellationTokens.remove(token.hashCode());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is chosen only here, from the intent that created the activity.
        processIntent(this.getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only delegates, so a new intent delivered to a running instance shows no dialog of its
        // own.
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so close broadcasts are handled only while the
        // activity is in the foreground; a newer dialog requested while paused is caught by the id
        // check on resume.
        unregisterReceiver(mCloseBradcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A newer dialog has been requested in the meantime, so this one is no longer needed
        if (mDialogId > 0 && EDziennikDataDownloader.getInstance().getCurrentDialogId() > mDialogId) {
            this.finish();
        }

        // A fresh receiver is made on every resume and kept in mCloseBradcastReceiver so onPause
        // can unregister that same instance.
        mCloseBradcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey(BUNDLE_KEY_DIALOG_ID)) {
                    long dialogId = bundle.getLong(BUNDLE_KEY_DIALOG_ID);
                    // With mDialogId 5, a broadcast carrying id 4 is ignored while 5 or 6 finishes
                    // the activity; a broadcast with no id at all always finishes it.
                    if (dialogId >= mDialogId)
                        ActivityDialogs.this.finish();
                }
                else ActivityDialogs.this.finish();
            }
        };

        registerReceiver(mCloseBradcastReceiver,
                new IntentFilter(ACTION_CLOSE_DIALOG));
    }

    private void processIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // getLong yields 0 when the key is absent, and with 0 the newer-dialog check in
            // onResume never fires.
            mDialogId = extras.getLong(BUNDLE_KEY_DIALOG_ID);
            String action = intent.getAction();
            // Each branch shows its fragment as non-cancelable, so back presses and outside taps
            // do not dismiss it; only its buttons end it.
            switch (action) {
                case ACTION_SHOW_PROGRESS_DIALOG:
                    try {
                        ProgressDialogFragment progressDialog = new ProgressDialogFragment();
                        progressDialog.setArguments(extras);
                        progressDialog.setCancelable(false);
                        progressDialog.show(getFragmentManager(), TAG_PROGRESS_DIALOG);
                    } catch (Exception e) {
                        // If showing the progress dialog throws, its message text is still shown
                        // as a long toast.
                        Toast.makeText(this, extras.getString(BUNDLE_KEY_MESSAGE_TEXT), Toast.LENGTH_LONG).show();
                    }
                    break;
                case ACTION_SHOW_CORRECT_LOGIN_DIALOG:
                    try {
                        UpdateLoginAndPasswordFragment dlgCorrectLogin = new UpdateLoginAndPasswordFragment();
                        dlgCorrectLogin.setArguments(extras);
                        dlgCorrectLogin.setCancelable(false);
                        dlgCorrectLogin.show(getFragmentManager(), TAG_CORRECT_LOGIN_DIALOG);
                    } catch (Exception e) {}
                    break;
                case ACTION_SHOW_MESSAGE_BOX:
                    try {
                        MessageBoxFragment messageBox = new MessageBoxFragment();
                        messageBox.setArguments(extras);
                        messageBox.setCancelable(false);
                        messageBox.show(getFragmentManager(), TAG_MESSAGE_BOX);
                    } catch (Exception e) {
                        // As with progress, a failed message box falls back to a toast of its
                        // text.
                        Toast.makeText(this, extras.getString(BUNDLE_KEY_MESSAGE_TEXT), Toast.LENGTH_LONG).show();
                    }
                    break;
                case ACTION_SHOW_CHANGE_PASSWORD_DIALOG:
                    try {
                        ChangePasswordFragment changePassowrdDlg = new ChangePasswordFragment();
                        changePassowrdDlg.setArguments(extras);
                        changePassowrdDlg.setCancelable(false);
                        changePassowrdDlg.show(getFragmentManager(), TAG_CHANGE_PASSWORD_DIALOG);
                    } catch (Exception e) {}
                    break;
                case ACTION_SHOW_CONFIRM_REGULATIONS_DIALOG:
                    try {
                        ConfirmRegulationsFragment confirmRegulationsFragment = new ConfirmRegulationsFragment();
                        confirmRegulationsFragment.setArguments(extras);
                        confirmRegulationsFragment.setCancelable(false);
                        confirmRegulationsFragment.show(getFragmentManager(), TAG_CONFIRM_REGULATIONS_DIALOG);
                    } catch (Exception e) {}
                    break;
                default: break;
            }
            // Replacing the action makes any later pass of processIntent over this same Intent
            // object reach the default branch and show nothing more; already shown fragments are
            // restored by the fragment manager under their tags.
            intent.setAction(Intent.ACTION_MAIN);
        }
    }

    /**
     * Shows a waiting message with a button that finishes the activity while the work goes on,
     * plus an Abort button that cancels a registered token when the arguments allow it.
     */
    public static class ProgressDialogFragment extends DialogFragment {
        /**
         * Static, so it is shared by every instance and holds the value from whichever progress
         * dialog last read cancelable arguments.
         */
        static Integer mCancellationTokenHashCode = null;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK);
            dlg.setTitle("Proszę czekać");
            dlg.setIcon(android.R.drawable.ic_dialog_info);
            boolean isCancelable = false;
            Bundle args = getArguments();
            if (args != null) {
                dlg.setMessage(args.getString(BUNDLE_KEY_MESSAGE_TEXT));
                // Cancelable mode needs the key to be present and true; when the key is missing
                // the Abort button is never added.
                if (args.containsKey(BUNDLE_KEY_IS_CANCELABLE)) {
                    isCancelable = args.getBoolean(BUNDLE_KEY_IS_CANCELABLE);
                    // getInt gives 0 when the hash code key is absent; the value is boxed into the
                    // Integer field.
                    mCancellationTokenHashCode = args.getInt(BUNDLE_KEY_CANCEALLATION_TOKEN_HASH_CODE);
                }
            }
            // Finishing the hosting activity only closes the dialog UI; the work the dialog
            // reports on is not touched.
            dlg.setPositiveButton("Zamknij i kontynuuj w tle", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            });
            if (isCancelable) {
                dlg.setNegativeButton("Przerwij", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        synchronized (mCancellationTokens) {
                            // This button exists only when the hash code was set earlier in this
                            // same call, so the field has a value here; if the token was already
                            // unregistered, get returns null and the click does nothing.
                            RestClient.CancellationToken cancelToken = mCancellationTokens.get(mCancellationTokenHashCode);
                            if (cancelToken != null)
                                cancelToken.cancel();
                        }
                    }
                });
            }
            dlg.setCancelable(false);
            return dlg.create();
        }
    }

    /**
     * Plain message box whose error flag switches the title and icon; OK finishes the hosting
     * activity.
     */
    public static class MessageBoxFragment extends DialogFragment {

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK);
            boolean isError = false;
            Bundle args = getArguments();
            if (args != null) {
                dlg.setMessage(args.getString(BUNDLE_KEY_MESSAGE_TEXT));
                // Missing key reads as false, so the dialog shows as information unless an error
                // is flagged.
                isError = args.getBoolean(BUNDLE_KEY_IS_ERROR);
            }
            dlg.setTitle(isError ? "Błąd" : "Informacja");
            dlg.setIcon(isError ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info);
            dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            });
            dlg.setCancelable(false);
            return dlg.create();
        }
    }

    /**
     * Asks again for login and password after a login failure; when the arguments carry a captcha
     * image it switches to the locked-account form with a captcha field.
     */
    public static class UpdateLoginAndPasswordFragment extends DialogFragment {
        /**
         * Chooses changes-only or full download when Save restarts the work.
         */
        boolean mDownloadChanges = false;
        int mAccountId = 0;
        EditText mEdLogin = null;
        EditText mEdPassword = null;
        EditText mEdCaptcha = null;
        private TextView mTxtInfo = null;
        private ImageView mImgCaptcha = null;
        private LinearLayout mLayoutCaptcha = null;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Activity activity = getActivity();
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK);
            // Views are looked up by id, and each use below is guarded against a missing view.
            View contentView = activity.getLayoutInflater().inflate(R.layout.fragment_update_login_and_password, null);
            dlg.setView(contentView);

            mEdLogin = (EditText)contentView.findViewById(R.id.edLogin);
            mEdPassword = (EditText)contentView.findViewById(R.id.edPassword);
            mEdCaptcha = (EditText)contentView.findViewById(R.id.edCaptcha);
            mTxtInfo = (TextView)contentView.findViewById(R.id.txtInfo);
            mLayoutCaptcha = (LinearLayout)contentView.findViewById(R.id.llCaptcha);
            mImgCaptcha = (ImageView)contentView.findViewById(R.id.imgCaptcha);

            Bundle args = getArguments();
            if (args != null) {
                mDownloadChanges = args.getBoolean(BUNDLE_KEY_DOWNLOAD_CHANGES);
                mAccountId = args.getInt(BUNDLE_KEY_ACCOUNT_ID);

                // Whether a captcha string is present decides between the locked-account form and
                // the wrong-credentials form.
                String captchaImageData = args.getString(BUNDLE_KEY_CAPTCHA_IMAGE);
                if (captchaImageData != null) {
                    if (mLayoutCaptcha != null)
                        mLayoutCaptcha.setVisibility(LinearLayout.VISIBLE);
                    if (mImgCaptcha != null) {
                        try {
                            // Base64 text is decoded to bytes and then to a bitmap;
                            // decodeByteArray returns null for unreadable image data, and a Base64
                            // error is swallowed, so in both cases the image stays empty and the
                            // dialog still opens.
                            byte[] decodedData = Base64.decode(captchaImageData, Base64.DEFAULT);
                            Bitmap bmp = BitmapFactory.decodeByteArray(decodedData, 0, decodedData.length);
                            mImgCaptcha.setImageBitmap(bmp);
                        } catch (Exception e) {}
                    }
                    if (mTxtInfo != null) {
                        // The back-after-error flag picks the failed-unlock text over the first
                        // locked-account text; a missing account name is formatted as "null".
                        String info = String.format(args.getBoolean(BUNDLE_KEY_IS_BACK_AFTER_ERROR) ?
                                "Nie udało się odblokować konta %s.\nWprowadź poprawne hasło i kod z obrazka." :
                                "Konto %s jest zablokowane z powodu zbyt wielu nieudanych prób logowania.\nAby je odblokować wprowadź poprawne hasło i kod z obrazka.",
                                args.getString(BUNDLE_KEY_ACCOUNT_NAME));
                        mTxtInfo.setText(info);
                    }
                }
                else {
                    if (mLayoutCaptcha != null)
                        mLayoutCaptcha.setVisibility(LinearLayout.GONE);
                    if (mTxtInfo != null) {
                        String info = String.format("Nieprawidłowy login lub hasło dla Użytkownika %s.\nWprowadź poprawne dane.",
                                args.getString(BUNDLE_KEY_ACCOUNT_NAME));
                        mTxtInfo.setText(info);
                    }
                }
                // Prefills the login so the user usually only has to fix the password.
                if (mEdLogin != null)
                    mEdLogin.setText(args.getString(BUNDLE_KEY_LOGIN));
            }

            // Save reads the fields and starts a new background download with the typed login and
            // password, then closes the activity.
            dlg.setPositiveButton("Zapisz", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Context cntx = ActivityDialogs.UpdateLoginAndPasswordFragment.this.getActivity();
                    String password = null;
                    String login = null;
                    String captcha = null;
                    RestClient.UserSettings userSettings = new RestClient.UserSettings();

                    if (mEdPassword != null) {
                        password = mEdPassword.getText().toString();
                    }
                    if (mEdLogin != null) {
                        login = mEdLogin.getText().toString();
                    }
                    userSettings.setModifiedLogin(login);
                    // The captcha is sent only when its row is visible, that is, only in the
                    // locked-account form; otherwise it stays null.
                    if (mEdCaptcha != null && mLayoutCaptcha.getVisibility() == LinearLayout.VISIBLE) {
                        captcha = mEdCaptcha.getText().toString();
                    }
                    userSettings.setCaptcha(captcha);

                    // With download-changes set, only changes are fetched; otherwise the full
                    // download runs for the same account.
                    if (mDownloadChanges)
                        EDziennikDataDownloader.getInstance().downloadChangesInBackground(
                                cntx, mAccountId, userSettings, login, password);
                    else
                        EDziennikDataDownloader.getInstance().downloadAllInBackground(
                                cntx, mAccountId, userSettings, login, password);

                    getActivity().finish();
                }
            });
            dlg.setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            });
            dlg.setCancelable(false);
            return dlg.create();
        }
    }

    /**
     * Asks the user to accept the regulations before downloading; Yes restarts the download with
     * acceptance flagged, and a neutral button opens the regulations link without closing the
     * dialog.
     */
    public static class ConfirmRegulationsFragment extends DialogFragment {

        String mRegulationsLink;
        boolean mDownloadChanges = false;
        int mAccountId = 0;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK);
            dlg.setTitle("Potwierdź");

            Bundle args = getArguments();
            if (args != null) {
                mDownloadChanges = args.getBoolean(BUNDLE_KEY_DOWNLOAD_CHANGES);
                mAccountId = args.getInt(BUNDLE_KEY_ACCOUNT_ID);
                // May be null or empty; the show-regulations button then does nothing.
                mRegulationsLink = args.getString(BUNDLE_KEY_MESSAGE_LINK);
                String message = String.format("Do pobieranie danych z serwera dla Użytkownika %s wymagana jest akceptacja regulaminu.\nCzy akceptujesz go?",
                        args.getString(BUNDLE_KEY_ACCOUNT_NAME));
                dlg.setMessage(message);
            }

            dlg.setPositiveButton("Tak", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Context cntx = ActivityDialogs.ConfirmRegulationsFragment.this.getActivity();
                    RestClient.UserSettings userSettings = new RestClient.UserSettings();

                    // Only the acceptance flag is set; login and password are passed as null to
                    // the download below.
                    userSettings.setLibrusRulesAccepted(true);
                    if (mDownloadChanges)
                        EDziennikDataDownloader.getInstance().downloadChangesInBackground(
                                cntx.getApplicationContext(), mAccountId, userSettings, null, null);
                    else
                        EDziennikDataDownloader.getInstance().downloadAllInBackground(
                                cntx.getApplicationContext(), mAccountId, userSettings, null, null);

                    getActivity().finish();
                }
            });
            dlg.setNegativeButton("Nie", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            });
            dlg.setNeutralButton("Pokaż regulamin", null); //Do not add OnClickListener so as to prevent from dismissing
            dlg.setCancelable(false);
            final AlertDialog alertDialog = dlg.create();
            // Buttons can be fetched only once the dialog is shown, so the neutral button's click
            // handling is attached here, where it replaces the default handler that would dismiss.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button b = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String url = mRegulationsLink;
                            if (url == null || url.isEmpty())
                                return;
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                // The link opens through any app that handles ACTION_VIEW for the
                                // parsed URI; if none exists, the exception message is toasted and
                                // the dialog stays open.
                                startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(ActivityDialogs.ConfirmRegulationsFragment.this.getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            });
            return alertDialog;
        }
    }

    /**
     * Forces a password change. The new password must be typed twice the same, and the old
     * password goes to the downloader as the password argument.
     */
    public static class ChangePasswordFragment extends DialogFragment {
        boolean mDownloadChanges = false;
        int mAccountId = 0;
        EditText mEdOldPassword = null;
        EditText mEdNewPassword = null;
        EditText mEdPasswordRepeat = null;
        private TextView mTxtInfo = null;
        private TextView mTxtError = null;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Activity activity = getActivity();
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK);
            View contentView = activity.getLayoutInflater().inflate(R.layout.fragment_change_password, null);
            dlg.setView(contentView);

            mEdOldPassword = (EditText)contentView.findViewById(R.id.edOldPassword);
            mEdNewPassword = (EditText)contentView.findViewById(R.id.edNewPassword);
            mEdPasswordRepeat = (EditText)contentView.findViewById(R.id.edPasswordRepeat);
            mTxtInfo = (TextView)contentView.findViewById(R.id.txtInfo);
            mTxtError = (TextView)contentView.findViewById(R.id.txtError);

            Bundle args = getArguments();
            if (args != null) {
                mDownloadChanges = args.getBoolean(BUNDLE_KEY_DOWNLOAD_CHANGES);
                mAccountId = args.getInt(BUNDLE_KEY_ACCOUNT_ID);
                if (mTxtInfo != null) {
                    // The back-after-error flag chooses between the failed-change text and the
                    // first required-change text, both giving the same password rules.
                    String info = String.format(args.getBoolean(BUNDLE_KEY_IS_BACK_AFTER_ERROR) ?
                            "Nie udało się zmienić hasła dla Użytkownika %s.\nNowe hasło musi mieć minimum 8 znaków, zawierać cyfry oraz małe i duże litery." :
                            "Wymagana jest zmiana hasła dla Użytkownika %s.\nNowe hasło musi mieć minimum 8 znaków, zawierać cyfry oraz małe i duże litery.",
                            args.getString(BUNDLE_KEY_ACCOUNT_NAME));
                    mTxtInfo.setText(info);
                }
                // The mismatch error starts hidden and is shown only by validate.
                if (mTxtError != null)
                    mTxtError.setVisibility(TextView.INVISIBLE);
            }

            // Holds the save work so the positive button's custom handler can run it after
            // validation instead of the default auto-dismissing path.
            final DialogInterface.OnClickListener onSave = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Activity activity = ActivityDialogs.ChangePasswordFragment.this.getActivity();
                    RestClient.UserSettings userSettings = new RestClient.UserSettings();
                    String oldPassowrd = null;

                    if (mEdNewPassword != null)
                        userSettings.setNewPassword(validate() ? mEdNewPassword.getText().toString() : null);
                    if (mEdOldPassword != null)
                        oldPassowrd = mEdOldPassword.getText().toString();

                    // Login is passed as null; the old password is passed in the password slot.
                    if (mDownloadChanges)
                        EDziennikDataDownloader.getInstance().downloadChangesInBackground(
                                activity.getApplicationContext(), mAccountId, userSettings, null, oldPassowrd);
                    else
                        EDziennikDataDownloader.getInstance().downloadAllInBackground(
                                activity.getApplicationContext(), mAccountId, userSettings, null, oldPassowrd);

                    activity.finish();
                }
            };
            dlg.setPositiveButton("Zapisz", onSave);
            dlg.setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            });
            dlg.setCancelable(false);

            final AlertDialog alertDialog = dlg.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Save closes the dialog only when the repeated password matches; otherwise it
                    // stays open with the error shown, so the user can correct it.
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (validate()) {
                                onSave.onClick(alertDialog, AlertDialog.BUTTON_POSITIVE);
                                alertDialog.dismiss();
                            }
                        }
                    });
                    // Validates when the user presses the keyboard action on the repeat field, so
                    // the mismatch error shows before Save is pressed.
                    TextView.OnEditorActionListener onEdited = new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            validate();
                            // Returning false leaves the keyboard action to its default behavior.
                            return false;
                        }
                    };

                    if (mEdPasswordRepeat != null) {
                        mEdPasswordRepeat.setOnEditorActionListener(onEdited);
                    }
                }
            });

            return alertDialog;
        }

        /**
         * Compares the repeat field with the new password. On a mismatch it shows the error text
         * and returns false; otherwise it hides the error and returns true. For example,
         * "Abc12345" against "Abc1234" gives false, while equal entries give true. When either the
         * new or old password view is missing, the comparison is skipped and the result is true.
         */
        final boolean validate() {
            if (mEdNewPassword != null && mEdOldPassword != null) {
                String pwdRepeat = mEdPasswordRepeat.getText().toString();
                if (pwdRepeat != null && !pwdRepeat.equals(mEdNewPassword.getText().toString())) {
                    if (mTxtError != null)
                        mTxtError.setVisibility(TextView.VISIBLE);
                    return false;
                }
            }

            if (mTxtError != null)
                mTxtError.setVisibility(TextView.INVISIBLE);
            return true;
        }
    }

    /**
     * Created anew in each onResume and unregistered in onPause.
     */
    private BroadcastReceiver mCloseBradcastReceiver = null;
}
