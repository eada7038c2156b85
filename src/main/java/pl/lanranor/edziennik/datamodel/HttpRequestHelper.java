/*
 * Sends one HTTP GET, POST or DELETE request through HttpURLConnection and returns the body,
 * status code and a 2xx flag in a ResponseData. The shorter send overloads all call the
 * seven-argument one, passing null for missing credentials, headers and parameters and form
 * encoding for the body. The instance settings (connect timeout and the flag that installs the
 * class-wide trust manager) are read on each call, so they must be set before send for that
 * request to use them. Parameters go to the query string for GET and DELETE and to the body for
 * POST, built by formatUrlParams or formatJsonParams.
 */
package pl.lanranor.edziennik.datamodel;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpRequestHelper {
    public enum HttpMethod {
        GET,
        POST,
        DELETE
    }

    /**
     * Chooses both the POST body format and its Content-Type header; send ignores it for GET and
     * DELETE, whose parameters always go to the query string.
     */
    public enum PostContentType {
        FORM_URL_ENCODED,
        JSON
    }

    /**
     * Milliseconds passed to setConnectTimeout on each request; it limits only the connect phase,
     * since no read timeout is set here.
     */
    private int mConnectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
    /**
     * When true and the URL is HTTPS, send builds a TLS context around mCustomTrustManager and
     * sets CustomHostNameVerifier on the connection.
     */
    private boolean mAcceptUntrustedCA = false;
    private boolean mThrowExceptionOnUnsuccessfulRequest = false;

    private static final int DEFAULT_CONNECTION_TIMEOUT = 15000;
    private static final String DEFAULT_CHARSET = "UTF-8";
    private static final String MIME_JSON_ENCODED = "application/json";
    private static final String MIME_FORM_ENCODED = "application/x-www-form-urlencoded";

    /**
     * Result of one send call; content is null when the connection gave no stream, and image
     * responses arrive base64-encoded.
     */
    public class ResponseData {
        private String mContent;
        private int mStatus;
        private boolean mIsSuccessStatusCode;

        /**
         * send computes isSuccessStatusCode as a status from 200 to 299, so the flag and the
         * status always agree.
         */
        public ResponseData(String content, int status, boolean isSuccessStatusCode) {
            this.mContent = content;
            this.mStatus = status;
            this.mIsSuccessStatusCode = isSuccessStatusCode;
        }

        public String getContent() {
            return mContent;
        }

        public int getStatus() {
            return mStatus;
        }

        public boolean isSuccessStatusCode() {
            return mIsSuccessStatusCode;
        }
    }

    /**
     * Delegates to the default HttpsURLConnection verifier, so host names are checked exactly as
     * on a connection without this verifier.
     */
    public class CustomHostNameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    /**
     * Built once when the class loads; it is null if building it threw, and send then skips the
     * custom TLS setup.
     */
    private static final TrustManager mCustomTrustManager;

    static {
        TrustManager trustManager = null;
        try {
            // Wraps the first trust manager of the platform default factory, which is initialised
            // with a null KeyStore and so uses the system trust store.
            trustManager = new X509TrustManager() {
                private X509TrustManager mStandardTrustManager = null;
                { // initializer
                    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    trustManagerFactory.init((KeyStore) null);
                    TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                    // With no trust managers the field stays null: the check methods then throw
                    // CertificateException and getAcceptedIssuers returns null. A failed cast on
                    // the next line is caught by the catch below, leaving mCustomTrustManager
                    // null.
                    if (trustManagers.length != 0) {
                        mStandardTrustManager = (X509TrustManager) trustManagers[0];
                    }
                }

                @Override
                public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
                    getStandardTrustManager().checkClientTrusted(certificates, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
                    getStandardTrustManager().checkServerTrusted(certificates, authType);
                }

                private X509TrustManager getStandardTrustManager() throws CertificateException {
                    if (mStandardTrustManager == null) {
                        throw new CertificateException("No default trust manager available");
                    }
                    return mStandardTrustManager;
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return (mStandardTrustManager != null) ? mStandardTrustManager.getAcceptedIssuers() : null;
                }
            };
        } catch (Exception ex) {

        }
        mCustomTrustManager = trustManager;
    }

    /**
     * Takes effect from the next send; per HttpURLConnection, 0 means wait without limit.
     */
    public void setConnectionTimeout(int value) {
        mConnectionTimeout = value;
    }

    public int getConnectionTimeout() {
        return mConnectionTimeout;
    }

    public void setAcceptUntrustedCA(boolean value) {
        mAcceptUntrustedCA = value;
    }

    public boolean getAcceptUntrustedCA() {
        return mAcceptUntrustedCA;
    }

    public void setThrowExceptionOnUnsuccessfulRequest(boolean value) {
        mThrowExceptionOnUnsuccessfulRequest = value;
    }

    public boolean getThrowExceptionOnUnsuccessfulRequest() {
        return mThrowExceptionOnUnsuccessfulRequest;
    }

    public ResponseData send(HttpMethod httpMethod, String sourceUrl)
            throws Exception {
        return send(httpMethod, sourceUrl, null, null, null, null, PostContentType.FORM_URL_ENCODED);
    }

    public ResponseData send(HttpMethod httpMethod, String sourceUrl, String username, String password)
            throws Exception {
        return send(httpMethod, sourceUrl, username, password, null, null, PostContentType.FORM_URL_ENCODED);
    }

    public ResponseData send(HttpMethod httpMethod, String sourceUrl, String username, String password, Map<String, String> headers, Map<String, String> parameters)
            throws Exception {
        return send(httpMethod, sourceUrl, username, password, headers, parameters, PostContentType.FORM_URL_ENCODED);
    }

    /**
     * Returns a ResponseData for any status code, including 4xx and 5xx; exceptions from URL
     * parsing, TLS setup, writing or reading reach the caller, and the finally block disconnects
     * the connection once the response is read or an exception is thrown.
     */
    public ResponseData send(HttpMethod httpMethod, String sourceUrl, String username, String password, Map<String, String> headers, Map<String, String> parameters, PostContentType postContentType)
            throws Exception {
        try {
            String url = sourceUrl;
            if (httpMethod != HttpMethod.POST && parameters != null && parameters.size() > 0) {
                url += '?' + formatUrlParams(parameters);
            }
            URL urlConnectionUrl = new URL (url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnectionUrl.openConnection();
            try {
                httpURLConnection.setRequestMethod(httpMethod.toString());
                httpURLConnection.setConnectTimeout(mConnectionTimeout);
                // Basic auth is added only when both values are non-null; NO_WRAP keeps the base64
                // text on one line, because a trailing newline would corrupt the header.
                if (username != null && password != null) {
                    String combinedUsernameAndPassword = username + ':' + password;
                    String headerValue = "Basic " + Base64.encodeToString(combinedUsernameAndPassword.getBytes(), Base64.NO_WRAP);
                    httpURLConnection.setRequestProperty("Authorization", headerValue);
                }
                if (httpURLConnection instanceof HttpsURLConnection && mAcceptUntrustedCA && mCustomTrustManager != null) {
                    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) httpURLConnection;
                    // Create SSLContext using the standard certificates
                    KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    keyStore.load(null, null);
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    TrustManager[] trustManagers = new TrustManager[] { mCustomTrustManager };
                    // Null key managers and a null SecureRandom mean no client certificate and the
                    // default random source.
                    sslContext.init(null, trustManagers, null);
                    httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                    httpsURLConnection.setHostnameVerifier(new CustomHostNameVerifier());
                }
                // add additional request headers
                if (headers != null && headers.size() > 0) {
                    for (Map.Entry<String, String> parameter : headers.entrySet()) {
                        // addRequestProperty appends rather than replaces, so a caller header
                        // named Authorization adds a second value next to the Basic one set above.
                        httpURLConnection.addRequestProperty(parameter.getKey(), parameter.getValue());
                    }
                }
                // write parameters
                if (httpMethod == HttpMethod.POST && parameters != null && parameters.size() > 0) {
                    // setDoOutput must precede getOutputStream; a POST with no parameters sends no
                    // body and no Content-Type.
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setRequestProperty("Content-Type", postContentType == PostContentType.JSON ? MIME_JSON_ENCODED : MIME_FORM_ENCODED);
                    String content = (postContentType == PostContentType.JSON) ? formatJsonParams(parameters) : formatUrlParams(parameters);
                    // Counts UTF-8 bytes, not chars: "zł" is 2 chars but 1 + 2 = 3 bytes, so
                    // content.length() would understate it.
                    httpURLConnection.setRequestProperty("Content-Length", Long.toString(content.getBytes("UTF-8").length));
                    OutputStream os = httpURLConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(content);
                    // Closing the writer flushes its buffer; without it the body could be sent
                    // empty or cut short.
                    writer.close();
                    os.close();
                }
                // make request
                httpURLConnection.connect();
                // parse response
                String responseContent = null;
                // Sends the request if it has not gone yet and blocks until the status line
                // arrives.
                int responseStatusCode = httpURLConnection.getResponseCode();
                // Example: 204 counts as success, while 304 and 404 do not and are read from the
                // error stream.
                boolean isSuccessStatusCode = responseStatusCode >= 200 && responseStatusCode <= 299;
                // getErrorStream can return null when the error has no body, which leaves
                // responseContent null.
                InputStream inputStream = isSuccessStatusCode ? httpURLConnection.getInputStream() : httpURLConnection.getErrorStream();
                if (inputStream != null) {
                    String contentType = httpURLConnection.getContentType();
                    // Any Content-Type beginning with "image" in any case, such as "IMAGE/PNG", is
                    // read as raw bytes and base64-encoded so binary data survives inside a
                    // String.
                    if (contentType != null && !contentType.isEmpty() && contentType.toLowerCase().startsWith("image")) {
                        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        for (;;) {
                            int byteValue = bufferedInputStream.read();
                            if (byteValue == -1) {
                                break;
                            } else {
                                // write(int) keeps only the low 8 bits, so the cast does not
                                // change what is stored.
                                buffer.write((byte)byteValue);
                            }
                        }
                        bufferedInputStream.close();
                        responseContent = Base64.encodeToString(buffer.toByteArray(), Base64.NO_WRAP);
                    } else {
                        // InputStreamReader uses the platform default charset here, not the
                        // charset named in the response Content-Type.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder responseBuilder = new StringBuilder();
                        while (true) {
                            String readLine = reader.readLine();
                            if (readLine == null) {
                                break;
                            }
                            // readLine drops "\n" or "\r\n", so each line gets "\n" back: "a\r\nb"
                            // becomes "a\nb\n", with a trailing newline even if the body had none.
                            responseBuilder.append(readLine + "\n"); // keep line break
                        }
                        reader.close();
                        responseContent = responseBuilder.toString();
                    }
                }
                return new ResponseData(responseContent, responseStatusCode, isSuccessStatusCode);
            } finally {
                httpURLConnection.disconnect();
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Joins pairs with '&' in the map's iteration order, URL-encoding keys and values as UTF-8:
     * {q=a&b, s=x y} gives "q=a%26b&s=x+y".
     */
    private String formatUrlParams(Map<String, String> parameters)
            throws UnsupportedEncodingException {
        StringBuilder parametersBuilder = new StringBuilder();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            if (parametersBuilder.length() > 0) {
                parametersBuilder.append('&');
            }
            parametersBuilder.append(URLEncoder.encode(parameter.getKey(), DEFAULT_CHARSET));
            parametersBuilder.append('=');
            parametersBuilder.append(URLEncoder.encode(parameter.getValue(), DEFAULT_CHARSET));
        }
        return parametersBuilder.toString();
    }

    /**
     * Every value becomes a JSON string: {id=5} gives {"id":"5"}. A null value comes back null
     * from escapeJsonString and String.format prints it as "null", giving {"k":"null"}.
     */
    private String formatJsonParams(Map<String, String> parameters) {
        StringBuilder parametersBuilder = new StringBuilder();
        boolean needParameterSeparator = false;
        parametersBuilder.append('{');
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            // The flag puts a comma before every entry except the first, so no comma trails the
            // last pair.
            if (needParameterSeparator) {
                parametersBuilder.append(',');
            } else {
                needParameterSeparator = true;
            }
            parametersBuilder.append(String.format("\"%s\":\"%s\"", escapeJsonString(parameter.getKey()), escapeJsonString(parameter.getValue())));
        }
        parametersBuilder.append('}');
        return parametersBuilder.toString();
    }

    // escapes quotes, backslashes and control characters so the value stays inside its JSON string
    private static String escapeJsonString(String value) {
        // Returning null lets formatJsonParams print the word null in place of a missing key or
        // value.
        if (value == null) {
            return null;
        }
        StringBuilder escapedBuilder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '"' || c == '\\') {
                escapedBuilder.append('\\').append(c);
            } else if (c < 0x20) {
                escapedBuilder.append(String.format("\\u%04x", (int) c));
            } else {
                escapedBuilder.append(c);
            }
        }
        return escapedBuilder.toString();
    }
}
