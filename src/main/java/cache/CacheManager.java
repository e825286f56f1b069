/*
 * A single shared instance adds up play time as the game screen resumes and pauses, and saves it
 * through DBHelper. Every public method is synchronized, so calls from different threads see one
 * consistent count. The order of calls matters: resume starts the count, refresh and pause fold in
 * the elapsed time and save it, and onGameIdChanged clears everything for the next game.
 */
package cache;

import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.db.DBHelper;

/**
 * Records the play time of the running game in DBHelper's playTimeRecord table: one row per play
 * session (market game id, game name, session start), whose count grows while the game screen is
 * in front.
 */
public class CacheManager {

    /**
     * Start of the current session, 0 before the game screen first resumes.
     */
    private long sessionStart;
    /**
     * When the game screen last came to the front, 0 while it is paused.
     */
    private long resumedAt;
    private long playTime;

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return CacheManagerHolder.instance;
    }

    /**
     * Only fields still at 0 are set, so a repeated resume keeps both the session start and the
     * running stretch.
     */
    public synchronized void resume() {
        long now = System.currentTimeMillis();
        if (sessionStart == 0) {
            sessionStart = now;
        }
        if (resumedAt == 0) {
            resumedAt = now;
        }
    }

    public synchronized void pause() {
        // The time is counted before resumedAt is cleared; in the other order the stretch since
        // the last resume would be lost. A second pause in a row adds nothing.
        countUntilNow();
        resumedAt = 0;
        saveRecord();
    }

    /**
     * Writes the time played so far without stopping the count.
     */
    public synchronized void refresh() {
        countUntilNow();
        saveRecord();
    }

    /**
     * A new game starts a new session.
     */
    public synchronized void onGameIdChanged() {
        // With sessionStart at 0, saveRecord writes nothing until the next resume opens the new
        // session.
        sessionStart = 0;
        resumedAt = 0;
        playTime = 0;
    }

    /**
     * Example: resumed at 10,000 ms, a refresh at 70,000 adds 60,000 and moves resumedAt to
     * 70,000. A pause at 100,000 then adds 30,000 more, 90,000 in all.
     */
    private void countUntilNow() {
        if (resumedAt != 0) {
            long now = System.currentTimeMillis();
            playTime += now - resumedAt;
            resumedAt = now;
        }
    }

    private void saveRecord() {
        // Nothing is written before the first resume, or while no game id is set.
        if (sessionStart != 0 && EmulatorSettings.hasGameId()) {
            DBHelper.getInstance().insertOrUpdatePlayTimeRecord(EmulatorSettings.getGameId(), EmulatorSettings.appChannel, sessionStart, playTime);
        }
    }

    private static class CacheManagerHolder {

        /**
         * Built when the holder class is first loaded, which is on the first getInstance call.
         * Class initialization runs it only once, even with concurrent first callers.
         */
        static final CacheManager instance = new CacheManager();
    }
}
