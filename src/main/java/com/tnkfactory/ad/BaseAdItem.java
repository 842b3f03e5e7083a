/*
 * Holds one ad's values as the server sends them and makes the ad's server calls. setData copies
 * the named JSON fields into plain fields. fetchInfo, fetchPromotionUrl and the report methods all
 * go through the private request method, which sets resultCode and resultMessage from every
 * response. Callers store data only when the code is 0. runAction turns promotionUrl, or else a
 * market link built from appPackage, into a VIEW intent.
 */
package com.tnkfactory.ad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;

import com.tnkfactory.framework.vo.ValueObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 광고 한 건의 값과, 광고 서버에 대한 요청.
 */
public class BaseAdItem {

    long createdMillis;
    long appId;
    String title;
    String subtitle;
    String appDescription;
    /**
     * The value 2 marks a click ad, and setData then takes actionType from cpc_type.
     */
    int adType;
    /**
     * 0 means an install-style ad: getActionString offers open or install for it, and any other
     * value gives join.
     */
    int actionType;
    String actionDesc;
    String userDesc;
    String pointUnit;
    long pointAmount;
    /**
     * "W" stops runAction from falling back to a market link.
     */
    String osType;
    String freeYn;
    String appPackage;
    long updateMillis;
    String noInst;
    int badgeType;
    String featureImageUrl;
    /**
     * Passed to ImageCache.load as the time a cached icon must not be older than.
     */
    long imageUpdateMillis;
    String videoUrl;
    String iconUrl;
    /**
     * Every request overwrites this; 0 is success and 9 means no usable response arrived.
     */
    int resultCode;
    String resultMessage;
    /**
     * setData never touches this field, so only fetchPromotionUrl fills it, and runAction prefers
     * it over the market link.
     */
    String promotionUrl;
    String y;
    String z;
    String containerYn;
    int weight;

    /**
     * The getters are lenient, so an absent number becomes 0 and an absent string becomes null. A
     * repeat call overwrites every field listed here but leaves promotionUrl and createdMillis
     * alone.
     */
    void setData(ValueObject data) {
        appId = data.getLong("app_id");
        title = data.getString("app_nm");
        subtitle = data.getString("corp_desc");
        appDescription = data.getString("app_desc");
        adType = data.getInt("ad_type");
        // 클릭형(2) 광고는 cpc_type 이 action type 이다.
        actionType = adType == 2 ? data.getInt("cpc_type") : data.getInt("actn_id");
        actionDesc = data.getString("actn_desc");
        userDesc = data.getString("user_desc");
        pointUnit = data.getString("pnt_unit");
        pointAmount = data.getLong("pnt_amt");
        osType = data.getString("os_type");
        freeYn = data.getString("free_yn");
        appPackage = data.getString("app_pkg");
        updateMillis = data.getLong("updt_dt");
        noInst = data.getString("no_inst");
        badgeType = data.getInt("badge_tag");
        featureImageUrl = data.getString("fad_url");
        imageUpdateMillis = data.getLong("img_dt");
        videoUrl = data.getString("vdo_url");
        iconUrl = data.getString("icon_url");
        resultCode = data.getInt("ret_cd");
        resultMessage = data.getString("ret_msg");
        containerYn = data.getString("cont_yn");
        weight = data.getInt("weight");
    }

    public String getActionString(Context context) {
        // Example: ad_type 1, actn_id 0 and an installed appPackage give open; the same ad without
        // the package gives install.
        if (actionType != 0)
            return Messages.getInstance().join;
        return Packages.isInstalled(context, appPackage) ? Messages.getInstance().open
                : Messages.getInstance().install;
    }

    Bitmap loadIcon(Context context) {
        // Without an icon URL no download or cache lookup is attempted.
        return iconUrl == null ? null : ImageCache.load(context, iconUrl, imageUpdateMillis);
    }

    /**
     * 참여 URL 이 있으면 그것을, 없으면 앱 광고의 market 페이지를 연다.
     *
     * @return 연 URL, 열 것이 없거나 받을 activity 가 없으면 null
     */
    String runAction(Context context, ViewGroup container) {
        String url = promotionUrl;
        if (url == null && !"W".equals(osType) && appPackage != null)
            url = "market://details?id=" + appPackage;
        if (url == null)
            return null;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Without a container the start uses the given context, which may not be an Activity, and
        // Android requires NEW_TASK for such starts. With a container, its context starts the
        // intent inside the current task.
        if (container == null)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            (container != null ? container.getContext() : context).startActivity(intent);
            return url;
        } catch (ActivityNotFoundException ex) {
            return null;
        }
    }

    int fetchInfo(Context context, int flags) {
        // The flags value reaches the server as a query parameter.
        ValueObject vo = request("info", "&flags=" + flags);
        // On failure the old field values stay, but resultCode already holds the failure code.
        if (vo != null && resultCode == 0)
            setData(vo);
        return resultCode;
    }

    int reportJoin(Context context) {
        // The response body is discarded; the caller learns only the code, which is 9 when the
        // server could not be reached.
        request("join", "");
        return resultCode;
    }

    int reportInstall(Context context) {
        request("install", "");
        return resultCode;
    }

    int reportVideoView(Context context) {
        request("video", "");
        return resultCode;
    }

    int fetchPromotionUrl(Context context) {
        ValueObject vo = request("promotion", "");
        // The URL is stored only on success, so a failed call keeps any earlier URL.
        if (vo != null && resultCode == 0)
            promotionUrl = vo.getString("url");
        return resultCode;
    }

    /**
     * 서버의 응답으로 resultCode, resultMessage 를 정한다. 응답이 없거나 JSON 이 아니면 resultCode 는 9.
     */
    private ValueObject request(String op, String query) {
        // The property is read on every call, which lets the tests point requests at their own
        // local server. Without it, a fixed local address is used.
        String server = System.getProperty("ad.server", "http://localhost:8088");
        // The query is appended directly, so it must be empty or start with "&". Example: op info,
        // appId 42 and flags 1 request /info?app_id=42&flags=1.
        try (InputStream in = new URL(server + "/" + op + "?app_id=" + appId + query).openStream()) {
            // The whole body is decoded as UTF-8 and must be a single JSON object.
            ValueObject vo = new ValueObject(new JSONObject(new String(in.readAllBytes(), "UTF-8")));
            // A missing ret_cd reads as 0, so any JSON object without one counts as success.
            resultCode = vo.getInt("ret_cd");
            resultMessage = vo.getString("ret_msg");
            return vo;
        } catch (IOException | JSONException ex) {
            // 9 covers both a network failure and a body that is not JSON, and resultMessage keeps
            // its previous text.
            resultCode = 9;
            return null;
        }
    }
}
