/*
 * Contract the cheat screens use to work with the running game: adding cheats alone or into
 * groups, toggling, renaming and updating them, and reading names, codes, help text and hints. It
 * also reports whether the session is paused, editable or supports groups.
 */
package app.ui.callbacks;

import com.norvinor.library.bean.CheatAddResult;
import com.norvinor.library.bean.CheatDataBean;
import com.norvinor.library.bean.CheatGroupBean;

import java.util.LinkedHashMap;
import java.util.List;

public interface CheatController {
    /**
     * The restart flag goes along with the new cheat, and the outcome comes back as a
     * CheatAddResult.
     */
    CheatAddResult addCheat(String name, String code, boolean restart);

    void setCheatEnabled(boolean enabled);

    String getCheatPath();

    String[] getCheatNames();

    /**
     * A LinkedHashMap keeps its keys in insertion order.
     */
    void setSelection(LinkedHashMap<Integer, List<Integer>> selection);

    void setWindowState(int visibility, int cheatState, boolean toggle, boolean force);

    String formatCheatCode(String code);

    String getGameId();

    String getGameName();

    void saveValue(String key, String value);

    void updateCheat(String oldName, CheatDataBean newData);

    CheatDataBean getCurrentCheat();

    void renameCheat(String oldName, String newName);

    boolean supportsGroups();

    boolean isPaused();

    boolean isEditable();

    CheatAddResult addCheatToGroup(String gameId, String groupName, int groupType, CheatGroupBean cheat);

    List<CheatGroupBean> getGroups(String gameId);

    String getCheatCode(CheatDataBean item);

    String getHelpText();

    String getHint();
}
