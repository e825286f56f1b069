/*
 * Turns cheat text into CheatGroupBean lists and supplies default CheatController behaviour for
 * subclasses. getGroups compiles the subclass's getPatterns regexes into a LineMatcher and hands
 * it to parseCheats. parseCheats walks the text line by line: "#" lines set a title, matching code
 * lines build a comma-joined body, and a d# or f# line starts a custom group that an E line
 * closes, collecting titled cheats as its children. The path helpers build hidden file names in
 * the directory of EmulatorSettings.appName. getCurrentCheat reads the getGameId file first and
 * falls back to the getJsonPath file for just the rom and game names.
 */
package app.controller;

import android.text.TextUtils;

import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.bean.CheatChildBean;
import com.norvinor.library.bean.CheatDataBean;
import com.norvinor.library.bean.CheatGroupBean;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.settings.FileUtils;
import app.ui.callbacks.CheatController;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base for text-based cheat handling. Parses text cheats into
 * {@link CheatGroupBean} lists and provides a default {@link CheatController}
 * implementation that the concrete emulator-specific plugins specialise.
 */
public abstract class CheatParser implements CheatController {

    /**
     * Upper-cases every code line before matching, so the patterns only need to handle uppercase
     * letters.
     */
    public static List<CheatGroupBean> parseCheats(final String text,
                                                   final LineMatcher matcher) {
        return parseCheats(text, matcher, true);
    }

    /**
     * With upperCase false, lines are matched exactly as written, so the patterns must accept
     * whatever case the text uses.
     */
    public static List<CheatGroupBean> parseCheats(final String text,
                                                   final LineMatcher matcher,
                                                   final boolean upperCase) {
        final List<CheatGroupBean> groups = new ArrayList<>();
        // Carriage returns are dropped, so CRLF and LF text give the same lines, and trim removes
        // leading and trailing blank lines. Empty text splits into one empty line, which is
        // skipped, so the result is an empty list.
        final String[] lines = text.trim().replace("\r", "").split("\\n");

        // State of the cheat being built: its title and its comma-joined codes. While custom is
        // set, finished cheats go into custChildren instead of straight into groups.
        String pendingTitle = null;
        StringBuilder pendingBody = null;
        boolean custom = false;
        CheatGroupBean custGroup = null;
        List<CheatChildBean> custChildren = null;

        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            // Any marker line (title, group start or E) first closes the pending cheat. Lines that
            // are neither markers nor matching codes are ignored.
            if (line.startsWith("#")
                    || line.startsWith("d#") || line.startsWith("D#")
                    || line.startsWith("f#") || line.startsWith("F#")
                    || line.equalsIgnoreCase("E")) {
                // A cheat is emitted only when it has both a title and at least one code.
                // Otherwise both values carry over, so a title with no codes is overwritten by the
                // next # line.
                if (!TextUtils.isEmpty(pendingTitle) && !TextUtils.isEmpty(pendingBody)) {
                    if (custom) {
                        custChildren.add(new CheatChildBean(pendingTitle,
                                pendingBody.toString()));
                    } else {
                        groups.add(new CheatGroupBean(pendingTitle,
                                pendingBody.toString()));
                    }
                    pendingTitle = null;
                    pendingBody = null;
                }
                // The title is everything after the '#', e.g. "#Infinite HP" gives "Infinite HP".
                if (line.startsWith("#")) {
                    pendingTitle = line.substring(1);
                } else if (line.startsWith("d#") || line.startsWith("D#")
                        || line.startsWith("f#") || line.startsWith("F#")) {
                    String desc = line.substring(2);
                    // A bare d# or f# with no text starts no group and leaves custom and custGroup
                    // as they were.
                    if (!TextUtils.isEmpty(desc)) {
                        boolean checkbox = line.startsWith("f#")
                                || line.startsWith("F");
                        custom = true;
                        custGroup = new CheatGroupBean();
                        custGroup.setCustom(true);
                        custGroup.setCheckbox(checkbox);
                        custGroup.setDesc(desc);
                        // The same list object is set on custGroup, so cheats later added through
                        // custChildren land in that group.
                        custChildren = new ArrayList<>();
                        custGroup.setChildren(custChildren);
                    }
                } else if (line.equalsIgnoreCase("E")) {
                    // A group that received no children is left out of the result.
                    if (custGroup != null && custGroup.haveChildren()) {
                        groups.add(custGroup);
                    }
                    custom = false;
                }
                continue;
            }

            if (upperCase) {
                line = line.toUpperCase();
            }
            // Lines that match no pattern get null and are skipped. Matched lines are normalised
            // by formatMatch before they are joined.
            Matcher lineMatcher = matcher.matchLine(line);
            if (lineMatcher != null) {
                String formatted = matcher.formatMatch(line, lineMatcher);
                if (pendingBody == null) {
                    pendingBody = new StringBuilder(formatted);
                } else {
                    // Codes of one cheat are comma-joined, e.g. two code lines give
                    // "AAAAAAAA-00001234,BBBBBBBB-00005678".
                    pendingBody.append(",").append(formatted);
                }
            }
        }

        // Only a trailing cheat outside a custom block is flushed here. Custom groups reach the
        // result only through an E line.
        if (!TextUtils.isEmpty(pendingTitle) && !TextUtils.isEmpty(pendingBody) && !custom) {
            groups.add(new CheatGroupBean(pendingTitle, pendingBody.toString()));
        }
        return groups;
    }

    @Override
    public void updateCheat(String cheatCode, CheatDataBean cheatData) {
    }

    @Override
    public void renameCheat(String gameName, String cheatPath) {
        FileUtils.writeText(gameName, cheatPath);
    }

    @Override
    public void setSelection(LinkedHashMap<Integer, List<Integer>> selection) {
    }

    @Override
    public String getCheatCode(CheatDataBean cheatDataBean) {
        return null;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public void setWindowState(int width, int maxHeight, boolean isLandscape,
                               boolean needResize) {
    }

    @Override
    public String getCheatPath() {
        // Builds a hidden file in the game's directory, e.g. an appName of /roms/a.nes gives
        // /roms/.cheat_custom.aiwu.
        try {
            // If appName (the game path) is null, the File constructor throws and "" is returned.
            return new File(EmulatorSettings.appName).getParent()
                    + "/.cheat_custom.aiwu";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    @Override
    public CheatDataBean getCurrentCheat() {
        // The getGameId file holds a whole serialized CheatDataBean. When readText gives null or
        // empty text, the getJsonPath file is read instead, and only its romName and gameName are
        // copied, with absent keys becoming empty strings.
        String gamePath = getGameId();
        String data = FileUtils.readText(gamePath);
        if (TextUtils.isEmpty(data)) {
            data = FileUtils.readText(getJsonPath());
            if (TextUtils.isEmpty(data)) {
                // Neither file has content, so there is no current cheat.
                return null;
            }
            CheatDataBean dataBean = new CheatDataBean();
            JSONObject json = JSON.parseObject(data);
            String romName = json.getString("romName");
            String gameName = json.getString("gameName");
            dataBean.setRomName(romName == null ? "" : romName);
            dataBean.setGameName(gameName == null ? "" : gameName);
            return dataBean;
        }
        return JSON.parseObject(data, CheatDataBean.class);
    }

    @Override
    public String getGameName() {
        try {
            // Same path scheme as getCheatPath, with the file name .cheat_custom_v2.aiwu.
            return new File(EmulatorSettings.appName).getParent()
                    + "/.cheat_custom_v2.aiwu";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    @Override
    public String getGameId() {
        try {
            return new File(EmulatorSettings.appName).getParent()
                    + "/.cheat_json_v2.aiwu";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    @Override
    public void saveValue(String path, String text) {
        FileUtils.writeText(path, text);
    }

    public abstract String[] getPatterns();

    @Override
    public String[] getCheatNames() {
        // Default pattern: two 8-character uppercase alphanumeric blocks joined by '-'.
        return new String[]{"[A-Z0-9]{8}-[A-Z0-9]{8}"};
    }

    @Override
    public List<CheatGroupBean> getGroups(String raw) {
        // Patterns are compiled on every call. Null or empty entries are skipped, and a null array
        // leaves no patterns, so every code line is ignored.
        final List<Pattern> patterns = new ArrayList<>();
        String[] patternList = getPatterns();
        if (patternList != null) {
            for (String pattern : patternList) {
                if (!TextUtils.isEmpty(pattern)) {
                    patterns.add(Pattern.compile(pattern));
                }
            }
        }

        return parseCheats(raw, new LineMatcher() {
            @Override
            public Matcher matchLine(String line) {
                // The first pattern that matches the whole line wins, so the order of getPatterns
                // sets precedence. Because matches() is used rather than find(), a line with extra
                // text never matches.
                for (Pattern p : patterns) {
                    Matcher m = p.matcher(line);
                    if (m.matches()) {
                        return m;
                    }
                }
                return null;
            }

            @Override
            public String formatMatch(String line, Matcher matcher) {
                // Each pattern must define at least two capturing groups. Group 1 is kept as it is
                // and group 2 is left-padded with zeros to eight characters, e.g. "ABCD1234" and
                // "FF" give "ABCD1234-000000FF". A group 2 longer than eight characters is not
                // shortened.
                String g1 = matcher.group(1);
                String g2 = matcher.group(2);
                String part1 = g1 == null ? "" : g1;
                String part2 = g2 == null ? "" : g2;
                while (part2.length() < 8) {
                    part2 = "0" + part2;
                }
                return part1 + "-" + part2;
            }
        });
    }

    /**
     * Fallback file that getCurrentCheat reads, in the same directory as the other cheat files.
     */
    public String getJsonPath() {
        try {
            return new File(EmulatorSettings.appName).getParent()
                    + "/.cheat_json.aiwu";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Strategy passed to parseCheats: matchLine returns a Matcher for a code line or null to skip
     * it, and formatMatch turns that match into the text stored in the cheat body.
     */
    public interface LineMatcher {
        Matcher matchLine(String line);

        String formatMatch(String line, Matcher matcher);
    }
}
