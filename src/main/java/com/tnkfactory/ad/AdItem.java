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
public class AdItem extends BaseAdItem implements Parcelable {

    /**
     * An id of 0 makes getErrorMessage and getIconImage treat the item as empty; createdMillis is
     * stamped with creation time in milliseconds.
     */
    AdItem() {
        appId = 0L;
        createdMillis = System.currentTimeMillis();
    }

    public AdItem(ValueObject data) {
        setData(data);
        createdMillis = System.currentTimeMillis();
    }

    public void gotoMarket(Context context, ViewGroup adsContainer) {

        // Only an install ad (adType 1) saves the opened URL; other types run the action and
        // discard its result.
        if (adType == 1) {

            String url = null;

            // Only an exact "Y" in containerYn passes the container on; any other value, null
            // included, passes null.
            if(! "Y".equals(containerYn) )
                url = runAction(context, null);
            else
                url = runAction(context, adsContainer);

            // 설치형 광고의 결과를 저장한다.
            if (url != null) {
                // For id 42 the URL goes under "0__tnk_payed_app_42"; with action type 0 and
                // package "com.x", "__tnk_pkg_com.x" also maps to 42.
                SharedPreferences pref = context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                String key = "__tnk_payed_app_" + appId;
                editor.putString("0" + key, url);

                if (actionType == 0) {
                    key = "__tnk_pkg_" + appPackage;
                    editor.putLong(key, appId);
                }

                // commit writes synchronously on the calling thread before returning.
                editor.commit();
            }
        } else {
           if(! "Y".equals(containerYn) )
            runAction(context, null);
           else
            runAction(context, adsContainer);
        }

        // Only containers of type AdContainer are removed after the action; other containers stay
        // in place.
        if (adsContainer instanceof AdContainer)
            ((AdContainer) adsContainer).removeFromParent();


    }

    public String getActionText(Context context) {
        // A non-null userDesc overrides the default text from getActionString.
        return userDesc != null ? userDesc : getActionString(context);
    }

    public int getActionType() {
        return actionType;
    }

    /**
     * 광고의 설명 문자열을 리턴한다.
     *
     * @return String
     */
    public String getAppDescription() {
        return appDescription;
    }

    /**
     * 광고 아이디를 리턴한다.
     *
     * @return long
     */
    public long getAppId() {
        return appId;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public int getBadgeType() {
        return badgeType;
    }

    /**
     * 광고의 이름, 아이디, VideoUrl 등을 Map 형태로 리턴한다.
     *
     * @return Map
     */
    public Map getData() {

        Map<String, Object> m = new HashMap<String, Object>();
        m.put("app_id", appId);
        m.put("app_nm", title);
        m.put("corp_desc", subtitle);
        m.put("os_type", osType);
        m.put("app_pkg", appPackage);
        m.put("updt_dt", updateMillis);

        m.put("badge_tag", badgeType);

        m.put("no_inst", noInst);
        m.put("fad_url", featureImageUrl);
        m.put("img_dt", imageUpdateMillis);

        m.put("vdo_url", videoUrl);
        m.put("free_yn", freeYn);
        m.put("ad_type", adType);
        // actionType goes out as cpc_type when adType is 2 and as actn_id otherwise; the point and
        // description keys appear only in the second case.
        if (adType == 2) {
            m.put("cpc_type", actionType);
        } else {
            m.put("actn_id", actionType);
            m.put("pnt_unit", pointUnit);
            m.put("pnt_amt", pointAmount);
            m.put("actn_desc", actionDesc);
            m.put("user_desc", userDesc);
        }
        m.put("weight", weight);
        return m;
    }

    /**
     * 광고 가져오기의 에러 메시지를 리턴한다. 에러메시지를 직접 커스터마이징 하고자 할 경우 사용할수 있다.
     *
     * @return String
     */
    public String getErrorMessage() {

        // An id of 0 returns this message before resultCode is looked at.
        if (appId == 0)
            return Messages.getInstance().adNotAvailable;

        // A resultCode of 0 yields null rather than a message.
        if (resultCode == 0)
            return null;

        if (resultCode == 2) {
            return Messages.getInstance().adNotAvailable;
        } else if (resultCode == 1) {
            return Messages.getInstance().alreadyJoined;
        } else if (resultCode == 4) {
            return Messages.getInstance().notJoined;
        } else if (resultCode == 9) {
            return Messages.getInstance().adNotAvailable;
        } else if (resultCode == 6) {
            return Messages.getInstance().alreadyRewarded;
        } else if (resultCode == 3) {
            return Messages.getInstance().notInstalled;
        } else if (resultCode == 10) {
            return Messages.getInstance().adClosed;
        }

        // Any resultCode not listed above falls back to resultMessage, or to unknownError when that
        // is null.
        if (resultMessage != null)
            return resultMessage;
        else
            return Messages.getInstance().unknownError;
    }

    public String getFeatureImageUrl() {
        return featureImageUrl;
    }

    /**
     * 광고의 Icon Image 를 리턴한다.
     *
     * @param context
     * @return Bitmap
     */
    public Bitmap getIconImage(Context context) {

        // No image load is attempted for id 0.
        if (appId == 0)
            return null;
        else
            return loadIcon(context);
    }

    public long getImageUpdateMillis() {
        return imageUpdateMillis;
    }

    /**
     * 광고 실행에 따라 지급되는 포인트의 양을 리턴한다.
     *
     * @return long
     */
    public long getPointAmount() {
        return pointAmount;
    }

    /**
     * 광고 실행에 따라 지급되는 포인트의 이름을 리턴한다. (예: 코인, 캐시)
     *
     * @return String
     */
    public String getPointUnit() {
        return pointUnit;
    }

    /**
     * 광고의 subtitle 문자열을 리턴한다.
     *
     * @return String
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * 광고의 제목을 리턴한다.
     *
     * @return String
     */
    public String getTitle() {
        return title;
    }

    public long getUpdateMillis() {
        return updateMillis;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean hasJoinedForInstall(Context context) {
        String joinInfo = JoinHistory.get(context, appId);
        // JoinHistory.get is called for every action type, but only type 0 can return true.
        return actionType == 0 && (joinInfo != null);
    }

    /**
     * 무료 컨텐츠인지 여부를 리턴한다.
     *
     * @return boolean
     */
    public boolean isFreeContents() {
        return "Y".equals(freeYn);
    }

    /**
     * 광고 패키지가 이미 설치 되어 있는지 체크한다.
     *
     * @param context
     * @return boolean
     */
    public boolean isInstalled(Context context) {
        // Web targets and null packages return false without calling Packages.isInstalled.
        return appPackage != null && !"W".equals(osType) && Packages.isInstalled(context, appPackage);
    }

    /**
     * 광고 대상이 WEB site 인지 여부를 리턴한다.
     *
     * @return boolean
     */
    public boolean isWebContents() {
        return "W".equals(osType);
    }

    /**
     * 대형 이미지가 있는 경우 실행한다.
     *
     * @param context
     * @return Bitmap
     */
    public Bitmap loadFeaturedImage(Context context) {
        // Without a feature URL this returns null and ImageCache.load is not called.
        return featureImageUrl == null ? null
                : ImageCache.load(context, featureImageUrl, imageUpdateMillis);
    }

    /**
     * 서버에 광고 정보를 다시 요청한다.
     *
     * @param context
     * @return int
     */
    public int requestInfo(Context context) {
        return super.fetchInfo(context, 0);
    }

    /**
     * 서버에 광고 정보를 다시 요청한다.
     *
     * @param context
     * @param flags
     * @return int
     */
    public int requestInfo(Context context, int flags) {
        return super.fetchInfo(context, flags);
    }

    /**
     * 버튼이 클릭 된 경우 서버에 광고 참여를 알린다.
     *
     * @param context
     * @return int
     */
    public int requestJoin(Context context) {
        return super.reportJoin(context);
    }

    /**
     * 참여형 광고에 대한 참여 URL을 서버에 요청한다.
     *
     * @param context
     * @return int
     */
    public int requestPromotionUrl(Context context) {
        return super.fetchPromotionUrl(context);
    }

    /**
     * install 인 경우 실행 보고를 서버에 notify 한다.
     *
     * @param context
     * @return int
     */
    public int requestRewardForInstall(Context context) {
        return super.reportInstall(context);
    }

    /**
     * Video 광고를 서버에 view를 notify 한다.
     *
     * @param context
     * @return int
     */
    public int requestRewardForVideoView(Context context) {
        return super.reportVideoView(context);
    }

    public static final Parcelable.Creator CREATOR = new AdItemCreator();

    AdItem(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {


        out.writeLong(appId);
        out.writeInt(adType);
        out.writeString(title);
        out.writeString(subtitle);
        out.writeString(appPackage);
        out.writeString(pointUnit);
        out.writeString(actionDesc);
        out.writeString(osType);
        out.writeString(appDescription);
        out.writeInt(actionType);
        out.writeLong(pointAmount);
        out.writeString(pointUnit);

        out.writeString(featureImageUrl);
        out.writeLong(imageUpdateMillis);

        out.writeString(videoUrl);
        out.writeString(iconUrl);
        out.writeInt(resultCode);
        out.writeString(resultMessage);
        out.writeString(promotionUrl);
        out.writeString(y);
        out.writeString(z);
        out.writeString(containerYn);
        out.writeInt(weight);
        // Writing createdMillis keeps the original creation time across the parcel instead of
        // resetting it.
        out.writeLong(createdMillis);
    }

    /**
     * Field 들의 값을 Parcel 로부터 읽어온다.<br> Parcelable 이므로 writeToParcel() method에서 쓴 순서와 readFromParcel
     * 에서 읽는 순서가 동일해야 함
     *
     * @param in
     */
    public void readFromParcel(Parcel in) {

        appId = in.readLong();
        adType = in.readInt();
        title = in.readString();
        subtitle = in.readString();
        appPackage = in.readString();
        pointUnit = in.readString();
        actionDesc = in.readString();
        osType = in.readString();
        appDescription = in.readString();

        actionType = in.readInt();
        pointAmount = in.readLong();
        // This second read of pointUnit replaces the first; both slots must stay so later fields keep
        // their positions.
        pointUnit = in.readString();

        featureImageUrl = in.readString();
        imageUpdateMillis = in.readLong();

        videoUrl = in.readString();
        iconUrl = in.readString();
        resultCode = in.readInt();
        resultMessage = in.readString();
        promotionUrl = in.readString();
        y = in.readString();
        z = in.readString();
        containerYn = in.readString();
        weight = in.readInt();
        createdMillis = in.readLong();
    }


}
