package pl.lanranor.edziennik.datamodel;

import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OAuthHelper {
  private HttpRequestHelper mRequestHelper;
  private String mRefreshToken;
  private String mTokenType;
  private String mAccessToken;
  private long mTokenExpirationSpan;
  private Date mTokenRequestTimestamp;
  private String mTokenRequestUrl;
  private String mClientId;
  private String mClientSecretToken;
  private boolean mRepeatCallOnHttpStatusUnauthorized;
  private int mAccountGroup;
  /** Key of the provider's extra parameters (such as rules_file) in an error answer of the token request. */
  public static final String ERROR_EX_PARAMS_KEY = "librus_aditional_params";

  /**
   * Konstruktor
   * 
   * @param tokenRequestUrl Adres, do którego będą wysyłane żądania autoryzacji
   * @param clientId Id klienta, wydany przez dostawcę usługi
   * @param clientSecretToken Token klienta, wydany przez dostawcę usługi
   */
  public OAuthHelper(String tokenRequestUrl, String clientId, String clientSecretToken) {
    mRequestHelper = new HttpRequestHelper();
    mTokenRequestUrl = tokenRequestUrl;
    mClientId = clientId;
    mClientSecretToken = clientSecretToken;
    mRepeatCallOnHttpStatusUnauthorized = false;
    clearTokenData();
  }

  /**
   * Metoda sprawdzająca czy dostępne są tokeny autoryzacji, uzyskane przez metodę
   * {@link #login(String, String, Map)} lub ustawione metodą {@link #setTokens(String, String)}
   * 
   * @return prawda, jeśli wykonano logowanie. Fałsz, jeśli nie udało się zalogować
   */
  public boolean isLoggedIn() {
    if (mTokenType == null ||
        mTokenType.isEmpty() ||
        mAccessToken == null ||
        mAccessToken.isEmpty())
      return false;
    return true;
  }

  /**
   * Metoda zwracająca token dostępu (accessToken), jaki został zwrócony przez serwer podczas
   * autoryzacji
   * 
   * @return Token dostępu (accessToken)
   */
  public String getAccessToken() {
    return mAccessToken;
  }

  /**
   * Metoda zwracająca token odświeżenia (refreshToken), jaki został zwrócony przez serwer podczas
   * autoryzacji
   * 
   * @return Token odświeżenia (refreshToken)
   */
  public String getRefreshToken() {
    return mRefreshToken;
  }

  public int getAccountGroup() {
      return mAccountGroup;
  }

  /**
   * Metoda zwracająca limit czasu oczekiwania na zakończenie komunikacji z serwerem
   * 
   * @return Limit czasu oczekiwania na zakończenie komunikacji z serwerem
   */
  public int getRequestTimeout() {
    return mRequestHelper.getConnectionTimeout();
  }

  /**
   * Metoda ustawiająca limit czasu oczekiwania na zakończenie komunikacji z serwerem
   * 
   * @param value Limit czasu oczekiwania
   */
  public void setRequestTimeout(int value) {
    mRequestHelper.setConnectionTimeout(value);
  }

  /**
   * Metoda ustawia nawiązywanie połączenia z nieufanymi certyfikatami CA
   * 
   * @param value prawda, jeśli akceptować mają być nieufane certyfikaty
   */
  public void setAcceptUntrustedCA(boolean value) {
    mRequestHelper.setAcceptUntrustedCA(value);

  }

  /**
   * Weryfikacja czy nawiązywanie połączenia z nieufanymi certyfikatami CA jest włączone
   * 
   * @return prawda, jeśli nieufane certyfikaty są akceptowane
   */
  public boolean getAcceptUntrustedCA() {
    return mRequestHelper.getAcceptUntrustedCA();
  }


  public boolean getRepeatCallOnHttpStatusUnauthorized() {
      return mRepeatCallOnHttpStatusUnauthorized;
  }

  /**
   * Metoda uaktywniająca ponowne wysłanie żądania do serwera, jeśli serwer nie przyjmuje w nim
   * tokena dostępu.
   * 
   * Domyślnie ta funkcja jest wyłączona
   * 
   * @param value prawda, jeśli ponowienie żądania ma być dokonane
   */
  public void setRepeatCallOnHttpStatusUnauthorized(boolean value) {
    mRepeatCallOnHttpStatusUnauthorized = value;
  }

  /**
   * Metoda starająca się zalogować za pomocą podanej nazwy użytkownika i hasła
   * 
   * @param userName Nazwa użytkownika
   * @param password Hasło
   * @param exParams Dodatkowe parametry specyficzne dla danego dostawcy usług
   * @throws OAuthException Zgłaszane przypadku, gdy: <br/>
   *         - podano błędną nazwę użytkownika i/lub hasło, <br/>
   *         - serwer zwrócił kod błędu lub niepoprawne informacje <br/>
   *         - w razie niemożności połączenia się z serwerem
   */
  public void login(String userName, String password, Map<String, String> exParams)
      throws OAuthException {
    Map<String, String> params = new HashMap<>();
    // Null credentials are sent as empty strings, so both fields are always present.
    params.put("username", (userName != null) ? userName : "");
    params.put("password", (password != null) ? password : "");
    params.put("grant_type", "password");
    // Extra parameters are applied last and can override username, password or grant_type.
    if (exParams != null) {
      for (Map.Entry<String, String> entry : exParams.entrySet())
        params.put(entry.getKey(), entry.getValue());
    }
    requestToken(params, false);
  }

  /**
   * Metoda ustawia tokeny autoryzacji
   * 
   * @param accessToken Token dostępu
   * @param refreshToken Token odświeżania
   */
  public void setTokens(String accessToken, String refreshToken) {
    mAccessToken = accessToken;
    // The token type is fixed to Bearer. No expiry or timestamp is set, so only a 401 retry can
    // trigger a refresh.
    mTokenType = "Bearer";
    mRefreshToken = refreshToken;
    mTokenExpirationSpan = 0;
    mAccountGroup = 0;
  }

  /**
   * Metoda wysyłająca żądanie, zawierające tokeny autoryzacji
   * 
   * @param httpMethod Metoda żądania GET/POST
   * @param url Adres URL, do którego ma być wysłane żądanie
   * @param params parametry żądania
   * @return Obiekt klasy ResponseData z odpowiedzią serwera
   * @throws Exception
   */
  public HttpRequestHelper.ResponseData call(HttpRequestHelper.HttpMethod httpMethod, String url,
      Map<String, String> params)
      throws Exception {
      return call(httpMethod, url, params, HttpRequestHelper.PostContentType.FORM_URL_ENCODED);
  }

  /**
   * Metoda wysyłająca żądanie, zawierające tokeny autoryzacji
   * 
   * @param httpMethod Metoda żądania GET/POST
   * @param url Adres URL, do którego ma być wysłane żądanie
   * @param params parametry żądania
   * @param postContentType Sposób kodowania parametrów (ContentType) w treści żądania w przypadku metody POST
   * @return Obiekt klasy ResponseData z odpowiedzią serwera
   * @throws Exception
   */
  public HttpRequestHelper.ResponseData call(
      HttpRequestHelper.HttpMethod httpMethod, String url, Map<String, String> params,
      HttpRequestHelper.PostContentType postContentType)
      throws Exception {

    boolean tokenRefreshed = false;

    // Proactive refresh runs only when an expiry is known and has passed. For example, expires_in
    // 3600 means 3,600,000 ms after the token request. A span of 0, as set by setTokens, disables
    // it.
    if (mRefreshToken != null &&
        mTokenExpirationSpan > 0 &&
        mTokenRequestTimestamp != null &&
        mTokenRequestTimestamp.getTime() +
        mTokenExpirationSpan < System.currentTimeMillis()) {
      refreshToken();
      // This flag prevents a second refresh below within the same call.
      tokenRefreshed = true;
    }

    Map<String, String> headers = new HashMap<>();
    // When no tokens are held, the request is sent without an Authorization header.
    if (mTokenType != null && mAccessToken != null) {
      headers.put("Authorization", mTokenType + " " + mAccessToken);
    }
    HttpRequestHelper.ResponseData response =
        mRequestHelper.send(httpMethod, url, null, null, headers, params, postContentType);
    // A single retry after a 401, only when opted in and a refresh token exists. If the refresh
    // throws, the OAuthException propagates and no retry is sent.
    if (!response.isSuccessStatusCode() &&
        mRepeatCallOnHttpStatusUnauthorized &&
        response.getStatus() == 401 &&
        mRefreshToken != null &&
        !tokenRefreshed) {
      refreshToken();
      headers.clear();
      headers.put("Authorization", mTokenType + " " + mAccessToken);
      response = mRequestHelper.send(httpMethod, url, null, null, headers, params, postContentType);
    }
    return response;
  }

  private void clearTokenData() {
    mRefreshToken = null;
    mTokenType = null;
    mAccessToken = null;
    mTokenExpirationSpan = 0;
    mTokenRequestTimestamp = null;
  }

  /**
   * Metoda wysyłająca żądanie autoryzacji
   * 
   * @param params parametry żądania
   * @param refreshMode Określa czy żądanie jest wysłane w celu odświeżenia tokenów
   * @throws OAuthException gdy serwer zwróci błąd
   */
  private void requestToken(Map<String, String> params, boolean refreshMode)
      throws OAuthException {
    try {
      HttpRequestHelper.ResponseData result = mRequestHelper.send(
          HttpRequestHelper.HttpMethod.POST,
          mTokenRequestUrl,
          mClientId,
          mClientSecretToken,
          null,
          params);
      String responseContent = result.getContent();
      // Pusta odpowiedź ze statusem 400 - jednorazowe ponowienie żądania
      if (result.getStatus() == 400 && (responseContent == null || responseContent.isEmpty())) {
        // Wait 500 ms, then retry exactly once. A second empty reply falls through to the error
        // below.
        Thread.sleep(500);
        result = mRequestHelper.send(
            HttpRequestHelper.HttpMethod.POST,
            mTokenRequestUrl,
            mClientId,
            mClientSecretToken,
            null,
            params);
        responseContent = result.getContent();
      }
      if (responseContent == null || responseContent.isEmpty()) {
        // An empty body is never parsed. A 404 gives NOT_FOUND, and any other status gives
        // INVALID_RESPONSE.
        throw new OAuthException((result.getStatus() == 404)
            ? OAuthException.OAuthErrorCode.NOT_FOUND
            : OAuthException.OAuthErrorCode.INVALID_RESPONSE, null, null, result.getStatus());
      }
      if (result.isSuccessStatusCode()) {
        // Expiry is measured from the time the response arrived, not when the request was sent.
        mTokenRequestTimestamp = new Date(System.currentTimeMillis());
        JSONObject jResult;
        jResult = new JSONObject(responseContent);
        // access_token and token_type are required; getString throws if either is absent. The
        // remaining fields are optional; without refresh_token the one held is kept.
        mAccessToken = jResult.getString("access_token");
        mTokenType = jResult.getString("token_type");
        mRefreshToken = jResult.optString("refresh_token", mRefreshToken);
        // Seconds are converted to milliseconds to match currentTimeMillis.
        mTokenExpirationSpan = jResult.optLong("expires_in") * 1000;
        mAccountGroup = jResult.optInt("account_group");
      } else {
        JSONObject jResult = new JSONObject(responseContent);
        String errDescription = jResult.optString("error_description");
        OAuthException.OAuthErrorCode code = OAuthException.OAuthErrorCode.INVALID_REQUEST;
        // When the error name is not a known constant, the raw upper-cased name becomes the
        // description if the server gave none.
        String sError = jResult.optString("error").toUpperCase();
        try {
          code = Enum.valueOf(OAuthException.OAuthErrorCode.class, sError);
        } catch (Exception ex) {
          code = OAuthException.OAuthErrorCode.INVALID_REQUEST;
          if (errDescription == null || errDescription.isEmpty()) {
            errDescription = sError;
          }
        }

        String exParam = null;
        // Only rules_file is read from the provider's extra parameters. It reaches callers via
        // getParam.
        JSONObject jExParams = jResult.optJSONObject(ERROR_EX_PARAMS_KEY);
        if (jExParams != null) {
            exParam = jExParams.optString("rules_file");
        }
        throw new OAuthException(code, errDescription, exParam, result.getStatus());
      }
    } catch (OAuthException ex) {
      // A failed login clears all tokens. A failed refresh keeps the previous tokens in place.
      if (!refreshMode) clearTokenData();
      throw ex;
    } catch (UnknownHostException ex) {
      if (!refreshMode) clearTokenData();
      // An unresolvable host is reported with a substitute status of 404.
      throw new OAuthException(OAuthException.OAuthErrorCode.UNKNOWN_HOST, null, null, 404);
    } catch (Exception ex) {
      if (!refreshMode) clearTokenData();
      // Any other failure, including malformed JSON or a missing required field, is reported as
      // INVALID_REQUEST with status 400.
      throw new OAuthException(OAuthException.OAuthErrorCode.INVALID_REQUEST, ex.getLocalizedMessage(), null, 400);
    }
  }

  /**
   * Metoda odświeżająca tokeny autoryzacji za pomocą tokena odświeżenia
   * 
   * @throws OAuthException gdy serwer zwróci błąd
   */
  private void refreshToken() throws OAuthException {
    Map<String, String> params = new HashMap<>();
    // This uses whatever refresh token is currently held; the caller checks it is non-null first.
    params.put("refresh_token", mRefreshToken);
    params.put("grant_type", "refresh_token");
    requestToken(params, true);
  }

}
