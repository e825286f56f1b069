/*
 * Turns a cheat-service HTTP response into a BaseBean that wraps a CheatDataBean subtype, chosen
 * by the subclass's type argument. parse reads Code, Message and Data, builds the shared and
 * server cheat lists from Data through parseGroups, and adds local custom cheats from either a
 * JSON file or a line-based text file. Every cheat code on each path is screened by isCodeAllowed,
 * whose compiled patterns are cached in a static field during one parse and cleared afterwards.
 * Subclasses hook in through parseExtra, which gets Data, and onBeanParsed, which gets the
 * finished bean before it is wrapped.
 */
package app.cheat;

import android.text.TextUtils;

import app.settings.FileUtils;

import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.bean.CheatChildBean;
import com.norvinor.library.bean.CheatDataBean;
import com.norvinor.library.bean.CheatGroupBean;
import com.norvinor.library.netWork.BaseBean;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.melsatia.AbstractCallback;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class CheatCallback<T extends CheatDataBean> extends AbstractCallback<BaseBean<T>> {
    /**
     * Compiled patterns built from the provider's cheat names, shared by all instances; null means
     * not built yet. isCodeAllowed fills it lazily and parse's finally block resets it, so each
     * parse compiles the names anew.
     */
    private static List<Pattern> filterPatterns;

    public void parseExtra(JSONObject data) {
    }

    public void onBeanParsed(T bean) {
    }

    @Override
    public BaseBean<T> parse(Response response) {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        BaseBean<T> baseBean = null;
        try {
            // Any exception from here on, such as malformed JSON or a failed reflection step, is
            // caught below, and parse then returns null instead of throwing.
            JSONObject jsonObject = JSON.parseObject(body.string());
            int code = jsonObject.getIntValue("Code");
            String msg = jsonObject.getString("Message");
            JSONObject data = jsonObject.getJSONObject("Data");
            List<CheatGroupBean> customCheats = null;
            // Custom cheats prefer JSON text read for the provider's game name. Only when that
            // text is empty is the line-based file at getCheatPath read.
            String cheatJson = FileUtils.readText(EmulatorSettings.getCheatDataProvider().getGameName());
            if (!TextUtils.isEmpty(cheatJson)) {
                customCheats = parseGroups(JSON.parseArray(cheatJson), true);
            } else {
                String cheatText = FileUtils.readText(EmulatorSettings.getCheatDataProvider().getCheatPath());
                if (!TextUtils.isEmpty(cheatText)) {
                    customCheats = parseCustomCheats(cheatText);
                }
            }
            List<CheatGroupBean> userCheats = null;
            List<CheatGroupBean> aiwuCheats = null;
            String romName = "";
            String gameName = "";
            if (data != null) {
                // Missing names become empty strings, and with no Data object both names stay
                // empty and the two server lists stay null.
                romName = data.getString("RomName") == null ? "" : data.getString("RomName");
                gameName = data.getString("GameName") == null ? "" : data.getString("GameName");
                userCheats = parseGroups(data.getJSONArray("UserCheat"), false);
                aiwuCheats = parseGroups(data.getJSONArray("AiwuCheat"), false);
                parseExtra(data);
            }
            // Reads the concrete subclass's type argument for T and instantiates it with its
            // no-arg constructor. A subclass that doesn't directly supply a class as the argument
            // makes this throw, which ends in a null result.
            T cheatDataBean = (T) ((Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]).newInstance();
            cheatDataBean.setRomName(romName);
            cheatDataBean.setGameName(gameName);
            cheatDataBean.setCustomCheatList(customCheats);
            cheatDataBean.setShareCheatList(userCheats);
            cheatDataBean.setAiWuCheatList(aiwuCheats);
            onBeanParsed(cheatDataBean);
            baseBean = new BaseBean();
            baseBean.setCode(code);
            baseBean.setMessage(msg);
            baseBean.setData(cheatDataBean);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, so the next isCodeAllowed call rebuilds the
            // patterns from whatever getCheatNames returns then.
            filterPatterns = null;
        }
        return baseBean;
    }

    // every comma-separated part of the code has to match one of the configured patterns
    public static boolean isCodeAllowed(String code) {
        if (EmulatorSettings.getCheatDataProvider() == null) {
            return true;
        }
        String[] suffixes = EmulatorSettings.getCheatDataProvider().getCheatNames();
        if (suffixes == null) {
            return true;
        }
        // If the names are non-null but all empty, the list stays empty. The loop below then
        // rejects every code, because the first part never matches.
        if (filterPatterns == null) {
            filterPatterns = new ArrayList();
            for (String pattern : suffixes) {
                if (!TextUtils.isEmpty(pattern)) {
                    filterPatterns.add(Pattern.compile(pattern));
                }
            }
        }
        // Each part must fully match at least one pattern, and parts are not trimmed. With a
        // pattern "[0-9A-F]{8}", "0123ABCD,FFFF0000" passes, but "0123ABCD,xyz" fails on its
        // second part.
        for (String part : code.split(",")) {
            boolean matches = false;
            for (Pattern pattern : filterPatterns) {
                if (pattern.matcher(part).matches()) {
                    matches = true;
                    break;
                }
            }
            if (!matches) {
                return false;
            }
        }
        return true;
    }

    /**
     * isCustom selects the key names: children, cheatCode and desc for local JSON, and list, Code
     * and Title for server data. An entry with no children becomes a single-code group, and
     * otherwise a group of its allowed children. A null array gives an empty list.
     */
    public static List<CheatGroupBean> parseGroups(JSONArray array, boolean isCustom) {
        List<CheatGroupBean> groups = new ArrayList();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject group = array.getJSONObject(i);
                JSONArray list = group.getJSONArray(isCustom ? "children" : "list");
                String title;
                if (list == null || list.isEmpty()) {
                    String cheatCode = group.getString(isCustom ? "cheatCode" : "Code");
                    if (!TextUtils.isEmpty(cheatCode)) {
                        cheatCode = cheatCode.trim();
                        if (isCodeAllowed(cheatCode)) {
                            title = group.getString(isCustom ? "desc" : "Title");
                            if (isCustom) {
                                groups.add(new CheatGroupBean(title, cheatCode));
                            } else {
                                // Server entries with a missing or zero Id are dropped, and the
                                // same rule applies to children below.
                                long id = group.getLongValue("Id");
                                if (id != 0) {
                                    groups.add(new CheatGroupBean(title, cheatCode, id, group.getIntValue("Status")));
                                }
                            }
                        }
                    }
                } else {
                    List<CheatChildBean> childList = new ArrayList(list.size());
                    for (int j = 0; j < list.size(); j++) {
                        JSONObject child = list.getJSONObject(j);
                        String childCheatCode = child.getString(isCustom ? "cheatCode" : "Code");
                        if (!TextUtils.isEmpty(childCheatCode)) {
                            childCheatCode = childCheatCode.trim();
                            if (isCodeAllowed(childCheatCode)) {
                                String childTitle = child.getString(isCustom ? "desc" : "Title");
                                if (isCustom) {
                                    childList.add(new CheatChildBean(childTitle, childCheatCode));
                                } else {
                                    long childId = child.getLongValue("Id");
                                    if (childId != 0) {
                                        // The child's status is read from its parent group's
                                        // Status, not from the child object.
                                        childList.add(new CheatChildBean(childTitle, childCheatCode, childId, group.getIntValue("Status")));
                                    }
                                }
                            }
                        }
                    }
                    // A group whose children were all empty, disallowed or without an Id is left
                    // out entirely.
                    if (!childList.isEmpty()) {
                        title = group.getString(isCustom ? "desc" : "Title");
                        if (isCustom) {
                            groups.add(new CheatGroupBean(title, childList, group.getBooleanValue("checkbox")));
                        } else {
                            // The last argument is true only when the group's TypeId equals 2.
                            groups.add(new CheatGroupBean(title, group.getLongValue("Id"), childList, group.getIntValue("TypeId") == 2));
                        }
                    }
                }
            }
        }
        return groups;
    }

    // "C title#code" is a cheat, "D title" / "F title" opens a group (F: checkbox group), "E" closes it
    public static List<CheatGroupBean> parseCustomCheats(String data) {
        CheatGroupBean current = null;
        List<CheatChildBean> children = null;
        boolean nowGroup = false;
        List<CheatGroupBean> groups = new ArrayList();
        // Example: "D Speed", "C Fast#ABC", "E" yields one group named Speed with the child Fast
        // and code ABC, if ABC passes isCodeAllowed. A "C" line outside any open group becomes a
        // group of its own.
        for (String line : data.split("\\n")) {
            if (line.startsWith("C ")) {
                if (line.contains("#")) {
                    // Only the text between the first and second '#' is used as the code, so
                    // anything after a second '#' is ignored.
                    String[] items = line.split("#");
                    String title = items[0].replaceFirst("C ", "");
                    if (!TextUtils.isEmpty(title) && items.length > 1) {
                        String cheat = items[1];
                        if (isCodeAllowed(cheat)) {
                            if (nowGroup) {
                                children.add(new CheatChildBean(title, cheat));
                            } else {
                                groups.add(new CheatGroupBean(title, cheat));
                            }
                        }
                    }
                }
            } else if (line.startsWith("D ") || line.startsWith("F ")) {
                boolean isCheckBox = line.startsWith("F ");
                // replace removes every occurrence of the prefix in the line, not only the leading
                // one.
                String title = line.replace(isCheckBox ? "F " : "D ", "");
                if (!TextUtils.isEmpty(title)) {
                    current = new CheatGroupBean();
                    current.setCustom(true);
                    current.setCheckbox(isCheckBox);
                    current.setDesc(title);
                    children = new ArrayList();
                    current.setChildren(children);
                    // A new D or F line before E replaces current, so the earlier unclosed group
                    // is never added.
                    nowGroup = true;
                }
            } else if (line.startsWith("E")) {
                // A group is added only when an E line closes it and it has children. A group
                // still open at the end of the text is dropped.
                if (current != null && current.haveChildren()) {
                    groups.add(current);
                }
                nowGroup = false;
            }
        }
        return groups;
    }
}
