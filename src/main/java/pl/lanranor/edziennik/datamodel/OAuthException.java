package pl.lanranor.edziennik.datamodel;

/**
 * Wyjątek, zgłaszany w przypadku błędu autoryzacji
 */
public class OAuthException extends Exception {
    /**
     * The %s receives the enum constant name, such as INVALID_GRANT, not the server's description
     * text.
     */
    private static final String ERRMSG_AUTHORIZATION_FAILED_FMT = "Autoryzacja nie powiodła się. "
            + "Serwer zwrócił błąd '%s'.";

    private static final long serialVersionUID = 6833513565035883799L;

    /**
     * Typ wyliczeniowy, reprezentujący kod błędu
     */
    public enum OAuthErrorCode {
        /**
         * Constant names are matched against the server's "error" field after upper-casing, so
         * renaming one changes which server errors map to it. Unmatched strings fall back to
         * INVALID_REQUEST.
         */
        INVALID_REQUEST, // invalid_request
        INVALID_CLIENT, // invalid_client
        INVALID_GRANT, // invalid_grant
        UNAUTHORIZED_CLIENT, // unauthorized_client
        UNSUPPORTED_GRANT_TYPE, // unsupported_grant_type
        INVALID_SCOPE, // invalid_scope
        ACCESS_DENIED, // access_denied
        UNSUPPORTED_RESPONSE_TYPE, // unsupported_response_type
        SERVER_ERROR, // server_error
        TEMPORARILY_UNAVAILABLE, // temporarily_unavailable

        /**
         * Codes from here on are not standard OAuth error strings. The helper raises them itself,
         * or they match provider-specific error strings.
         */
        NOT_FOUND, // Serwer zwrócił pustą odpowiedź ze statusem 404
        UNKNOWN_HOST, // Podana nazwa serwera nie istnieje
        INVALID_RESPONSE, // Niepoprawna struktura zwróconych danych
        LIBRUS_REG_ACCEPT_NEEDED, // Brak akceptacji regulaminu
        LIBRUS_PASSWORD_CHANGE_REQUIRED, // Hasło wymaga zmiany
        LIBRUS_CHANGE_PASSWORD_ERROR, // Błąd zmiany hasła
        LIBRUS_CAPTCHA_NEEDED, // Do logowania wymagane jest rozwiązanie captchy
        LIBRUS_CAPTCHA_INVALID, // Wprowadzony tekst nie pasuje do captchy
    }

    private OAuthErrorCode mErrorCode;
    private String mErrorDescription;
    private String mParam;
    /**
     * This may be a local substitute rather than a real response status: 404 for an unknown host,
     * 400 for local failures.
     */
    private int mHttpStatus;

  /**
   * Konstruktor
   * @param errorCode  Kod błędu
   * @param errorDescription Opis błędu
   * @param param Parametr błędu
   * @param httpStatus Status HTTP zwrócony przez serwer
   */
    public OAuthException(OAuthErrorCode errorCode, String errorDescription, String param,
            int httpStatus) {
        // errorCode must not be null, because toString() on it would throw NullPointerException
        // before the fields are set.
        super(String.format(ERRMSG_AUTHORIZATION_FAILED_FMT, errorCode.toString()));
        mErrorCode = errorCode;
        mErrorDescription = errorDescription;
        mParam = param;
        mHttpStatus = httpStatus;
    }

    /**
     * Metoda odczytująca kod błędu
     * @return  Kod błędu
     */
    public OAuthErrorCode getErrorCode() {
        return mErrorCode;
    }

    /**
     * Metoda zwracająca opis błędu
     * @return  Opis błędu
     */
    public String getErrorDescription() {
        return mErrorDescription;
    }

    /**
     * Metoda zwracająca parametr błędu
     * @return  Parametr błędu
     */
    public String getParam() {
        return mParam;
    }

    /**
     * Metoda zwracająca status HTTP, jaki zwrócił serwer
     * @return  Status HTTP, jaki zwrócił serwer
     */
    public int getHttpStatus() {
        return mHttpStatus;
    }

}
