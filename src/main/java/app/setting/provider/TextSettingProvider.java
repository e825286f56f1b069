/*
 * Binds a text-type settings row in a multi-type list adapter, showing the title, an optional
 * summary, an optional current value and an arrow. Row clicks are forwarded to the owning
 * adapter's item click listener.
 */
package app.setting.provider;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norvinor.library.bean.setting.TextSettingBean;
import com.norvinor.library.ui.adapter.SettingMultipleTypeAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import app.resource.LayoutIds;
import app.resource.ViewIds;

/**
 * 设置文本提供者
 */
public class TextSettingProvider extends BaseItemProvider<TextSettingBean, BaseViewHolder> {

    private final SettingMultipleTypeAdapter adapter;

    public TextSettingProvider(SettingMultipleTypeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int viewType() {
        // The constant 3 identifies this row type within the multi-type adapter.
        return 3;
    }

    @Override
    public int layout() {
        return LayoutIds.emu_lib_item_setting_type_text;
    }

    @Override
    public void convert(BaseViewHolder helper, TextSettingBean item, int position) {
        // setGone shows a view when its flag is true, so the right-hand area stays visible
        // whenever either the arrow or a current value needs it.
        helper.setText(ViewIds.tv_title, item.getTitle())
                .setGone(ViewIds.iv_arrow, item.isShowArrow())
                .setGone(ViewIds.layout_right,
                        item.isShowArrow() || !TextUtils.isEmpty(item.getCurrentText()));
        TextView tvSummary = helper.getView(ViewIds.tv_summary);
        // The summary and current value are hidden when null or empty. Visibility is set in both
        // branches because recycled rows may carry a previous item's state.
        if (TextUtils.isEmpty(item.getSummary())) {
            tvSummary.setVisibility(View.GONE);
        } else {
            tvSummary.setText(item.getSummary());
            tvSummary.setVisibility(View.VISIBLE);
        }
        TextView tvCurrent = helper.getView(ViewIds.tv_current);
        if (TextUtils.isEmpty(item.getCurrentText())) {
            tvCurrent.setVisibility(View.GONE);
        } else {
            tvCurrent.setText(item.getCurrentText());
            tvCurrent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, TextSettingBean data, int position) {
        super.onClick(helper, data, position);
        // Without an adapter or a listener, the click does nothing beyond the base handling.
        if (adapter != null && adapter.getItemClickListener() != null) {
            adapter.getItemClickListener().onItemClick(adapter, helper.itemView, position);
        }
    }
}
