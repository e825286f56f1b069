/*
 * Looks up gamepad keys and axis halves through EmulatorSettings, first with preset handle 0 and
 * then with a profile stored in shared preferences, and checks the text describeMapping gives each
 * key string. The GamePadKeyMapper singleton keeps its handle between tests, so each test sets it
 * and the profile test puts it back to 0. Results are pairs of player and target.
 */
package com.norvinor.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Key strings of the gamepad mapping: "code" for a key, "code:+"/"code:-" for an axis half, a
 * "pad:" prefix once a profile names pads, player n as n*100000 added to the target.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePadKeyMapperTest {

    @Test
    public void presetMapsKeysAndAxisHalves() {
        GamePadKeyMapper.getInstance().setPadHandle(0);
        // Key 96 on the preset maps to target 700 for player 0.
        assertArrayEquals(new int[]{0, 700}, EmulatorSettings.locateImage("pad", 96, 0));
        // An axis at −1, past the 0.1 threshold, presses its minus half, target 709.
        assertArrayEquals(new int[]{0, 709}, EmulatorSettings.locateImageScaled("pad", 16, -1f, 0.1f, true, true));
        // A centred axis, or one inside the threshold, releases both halves.
        assertArrayEquals(new int[]{0, 709, 710}, EmulatorSettings.locateImageScaled("pad", 16, 0.05f, 0.1f, true, true));
        // A key with no mapping gives null rather than an empty pair.
        assertNull(EmulatorSettings.locateImage("pad", 7, 0));
    }

    @Test
    public void namedPadsAndPlayersInAProfile() {
        // commit() writes synchronously, so the profile is already there when handle 1 is loaded.
        // 100701 is player 1 and target 701, since each player adds 100000.
        RuntimeEnvironment.getApplication().getSharedPreferences("handle_config_1", Context.MODE_PRIVATE).edit()
                .putInt("pad1:96", 100701).putInt("pad1:0:+", 717).commit();
        GamePadKeyMapper.getInstance().setPadHandle(1);
        assertArrayEquals(new int[]{1, 701}, EmulatorSettings.locateImage("pad1", 96, 0));
        // Only the pad named in the profile matches; another name gets no mapping.
        assertNull(EmulatorSettings.locateImage("pad2", 96, 0));
        // An axis value with no player part reads as player 0; 0.5 is past the 0.1 threshold, so
        // the plus half fires.
        assertArrayEquals(new int[]{0, 717}, EmulatorSettings.locateImageScaled("pad1", 0, 0.5f, 0.1f, true, true));
        // Putting handle 0 back keeps the profile out of the other tests, which run on the same
        // singleton.
        GamePadKeyMapper.getInstance().setPadHandle(0);
    }

    @Test
    public void describesKeyStringsForTheMappingPage() {
        assertEquals("A", GamePadKeyMapper.describeMapping("96"));
        assertEquals("L1&R1", GamePadKeyMapper.describeMapping("102&103"));
        assertEquals("轴:0,方向:+", GamePadKeyMapper.describeMapping("0:+"));
        assertEquals("A", GamePadKeyMapper.describeMapping("pad:96"));
        assertEquals("轴:0,方向:-", GamePadKeyMapper.describeMapping("pad:0:-"));
        // A code with no name is shown by its number, and a string with too many colon parts gets
        // the error text.
        assertEquals("键:999", GamePadKeyMapper.describeMapping("999"));
        assertEquals("键值有误,请重新映射", GamePadKeyMapper.describeMapping("a:b:c:d"));
    }
}
