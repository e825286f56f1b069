/*
 * Shows a two-row menu for loading or removing an amiibo, opened on top of the in-game settings
 * dialog that is passed in. Tapping a row calls the matching method on the emulation activity. It
 * then closes both this menu and that settings dialog.
 */
package app.screenlayout;

import com.norvinor.citra.R;
import com.norvinor.library.bean.setting.TextSettingBean;
import com.norvinor.library.ui.adapter.SettingMultipleTypeAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import app.dialog.BaseSettingDialog;

import org.obsator.citra_emu.activities.EmulationActivity;

public class AmiiboMenuDialog extends BaseSettingDialog<SettingMultipleTypeAdapter> {

    /**
     * Receives the load and remove calls and supplies the localized row titles.
     */
    private final EmulationActivity activity;
    /**
     * Parent dialog. It is dismissed together with this menu after any choice.
     */
    private final EmulationSettingsDialog settings;

    public AmiiboMenuDialog(EmulationActivity activity, EmulationSettingsDialog settings) {
        super(activity);
        this.activity = activity;
        this.settings = settings;
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Position 0 is the load row added first in createData. Any other position, here only
            // row 1, is treated as remove, so adding a row means changing this test.
            if (position == 0) {
                activity.selectAmiibo();
            } else {
                activity.removeAmiibo();
            }
            // This menu is a separate dialog stacked over the settings dialog, so each must be
            // dismissed on its own.
            AmiiboMenuDialog.this.dismiss();
            settings.dismiss();
        });
    }

    @Override
    protected SettingMultipleTypeAdapter createAdapter() {
        return new SettingMultipleTypeAdapter();
    }

    @Override
    protected List<MultiItemEntity> createData() {
        List<MultiItemEntity> list = new ArrayList<>();
        // The order of these two entries fixes the positions the click listener tests.
        list.add(new TextSettingBean(activity.getString(R.string.menu_emulation_amiibo_load), true));
        list.add(new TextSettingBean(activity.getString(R.string.menu_emulation_amiibo_remove), true));
        return list;
    }

    @Override
    protected void initView() {
        super.initView();
        titleView.setText(R.string.menu_emulation_amiibo);
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }
}
