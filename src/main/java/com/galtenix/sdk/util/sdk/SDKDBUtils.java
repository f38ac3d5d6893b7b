/*
 * Keeps locally saved accounts in the SQLite store behind SDKSQLiteHelper through a lazily created
 * singleton, capping them at ten when a new one is added. Each public method first reloads the
 * rows ordered by LAST_TIME, newest first, into mUserDataList and then searches that list by user
 * name before reading or changing a row.
 */
package com.galtenix.sdk.util.sdk;

import android.content.Context;

import com.galtenix.sdk.bean.sdk.SDKUserDO;
import com.galtenix.sdk.helper.SDKSQLiteHelper;

import java.util.List;

public class SDKDBUtils {

    private List<SDKUserDO> mUserDataList;

    private static SDKDBUtils sSDKDBUtils;

    private static final int MAX_COUNT = 10;

    private SDKDBUtils() {
    }

    public static SDKDBUtils getInstance() {
        if (sSDKDBUtils == null) {
            sSDKDBUtils = new SDKDBUtils();
        }
        return sSDKDBUtils;
    }

    public List<SDKUserDO> getUserDataList(Context context) {
        SDKSQLiteHelper sqLiteHelper = new SDKSQLiteHelper(context);
        mUserDataList = sqLiteHelper.queryData(null, SDKSQLiteHelper.LAST_TIME + " DESC");
        return mUserDataList;
    }

    /**
     * 根据登录账号（用户名）删除该账号在本地的相关信息
     */
    public void deleteUserData(Context context, String userName) {
        getUserDataList(context);
        // The loop stops at the first match, so the list is not iterated further once it has been
        // modified.
        for (SDKUserDO sdkUserDO : mUserDataList) {
            if (sdkUserDO.getUserName().equals(userName)) {
                mUserDataList.remove(sdkUserDO);
                SDKSQLiteHelper sqLiteHelper = new SDKSQLiteHelper(context);
                sqLiteHelper.deleteData(sdkUserDO.getId());
                break;
            }
        }
    }

    public void saveUserData(Context context, String username, String safePassword) {
        saveUserData(context, username, safePassword, false);
    }

    public void saveUserData(Context context, String username, String safePassword, boolean isAutoLogin) {
        getUserDataList(context);
        // Seconds since the epoch, stored as a string.
        String timeStamp = System.currentTimeMillis() / 1000 + "";
        SDKUserDO login = null;
        int maxId = 0;
        for (SDKUserDO sdkUserDO : mUserDataList) {
            if (login == null && sdkUserDO.getUserName().equals(username)) {
                sdkUserDO.setSafePassword(safePassword);
                sdkUserDO.setLogin(isAutoLogin);
                sdkUserDO.setLastTime(timeStamp);
                login = sdkUserDO;
            }

            // maxId ends up as the largest id in the list, and a new account gets maxId + 1: ids
            // 3, 7 and 5 give 8, and an empty list gives 1.
            if (sdkUserDO.getId() > maxId) {
                maxId = sdkUserDO.getId();
            }
        }
        SDKSQLiteHelper sqLiteHelper = new SDKSQLiteHelper(context);
        if (login == null) {
            // With ten or more entries, the last one (the oldest LAST_TIME, because of the sort)
            // is removed from the list and its row deleted before the new account goes to the
            // front.
            if (mUserDataList.size() >= MAX_COUNT) {
                SDKUserDO remove = mUserDataList.remove(mUserDataList.size() - 1);
                if (remove != null) {
                    sqLiteHelper.deleteData(remove.getId());
                }
            }
            login = new SDKUserDO(maxId + 1, username, safePassword, isAutoLogin, timeStamp);
            mUserDataList.add(0, login);
        }
        // saveData receives either the updated existing record or the newly built one.
        sqLiteHelper.saveData(login);
    }

    public SDKUserDO getUserData(Context context, String username) {
        getUserDataList(context);
        for (SDKUserDO sdkUserDO : mUserDataList) {
            if (sdkUserDO.getUserName().equals(username)) {
                return sdkUserDO;
            }
        }
        return null;
    }
}
