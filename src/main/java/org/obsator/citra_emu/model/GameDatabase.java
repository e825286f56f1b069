/*
 * Keeps a SQLite table of games keyed by unique file path, each row with an uppercased title id
 * and a title taken from the file name. scanLibrary prunes rows whose files are gone and adds
 * installed titles through attemptToAddGame. getGameFromId can rescan first, then returns the
 * lowest-_id row with the requested id as an Rx Single. Title ids are uppercased both when written
 * and when looked up, so matching ignores case.
 */
package org.obsator.citra_emu.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import app.resource.RomUtils;
import app.settings.AppUtils;
import rx.Single;

/**
 * The game library: one row per game file with its title id and title. Games come from ROM files
 * added one by one and from the titles installed into the emulator's SD card.
 */
public final class GameDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "games.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NAME_GAMES = "games";
    private static final String KEY_DB_ID = "_id";
    private static final String KEY_GAME_PATH = "path";
    private static final String KEY_GAME_ID = "game_id";
    private static final String KEY_GAME_TITLE = "title";

    public GameDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE " + TABLE_NAME_GAMES + "("
                + KEY_DB_ID + " INTEGER PRIMARY KEY,"
                + KEY_GAME_PATH + " TEXT UNIQUE,"
                + KEY_GAME_ID + " TEXT,"
                + KEY_GAME_TITLE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Any version change drops the table, so the library is emptied and has to be rebuilt by
        // scanning.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_GAMES);
        onCreate(database);
    }

    /**
     * Adds (or renews) the row of a ROM file whose title id can be read, from its path inside the
     * emulator's folders or from the file itself. The title is the file name without extension.
     */
    public static void attemptToAddGame(SQLiteDatabase database, String filePath) {
        // Unsupported files and files with no readable title id are skipped silently, leaving the
        // table unchanged.
        if (!RomUtils.isSupportedRom(filePath)) {
            return;
        }
        String gameId = RomUtils.getTitleIdFromPath(filePath);
        if (TextUtils.isEmpty(gameId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(KEY_GAME_PATH, filePath);
        values.put(KEY_GAME_ID, gameId.toUpperCase());
        values.put(KEY_GAME_TITLE, AppUtils.getFileNameWithoutExtension(filePath));
        // Path is UNIQUE, so adding the same path again replaces its row instead of failing or
        // duplicating it.
        database.insertWithOnConflict(TABLE_NAME_GAMES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Drops the rows whose file is gone, then adds each game installed into the SD card
     * (title/00040000/&lt;id&gt;/content, the first .app by name).
     */
    public void scanLibrary(SQLiteDatabase database) {
        // Missing paths are collected first and deleted only after the cursor is closed, so the
        // table is not changed while it is being read.
        List<String> gone = new ArrayList<>();
        try (Cursor cursor = database.query(TABLE_NAME_GAMES, new String[]{KEY_GAME_PATH}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                if (!new File(cursor.getString(0)).exists()) {
                    gone.add(cursor.getString(0));
                }
            }
        }
        for (String path : gone) {
            database.delete(TABLE_NAME_GAMES, KEY_GAME_PATH + " = ?", new String[]{path});
        }
        // listFiles gives null when the folder is missing or unreadable, which ends the scan after
        // the pruning step.
        File[] titles = new File(RomUtils.getTitleDirOnSdcard(), "00040000").listFiles();
        if (titles == null) {
            return;
        }
        for (File title : titles) {
            // The extension test is lower-cased, so .APP files count too.
            File[] contents = new File(title, "content").listFiles((dir, name) -> name.toLowerCase().endsWith(".app"));
            if (contents != null && contents.length > 0) {
                // Files sort by path, so of 00000001.app and 00000000.app the latter is added; the
                // title's other .app files are not.
                Arrays.sort(contents);
                attemptToAddGame(database, contents[0].getAbsolutePath());
            }
        }
    }

    /**
     * The game with that title id, after a rescan of the library when asked; fails with
     * NoSuchElementException when the library has none.
     */
    public Single<Game> getGameFromId(String gameId, boolean rescan) {
        return Single.fromCallable(() -> {
            // Runs on subscription; the writable handle is needed because a rescan deletes and
            // inserts rows.
            SQLiteDatabase database = getWritableDatabase();
            if (rescan) {
                scanLibrary(database);
            }
            // Ordered by _id, so when several files share the id, the row with the lowest _id is
            // returned.
            try (Cursor cursor = database.query(TABLE_NAME_GAMES, new String[]{KEY_GAME_PATH, KEY_GAME_TITLE},
                    KEY_GAME_ID + " = ?", new String[]{gameId.toUpperCase()}, null, null, KEY_DB_ID)) {
                if (cursor.moveToFirst()) {
                    return new Game(cursor.getString(0), cursor.getString(1));
                }
            }
            // Thrown inside the callable, so it reaches subscribers as the Single's error, as does
            // a null gameId failing in toUpperCase.
            throw new NoSuchElementException("游戏库中没有 " + gameId);
        });
    }
}
