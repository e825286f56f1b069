package com.chad.library.adapter.base;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.provider.BaseItemProvider;

import java.util.List;

/**
 * Stand-in for the RecyclerView adapter library (BaseRecyclerViewAdapterHelper 2.x), which no
 * registry serves: an adapter that hands each view type to the BaseItemProvider registered for it
 * (layout, binding, row clicks). Subclasses register the providers in registerItemProvider, which
 * finishInitialize calls.
 */
public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {
    protected ProviderDelegate mProviderDelegate;

    public MultipleItemRvAdapter(List<T> data) {
        super(data);
    }

    protected abstract int getViewType(T t);

    public abstract void registerItemProvider();

    public void finishInitialize() {
        mProviderDelegate = new ProviderDelegate();
        registerItemProvider();
    }

    /**
     * null until finishInitialize has run.
     */
    public ProviderDelegate getMultiTypeDelegate() {
        return mProviderDelegate;
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @Override
    protected V onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(getItemView(mProviderDelegate.getLayoutId(viewType), parent));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void convert(V helper, T item) {
        BaseItemProvider<T, V> provider = mProviderDelegate.getProvider(helper.getItemViewType());
        provider.convert(helper, item, helper.getAdapterPosition() - getHeaderLayoutCount());
    }

    /**
     * A click on the row goes to its provider's onClick with the item and its data position.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void bindClick(final V holder) {
        // Only a click is bound here, even when the adapter has its own item click listener. The
        // library also binds the provider's onLongClick, and binds neither kind when the adapter
        // has a listener for it.
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            int dataPosition = position - getHeaderLayoutCount();
            BaseItemProvider<T, V> provider = mProviderDelegate.getProvider(holder.getItemViewType());
            provider.onClick(holder, getItem(dataPosition), dataPosition);
        });
    }
}
