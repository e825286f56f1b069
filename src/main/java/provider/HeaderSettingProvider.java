/*
 * Binds a switch-style menu row: the title, and a status text chosen by the bean's state,
 * getTextDefault while isDefaultState is true and getTextNotDefault otherwise. The status text is
 * registered as a child click view, so taps on it reach the adapter's item-child click listener;
 * nothing is toggled here.
 */
package provider;

import com.norvinor.library.bean.setting.SettingSwitchMenuBean;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import app.resource.LayoutIds;
import app.resource.ViewIds;

/**
 * 菜单开关行：标题为菜单名，右侧文字显示当前状态，点击文字由列表的子控件点击监听处理
 */
public class HeaderSettingProvider extends BaseItemProvider<SettingSwitchMenuBean, BaseViewHolder> {

    @Override
    public int viewType() {
        return 1;
    }

    @Override
    public int layout() {
        return LayoutIds.emu_lib_item_setting_type_switch_style_sdk;
    }

    @Override
    public void convert(BaseViewHolder helper, SettingSwitchMenuBean item, int position) {
        helper.setText(ViewIds.tv_title, item.getTitle())
                .setText(ViewIds.tv_switch, item.isDefaultState() ? item.getTextDefault() : item.getTextNotDefault())
                .addOnClickListener(ViewIds.tv_switch);
    }
}
