/*
 * Lays out a cross rocker 200 by 200 and attaches a listener that records only direction changes.
 * It then moves one pointer at distance 80 from the centre through a list of angles and compares
 * the recorded directions. Angles follow screen coordinates, so 0° is right and 90° is down. Each
 * test gets a fresh instance, so the list starts empty.
 */
package com.norvinor.library.ui.view;

import static org.junit.Assert.assertEquals;

import com.norvinor.library.bean.Direction;
import com.norvinor.library.bean.RockerOperateButtonBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Which direction a rocker reports for a finger at a given angle (screen y grows downward).
 */
@RunWith(RobolectricTestRunner.class)
public class RockerSectorTest {
    /**
     * Filled only by onDirectionChanged; presses and releases are not recorded.
     */
    private final List<Direction> reported = new ArrayList<>();

    private OperateCrossRocker rocker(BaseOperateRocker.DirectionMode mode) {
        OperateCrossRocker rocker = new OperateCrossRocker(RuntimeEnvironment.getApplication(),
                new RockerOperateButtonBean("ROCKER_CROSS", 0, 0, 100, 100, RockerOperateButtonBean.CROSS), 0.2f);
        // In state-change mode a move that stays in the same sector reports nothing, which is why
        // repeated angles add no entries.
        rocker.configure(BaseOperateRocker.CallBackMode.CALL_BACK_MODE_STATE_CHANGE, mode, new BaseOperateRocker.DirectionListener() {
            @Override
            public void onPressed(int pointerId, RockerOperateButtonBean buttonBean) {
            }

            @Override
            public void onReleased(int pointerId, Direction direction, RockerOperateButtonBean buttonBean) {
            }

            @Override
            public void onDirectionChanged(int pointerId, Direction direction, Direction lastDirection, boolean valid, RockerOperateButtonBean buttonBean) {
                reported.add(direction);
            }
        }, null);
        // Centre (100, 100), radius 100, dead zone 20.
        rocker.layout(0, 0, 200, 200);
        return rocker;
    }

    /**
     * Polar to screen coordinates around the centre: 90° at distance 80 gives (100, 180), below
     * the centre.
     */
    private static float x(double degrees, float distance) {
        return (float) (100 + distance * Math.cos(Math.toRadians(degrees)));
    }

    private static float y(double degrees, float distance) {
        return (float) (100 + distance * Math.sin(Math.toRadians(degrees)));
    }

    private void drag(OperateCrossRocker rocker, int... degrees) {
        // A distance of 80 lies outside the dead zone of 20 and inside the radius of 100, so every
        // step counts.
        rocker.onPointerDown(0, x(degrees[0], 80), y(degrees[0], 80));
        for (int i = 1; i < degrees.length; i++) {
            rocker.onPointerMove(0, x(degrees[i], 80), y(degrees[i], 80));
        }
    }

    @Test
    public void eightSectorsCentredOnMultiplesOf45ReportOnlyChanges() {
        // Sector edges lie at 22.5° plus multiples of 45°. The angles 0 and 22 give RIGHT, 23 and
        // 67 DOWN_RIGHT, 68 and 90 DOWN, 200 LEFT and 203 UP_LEFT. The jump from 203 to 337 lands
        // in UP_RIGHT, and 338 gives RIGHT, seven changes in all.
        drag(rocker(BaseOperateRocker.DirectionMode.DIRECTION_8), 0, 22, 23, 67, 68, 90, 200, 203, 337, 338);
        assertEquals(Arrays.asList(Direction.DIRECTION_RIGHT, Direction.DIRECTION_DOWN_RIGHT, Direction.DIRECTION_DOWN,
                Direction.DIRECTION_LEFT, Direction.DIRECTION_UP_LEFT, Direction.DIRECTION_UP_RIGHT, Direction.DIRECTION_RIGHT), reported);
    }

    @Test
    public void fourDirectionModeSplitsAtTheDiagonals() {
        // The edges are the diagonals, and an angle on an edge goes to the next sector clockwise.
        // So 44 is RIGHT, 45 and 134 are DOWN, 135 is LEFT, 225 and 314 are UP, and 315 is RIGHT.
        drag(rocker(BaseOperateRocker.DirectionMode.DIRECTION_4_ROTATE_45), 44, 45, 134, 135, 225, 314, 315);
        assertEquals(Arrays.asList(Direction.DIRECTION_RIGHT, Direction.DIRECTION_DOWN, Direction.DIRECTION_LEFT,
                Direction.DIRECTION_UP, Direction.DIRECTION_RIGHT), reported);
    }

    @Test
    public void insideTheDeadZoneTheDirectionHolds() {
        OperateCrossRocker rocker = rocker(BaseOperateRocker.DirectionMode.DIRECTION_8);
        rocker.onPointerDown(0, x(90, 80), y(90, 80));
        // At distance 10, inside the dead zone of 20, the move to 180° reports nothing and DOWN
        // holds.
        rocker.onPointerMove(0, x(180, 10), y(180, 10));
        assertEquals(Arrays.asList(Direction.DIRECTION_DOWN), reported);
    }
}
