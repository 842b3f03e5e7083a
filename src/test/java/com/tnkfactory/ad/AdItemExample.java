/*
 * Runs each ad with a JSON file under stubs/ads, plus id 999 which has none, through the calls a
 * host app makes, printing results instead of asserting them. Every ad starts with only its
 * app_id, so requestInfo supplies the rest. No ad.server property is set, so the server must
 * already listen at the default address.
 */
package com.tnkfactory.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tnkfactory.framework.vo.ValueObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The library's example: a host app's part for each ad of stubs/ads and one unknown id, against the
 * stand-in server (java stubs/AdServer.java). Run: mvn -q test -Dtest=AdItemExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdItemExample {

    @Test
    public void run() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        List<Long> ids = new ArrayList<>();
        // The relative path means the run must start in the project folder; the names have the
        // form <id>.json.
        String[] names = new File("stubs/ads").list();
        // Sorting gives a stable order of ids.
        Arrays.sort(names);
        for (String name : names)
            ids.add(Long.parseLong(name.replace(".json", "")));
        // The server finds no file for 999 and answers code 2.
        ids.add(999L);

        for (long id : ids) {
            AdItem ad = new AdItem(new ValueObject(new JSONObject("{\"app_id\": " + id + "}")));
            System.out.println("ad " + id);
            System.out.println("  requestInfo: " + ad.requestInfo(context));
            System.out.println("  title: " + ad.getTitle() + ", subtitle: " + ad.getSubtitle());
            System.out.println("  action text: " + ad.getActionText(context));
            System.out.println("  points: " + ad.getPointAmount() + " " + ad.getPointUnit());
            Bitmap icon = ad.getIconImage(context);
            System.out.println("  icon: " + (icon == null ? "none" : icon.getWidth() + "x" + icon.getHeight()));
            System.out.println("  requestJoin: " + ad.requestJoin(context));
            System.out.println("  requestPromotionUrl: " + ad.requestPromotionUrl(context));
            // With no container, the intent is recorded on the application's shadow.
            // getNextStartedActivity returns and removes it, so the next ad starts from a clean
            // record.
            ad.gotoMarket(context, null);
            Intent opened = shadowOf(context).getNextStartedActivity();
            System.out.println("  gotoMarket opened: " + (opened == null ? "nothing" : opened.getDataString()));
            System.out.println("  hasJoinedForInstall: " + ad.hasJoinedForInstall(context));
            // Printed only when getErrorMessage has text, such as after a failed code.
            if (ad.getErrorMessage() != null)
                System.out.println("  error: " + ad.getErrorMessage());
        }
    }
}
