/*
 * Signs in to the school-register server through OAuthHelper, copies its resources into SQLite and
 * manages push-device registrations. A full download fetches each resource of
 * ResourceDefinitions.getRoot() either whole, per date range or by id, then follows link fields by
 * id until nothing new turns up. It maps each JSON answer to rows in getStorageFieldNames(false)
 * order and replaces the account's data in one transaction. A change download reads the
 * PushChanges list of a device registration, deletes removed records and refetches changed, linked
 * and date-bound ones without clearing. A login call must come first, because it sets the account
 * id that keys every write.
 */
package pl.lanranor.edziennik.datamodel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.UnknownHostException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Client of the school-register REST API. It signs in through OAuthHelper and downloads the
 * resources that ResourceDefinitions describes into the local database (DbHelper, DataTable).
 */
public class RestClient {
    /**
     * Marks a ServerConfigurationParam as reported by the server, while 0L marks it as checked and
     * not reported.
     */
    public static final Long SERVER_CONFIG_TRUE_VALUE = 1L;
    /** Java system property holding the server's base address, e.g. http://127.0.0.1:8080 */
    public static final String SERVER_ADDRESS_PROPERTY = "edziennik.server";

    /**
     * Account groups that login accepts besides 0; any other group reported by OAuthHelper ends
     * the sign-in with INVALID_ACCESS_GROUP.
     */
    private static final int ACCOUNT_GROUP_STUDENT = 1;
    private static final int ACCOUNT_GROUP_PARENT = 2;

    /**
     * Client credentials of every token request made through OAuthHelper.
     */
    private static final String CLIENT_ID = "edziennik-android";
    private static final String CLIENT_SECRET = "edziennik-android-client";
    /**
     * Parameter names of the PushDevices requests built by deviceParams.
     */
    private static final String PROVIDER_PARAM = "provider";
    private static final String DEVICE_ID_PARAM = "deviceId";
    // the provider's extra parameters of the token request (OAuthHelper.login's exParams)
    private static final String NEW_PASSWORD_PARAM = "new_password";
    private static final String RULES_ACCEPTED_PARAM = "rules_accepted";
    private static final String CAPTCHA_PARAM = "captcha";
    /**
     * Upper bound of ids joined into one by-id request path; fetchByIds splits larger sets into
     * several requests.
     */
    private static final int MAX_IDS_PER_REQUEST = 50;
    /**
     * DbHelper param key of the time the last change download finished; together with
     * RecentFullDownloadTime it decides which periods have turned.
     */
    private static final String PARAM_RECENT_CHANGES_DOWNLOAD_TIME = "RecentChangesDownloadTime";

    /**
     * Base address of the API; every token, resource and captcha URL is built from getAddress().
     */
    public enum RestServer {
        // The service's own address, as the app's rules link names it.
        EDZIENNIK_DEFAULT_SERVER(Messages.DEF_LINK_APP_REG.substring(0, Messages.DEF_LINK_APP_REG.lastIndexOf('/')));

        private final String mDefaultAddress;

        RestServer(String defaultAddress) {
            mDefaultAddress = defaultAddress;
        }

        /** The address from the system property SERVER_ADDRESS_PROPERTY, else the default one. */
        public String getAddress() {
            // Read on every call, so resource and captcha URLs follow the property as it is at
            // that moment.
            String address = System.getProperty(SERVER_ADDRESS_PROPERTY, mDefaultAddress);
            return address.endsWith("/") ? address.substring(0, address.length() - 1) : address;
        }

        String getTokenUrl() {
            return getAddress() + "/oauth/token";
        }

        String getResourceUrl(String path) {
            // The path may carry an id list, as fetchByIds builds url/1,2,3.
            return getAddress() + "/api/" + path;
        }

        String getCaptchaUrl() {
            return getAddress() + "/oauth/captcha";
        }
    }

    /**
     * Flags that fetch learns from refusals and successes; their values live in
     * mServerConfiguration as 0 or SERVER_CONFIG_TRUE_VALUE.
     */
    public enum ServerConfigurationParam { ACCOUNT_NOT_ACTIVE, LUCKY_NUMBER_NOT_ACTIVE, STUDENT_NOT_IN_CLASS, TIMETABLE_NOT_PUBLISHED }

    public static class CancellationToken {
        /**
         * Volatile, so a cancel() from another thread is seen by the downloading thread without
         * locking; downloads check it before each request and before storing.
         */
        private volatile boolean cancelled;
        public void cancel() { cancelled = true; }
        public boolean isCancellationRequested() { return cancelled; }
    }

    /**
     * Settings sent by changeUserSettings; a null password, a null captcha and unaccepted rules
     * are left out of the request.
     */
    public static class UserSettings {
        private String modifiedLogin;
        private String newPassword;
        private boolean rulesAccepted;
        private String captcha;
        public void setModifiedLogin(String login) { this.modifiedLogin = login; }
        public String getModifiedLogin() { return modifiedLogin; }
        public void setNewPassword(String newPassword) { this.newPassword = newPassword; }
        public String getNewPassword() { return newPassword; }
        public void setLibrusRulesAccepted(boolean accepted) { this.rulesAccepted = accepted; }
        public boolean isRulesAccepted() { return rulesAccepted; }
        public void setCaptcha(String captcha) { this.captcha = captcha; }
        public String getCaptcha() { return captcha; }
    }

    public static class DeviceRegistrationInfo {
        private final long mRegistrationId;
        private final String mProviderDeviceId;
        private final String mProviderName;

        /**
         * The opt methods fall back to defaults: a missing Id gives 0, and a missing DeviceId or
         * Provider gives null.
         */
        DeviceRegistrationInfo(JSONObject json) {
            mRegistrationId = json.optLong("Id");
            mProviderDeviceId = json.optString("DeviceId", null);
            mProviderName = json.optString("Provider", null);
        }

        public long getRegistrationId() { return mRegistrationId; }
        public String getProviderDeviceId() { return mProviderDeviceId; }
        public String getProviderName() { return mProviderName; }
    }

    /** A refusal of the server with its HTTP status and, when it names one, its error id. */
    private static class ServerRefusalException extends RestClientException {
        /**
         * Null when the refusal body had no Code; fetch rethrows such refusals instead of treating
         * them as a switched-off resource.
         */
        private final String mErrorId;
        /**
         * HTTP status of the refusal; getDeviceRegistrationInfo turns 404 into null.
         */
        private final int mStatus;

        ServerRefusalException(String errorId, String description, int status) {
            // Without a server error id the error code is GENERAL, so such refusals differ only by
            // mStatus and the description text.
            super(errorId != null ? RestClientException.convertServerErrorIdToErrorCode(errorId) : RestClientErrorCode.GENERAL, description);
            mErrorId = errorId;
            mStatus = status;
        }
    }

    private final RestServer mServer;
    /**
     * Holds the tokens; every resource request goes through its call method.
     */
    private final OAuthHelper mOAuthHelper;
    /**
     * Local id of the signed-in account, null until login or loginWithToken; it fills every
     * AccountId column and keys the DbHelper params.
     */
    private Long mAccountId;
    /**
     * Only keys this client has learnt are present; a missing key reads as null in
     * getServerConfigurationParam.
     */
    private final Map<ServerConfigurationParam, Long> mServerConfiguration = new EnumMap<>(ServerConfigurationParam.class);

    public RestClient(RestServer server) {
        mServer = server;
        // The token URL is taken once here, so a later change of SERVER_ADDRESS_PROPERTY does not
        // reach sign-in.
        mOAuthHelper = new OAuthHelper(server.getTokenUrl(), CLIENT_ID, CLIENT_SECRET);
    }

    public void login(int accountId, String login, String password) throws RestClientException {
        // Null extra parameters make a plain sign-in, whereas changeUserSettings always passes a
        // map.
        login(accountId, login, password, null);
    }

    private void login(int accountId, String login, String password, Map<String, String> exParams) throws RestClientException {
        // Set before the attempt, so a failed sign-in still leaves this account id in place.
        mAccountId = (long) accountId;
        try {
            mOAuthHelper.login(login, password, exParams);
        } catch (OAuthException ex) {
            throw toRestClientException(ex);
        }
        // Group 0 passes, as do parent and student; for any other group the fresh tokens are
        // replaced by null before the error is thrown.
        int accountGroup = mOAuthHelper.getAccountGroup();
        if (accountGroup != 0 && accountGroup != ACCOUNT_GROUP_PARENT && accountGroup != ACCOUNT_GROUP_STUDENT) {
            mOAuthHelper.setTokens(null, null);
            throw new RestClientException(RestClientException.RestClientErrorCode.INVALID_ACCESS_GROUP,
                    String.format(Messages.ERRMSG_INVALID_ACCESS_GROUP_FMT, login));
        }
    }

    public void loginWithToken(int accountId, String accessToken, String refreshToken) throws RestClientException {
        mAccountId = (long) accountId;
        // Unlike login, no account group is checked here, and only this path turns on repeating a
        // call after HTTP 401.
        mOAuthHelper.setTokens(accessToken, refreshToken);
        mOAuthHelper.setRepeatCallOnHttpStatusUnauthorized(true);
    }

    /**
     * Signs in with the given login and password, sending the settings as the provider's extra
     * parameters: the server changes the password, records the accepted rules or checks the captcha.
     */
    public void changeUserSettings(int accountId, String login, String password, UserSettings userSettings) throws RestClientException {
        // The map stays empty when nothing is set, but it is still passed, unlike in the plain
        // login.
        Map<String, String> exParams = new HashMap<>();
        if (userSettings.getNewPassword() != null) exParams.put(NEW_PASSWORD_PARAM, userSettings.getNewPassword());
        if (userSettings.isRulesAccepted()) exParams.put(RULES_ACCEPTED_PARAM, "true");
        if (userSettings.getCaptcha() != null) exParams.put(CAPTCHA_PARAM, userSettings.getCaptcha());
        login(accountId, login, password, exParams);
    }

    public boolean isLoggedIn() { return mOAuthHelper.isLoggedIn(); }
    public String getAccessToken() { return mOAuthHelper.getAccessToken(); }
    public String getRefreshToken() { return mOAuthHelper.getRefreshToken(); }
    /**
     * Null before any login call.
     */
    public Long getLocalAccountIdOfLoggedInUser() { return mAccountId; }

    /** What this client learnt from the server, null when it learnt nothing. */
    public Long getServerConfigurationParam(ServerConfigurationParam param) {
        return mServerConfiguration.get(param);
    }

    /**
     * The one place where a sign-in error of OAuthHelper becomes a RestClientException with its
     * text from Messages.
     */
    static RestClientException toRestClientException(OAuthException ex) {
        // Each known OAuth error maps to its own code and fixed text, and the original exception
        // stays as the cause.
        switch (ex.getErrorCode()) {
            case INVALID_GRANT:
                return new RestClientException(RestClientException.RestClientErrorCode.INVALID_GRANT, Messages.ERRMSG_INVALID_GRANT, ex);
            case NOT_FOUND:
            case UNKNOWN_HOST:
                return new RestClientException(RestClientException.RestClientErrorCode.SERVER_NOT_FOUND, Messages.ERRMSG_SERVER_NOT_FOUND, ex);
            case INVALID_CLIENT:
            case UNAUTHORIZED_CLIENT:
                return new RestClientException(RestClientException.RestClientErrorCode.UNAUTHORIZED, Messages.ERRMSG_UNAUTHORIZED, ex);
            case LIBRUS_PASSWORD_CHANGE_REQUIRED:
                return new RestClientException(RestClientException.RestClientErrorCode.PASSWORD_CHANGE_REQUIRED, Messages.ERRMSG_PASSWORD_CHANGE_REQUIRED, ex);
            case LIBRUS_CHANGE_PASSWORD_ERROR:
                return new RestClientException(RestClientException.RestClientErrorCode.PASSWORD_CHANGE_ERROR, Messages.ERRMSG_PASSWORD_CHANGE_ERROR, ex);
            case LIBRUS_REG_ACCEPT_NEEDED:  // the OAuthException carries the rules_file link for the dialog
                return new RestClientException(RestClientException.RestClientErrorCode.REG_ACCEPT_NEEDED, Messages.ERRMSG_LIBRUS_REG_ACCEPT_NEEDED, ex);
            case LIBRUS_CAPTCHA_NEEDED:
                return new RestClientException(RestClientException.RestClientErrorCode.CAPTCHA_NEEDED, Messages.ERRMSG_LIBRUS_CAPTCHA_NEEDED, ex);
            case LIBRUS_CAPTCHA_INVALID:
                return new RestClientException(RestClientException.RestClientErrorCode.CAPTCHA_INVALID, Messages.ERRMSG_LIBRUS_CAPTCHA_INVALID, ex);
            // Any other error keeps its enum name in the text, and adds the server's description
            // only when that description is neither null nor empty.
            default:
                String description = ex.getErrorDescription();
                return new RestClientException(RestClientException.RestClientErrorCode.GENERAL, description == null || description.isEmpty()
                        ? String.format(Messages.ERRMSG_CANNOT_LOGIN_WITH_ERRID_FMT, ex.getErrorCode().name())
                        : String.format(Messages.ERRMSG_CANNOT_LOGIN_WITH_ERRID_AND_DESC_FMT, ex.getErrorCode().name(), description), ex);
        }
    }

    /** The captcha image of this login as Base64 text (HttpRequestHelper returns image content so); null when refused. */
    public String getCaptchaFromServer(String login) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("username", login);
        // Sent with a fresh HttpRequestHelper rather than mOAuthHelper, so no access token goes
        // with it; the login travels as the username parameter.
        HttpRequestHelper.ResponseData response = new HttpRequestHelper().send(HttpRequestHelper.HttpMethod.GET, mServer.getCaptchaUrl(), null, null, null, params);
        // Any non-success status gives null rather than an exception.
        return response.isSuccessStatusCode() ? response.getContent() : null;
    }

    public Date getServerTime() throws Exception {
        // dateOnly is false, so the server's time of day is kept; a SystemTime in none of the
        // DATE_FORMATS gives null.
        return parseDate(request(HttpRequestHelper.HttpMethod.GET, "SystemTime", null).getString("SystemTime"), false);
    }

    /**
     * Downloads every resource of the account and replaces its data in one transaction. A
     * cancelled download returns before anything is written.
     */
    public void downloadAllResources(Context context, CancellationToken cancellationToken) throws Exception {
        // Reset at each full download, so a state reported by an earlier run does not linger;
        // fetch sets the lucky-number and timetable flags itself.
        mServerConfiguration.put(ServerConfigurationParam.ACCOUNT_NOT_ACTIVE, 0L);
        mServerConfiguration.put(ServerConfigurationParam.STUDENT_NOT_IN_CLASS, 0L);
        // The LinkedHashMap keeps first-fetch order, which becomes the order of inserts in
        // storeRows.
        Map<ResourceDefinitionsBase.ResourceDef, List<Object[]>> rows = new LinkedHashMap<>();
        // Resources that some root resource links to; those without filters are skipped by the
        // loop below and fetched only by the ids found in rows.
        Set<ResourceDefinitionsBase.ResourceDef> linkTargets = new java.util.HashSet<>();
        for (ResourceDefinitionsBase.ResourceDef def : ResourceDefinitions.getRoot()) {
            if (def.getLinks() != null) {
                for (ResourceDefinitionsBase.LinkDef link : def.getLinks()) {
                    ResourceDefinitionsBase.ResourceDef target = ResourceDefinitions.getResourceMap().get(link.getDetailsResourceUrl());
                    if (target != null) linkTargets.add(target);
                }
            }
        }

        for (ResourceDefinitionsBase.ResourceDef def : ResourceDefinitions.getRoot()) {
            // Definitions without a URL have nothing to download.
            if (def.getUrl() == null || def.getUrl().isEmpty()) continue;
            ResourceDefinitionsBase.ResourceFilters filters = def.getFilters();
            if (filters == null) {
                // fetch returns false only on cancellation, which ends the download before
                // anything is written.
                if (!linkTargets.contains(def) && !fetch(def, def.getUrl(), null, rows, cancellationToken)) return;
                continue;
            }
            ResourceDefinitionsBase.DynamicResourceFilter[] dynamicFilters = filters.getDynamicFilters();
            // With static filters only, the resource is fetched in one request with those
            // parameters.
            if (dynamicFilters == null || dynamicFilters.length == 0) {
                if (!fetch(def, def.getUrl(), filterParams(filters, null), rows, cancellationToken)) return;
            } else {
                for (ResourceDefinitionsBase.DynamicResourceFilter dynamicFilter : dynamicFilters) {
                    // One request per date range; IDS_LIST resources get their rows through
                    // fetchLinked instead.
                    if (dynamicFilter != ResourceDefinitionsBase.DynamicResourceFilter.IDS_LIST
                            && !fetch(def, def.getUrl(), filterParams(filters, dynamicFilter), rows, cancellationToken)) return;
                }
            }
        }
        // Checked again here, because a cancel after the last request would otherwise still reach
        // storeRows.
        if (!fetchLinked(rows, cancellationToken) || cancellationToken != null && cancellationToken.isCancellationRequested()) return;

        // true: the account's previous data is replaced.
        storeRows(context, rows, true);
    }

    /** Fetches by id, until nothing new is named, the records that the fetched rows link to. */
    private boolean fetchLinked(Map<ResourceDefinitionsBase.ResourceDef, List<Object[]>> rows,
                                CancellationToken cancellationToken) throws Exception {
        // Ids already asked for, per target, across all passes, so each id is requested at most
        // once even when the server returns no record for it.
        Map<ResourceDefinitionsBase.ResourceDef, Set<String>> requestedIds = new HashMap<>();
        boolean found = true;
        // Each pass rescans all rows, including those fetched in the pass before, so chains of
        // links are followed; the loop ends on a pass whose ids were all requested earlier.
        while (found) {
            found = false;
            Map<ResourceDefinitionsBase.ResourceDef, Set<String>> wanted = new LinkedHashMap<>();
            for (Map.Entry<ResourceDefinitionsBase.ResourceDef, List<Object[]>> entry : rows.entrySet()) {
                collectLinkedIds(entry.getKey(), entry.getValue(), wanted);
            }
            for (Map.Entry<ResourceDefinitionsBase.ResourceDef, Set<String>> entry : wanted.entrySet()) {
                Set<String> requested = requestedIds.get(entry.getKey());
                if (requested == null) {
                    requested = new LinkedHashSet<>();
                    requestedIds.put(entry.getKey(), requested);
                }
                // Leaves only new ids in wanted and records them as requested before the fetch.
                entry.getValue().removeAll(requested);
                requested.addAll(entry.getValue());
                if (!entry.getValue().isEmpty()) {
                    found = true;
                    // fetchByIds returns false only on cancellation.
                    if (!fetchByIds(entry.getKey(), entry.getValue(), rows, cancellationToken)) return false;
                }
            }
        }
        return true;
    }

    private void collectLinkedIds(ResourceDefinitionsBase.ResourceDef def, List<Object[]> defRows,
                                  Map<ResourceDefinitionsBase.ResourceDef, Set<String>> wanted) {
        // Columns are matched by storage name, so a link field outside getStorageFieldNames(false)
        // is skipped.
        if (def.getLinks() == null) return;
        List<String> columns = def.getStorageFieldNames(false);
        for (ResourceDefinitionsBase.LinkDef link : def.getLinks()) {
            ResourceDefinitionsBase.ResourceDef target = ResourceDefinitions.getResourceMap().get(link.getDetailsResourceUrl());
            int column = columns.indexOf(link.getLinkStorageField());
            // Targets that are not fetched by ids are downloaded whole elsewhere, so their ids are
            // not collected.
            if (target == null || column < 0 || !isFetchedByIds(target)) continue;
            Set<String> ids = wanted.get(target);
            if (ids == null) {
                ids = new LinkedHashSet<>();
                wanted.put(target, ids);
            }
            for (Object[] row : defRows) {
                // Values become strings for the URL and the set drops repeats, so rows linking to
                // 7, 7 and 9 give {7, 9}.
                if (row[column] != null) ids.add(row[column].toString());
            }
        }
    }

    private static boolean isFetchedByIds(ResourceDefinitionsBase.ResourceDef def) {
        return isFetchedByIds(def, def.getFilters());
    }

    private static boolean isFetchedByIds(ResourceDefinitionsBase.ResourceDef def, ResourceDefinitionsBase.ResourceFilters filters) {
        // No filters, or an IDS_LIST dynamic filter, means records are fetched by id; static
        // filters alone or date ranges do not.
        if (filters == null) return true;
        if (filters.getDynamicFilters() != null) {
            for (ResourceDefinitionsBase.DynamicResourceFilter filter : filters.getDynamicFilters()) {
                if (filter == ResourceDefinitionsBase.DynamicResourceFilter.IDS_LIST) return true;
            }
        }
        return false;
    }

    private boolean fetchByIds(ResourceDefinitionsBase.ResourceDef def, Set<String> ids,
                               Map<ResourceDefinitionsBase.ResourceDef, List<Object[]>> rows,
                               CancellationToken cancellationToken) throws Exception {
        List<String> idList = new ArrayList<>(ids);
        // Splits the ids into paths of at most MAX_IDS_PER_REQUEST: 120 ids make requests of 50,
        // 50 and 20, each sent as url/id1,id2,...
        for (int i = 0; i < idList.size(); i += MAX_IDS_PER_REQUEST) {
            String path = def.getUrl() + "/" + android.text.TextUtils.join(",", idList.subList(i, Math.min(idList.size(), i + MAX_IDS_PER_REQUEST)));
            if (!fetch(def, path, null, rows, cancellationToken)) return false;
        }
        return true;
    }

    /**
     * Fetches one request of a resource and adds its rows. A resource that the server refuses as
     * switched off is skipped and noted in the server configuration. Returns false when the
     * download is cancelled.
     */
    private boolean fetch(ResourceDefinitionsBase.ResourceDef def, String path, Map<String, String> params,
                          Map<ResourceDefinitionsBase.ResourceDef, List<Object[]>> rows,
                          CancellationToken cancellationToken) throws Exception {
        // Checked before each request, so a cancel takes effect within one request's time.
        if (cancellationToken != null && cancellationToken.isCancellationRequested()) return false;
        // These two resources carry a flag even on success; see the reset after the request.
        ServerConfigurationParam configParam = "LuckyNumbers".equals(def.getUrl()) ? ServerConfigurationParam.LUCKY_NUMBER_NOT_ACTIVE
                : "Timetables".equals(def.getUrl()) ? ServerConfigurationParam.TIMETABLE_NOT_PUBLISHED : null;
        JSONObject answer;
        try {
            answer = request(HttpRequestHelper.HttpMethod.GET, path, params);
        } catch (ServerRefusalException ex) {
            // A refusal without a Code is a real error for every resource.
            if (ex.mErrorId == null) throw ex;
            switch (ex.getErrorCode()) {
                case ACCOUNT_NOT_ACTIVE:
                    configParam = ServerConfigurationParam.ACCOUNT_NOT_ACTIVE;
                    break;
                case LUCKY_NUMBER_NOT_ACTIVE:
                    configParam = ServerConfigurationParam.LUCKY_NUMBER_NOT_ACTIVE;
                    break;
                case STUDENT_NOT_IN_CLASS:
                    configParam = ServerConfigurationParam.STUDENT_NOT_IN_CLASS;
                    break;
                case TEACHER_FREE_DAYS_NOT_ACTIVE:
                case PROPOSITIONS_DISABLED:
                    // Resources switched off on the server are skipped with no flag and no rows.
                    return true;
                default:
                    // For Timetables any coded refusal counts as not published; other resources
                    // rethrow unknown codes.
                    if (configParam != ServerConfigurationParam.TIMETABLE_NOT_PUBLISHED) throw ex;
            }
            // configParam is non-null here, because every path that reaches this line has set it.
            mServerConfiguration.put(configParam, SERVER_CONFIG_TRUE_VALUE);
            return true;
        }
        // A success sets the flag to 0 unless this client has already set it to 1, so one refused
        // date range of a resource keeps the flag at 1 even when another range succeeds.
        if (configParam != null && !SERVER_CONFIG_TRUE_VALUE.equals(mServerConfiguration.get(configParam))) {
            mServerConfiguration.put(configParam, 0L);
        }
        // Rows from several requests for one resource, such as date ranges or id chunks, are
        // appended to one list.
        List<Object[]> defRows = rows.get(def);
        if (defRows == null) {
            defRows = new ArrayList<>();
            rows.put(def, defRows);
        }
        defRows.addAll(parseRows(def, answer));
        return true;
    }

    private static Map<String, String> filterParams(ResourceDefinitionsBase.ResourceFilters filters,
                                                    ResourceDefinitionsBase.DynamicResourceFilter dynamicFilter) {
        // Static filters come first, and the LinkedHashMap keeps their order in the query.
        Map<String, String> params = new LinkedHashMap<>();
        if (filters.getStaticFilters() != null) {
            for (BasicNameValuePair pair : filters.getStaticFilters()) params.put(pair.getName(), pair.getValue());
        }
        // With no dynamic filter, or with NO_FILTER, only the static parameters are sent.
        if (dynamicFilter == null || dynamicFilter == ResourceDefinitionsBase.DynamicResourceFilter.NO_FILTER) return params;

        // Starts at today's local midnight; both ends are whole days, formatted as yyyy-MM-dd.
        Calendar from = Calendar.getInstance();
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        int weekOffset = 0;
        switch (dynamicFilter) {
            case PREVIOUS_WEEK:
                weekOffset = -1;
                break;
            case NEXT_WEEK:
                weekOffset = 1;
                break;
            case WEEK_AFTER_NEXT:
                weekOffset = 2;
                break;
            case NEXT_MONTH:
                // Calendar clamps the day, so 31 January becomes the last day of February before
                // the day is set to 1.
                from.add(Calendar.MONTH, 1);
                break;
        }
        // A filter named in neither switch sends today as both dateFrom and dateTo.
        Calendar to = (Calendar) from.clone();
        switch (dynamicFilter) {
            case CURRENT_WEEK:
            case PREVIOUS_WEEK:
            case NEXT_WEEK:
            case WEEK_AFTER_NEXT:
                // Monday of the week: Monday (2) goes back 0 days, Sunday (1) goes back 6.
                from.add(Calendar.DATE, -((from.get(Calendar.DAY_OF_WEEK) + 5) % 7) + 7 * weekOffset);
                // On Wednesday the 10th, NEXT_WEEK goes back 2 days to Monday the 8th and then 7
                // ahead to the 15th, so dateTo is Sunday the 21st.
                to = (Calendar) from.clone();
                to.add(Calendar.DATE, 6);
                break;
            case CURRENT_MONTH:
            case NEXT_MONTH:
                from.set(Calendar.DAY_OF_MONTH, 1);
                to = (Calendar) from.clone();
                // The month's end comes from the calendar, for example 28 or 29 for February.
                to.set(Calendar.DAY_OF_MONTH, to.getActualMaximum(Calendar.DAY_OF_MONTH));
                break;
        }
        // Locale.US keeps the digits ASCII whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        params.put("dateFrom", format.format(from.getTime()));
        params.put("dateTo", format.format(to.getTime()));
        return params;
    }

    /**
     * Sends one request with the access token and returns the JSON answer. A refusal throws a
     * ServerRefusalException with the server's message.
     */
    private JSONObject request(HttpRequestHelper.HttpMethod method, String path, Map<String, String> params) throws Exception {
        HttpRequestHelper.ResponseData response;
        try {
            // Every resource call goes through OAuthHelper, which adds the access token.
            response = mOAuthHelper.call(method, mServer.getResourceUrl(path), params);
        } catch (OAuthException ex) {
            // OAuth errors raised during a call get the same mapping as those raised by login.
            throw toRestClientException(ex);
        } catch (UnknownHostException ex) {
            // UnknownHostException is an IOException, so it must be caught before the general IO
            // case to keep its own error code.
            throw new RestClientException(RestClientException.RestClientErrorCode.SERVER_NOT_FOUND, Messages.ERRMSG_SERVER_NOT_FOUND, ex);
        } catch (java.io.IOException ex) {
            // Other IO failures keep their low-level message inside the text.
            throw new RestClientException(String.format(Messages.ERRMSG_CANNOT_GET_DATA_WITH_INNER_ERRMSG_FMT, ex.getLocalizedMessage()), ex);
        }
        String content = response.getContent();
        // A body that is not a JSON object, such as an empty one, becomes an empty object:
        // refusals still reach the error branch, and a success then yields no rows.
        JSONObject json = content != null && content.trim().startsWith("{") ? new JSONObject(content) : new JSONObject();
        if (response.isSuccessStatusCode()) return json;

        String errorId = json.optString("Code", null);
        String message = json.optString("Message", null);
        String description;
        // The text prefers the server's Message and adds its Code when present; otherwise it falls
        // back to a 401 text or to the bare status.
        if (message != null && errorId != null) {
            description = String.format(Messages.ERRMSG_CANNOT_GET_DATA_WITH_DESC_AND_ERRID_FMT, message, errorId);
        } else if (message != null) {
            description = String.format(Messages.ERRMSG_CANNOT_GET_DATA_WITH_DESC_FMT, message);
        } else if (response.getStatus() == 401) {
            description = Messages.ERRMSG_NOT_AUTHORIZED;
        } else {
            description = String.format(Messages.ERRMSG_CANNOT_GET_DATA_FMT, response.getStatus());
        }
        // errorId may be null, in which case fetch rethrows instead of checking codes.
        throw new ServerRefusalException(errorId, description, response.getStatus());
    }

    //<editor-fold desc="mapping of answers to rows">
    /**
     * The answer's object keyed by the plural name (an array of records or one record), else by
     * the singular name, becomes rows in the order of getStorageFieldNames(false).
     */
    private List<Object[]> parseRows(ResourceDefinitionsBase.ResourceDef def, JSONObject answer) {
        List<Object[]> result = new ArrayList<>();
        // The plural key comes first and the singular key is used when the plural one is absent or
        // JSON null; an answer under neither key gives no rows.
        Object data = def.getNamePlural() != null && !def.getNamePlural().isEmpty() ? answer.opt(def.getNamePlural()) : null;
        if (data == null || data == JSONObject.NULL) data = def.getNameSingular() != null ? answer.opt(def.getNameSingular()) : null;
        // Every row has one slot per storage field, so child rows cloned from it keep the same
        // width.
        int columnCount = def.getStorageFieldNames(false).size();
        if (data instanceof JSONArray) {
            JSONArray array = (JSONArray) data;
            for (int i = 0; i < array.length(); i++) {
                // Array items that are not objects are skipped.
                if (array.opt(i) instanceof JSONObject) addRows(def, array.opt(i), columnCount, result);
            }
        } else if (data instanceof JSONObject) {
            addRows(def, data, columnCount, result);
        }
        return result;
    }

    private void addRows(ResourceDefinitionsBase.ResourceDef def, Object record, int columnCount, List<Object[]> result) {
        Object[] row = new Object[columnCount];
        fillRow(def.getFields(), record, row, result);
        // With a record type the top row serves only as a template, and only the child rows made
        // from RECORD fields are kept.
        if (!def.hasRecordType()) result.add(row);
    }

    /**
     * Fills the row from the fields of this level: values and OBJECT subfields go into the row
     * itself; RECORD and ARRAY_OF_RECORD make rows of their own, which carry the row's values; a
     * MAP key and an ARRAY position fill the column of their field. A field with no resource name
     * reads the JSON value of its parent.
     */
    private void fillRow(ResourceDefinitionsBase.FieldDef[] fields, Object json, Object[] row, List<Object[]> result) {
        // First pass: all plain values of this level go into the row before any child is cloned,
        // so each child row carries them.
        for (ResourceDefinitionsBase.FieldDef field : fields) {
            switch (field.getDataType()) {
                case OBJECT:
                    Object object = valueOf(field, json);
                    // OBJECT fields flatten, with their subfields writing into this same row.
                    if (object instanceof JSONObject) fillRow(field.getSubFields(), object, row, result);
                    break;
                case RECORD:
                case ARRAY_OF_RECORD:
                case ARRAY:
                case MAP:
                    break;
                default:
                    // Fields with a negative index are not stored, and a field without a resource
                    // name takes its default value instead of reading the JSON.
                    if (field.getIndex() >= 0) {
                        row[field.getIndex()] = convert(field.getResourceFieldName() == null ? field.getDefaultValue() : valueOf(field, json), field.getDataType());
                    }
            }
        }
        // Second pass: each RECORD, ARRAY or MAP element gets a clone of the finished row.
        for (ResourceDefinitionsBase.FieldDef field : fields) {
            Object value = valueOf(field, json);
            ResourceDefinitionsBase.FieldDef[] subFields = field.getSubFields();
            switch (field.getDataType()) {
                case RECORD:
                    if (value instanceof JSONObject) addChildRow(subFields, value, row.clone(), result);
                    break;
                case ARRAY_OF_RECORD:
                case ARRAY:
                    if (value instanceof JSONArray) {
                        JSONArray array = (JSONArray) value;
                        for (int i = 0; i < array.length(); i++) {
                            Object[] child = row.clone();
                            // The element's position goes into the field's own column as a Long,
                            // so the third element gets 2.
                            if (field.getIndex() >= 0) child[field.getIndex()] = (long) i;
                            // ARRAY keeps primitive elements too, while ARRAY_OF_RECORD keeps only
                            // objects.
                            if (field.getDataType() == ResourceDefinitionsBase.DataType.ARRAY || array.opt(i) instanceof JSONObject) {
                                addChildRow(subFields, array.opt(i), child, result);
                            }
                        }
                    }
                    break;
                case MAP:
                    if (value instanceof JSONObject) {
                        JSONObject map = (JSONObject) value;
                        // One child row per key; the key is converted by getMapKeyDataType, so key
                        // "12" with INTEGER becomes 12L.
                        for (java.util.Iterator<String> keys = map.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            Object[] child = row.clone();
                            if (field.getIndex() >= 0) child[field.getIndex()] = convert(key, field.getMapKeyDataType());
                            addChildRow(subFields, map.opt(key), child, result);
                        }
                    }
                    break;
            }
        }
    }

    private void addChildRow(ResourceDefinitionsBase.FieldDef[] subFields, Object json, Object[] row, List<Object[]> result) {
        // An element without subfields is stored as the clone with only its index or key set.
        if (subFields == null) {
            result.add(row);
            return;
        }
        fillRow(subFields, json, row, result);
        // A level with a nested RECORD or ARRAY_OF_RECORD is stored only through its deeper rows,
        // not as a row of its own.
        for (ResourceDefinitionsBase.FieldDef subField : subFields) {
            if (hasRecords(subField)) return;
        }
        result.add(row);
    }

    private static boolean hasRecords(ResourceDefinitionsBase.FieldDef field) {
        // Searches all nesting depths, so a record buried inside an OBJECT still counts.
        if (field.getDataType() == ResourceDefinitionsBase.DataType.RECORD || field.getDataType() == ResourceDefinitionsBase.DataType.ARRAY_OF_RECORD) return true;
        if (field.getSubFields() != null) {
            for (ResourceDefinitionsBase.FieldDef subField : field.getSubFields()) {
                if (hasRecords(subField)) return true;
            }
        }
        return false;
    }

    private static Object valueOf(ResourceDefinitionsBase.FieldDef field, Object json) {
        // Without a resource name the value is the parent JSON itself, as happens for array
        // elements and map values.
        if (field.getResourceFieldName() == null) return json;
        // Parents that are not objects and JSON null values both read as null.
        Object value = json instanceof JSONObject ? ((JSONObject) json).opt(field.getResourceFieldName()) : null;
        return value == JSONObject.NULL ? null : value;
    }

    /** The value as it is bound: Long, Double or String; dates as epoch millis, booleans as 0/1. */
    private static Object convert(Object value, ResourceDefinitionsBase.DataType dataType) {
        // Numbers and numeric text both convert; text that does not parse, such as "3.5" for
        // INTEGER, gives null through NumberFormatException.
        if (value == null || value == JSONObject.NULL) return null;
        try {
            switch (dataType) {
                case INTEGER:
                    return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
                case DOUBLE:
                    return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
                case BOOLEAN:
                    if (value instanceof Boolean) return (Boolean) value ? 1L : 0L;
                    if (value instanceof Number) return ((Number) value).longValue() != 0 ? 1L : 0L;
                    // Text gives 1 only for true in any letter case or for exactly 1; other text,
                    // such as yes, gives 0.
                    return "true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()) ? 1L : 0L;
                case DATE:
                case DATE_TIME:
                    // Numbers are taken as epoch millis, and text goes through parseDate, where
                    // DATE drops the time of day.
                    Date date = value instanceof Date ? (Date) value : value instanceof Number ? new Date(((Number) value).longValue())
                            : parseDate(value.toString(), dataType == ResourceDefinitionsBase.DataType.DATE);
                    return date != null ? date.getTime() : null;
                default:
                    // All other types are stored as text.
                    return value.toString();
            }
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * Tried in this order, with longer patterns first.
     */
    private static final String[] DATE_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "HH:mm:ss", "HH:mm" };

    /** Server dates in local time; a time alone falls on 1 Jan 1970, a DATE on its midnight. */
    static Date parseDate(String text, boolean dateOnly) {
        for (String pattern : DATE_FORMATS) {
            ParsePosition position = new ParsePosition(0);
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // Non-lenient, so out-of-range parts such as month 13 fail instead of rolling over.
            format.setLenient(false);
            Date date = format.parse(text.trim(), position);
            // The whole trimmed text must be consumed: 2015-03-02T08:00 matches yyyy-MM-dd only up
            // to position 10, so that pattern rejects it.
            if (date != null && position.getIndex() == text.trim().length()) {
                if (!dateOnly) return date;
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                return calendar.getTime();
            }
        }
        return null;
    }
    //</editor-fold>

    /**
     * Writes the rows in one transaction. A full download first replaces the account's data,
     * keeping its IsVisited flags, and writes the default records and RecentFullDownloadTime.
     */
    private void storeRows(Context context, Map<ResourceDefinitionsBase.ResourceDef, List<Object[]>> rows, boolean replaceAll) {
        SQLiteDatabase db = DbHelper.getWritableDatabase(context);
        // One transaction: an exception before setTransactionSuccessful rolls everything back and
        // leaves the previous data in place.
        db.beginTransaction();
        try {
            if (replaceAll) {
                // IsVisited flags are saved before the account is emptied and restored after the
                // new rows exist, so re-downloaded records keep them.
                DbHelper.saveIsVisited(db, mAccountId);
                DbHelper.emptyDatabase(db, true, mAccountId);
            }
            for (Map.Entry<ResourceDefinitionsBase.ResourceDef, List<Object[]>> entry : rows.entrySet()) {
                insertRows(db, entry.getKey(), entry.getValue());
            }
            if (replaceAll) {
                for (ResourceDefinitionsBase.ResourceDef def : ResourceDefinitions.getRoot()) {
                    // Default records are added after the downloaded rows, and only for resources
                    // that have a URL.
                    if (def.getDefaultRecords() == null || def.getUrl() == null) continue;
                    List<Object[]> defaults = new ArrayList<>();
                    for (ResourceDefinitionsBase.ResourceDefaultRecord record : def.getDefaultRecords()) {
                        List<ResourceDefinitionsBase.FieldDef> fields = def.getAllStorageFieldDefs();
                        // The row takes the record's length, and value i is converted with the
                        // type of storage field i.
                        Object[] row = new Object[record.getFieldValues().length];
                        for (int i = 0; i < row.length; i++) {
                            row[i] = convert(record.getFieldValues()[i], fields.get(i).getDataType());
                        }
                        defaults.add(row);
                    }
                    insertRows(db, def, defaults);
                }
                DbHelper.restoreIsVisited(db, mAccountId);
                // Written only by full downloads; downloadChangedResources reads it to decide
                // whether a full download is needed.
                DbHelper.setParam(context, mAccountId, "RecentFullDownloadTime", new Date());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void insertRows(SQLiteDatabase db, ResourceDefinitionsBase.ResourceDef def, List<Object[]> defRows) {
        String sql = DbHelper.getInsertStatement(def);
        // With no statement for the resource or no rows, there is nothing to write.
        if (sql == null || defRows.isEmpty()) return;
        // When the resource has an AccountId slot, it is overwritten on every row, so each row
        // belongs to the signed-in account.
        int accountIdColumn = def.getStorageFieldNames(false).indexOf("AccountId");
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            for (Object[] row : defRows) {
                // Clearing ensures no binding from the previous row is kept.
                statement.clearBindings();
                if (accountIdColumn >= 0) row[accountIdColumn] = mAccountId;
                for (int i = 0; i < row.length; i++) {
                    // SQLite parameters are 1-based, so slot i binds to i + 1; convert yields only
                    // Long, Double or String, and anything else is bound as text.
                    if (row[i] == null) statement.bindNull(i + 1);
                    else if (row[i] instanceof Long) statement.bindLong(i + 1, (Long) row[i]);
                    else if (row[i] instanceof Double) statement.bindDouble(i + 1, (Double) row[i]);
                    else statement.bindString(i + 1, row[i].toString());
                }
                statement.executeInsert();
            }
        } finally {
            statement.close();
        }
    }

    /**
     * Downloads what changed since the last sync for this device registration: a full download
     * when the account has none yet; else the server's changed and added records by id, removed
     * records deleted (their OnDeleteLinks fetched again) and the resources whose day, week or
     * month has turned.
     */
    public void downloadChangedResources(Context context, Long serverRegistrationId) throws Exception {
        // No RecentFullDownloadTime means this account has never been fully downloaded.
        Date fullDownloadTime = (Date) DbHelper.getParam(context, mAccountId, "RecentFullDownloadTime", DataTable.FieldType.DATE, true);
        if (fullDownloadTime == null) {
            downloadAllResources(context, null);
            return;
        }
        Date changesDownloadTime = (Date) DbHelper.getParam(context, mAccountId, PARAM_RECENT_CHANGES_DOWNLOAD_TIME, DataTable.FieldType.DATE, true);
        Calendar last = Calendar.getInstance();
        // The later of the two times is the reference, since a full download also brings
        // date-bound resources up to date.
        last.setTime(changesDownloadTime != null && changesDownloadTime.after(fullDownloadTime) ? changesDownloadTime : fullDownloadTime);
        Calendar now = Calendar.getInstance();
        // Months are counted from year 0: December 2014 is 24179 and January 2015 is 24180, so a
        // year boundary also counts as a month change.
        boolean monthChanged = last.get(Calendar.YEAR) * 12 + last.get(Calendar.MONTH) != now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH);
        // Within the same month only the day of the month needs comparing.
        boolean dayChanged = monthChanged || last.get(Calendar.DAY_OF_MONTH) != now.get(Calendar.DAY_OF_MONTH);
        // Moves last to the Monday after it: Wednesday the 10th goes back 2 days and ahead 7 to
        // Monday the 15th, and Sunday the 14th goes ahead 1 to the same Monday.
        last.add(Calendar.DATE, -((last.get(Calendar.DAY_OF_WEEK) + 5) % 7) + 7);
        last.set(Calendar.HOUR_OF_DAY, 0);
        last.set(Calendar.MINUTE, 0);
        last.set(Calendar.SECOND, 0);
        // Any time from that Monday's midnight on counts as a new week.
        boolean weekChanged = !now.getTime().before(last.getTime());

        Map<ResourceDefinitionsBase.ResourceDef, List<Object[]>> rows = new LinkedHashMap<>();
        Map<ResourceDefinitionsBase.ResourceDef, Set<String>> changedIds = new LinkedHashMap<>();
        Map<ResourceDefinitionsBase.ResourceDef, Set<String>> removedIds = new LinkedHashMap<>();
        // The server lists the changes for this device registration, and each item names a
        // Resource, a Type and an Id.
        JSONArray changes = request(HttpRequestHelper.HttpMethod.GET, "PushChanges/" + serverRegistrationId, null).optJSONArray("Changes");
        for (int i = 0; changes != null && i < changes.length(); i++) {
            JSONObject change = changes.getJSONObject(i);
            ResourceDefinitionsBase.ResourceDef def = ResourceDefinitions.getResourceMap().get(change.optString("Resource"));
            if (def == null) continue;
            // Only Type Delete removes a record; any other type is refetched.
            Map<ResourceDefinitionsBase.ResourceDef, Set<String>> target = "Delete".equals(change.optString("Type")) ? removedIds : changedIds;
            if (!target.containsKey(def)) target.put(def, new LinkedHashSet<String>());
            // The sets drop repeated ids for one resource.
            target.get(def).add(change.optString("Id"));
        }

        for (Map.Entry<ResourceDefinitionsBase.ResourceDef, Set<String>> entry : changedIds.entrySet()) {
            ResourceDefinitionsBase.ResourceDef def = entry.getKey();
            ResourceDefinitionsBase.ResourceFilters filters = def.getFiltersForDownloadingChanges();
            // Changed records of by-id resources are fetched by their ids; the cancellation token
            // is null, so fetch never stops early here.
            if (filters == null || isFetchedByIds(def, filters)) fetchByIds(def, entry.getValue(), rows, null);
            if (filters != null && filters.getDynamicFilters() != null) {
                for (ResourceDefinitionsBase.DynamicResourceFilter dynamicFilter : filters.getDynamicFilters()) {
                    // Date-range resources are refetched over each of their ranges.
                    if (dynamicFilter != ResourceDefinitionsBase.DynamicResourceFilter.IDS_LIST) fetch(def, def.getUrl(), filterParams(filters, dynamicFilter), rows, null);
                }
            }
        }
        SQLiteDatabase db = DbHelper.getWritableDatabase(context);
        for (Map.Entry<ResourceDefinitionsBase.ResourceDef, Set<String>> entry : removedIds.entrySet()) {
            // Runs before the deletes below, so the removed records are still in the database and
            // their link fields can be read.
            fetchOnDeleteLinks(db, entry.getKey(), entry.getValue(), rows);
        }
        for (ResourceDefinitionsBase.ResourceDef def : ResourceDefinitions.getRoot()) {
            // Resources bound to the day, week or month are refetched once their period has
            // turned.
            if (def.getUrl() != null && (dayChanged && def.doesNeedDownloadOnDayChange() || weekChanged && def.doesNeedDownloadOnWeekChange()
                    || monthChanged && def.doesNeedDownloadOnMonthChange())) {
                for (ResourceDefinitionsBase.DynamicResourceFilter dynamicFilter : def.getFilters().getDynamicFilters()) {
                    if (dynamicFilter != ResourceDefinitionsBase.DynamicResourceFilter.IDS_LIST) fetch(def, def.getUrl(), filterParams(def.getFilters(), dynamicFilter), rows, null);
                }
            }
        }
        // Follows links from all the rows gathered above.
        fetchLinked(rows, null);

        db.beginTransaction();
        try {
            // Flags are saved before the deletes and restored after the inserts, as in a full
            // download.
            DbHelper.saveIsVisited(db, mAccountId);
            for (Map.Entry<ResourceDefinitionsBase.ResourceDef, Set<String>> entry : removedIds.entrySet()) {
                ResourceDefinitionsBase.ResourceDef def = entry.getKey();
                for (String id : entry.getValue()) {
                    DataTable table = DataTable.from(db, def.getStorageObjectName()).where("AccountId", DataTable.Operator.EQUAL, mAccountId)
                            .and("Id", DataTable.Operator.EQUAL, id);
                    // Tables shared by several resources are narrowed by the type column, so
                    // deleting an id of one resource leaves the same id of another resource.
                    if (def.getTypeIdColName() != null) table.and(def.getTypeIdColName(), DataTable.Operator.EQUAL, def.getTypeIdValue());
                    table.delete();
                }
            }
            // false: rows are added without emptying the account.
            storeRows(context, rows, false);
            DbHelper.restoreIsVisited(db, mAccountId);
            // The next call measures day, week and month changes from this time.
            DbHelper.setParam(context, mAccountId, PARAM_RECENT_CHANGES_DOWNLOAD_TIME, new Date());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Fetches again what the removed records link to on delete: by id, or whole as a full download does. */
    private void fetchOnDeleteLinks(SQLiteDatabase db, ResourceDefinitionsBase.ResourceDef def, Set<String> ids,
                                    Map<ResourceDefinitionsBase.ResourceDef, List<Object[]>> rows) throws Exception {
        // Nothing to do for resources without on-delete links or without a local table.
        if (def.getOnDeleteLinks() == null || def.getStorageObjectName() == null) return;
        for (ResourceDefinitionsBase.LinkDef link : def.getOnDeleteLinks()) {
            ResourceDefinitionsBase.ResourceDef target = ResourceDefinitions.getResourceMap().get(link.getDetailsResourceUrl());
            if (target == null) continue;
            // Filters are non-null on this path, since isFetchedByIds is true for null filters;
            // such targets are fetched whole with their static filters.
            if (!isFetchedByIds(target, target.getFilters())) {
                fetch(target, target.getUrl(), filterParams(target.getFilters(), null), rows, null);
                continue;
            }
            Set<String> linkedIds = new LinkedHashSet<>();
            // Reads the link column of the removed records of this account.
            DataTable table = DataTable.from(db, def.getStorageObjectName()).where("AccountId", DataTable.Operator.EQUAL, mAccountId)
                    .and("Id", DataTable.Operator.IN, ids.toArray()).select(link.getLinkStorageField());
            for (boolean more = table.moveToFirst(); more; more = table.moveToNext()) {
                // Null link values are skipped.
                if (!table.isFieldNull(0)) linkedIds.add(table.getFieldAsString(0));
            }
            table.close();
            if (!linkedIds.isEmpty()) fetchByIds(target, linkedIds, rows, null);
        }
    }

    public DeviceRegistrationInfo getDeviceRegistrationInfo(long registrationId) throws Exception {
        try {
            return new DeviceRegistrationInfo(request(HttpRequestHelper.HttpMethod.GET, "PushDevices/" + registrationId, null).getJSONObject("PushDevice"));
        } catch (ServerRefusalException ex) {
            // A 404 gives null, while other refusals propagate.
            if (ex.mStatus == 404) return null;
            throw ex;
        }
    }

    public DeviceRegistrationInfo getDeviceRegistrationInfo(String providerDeviceId, String providerName) throws Exception {
        JSONArray devices = request(HttpRequestHelper.HttpMethod.GET, "PushDevices", deviceParams(providerDeviceId, providerName)).optJSONArray("PushDevices");
        // Only the first matching registration is used, and an empty or missing list gives null.
        return devices != null && devices.length() > 0 ? new DeviceRegistrationInfo(devices.getJSONObject(0)) : null;
    }

    public DeviceRegistrationInfo registerDevice(String providerDeviceId, String providerName) throws Exception {
        // The answer must hold a PushDevice object, because getJSONObject throws otherwise.
        return new DeviceRegistrationInfo(request(HttpRequestHelper.HttpMethod.POST, "PushDevices", deviceParams(providerDeviceId, providerName)).getJSONObject("PushDevice"));
    }

    public void unregisterDevice(long registrationId) throws Exception {
        // The answer body is ignored, and a refusal throws from request.
        request(HttpRequestHelper.HttpMethod.DELETE, "PushDevices/" + registrationId, null);
    }

    private static Map<String, String> deviceParams(String providerDeviceId, String providerName) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(PROVIDER_PARAM, providerName);
        params.put(DEVICE_ID_PARAM, providerDeviceId);
        return params;
    }
}
