/*
 * Builds the key/value map of shared parameters sent with HTTP requests. initParams copies game,
 * channel, version and device values from SDKParams and SDKTools into static fields, and
 * getCommonParams copies them into a new HashMap on each call. IMEI, Android ID and OAID are read
 * lazily on the first getCommonParams call and then reused. Login fields are added only while
 * STSSAggSdk holds a token whose token string is non-null. A map built before initParams carries
 * the empty-string defaults.
 */
package com.valtevik.sdk.utils.http;

import android.content.Context;

import com.valtevik.sdk.SDKParams;
import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.utils.SDKTools;
import com.valtevik.sdk.utils.STSSAggLog;
import com.valtevik.sdk.utils.oaid.DeviceIdentifier;
import com.valtevik.sdk.verify.STSSUToken;

import java.util.HashMap;

public class HttpParamsUtils {
    private static String gameId = "";
    private static String channelId = "";
    private static String clientId = "";
    private static String adId = "";
    private static String imei = "";
    private static String androidId = "";
    private static String sdkVersionCode= "";
    private static String sdkVersionName= "";
    private static String versionCode = "";
    private static String packetVersion = "";
    private static String subId = "";
    private static String device = "";
    private static String oaid = "";
    private static String os = "";
    /**
     * Set after the first identifier read even if the OAID lookup threw, so the identifiers are
     * never read again in this process.
     */
    private static boolean isGetImei = false;


    public static void initParams(Context context, SDKParams params){
        // Concatenating with "" turns the value into text, and a null result becomes the text
        // "null". Fields assigned directly, such as channelId, keep a null as it is.
        gameId = ""+params.getGame_id();
        channelId = params.getCurrChannel();
        clientId = ""+params.getLogicChannel(context);
        adId = ""+params.getADChannel(context);
        sdkVersionCode = params.getSDKVersionCode();
        sdkVersionName = params.getSDKVersionName();
        versionCode = ""+ SDKTools.getGameVersionCode(context);
        packetVersion = params.getPacketVersion();
        subId = "" + STSSAggSdk.getInstance().getSubId();
        device = SDKTools.getDeviceInfor();
        // The os value is always the fixed string "1".
        os = "1";
    }

    public static HashMap<String, String> getCommonParams() {
        HashMap<String, String> commonParams = new HashMap<>();
        if(!isGetImei) {
            STSSAggLog.dLog("get imei", "get imei");
            imei = SDKTools.getIMEI(STSSAggSdk.getInstance().getContext());
            androidId = SDKTools.getAndroidId(STSSAggSdk.getInstance().getContext());
            // If the OAID lookup fails, the stack trace is printed and oaid keeps its earlier
            // value, which is "" on the first call.
            try {
                oaid = DeviceIdentifier.getOAID(STSSAggSdk.getInstance().getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            isGetImei = true;
        }
        commonParams.put("game_id",gameId);
        commonParams.put("channel_id",channelId);
        commonParams.put("client_id",clientId);
        commonParams.put("ad_id",adId);
        commonParams.put("imei",imei);
        commonParams.put("android_id",androidId);
        commonParams.put("sdkVersionCode",sdkVersionCode);
        commonParams.put("sdkVersionName",sdkVersionName);
        commonParams.put("versionCode",versionCode);
        commonParams.put("packetVersion",packetVersion);
        commonParams.put("subId",subId);
        commonParams.put("device",device);
        commonParams.put("os",os);
        commonParams.put("oaid",oaid);
        STSSUToken stssuToken = STSSAggSdk.getInstance().getUToken();
        // game_uid, channel_uid and token are added together, and only when the token object and
        // its token string are both non-null.
        if(stssuToken!=null){
            if(stssuToken.getToken()!=null) {
                commonParams.put("game_uid", stssuToken.getGame_uid());
                commonParams.put("channel_uid", stssuToken.getChannel_uid());
                commonParams.put("token", stssuToken.getToken());
            }
        }
        // A new map is returned on each call, so a caller can change it without affecting other
        // callers.
        return commonParams;
    }
}
