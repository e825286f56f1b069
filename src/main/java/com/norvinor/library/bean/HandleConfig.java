/*
 * Holds one controller mapping: a numeric id, an in-use flag and a key map from string keys to
 * integer values. It is Serializable, so it can be stored or passed as a whole. getName prefers a
 * name from HandleNameResolver. Otherwise it builds a label from a localized string plus a Chinese
 * numeral for ids 1 to 10. multiHandle decides its result only from the colon-separated shape of
 * the key map's keys.
 */
package com.norvinor.library.bean;

import android.text.TextUtils;

import com.norvinor.AppStrings;
import com.norvinor.library.App;
import com.norvinor.library.util.HandleNameResolver;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class HandleConfig implements Serializable {

    private int id;
    private boolean using;
    /**
     * Public and mutable, so callers fill it directly. multiHandle reads only its keys, never the
     * values.
     */
    public HashMap<String, Integer> keyMap = new HashMap<>();

    public HandleConfig() {

    }

    public int getId() {
        return id;
    }

    public String getName() {
        String name = HandleNameResolver.getInstance().getHandleName(id);
        // A null or empty resolved name falls through to the generated label.
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        String map = App.getContext().getString(AppStrings.handle_map);
        switch (id) {
            case 1:
                return map + "一";
            case 2:
                return map + "二";
            case 3:
                return map + "三";
            case 4:
                return map + "四";
            case 5:
                return map + "五";
            case 6:
                return map + "六";
            case 7:
                return map + "七";
            case 8:
                return map + "八";
            case 9:
                return map + "九";
            case 10:
                return map + "十";
            default:
                // Any id outside 1 to 10 gets "默认" in front of the label. That includes 0, the id
                // left by the no-argument constructor.
                return "默认" + map;
        }
    }

    public boolean isUsing() {
        return using;
    }

    /**
     * 是否是联动手柄
     */
    public boolean multiHandle() {
        // Returns true on the first key that qualifies. "A:B" splits into 2 parts with no sign, so
        // it returns true. "A:+B" has 2 parts but contains "+", so it is skipped. "A:B:C" has 3
        // parts, so it returns true. Keys with 1 part or 4 or more parts are ignored. Because
        // split drops trailing empty strings, "A:" counts as 1 part.
        if (keyMap != null) {
            Iterator<String> keys = keyMap.keySet().iterator();
            while (keys.hasNext()) {
                String judgeValue = keys.next();
                String[] values = judgeValue.split(":");
                switch (values.length) {
                    case 2: {
                        if (!judgeValue.contains("+") && !judgeValue.contains("-")) {
                            return true;
                        }
                        break;
                    }
                    case 3: {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUsing(boolean using) {
        this.using = using;
    }

    public HandleConfig(boolean using, int id) {
        this.using = using;
        this.id = id;
    }

}
