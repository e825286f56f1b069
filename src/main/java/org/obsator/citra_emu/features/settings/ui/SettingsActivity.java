/*
 * Shows one INI settings file as a flat list of bold section headers and "key = value" rows, built
 * once in onCreate. A tap opens a dialog whose text goes through applyValue, which parses it by
 * the setting's type, tells EmuConfigManager and redraws the list. A long press hands the setting
 * to EmuConfigManager.resetSetting instead. Both paths set the changed flag, and onPause uses that
 * flag to save the file, reload the native settings and let EmuConfigManager apply its changes,
 * once per batch of edits.
 */
package org.obsator.citra_emu.features.settings.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.obsator.citra_emu.NativeLibrary;

import java.util.ArrayList;
import java.util.List;

import app.model.FloatSetting;
import app.model.IntSetting;
import app.model.Setting;
import app.model.SettingSection;
import app.model.SettingUpdate;
import app.model.Settings;
import app.model.StringSetting;
import app.resource.EmuConfigManager;
import app.settings.DeviceUtils;
import app.settings.ToastUtils;

/**
 * The full settings screen: every section and setting of one INI file, each editable. Edits are
 * written back, and the core reloads them, when the screen goes away.
 */
public class SettingsActivity extends Activity {
    private static final String ARG_MENU_TAG = "menu_tag";
    private static final String ARG_GAME_ID = "game_id";

    private final Settings settings = new Settings();
    /**
     * Section headers (SettingSection) followed by their settings (Setting), in file order.
     */
    private final List<Object> rows = new ArrayList<>();
    private RowAdapter adapter;
    /**
     * Set by every accepted edit or reset and cleared in onPause before saving, so a pause with no
     * edits writes nothing and each batch of edits is saved once.
     */
    private boolean changed;

    /**
     * menuTag names the INI file under the config directory, e.g. "config-25game".
     */
    public static void launch(Context context, String menuTag, String gameId) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra(ARG_MENU_TAG, menuTag);
        intent.putExtra(ARG_GAME_ID, gameId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String gameId = getIntent().getStringExtra(ARG_GAME_ID);
        // A null or empty game id gives the bare title.
        setTitle(TextUtils.isEmpty(gameId) ? "模拟器设置" : "模拟器设置 - " + gameId);
        settings.loadSettings(getIntent().getStringExtra(ARG_MENU_TAG));
        // Rows are built only here, so the list keeps the order and count of the loaded file;
        // later edits change values, never rows.
        for (SettingSection section : settings.getSections()) {
            rows.add(section);
            rows.addAll(section.getSettings());
        }
        ListView listView = new ListView(this);
        adapter = new RowAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onRowClick);
        listView.setOnItemLongClickListener(this::onRowLongClick);
        setContentView(listView);
    }

    private void onRowClick(AdapterView<?> parent, View view, int position, long id) {
        Object row = rows.get(position);
        // Header rows are also disabled in the adapter; this check still keeps a header from
        // reaching the dialog.
        if (row instanceof Setting) {
            showEditDialog((Setting) row);
        }
    }

    /**
     * A long press gives the setting back to the game's own config.
     */
    private boolean onRowLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object row = rows.get(position);
        if (!(row instanceof Setting)) {
            return false;
        }
        // The press is consumed for any setting row; only when resetSetting returns false is the
        // screen marked changed and redrawn.
        if (!EmuConfigManager.getInstance().resetSetting((Setting) row)) {
            changed = true;
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    private void showEditDialog(Setting setting) {
        EditText input = new EditText(this);
        input.setText(setting.getValueAsString());
        // Puts the cursor after the current value so typing appends to it.
        input.setSelection(input.getText().length());
        // String settings keep the default text input; numbers get a signed keyboard, with a
        // decimal point only for floats.
        if (setting instanceof IntSetting) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else if (setting instanceof FloatSetting) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        // The entered text is trimmed before parsing, so " 42 " is taken as 42; Cancel leaves the
        // setting untouched.
        new AlertDialog.Builder(this)
                .setTitle(setting.getSection() + " / " + setting.getKey())
                .setView(input)
                .setPositiveButton("确定", (dialog, which) -> applyValue(setting, input.getText().toString().trim()))
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * A value that does not fit the setting's type is refused and the setting is left as it was.
     */
    private void applyValue(Setting setting, String text) {
        try {
            // For an IntSetting "12" is stored as 12, while "1.5" or an empty text throws and is
            // refused; a StringSetting takes any text, even an empty one.
            if (setting instanceof IntSetting) {
                ((IntSetting) setting).setValue(Integer.parseInt(text));
            } else if (setting instanceof FloatSetting) {
                ((FloatSetting) setting).setValue(Float.parseFloat(text));
            } else if (setting instanceof StringSetting) {
                ((StringSetting) setting).setValue(text);
            } else {
                // A setting of any other type is ignored without marking the screen changed.
                return;
            }
        } catch (NumberFormatException e) {
            ToastUtils.showMessage("数值格式不正确");
            return;
        }
        // Reached only after a value was stored, so refused input neither marks a save nor
        // notifies EmuConfigManager.
        changed = true;
        EmuConfigManager.getInstance().onSettingUpdated(new SettingUpdate(setting));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is cleared first; the file is saved before ReloadSettings so the native side
        // reads the edited values.
        if (changed) {
            changed = false;
            settings.saveSettings(null);
            NativeLibrary.ReloadSettings();
            EmuConfigManager.getInstance().applyIfChanged();
        }
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows never move, so the position serves as a stable id.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header rows are not enabled, so the list delivers no clicks or long clicks for them.
            return rows.get(position) instanceof Setting;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view may have shown the other row kind, so both branches set the typeface
            // instead of relying on its previous state.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(SettingsActivity.this);
            int padding = DeviceUtils.dpToPx(12);
            view.setPadding(padding, padding, padding, padding);
            Object row = rows.get(position);
            if (row instanceof SettingSection) {
                view.setTypeface(Typeface.DEFAULT_BOLD);
                view.setText(((SettingSection) row).getName());
            } else {
                Setting setting = (Setting) row;
                view.setTypeface(Typeface.DEFAULT);
                view.setText(setting.getKey() + " = " + setting.getValueAsString());
            }
            return view;
        }
    }
}
