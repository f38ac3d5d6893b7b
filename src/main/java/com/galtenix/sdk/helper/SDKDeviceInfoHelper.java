/*
 * Collects device identifiers, caches each in a static field, and persists most of them in the
 * "yyUtils" preference store so later runs reuse the first value found. init reads the phone-bound
 * IDs only when READ_PHONE_STATE is granted or the API is below 23. It then reads the Android ID,
 * then derives a device UUID from the first meaningful source among the stored file, DeviceID,
 * OAID, MEID and Android ID, falling back to a random UUID. The OAID comes separately through
 * loadOAID's listener, so initDeviceUUID sees it only if it was already delivered or stored.
 */
package com.galtenix.sdk.helper;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.galtenix.sdk.util.FileIOUtils;
import com.galtenix.sdk.util.FileUtils;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.PhoneUtils;
import com.galtenix.sdk.util.SPUtils;
import com.galtenix.sdk.util.Utils;

import java.io.File;
import java.util.UUID;

/**
 * 存储设备信息;
 */
public class SDKDeviceInfoHelper {

    private static final String TAG = "SDKDeviceInfoHelper";

    private static String sOAID;

    private static String sMEID;

    private static String sDeviceID;

    private static String sAndroidID;

    private static String sSimSerialNumber;

    private static String sLine1Number;

    private static String sDeviceUUID;

  private static String sEmulator;

  private static String sUserAgent;

  /**
   * This path is appended to the SDK cache directory's absolute path. The file there keeps the
   * first UUID written and is stored apart from preferences, so it survives when they are cleared.
   */
  private static String sUUIDFilePath = File.separator + "lingwansdk" + File.separator +"data" + File.separator + "uuid";

  /**
     * 初始化设备信息；
     */
    public static void init() {
        LogUtils.i(TAG + "#init");
        initNeedPermissionInfo();

        initAndroidID();// 因为后面initDeviceUUID要用到android id，所以先初始化；

        initDeviceUUID();
        initEmulator();
        initUserAgent();
    }

    /**
     * 初始化需要权限的信息；
     */
    public static void initNeedPermissionInfo() {
        LogUtils.i(TAG + "#initNeedPermissionInfo");
        // Below API 23, permissions are granted at install, so only newer devices can return here.
        // When this returns, MEID, DeviceID, SIM serial and line number stay null rather than
        // "unknown", and their getters return null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(Utils.getApp(),
            Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            LogUtils.e(TAG + "#initNeedPermissionInfo: no READ_PHONE_STATE with API " + Build.VERSION.SDK_INT);
            return;
        }
        initMEID();
        initDeviceID();
        initSimSerialNumber();
        initLine1Number();
    }

    public static void loadOAID(Application application) {
        try {
            JLibrary.InitEntry(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The OAID arrives through OnSupport and is saved to preferences as well as memory, so
            // getOAID can recover it in later runs before the listener fires. The Throwable catch
            // keeps Errors from the library from escaping.
            int resultCode = MdidSdkHelper.InitSdk(application, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier supplier) {
                    if (supplier != null && isSupport) {
                        String oaid = supplier.getOAID();
                        SPUtils.getInstance("yyUtils").put("OAID", oaid);
                        sOAID = oaid;
                        LogUtils.i("listener#OAID: " + oaid);
                    } else {
                        LogUtils.i("listener null");
                    }
                }
            });
            LogUtils.i("initMSASDK#code: " + resultCode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public static String getOAID() {
        if (Utils.isSpace(sOAID)) {
            try {
                sOAID = SPUtils.getInstance("yyUtils").getString("OAID");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Preferences are read only while sOAID is blank. A stored placeholder or all-zero OAID is
        // returned as "" rather than as itself.
        return isMeaninglessOAID(sOAID) ? "" : sOAID;
    }

    public static String getMEID() {
        return sMEID;
    }

    public static String getDeviceID() {
        return sDeviceID;
    }

    public static String getLine1Number() {
        return sLine1Number;
    }

    public static String getAndroidID() {
        return sAndroidID;
    }

    public static String getSimSerialNumber() {
        return sSimSerialNumber;
    }

    public static String getDeviceUUID() {
        return sDeviceUUID;
    }

  public static String getEmulator() {
    return sEmulator;
  }

  public static String getUserAgent() {
    return sUserAgent;
  }

  /**
     * 获取MEID,保存读写:
     *
     *  1: 内存中有,直接使用内存中的;
     *  2: 保存了,先使用保存的;
     *  3: 获取手机的之,并保存,使用此值;
     *
     */
    private static void initMEID() {
        // Only a meaningful phone value is saved. "unknown" is kept in memory only and is itself
        // meaningless, so a later call retries both preferences and the phone instead of keeping
        // it.
        if (!isMeaninglessID(sMEID)) return;
        sMEID = SPUtils.getInstance("yyUtils").getString("MEID");
        if (!isMeaninglessID(sMEID)) return;
        sMEID = PhoneUtils.getMEID();
        if (!isMeaninglessID(sMEID)) {
            SPUtils.getInstance("yyUtils").put("MEID", sMEID);
        } else {
            sMEID = "unknown";
        }

    }

    /**
     * 获取DeviceID,保存读写:
     *
     *  1: 内存中有,直接使用内存中的;
     *  2: 保存了,先使用保存的;
     *  3: 获取手机的,并保存,使用此值;
     *
     */
    private static void initDeviceID() {
        if (!isMeaninglessID(sDeviceID)) return;
        sDeviceID = SPUtils.getInstance("yyUtils").getString("DeviceID");
        if (!isMeaninglessID(sDeviceID)) return;
        sDeviceID = PhoneUtils.getDeviceID();
        if (!isMeaninglessID(sDeviceID)) {
            SPUtils.getInstance("yyUtils").put("DeviceID", sDeviceID);
        } else {
            sDeviceID = "unknown";
        }
    }

    /**
     * 获取getSimSerialNumber,保存读写:
     *
     *  1: 内存中有,直接使用内存中的;
     *  2: 保存了,先使用保存的;
     *  3: 获取手机的,并保存,使用此值;
     *
     */
    private static void initSimSerialNumber() {
        if (!isMeaninglessID(sSimSerialNumber)) return;
        sSimSerialNumber = SPUtils.getInstance("yyUtils").getString("SimSerialNumber");
        if (!isMeaninglessID(sSimSerialNumber)) return;
        sSimSerialNumber = PhoneUtils.getSimSerialNumber();
        if (!isMeaninglessID(sSimSerialNumber)) {
            SPUtils.getInstance("yyUtils").put("SimSerialNumber", sSimSerialNumber);
        } else {
            sSimSerialNumber = "unknown";
        }
    }

    /**
     * 获取getLine1Number,保存读写:
     *
     *  1: 内存中有,直接使用内存中的;
     *  2: 保存了,先使用保存的;
     *  3: 获取手机的,并保存,使用此值;
     *
     */
    private static void initLine1Number() {
        if (!isMeaninglessID(sLine1Number)) return;
        sLine1Number = SPUtils.getInstance("yyUtils").getString("Line1Number");
        if (!isMeaninglessID(sLine1Number)) return;
        sLine1Number = PhoneUtils.getLine1Number();
        if (!isMeaninglessID(sLine1Number)) {
            SPUtils.getInstance("yyUtils").put("Line1Number", sLine1Number);
        } else {
            sLine1Number = "unknown";
        }
    }

    /**
     * 获取AndroidID,保存读写:
     *
     *  1: 内存中有,直接使用内存中的;
     *  2: 保存了,先使用保存的;
     *  3: 获取手机的之,并保存,使用此值;
     *
     */
    private static void initAndroidID() {
        // Runs before initDeviceUUID so the Android ID is ready as the last device-derived
        // fallback; it is not gated on any permission check.
        if (!isMeaninglessID(sAndroidID)) return;
        sAndroidID = SPUtils.getInstance("yyUtils").getString("AndroidID");
        if (!isMeaninglessID(sAndroidID)) return;
        sAndroidID = PhoneUtils.getAndroidID();
        if (!isMeaninglessID(sAndroidID)) {
            SPUtils.getInstance("yyUtils").put("AndroidID", sAndroidID);
        } else {
            sAndroidID = "unknown";
        }
    }

    /**
     * 获取DeviceUUID,保存读写:
     *
     *  1: 内存中有,直接使用内存中的;
     *  2: 保存了,先使用保存的;
     * 3: 获取手机的之,并保存,使用此值;
     *
     */
    public static void initDeviceUUID() {
        // Preferences win over the file: the file is consulted only when no meaningful UUID is
        // stored, and a UUID already in memory returns at once.
        if (!isMeaninglessID(sDeviceUUID)) return;
        sDeviceUUID = SPUtils.getInstance("yyUtils").getString("DeviceUUID");
        if (!isMeaninglessID(sDeviceUUID)) return;
        String uuidFromFile = readUUIDFromFile();
        try {
            if (!isMeaninglessID(uuidFromFile)) {
                // 本地文件存储的uuid
                LogUtils.i(TAG + "#initDeviceUUID: use localUUID.");
                sDeviceUUID = uuidFromFile;
            } else if (!isMeaninglessID(getDeviceID())) {
            //通过DeviceId构建
            LogUtils.i(TAG + "#initDeviceUUID: use DeviceID.");
            // nameUUIDFromBytes builds an MD5 name-based UUID, so the same DeviceID always maps to
            // the same UUID. getBytes("utf8") can throw UnsupportedEncodingException, which lands
            // in the catch below.
            sDeviceUUID = UUID.nameUUIDFromBytes(getDeviceID().getBytes("utf8")).toString();
          } else if (!isMeaninglessID(getOAID())) {
            LogUtils.i(TAG + "#initDeviceUUID: use OAID.");
            sDeviceUUID = UUID.nameUUIDFromBytes(getOAID().getBytes("utf8")).toString();
          } else if (!isMeaninglessID(getMEID())) {
              LogUtils.i(TAG + "#initDeviceUUID: use MEID.");
              sDeviceUUID = UUID.nameUUIDFromBytes(getMEID().getBytes("utf8")).toString();
          } else if (!isMeaninglessID(getAndroidID())) {
            // 获取Android ID ,无需任何权限
            LogUtils.i(TAG + "#initDeviceUUID: use AndroidID.");
              sDeviceUUID = UUID.nameUUIDFromBytes(getAndroidID().getBytes("utf8")).toString();
          } else {
            // 随机生成一个UUID
              LogUtils.i(TAG + "#initDeviceUUID: use UUID.randomUUID().");
              sDeviceUUID = UUID.randomUUID().toString();
          }
        } catch (Exception e) {
          LogUtils.e(TAG + "#initDeviceUUID#e: " + e.getMessage());
        }

          // On the catch path sDeviceUUID still holds the meaningless preference value, so this
          // step makes sure a UUID is always produced.
          if (isMeaninglessID(sDeviceUUID)) {
              sDeviceUUID = UUID.randomUUID().toString();
          }

          // 存入文件
          checkExistOrWriteUUID2File(sDeviceUUID);
          // The file is written only when absent, so it keeps the first UUID, while preferences
          // are overwritten each time this point is reached.
          SPUtils.getInstance("yyUtils").put("DeviceUUID", sDeviceUUID);

    }

  /**
   *  判断是否为模拟器
   */
  private static void initEmulator() {
    if (!Utils.isSpace(sEmulator)){
      return;
    }
    sEmulator = SPUtils.getInstance("yyUtils").getString("Emulator");
    if (!Utils.isSpace(sEmulator)) {
      return;
    }
    // Stored even when PhoneUtils returns a blank value; in that case the next run asks PhoneUtils
    // again, because the blank stored value fails the check above.
    sEmulator = PhoneUtils.isEmulator();
    SPUtils.getInstance("yyUtils").put("Emulator", sEmulator);
  }

  private static void initUserAgent() {
    if(!Utils.isSpace(sUserAgent)){
      return;
    }
    sUserAgent = PhoneUtils.getUserAgent();
  }

  public static boolean isMeaninglessID(String id) {
        // Treats null, blank, "unknown", "null", the 14-zero string, and any string of one
        // repeated character as missing. For example, "aaaa" is meaningless but "a1" is not. Blank
        // strings are caught before isSameStr, which needs non-empty input.
        return id == null ||
            id.trim().length() == 0 ||
            id.equals("unknown") ||
            id.equals("null") ||
            id.equals("00000000000000") ||
            isSameStr(id);
    }

    public static boolean isMeaninglessOAID(String oaid) {
        // Differs from isMeaninglessID only in its last test: a repeated non-zero character such
        // as "1111" counts as a real OAID here.
        return oaid == null ||
                oaid.trim().length() == 0 ||
                oaid.equals("unknown") ||
                oaid.equals("null") ||
                oaid.equals("00000000000000") ||
                isNoAvailOAID(oaid);
    }

    /**
     * Returns true when every character is '-' or '0', e.g.
     * "00000000-0000-0000-0000-000000000000". An empty string also returns true.
     */
    public static boolean isNoAvailOAID(String oaid) {
        int length = oaid.length();
        for (int index = length - 1; index >= 0; index--) {
            char ch = oaid.charAt(index);
            if (ch != '-' && ch != '0') {
                return false;
            }
        }
        return true;
    }


    public static boolean isSameStr(String str){
        boolean isSame = false;
        // charAt(0) throws on an empty string, so callers must pass at least one character. A
        // single-character string counts as all the same.
        char first=str.charAt(0);
        for(int i=0;i<str.length();i++){
            char ch=str.charAt(i);
            if(first!=ch){
                return isSame;
            }
        }
        isSame = true;
        return isSame;
    }


  /**
   * 写入uuid
   * @param uuid
   */
  private static void writeUUID2File(String uuid){
      FileIOUtils.writeFileFromString(FileUtils.getSDKCacheDir().getAbsolutePath()+sUUIDFilePath,uuid,false);
  }

  /**
   * 读取uuid
   * @return uuid
   */
  public static String readUUIDFromFile(){
      // The result is used only after isMeaninglessID accepts it, so any value that check rejects
      // sends initDeviceUUID on to the device-derived sources.
      return FileIOUtils.readFile2String(FileUtils.getSDKCacheDir().getAbsolutePath()+sUUIDFilePath);
  }

  /**
   * 文件不存在时写入uuid
   * @param uuid
   */
  public static void checkExistOrWriteUUID2File(String uuid){
    //判断这个文件是否存在，如果不存在，那么就新建立。
    if (!FileUtils.isFileExists(FileUtils.getSDKCacheDir().getAbsolutePath() + sUUIDFilePath)) {
      writeUUID2File(uuid);
    }
  }
}
