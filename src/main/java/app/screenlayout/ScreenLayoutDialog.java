/*
 * Lets the user pick two screen layouts for the quick layout switch and saves or clears that pair
 * when the dialog closes. createData fills two select rows from one shared option list of default
 * layouts followed by saved ones. The select listener keeps the two picks different. On dismiss,
 * if both rows hold a pick, the two config ids are stored in AppSettings, otherwise the quick
 * layout is cleared. Either way, the parent dialog's switch is set to match.
 */
package app.screenlayout;

import android.content.DialogInterface;
import android.view.View;

import com.norvinor.bean.ScreenConfig;
import com.norvinor.citra.R;
import com.norvinor.library.bean.setting.SelectSettingBean;
import com.norvinor.library.ui.adapter.SettingMultipleTypeAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import app.resource.AppSettings;

import org.obsator.citra_emu.activities.EmulationActivity;

import app.dialog.BaseConfirmSettingDialog;

import app.settings.DeviceUtils;

/**
 * 快速屏幕布局开启对话框
 */
public class ScreenLayoutDialog extends BaseConfirmSettingDialog<SettingMultipleTypeAdapter> {

    /**
     * Settings dialog whose quick layout switch is updated in onDismiss.
     */
    private final EmulationSettingsDialog parent;
    /**
     * Shared by both select rows. The selected indexes index into this list in onDismiss.
     */
    private List<ScreenConfig> screenConfigs;

    public ScreenLayoutDialog(EmulationActivity activity, EmulationSettingsDialog parent) {
        super(activity, true, false);
        this.parent = parent;
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // the same layout can't be chosen for both slots
        adapter.setOnSelectChangeListener((position, index) -> {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (i == position) {
                    continue;
                }
                // Every row is cast without a check, which holds because createData adds only the
                // two select rows. Example: picking index 2 in row 0 while row 1 holds 2 resets
                // row 1 to -1, meaning no pick.
                SelectSettingBean selectSettingBean = (SelectSettingBean) adapter.getItem(i);
                if (selectSettingBean.getSelectItemIndex() == index) {
                    selectSettingBean.setSelectItemIndex(-1);
                    adapter.notifyItemChanged(i);
                }
            }
        });
    }

    @Override
    protected SettingMultipleTypeAdapter createAdapter() {
        return new SettingMultipleTypeAdapter();
    }

    @Override
    protected List<MultiItemEntity> createData() {
        List<MultiItemEntity> data = new ArrayList<>();
        screenConfigs = loadScreenConfigs();
        // Both rows start at -1, so each opening begins with no pick and must be filled again.
        data.add(new SelectSettingBean(getContext().getString(R.string.choose_screen_layout_first), screenConfigs, -1));
        data.add(new SelectSettingBean(getContext().getString(R.string.choose_screen_layout_second), screenConfigs, -1));
        return data;
    }

    private List<ScreenConfig> loadScreenConfigs() {
        List<ScreenConfig> list = new ArrayList<>();
        int startId;
        int endId;
        // Tablets offer every default layout type plus saved ids 11 to 20. Phones offer only the
        // first default type plus ids 100 to 110, the ranges ScreenLayoutDialog2 creates them in.
        // Ids with no saved config are skipped.
        if (DeviceUtils.isTablet()) {
            // On tablets, every default type is listed first, then saved configs with ids 11 to
            // 20.
            startId = 11;
            endId = 20;
            for (int type : ScreenLayoutDialog2.layoutTypes) {
                list.add(ScreenLayoutDialog2.createDefaultConfig(type));
            }
        } else {
            startId = 100;
            endId = 110;
            list.add(ScreenLayoutDialog2.createDefaultConfig(ScreenLayoutDialog2.layoutTypes[0]));
        }
        // Saved configs follow the defaults in ascending id order, so a row index counts defaults
        // first. Ids with nothing saved add no entry.
        for (int i = startId; i <= endId; i++) {
            ScreenConfig config = AppSettings.getInstance().getScreenConfig(i);
            if (config == null) {
                continue;
            }
            list.add(config);

        }
        return list;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void onButtonClick(View view, boolean isOk) {
        // Both buttons only close the dialog. Whether the pair is saved depends solely on the
        // picks checked in onDismiss.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        boolean hasAllLayout = true;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MultiItemEntity entity = adapter.getItem(i);
            if (!(entity instanceof SelectSettingBean)) {
                continue;
            }
            SelectSettingBean selectSettingBean = (SelectSettingBean) entity;
            // Any row left at -1 means the pair is incomplete, so nothing is saved.
            if (selectSettingBean.getSelectItemIndex() == -1) {
                hasAllLayout = false;
            }
        }
        if (hasAllLayout) {
            // Rows 0 and 1 are read by position, relying on the order in createData.
            SelectSettingBean selectSettingBean1 = (SelectSettingBean) adapter.getItem(0);
            SelectSettingBean selectSettingBean2 = (SelectSettingBean) adapter.getItem(1);
            ScreenConfig config1 = screenConfigs.get(selectSettingBean1.getSelectItemIndex());
            ScreenConfig config2 = screenConfigs.get(selectSettingBean2.getSelectItemIndex());
            AppSettings.getInstance().setQuickScreenLayout(config1.getId(), config2.getId());
        } else {
            AppSettings.getInstance().clearQuickScreenLayout();
        }
        // The parent's switch turns off when the pick is incomplete, which matches the cleared
        // setting.
        parent.setQuickLayoutOn(hasAllLayout);
    }
}
