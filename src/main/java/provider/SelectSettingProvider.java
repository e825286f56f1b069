/*
 * Binds a select setting row and opens its choice popup. convert shows the label of the selected
 * entry, or hides that text when the index does not point into the bean's data. onClick either
 * hands the click to the adapter's item-click listener or opens a ListPop anchored on the row. The
 * popup's list is built in data order, so a popup index equals a data index. Picking an entry
 * dismisses the popup and goes through select, which stores the index, rebinds the row and tells
 * the adapter's IntSelectListener.
 */
package provider;

import android.text.TextUtils;
import android.view.View;

import com.norvinor.library.bean.CheckBean;
import com.norvinor.library.bean.setting.SelectSettingBean;
import com.norvinor.library.ui.adapter.SettingMultipleTypeAdapter;
import com.norvinor.library.ui.pop.ListPop;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import java.util.ArrayList;
import java.util.List;

import app.resource.Dimens;
import app.resource.LayoutIds;
import app.resource.ViewIds;

/**
 * 选择行：右侧显示当前选项，点击弹出选项列表，选中后写回 bean 并通知列表的选择监听
 */
public class SelectSettingProvider extends BaseItemProvider<SelectSettingBean, BaseViewHolder> {
    private final SettingMultipleTypeAdapter adapter;

    public SelectSettingProvider(SettingMultipleTypeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int viewType() {
        return 5;
    }

    @Override
    public int layout() {
        return LayoutIds.emu_lib_item_setting_type_text;
    }

    @Override
    public void convert(BaseViewHolder helper, SelectSettingBean item, int position) {
        String current = getText(item, item.getSelectItemIndex());
        helper.setText(ViewIds.tv_title, item.getTitle())
                .setText(ViewIds.tv_summary, item.getSummary())
                .setGone(ViewIds.tv_summary, !TextUtils.isEmpty(item.getSummary()))
                .setText(ViewIds.tv_current, current)
                .setGone(ViewIds.tv_current, !TextUtils.isEmpty(current))
                .setGone(ViewIds.iv_arrow, true)
                .setGone(ViewIds.layout_right, true);
    }

    /**
     * Returns null for missing data or an index outside it, e.g. -1 when nothing is selected,
     * which convert turns into a hidden current-value text.
     */
    private static String getText(SelectSettingBean item, int index) {
        List<? extends SelectSettingBean.SelectSettingDataEntity> data = item.getData();
        if (data == null || index < 0 || index >= data.size()) {
            return null;
        }
        return data.get(index).getText();
    }

    /**
     * 由调用方自行处理选择时，点击交给列表的点击监听
     */
    @Override
    public void onClick(BaseViewHolder helper, SelectSettingBean data, int position) {
        // When the bean resolves selection itself, no popup opens and the stored index is left as
        // it is; with no item-click listener set the click does nothing.
        if (data.isCustomResolveSelectEvent()) {
            if (adapter.getItemClickListener() != null) {
                adapter.getItemClickListener().onItemClick(adapter, helper.itemView, position);
            }
            return;
        }
        View anchor = helper.itemView;
        // The popup is made as wide as the row it is anchored on.
        new ListPop<CheckBean<String>>(anchor) {
            @Override
            protected List<CheckBean<String>> loadItems() {
                List<CheckBean<String>> items = new ArrayList<>();
                for (int i = 0; i < data.getData().size(); i++) {
                    items.add(new CheckBean<>(getText(data, i)).setChecked(i == data.getSelectItemIndex()));
                }
                return items;
            }

            @Override
            protected void convertItem(ListViewHolder holder, CheckBean<String> item) {
                holder.titleView.setText(item.getData());
                holder.checkIcon.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onInflated(View view) {
                super.onInflated(view);
                // this.adapter here is the popup's own list adapter, not the provider's field, and
                // index is the clicked position in that list.
                this.adapter.setOnItemClickListener((a, v, index) -> {
                    dismiss();
                    select(data, position, index);
                });
            }

            @Override
            protected void onShown() {
                super.onShown();
                // A negative index means nothing is selected, so no entry is scrolled to.
                if (data.getSelectItemIndex() >= 0) {
                    focusItemAt(data.getSelectItemIndex());
                }
            }
        }.setWidth(anchor.getWidth())
                .setOffsetRes(Dimens.qb_px_15)
                .show();
    }

    private void select(SelectSettingBean data, int position, int index) {
        data.setSelectItemIndex(index);
        // notifyItemChanged makes convert run again so the row shows the new label; position is
        // the one captured when the row was clicked.
        adapter.notifyItemChanged(position);
        SettingMultipleTypeAdapter.IntSelectListener listener = adapter.getIntSelectListener();
        if (listener != null) {
            listener.onSelect(position, index);
        }
    }
}
