/*
 * Runs the app's background data downloads and reports their outcome to the user through toasts,
 * dialogs and broadcasts. A single worker thread at a time either downloads everything for the
 * stored accounts, starting at a chosen account id, or downloads only the changes for one account
 * after making sure the device has a push registration on the server. Both paths log in through
 * login(), which stores the returned tokens, and then hand a DownloadResultMessage to
 * handleDownloadingCompleted(), which runs the final UI steps on the Handler created by the
 * starting thread. Per-account reload marks, the dialog id counter and server configuration values
 * stored through DbHelper are the state shared with the rest of the app.
 */
package pl.lanranor.edziennik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.lanranor.edziennik.activities.ActivityDialogs;
import pl.lanranor.edziennik.activities.ActivityMain;
import pl.lanranor.edziennik.businessobjects.Account;
import pl.lanranor.edziennik.datamodel.ApplicationEventLog;
import pl.lanranor.edziennik.datamodel.DataTable;
import pl.lanranor.edziennik.datamodel.DbHelper;
import pl.lanranor.edziennik.datamodel.OAuthException;
import pl.lanranor.edziennik.datamodel.RestClient;
import pl.lanranor.edziennik.datamodel.RestClientException;

public class EDziennikDataDownloader {

    /**
     * Names of per-account parameters kept through DbHelper.getParam/setParam; server
     * configuration values are stored under the prefix plus the enum constant name, so a parameter
     * named X is saved as the key formed by appending X to the prefix.
     */
    public static final String PARAM_ACCESS_TOKEN = "AccessToken";
    private static final String PARAM_REFRESH_TOKEN = "RefreshToken";
    private static final String PARAM_SERVER_REGISTRATION_ID = "ServerRegistrationId";
    private static final String PARAM_PROVIDER_REGISTRATION_ID = "ProviderRegistrationId";
    private static final String PARAM_REGISTERED_APP_VERSION = "RegisteredAppVersion";
    private static final String PARAM_SERVER_CONFIG_PARAM_PREFIX = "ServerConfig_";

    /**
     * Request code handed to the Play Services error dialog, so the activity can recognise the
     * result when that dialog returns.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Ids of accounts whose remote data is marked as changed and not yet downloaded again; every
     * read and write locks on the list itself, because worker threads and callers touch it
     * concurrently.
     */
    private static final List<Integer> mAccountsToReloadData = new ArrayList<>();

    private static volatile EDziennikDataDownloader mInstance = null;
    /**
     * Counter shared by all dialogs started through ActivityDialogs; each new dialog gets the next
     * value, and the completion step broadcasts the current value to close the dialog it belongs
     * to.
     */
    private static volatile long mDialogId = 0;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two threads that both saw null
     * from creating two instances.
     */
    public static EDziennikDataDownloader getInstance() {
        if (mInstance == null) {
            synchronized (EDziennikDataDownloader.class) {
                if (mInstance == null) {
                    mInstance = new EDziennikDataDownloader();
                }
            }
        }
        return mInstance;
    }

    /**
     * Static, so every RestClient built here, in either download path or in unregisterUserDevice,
     * talks to the same server.
     */
    private static RestClient.RestServer restServer = RestClient.RestServer.EDZIENNIK_DEFAULT_SERVER;

    /**
     * Held only while a download runs; a live thread here makes both download methods return
     * early, which keeps at most one download thread started at a time.
     */
    private volatile Thread mDownloadThread = null;
    /**
     * This class only ever sets the flag to true, at the end of each download; the getter hands
     * the same object to callers, who can test and reset it.
     */
    private AtomicBoolean mDataRecentlyDownloaded = new AtomicBoolean(false);

    /**
     * Shows a modal error box and returns false when no connected network exists; the context must
     * be able to host an AlertDialog.
     */
    public boolean checkNetworkAvailability(Context context) {
        if (!isNetworkAvailable(context)) {
            showMessage(context, "Brak aktywnego połączenia sieciowego. Sprawdź czy masz prawidłowo skonfigurowany dostęp do Internetu.", MessageBoxType.ERROR);
            return false;
        }
        return true;
    }

    /**
     * Returns false for any result other than SUCCESS; only user-recoverable errors also show the
     * Play Services dialog, others fail without any UI.
     */
    public boolean checkPlayServices(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Starting at account id 0 with no new settings or credentials, so each stored account is
     * downloaded with its saved tokens or password.
     */
    public void downloadAllInBackground(Context context) {
        downloadAllInBackground(context, 0, null, null, null);
    }

    /**
     * Accounts whose id is below startAccountId are skipped, and userSettings apply only to the
     * account whose id equals it; for example start 3 over accounts 1, 2, 3, 4 skips 1 and 2,
     * changes settings for 3 and logs 4 in normally. Needs a thread with a Looper, because the
     * Handler for the final UI step binds to the calling thread.
     */
    public void downloadAllInBackground(final Context context, final int startAccountId, final RestClient.UserSettings userSettings, final String login, final String password) {
        if (!isNetworkAvailable(context)) {
            showMessage(context, "Brak aktywnego połączenia sieciowego. Sprawdź czy masz prawidłowo skonfigurowany dostęp do Internetu.", MessageBoxType.ERROR);
            return;
        }

        // The check for a running thread and the assignment of a new one happen under the same
        // lock, so two concurrent calls cannot both start a download.
        synchronized (this) {
            if (mDownloadThread != null && mDownloadThread.isAlive()) {
                Toast.makeText(context, "Pobieranie danych jest już w toku", Toast.LENGTH_SHORT).show();
                return;
            }

            // The busy flag and the started broadcast are set before the thread starts;
            // handleDownloadingCompleted clears the flag and sends the matching completed
            // broadcast.
            ActivityMain.IsBusy = true;
            context.sendBroadcast(new Intent("pl.lanranor.action.DOWNLOAD_STARTED"));

            final Handler downloadCompletedHandler = new Handler();
            // A fresh token per download; the worker registers it with ActivityDialogs and the
            // progress dialog is told it may cancel.
            final RestClient.CancellationToken cancellationToken = new RestClient.CancellationToken();

            mDownloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    RestClient client = null;
                    Account account = null;
                    DownloadResultMessage detailedDownloadResultMessage = null;

                    ActivityDialogs.registerCancellationToken(cancellationToken);
                    try {
                        SQLiteDatabase db = DbHelper.getReadableDatabase(context);
                        client = new RestClient(restServer);
                        List<Account> accounts = Account.getAccounts(db, 0);
                        // With no stored accounts the worker only pauses half a second, then still
                        // saves server configuration and checks the clock with the not logged in
                        // client.
                        if (accounts == null || accounts.size() == 0) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                            }
                        } else {
                            // Each account goes through login, full download and removal from the
                            // reload list in that order; cancellation is checked after each
                            // network step, so a cancelled account keeps its reload mark and the
                            // remaining accounts are not processed.
                            for (Account crtAccount : accounts) {
                                if (crtAccount.getAccountId() < startAccountId) {
                                    continue;
                                } else {
                                    account = crtAccount;
                                }

                                login(context, client, db, account, account.getAccountId() == startAccountId ? userSettings : null, login, password);
                                if (cancellationToken.isCancellationRequested()) {
                                    break;
                                }

                                client.downloadAllResources(context, cancellationToken);
                                if (cancellationToken.isCancellationRequested()) {
                                    break;
                                }

                                synchronized (mAccountsToReloadData) {
                                    // The cast to Integer selects List.remove(Object); passing the
                                    // plain int would call remove(int index) and drop whatever
                                    // entry sits at that position.
                                    mAccountsToReloadData.remove((Integer)crtAccount.getAccountId());
                                }
                            }
                        }

                        Bundle data = new Bundle();
                        if (cancellationToken.isCancellationRequested()) {
                            data.putString("KEY_MESSAGE_TEXT", "Pobieranie danych zostało przerwane");
                            detailedDownloadResultMessage = new DownloadResultMessage(DialogType.LONG_TOAST, data);
                        } else {
                            // Reached only when not cancelled; the configuration saved is the one
                            // of the client's current login, i.e. the last account processed.
                            saveServerConfiguration(context, client);

                            boolean systemTimeOk = checkSystemTime(client);
                            if (systemTimeOk) {
                                data.putString("KEY_MESSAGE_TEXT", "Dane zostały pobrane");
                                detailedDownloadResultMessage = new DownloadResultMessage(DialogType.LONG_TOAST, data);
                            } else {
                                data.putString("KEY_MESSAGE_TEXT", "Data i czas ustawione w urządzeniu różnią się od daty i czasu na serwerze.\n" +
                                        "Wejdź do ustawień systemowych i wprowadź poprawną datę oraz czas.");
                                detailedDownloadResultMessage = new DownloadResultMessage(DialogType.MESSAGE_BOX, data);
                            }
                        }
                    } catch (Exception ex) {
                        // An exception after cancellation is reported as an interrupted download
                        // rather than logged as an error, since a cancelled request may end by
                        // throwing.
                        if (cancellationToken.isCancellationRequested()) {
                            Bundle data = new Bundle();
                            data.putString("KEY_MESSAGE_TEXT", "Pobieranie danych zostało przerwane");
                            detailedDownloadResultMessage = new DownloadResultMessage(DialogType.LONG_TOAST, data);
                        } else {
                            String msg = ex.getLocalizedMessage();
                            ApplicationEventLog.logEvent(context, msg != null ? msg : ex.getClass().getSimpleName(), "DownloadAll", true, new Date(), account != null ? account.getAccountId() : 0);
                            detailedDownloadResultMessage = createDownloadResultMessageOnError(ex, account, client, false);
                        }
                    } finally {
                        // The token is unregistered in finally so ActivityDialogs stops holding it
                        // whether the download succeeded, failed or was cancelled.
                        ActivityDialogs.unRegisterCancellationToken(cancellationToken);
                    }
                    // Called outside the try block, so the UI is always released once
                    // detailedDownloadResultMessage has been set by any branch.
                    handleDownloadingCompleted(downloadCompletedHandler, context, detailedDownloadResultMessage);
                }
            });

            mDownloadThread.start();
            // The progress dialog gets a cancellable flag and the token's hash code; the worker
            // registers the same token with ActivityDialogs while it runs.
            showProgressDialog(context, cancellationToken);
        }
    }

    public void downloadChangesInBackground(final Context context, final int accountId) {
        downloadChangesInBackground(context, accountId, null, null, null);
    }

    /**
     * Unlike the full download, a missing network gives only a long toast, and a download already
     * running makes this call return silently with no message.
     */
    public void downloadChangesInBackground(final Context context, final int accountId, final RestClient.UserSettings userSettings, final String login, final String password) {
        if (!isNetworkAvailable(context)) {
            Toast.makeText(context, "Brak aktywnego połączenia sieciowego. Sprawdź czy masz prawidłowo skonfigurowany dostęp do Internetu.", Toast.LENGTH_LONG).show();
            return;
        }

        synchronized (this) {
            if (mDownloadThread != null && mDownloadThread.isAlive()) {
                return;
            }

            ActivityMain.IsBusy = true;
            context.sendBroadcast(new Intent("pl.lanranor.action.DOWNLOAD_STARTED"));

            final Handler downloadCompletedHandler = new Handler();

            mDownloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    RestClient client = null;
                    Account account = null;

                    DownloadResultMessage detailedDownloadResultMessage = null;
                    try {
                        SQLiteDatabase db = DbHelper.getReadableDatabase(context);
                        account = Account.getAccountById(db, accountId);
                        if (account == null) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                            }
                        } else {
                            // The reload mark is dropped before the download begins, so a
                            // markRemoteDataChanged call arriving during this sync is kept for the
                            // next one.
                            synchronized (mAccountsToReloadData) {
                                mAccountsToReloadData.remove((Integer)account.getAccountId());
                            }

                            client = new RestClient(restServer);
                            login(context, client, db, account, userSettings, login, password);
                            // Change downloads need a server-side device registration id; a null
                            // result becomes an exception, which leads to the error message box
                            // through the catch block.
                            Long serverRegistrationId = getServerRegistrationId(context, client);
                            if (serverRegistrationId == null) {
                                throw new Exception("Nie udało się zarejestrować urządzenia.");
                            }

                            client.downloadChangedResources(context, serverRegistrationId);
                            saveServerConfiguration(context, client);
                        }

                        Bundle data = new Bundle();
                        // If no account was found the client stays null, the clock check is
                        // skipped and the user still sees the short sync-finished toast.
                        boolean systemTimeOk = client == null || checkSystemTime(client);
                        if (systemTimeOk) {
                            data.putString("KEY_MESSAGE_TEXT", "Synchronizacja zakończona");
                            detailedDownloadResultMessage = new DownloadResultMessage(DialogType.SHORT_TOAST, data);
                        } else {
                            data.putString("KEY_MESSAGE_TEXT", "Data i czas ustawione w urządzeniu różnią się od daty i czasu na serwerze.\n" +
                                    "Wejdź do ustawień systemowych i wprowadź poprawną datę oraz czas.");
                            detailedDownloadResultMessage = new DownloadResultMessage(DialogType.MESSAGE_BOX, data);
                        }
                    } catch (Exception ex) {
                        String msg = ex.getLocalizedMessage();
                        // Logged with the requested accountId rather than the loaded account, so
                        // the entry carries the id even when the account lookup itself failed.
                        ApplicationEventLog.logEvent(context, msg != null ? msg : ex.getClass().getSimpleName(), "DownloadChanges", true, new Date(), accountId);
                        detailedDownloadResultMessage = createDownloadResultMessageOnError(ex, account, client, true);
                    }

                    handleDownloadingCompleted(downloadCompletedHandler, context, detailedDownloadResultMessage);
                }
            });

            // Priority and the first-sync test are set before start(); a missing
            // RecentFullDownloadTime parameter marks the first sync, which shows a progress dialog
            // without a cancellation token, while later syncs show only a short toast.
            mDownloadThread.setPriority(Thread.MAX_PRIORITY);
            boolean firstSynchronization = DbHelper.getParam(context, accountId, "RecentFullDownloadTime", DataTable.FieldType.DATE, true) == null;
            mDownloadThread.start();
            if (firstSynchronization) {
                showProgressDialog(context, null);
            } else {
                Toast.makeText(context, "Rozpoczęto synchronizację...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public long getCurrentDialogId() { return mDialogId; }

    public AtomicBoolean getDataRecentlyDownloadedFlag() {
        return mDataRecentlyDownloaded;
    }

    /**
     * Reads the first School row for the current account and returns its PortalUrl, or null when
     * no row exists.
     */
    public String getPortalUrl(Context context) {
        SQLiteDatabase db = DbHelper.getReadableDatabase(context);
        DataTable table = DataTable.from(db, "School")
                                   .where("AccountId", DataTable.Operator.EQUAL, ActivityMain.getSafeCurrentAccountId())
                                   .select("PortalUrl");

        return table.moveToFirst() ? table.getFieldAsString(0) : null;
    }

    /**
     * Reads one stored server configuration value for the current account; any failure while
     * reading turns into null, which the is... helpers below treat as false.
     */
    public Long getServerConfigurationParam(Context context, RestClient.ServerConfigurationParam param) {
        Long value = null;
        try {
            value = (Long) DbHelper.getParam(context, ActivityMain.getSafeCurrentAccountId(), PARAM_SERVER_CONFIG_PARAM_PREFIX + param.name(), DataTable.FieldType.LONG, true);
        } catch (Exception ex) {
            value = null;
        }
        return value;
    }

    public boolean isAccountNotActive(Context context) {
        // Comparing from the constant side keeps a null stored value from throwing; equals with a
        // null argument returns false.
        return RestClient.SERVER_CONFIG_TRUE_VALUE.equals(getServerConfigurationParam(context, RestClient.ServerConfigurationParam.ACCOUNT_NOT_ACTIVE));
    }

    public boolean isDownloadInProgress() {
        synchronized (this) {
            return mDownloadThread != null && mDownloadThread.isAlive();
        }
    }

    public boolean isLuckyNumberNotActive(Context context) {
        return RestClient.SERVER_CONFIG_TRUE_VALUE.equals(getServerConfigurationParam(context, RestClient.ServerConfigurationParam.LUCKY_NUMBER_NOT_ACTIVE));
    }

    /**
     * The int is boxed for contains, which compares by value, so ids match regardless of which
     * Integer object was stored.
     */
    public boolean isRemoteDataChanged(int accountId) {
        synchronized (mAccountsToReloadData) {
            return mAccountsToReloadData.contains(accountId);
        }
    }

    public boolean isStudentNotInClass(Context context) {
        return RestClient.SERVER_CONFIG_TRUE_VALUE.equals(getServerConfigurationParam(context, RestClient.ServerConfigurationParam.STUDENT_NOT_IN_CLASS));
    }

    /**
     * Reads the IsSynergy flag of the first School row for the current account; with no row the
     * answer is false.
     */
    public boolean isSynergiaService(Context context) {
        SQLiteDatabase db = DbHelper.getReadableDatabase(context);
        DataTable table = DataTable.from(db, "School")
                                   .where("AccountId", DataTable.Operator.EQUAL, ActivityMain.getSafeCurrentAccountId())
                                   .select("IsSynergy");

        return table.moveToFirst() ? table.getFieldAsBoolean(0) : false;
    }

    public boolean isTimetableNotPublished(Context context) {
        return RestClient.SERVER_CONFIG_TRUE_VALUE.equals(getServerConfigurationParam(context, RestClient.ServerConfigurationParam.TIMETABLE_NOT_PUBLISHED));
    }

    /**
     * Adds the id only once, so repeated marks before a download leave a single entry for the
     * removal calls to take out.
     */
    public void markRemoteDataChanged(int accountId) {
        synchronized (mAccountsToReloadData) {
            if (!mAccountsToReloadData.contains(accountId)) {
                mAccountsToReloadData.add(accountId);
            }
        }
    }

    /**
     * Reads the stored registration id and tokens on the calling thread, then logs in and
     * unregisters on an AsyncTask; nothing happens when no registration id is stored, and failures
     * in either step are swallowed.
     */
    public void unregisterUserDevice(final Context context, int accountId) {
        try {
            final Account account = Account.getAccountById(DbHelper.getReadableDatabase(context), accountId);
            if (account != null) {
                final Long serverRegistrationId = (Long) DbHelper.getParam(context, account.getAccountId(), PARAM_SERVER_REGISTRATION_ID, DataTable.FieldType.LONG, true);
                final String accessToken = (String) DbHelper.getParam(context, account.getAccountId(), PARAM_ACCESS_TOKEN, DataTable.FieldType.STRING, true);
                final String refreshToken = (String) DbHelper.getParam(context, account.getAccountId(), PARAM_REFRESH_TOKEN, DataTable.FieldType.STRING, true);

                if (serverRegistrationId != null) {
                    new AsyncTask<Integer, Integer, Integer>() {

                        @Override
                        protected Integer doInBackground(Integer... params) {
                            try {
                                RestClient client = new RestClient(restServer);
                                // Falls back to password login when either token is missing or
                                // empty, the same rule login() uses below.
                                if (accessToken == null || refreshToken == null || accessToken.isEmpty() || refreshToken.isEmpty()) {
                                    client.login(account.getAccountId(), account.getLogin(), account.getPassword());
                                } else {
                                    client.loginWithToken(account.getAccountId(), accessToken, refreshToken);
                                }

                                client.unregisterDevice(serverRegistrationId);
                            } catch (Exception ex) {
                                return -1;
                            }
                            return 0;
                        }
                    }.execute(0);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * With userSettings, changes the server settings using the given login and password, each
     * falling back to the stored one when null; otherwise logs in with stored tokens or, if either
     * is missing or empty, with the stored password. A successful login then clears the stored
     * password and saves both tokens.
     */
    private void login(Context context, RestClient client, SQLiteDatabase db, Account account, RestClient.UserSettings userSettings, String login, String password) throws Exception {
        if (userSettings != null) {
            String newLogin = login != null ? login : account.getLogin();
            String newPassword = password != null ? password : account.getPassword();
            try {
                client.changeUserSettings(account.getAccountId(), newLogin, newPassword, userSettings);
            } catch (RestClientException ex) {
                // On REG_ACCEPT_NEEDED the new credentials are saved before rethrowing, so the
                // account already holds them when the regulations dialog asks to try again.
                if (ex.getErrorCode() == RestClientException.RestClientErrorCode.REG_ACCEPT_NEEDED) {
                    updatePassword(db, account, userSettings, newLogin, newPassword);
                }
                throw ex;
            }
            updatePassword(db, account, userSettings, newLogin, newPassword);
        } else {
            String accessToken = (String) DbHelper.getParam(context, account.getAccountId(), PARAM_ACCESS_TOKEN, DataTable.FieldType.STRING, true);
            String refreshToken = (String) DbHelper.getParam(context, account.getAccountId(), PARAM_REFRESH_TOKEN, DataTable.FieldType.STRING, true);

            if (accessToken == null || refreshToken == null || accessToken.isEmpty() || refreshToken.isEmpty()) {
                client.login(account.getAccountId(), account.getLogin(), account.getPassword());
            } else {
                client.loginWithToken(account.getAccountId(), accessToken, refreshToken);
            }
        }

        // After a successful login the stored password is wiped, so a password just saved by
        // updatePassword does not survive; later logins depend on the saved access and refresh
        // tokens.
        if (client.isLoggedIn()) {
            if (account.getPassword() != null && !account.getPassword().isEmpty()) {
                account.setPassword(null);
                Account.insertOrUpdateAccount(db, account);
            }

            DbHelper.setParam(context, account.getAccountId(), PARAM_ACCESS_TOKEN, client.getAccessToken());
            DbHelper.setParam(context, account.getAccountId(), PARAM_REFRESH_TOKEN, client.getRefreshToken());
        }
    }

    /**
     * Stores the login and, when the settings carry a new password, that one instead of the
     * password used for this request; for example request password a with new password b stores b.
     */
    private void updatePassword(SQLiteDatabase db, Account account, RestClient.UserSettings userSettings, String newLogin, String newPassword) throws Exception {
        String newPasswordToStore = userSettings != null && userSettings.getNewPassword() != null
                                        ? userSettings.getNewPassword() : newPassword;

        account.setLogin(newLogin);
        account.setPassword(newPasswordToStore);
        Account.insertOrUpdateAccount(db, account);
    }

    /**
     * Allows a difference of under 2 * 3600000 ms, i.e. two hours, either way; server 10:00 with
     * device 11:30 gives 5 400 000 ms and passes, device 12:01 gives 7 260 000 ms and fails.
     */
    private boolean checkSystemTime(RestClient client) throws Exception {
        Date serverDateTime = client.getServerTime();
        return Math.abs(serverDateTime.getTime() - System.currentTimeMillis()) < 2 * 3600000;
    }

    /**
     * Any failure fetching the captcha gives null, so the login dialog opens without an image
     * instead of the error replacing the original one.
     */
    private String getCaptchaFromServer(RestClient client, String login) {
        String captchaImage;
        try {
            captchaImage = client.getCaptchaFromServer(login);
        } catch (Exception ignore) {
            captchaImage = null;
        }
        return captchaImage;
    }

    /**
     * Maps known RestClientException codes to a follow-up dialog carrying the account data it
     * needs, with forChanges telling the dialog which download to restart; every other exception,
     * or a code not handled in the switch, ends as an error message box.
     */
    private DownloadResultMessage createDownloadResultMessageOnError(Exception ex, Account account, RestClient client, boolean forChanges) {
        RestClientException restClientEx;
        Bundle data = new Bundle();

        if (ex instanceof RestClientException) {
            restClientEx = (RestClientException) ex;
            switch (restClientEx.getErrorCode()) {
                case CAPTCHA_NEEDED:
                    if (account != null) {
                        data.putInt("KEY_ACCOUNT_ID", account.getAccountId());
                        data.putString("KEY_ACCOUNT_NAME", account.getAccountName());
                        data.putString("KEY_LOGIN", account.getLogin());
                        data.putBoolean("KEY_DOWNLOAD_CHANGES", forChanges);
                        if (client != null) {
                            data.putString("KEY_CAPTCHA_IMAGE", getCaptchaFromServer(client, account.getLogin()));
                        }
                    }
                    return new DownloadResultMessage(DialogType.UPDATE_LOGIN_AND_PASSWORD_DIALOG, data);
                case CAPTCHA_INVALID:
                    data.putBoolean("KEY_IS_BACK_AFTER_ERROR", true);
                    data.putString("KEY_MESSAGE_TEXT", restClientEx.getErrorDescription());
                    if (account != null) {
                        data.putInt("KEY_ACCOUNT_ID", account.getAccountId());
                        data.putString("KEY_ACCOUNT_NAME", account.getAccountName());
                        data.putString("KEY_LOGIN", account.getLogin());
                        data.putBoolean("KEY_DOWNLOAD_CHANGES", forChanges);
                        if (client != null) {
                            data.putString("KEY_CAPTCHA_IMAGE", getCaptchaFromServer(client, account.getLogin()));
                        }
                    }
                    return new DownloadResultMessage(DialogType.UPDATE_LOGIN_AND_PASSWORD_DIALOG, data);
                case REG_ACCEPT_NEEDED:
                    if (account != null) {
                        data.putInt("KEY_ACCOUNT_ID", account.getAccountId());
                        data.putString("KEY_ACCOUNT_NAME", account.getAccountName());
                        data.putBoolean("KEY_DOWNLOAD_CHANGES", forChanges);
                        // The regulations link comes from the OAuth error parameter when present;
                        // an empty or null parameter is replaced by a fixed default link.
                        if (restClientEx.getInnerException() instanceof OAuthException) {
                            String param = ((OAuthException)restClientEx.getInnerException()).getParam();
                            if (param == null || param.isEmpty()) {
                                param = "http://dziennik.librus.pl/regulamin";
                            }
                            data.putString("KEY_MESSAGE_LINK", param);
                        }
                    }
                    return new DownloadResultMessage(DialogType.CONFIRM_REGULATIONS_DIALOG, data);
                // No break here: the error text is added and execution falls through to
                // PASSWORD_CHANGE_REQUIRED, so both cases open the change-password dialog with the
                // account fields.
                case PASSWORD_CHANGE_ERROR:
                    data.putBoolean("KEY_IS_BACK_AFTER_ERROR", true);
                    data.putString("KEY_MESSAGE_TEXT", restClientEx.getErrorDescription());
                case PASSWORD_CHANGE_REQUIRED:
                    if (account != null) {
                        data.putInt("KEY_ACCOUNT_ID", account.getAccountId());
                        data.putString("KEY_ACCOUNT_NAME", account.getAccountName());
                        data.putBoolean("KEY_DOWNLOAD_CHANGES", forChanges);
                    }
                    return new DownloadResultMessage(DialogType.CHANGE_PASSWORD_DIALOG, data);
                case INVALID_GRANT:
                    if (account != null) {
                        data.putInt("KEY_ACCOUNT_ID", account.getAccountId());
                        data.putString("KEY_ACCOUNT_NAME", account.getAccountName());
                        data.putString("KEY_LOGIN", account.getLogin());
                        data.putBoolean("KEY_DOWNLOAD_CHANGES", forChanges);
                    }
                    return new DownloadResultMessage(DialogType.UPDATE_LOGIN_AND_PASSWORD_DIALOG, data);
            }
        }

        // Uses the exception class name when it has no message, so the box is never blank; a
        // change download gets the sync-failed prefix, a full download the account name, and with
        // neither the text stays bare.
        String message = ex.getLocalizedMessage();
        if (message == null) {
            message = ex.getClass().getSimpleName();
        }

        if (forChanges) {
            message = String.format("Synchronizacja nie powiodła się.\n%s", message);
        } else if (account != null) {
            message = String.format("Podczas pobierania danych dla Użytkownika %s wystąpił następujący problem:\n\n%s", account.getAccountName(), message);
        }

        data.putString("KEY_MESSAGE_TEXT", message);
        data.putBoolean("KEY_IS_ERROR", true);
        return new DownloadResultMessage(DialogType.MESSAGE_BOX, data);
    }

    /**
     * Returns a server-side push registration id for the logged-in user, reusing the stored one
     * only when it was made by the current app version and the server still confirms it belongs to
     * this Android device; otherwise it unregisters the stale one, gets a provider id and looks it
     * up or registers it, then saves the id and version.
     */
    private Long getServerRegistrationId(Context context, RestClient client) throws Exception
    {
        // Switches to the application context so registration work and GCM calls do not hold on to
        // a caller's Activity.
        context = context.getApplicationContext();

        long localAccountId = client.getLocalAccountIdOfLoggedInUser();
        int crtAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        int registeredAppVersion = (int) DbHelper.getParam(context, localAccountId, PARAM_REGISTERED_APP_VERSION, DataTable.FieldType.INTEGER, false);
        Long serverRegistrationId = null;
        Long serverRegistrationIdToUnregister = (Long) DbHelper.getParam(context, localAccountId, PARAM_SERVER_REGISTRATION_ID, DataTable.FieldType.LONG, true);

        // A version change turns the stored id into one to unregister; for example stored version
        // 12 with current 13 moves id 77 out, unregisters it and later registers anew.
        if (registeredAppVersion == crtAppVersion) {
            serverRegistrationId = serverRegistrationIdToUnregister;
            serverRegistrationIdToUnregister = null;
        }

        if (serverRegistrationId != null) {
            RestClient.DeviceRegistrationInfo info = client.getDeviceRegistrationInfo(serverRegistrationId.longValue());
            // An id is rejected if the server does not know it, returns a different id, has no
            // provider device id or names a provider other than Android; it is unregistered only
            // when the server returned info for it.
            if (info == null || info.getRegistrationId() != serverRegistrationId.longValue() || info.getProviderDeviceId() == null || info.getProviderDeviceId().isEmpty() || !"Android".equals(info.getProviderName())) {
                serverRegistrationIdToUnregister = info != null ? serverRegistrationId : null;
                serverRegistrationId = null;
            }
        }

        if (serverRegistrationIdToUnregister != null) {
            client.unregisterDevice(serverRegistrationIdToUnregister);
        }

        if (serverRegistrationId == null) {
            String providerRegistrationId = null;
            // The stored provider id is trusted only for the same app version; after an upgrade a
            // new one is always requested from GCM and saved.
            if (registeredAppVersion == crtAppVersion) {
                providerRegistrationId = (String) DbHelper.getParam(context, localAccountId, PARAM_PROVIDER_REGISTRATION_ID, DataTable.FieldType.STRING, true);
            }

            if (providerRegistrationId == null || providerRegistrationId.isEmpty()) {
                providerRegistrationId = obtainProviderRegistrationId(context);
                DbHelper.setParam(context, localAccountId, PARAM_PROVIDER_REGISTRATION_ID, providerRegistrationId);
            }

            if (providerRegistrationId != null) {
                // Looks the provider id up first so a device already registered on the server is
                // not registered twice.
                RestClient.DeviceRegistrationInfo info = client.getDeviceRegistrationInfo(providerRegistrationId, "Android");
                if (info == null) {
                    info = client.registerDevice(providerRegistrationId, "Android");
                }
                if (info != null) {
                    serverRegistrationId = info.getRegistrationId();
                }
            }

            // Both parameters are saved even when serverRegistrationId stayed null, so the
            // caller's null check reports the failed registration.
            DbHelper.setParam(context, localAccountId, PARAM_SERVER_REGISTRATION_ID, serverRegistrationId);
            DbHelper.setParam(context, localAccountId, PARAM_REGISTERED_APP_VERSION, crtAppVersion);
        }

        return serverRegistrationId;
    }

    /**
     * Posts the final UI work to the Handler made on the starting thread; it closes the dialog
     * with the current id, clears the busy flag, sets the recently downloaded flag and broadcasts
     * completion before showing the result, and any exception in these steps is swallowed.
     */
    private void handleDownloadingCompleted(final Handler handler, final Context context, final DownloadResultMessage downloadResulMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent("pl.lanranor.edziennik.action.CLOSE_DIALOG");
                    // Uses the current id without incrementing, which is the id of the last dialog
                    // shown, usually the progress dialog; result dialogs below then take the next
                    // id, for example progress 5 closes and a message box gets 6.
                    intent.putExtra("KEY_DIALOG_ID", mDialogId);
                    context.sendBroadcast(intent);

                    ActivityMain.IsBusy = false;

                    mDataRecentlyDownloaded.set(true);
                    context.sendBroadcast(new Intent("pl.lanranor.action.DOWNLOAD_COMPLETED"));

                    switch (downloadResulMessage.getDialogType()) {
                        case MESSAGE_BOX:
                            intent = new Intent("pl.lanranor.edziennik.action.SHOW_MESSAGE_BOX", null, context, ActivityDialogs.class);
                            intent.putExtras(downloadResulMessage.getDataBundle());
                            intent.putExtra("KEY_DIALOG_ID", ++mDialogId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            break;
                        case LONG_TOAST:
                        case SHORT_TOAST:
                            // Both toast cases share one branch, with the dialog type choosing the
                            // long or short duration.
                            Toast.makeText(context, downloadResulMessage.getDataBundle().getString("KEY_MESSAGE_TEXT"), downloadResulMessage.getDialogType() == DialogType.LONG_TOAST ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                            break;
                        case UPDATE_LOGIN_AND_PASSWORD_DIALOG:
                            intent = new Intent("pl.lanranor.edziennik.action.SHOW_CORRECT_LOGIN_DIALOG", null, context, ActivityDialogs.class);
                            intent.putExtras(downloadResulMessage.getDataBundle());
                            intent.putExtra("KEY_DIALOG_ID", ++mDialogId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            break;
                        case CHANGE_PASSWORD_DIALOG:
                            intent = new Intent("pl.lanranor.edziennik.action.SHOW_CHANGE_PASSWORD_DIALOG", null, context, ActivityDialogs.class);
                            intent.putExtras(downloadResulMessage.getDataBundle());
                            intent.putExtra("KEY_DIALOG_ID", ++mDialogId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            break;
                        case CONFIRM_REGULATIONS_DIALOG:
                            intent = new Intent("pl.lanranor.edziennik.action.CONFIRM_REGULATIONS_DIALOG", null, context, ActivityDialogs.class);
                            intent.putExtras(downloadResulMessage.getDataBundle());
                            intent.putExtra("KEY_DIALOG_ID", ++mDialogId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            break;
                    }
                } catch (Exception ignore) {
                }
            }
        });
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Throws with a user-facing message when Play Services are unavailable or GCM registration
     * fails, so getServerRegistrationId never proceeds without a provider id from this path; GCM
     * register blocks, so it must run off the main thread, as it does in the worker.
     */
    private String obtainProviderRegistrationId(Context context) throws Exception {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            throw new Exception("Przesyłanie powiadomień z serwera jest nieaktywne.");
        } else {
            try {
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                return gcm.register(GCM_SENDER_ID);
            } catch (Exception ex) {
                throw new Exception(String.format("Nie udało się zarejestrować urządzenia. Kod błędu: %s.", ex.getLocalizedMessage()));
            }
        }
    }

    /**
     * Saves every configuration value the server returned for the logged-in user; a null value
     * leaves any earlier stored value unchanged, and nothing is saved when the client has no local
     * account id.
     */
    private void saveServerConfiguration(Context context, RestClient client) {
        Long accountId = client.getLocalAccountIdOfLoggedInUser();
        if (accountId != null) {
            for (RestClient.ServerConfigurationParam param : RestClient.ServerConfigurationParam.values()) {
                Long value = client.getServerConfigurationParam(param);
                if (value != null) {
                    DbHelper.setParam(context, accountId, PARAM_SERVER_CONFIG_PARAM_PREFIX + param.name(), value);
                }
            }
        }
    }

    /**
     * Shows a modal box that cannot be dismissed by back or outside touch; ERROR and WARNING share
     * the alert icon, and INFORMATION falls to the default info icon and title.
     */
    private void showMessage(Context context, String message, MessageBoxType messageBoxType) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
        dlg.setMessage(message);

        int imageId;
        String title;
        switch (messageBoxType) {
            case ERROR:
                imageId = android.R.drawable.ic_dialog_alert;
                title = "Błąd";
                break;
            case WARNING:
                imageId = android.R.drawable.ic_dialog_alert;
                title = "Ostrzeżenie";
                break;
            default:
                imageId = android.R.drawable.ic_dialog_info;
                title = "Informacja";
                break;
        }

        dlg.setTitle(title);
        dlg.setIcon(imageId);

        dlg.setPositiveButton("OK", null);
        dlg.setCancelable(false);
        dlg.create().show();
    }

    /**
     * A null token leaves the dialog non-cancellable; each call takes the next dialog id so the
     * later close broadcast can target it.
     */
    private void showProgressDialog(Context context, RestClient.CancellationToken cancellationToken) {
        Intent intent = new Intent("pl.lanranor.edziennik.action.SHOW_PROGRESS_DIALOG", null, context, ActivityDialogs.class);
        intent.putExtra("KEY_MESSAGE_TEXT", "Trwa pobieranie danych...");
        if (cancellationToken != null) {
            intent.putExtra("KEY_IS_CANCELABLE", true);
            intent.putExtra("KEY_CANCEALLATION_TOKEN_HASH_CODE", cancellationToken.hashCode());
        }
        intent.putExtra("KEY_DIALOG_ID", ++mDialogId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Chooses how handleDownloadingCompleted presents the result: a message box, a toast of either
     * length, or one of three follow-up dialogs in ActivityDialogs.
     */
    private static enum DialogType {
        MESSAGE_BOX,
        SHORT_TOAST,
        LONG_TOAST,
        CHANGE_PASSWORD_DIALOG,
        UPDATE_LOGIN_AND_PASSWORD_DIALOG,
        CONFIRM_REGULATIONS_DIALOG
    }

    /**
     * Picks the title and icon in showMessage.
     */
    private static enum MessageBoxType {
        INFORMATION,
        WARNING,
        ERROR
    }

    /**
     * Pairs the chosen dialog type with the extras that go into the dialog intent or, for toasts,
     * the bundle whose KEY_MESSAGE_TEXT is shown.
     */
    private static class DownloadResultMessage {
        private DialogType mDialogType;
        private Bundle mDataBundle;

        public DownloadResultMessage(DialogType type, Bundle dataBundle) {
            mDialogType = type;
            mDataBundle = dataBundle;
        }

        public Bundle getDataBundle() { return mDataBundle; }

        public DialogType getDialogType()
        {
            return mDialogType;
        }
    }
}
