/*
 * Checks AdItem under Robolectric without a server, building items straight from JSON. The tests
 * cover field reading, action texts, what gotoMarket opens and records in the "__tnk_ad__"
 * preferences, container handling, install checks, error texts per result code and Parcel round
 * trips. installPackage registers packages with the shadow PackageManager so install checks can
 * see them.
 */
package com.tnkfactory.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.widget.FrameLayout;

import com.tnkfactory.framework.vo.ValueObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdItemTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static AdItem item(String json) throws Exception {
        return new AdItem(new ValueObject(new JSONObject(json)));
    }

    /**
     * An install ad: ad_type 1, actn_id 0, a package and no promotion URL, so gotoMarket falls
     * back to the market page. Unquoted keys and single quotes pass org.json's lenient parser.
     */
    private static final String INSTALL_AD = "{app_id: 42, app_nm: 'Puzzle', corp_desc: 'Tiles', ad_type: 1, actn_id: 0,"
            + " actn_desc: 'Install it', pnt_unit: 'coin', pnt_amt: 100, os_type: 'A', free_yn: 'Y',"
            + " app_pkg: 'com.x', img_dt: 7, weight: 3}";

    @Test
    public void buildsFromServerData() throws Exception {
        AdItem ad = item(INSTALL_AD);
        assertEquals(42, ad.getAppId());
        assertEquals("Puzzle", ad.getTitle());
        assertEquals("Tiles", ad.getSubtitle());
        assertEquals("coin", ad.getPointUnit());
        assertEquals(100, ad.getPointAmount());
        assertEquals(7, ad.getImageUpdateMillis());
        // free_yn "Y" counts as free, and os_type "A" is not web.
        assertTrue(ad.isFreeContents());
        assertFalse(ad.isWebContents());
        // getData is expected to hand back the server's keys with their values.
        Map data = ad.getData();
        assertEquals("com.x", data.get("app_pkg"));
        assertEquals(0, data.get("actn_id"));
        assertEquals("Install it", data.get("actn_desc"));
        assertEquals(3, data.get("weight"));

        // For a click ad (ad_type 2), the data is expected to keep cpc_type and drop actn_id and
        // pnt_unit, even though both were sent.
        Map click = item("{app_id: 5, ad_type: 2, cpc_type: 1, actn_id: 9, pnt_unit: 'coin'}").getData();
        assertEquals(1, click.get("cpc_type"));
        assertFalse(click.containsKey("actn_id"));
        assertFalse(click.containsKey("pnt_unit"));
    }

    @Test
    public void actionTextFollowsTypeInstallAndUserText() throws Exception {
        AdItem ad = item(INSTALL_AD);
        assertEquals(Messages.getInstance().install, ad.getActionText(app));
        installPackage("com.x");
        // Installing the package turns the install text into open.
        assertEquals(Messages.getInstance().open, ad.getActionText(app));
        assertEquals(Messages.getInstance().join, item("{app_id: 5, ad_type: 2, cpc_type: 1}").getActionText(app));
        // A user_desc is returned as is, ahead of the install text this actionType 0 ad would
        // otherwise get.
        assertEquals("Play now", item("{app_id: 5, user_desc: 'Play now'}").getActionText(app));
    }

    @Test
    public void gotoMarketOpensTheMarketAndSavesTheJoin() throws Exception {
        AdItem ad = item(INSTALL_AD);
        // Nothing has been recorded for ad 42 yet.
        assertFalse(ad.hasJoinedForInstall(app));
        ad.gotoMarket(app, null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.x", opened.getDataString());
        // No container was passed, so the start needs NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(ad.hasJoinedForInstall(app));
        // gotoMarket is expected to store app id 42 under a key made from the package.
        assertEquals(42, app.getSharedPreferences("__tnk_ad__", 0).getLong("__tnk_pkg_com.x", 0));
    }

    @Test
    public void onlyInstallAdsOfActionTypeZeroCountAsJoined() throws Exception {
        AdItem click = item("{app_id: 43, ad_type: 2, cpc_type: 0, app_pkg: 'com.y'}");
        click.gotoMarket(app, null);
        assertEquals("market://details?id=com.y", shadowOf(app).getNextStartedActivity().getDataString());
        // A click ad also opens the market, but it does not count as joined for install, even with
        // cpc_type 0.
        assertFalse(click.hasJoinedForInstall(app));

        AdItem action = item("{app_id: 44, ad_type: 1, actn_id: 3, app_pkg: 'com.z'}");
        action.gotoMarket(app, null);
        // This consumes the intent so it cannot show up in the later checks.
        shadowOf(app).getNextStartedActivity();
        assertFalse(action.hasJoinedForInstall(app));
        // Action type 3 still records the join under the app id key but writes no package key, so
        // hasJoinedForInstall stays false.
        assertTrue(app.getSharedPreferences("__tnk_ad__", 0).contains("0__tnk_payed_app_44"));
        assertFalse(app.getSharedPreferences("__tnk_ad__", 0).contains("__tnk_pkg_com.z"));

        AdItem web = item("{app_id: 45, ad_type: 1, os_type: 'W', app_pkg: 'com.w'}");
        web.gotoMarket(app, null);
        // A web ad without a promotion URL has nothing to open, so no activity starts.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(web.hasJoinedForInstall(app));
    }

    @Test
    public void containerIsHandedOnOnlyForContYnAndAZContainerLeaves() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout parent = new FrameLayout(activity);
        AdContainer container = new AdContainer(activity);
        parent.addView(container);

        item("{app_id: 46, ad_type: 1, app_pkg: 'com.x', cont_yn: 'Y'}").gotoMarket(app, container);
        // started from the container's activity, so without a new task
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.x", opened.getDataString());
        assertEquals(0, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // After the action, the AdContainer is detached from its parent.
        assertNull(container.getParent());

        FrameLayout plain = new FrameLayout(activity);
        parent.addView(plain);
        item("{app_id: 47, ad_type: 1, app_pkg: 'com.x', cont_yn: 'N'}").gotoMarket(app, plain);
        opened = shadowOf(app).getNextStartedActivity();
        // With cont_yn "N" the plain layout is not used, so the start comes from the application
        // with NEW_TASK and the layout keeps its parent.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertSame(parent, plain.getParent());
    }

    @Test
    public void installedOnlyForAppAdsWithAnInstalledPackage() throws Exception {
        installPackage("com.x");
        // isInstalled needs an installed package and an ad that is not web.
        assertTrue(item(INSTALL_AD).isInstalled(app));
        assertFalse(item("{app_id: 5, app_pkg: 'com.other'}").isInstalled(app));
        assertFalse(item("{app_id: 5, app_pkg: 'com.x', os_type: 'W'}").isInstalled(app));
        // Without any app_pkg the result is false.
        assertFalse(item("{app_id: 5}").isInstalled(app));
    }

    @Test
    public void errorMessageFollowsTheCode() throws Exception {
        AdItem ad = item("{app_id: 5, ret_cd: 0}");
        // Code 0 with a non-zero app id gives no message.
        assertNull(ad.getErrorMessage());
        Messages text = Messages.getInstance();
        // Codes 2 and 9 share adNotAvailable, and an unlisted code such as 5 falls back to
        // unknownError.
        String[][] codes = {{"1", text.alreadyJoined}, {"2", text.adNotAvailable}, {"3", text.notInstalled},
                {"4", text.notJoined}, {"6", text.alreadyRewarded}, {"9", text.adNotAvailable}, {"10", text.adClosed},
                {"5", text.unknownError}};
        for (String[] code : codes)
            assertEquals(code[1], item("{app_id: 5, ret_cd: " + code[0] + "}").getErrorMessage());
        // An unlisted code that comes with a ret_msg shows that text instead.
        assertEquals("busy", item("{app_id: 5, ret_cd: 7, ret_msg: 'busy'}").getErrorMessage());
        // App id 0 counts as not available even with code 0.
        assertEquals(text.adNotAvailable, item("{app_id: 0, ret_cd: 0}").getErrorMessage());
    }

    @Test
    public void passesThroughAParcel() throws Exception {
        // Adding the image, icon and container fields makes the round trip cover more string
        // fields.
        AdItem ad = item(INSTALL_AD.replace("}", ", fad_url: 'http://f', icon_url: 'http://i', cont_yn: 'Y'}"));
        Parcel parcel = Parcel.obtain();
        ad.writeToParcel(parcel, 0);
        // Rewinding makes reading start where writing began; without it, createFromParcel would
        // read past the data.
        parcel.setDataPosition(0);
        AdItem back = (AdItem) AdItem.CREATOR.createFromParcel(parcel);
        assertEquals(ad.getAppId(), back.getAppId());
        assertEquals(ad.getTitle(), back.getTitle());
        assertEquals(ad.getPointUnit(), back.getPointUnit());
        assertEquals(ad.getPointAmount(), back.getPointAmount());
        assertEquals(ad.getAppPackage(), back.getAppPackage());
        assertEquals(ad.getImageUpdateMillis(), back.getImageUpdateMillis());
        // containerYn, weight and createdMillis are package-private, which this test can read
        // because it shares AdItem's package.
        assertEquals(ad.containerYn, back.containerYn);
        assertEquals(ad.weight, back.weight);
        assertEquals(ad.createdMillis, back.createdMillis);
    }

    private void installPackage(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // The shadow PackageManager then answers getPackageInfo for pkg, which
        // Packages.isInstalled relies on.
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
