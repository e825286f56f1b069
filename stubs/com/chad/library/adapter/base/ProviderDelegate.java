package com.chad.library.adapter.base;

import android.util.SparseArray;

import com.chad.library.adapter.base.provider.BaseItemProvider;

/**
 * Stand-in for the RecyclerView adapter library (BaseRecyclerViewAdapterHelper 2.x), which no
 * registry serves: the item providers of a MultipleItemRvAdapter by view type, and the layout each
 * type inflates.
 */
public class ProviderDelegate {
    private final SparseArray<BaseItemProvider> providers = new SparseArray<>();

    public void registerProvider(BaseItemProvider provider) {
        // A later provider for the same view type replaces the earlier one here, whereas the
        // library keeps the first.
        providers.put(provider.viewType(), provider);
    }

    BaseItemProvider getProvider(int viewType) {
        return providers.get(viewType);
    }

    public int getLayoutId(int viewType) {
        return providers.get(viewType).layout();
    }
}
