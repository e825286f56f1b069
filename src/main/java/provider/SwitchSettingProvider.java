package provider;

import android.text.TextUtils;

import com.norvinor.library.bean.setting.SwitchCommonSettingBean;
import com.norvinor.library.ui.adapter.SettingMultipleTypeAdapter;
import com.norvinor.library.ui.widget.switchbutton.SwitchButton;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import app.resource.LayoutIds;
import app.resource.ViewIds;

/**
 * 开关行：切换后写回 bean，并通知列表的开关监听
 */
public class SwitchSettingProvider extends BaseItemProvider<SwitchCommonSettingBean, BaseViewHolder> {
    private final SettingMultipleTypeAdapter adapter;

    public SwitchSettingProvider(SettingMultipleTypeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int viewType() {
        return 2;
    }

    @Override
    public int layout() {
        return LayoutIds.emu_lib_item_setting_type_switch_style_common;
    }

    @Override
    public void convert(BaseViewHolder helper, SwitchCommonSettingBean item, int position) {
        helper.setText(ViewIds.tv_title, item.getTitle())
                .setText(ViewIds.tv_summary, item.getSummary())
                .setGone(ViewIds.tv_summary, !TextUtils.isEmpty(item.getSummary()));
        SwitchButton switchButton = helper.getView(ViewIds.switch_button);
        switchButton.setTextOn(item.getTextOn());
        switchButton.setTextOff(item.getTextOff());
        // The recycled view may still carry the listener of the row it showed before.
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setCheckedImmediatelyNoEvent(item.isOn());
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            item.setOn(isChecked);
            SettingMultipleTypeAdapter.BoolChangeListener listener = adapter.getBoolChangeListener();
            if (listener != null) {
                listener.onChange(helper.getAdapterPosition(), isChecked);
            }
        });
    }
}
