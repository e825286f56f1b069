/*
 * Stand-in for the emulator core (the JNI library the real app loads). Plain Java: it keeps the
 * buttons, sticks and touches last sent, a small block of emulated memory that the memory search
 * reads, writes and searches for real, the installed files, the running settings, a net-play room
 * and the save states it writes to and reads from their paths. It renders nothing.
 */
package org.obsator.citra_emu;

import org.obsator.citra_emu.activities.EmulationActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NativeLibrary {

    /** Gives the core's picture: width, height and ARGB pixels. */
    public interface ScreenshotHandler {
        void onScreenshot(int width, int height, int[] argb);
    }

    public static WeakReference<EmulationActivity> sEmulationActivity = new WeakReference<>(null);

    /** Base address and size of the emulated memory block. */
    public static final int MEMORY_BASE = 0x08000000;
    public static final int MEMORY_SIZE = 0x10000;
    public static final int SCREEN_WIDTH = 400;
    public static final int SCREEN_HEIGHT = 480;

    private static final ByteBuffer memory = ByteBuffer.allocate(MEMORY_SIZE).order(ByteOrder.LITTLE_ENDIAN);
    /** Candidate address to value, kept between searches until reset. */
    private static Map<Integer, Integer> candidates;

    public static final Map<Integer, Integer> buttons = new HashMap<>();
    public static final Map<Integer, float[]> axes = new HashMap<>();
    public static final List<String> events = new ArrayList<>();
    public static float[] touch;
    public static String[] cheats;
    public static final List<String> installed = new ArrayList<>();
    public static boolean[] runningSettings = new boolean[6];
    public static int[] configValues;
    public static boolean swapScreens;
    public static int screenRotation;
    public static int layout;
    public static boolean bottomScreenShown = true;
    public static int reloads;
    public static String gamePath;
    public static boolean running;
    public static boolean paused;
    public static String amiibo;
    public static final List<String> chat = new ArrayList<>();
    /** The room on the network: host, port, password. */
    private static String[] room;
    private static final List<String> members = new ArrayList<>();
    private static boolean hosted;
    private static boolean joined;

    private NativeLibrary() {
    }

    // ---- emulation ----

    public static synchronized void Run(String path) {
        // This only records the path and the flags and returns at once, whereas the core's Run
        // loads the game and returns only when emulation stops.
        gamePath = path;
        running = true;
        paused = false;
    }

    public static synchronized void PauseEmulation() {
        paused = true;
    }

    public static synchronized void UnPauseEmulation() {
        paused = false;
    }

    public static synchronized void StopEmulation() {
        running = false;
        paused = false;
    }

    /** Writes the emulated memory and the game path to the state file. */
    public static synchronized void SaveState(String path) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null) dir.mkdirs();
        // The file uses this stub's own layout (path length, path bytes, raw memory block) and is
        // not a core save state.
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] name = String.valueOf(gamePath).getBytes("UTF-8");
            out.write(ByteBuffer.allocate(4).putInt(name.length).array());
            out.write(name);
            out.write(memory.array());
        }
    }

    /** Reads back a state file that SaveState wrote. */
    public static synchronized void LoadState(String path) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
            byte[] name = new byte[in.readInt()];
            in.readFully(name);
            in.readFully(memory.array());
        }
        candidates = null;
    }

    public static void Screenshot(ScreenshotHandler handler) {
        int[] argb = new int[SCREEN_WIDTH * SCREEN_HEIGHT];
        Arrays.fill(argb, 0xFF000000);
        handler.onScreenshot(SCREEN_WIDTH, SCREEN_HEIGHT, argb);
    }

    // ---- input ----

    public static synchronized boolean onTouchEvent(float x, float y, boolean pressed) {
        touch = pressed ? new float[]{x, y} : null;
        events.add("touch " + x + "," + y + " " + pressed);
        return true;
    }

    public static synchronized void onTouchMoved(float x, float y) {
        touch = new float[]{x, y};
        events.add("move " + x + "," + y);
    }

    public static synchronized boolean onGamePadEvent(String device, int button, int action) {
        buttons.put(button, action);
        events.add("button " + button + " " + action);
        return true;
    }

    public static synchronized void onGamePadMoveEvent(String device, int axis, float x, float y) {
        axes.put(axis, new float[]{x, y});
        events.add("axis " + axis + " " + x + "," + y);
    }

    public static synchronized void AiWuOnGamePadMoveEvent(String device, int axis, float value, boolean horizontal) {
        float[] xy = axes.get(axis);
        if (xy == null) {
            xy = new float[2];
            axes.put(axis, xy);
        }
        xy[horizontal ? 0 : 1] = value;
        events.add("axis " + axis + (horizontal ? " x " : " y ") + value);
    }

    // ---- settings ----

    public static synchronized void UpdateCheat(String[] cheatCodes) {
        cheats = cheatCodes;
    }

    public static synchronized void SetMyConfigValue(int asyncGpu, int shadersAccurateMul, int region, int language, int validGame) {
        configValues = new int[]{asyncGpu, shadersAccurateMul, region, language, validGame};
    }

    public static synchronized void SetRunningSettings(boolean[] settings) {
        runningSettings = settings.clone();
    }

    public static synchronized boolean[] GetRunningSettings() {
        return runningSettings.clone();
    }

    public static synchronized void SwapScreens(boolean swap, int rotation) {
        swapScreens = swap;
        screenRotation = rotation;
    }

    public static synchronized void ReloadSettings() {
        reloads++;
    }

    public static synchronized void NotifyOrientationChange(int layoutOption, int rotation) {
        layout = layoutOption;
        screenRotation = rotation;
    }

    public static synchronized void SwitchBottomScreen(boolean shown) {
        bottomScreenShown = shown;
    }

    public static synchronized void InstallCIA25(String[] files) {
        installed.addAll(Arrays.asList(files));
    }

    public static synchronized void LoadAmiibo(String path) {
        amiibo = path;
    }

    public static synchronized void RemoveAmiibo() {
        amiibo = null;
    }

    // ---- net play: one room on the network, kept here ----

    /** ip, port and the members; empty while this console is in no room. */
    public static synchronized String[] NetPlayRoomInfo() {
        if (!joined) return new String[0];
        String[] info = new String[2 + members.size()];
        info[0] = room[0];
        info[1] = room[1];
        for (int i = 0; i < members.size(); i++) info[2 + i] = members.get(i);
        return info;
    }

    public static synchronized int NetPlayCreateRoom(String host, int port, String password, String username) {
        if (joined) return 1;
        room = new String[]{host, String.valueOf(port), password == null ? "" : password};
        members.clear();
        members.add(username);
        hosted = true;
        joined = true;
        netPlayEvent(20, "");
        return 0;
    }

    /** Joins the room on the network; a wrong address or password gives a non-zero code. */
    public static synchronized int NetPlayJoinRoom(String host, int port, String password, String username) {
        if (room == null || !room[0].equals(host) || !room[1].equals(String.valueOf(port))) {
            netPlayEvent(8, "");
            return 1;
        }
        if (!room[2].equals(password == null ? "" : password)) {
            netPlayEvent(7, "");
            return 2;
        }
        members.add(username);
        joined = true;
        netPlayEvent(20, "");
        return 0;
    }

    /** This console's id: made once per run, as a device has its own. */
    private static final String consoleId = String.format("%016X", new java.util.Random().nextLong());

    public static synchronized String NetPlayGetConsoleId() {
        return consoleId;
    }

    public static synchronized boolean NetPlayIsHostedRoom() {
        return joined && hosted;
    }

    public static synchronized boolean NetPlayIsJoined() {
        return joined;
    }

    /** Leaving a room this console hosts closes it; a member that was in a room becomes idle (18). */
    public static synchronized void NetPlayLeaveRoom() {
        boolean wasJoined = joined;
        if (hosted) room = null;
        members.clear();
        hosted = false;
        joined = false;
        if (wasJoined) netPlayEvent(18, "");
    }

    public static synchronized void NetPlaySendMessage(String text) {
        chat.add(text);
    }

    // ---- memory ----

    private static int offset(int address) {
        int off = address - MEMORY_BASE;
        // Only the block from MEMORY_BASE exists here, so other addresses read as 0 and writes to
        // them are dropped, whereas the core reaches all of the emulated memory.
        return off >= 0 && off + 4 <= MEMORY_SIZE ? off : -1;
    }

    public static synchronized int readMemory(int address, int type) {
        int off = offset(address);
        return off < 0 ? 0 : memory.getInt(off);
    }

    public static synchronized void writeMemory(int address, int type, int value) {
        int off = offset(address);
        if (off >= 0) memory.putInt(off, value);
    }

    /**
     * mode 0: exact search for value; mode 1: compare -1 takes a snapshot of every value, 2 keeps the
     * ones that rose, 4 the ones that fell, 0 the unchanged ones. The candidates narrow until
     * resetSearchResults. Gives address, value pairs.
     */
    public static synchronized int[] searchMemory(int start, int end, int type, int mode, int compare, int value) {
        Map<Integer, Integer> next = new LinkedHashMap<>();
        if (candidates == null || (mode == 1 && compare == -1)) {
            for (int off = 0; off + 4 <= MEMORY_SIZE; off += 4) {
                int address = MEMORY_BASE + off;
                if (Integer.compareUnsigned(address, start) < 0 || Integer.compareUnsigned(address, end) > 0) continue;
                int current = memory.getInt(off);
                if (mode == 1 || current == value) next.put(address, current);
            }
        } else {
            for (Map.Entry<Integer, Integer> e : candidates.entrySet()) {
                int current = readMemory(e.getKey(), type);
                int old = e.getValue();
                boolean keep;
                if (mode == 0) keep = current == value;
                else if (compare == 2) keep = current > old;
                else if (compare == 4) keep = current < old;
                else keep = current == old;
                if (keep) next.put(e.getKey(), current);
            }
        }
        candidates = next;
        int[] result = new int[next.size() * 2];
        int i = 0;
        for (Map.Entry<Integer, Integer> e : next.entrySet()) {
            result[i++] = e.getKey();
            result[i++] = e.getValue();
        }
        return result;
    }

    public static synchronized void resetSearchResults() {
        candidates = null;
    }

    /** A room that another console hosts on the network (owner is its first member). */
    public static synchronized void OpenRoomElsewhere(String host, int port, String password, String owner) {
        room = new String[]{host, String.valueOf(port), password};
        members.clear();
        members.add(owner);
        hosted = false;
        joined = false;
    }

    /**
     * The core's net-play event callback (7 wrong password, 8 could not connect, 18 idle, 20 joined). Like
     * the JNI side, it finds NetPlayDialogs.getInstance().onEvent by name at run time.
     */
    private static void netPlayEvent(int event, String member) {
        try {
            Class<?> dialogs = Class.forName("app.resource.NetPlayDialogs");
            Object instance = dialogs.getMethod("getInstance").invoke(null);
            dialogs.getMethod("onEvent", int.class, String.class).invoke(instance, event, member);
        } catch (ReflectiveOperationException e) {
            events.add("netplay event " + event + " undelivered");
        }
    }

    // ---- game screen ----

    public static android.view.Surface surface;
    public static int speedScale = 1;
    public static boolean soundEnabled = true;

    /** The surface the core draws the two screens on. */
    public static synchronized void SurfaceChanged(android.view.Surface newSurface) {
        surface = newSurface;
    }

    public static synchronized void SurfaceDestroyed() {
        surface = null;
    }

    /** Emulation speed as a multiple of normal speed (Integer.MAX_VALUE: unlimited). */
    public static synchronized void SetSpeedScale(int scale) {
        speedScale = scale;
    }

    public static synchronized void SetSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }
}
