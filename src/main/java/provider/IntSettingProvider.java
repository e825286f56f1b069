/*
 * Binds a text-entry setting row to an EditTextSettingBean and keeps one TextWatcher per view,
 * stored in a view tag. Each bind removes the previous watcher, rebuilds the input type and
 * filters from the bean and shows the bean's text. It then adds a fresh watcher that copies every
 * edit back into the bean and forwards it, with the row's current position, to the adapter's
 * StringChangeListener.
 */
package provider;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.norvinor.library.bean.setting.EditTextSettingBean;
import com.norvinor.library.ui.adapter.SettingMultipleTypeAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import java.util.ArrayList;
import java.util.List;

import app.resource.LayoutIds;
import app.resource.ViewIds;

/**
 * 输入框行：输入的文字写回 bean，并通知列表的文字监听；按 bean 限制类型、长度和字符
 */
public class IntSettingProvider extends BaseItemProvider<EditTextSettingBean, BaseViewHolder> {
    private final SettingMultipleTypeAdapter adapter;

    public IntSettingProvider(SettingMultipleTypeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int viewType() {
        return 6;
    }

    @Override
    public int layout() {
        return LayoutIds.emu_lib_item_setting_type_edit_text;
    }

    @Override
    public void convert(BaseViewHolder helper, EditTextSettingBean item, int position) {
        helper.setText(ViewIds.tv_title, item.getTitle());
        EditText editText = helper.getView(ViewIds.et);
        // The recycled view may still carry the watcher of the row it showed before.
        TextWatcher oldWatcher = (TextWatcher) editText.getTag(ViewIds.emu_lib_setting_support);
        if (oldWatcher != null) {
            editText.removeTextChangedListener(oldWatcher);
        }
        editText.setInputType(item.getInputType());
        List<InputFilter> filters = new ArrayList<>();
        // A max length of zero or less means no length limit.
        if (item.getMaxLength() > 0) {
            filters.add(new InputFilter.LengthFilter(item.getMaxLength()));
        }
        if (!TextUtils.isEmpty(item.getRegexFilter())) {
            // Builds the text the edit would produce and rejects it by returning the replaced span
            // unchanged. With the regex [0-9]*, typing a after 12 gives 12a, which fails, so the
            // empty span is returned and nothing is inserted; returning null accepts the edit.
            filters.add((source, start, end, dest, dstart, dend) -> {
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                return result.matches(item.getRegexFilter()) ? null : dest.subSequence(dstart, dend);
            });
        }
        // setFilters replaces the whole set, so limits from a row this view showed earlier do not
        // remain.
        editText.setFilters(filters.toArray(new InputFilter[0]));
        editText.setHint(item.getHint());
        // Set before the new watcher is added, so binding neither writes back into the bean nor
        // calls the listener.
        editText.setText(item.getCurrentText());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setCurrentText(s.toString());
                SettingMultipleTypeAdapter.StringChangeListener listener = adapter.getStringChangeListener();
                if (listener != null) {
                    // The position is read when the text changes, not at bind time, so it follows
                    // the row if the list shifts.
                    listener.onChange(helper.getAdapterPosition(), s.toString());
                }
            }
        };
        editText.addTextChangedListener(watcher);
        editText.setTag(ViewIds.emu_lib_setting_support, watcher);
    }
}
