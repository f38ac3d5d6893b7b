/*
 * Keeps saved SDK accounts (user name, password, login flag, last time) in one SQLite table.
 * getWritableDatabase opens a database file in a folder under the app's files directory and falls
 * back to the standard helper database when that fails. Each data method opens the database, does
 * one operation and closes it in finally, so no connection stays open between calls. Errors are
 * printed and give an empty list, 0, or no effect.
 */
package com.galtenix.sdk.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.galtenix.sdk.bean.sdk.SDKUserDO;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SDKSQLiteHelper extends SQLiteOpenHelper {
    private static final int VERSION = 1;

    private static final String DATABASE_DIR = "/lingwansdk/db";
    private static final String DATABASE_NAME = "sdk.db";
    private static final String TABLE_NAME = "galtenix_account";

    /**
     * Public so callers can build the raw selection and orderBy strings passed to queryData.
     */
    public static final String ID = "id";
    public static final String USER_NAME = "user_name";
    public static final String PASSWORD = "password";
    public static final String IS_LOGIN = "is_login";
    public static final String LAST_TIME = "last_time";

    /**
     * IF NOT EXISTS lets this statement run on every open of the custom file without failing.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            USER_NAME + " TEXT," +
            PASSWORD + " TEXT," +
            IS_LOGIN + " INT," +
            LAST_TIME + " TEXT);";

    public SDKSQLiteHelper(Context context) {
        // Also names the database used by the fallback path in the default database location.
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        try {
            // The custom file is tried only when external storage reports as mounted; otherwise
            // the fallback is used.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // The app's own files: the stored passwords stay out of shared storage.
                File filesDir = Utils.getApp().getFilesDir();
                LogUtils.d("filesDir: " + filesDir);

                File dbDir = new File(filesDir, DATABASE_DIR);
                File dbFile = new File(dbDir, DATABASE_NAME);
                // Creates the folder and an empty file if needed; openOrCreateDatabase then turns
                // the empty file into a database.
                if ((dbDir.exists() || dbDir.mkdirs()) && (dbFile.exists() || dbFile.createNewFile())) {
                    SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
                    // Opening the file directly skips onCreate, so the table is created here
                    // instead.
                    database.execSQL(CREATE_TABLE);
                    return database;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when storage is not mounted, the folder or file can't be created, or opening
        // throws; the standard path creates the table through onCreate.
        return super.getWritableDatabase();
    }

    /**
     * selection and orderBy are raw SQL fragments passed straight to query; null selects every row
     * in default order.
     */
    public List<SDKUserDO> queryData(String selection, String orderBy) {
        SQLiteDatabase database = null;
        List<SDKUserDO> DOList = new ArrayList<>();
        try {
            database = getWritableDatabase();
            Cursor cursor = database.query(TABLE_NAME, null, selection, null, null, null, orderBy);
            int idIndex = cursor.getColumnIndex(ID);
            int usernameIndex = cursor.getColumnIndex(USER_NAME);
            int passwordIndex = cursor.getColumnIndex(PASSWORD);
            int isLoginIndex = cursor.getColumnIndex(IS_LOGIN);
            int lastTimeIndex = cursor.getColumnIndex(LAST_TIME);

            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                SDKUserDO DO = new SDKUserDO(
                        cursor.getInt(idIndex),
                        cursor.getString(usernameIndex),
                        cursor.getString(passwordIndex),
                        cursor.getInt(isLoginIndex),
                        cursor.getString(lastTimeIndex)
                );
                DOList.add(DO);
                cursor.moveToNext();
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return DOList;
    }

    public int saveData(SDKUserDO userDO) {
        SQLiteDatabase database = null;
        int result = 0;
        try {
            database = getWritableDatabase();
            ContentValues values = new ContentValues();
            // An id of 0 or less is left out so SQLite assigns a new autoincrement id. A positive
            // id makes replace overwrite the row with that id.
            if (userDO.getId() > 0) {
                values.put(ID, userDO.getId());
            }
            values.put(USER_NAME, userDO.getUserName());
            values.put(PASSWORD, userDO.getPassword());
            values.put(IS_LOGIN, userDO.getLogin());
            values.put(LAST_TIME, userDO.getLastTime());
            // replace returns the row id, or -1 if the insert failed, cast to int; result stays 0
            // if an exception was thrown.
            result = (int) database.replace(TABLE_NAME, ID, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return result;
    }

    public void deleteData(int id) {
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            // Removes the row with this id; an unknown id deletes nothing.
            database.delete(TABLE_NAME, ID + "=" + id, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    public void clearData() {
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            // A where clause of "1" is true for every row, so the whole table is emptied.
            database.delete(TABLE_NAME, "1", null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }
}
