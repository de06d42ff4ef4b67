/*
 * Checks the currency-rate store against a local HTTP server that serves a small daily-rates XML.
 * The seeded rates answer first, and a later update pulls the served rates on a background thread.
 * Once the server is gone, the last fetched rates and dates stay.
 */
package list.example.s8919sj.expusiness;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import list.example.expusiness.modules.TravelDbHelper;

public class CurrencyRatesTest extends JobTest {

    /**
     * Joins every live thread named refreshRates for up to ten seconds. With no such thread it
     * returns at once, and the asserts after it then catch a refresh that never ran.
     */
    private static void awaitRefresh() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("refreshRates")) {
                thread.join(10000);
            }
        }
    }

    @Test
    public void ratesAreSeededThenRefreshedWhenStaleAndKeptWhenTheFileIsGone() throws Exception {
        byte[] xml = ("<gesmes:Envelope xmlns:gesmes=\"http://www.gesmes.org/xml/2002-08-01\">"
                + "<Cube><Cube time=\"2020-01-02\"><Cube currency=\"USD\" rate=\"1.1193\"/>"
                + "<Cube currency=\"JPY\" rate=\"121.75\"/><Cube currency=\"XAU\" rate=\"0.0005\"/></Cube></Cube>"
                + "</gesmes:Envelope>").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which the preference below then names,
        // overriding the unreachable rate URL that JobTest sets.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/eurofxref-daily.xml", exchange -> {
            exchange.sendResponseHeaders(200, xml.length);
            exchange.getResponseBody().write(xml);
            exchange.close();
        });
        server.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_key_rates_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/eurofxref-daily.xml").apply();
        TravelDbHelper store = store();
        try {
            store.updateCurrencyRates();
            assertEquals(1.0839, store.getEuroRate("USD"), 1e-9);
            assertEquals("20241213", store.getCurrencyUpdateDate("USD"));

            store.updateCurrencyRates();
            awaitRefresh();
            assertEquals(1.1193, store.getEuroRate("USD"), 1e-9);
            assertEquals(121.75, store.getEuroRate("JPY"), 1e-9);
            assertEquals(1.0, store.getEuroRate("EUR"), 1e-9);
            // GBP is not in the served file, so it keeps its seeded rate and date while USD takes
            // the served date; EUR stays 1.0 as the base.
            assertEquals(0.8459, store.getEuroRate("GBP"), 1e-9);
            assertEquals("20200102", store.getCurrencyUpdateDate("USD"));
            assertEquals("20241213", store.getCurrencyUpdateDate("GBP"));
        } finally {
            server.stop(0);
        }
        // With the server stopped the update fetches nothing, and the last fetched rates and dates
        // must survive it.
        store.updateCurrencyRates();
        awaitRefresh();
        assertEquals(1.1193, store.getEuroRate("USD"), 1e-9);
        assertEquals("20200102", store.getCurrencyUpdateDate("EUR"));
    }
}
