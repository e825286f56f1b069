/*
 * Wraps an Android Pair as a selection item: the first element is the text the list shows and the
 * second is the value it stands for.
 */
package com.norvinor.library.bean.setting;

import android.util.Pair;

public class SelectItemPairBean<S> implements SelectSettingBean.SelectSettingDataEntity {
    /**
     * first：文本，second：对应的值
     */
    private Pair<String, S> pair;

    public SelectItemPairBean(Pair<String, S> pair) {
        this.pair = pair;
    }

    public Pair<String, S> getPair() {
        return pair;
    }

    @Override
    public String getText() {
        // Reads pair.first directly, so pair must be non-null when the text is asked for.
        return pair.first;
    }

    public void setPair(Pair<String, S> pair) {
        this.pair = pair;
    }
}
