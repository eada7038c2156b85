package pl.lanranor.edziennik.datamodel;

import android.content.Context;

import java.util.Date;

// SKELETON: signatures only, so that the tree compiles; the real client replaces it.
public class RestClient {
    public static final Long SERVER_CONFIG_TRUE_VALUE = 1L;

    public enum RestServer { EDZIENNIK_DEFAULT_SERVER }

    public enum ServerConfigurationParam { ACCOUNT_NOT_ACTIVE, LUCKY_NUMBER_NOT_ACTIVE, STUDENT_NOT_IN_CLASS, TIMETABLE_NOT_PUBLISHED }

    public static class CancellationToken {
        private volatile boolean cancelled;
        public void cancel() { cancelled = true; }
        public boolean isCancellationRequested() { return cancelled; }
    }

    public static class UserSettings {
        private String newPassword;
        public void setModifiedLogin(String login) { }
        public void setNewPassword(String newPassword) { this.newPassword = newPassword; }
        public String getNewPassword() { return newPassword; }
        public void setLibrusRulesAccepted(boolean accepted) { }
    }

    public static class DeviceRegistrationInfo {
        public long getRegistrationId() { return 0; }
        public String getProviderDeviceId() { return null; }
        public String getProviderName() { return null; }
    }

    public RestClient(RestServer server) { }
    public void login(int accountId, String login, String password) throws RestClientException { throw new UnsupportedOperationException(); }
    public void loginWithToken(int accountId, String accessToken, String refreshToken) throws RestClientException { throw new UnsupportedOperationException(); }
    public void changeUserSettings(int accountId, String login, String password, UserSettings userSettings) throws RestClientException { throw new UnsupportedOperationException(); }
    public boolean isLoggedIn() { return false; }
    public String getAccessToken() { return null; }
    public String getRefreshToken() { return null; }
    public Long getLocalAccountIdOfLoggedInUser() { return null; }
    public void downloadAllResources(Context context, CancellationToken token) throws Exception { throw new UnsupportedOperationException(); }
    public void downloadChangedResources(Context context, Long serverRegistrationId) throws Exception { throw new UnsupportedOperationException(); }
    public Date getServerTime() throws Exception { throw new UnsupportedOperationException(); }
    public String getCaptchaFromServer(String login) throws Exception { throw new UnsupportedOperationException(); }
    public Long getServerConfigurationParam(ServerConfigurationParam param) { return null; }
    public DeviceRegistrationInfo getDeviceRegistrationInfo(long registrationId) throws Exception { return null; }
    public DeviceRegistrationInfo getDeviceRegistrationInfo(String providerDeviceId, String providerName) throws Exception { return null; }
    public DeviceRegistrationInfo registerDeviceAsync(String providerDeviceId, String providerName) throws Exception { return null; }
    public void unregisterDevice(long registrationId) throws Exception { }
}
