/*
 * Runs a JDK HttpServer on a free loopback port as both token server and protected resource, and
 * points OAuthHelper at it. /me accepts only the second access token, so the first call gets 401
 * and succeeds only after a refresh and a repeated request. The refresh answer deliberately lacks
 * a refresh_token, and the test checks that the one already held survives.
 */
package pl.lanranor.edziennik.datamodel;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Token refresh against a token server that, as many do, sends no new refresh token on refresh. */
@RunWith(RobolectricTestRunner.class)
public class OAuthHelperTest {
    /**
     * Status and length are sent before the body, as HttpExchange requires; close ends the
     * exchange.
     */
    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @Test
    public void refreshWithoutANewRefreshTokenKeepsTheOneHeld() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/token", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The password grant sent by login gets a1 and r1; any other request, which here is
            // the refresh, gets a2 and no refresh_token.
            answer(exchange, 200, request.contains("grant_type=password")
                    ? "{\"access_token\":\"a1\",\"token_type\":\"bearer\",\"refresh_token\":\"r1\",\"expires_in\":3600}"
                    : "{\"access_token\":\"a2\",\"token_type\":\"bearer\",\"expires_in\":3600}");
        });
        server.createContext("/me", exchange ->
                answer(exchange, "bearer a2".equals(exchange.getRequestHeaders().getFirst("Authorization")) ? 200 : 401, "{}"));
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            OAuthHelper oauth = new OAuthHelper(base + "/token", "client", "secret");
            oauth.setRepeatCallOnHttpStatusUnauthorized(true);
            oauth.login("anowak", "haslo", null);

            // The 200 shows the call was repeated with a2 after the 401 that a1 received.
            assertEquals(200, oauth.call(HttpRequestHelper.HttpMethod.GET, base + "/me", null).getStatus());
            assertEquals("a2", oauth.getAccessToken());
            // r1 is still held, because the refresh answer carried none.
            assertEquals("r1", oauth.getRefreshToken());
        } finally {
            // Stops at once, without waiting for open exchanges.
            server.stop(0);
        }
    }
}
