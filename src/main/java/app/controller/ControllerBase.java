/*
 * Turns on-screen button, rocker and tracked-key input into press and release calls on the
 * abstract sendKey and sendKeys. It uses name-to-keycode tables that subclasses fill through
 * initKeyMaps during construction. Button, rocker and tracked-key events are queued on one lazily
 * created single-thread executor, so presses and releases keep their order. One-key macros run on
 * a single-thread executor per player, so their sleeps block only that player. Tracked keys that
 * have an alternate key start a repeating press/release pair on a one-thread scheduler, recorded
 * in repeatTasks until stopped, and setLocked and LongPressHandler share the touch flags and
 * timestamps to tell a double tap from a long press.
 */
package app.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.norvinor.library.App;
import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.GamePadKeyMapper;
import com.norvinor.library.bean.Action;
import com.norvinor.library.bean.ClickOperateButtonBean;
import com.norvinor.library.bean.Direction;
import com.norvinor.library.bean.GenericMotionEnableType;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.bean.OneKeyOperate;
import com.norvinor.library.bean.RockerOperateButtonBean;
import com.norvinor.library.ui.view.BaseOperateRocker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.settings.ToastUtils;

import app.resource.StringIds;

import app.ui.callbacks.MenuController;
import app.ui.callbacks.PanelController;

/**
 * Common parent for the controller input handlers.
 *
 * <p>Maps logical button ids to native key codes via the {@code fill*} hooks,
 * dispatches them through {@link #sendKey} / {@link #sendKeys}, runs one-key
 * macros and hold-to-repeat keys on background executors, handles the
 * press / double-tap logic of {@link #setLocked} and gives haptic feedback.
 *
 * <h3>Concurrency model</h3>
 * <ul>
 *   <li>{@link #executeAsync} — single ordered background queue
 *       (press/release, rocker).</li>
 *   <li>{@link #executeForId} — one background queue per player.</li>
 *   <li>{@link #executeScheduled} + {@link #scheduleRepeat} — repeat
 *       scheduling on the scheduler thread.</li>
 * </ul>
 */
public abstract class ControllerBase implements PanelController,
        BaseOperateRocker.DirectionListener {

    /**
     * Delay, in milliseconds, before message 3 is handled after a press.
     */
    private static final long LONG_PRESS_TRIGGER_MS = 300;
    /**
     * A gap of 40 to 300 ms inclusive between the previous release and a new press counts as a
     * double tap.
     */
    private static final long MAX_QUICK_TAP_INTERVAL_MS = 300;
    private static final long MIN_QUICK_TAP_INTERVAL_MS = 40;
    /** Period of the repeat-press alternation (press vs release). */
    private static final long REPEAT_CYCLE_MS = 200;


    /**
     * Per-key record of the two repeating futures and whether the key is currently down, so
     * stopping the repeat can cancel both futures and release a key left down.
     */
    private static final class RepeatState {
        boolean pressed;
        ScheduledFuture<?> pressFuture;
        ScheduledFuture<?> releaseFuture;
        public RepeatState(ScheduledFuture<?> pressFuture,
                           ScheduledFuture<?> releaseFuture) {
            this.pressFuture = pressFuture;
            this.releaseFuture = releaseFuture;
        }
    }

    /**
     * Maps a logical name, such as a button id or a key name from a macro step, to one native key
     * code.
     */
    protected final HashMap<String, Integer> keyIds = new HashMap<>();
    /**
     * Maps a Direction name or another combo name to several key codes that are sent together.
     */
    protected final HashMap<String, Integer[]> keyGroups = new HashMap<>();
    protected final HashMap<Integer, Integer> altKeyMap = new HashMap<>();
    /** Key ids dispatched through {@link #dispatchTracked}. */
    protected final HashSet<Integer> trackedIds = new HashSet<>();

    private Vibrator vibrator;
    /**
     * Each executor and scheduler field is created on first use.
     */
    private SparseArray<ExecutorService> perIdExecutors;
    private ExecutorService singleExecutor;
    private ScheduledExecutorService scheduler;
    /**
     * Keyed by the alternate key code that dispatchWithAlias passes to setRepeat, not by the
     * tracked id. It stays null until the first repeat starts.
     */
    private SparseArray<RepeatState> repeatTasks;

    // Press state used by setLocked and LongPressHandler.
    protected boolean touchActive;
    protected boolean touchHeld;
    protected boolean longPressFired;
    /**
     * 0 means no press or release has been recorded yet. setLocked resets both to 0 when
     * translation is not ready, which disables the double-tap check for the next press.
     */
    protected long lastPressTime = 0;
    protected long lastReleaseTime = 0;
    protected Handler handler;

    /**
     * Registers this instance in EmulatorSettings and then runs initKeyMaps. The fill hooks
     * therefore run from the base constructor, before any subclass field initialisers have run.
     */
    public ControllerBase(GenericMotionEnableType joystickEnable) {
        EmulatorSettings.setGenericMotionMode(joystickEnable);
        EmulatorSettings.setTouchController(this);
        initKeyMaps();
    }

    /**
     * Re-populate {@link #keyIds}, {@link #keyGroups}, {@link #altKeyMap} and
     * {@link #trackedIds}. Clears all four and forwards to the four
     * {@code fill*} hooks.
     */
    protected void initKeyMaps() {
        keyIds.clear();
        fillKeyIds(keyIds);
        keyGroups.clear();
        fillKeyGroups(keyGroups);
        altKeyMap.clear();
        fillAltKeys(altKeyMap);
        trackedIds.clear();
        fillTrackedIds(trackedIds);
    }

    /** Subclasses populate {@link #keyIds} with platform-specific natives. */
    protected abstract void fillKeyIds(HashMap<String, Integer> ids);

    /** Subclasses populate {@link #keyGroups} with multi-key combos. */
    protected abstract void fillKeyGroups(HashMap<String, Integer[]> groups);

    /** Subclasses populate {@link #altKeyMap}: tracked id → key that is repeatedly pressed instead. */
    protected abstract void fillAltKeys(HashMap<Integer, Integer> alt);

    /** Subclasses populate {@link #trackedIds}. */
    protected abstract void fillTrackedIds(HashSet<Integer> tracked);


    protected Integer getKeyId(String name) {
        return keyIds.get(name);
    }

    protected Integer[] getKeyGroup(String name) {
        return keyGroups.get(name);
    }

    protected Integer getAltKey(Integer keyId) {
        return altKeyMap.get(keyId);
    }

    private boolean hasRepeatTask(int keyId) {
        if (repeatTasks == null) {
            return false;
        }
        return repeatTasks.indexOfKey(keyId) >= 0;
    }

    public void pressClick(final int playerIndex,
                           final ClickOperateButtonBean... buttons) {
        // Each button id is looked up in keyIds and sent as a button press on the ordered queue,
        // while the vibration happens at once on the calling thread.
        executeAsync(() -> {
            for (ClickOperateButtonBean btn : buttons) {
                sendKey(true, playerIndex, true,
                        getKeyId(btn.getId()));
            }
        });

        vibrateIfEnabled();
    }

    /** Release companion for {@link #pressClick}. */
    public void releaseClick(final int playerIndex,
                             final ClickOperateButtonBean[] buttons) {
        executeAsync(() -> {
            for (ClickOperateButtonBean btn : buttons) {
                sendKey(true, playerIndex, false,
                        getKeyId(btn.getId()));
            }
        });
    }

    @Override
    public void onDirectionChanged(final int playerIndex,
                                   final Direction directions,
                                   final Direction lastDirections,
                                   final boolean touchChanged,
                                   final RockerOperateButtonBean button) {
        // The previous direction's keys are released before the new ones are pressed, inside one
        // queued task, so no other queued event runs between them. Without touchChanged only the
        // new keys are pressed again, and only a touch change vibrates.
        executeAsync(() -> {
            if (touchChanged) {
                Integer[] oldKeys = getKeyGroup(lastDirections.name());
                if (oldKeys != null) {
                    sendKeys(true, playerIndex, false, oldKeys);
                }
            }
            Integer[] newKeys = getKeyGroup(directions.name());
            if (newKeys != null) {
                sendKeys(true, playerIndex, true, newKeys);
            }
        });
        if (touchChanged) {
            vibrateIfEnabled();
        }
    }

    @Override
    public void onReleased(final int playerIndex,
                              final Direction directions,
                              final RockerOperateButtonBean button) {
        executeAsync(() -> {
            Integer[] keys = getKeyGroup(directions.name());
            if (keys != null) {
                sendKeys(true, playerIndex, false, keys);
            }
        });
    }

    @Override
    public void reset() {
        MenuController callback = EmulatorSettings.getOperateCallback();
        if (callback != null) {
            callback.bindMenu(null, Menu.SCREENSHOT, null, false, false, null);
        }
    }

    @Override
    public void toggle() {
        // The new mode returned by cycleScaleMode is handed to the menu callback as the value of
        // the SPEED item.
        int newScaleMode = EmulatorSettings.cycleScaleMode();
        MenuController callback = EmulatorSettings.getOperateCallback();
        if (callback != null) {
            callback.bindMenu(null, Menu.SPEED, newScaleMode, false, false, null);
        }
    }

    @Override
    public void setLocked(boolean locked) {
        // While translation is inactive, a press first needs isTranslateReady. If it is not ready,
        // a tip is shown, both timestamps are cleared and the method returns without touching the
        // handler. Otherwise networking is enabled and the press continues.
        if (!EmulatorSettings.isTranslateActive() && locked) {
            if (!EmulatorSettings.isTranslateReady()) {
                ToastUtils.showResource(
                        StringIds.emu_lib_enable_translate_first_tip);
                lastReleaseTime = 0;
                lastPressTime = 0;
                return;
            }
            EmulatorSettings.setNetworkEnabled(true);
        }

        long timestamp = System.currentTimeMillis();
        if (locked) {
            // The handler is created on the first press and bound to the main looper, so message 3
            // is handled on the main thread.
            if (handler == null) {
                handler = new LongPressHandler(App.getMainHandler());
            }

            // A pending message 3 means the last press was under 300 ms ago and has not reached
            // handleMessage yet. It is cancelled in both branches.
            boolean hadPending = handler.hasMessages(3);
            if (hadPending) {
                handler.removeMessages(3);
            }

            // A double tap needs both timestamps set, the last press's timer still pending, and 40
            // to 300 ms since the last release. E.g. a release at 1000 and a press at 1100 give
            // 100 ms, so resetData is posted and no new timer starts. A 20 ms gap starts a new 300
            // ms timer instead.
            if (lastPressTime != 0 && lastReleaseTime != 0 && hadPending
                    && isQuickTap(lastReleaseTime, timestamp)) {
                App.getMainHandler().post(EmulatorSettings::resetData);
            } else {
                handler.sendEmptyMessageDelayed(3, LONG_PRESS_TRIGGER_MS);
            }
            lastPressTime = timestamp;
            touchActive = true;
            touchHeld = true;
        } else {
            // On release, refreshData is posted only if the long-press message fired while the
            // touch was still held.
            touchHeld = false;
            if (touchActive) {
                if (longPressFired) {
                    App.getMainHandler().post(EmulatorSettings::refreshData);
                }
            }
            lastReleaseTime = timestamp;
        }
        // Cleared on every call, so a long press counts only for the release that directly follows
        // it.
        longPressFired = false;
    }

    protected class LongPressHandler extends Handler {
        public LongPressHandler(Handler mainLoop) {
            super(mainLoop.getLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs 300 ms after a press. If the touch was already released, it refreshes now; if
            // the touch is still held, it marks the long press so the release does the refresh.
            if (msg.what == 3) {
                if (!touchHeld) {
                    EmulatorSettings.refreshData();
                } else {
                    longPressFired = true;
                }
            }
        }
    }

    /**
     * True when {@code releaseTime - depressTime} lies within the quick
     * double-tap window.
     */
    protected boolean isQuickTap(long depressTime, long releaseTime) {
        // Both bounds are inclusive: a delta of exactly 40 or 300 counts, 39 or 301 does not.
        long delta = releaseTime - depressTime;
        return delta <= MAX_QUICK_TAP_INTERVAL_MS
                && delta >= MIN_QUICK_TAP_INTERVAL_MS;
    }

    public final boolean dispatchKeyEvent(KeyEvent event) {
        // EmulatorSettings sees the event first, and handleKey runs only when it returns false.
        if (EmulatorSettings.dispatchKeyEvent(event)) {
            return true;
        }
        return handleKey(event);
    }

    /**
     * Handles a key event not consumed by
     * {@link EmulatorSettings#dispatchKeyEvent}; returns whether it was handled.
     */
    protected abstract boolean handleKey(KeyEvent event);

    /** Sends a press or release of the given key codes for the player. */
    protected abstract void sendKey(boolean isButton, int playerIndex, boolean pressed,
                                    int... keyCodes);

    @Override
    public void onPressed(int playerIndex, RockerOperateButtonBean button) {
    }

    /** Sends a press or release for a multi-key combo. */
    protected abstract void sendKeys(boolean isButton, int playerIndex,
                                     boolean pressed, Integer[] keyCodes);

    /**
     * Returns a key id that should receive the press/release in place of
     * {@code keyId}, or {@code null} for none.
     */
    protected Integer resolveAlias(int keyId) {
        return null;
    }

    /**
     * Tracked-key dispatch. Looks the keyId up in {@link #trackedIds}, runs
     * the alias resolution on the executor queue, and forwards. Returns
     * {@code false} when the id isn't tracked.
     */
    protected boolean dispatchTracked(final int playerIndex, final int keyId,
                                      final boolean isDown) {
        // Untracked ids return false at once, so the caller can try other dispatch. Tracked ids
        // are queued and reported as handled before they are actually sent.
        if (!trackedIds.contains(keyId)) {
            return false;
        }
        executeAsync(() -> dispatchWithAlias(keyId, playerIndex, isDown));
        return true;
    }

    /**
     * Precedence is: an alias from resolveAlias is sent directly; otherwise an alternate key makes
     * the key-down start a repeat and the key-up stop it; otherwise the tracked id itself is sent.
     * The default resolveAlias returns null, so aliases exist only when a subclass overrides it.
     */
    private void dispatchWithAlias(int keyId, int playerIndex, boolean isDown) {
        Integer alias = resolveAlias(keyId);
        if (alias != null) {
            sendKey(false, playerIndex, isDown, alias);
            return;
        }
        Integer alt = getAltKey(keyId);
        if (alt != null) {
            // Running setRepeat here puts it on the same one-thread scheduler as repeatPress and
            // repeatRelease.
            executeScheduled(
                    () -> setRepeat(playerIndex, alt, isDown));
        } else {
            sendKey(false, playerIndex, isDown, keyId);
        }
    }

    /**
     * Key-down / key-up dispatch for a logical key name. Looks up first
     * against {@link #keyIds} (single-keycode) and then against
     * {@link #keyGroups} (multi-keycode combo, sent via {@link #sendKeys});
     * does nothing when neither matches.
     */
    protected void dispatchKeyName(final int playerIndex, final boolean isDown,
                                   final String keyName) {
        Integer id = getKeyId(keyName);
        if (id != null) {
            sendKey(true, playerIndex, isDown, id);
            return;
        }
        Integer[] ids = getKeyGroup(keyName);
        if (ids != null) {
            sendKeys(true, playerIndex, isDown, ids);
        }
    }

    /**
     * Starts or stops the alternating press/release of {@code keyId}; on stop
     * a still pressed key is released.
     */
    protected void setRepeat(final int playerIndex, final int keyId,
                             boolean repeat) {
        if (repeat) {
            // Another start for a key that is already repeating is ignored, so repeated key-downs
            // do not stack timers.
            if (hasRepeatTask(keyId)) {
                return;
            }
            if (repeatTasks == null) {
                repeatTasks = new SparseArray<>();
            }

            // The press runs every 200 ms starting now and the release every 200 ms starting at
            // 100 ms, so the key is down from 0 to 100, up from 100 to 200, and so on. Fixed-delay
            // scheduling means a slow sendKey pushes later cycles back.
            ScheduledFuture<?> pressFuture = scheduleRepeat(
                    () -> repeatPress(playerIndex, keyId), 0, REPEAT_CYCLE_MS);
            ScheduledFuture<?> releaseFuture = scheduleRepeat(
                    () -> repeatRelease(playerIndex, keyId),
                    REPEAT_CYCLE_MS / 2, REPEAT_CYCLE_MS);

            repeatTasks.put(keyId, new RepeatState(pressFuture, releaseFuture));
        } else {
            if (repeatTasks == null) {
                return;
            }
            RepeatState state = repeatTasks.get(keyId);
            if (state != null) {
                if (state.pressFuture != null) {
                    // cancel(false) lets a run already in progress finish. The pressed flag then
                    // tells whether the key was left down and needs a final release.
                    state.pressFuture.cancel(false);
                }
                if (state.releaseFuture != null) {
                    state.releaseFuture.cancel(false);
                }
                if (state.pressed) {
                    sendKey(false, playerIndex, false, keyId);
                }
            }
            repeatTasks.remove(keyId);
        }
    }

    private void repeatPress(int playerIndex, int keyId) {
        sendKey(false, playerIndex, true, keyId);
        if (repeatTasks != null) {
            RepeatState state = repeatTasks.get(keyId);
            if (state != null) {
                state.pressed = true;
            }
        }
    }

    private void repeatRelease(int playerIndex, int keyId) {
        sendKey(false, playerIndex, false, keyId);
        if (repeatTasks != null) {
            RepeatState state = repeatTasks.get(keyId);
            if (state != null) {
                state.pressed = false;
            }
        }
    }

    /**
     * Runs a one-key macro on the player's executor. In {@code quick} mode
     * the recorded down/up/send steps are replayed; otherwise every down step
     * becomes a timed tap.
     */
    public void runOneKeyOperate(final int playerIndex, final boolean quick,
                                 final int gearIndex,
                                 final List<OneKeyOperate> operates) {
        // The whole macro runs as one task on the player's own executor, so one player's macros
        // run one after another and their sleeps never block the shared queue.
        executeForId(playerIndex, () -> {
            // Quick mode sends DOWN and UP steps as recorded and treats SEND as a pause of
            // getLongPressDelay, skipped when SEND is the last entry.
            if (quick) {
                for (int i = 0; i < operates.size(); i++) {
                    OneKeyOperate opr = operates.get(i);
                    switch (opr.getAction()) {
                        case DOWN:
                            dispatchKeyName(playerIndex, true, opr.getKeyId());
                            break;
                        case SEND:
                            if (i != operates.size() - 1) {
                                try {
                                    Thread.sleep(EmulatorSettings
                                            .getLongPressDelay(gearIndex));
                                } catch (InterruptedException e) {
                                    // An interrupt only logs the exception, and the macro carries
                                    // on without that pause.
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case UP:
                            dispatchKeyName(playerIndex, false, opr.getKeyId());
                            break;
                    }
                }
            } else {
                // Normal mode ignores every action except DOWN. Each DOWN becomes a press, a
                // getRepeatInterval wait and a release, then a getLongPressDelay wait unless it is
                // the last entry in the list; e.g. three DOWN steps give three taps with two
                // delays between them.
                for (int i = 0; i < operates.size(); i++) {
                    OneKeyOperate opr = operates.get(i);
                    if (opr.getAction() == Action.DOWN) {
                        dispatchKeyName(playerIndex, true, opr.getKeyId());
                        try {
                            Thread.sleep(EmulatorSettings
                                    .getRepeatInterval(gearIndex));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        dispatchKeyName(playerIndex, false, opr.getKeyId());
                        if (i != operates.size() - 1) {
                            try {
                                Thread.sleep(EmulatorSettings
                                        .getLongPressDelay(gearIndex));
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        // The vibration fires when the macro is queued, not when it finishes.
        vibrateIfEnabled();
    }

    protected void vibrateIfEnabled() {
        if (!EmulatorSettings.isRumbleEnabled()) {
            return;
        }
        if (vibrator == null) {
            // The Vibrator service is fetched once and reused; if it comes back null, there is
            // simply no vibration.
            vibrator = (Vibrator) App.getAppContext()
                    .getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator != null) {
            vibrator.vibrate(50);
        }
    }

    protected ScheduledExecutorService getScheduler() {
        if (scheduler == null) {
            // A single thread runs every scheduled and repeating task, so these tasks never
            // overlap one another.
            scheduler = Executors.newScheduledThreadPool(1);
        }
        return scheduler;
    }

    public void executeForId(final int id, Runnable runnable) {
        if (perIdExecutors == null) {
            // The initial capacity is the mapper's player count, and the map grows past it when
            // needed. Each player id gets its own single-thread executor on first use.
            perIdExecutors = new SparseArray<>(
                    GamePadKeyMapper.getInstance().getPlayerCount());
        }
        ExecutorService executor = perIdExecutors.get(id);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
            perIdExecutors.put(id, executor);
        }
        executor.execute(runnable);
    }

    public void executeAsync(Runnable runnable) {
        if (singleExecutor == null) {
            singleExecutor = Executors.newSingleThreadExecutor();
        }
        singleExecutor.execute(runnable);
    }

    public void executeScheduled(Runnable runnable) {
        getScheduler().execute(runnable);
    }

    public ScheduledFuture<?> scheduleRepeat(Runnable runnable,
                                             long delayMillis,
                                             long repeatIntervalMillis) {
        // Waits the interval between the end of one run and the start of the next, rather than
        // running at a fixed rate.
        return getScheduler().scheduleWithFixedDelay(runnable, delayMillis,
                repeatIntervalMillis, TimeUnit.MILLISECONDS);
    }
}
