/*
 * Starts the ad-attribution SDKs at app launch from one of two sources. It first reads the channel
 * string that the VasDolly helper gets from the installed APK. A channel of exactly four
 * underscore-separated parts starting with "gdt" supplies the GDT tag, action set ID and secret
 * key, stores the tag in SDKUtils.sSDKInfo, starts GDT and returns. Otherwise it opens the APK
 * file, takes the text after its last newline byte, URL-decodes it and, if it looks like JSON,
 * starts GISM, GDT and BaiDu for each group of keys present; any failure on this path is only
 * logged.
 */
package com.galtenix.sdk.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.tencent.vasdolly.helper.ChannelReaderUtil;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationInit {
    public static void getData(Context context) {
            String channel = ChannelReaderUtil.getChannel(context.getApplicationContext());
            LogUtils.i("GDTChannel: " + channel);

            if (!Utils.isSpace(channel)) {
                String[] temp = channel.split("_");
                // Example: "gdt_t1_123_abc" gives tag "t1", ID "123" and key "abc"; "gdt_t1_123"
                // has three parts, and a key containing "_" gives more than four, so both fall
                // through to the APK path.
                if (temp.length == 4 && "gdt".equals(temp[0])) {
                    String tag = temp[1];
                    String userActionId = temp[2];
                    String appSecretKey = temp[3];
                    LogUtils.i("gdt init#tag: " + tag + " GDT_UserActionSetID: " + userActionId);
                    SDKUtils.sSDKInfo.setTag1(tag);
                    GDT.init(context, userActionId, appSecretKey, tag);
                    return;
                }
            }
            RandomAccessFile accessFile = null;
            try {
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                // The path comes from publicSourceDir, then sourceDir, then getPackageCodePath,
                // each tried only when the one before is null or empty.
                String sourceDir = applicationInfo.publicSourceDir;
                if (sourceDir == null || sourceDir.length() <= 0) {
                    sourceDir = applicationInfo.sourceDir;
                    if (sourceDir == null || sourceDir.length() <= 0) {
                        sourceDir = context.getPackageCodePath();
                    }
                }
                String value = null;
                if (sourceDir.length() > 0) {
                    accessFile = new RandomAccessFile(sourceDir, "r");
                    //从 APK 文件末尾向前查找最后一行，即附加的配置信息
                    long index = accessFile.length() - 1;
                    accessFile.seek(index);
                    // Steps backward one byte at a time until a newline byte (0x0A) is read; the
                    // file pointer then sits just past that byte, so readLine returns the final
                    // line of the file.
                    while (index >= 0) {
                        if (accessFile.read() != 0x0A) {
                            accessFile.seek(index);
                            index--;
                        } else {
                            // readLine turns each byte into one char, so getBytes("ISO-8859-1")
                            // recovers the raw bytes, which are then decoded as GBK text.
                            byte[] bs = accessFile.readLine().getBytes("ISO-8859-1");
                            value = new String(bs, "gbk");
                            break;
                        }
                    }
                    try {
                        // Decoding lets the appended line carry JSON characters percent-encoded,
                        // for example "%7B" becomes "{".
                        value = URLDecoder.decode(value, "UTF-8");
                        // && binds tighter than ||, so this tests (both braces present) or (both
                        // brackets present); text that JSONObject cannot parse throws
                        // JSONException, which is caught below and skips all three SDKs.
                        if (value.contains("{") && value.contains("}") || value.contains("[") && value.contains("]")) {
                            LogUtils.i("apkInfo :" + value);
                            JSONObject jsonObject = new JSONObject(value);
                            // When the JSON has no "sdk_tag", this placeholder becomes the GDT
                            // tag.
                            String sdk_tag = "0000000000";
                            if (jsonObject.has("sdk_tag")) {
                                sdk_tag = jsonObject.getString("sdk_tag");
                            }
                            if (jsonObject.has("GISM_APP_ID") && jsonObject.has("GISM_APP_NAME") && jsonObject.has("GISM_APP_CHANNEL")) {
                                String GISM_APP_ID = jsonObject.getString("GISM_APP_ID");
                                String GISM_APP_NAME = jsonObject.getString("GISM_APP_NAME");
                                String GISM_APP_CHANNEL = jsonObject.getString("GISM_APP_CHANNEL");
                                // GISM needs all three values non-blank by Utils.isSpace, while
                                // the GDT and Baidu checks below reject only empty strings.
                                if (!Utils.isSpace(GISM_APP_ID) && !Utils.isSpace(GISM_APP_NAME) && !Utils.isSpace(GISM_APP_CHANNEL)) {
                                    GISM.init(GISM_APP_ID, GISM_APP_NAME, GISM_APP_CHANNEL);
                                }
                            }
                            if (jsonObject.has("GDT_UserActionSetID") && jsonObject.has("GDT_AppSecretKey")) {
                                String GDT_UserActionSetID = jsonObject.getString("GDT_UserActionSetID");
                                String GDT_AppSecretKey = jsonObject.getString("GDT_AppSecretKey");
                                if (!GDT_UserActionSetID.equals("") && !GDT_AppSecretKey.equals("")) {
                                    GDT.init(context, GDT_UserActionSetID, GDT_AppSecretKey, sdk_tag);
                                }
                            }
                            if (jsonObject.has("BAIDU_USER_ACTION_SET_ID") && jsonObject.has("BAIDU_APP_SECRET_KEY")) {
                                String BAIDU_USER_ACTION_SET_ID = jsonObject.getString("BAIDU_USER_ACTION_SET_ID");
                                String BAIDU_APP_SECRET_KEY = jsonObject.getString("BAIDU_APP_SECRET_KEY");
                                if (!BAIDU_USER_ACTION_SET_ID.equals("") && !BAIDU_APP_SECRET_KEY.equals("")) {
                                    BaiDu.init(context, BAIDU_USER_ACTION_SET_ID, BAIDU_APP_SECRET_KEY);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Any other failure, such as an unreadable file or an error thrown by one of the
                // init calls, ends the whole path with this one log line.
                LogUtils.i("application ad not config");
            } finally {
                // The file is closed on every path, including after the early failures caught
                // above.
                if (accessFile != null) {
                    try {
                        accessFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
    }
}
