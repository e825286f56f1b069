/*
 * Shows a list of setting rows of several kinds, each drawn by an item provider registered for its
 * item type, and holds the callbacks those providers use. The providers that take this adapter can
 * read the listeners and formatter through the getters, so the setters may be called after
 * registration. Each view holder learns its row style from a tag written onto the item view before
 * the holder is built. Only clickable styles receive the default click binding.
 */
package com.norvinor.library.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.norvinor.library.bean.setting.SeekBarSettingBean;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import app.resource.ViewIds;

import provider.HeaderSettingProvider;
import provider.SeekBarSettingProvider;
import provider.SelectSettingProvider;
import provider.SwitchSettingProvider;
import provider.IntSettingProvider;
import app.setting.provider.TextSettingProvider;

public class SettingMultipleTypeAdapter extends MultipleItemRvAdapter<MultiItemEntity,
        SettingMultipleTypeAdapter.SettingViewHolder> {
    /**
     * Callbacks and formatter handed to providers through the getters; any of them may be null.
     */
    private StringChangeListener stringListener;
    private BoolChangeListener boolListener;
    private IntChangeListener intListener;
    private SeekBarTextFormatter formatter;
    private IntSelectListener selectListener;
    private OnItemClickListener itemClickListener;

    public SettingMultipleTypeAdapter() {
        // Starts with no data and goes through the same initialization as the list constructor.
        this(null);
    }

    @Override
    protected void bindClick(SettingViewHolder viewHolder) {
        // Rows of non-clickable styles skip the parent's click binding, so item clicks never fire
        // for them.
        if (viewHolder.clickable) {
            super.bindClick(viewHolder);
        }
    }

    @Override
    protected SettingViewHolder createBaseViewHolder(View view) {
        return new SettingViewHolder(view);
    }

    /**
     * The second argument is a layout resource id handed to getItemView. style is the entity's
     * item type.
     */
    protected SettingViewHolder createItemViewHolder(ViewGroup parent, int viewType,
                                                     int style) {
        View view = getItemView(viewType, parent);
        // This must come before createBaseViewHolder because the holder reads the tag in its
        // constructor.
        view.setTag(ViewIds.emu_lib_setting_support, style);
        return createBaseViewHolder(view);
    }

    public StringChangeListener getStringChangeListener() {
        return stringListener;
    }

    public BoolChangeListener getBoolChangeListener() {
        return boolListener;
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public IntChangeListener getIntChangeListener() {
        return intListener;
    }

    public SeekBarTextFormatter getSeekBarTextFormatter() {
        return formatter;
    }

    public IntSelectListener getIntSelectListener() {
        return selectListener;
    }

    @Override
    protected int getViewType(MultiItemEntity entity) {
        return entity.getItemType();
    }

    @Override
    protected SettingViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Layout ids come from the multi-type delegate; without it no item type can be resolved to
        // a layout.
        if (null == getMultiTypeDelegate()) {
            throw new IllegalStateException("please use setMultiTypeDelegate first!");
        }
        // For an entity of type 3, the layout registered for type 3 is inflated and the holder is
        // built with clickable set to true.
        return createItemViewHolder(parent, getMultiTypeDelegate().getLayoutId(viewType), viewType);
    }

    public void setOnSwitchChangeListener(BoolChangeListener boolListener) {
        this.boolListener = boolListener;
    }

    public void setOnSeekBarChangeListener(IntChangeListener intListener) {
        this.intListener = intListener;
    }

    public void setSeekBarTextFormatter(SeekBarTextFormatter formatter) {
        this.formatter = formatter;
    }

    public void setOnSelectChangeListener(IntSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void registerItemProvider() {
        // Each provider serves one item type. All except the header provider get this adapter so
        // they can reach the listeners.
        mProviderDelegate.registerProvider(new HeaderSettingProvider());
        mProviderDelegate.registerProvider(new SwitchSettingProvider(this));
        mProviderDelegate.registerProvider(new TextSettingProvider(this));
        mProviderDelegate.registerProvider(new IntSettingProvider(this));
        mProviderDelegate.registerProvider(new SeekBarSettingProvider(this));
        mProviderDelegate.registerProvider(new SelectSettingProvider(this));
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public SettingMultipleTypeAdapter(List<MultiItemEntity> data) {
        super(data);
        // Completes the multi-type setup, which calls registerItemProvider. It has to run after
        // super(data).
        finishInitialize();
    }

    // Only view types 3 and 5 bind item clicks
    private static boolean isClickableType(int style) {
        return style == 3 || style == 5;
    }

    public static class SettingViewHolder extends BaseViewHolder {
        /**
         * Fixed at construction because each holder is created for a single view type.
         */
        private final boolean clickable;

        public SettingViewHolder(View view) {
            super(view);
            // The tag holds the item type that createItemViewHolder wrote. For example, style 4
            // gives false.
            clickable = isClickableType((int) view.getTag(ViewIds.emu_lib_setting_support));
        }
    }

    public interface BoolChangeListener {
        void onChange(int position, boolean checked);
    }

    public interface StringChangeListener {
        void onChange(int position, final String newValue);
    }

    public interface IntChangeListener {
        void onChange(int position, int value);
    }

    /**
     * Produces the four texts shown on a seek-bar row from its position and bean.
     */
    public interface SeekBarTextFormatter {
        String formatTitle(int position, SeekBarSettingBean bean);

        String formatSummary(int position, SeekBarSettingBean bean);

        String formatHint(int position, SeekBarSettingBean bean);

        String formatValue(int position, SeekBarSettingBean bean);
    }

    public interface IntSelectListener {
        void onSelect(int position, int value);
    }
}
