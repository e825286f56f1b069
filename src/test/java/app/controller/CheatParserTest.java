/*
 * Checks the three cheat formats through the controller returned by EmulatorSettings and through
 * CheatCallback.parseCustomCheats by comparing the stored code text. Each code line becomes an
 * 8-digit upper-case address and an 8-digit value joined by "-", and the lines of one cheat are
 * joined by ",".
 */
package app.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.bean.CheatAddResult;
import com.norvinor.library.bean.CheatGroupBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.cheat.CheatCallback;
import app.ui.callbacks.CheatController;

/**
 * The cheat formats of the app's cheat provider: one typed code, the batch text with groups, and
 * the user's older cheat file.
 */
@RunWith(RobolectricTestRunner.class)
public class CheatParserTest {
    private final CheatController provider = EmulatorSettings.getCheatDataProvider();

    @Test
    public void typedCodeIsStoredAsAddressValuePairsAndOtherTextRefused() {
        // Lower-case hex, CRLF, runs of spaces and a trailing space are accepted, and the value
        // "1" is padded to 00000001.
        CheatAddResult result = provider.addCheat("加钱", "abcd1234 1\r\nABCD1235   0000FFFF ", true);
        assertTrue(result.isSuccess());
        assertEquals("加钱", result.getDesc());
        assertEquals("ABCD1234-00000001,ABCD1235-0000FFFF", result.getCheatCode());
        // formatCheatCode turns the stored form back into one "address value" line per pair.
        assertEquals("ABCD1234 00000001\nABCD1235 0000FFFF", provider.formatCheatCode(result.getCheatCode()));
        // Refused: empty text, an address alone, a 9-digit value, a "#" name line, a "-" inside
        // the address, and a blank line between codes.
        for (String refused : new String[]{"", "ABCD1234", "ABCD1234 123456789", "#加钱\nABCD1234 1", "ABCD12-34 1", "ABCD1234 1\n\nABCD1235 2"}) {
            assertFalse(refused, provider.addCheat("加钱", refused, true).isSuccess());
        }
    }

    @Test
    public void batchTextGivesSingleCheatsAndClosedGroups() {
        List<CheatGroupBean> groups = provider.getGroups("#无敌\n1208b334 27c\n2208B324 3\n"
                + "#无效\n不是代码\n"
                + "D#选关\n#第一关\n12345678 1\n#第二关\n12345678 2\nE\n"
                + "F#未结束\n#甲\n11111111 1\n");
        // "#无效" has no valid code line and "F#未结束" is never closed by "E", so both are dropped,
        // leaving the single cheat and the D group.
        assertEquals(2, groups.size());
        assertEquals("无敌", groups.get(0).getDesc());
        assertEquals("1208B334-0000027C,2208B324-00000003", groups.get(0).getCheatCode());
        CheatGroupBean levels = groups.get(1);
        assertEquals("选关", levels.getDesc());
        assertTrue(levels.isCustom());
        assertFalse(levels.isCheckbox());
        assertEquals(2, levels.getChildren().size());
        assertEquals("第二关", levels.getChildren().get(1).getDesc());
        assertEquals("12345678-00000002", levels.getChildren().get(1).getCheatCode());
    }

    @Test
    public void olderCheatFileKeepsAllowedCodesAndClosedGroups() {
        List<CheatGroupBean> groups = CheatCallback.parseCustomCheats("C 加钱#ABCD1234-00000001\n"
                + "C 坏#ABCD1234 00000001\n"
                + "F 多选\nC 甲#11111111-00000001\nC 乙#22222222-00000002\nE\n"
                + "D 未结束\nC 丙#33333333-00000003\n");
        // The space-separated code of "坏" is not the stored form and is dropped, and the "D" group
        // lacks its closing "E" and is dropped too.
        assertEquals(2, groups.size());
        assertEquals("加钱", groups.get(0).getDesc());
        assertEquals("ABCD1234-00000001", groups.get(0).getCheatCode());
        assertEquals("多选", groups.get(1).getDesc());
        // An "F" group is a checkbox group here, unlike the "D" group of the batch text.
        assertTrue(groups.get(1).isCheckbox());
        assertEquals(2, groups.get(1).getChildren().size());
    }
}
