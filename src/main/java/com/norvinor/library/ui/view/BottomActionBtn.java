/*
 * Builds one bottom-menu button, an icon over a label, for a given Menu value and turns its clicks
 * into actions. initView picks the drawable and default text for each menu. For the sound and
 * shake toggles it also keeps a second icon and registers a SettingsHolder callback, so the icon
 * follows that setting. onClick routes each menu to ControllerHub, to a SettingsHolder toggle or
 * straight to the menu click listener held by SettingsHolder. updateIcon is the one place that
 * sets both icon and label, so a title override from SettingsHolder wins over the built-in text
 * whenever the icon is refreshed.
 */
package com.norvinor.library.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvinor.AppStrings;
import com.norvinor.DrawableIds;
import com.norvinor.IdIds;
import com.norvinor.LayoutIds;
import com.norvinor.library.ControllerHub;
import com.norvinor.library.SettingsHolder;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.listener.OnMenuClickListener;
import com.norvinor.library.listener.OnSettingChangeListener;

@SuppressLint("ViewConstructor")
public class BottomActionBtn extends LinearLayout implements View.OnClickListener {
    private ImageView icon;
    private TextView label;
    /**
     * Index 0 holds the icon for the on or only state and index 1 the off icon; only the sound and
     * shake menus fill index 1.
     */
    private int[] iconResIds = new int[2];
    private Menu menu;
    /**
     * Default label text from resources, used when SettingsHolder has no title for this menu.
     */
    private String text;

    /**
     * The menu must be stored before initView runs, because initView switches on it.
     */
    public BottomActionBtn(Context context, Menu menu) {
        super(context);
        this.menu = menu;
        initView();
    }

    @Override
    public void onClick(View v) {
        OnMenuClickListener listener = SettingsHolder.getMenuClickListener();
        // Exit only notifies the listener, with a null value, and changes no hub state.
        if (menu == Menu.BOTTOM_EXIT) {
            if (listener != null) {
                listener.onMenuClick(this, menu, null);
            }
        } else if (menu == Menu.BOTTOM_OPERATE) {
            // When configured as internal, Operate and Handle open their screen through
            // ControllerHub. Otherwise they move the hub to state 3, which BottomActionbar answers
            // by hiding with an animation, and leave the action to the listener.
            if (SettingsHolder.isOperateInternal()) {
                ControllerHub.getInstance().openOperate();
            } else {
                ControllerHub.getInstance().setState(3);
                if (listener != null) {
                    listener.onMenuClick(this, menu, null);
                }
            }
        } else if (menu == Menu.BOTTOM_HANDLE) {
            if (SettingsHolder.isHandleInternal()) {
                ControllerHub.getInstance().openHandleMap();
            } else {
                ControllerHub.getInstance().setState(3);
                if (listener != null) {
                    listener.onMenuClick(this, menu, null);
                }
            }
        } else if (menu == Menu.BOTTOM_SOUND) {
            // The toggle runs before the callback, so the listener gets the new value: sound that
            // was on before the click reports false.
            SettingsHolder.toggleSound();
            if (listener != null) {
                listener.onMenuClick(this, menu, SettingsHolder.isSoundOn());
            }
        } else if (menu == Menu.BOTTOM_SHAKE) {
            SettingsHolder.toggleShake();
            if (listener != null) {
                listener.onMenuClick(this, menu, SettingsHolder.isShakeOn());
            }
        } else {
            // Every other menu moves the hub to state 3 and notifies the listener with a null
            // value.
            ControllerHub.getInstance().setState(3);
            if (listener != null) {
                listener.onMenuClick(this, menu, null);
            }
        }
    }

    private void initView() {
        inflate(getContext(), LayoutIds.operate_bottom_action_btn, this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        icon = findViewById(IdIds.iv);
        label = findViewById(IdIds.tv);

        // Starts true so that menus without an off icon always show iconResIds[0].
        boolean switchStatus = true;

        // A menu with no case here keeps icon id 0 and a null default text.
        switch (menu) {
            case BOTTOM_SWITCH_DISC:
                iconResIds[0] = DrawableIds.menu_disc;
                text = getResources().getString(AppStrings.menu_switch_disc);
                break;
            case BOTTOM_EXIT:
                iconResIds[0] = DrawableIds.menu_exit;
                text = getResources().getString(AppStrings.menu_exit);
                break;
            case BOTTOM_FIGHT:
                iconResIds[0] = DrawableIds.menu_fight;
                text = getResources().getString(AppStrings.menu_fight);
                break;
            case BOTTOM_SETTING:
                iconResIds[0] = DrawableIds.menu_setting;
                text = getResources().getString(AppStrings.menu_setting);
                break;
            case BOTTOM_OPERATE:
                iconResIds[0] = DrawableIds.menu_operate;
                text = getResources().getString(AppStrings.menu_operate);
                break;
            case BOTTOM_HANDLE:
                iconResIds[0] = DrawableIds.menu_handle_map;
                text = getResources().getString(AppStrings.handle_map);
                break;
            case BOTTOM_RELOAD:
                iconResIds[0] = DrawableIds.menu_reload;
                text = getResources().getString(AppStrings.menu_reload);
                break;
            case BOTTOM_BIOS:
                iconResIds[0] = DrawableIds.menu_bios;
                text = getResources().getString(AppStrings.menu_bios);
                break;
            case BOTTOM_SOUND:
                iconResIds[0] = DrawableIds.menu_sound_open;
                iconResIds[1] = DrawableIds.menu_sound_close;
                text = getResources().getString(AppStrings.menu_sound);
                // Whenever the sound setting changes, this callback redraws the button with the
                // new value, so the icon also tracks changes made outside this button.
                SettingsHolder.setSoundChangeListener(new OnSettingChangeListener() {
                    @Override
                    public void onSettingChanged(boolean value) {
                        updateIcon(value);
                    }
                });
                // Shows the current setting at creation rather than assuming it is on.
                switchStatus = SettingsHolder.isSoundOn();
                break;
            case BOTTOM_SHAKE:
                iconResIds[0] = DrawableIds.menu_shake_open;
                iconResIds[1] = DrawableIds.menu_shake_close;
                text = getResources().getString(AppStrings.menu_shake);
                SettingsHolder.setShakeChangeListener(new OnSettingChangeListener() {
                    @Override
                    public void onSettingChanged(boolean value) {
                        updateIcon(value);
                    }
                });
                switchStatus = SettingsHolder.isShakeOn();
                break;
        }
        // Must come after the switch, because it reads the iconResIds and text filled there.
        updateIcon(switchStatus);
        setOnClickListener(this);
    }

    private void updateIcon(boolean switchStatus) {
        // true selects index 0 and false index 1; for example, shake off shows menu_shake_close.
        int iconResId = switchStatus ? iconResIds[0] : iconResIds[1];
        icon.setImageResource(iconResId);
        // A title in SettingsHolder's map keyed by this menu overrides the resource text.
        if (SettingsHolder.getMenuTitles() != null && SettingsHolder.getMenuTitles().containsKey(menu)) {
            label.setText(SettingsHolder.getMenuTitles().get(menu));
        } else {
            label.setText(text);
        }
    }
}
