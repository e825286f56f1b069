/*
 * Eight compass directions plus a center, each carrying a drawable resource id. DIRECTION_CENTER
 * carries 0 instead of a drawable id, so callers of getDrawableRes need to handle 0 for it.
 */
package com.norvinor.library.bean;

import app.resource.DrawableIds;

public enum Direction {
    DIRECTION_UP(DrawableIds.emu_lib_direction_up),
    DIRECTION_UP_LEFT(DrawableIds.emu_lib_direction_up_left),
    DIRECTION_LEFT(DrawableIds.emu_lib_direction_left),
    DIRECTION_DOWN_LEFT(DrawableIds.emu_lib_direction_down_left),
    DIRECTION_DOWN(DrawableIds.emu_lib_direction_down),
    DIRECTION_DOWN_RIGHT(DrawableIds.emu_lib_direction_down_right),
    DIRECTION_RIGHT(DrawableIds.emu_lib_direction_right),
    DIRECTION_UP_RIGHT(DrawableIds.emu_lib_direction_up_right),
    DIRECTION_CENTER(0);
    private int drawableRes;

    Direction(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public int getDrawableRes() {
        return drawableRes;
    }
}
