/*
 * Binds one seek-bar setting row. convert fills the title and the three texts, sizes the SeekBar
 * from the bean and attaches a listener. On user drags only, that listener stores the converted
 * value back into the same bean, redraws the texts through showTexts and reports the row's current
 * position and new value to the adapter's IntChangeListener. The adapter passed in is shared by
 * all rows and is asked for its listener and formatter at each use, so setting them later still
 * takes effect.
 */
package provider;

import android.widget.SeekBar;

import com.norvinor.library.bean.setting.SeekBarSettingBean;
import com.norvinor.library.ui.adapter.SettingMultipleTypeAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import app.resource.LayoutIds;
import app.resource.ViewIds;

/**
 * 拖动条行：拖动时写回 bean 的值并通知列表的数值监听，文字由列表的 SeekBarTextFormatter 给出
 */
public class SeekBarSettingProvider extends BaseItemProvider<SeekBarSettingBean, BaseViewHolder> {
    private final SettingMultipleTypeAdapter adapter;

    public SeekBarSettingProvider(SettingMultipleTypeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int viewType() {
        return 4;
    }

    @Override
    public int layout() {
        return LayoutIds.emu_lib_item_setting_type_seekbar;
    }

    @Override
    public void convert(BaseViewHolder helper, SeekBarSettingBean item, int position) {
        helper.setText(ViewIds.tv_title, item.getTitle());
        showTexts(helper, item);
        SeekBar seekBar = helper.getView(ViewIds.seek_bar);
        // The listener is cleared first so that setting the max and progress of a recycled bar
        // runs with no listener from the previously bound item attached.
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setMax(item.getMaxForCompatMin());
        seekBar.setProgress(item.getProgressForCompatMin());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls arrive with fromUser false, so only drags write
                // back to the bean.
                if (!fromUser) {
                    return;
                }
                item.setProgress(item.getResultProgressForCompatMin(progress));
                showTexts(helper, item);
                SettingMultipleTypeAdapter.IntChangeListener listener = adapter.getIntChangeListener();
                if (listener != null) {
                    // getAdapterPosition reads the row's position at drag time rather than the
                    // position passed to convert at bind time.
                    listener.onChange(helper.getAdapterPosition(), item.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * 当前值和两端的文字；没有 formatter 时显示数字
     */
    private void showTexts(BaseViewHolder helper, SeekBarSettingBean item) {
        SettingMultipleTypeAdapter.SeekBarTextFormatter formatter = adapter.getSeekBarTextFormatter();
        int value = item.getProgress();
        helper.setText(ViewIds.tv_progress, formatter == null ? String.valueOf(value) : formatter.formatValue(value, item))
                .setText(ViewIds.tv_min, formatter == null ? String.valueOf(item.getMin()) : formatter.formatTitle(item.getMin(), item))
                .setText(ViewIds.tv_max, formatter == null ? String.valueOf(item.getMax()) : formatter.formatHint(item.getMax(), item));
    }
}
