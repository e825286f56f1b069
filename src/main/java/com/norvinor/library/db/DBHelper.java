/*
 * Keeps app-wide SQLite storage for cheat on/off states, cloud archive records, local save-state
 * names and per-session play times, all behind one shared helper reached through getInstance.
 * onCreate builds all four tables for a fresh database, while onUpgrade adds the later tables step
 * by step from the stored version. Every public method is synchronized on that single instance,
 * gets the database from the helper, runs its statements and closes it when done. Writes mostly
 * try an update keyed by id, file path or game plus start time and insert only when nothing
 * matched. Reads map cursor rows into bean objects or plain values and fall back to a default when
 * no row matches.
 */
package com.norvinor.library.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.norvinor.library.App;
import com.norvinor.library.bean.CheatBaseBean;
import com.norvinor.library.db.bean.DBNetArchiveBean;
import com.norvinor.library.db.bean.DBPlayTimeRecordBean;
import com.norvinor.library.db.bean.DBSaveStateBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 其它功能数据库
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = DBHelper.class.getName();

    private static final String DATABASE_NAME = "com_norvinor_simulator.db";

    /**
     * 数据库初始版本
     */
    private static final int INITIAL_DATABASE_VERSION = 1;

    /**
     * Raising this number makes the helper call onUpgrade with the stored older version, so each
     * new table needs both a step there and a statement in onCreate.
     */
    private static final int DATABASE_VERSION = 5;

    /**
     * Private so the holder below is the only creator; App.getAppContext() must already return a
     * context when getInstance is first called.
     */
    private DBHelper() {
        super(App.getAppContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The holder class is loaded only on the first getInstance call, and JVM class initialization
     * runs its static field once, even when several threads call getInstance at the same moment.
     */
    private static class InstanceHolder {
        private static final DBHelper instance = new DBHelper();
    }

    public static DBHelper getInstance() {
        return InstanceHolder.instance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each DATETIME column with DEFAULT CURRENT_TIMESTAMP is filled by SQLite with the current
        // UTC time text whenever an insert leaves that column out.
        String archiveSql = "CREATE TABLE archive(" + "id INTEGER PRIMARY KEY,"
                + "name TEXT,"
                + "content TEXT,"
                + "localPicturePath TEXT,"
                + "localFilePath TEXT,"
                + "fileTime DATETIME DEFAULT CURRENT_TIMESTAMP,"
                + "uploadTime DATETIME DEFAULT CURRENT_TIMESTAMP,"
                + "timestamp DATETIME DEFAULT CURRENT_TIMESTAMP" + ")";
        db.execSQL(archiveSql);

        // cheatId is UNIQUE, so the table holds at most one status row per cheat.
        String cheatStatusSql = "CREATE TABLE cheatStatus(" + "id INTEGER PRIMARY KEY,"
                + "cheatId INTEGER UNIQUE," + "status INTEGER," + "timestamp DATETIME DEFAULT CURRENT_TIMESTAMP"
                + ")";
        db.execSQL(cheatStatusSql);

        // localFilePath is UNIQUE and is the key that insertOrUpdateSaveSate and the save-state
        // lookups match on; id is assigned by AUTOINCREMENT.
        String saveStateSql = "CREATE TABLE saveState(" + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name TEXT," + "content TEXT," + "localFilePath TEXT UNIQUE" + ")";
        db.execSQL(saveStateSql);

        // No unique constraint here: a play session is told apart only by the awGameId and
        // playStartTime pair used in the update's where clause.
        String playTimeRecordSql = "CREATE TABLE playTimeRecord(" + "id INTEGER PRIMARY KEY,"
                + "awGameId INTEGER," + "playStartTime INTEGER," + "gameName VARCHAR(50)," + "playTimeCount INTEGER" + ")";
        db.execSQL(playTimeRecordSql);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps add up: a database stored at version 2 passes all three checks and gains
        // cheatStatus, saveState and playTimeRecord, while one at version 4 gains only
        // playTimeRecord. The archive table is not created or changed here.
        if (oldVersion < 3) {
            String cheatStatusSql = "CREATE TABLE cheatStatus(" + "id INTEGER PRIMARY KEY,"
                    + "cheatId INTEGER UNIQUE," + "status INTEGER," + "timestamp DATETIME DEFAULT CURRENT_TIMESTAMP"
                    + ")";
            db.execSQL(cheatStatusSql);
        }

        if (oldVersion < 4) {
            String saveStateSql = "CREATE TABLE saveState(" + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "name TEXT," + "content TEXT," + "localFilePath TEXT UNIQUE" + ")";
            db.execSQL(saveStateSql);
        }

        if (oldVersion < 5) {
            String playTimeRecordSql = "CREATE TABLE playTimeRecord(" + "id INTEGER PRIMARY KEY,"
                    + "awGameId INTEGER," + "playStartTime INTEGER," + "gameName VARCHAR(50)," + "playTimeCount INTEGER" + ")";
            db.execSQL(playTimeRecordSql);
        }
    }

    /**
     * 插入作弊码状态记录
     *
     * @param cheatId 作弊码id
     * @param status  状态
     */
    public synchronized void insertCheatStatus(long cheatId, boolean status) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("cheatId", cheatId);
            // Stores one of CheatBaseBean's status constants instead of the boolean itself,
            // matching the values getCheatStatus returns.
            values.put("status", status ? CheatBaseBean.CHEAT_STATUS_OK : CheatBaseBean.CHEAT_STATUS_NO);
            // Because cheatId is UNIQUE, inserting a cheatId that is already stored is rejected,
            // and Android's insert returns -1, so the first stored status stays.
            db.insert("cheatStatus", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * 获取作弊码状态
     *
     * @param cheatId 作弊码id
     * @return 1 开启 2 关闭 0 无记录或出错
     */
    public synchronized int getCheatStatus(long cheatId) {
        // This default is returned when no row matches and also when any exception is caught
        // below.
        int result = CheatBaseBean.CHEAT_STATUS_UNKNOWN;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            // The limit "1" reads at most one row, and cheatId is passed as a bound string
            // argument.
            Cursor cursor = db.query("cheatStatus", new String[]{"status"}, "cheatId=?",
                    new String[]{cheatId + ""}, null, null, null, "1");
            if (cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex("status"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return result;
    }

    /**
     * 插入或更新存档信息
     */
    public synchronized void insertOrUpdateNetArchive(DBNetArchiveBean archive) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        // The id is written too, so an inserted row keeps the caller's id. The timestamp column is
        // left out, so it takes its default on insert and is left unchanged by an update.
        values.put("id", archive.getId());
        values.put("name", archive.getName());
        values.put("content", archive.getContent());
        values.put("localPicturePath", archive.getLocalPicturePath());
        values.put("localFilePath", archive.getLocalFilePath());
        values.put("fileTime", archive.getFileTime());
        values.put("uploadTime", archive.getUploadTime());

        // Update first; only when no row has this id does the insert run. There is no catch in
        // this method, so a failing update or insert throws to the caller.
        int affectedRows = db.update("archive", values, "id = ?", new String[]{String.valueOf(archive.getId())});
        if (affectedRows <= 0) {
            db.insert("archive", null, values);
        }

        db.close();
    }

    /**
     * 删除存档记录信息
     */
    private synchronized int deleteNetArchiveInside(int id) {
        // Returns the number of rows deleted, which is 0 when no archive has this id.
        SQLiteDatabase db = getWritableDatabase();

        // 删除记录 并返回删除的行数
        int affectedRows = db.delete("archive", "id = ?",
                new String[]{String.valueOf(id)});
        db.close();
        return affectedRows;
    }

    /**
     * 获取本地存档记录信息
     */
    public synchronized DBNetArchiveBean getNetArchive(int id) {
        SQLiteDatabase db = getReadableDatabase();

        // 查询存档详细信息
        Cursor cursor = db.query("archive", null, "id=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        DBNetArchiveBean archive = null;
        // When no row matches, archive stays null and the caller receives null.
        if (cursor.moveToFirst()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String fileTime = cursor.getString(cursor.getColumnIndex("fileTime"));
            String localPicturePath = cursor.getString(cursor.getColumnIndex("localPicturePath"));
            String localFilePath = cursor.getString(cursor.getColumnIndex("localFilePath"));

            String uploadTime = cursor.getString(cursor.getColumnIndex("uploadTime"));
            String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));

            archive = new DBNetArchiveBean(id, name, content, fileTime, localPicturePath, localFilePath, uploadTime, timestamp);
        }
        cursor.close();
        db.close();
        return archive;
    }

    /**
     * 获取记录数量
     */
    public synchronized int getNetArchivesCount() {
        SQLiteDatabase db = getReadableDatabase();
        int count;

        // The count is the size of a cursor over every row of the table.
        String query = "SELECT  * FROM archive";

        Cursor cursor = db.rawQuery(query, null);

        count = cursor.getCount();
        cursor.close();
        db.close();

        return count;
    }

    /**
     * 获取全部存档记录信息
     */
    public synchronized List<DBNetArchiveBean> getAllNetArchives() {

        List<DBNetArchiveBean> archiveList = new ArrayList<DBNetArchiveBean>();
        // When the table is empty, moveToFirst fails and the empty list is returned.
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.query("archive", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String fileTime = cursor.getString(cursor.getColumnIndex("fileTime"));
                String localPicturePath = cursor.getString(cursor.getColumnIndex("localPicturePath"));
                String localFilePath = cursor.getString(cursor.getColumnIndex("localFilePath"));
                String uploadTime = cursor.getString(cursor.getColumnIndex("uploadTime"));
                String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));

                DBNetArchiveBean archive = new DBNetArchiveBean(id, name, content, fileTime, localPicturePath, localFilePath, uploadTime, timestamp);
                archiveList.add(archive);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return archiveList;
    }

    /**
     * 插入或更新存档信息
     */
    public synchronized void insertOrUpdateSaveSate(DBSaveStateBean dbSaveStateBean) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            String localFilePath = dbSaveStateBean.getLocalFilePath();
            // A null or empty path writes nothing, because the path is the only key used to find
            // an existing row.
            if (!TextUtils.isEmpty(localFilePath)) {
                ContentValues values = new ContentValues();
                values.put("name", dbSaveStateBean.getName());
                values.put("content", dbSaveStateBean.getContent());
                values.put("localFilePath", localFilePath);

                // Matches by path; when the update changes nothing, insert lets AUTOINCREMENT
                // assign the id.
                int affectedRows = db.update("saveState", values, "localFilePath = ?", new String[]{localFilePath});

                if (affectedRows <= 0) {
                    db.insert("saveState", null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }

    }

    /**
     * 删除存档记录信息
     */
    private synchronized int deleteSaveSateInside(String localFilePath) {
        // Returns -1 for an empty path, which callers can tell apart from 0 rows deleted.
        if (TextUtils.isEmpty(localFilePath))
            return -1;
        SQLiteDatabase db = getWritableDatabase();

        // 删除记录 并返回删除的行数
        int affectedRows = db.delete("saveState", "localFilePath = ?",
                new String[]{localFilePath});
        db.close();
        return affectedRows;
    }

    /**
     * 删除联机存档和本地存档记录
     */
    public synchronized void deleteSaveState(int id, File savePath) {
        // Two separate deletes, each getting and closing the database on its own; the nested
        // synchronized calls re-enter the lock this thread already holds. Each delete runs whether
        // or not the other found a row, and savePath must not be null.
        deleteNetArchiveInside(id);
        deleteSaveSateInside(savePath.getAbsolutePath());
    }


    /**
     * 获取本地存档名称
     */
    private synchronized String getSaveSateNameInside(String savePath) {
        // Returns "" both for an empty path and when no row has this path.
        if (TextUtils.isEmpty(savePath))
            return "";
        SQLiteDatabase db = getReadableDatabase();

        // 查询存档详细信息
        Cursor cursor = db.query("saveState", new String[]{"name"}, "localFilePath=?",
                new String[]{savePath}, null, null, null, null);
        String name = "";
        if (cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndex("name"));
        }
        cursor.close();
        db.close();
        return name;
    }

    /**
     * 获取联机存档名称
     */
    private synchronized String getNetArchiveNameInside(int id) {
        SQLiteDatabase db = getReadableDatabase();

        // 查询存档详细信息
        Cursor cursor = db.query("archive", new String[]{"name"}, "id=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        String name = "";
        if (cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndex("name"));
        }
        cursor.close();
        db.close();
        return name;
    }

    /**
     * 获取存档名称
     *
     * @param id       云存档ID
     * @param savePath 本地存档路径
     */
    public synchronized String getSaveStateName(int id, File savePath) {
        // The local save-state name takes priority: if saveState has no row for this path or its
        // name is empty, the archive name for id is used, and when neither exists the result is
        // "".
        String name = getSaveSateNameInside(savePath.getAbsolutePath());
        if (TextUtils.isEmpty(name)) {
            name = getNetArchiveNameInside(id);
        }
        return name;
    }


    /**
     * 插入或更新记录信息
     */
    public synchronized void insertOrUpdatePlayTimeRecord(long gameId, String gameName, long playStartTime, long playTimeCount) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            // Only the count is set for the update. For example, a first call with game 7, start
            // 1000 and count 5000 updates nothing and inserts a new row; a later call with game 7,
            // start 1000 and count 9000 changes that row's count to 9000.
            values.put("playTimeCount", playTimeCount);

            int affectedRows = db.update("playTimeRecord", values, "awGameId = ? and playStartTime = ?", new String[]{String.valueOf(gameId), String.valueOf(playStartTime)});

            if (affectedRows <= 0) {
                // The other columns are added only for the insert, so an update never changes the
                // stored gameName.
                values.put("awGameId", gameId);
                values.put("gameName", gameName);
                values.put("playStartTime", playStartTime);
                db.insert("playTimeRecord", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }

    }

    /**
     * 获取记录信息，按开始时间降序排列
     */
    public synchronized List<DBPlayTimeRecordBean> getGamePlayTimeRecords(long gameId) {
        List<DBPlayTimeRecordBean> recordList = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();

            // Sorting by playStartTime DESC puts the most recent session first in the list.
            cursor = db.query("playTimeRecord", null, "awGameId = ? ",
                    new String[]{String.valueOf(gameId)}, null, null, "playStartTime DESC");
            if (cursor.moveToFirst()) {
                do {
                    // The id is read as an int while the other numbers are read as long.
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String gameName = cursor.getString(cursor.getColumnIndex("gameName"));
                    long playStartTime = cursor.getLong(cursor.getColumnIndex("playStartTime"));
                    long playTimeCount = cursor.getLong(cursor.getColumnIndex("playTimeCount"));

                    DBPlayTimeRecordBean recordBean = new DBPlayTimeRecordBean(id, gameId, gameName, playStartTime, playTimeCount);
                    recordList.add(recordBean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return recordList;
    }

    /**
     * 获取游戏的记录时间总和
     */
    public synchronized long getGamePlayTimeCountMillis(long gameId) {
        long playTimeCountMillis = 0L;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();

            cursor = db.query("playTimeRecord", null, "awGameId = ? ",
                    new String[]{String.valueOf(gameId)}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    long playTimeCount = cursor.getLong(cursor.getColumnIndex("playTimeCount"));
                    // Adds each session's count; two rows holding 5000 and 3000 return 8000. If an
                    // exception stops the loop, the sum gathered so far is returned.
                    playTimeCountMillis += playTimeCount;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return playTimeCountMillis;
    }

    /**
     * 删除游戏的全部记录
     */
    public synchronized int deleteGamePlayTimeRecords(long gameId) {
        // Stays 0 when the game has no rows or when the delete throws.
        int affectedRows = 0;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // 删除记录 并返回删除的行数
            affectedRows = db.delete("playTimeRecord", "awGameId = ? ",
                    new String[]{String.valueOf(gameId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return affectedRows;
    }
}
