/*
 * Runs AdItem's server calls under Robolectric against AdServer on a free port, with the ad.server
 * property pointing every request at it. The class hooks start and stop that server once for all
 * tests, and a test that repoints the property puts it back.
 */
package com.tnkfactory.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.tnkfactory.framework.vo.ValueObject;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AdServer;

/**
 * The server calls, against the stand-in server started here on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class AdItemServerTest {

    private static HttpServer server;
    private static String address;

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which getAddress then reports.
        server = AdServer.start(0);
        address = "http://localhost:" + server.getAddress().getPort();
        // BaseAdItem.request reads this property on every call, so the change applies at once.
        System.setProperty("ad.server", address);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        // Clearing the property sends other test classes back to the default address.
        System.clearProperty("ad.server");
    }

    private static AdItem item(long id) throws Exception {
        return new AdItem(new ValueObject(new JSONObject().put("app_id", id)));
    }

    @Test
    public void requestInfoRefreshesTheItem() throws Exception {
        AdItem ad = item(1001);
        assertEquals(0, ad.requestInfo(app));
        assertEquals("Puzzle Town", ad.getTitle());
        assertEquals(100, ad.getPointAmount());
        // AdServer rewrites "/img/" paths in the ad file into full URLs on its own port, hence
        // this expected value.
        assertEquals(address + "/img/1001-featured.png", ad.getFeatureImageUrl());
        assertNull(ad.getErrorMessage());
    }

    @Test
    public void unknownAdAndNoServerGiveTheirCodes() throws Exception {
        // Ad 77 has no file, so every call on it gets code 2.
        AdItem ad = item(77);
        assertEquals(2, ad.requestInfo(app, 1));
        assertEquals(Messages.getInstance().adNotAvailable, ad.getErrorMessage());
        assertEquals(2, ad.requestPromotionUrl(app));

        // Starting and then stopping a server leaves a port with nothing listening, so the request
        // cannot connect and gives code 9.
        HttpServer gone = AdServer.start(0);
        gone.stop(0);
        System.setProperty("ad.server", "http://localhost:" + gone.getAddress().getPort());
        try {
            assertEquals(9, item(1001).requestInfo(app));
        } finally {
            // Restored even if the assertion fails, so the later tests still reach the running
            // server.
            System.setProperty("ad.server", address);
        }
    }

    @Test
    public void imagesComeFromTheServer() throws Exception {
        AdItem ad = item(1001);
        ad.requestInfo(app);
        // 48 is the width AdServer draws every /img/ image at.
        assertEquals(48, ad.getIconImage(app).getWidth());
        assertNotNull(ad.loadFeaturedImage(app));

        AdItem web = item(1002);
        web.requestInfo(app);
        assertNotNull(web.getIconImage(app));
        assertNull(web.loadFeaturedImage(app));
        // An item never fetched has no icon URL, so no image comes back.
        assertNull(item(0).getIconImage(app));
    }

    @Test
    public void cachedImageServesUntilImgDtIsNewer() throws Exception {
        HttpServer other = AdServer.start(0);
        String url = "http://localhost:" + other.getAddress().getPort() + "/img/cached.png";
        // The first load downloads the image and writes the cache file.
        assertNotNull(ImageCache.load(app, url, 0));
        other.stop(0);
        // With the server stopped, an update time a minute in the past must be served from the
        // file.
        assertNotNull(ImageCache.load(app, url, System.currentTimeMillis() - 60000));
        // A minute in the future makes the file stale, the download fails, and load deletes the
        // file and gives null.
        assertNull(ImageCache.load(app, url, System.currentTimeMillis() + 60000));
    }

    @Test
    public void reportsGiveTheServersCode() throws Exception {
        AdItem ad = item(1001);
        // AdServer answers code 0 to join, install and video for any ad that has a file.
        assertEquals(0, ad.requestJoin(app));
        assertEquals(0, ad.requestRewardForInstall(app));
        assertEquals(0, ad.requestRewardForVideoView(app));
    }

    @Test
    public void gotoMarketOpensThePromotionUrl() throws Exception {
        AdItem ad = item(1002);
        ad.requestInfo(app);
        assertEquals(0, ad.requestPromotionUrl(app));
        // Once requestPromotionUrl has stored a URL, gotoMarket opens it instead of a market link.
        ad.gotoMarket(app, null);
        assertEquals(address + "/landing?app_id=1002", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
