package com.tnkfactory.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;

import com.tnkfactory.framework.vo.ValueObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Field order in writeToParcel and readFromParcel must match exactly, because a Parcel carries no
 * field names.
 */
public class AdItem extends dj implements Parcelable {

    /**
     * An id of 0 makes getErrorMessage and getIconImage treat the item as empty; a is stamped with
     * creation time in milliseconds.
     */
    AdItem() {
        b = 0L;
        a = System.currentTimeMillis();
    }

    public AdItem(ValueObject ds) {
        a(ds);
        a = System.currentTimeMillis();
    }

    public void gotoMarket(Context context, ViewGroup adsContainer) {

        // Only when f is 1 is the returned string saved; other types run the action and discard
        // its result.
        if (f == 1) {

            String str = null;

            // Only an exact "Y" in A passes the container on; any other value, null included,
            // passes null.
            if(! "Y".equals(A) )
                str = a(context, null);
            else
                str = a(context, adsContainer);

            // 설치형 광고의 결과를 저장한다.
            if (str != null) {
                long id = b;
                // This local b hides the id field; from here it means action type is 0.
                boolean b = g == 0 ? true : false;
                String app_pkg = n;

                // For id 42 the string goes under "0__tnk_payed_app_42"; with action type 0 and
                // package "com.x", "__tnk_pkg_com.x" also maps to 42.
                SharedPreferences pref = context.getSharedPreferences("__tnk_ad__", 0);
                SharedPreferences.Editor editor = pref.edit();
                String key = "__tnk_payed_app_" + id;
                editor.putString("0" + key, str);

                if (b) {
                    key = "__tnk_pkg_" + app_pkg;
                    editor.putLong(key, id);
                }

                // commit writes synchronously on the calling thread before returning.
                editor.commit();
            }
        } else {
           if(! "Y".equals(A) )
            a(context, null);
           else
            a(context, adsContainer);
        }

        // Only containers of type AdContainer are removed after the action; other containers stay in place.
        if(adsContainer!=null && adsContainer instanceof AdContainer){

            AdContainer adContainer = (AdContainer) adsContainer ;
            adContainer.removeFromParent();
        }


    }

    public String getActionText(Context context) {
        // A non-null i overrides the default text from getActionString.
        return i != null ? i : getActionString(context);
    }

    public int getActionType() {
        return g;
    }

    /**
     * 광고의 설명 문자열을 리턴한다.
     *
     * @return String
     */
    public String getAppDescription() {
        return e;
    }

    /**
     * 광고 아이디를 리턴한다.
     *
     * @return long
     */
    public long getAppId() {
        return b;
    }

    public String getAppPackage() {
        return n;
    }

    public int getBadgeType() {
        return q;
    }

    /**
     * 광고의 이름, 아이디, VideoUrl 등을 Map 형태로 리턴한다.
     *
     * @return Map
     */
    public Map getData() {

        Map<String, Object> m = new HashMap<String, Object>();
        m.put("app_id", b);
        m.put("app_nm", c);
        m.put("corp_desc", d);
        m.put("os_type", l);
        m.put("app_pkg", n);
        m.put("updt_dt", o);

        m.put("badge_tag", q);

        m.put("no_inst", p);
        m.put("fad_url", r);
        m.put("img_dt", s);

        m.put("vdo_url", t);
        m.put("free_yn", this.m);
        m.put("ad_type", f);
        // g goes out as cpc_type when f is 2 and as actn_id otherwise; the point and description
        // keys appear only in the second case.
        if (f == 2) {
            m.put("cpc_type", g);
        } else {
            m.put("actn_id", g);
            m.put("pnt_unit", j);
            m.put("pnt_amt", k);
            m.put("actn_desc", h);
            m.put("user_desc", i);
        }
        m.put("weight", B);
        return m;
    }

    /**
     * 광고 가져오기의 에러 메시지를 리턴한다. 에러메시지를 직접 커스터마이징 하고자 할 경우 사용할수 있다.
     *
     * @return String
     */
    public String getErrorMessage() {

        // An id of 0 returns this message before v is looked at.
        if (b == 0)
            return Messages.getInstance().adNotAvailable;

        // A v of 0 yields null rather than a message.
        if (v == 0)
            return null;

        if (v == 2) {
            return Messages.getInstance().adNotAvailable;
        } else if (v == 1) {
            return Messages.getInstance().alreadyJoined;
        } else if (v == 4) {
            return Messages.getInstance().notJoined;
        } else if (v == 9) {
            return Messages.getInstance().adNotAvailable;
        } else if (v == 6) {
            return Messages.getInstance().alreadyRewarded;
        } else if (v == 3) {
            return Messages.getInstance().notInstalled;
        } else if (v == 10) {
            return Messages.getInstance().adClosed;
        }

        // Any v not listed above falls back to w, or to Messages.getInstance().unknownError when w is null.
        if (w != null)
            return w;
        else
            return Messages.getInstance().unknownError;
    }

    public String getFeatureImageUrl() {
        return r;
    }

    /**
     * 광고의 Icon Image 를 리턴한다.
     *
     * @param context
     * @return Bitmap
     */
    public Bitmap getIconImage(Context context) {

        // No image load is attempted for id 0.
        if (b == 0)
            return null;
        else
            return a(context);
    }

    public long getImageUpdateMillis() {
        return s;
    }

    /**
     * 광고 실행에 따라 지급되는 포인트의 양을 리턴한다.
     *
     * @return long
     */
    public long getPointAmount() {
        return k;
    }

    /**
     * 광고 실행에 따라 지급되는 포인트의 이름을 리턴한다. (예: 코인, 캐시)
     *
     * @return String
     */
    public String getPointUnit() {
        return j;
    }

    /**
     * 광고의 subtitle 문자열을 리턴한다.
     *
     * @return String
     */
    public String getSubtitle() {
        return d;
    }

    /**
     * 광고의 제목을 리턴한다.
     *
     * @return String
     */
    public String getTitle() {
        return c;
    }

    public long getUpdateMillis() {
        return o;
    }

    public String getVideoUrl() {
        return t;
    }

    public boolean hasJoinedForInstall(Context context) {
        String joinInfo = JoinHistory.get(context, b);
        // JoinHistory.get is called for every action type, but only type 0 can return true.
        return g == 0 && (joinInfo != null);
    }

    /**
     * 무료 컨텐츠인지 여부를 리턴한다.
     *
     * @return boolean
     */
    public boolean isFreeContents() {
        return "Y".equals(m);
    }

    /**
     * 광고 패키지가 이미 설치 되어 있는지 체크한다.
     *
     * @param context
     * @return boolean
     */
    public boolean isInstalled(Context context) {
        // Web targets and null packages return false without calling Packages.isInstalled.
        return (n == null || "W".equals(l)) ? false : Packages.isInstalled(context, n);
    }

    /**
     * 광고 대상이 WEB site 인지 여부를 리턴한다.
     *
     * @return boolean
     */
    public boolean isWebContents() {
        return "W".equals(l);
    }

    /**
     * 대형 이미지가 있는 경우 실행한다.
     *
     * @param context
     * @return Bitmap
     */
    public Bitmap loadFeaturedImage(Context context) {
        // Without a feature URL this returns null and ImageCache.load is not called.
        return r == null ? null : ImageCache.load(context, r, s);
    }

    /**
     * 서버에 광고 정보를 다시 요청한다.
     *
     * @param context
     * @return int
     */
    public int requestInfo(Context context) {
        return super.a(context, 0);
    }

    /**
     * 서버에 광고 정보를 다시 요청한다.
     *
     * @param context
     * @param flags
     * @return int
     */
    public int requestInfo(Context context, int flags) {
        return super.a(context, flags);
    }

    /**
     * 버튼이 클릭 된 경우 서버에 광고 참여를 알린다.
     *
     * @param context
     * @return int
     */
    public int requestJoin(Context context) {
        return super.b(context);
    }

    /**
     * 참여형 광고에 대한 참여 URL을 서버에 요청한다.
     *
     * @param context
     * @return int
     */
    public int requestPromotionUrl(Context context) {
        return super.e(context);
    }

    /**
     * install 인 경우 실행 보고를 서버에 notify 한다.
     *
     * @param context
     * @return int
     */
    public int requestRewardForInstall(Context context) {
        return super.c(context);
    }

    /**
     * Video 광고를 서버에 view를 notify 한다.
     *
     * @param context
     * @return int
     */
    public int requestRewardForVideoView(Context context) {
        return super.d(context);
    }

    public static final Parcelable.Creator CREATOR = new AdItemCreator();

    private AdItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The unused byte only gives a package-visible entry to the private Parcel constructor.
     */
    AdItem(Parcel in, byte unused) {
        this(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {


        out.writeLong(b);
        out.writeInt(f);
        out.writeString(c);
        out.writeString(d);
        out.writeString(n);
        out.writeString(j);
        out.writeString(h);
        out.writeString(l);
        out.writeString(e);
        out.writeInt(g);
        out.writeLong(k);
        out.writeString(j);

        out.writeString(r);
        out.writeLong(s);

        out.writeString(t);
        out.writeString(u_2);
        out.writeInt(v);
        out.writeString(w);
        out.writeString(x);
        out.writeString(y);
        out.writeString(z);
        out.writeString(A);
        out.writeInt(B);
        // Writing a keeps the original creation time across the parcel instead of resetting it.
        out.writeLong(a);
    }

    /**
     * Field 들의 값을 Parcel 로부터 읽어온다.<br> Parcelable 이므로 writeToParcel() method에서 쓴 순서와 readFromParcel
     * 에서 읽는 순서가 동일해야 함
     *
     * @param in
     */
    public void readFromParcel(Parcel in) {

        b = in.readLong();
        f = in.readInt();
        c = in.readString();
        d = in.readString();
        n = in.readString();
        j = in.readString();
        h = in.readString();
        l = in.readString();
        e = in.readString();

        g = in.readInt();
        k = in.readLong();
        // This second read of j replaces the first; both slots must stay so later fields keep
        // their positions.
        j = in.readString();

        r = in.readString();
        s = in.readLong();

        t = in.readString();
        u_2 = in.readString();
        v = in.readInt();
        w = in.readString();
        x = in.readString();
        y = in.readString();
        z = in.readString();
        A = in.readString();
        B = in.readInt();
        a = in.readLong();
    }


}
