/*
 * Settings screen for game translation, with an enable switch, pickers for the game language and
 * the result layout, and fields for the translation app ID and secret. loadData fills the views
 * from EmulatorSettings and SimulatorOtherSettings; when both stored credentials are empty, it
 * falls back to ShareManager's shared values. Every edit to either field is written straight to
 * storage through saveCredential. The switch refuses to turn on until EmulatorSettings reports
 * translation ready. When the page appears with an empty app ID, it brings that field into view
 * and offers a dialog whose confirm button opens the help page.
 */
package app.pager;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvinor.library.App;
import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.bean.CheckBean;
import com.norvinor.library.ui.pop.ListPop;
import com.norvinor.library.ui.widget.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.base.BaseFragment;

import app.settings.AppUtils;
import app.settings.DeviceUtils;
import app.settings.DialogUtils;
import app.settings.DrawableUtils;
import app.settings.SimulatorOtherSettings;
import app.settings.ToastUtils;

import app.resource.Dimens;
import app.resource.DrawableIds;
import app.resource.LayoutIds;
import app.resource.StringIds;
import app.resource.ViewIds;

import app.share.ShareManager;

/**
 * 游戏翻译相关的设置
 */
public class TranslateSettingsPage extends BaseFragment implements View.OnClickListener {

    /**
     * Bound in bindViews; the text watchers and onSwitchChanged use this field, so it must be set
     * before any text change fires.
     */
    private SwitchButton switchEnable;

    private TextView gameLanguageView;

    private TextView resultLayoutView;

    /**
     * 游戏语言选项
     */
    private final LinkedHashMap<String, String> languageMap = new LinkedHashMap<>(5);

    /**
     * A SparseArray keeps its keys sorted, so keys 0 and 1 sit at indices 0 and 1, and
     * keyAt(position) turns a popup position into a layout value.
     */
    private final SparseArray<String> resultLayoutMap = new SparseArray<>(2);

    private EditText appIdEdit;

    private EditText appSecretEdit;


    public TranslateSettingsPage(Context context) {
        super(context);
    }

    /**
     * Opens a fixed help page through AppUtils; it is used both by the first-use dialog and by the
     * get-API button.
     */
    private void openFaq() {
        AppUtils.openUrl("https://support.example/products/100000/faqs/100000");
    }

    /**
     * Clears both maps before refilling them, so labels are always read from the current resources
     * and the entries appear in the order listed here.
     */
    private void initOptions() {
        languageMap.clear();
        languageMap.put("auto", context.getString(StringIds.emu_lib_translate_language_auto));
        languageMap.put("en", context.getString(StringIds.emu_lib_translate_language_en));
        languageMap.put("jp", context.getString(StringIds.emu_lib_translate_language_jp));
        languageMap.put("kor", context.getString(StringIds.emu_lib_translate_language_kor));
        languageMap.put("de", context.getString(StringIds.emu_lib_translate_language_de));

        resultLayoutMap.clear();
        resultLayoutMap.put(0, context.getString(StringIds.emu_lib_translate_result_layout_sum));
        resultLayoutMap.put(1, context.getString(StringIds.emu_lib_translate_result_layout_location));
    }

    @Override
    protected void initView(View rootView) {
        // bindViews must run first, because updatePadding and later callbacks rely on the views
        // and rootView being ready.
        bindViews(rootView);
        updatePadding(DeviceUtils.isTablet(context));
        initOptions();
    }

    @Override
    protected void onPageVisible(boolean firstVisible, boolean fromCache) {
        super.onPageVisible(firstVisible, fromCache);
        // Returns early when the views have not been bound yet.
        if(appIdEdit == null){
            return;
        }
        // Shown every time the page becomes visible while the app ID is empty. On phones, a root
        // ScrollView is scrolled to the bottom after layout; on other devices the app ID field
        // takes focus. The dialog's cancel button has no action.
        if(TextUtils.isEmpty(appIdEdit.getText())){
            if(DeviceUtils.isPhone()) {
                if (rootView instanceof ScrollView) {
                    rootView.post(this::scrollToBottom);
                }
            }
            else {
                appIdEdit.post(this::focusAppId);
            }
            DialogUtils.showChoiceDialog(context, App.getAppContext().getString(StringIds.emu_lib_translate_first_use_tip), App.getAppContext().getString(StringIds.emu_lib_translate_first_use_btn_confirm), this::onFirstUseConfirm, App.getAppContext().getString(StringIds.emu_lib_translate_first_use_btn_cancel), null);
        }
    }

    private void bindViews(View rootView){
        switchEnable = rootView.findViewById(ViewIds.switch_enable);
        switchEnable.setOnCheckedChangeListener(this::onSwitchChanged);
        gameLanguageView = rootView.findViewById(ViewIds.tv_select_game_language);
        gameLanguageView.setCompoundDrawables(null,null, DrawableUtils.getSizedDrawable(DrawableIds.emu_lib_icon_arrow_down, Dimens.qb_px_13, Dimens.qb_px_9), null);
        gameLanguageView.setOnClickListener(this);
        resultLayoutView = rootView.findViewById(ViewIds.tv_select_result_layout);
        resultLayoutView.setCompoundDrawables(null,null, DrawableUtils.getSizedDrawable(DrawableIds.emu_lib_icon_arrow_down, Dimens.qb_px_13, Dimens.qb_px_9), null);
        resultLayoutView.setOnClickListener(this);
        rootView.findViewById(ViewIds.btn_get_api).setOnClickListener(this);
        appIdEdit = rootView.findViewById(ViewIds.et_app_id);
        appSecretEdit = rootView.findViewById(ViewIds.et_app_secret);
        // afterTextChanged fires on every change, including the setText calls in loadData, so each
        // keystroke and each load is saved right away.
        appIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                saveCredential(s.toString(), true);
            }
        });

        appSecretEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                saveCredential(s.toString(), false);
            }
        });
    }

    /**
     * Turning the switch on before translation is ready shows a toast and resets it without firing
     * this listener again, so nothing is stored. Any other change writes the new state through
     * setNetworkEnabled.
     */
    private void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked && !EmulatorSettings.isTranslateReady()){
            ToastUtils.showResource(StringIds.emu_lib_translate_empty_tip);
            switchEnable.setCheckedNoEvent(false);
        }else {
            EmulatorSettings.setNetworkEnabled(isChecked);
        }
    }

    private void scrollToBottom() {
        ScrollView scrollView = (ScrollView) rootView;
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    private void focusAppId() {
        appIdEdit.requestFocus();
    }

    private void onFirstUseConfirm(View v) {
        openFaq();
    }

    /**
     * The cleaned value is written to both SimulatorOtherSettings and EmulatorSettings. The
     * emptiness check below looks at the raw text, not the cleaned value.
     */
    private void saveCredential(String text, boolean isAppId) {
        String value = AppUtils.removeTabsAndCarriageReturns(text);
        if(isAppId){
            // 存储 App ID
            SimulatorOtherSettings.getInstance().setTranslateAppId(value);
            EmulatorSettings.setSavePath(value);
        } else {
            // 存储 App Secret
            SimulatorOtherSettings.getInstance().setTranslateAppSecret(value);
            EmulatorSettings.setDownloadPath(value);
        }
        if(switchEnable.isChecked() && TextUtils.isEmpty(text)) {
            // 开关已开启而输入被清空时，关闭开关
            switchEnable.setChecked(false);
        }
    }

    /**
     * A key missing from languageMap yields null, which leaves the label empty.
     */
    private void showLanguage(String type){
        if(gameLanguageView != null){
            gameLanguageView.setText(languageMap.get(type));
        }
    }

    private void updatePadding(boolean isTablet) {
        if (rootView == null) return;
        // Tablets get the qb_px_120 dimension as left and right padding and other screens get
        // qb_px_30. Top and bottom padding are kept unchanged.
        int padding = context.getResources().getDimensionPixelOffset(isTablet ? Dimens.qb_px_120 : Dimens.qb_px_30);
        rootView.setPadding(padding, rootView.getPaddingTop(), padding, rootView.getPaddingBottom());
    }

    @Override
    public void onScreenChanged(boolean isTablet) {
        updatePadding(isTablet);
    }

    private void showResultLayout(int layout){
        if(resultLayoutView != null){
            resultLayoutView.setText(resultLayoutMap.get(layout));
        }
    }

    /**
     * Stores the chosen key, such as "jp", through setCachePath and then shows its label.
     */
    private void selectLanguage(String language){
        EmulatorSettings.setCachePath(language);
        showLanguage(language);
    }

    /**
     * Stores the layout key, 0 or 1, through setPlayerIndex and updates the label.
     */
    private void selectResultLayout(int layout){
        EmulatorSettings.setPlayerIndex(layout);
        showResultLayout(layout);
    }

    /**
     * 显示游戏默认翻译语言选择
     * @param anchorView view
     */
    private void showLanguagePop(View anchorView) {
        // Rows follow languageMap order, and a row is checked when its key equals
        // EmulatorSettings.getStoragePath(). A click walks the keys until the count reaches the
        // position, so position 2 selects "jp". When the popup opens, the row for the stored
        // language is focused, unless the page has already been destroyed.
        new ListPop<CheckBean<String>>(anchorView) {
            @Override
            protected List<CheckBean<String>> loadItems() {
                List<CheckBean<String>> data = new ArrayList<>();
                for (Map.Entry<String, String> entry : languageMap.entrySet()) {
                    String languageKey = entry.getKey();
                    String languageValue = entry.getValue();
                    data.add(new CheckBean<>(languageValue).setChecked(languageKey.equals(EmulatorSettings.getStoragePath())));
                }
                return data;
            }

            @Override
            protected void convertItem(ListViewHolder helper, CheckBean<String> item) {
                helper.titleView.setText(item.getData());
                helper.checkIcon.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onInflated(View contentView) {
                super.onInflated(contentView);
                adapter.setOnItemClickListener((adapter, view, position) -> {
                    dismiss();
                    int i = 0;
                    for (String key : languageMap.keySet()) {
                        if (position == i) {
                            selectLanguage(key);
                            break;
                        }
                        i++;
                    }
                });
            }

            @Override
            protected void onShown() {
                super.onShown();
                if (TranslateSettingsPage.this.isDestroyed()) {
                    return;
                }
                String storedLanguage = EmulatorSettings.getStoragePath();
                int i = 0;
                for (String key : languageMap.keySet()) {
                    if (key.equals(storedLanguage)) {
                        if (i >= 0) {
                            focusItemAt(i);
                        }
                        break;
                    }
                    i++;
                }
            }
        }.setGravity(144)
                .setWidth(anchorView.getWidth())
                .setOffsetRes(Dimens.qb_px_15)
                .show();
    }

    /**
     * 显示游戏翻译结果样式选择
     * @param anchorView view
     */
    private void showResultLayoutPop(View anchorView) {
        // Rows follow the SparseArray's key order, and a row is checked when its key equals the
        // translate result layout stored in SimulatorOtherSettings. A click maps the position
        // through keyAt, so position 1 selects layout 1.
        new ListPop<CheckBean<String>>(anchorView) {
            @Override
            protected List<CheckBean<String>> loadItems() {
                List<CheckBean<String>> data = new ArrayList<>();
                for (int i=0;i<resultLayoutMap.size();i++) {
                    int key = resultLayoutMap.keyAt(i);
                    data.add(new CheckBean<>(resultLayoutMap.get(key)).setChecked(key == SimulatorOtherSettings.getInstance().getTranslateResultLayout()));
                }
                return data;
            }

            @Override
            protected void convertItem(ListViewHolder helper, CheckBean<String> item) {
                helper.titleView.setText(item.getData());
                helper.checkIcon.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onInflated(View contentView) {
                super.onInflated(contentView);
                adapter.setOnItemClickListener((adapter, view, position) -> {
                    dismiss();
                    selectResultLayout(resultLayoutMap.keyAt(position));
                });
            }

            @Override
            protected void onShown() {
                super.onShown();
                if (TranslateSettingsPage.this.isDestroyed()) {
                    return;
                }
                // indexOfKey returns a negative value when the stored layout is not a key, and in
                // that case no row is focused.
                int i = resultLayoutMap.indexOfKey(SimulatorOtherSettings.getInstance().getTranslateResultLayout());
                if (i >= 0) {
                    focusItemAt(i);
                }
            }
        }.setGravity(144)
                .setWidth(anchorView.getWidth())
                .setOffsetRes(Dimens.qb_px_15)
                .show();
    }

    @Override
    protected void loadData(boolean lazyInit) {
        // The switch is set without firing the listener, so loading does not write the switch
        // state back to storage.
        switchEnable.setCheckedImmediatelyNoEvent(EmulatorSettings.isTranslateActive());
        showLanguage(EmulatorSettings.getStoragePath());
        showResultLayout(SimulatorOtherSettings.getInstance().getTranslateResultLayout());
        String appId = SimulatorOtherSettings.getInstance().getTranslateAppId();
        String appSecret = SimulatorOtherSettings.getInstance().getTranslateAppSecret();
        // Shared values are used only when both stored credentials are empty; a null result keeps
        // them empty.
        if (TextUtils.isEmpty(appId) && TextUtils.isEmpty(appSecret)) {
            String[] result = ShareManager.readSharedTranslate();
            if (result != null) {
                appId = result[0];
                appSecret = result[1];
            }
        }
        // setText triggers the text watcher, so credentials loaded from the shared source are
        // saved immediately; setSelection puts the cursor at the end.
        if(!TextUtils.isEmpty(appId)){
            appIdEdit.setText(appId);
            appIdEdit.setSelection(appId.length());
        }
        if(!TextUtils.isEmpty(appSecret)){
            appSecretEdit.setText(appSecret);
            appSecretEdit.setSelection(appSecret.length());
        }
        // The base loadData runs only after all views have been filled.
        super.loadData(lazyInit);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.emu_lib_pager_translate;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The two pickers open a popup anchored to the tapped label; the get-API button opens the
        // help page.
        if(v.getId() == ViewIds.tv_select_game_language){
            showLanguagePop(v);
        }else if(v.getId() == ViewIds.tv_select_result_layout){
            showResultLayoutPop(v);
        }else if(v.getId() == ViewIds.btn_get_api){
            openFaq();
        }
    }
}
