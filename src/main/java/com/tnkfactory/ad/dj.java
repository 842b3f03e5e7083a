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
public class dj {

    long a;
    long b;
    String c;
    String d;
    String e;
    int f;
    int g;
    String h;
    String i;
    String j;
    long k;
    String l;
    String m;
    String n;
    long o;
    String p;
    int q;
    String r;
    long s;
    String t;
    String u_2;
    int v;
    String w;
    String x;
    String y;
    String z;
    String A;
    int B;

    void a(ValueObject ds) {
        b = ds.getLong("app_id");
        c = ds.getString("app_nm");
        d = ds.getString("corp_desc");
        e = ds.getString("app_desc");
        f = ds.getInt("ad_type");
        // 클릭형(2) 광고는 cpc_type 이 action type 이다.
        g = f == 2 ? ds.getInt("cpc_type") : ds.getInt("actn_id");
        h = ds.getString("actn_desc");
        i = ds.getString("user_desc");
        j = ds.getString("pnt_unit");
        k = ds.getLong("pnt_amt");
        l = ds.getString("os_type");
        m = ds.getString("free_yn");
        n = ds.getString("app_pkg");
        o = ds.getLong("updt_dt");
        p = ds.getString("no_inst");
        q = ds.getInt("badge_tag");
        r = ds.getString("fad_url");
        s = ds.getLong("img_dt");
        t = ds.getString("vdo_url");
        u_2 = ds.getString("icon_url");
        v = ds.getInt("ret_cd");
        w = ds.getString("ret_msg");
        A = ds.getString("cont_yn");
        B = ds.getInt("weight");
    }

    public String getActionString(Context context) {
        if (g != 0)
            return Messages.getInstance().join;
        return Packages.isInstalled(context, n) ? Messages.getInstance().open : Messages.getInstance().install;
    }

    Bitmap a(Context context) {
        return u_2 == null ? null : ImageCache.load(context, u_2, s);
    }

    /**
     * 참여 URL 이 있으면 그것을, 없으면 앱 광고의 market 페이지를 연다.
     *
     * @return 연 URL, 열 것이 없거나 받을 activity 가 없으면 null
     */
    String a(Context context, ViewGroup container) {
        String url = x;
        if (url == null && !"W".equals(l) && n != null)
            url = "market://details?id=" + n;
        if (url == null)
            return null;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (container == null)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            (container != null ? container.getContext() : context).startActivity(intent);
            return url;
        } catch (ActivityNotFoundException ex) {
            return null;
        }
    }

    int a(Context context, int flags) {
        ValueObject vo = request("info", "&flags=" + flags);
        if (vo != null && v == 0)
            a(vo);
        return v;
    }

    int b(Context context) {
        request("join", "");
        return v;
    }

    int c(Context context) {
        request("install", "");
        return v;
    }

    int d(Context context) {
        request("video", "");
        return v;
    }

    int e(Context context) {
        ValueObject vo = request("promotion", "");
        if (vo != null && v == 0)
            x = vo.getString("url");
        return v;
    }

    /**
     * 서버의 응답으로 v, w 를 정한다. 응답이 없거나 JSON 이 아니면 v 는 9.
     */
    private ValueObject request(String op, String query) {
        String server = System.getProperty("ad.server", "http://localhost:8088");
        try (InputStream in = new URL(server + "/" + op + "?app_id=" + b + query).openStream()) {
            ValueObject vo = new ValueObject(new JSONObject(new String(in.readAllBytes(), "UTF-8")));
            v = vo.getInt("ret_cd");
            w = vo.getString("ret_msg");
            return vo;
        } catch (IOException | JSONException ex) {
            v = 9;
            return null;
        }
    }
}
