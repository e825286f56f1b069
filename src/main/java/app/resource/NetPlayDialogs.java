/*
 * Builds the net play dialogs (menu, create room, join room and room info), validates what the
 * user types and hands room actions to NativeLibrary. A lazily created singleton holds references
 * to whichever join, menu and room-info dialogs are showing. Each dialog sets its reference in
 * onShow and clears it in onDismiss. Events passed to onEvent are posted to the main handler,
 * where they close or refresh those dialogs and are turned into a text message. That message goes
 * to the optional listener and to the emulation activity, or to a toast. The last host, port and
 * username are kept in AppSettings and prefill the forms.
 */
package app.resource;

import android.content.Context;
import android.content.DialogInterface;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.norvinor.citra.R;
import com.norvinor.library.App;
import com.norvinor.library.bean.setting.EditTextSettingBean;
import com.norvinor.library.bean.setting.TextSettingBean;
import com.norvinor.library.ui.adapter.SettingMultipleTypeAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import app.settings.BackgroundExecutor;
import app.settings.CheatUtils;
import app.settings.DialogUtils;
import app.settings.Logger;
import app.settings.ToastUtils;

import org.obsator.citra_emu.NativeLibrary;
import org.obsator.citra_emu.activities.EmulationActivity;

import app.dialog.BaseConfirmSettingDialog;
import app.dialog.BaseSettingDialog;

/**
 * 联机辅助类
 */
public class NetPlayDialogs {
    /**
     * Set only while the join dialog is showing and cleared on dismiss, so setLoading and dismiss
     * events never reach a closed dialog. The create-room dialog has no such field, so events
     * cannot close it.
     */
    private BaseConfirmSettingDialog<?> joinRoomDialog;
    private BaseConfirmSettingDialog<?> roomInfoDialog;
    /**
     * Held as a plain DialogInterface because only dismiss() is called on it.
     */
    private DialogInterface menuDialog;
    /**
     * Port used when AppSettings has no saved net play port.
     */
    private final static String DEFAULT_PORT = "24872";

    /**
     * Private so that getInstance is the only way to create an instance.
     */
    private NetPlayDialogs() {
    }

    /**
     * 联机事件回调
     */
    private void onNetPlayEvent(int event, String member) {
        // Codes 2, 15, 17, 18, 20, 21 and 22 close the join dialog and the menu. For example,
        // event 20 means a join ended in the room, so both the form and the menu it came from are
        // closed.
        if (isDismissEvent(event)) {
            if (joinRoomDialog != null) {
                joinRoomDialog.dismiss();
            }
            if (menuDialog != null) {
                menuDialog.dismiss();
            }
        }
        // Codes 2, 15, 17, 18, 21 and 26 close the room-info dialog. Codes 20, 22, 23, 24 and 25
        // rebuild its rows from a fresh NetPlayRoomInfo() call, but only while it is visible.
        // Event 22 therefore closes join/menu and refreshes room info in the same pass.
        if (roomInfoDialog != null) {
            if (event == 2 || event == 15 || event == 17 || event == 18 || event == 21
                    || event == 26) {
                roomInfoDialog.dismiss();
            } else if ((event == 20 || event == 23 || event == 22 || event == 24 || event == 25)
                    && roomInfoDialog.isShowing()) {
                String[] roomInfo = NativeLibrary.NetPlayRoomInfo();
                roomInfoDialog.updateItems(buildRoomInfoItems(roomInfo));
            }
        }
        // Every event reaches this point whether or not a dialog reacted to it. Codes with no
        // mapping give an empty message.
        String msg = getEventMessage(event, member);
        Logger.error(event + "," + member + "," + msg);
        notifyMessage(msg);
    }

    /**
     * Touches views, so it must run on the main thread; background code goes through
     * setLoadingAsync. While loading, the dialog is made non-cancelable so it cannot be dismissed
     * mid-join. Hiding the overlay makes it cancelable again. It does nothing when the join dialog
     * is not showing.
     */
    private void setLoading(boolean value) {
        if (joinRoomDialog != null && joinRoomDialog.isShowing()) {
            View layoutLoading = joinRoomDialog.findViewById(R.id.layout_loading);
            ImageView ivLoading = joinRoomDialog.findViewById(R.id.iv_loading);
            if (value) {
                joinRoomDialog.setCancelable(false);
                layoutLoading.setVisibility(View.VISIBLE);
                ivLoading.startAnimation(AnimationUtils.loadAnimation(joinRoomDialog.getContext(), R.anim.emu_lib_loading_anim));
            } else {
                joinRoomDialog.setCancelable(true);
                layoutLoading.setVisibility(View.GONE);
                ivLoading.clearAnimation();
            }
        }
    }

    /**
     * 加入房间对话框
     */
    private static void showJoinRoomDialog(Context context) {
        // onButtonClick reads the fields by index (0 host, 1 port, 2 password, 3 username), so the
        // order in createData must not change.
        new BaseConfirmSettingDialog<SettingMultipleTypeAdapter>(context) {
            @Override
            protected SettingMultipleTypeAdapter createAdapter() {
                return new SettingMultipleTypeAdapter();
            }

            @Override
            protected List<MultiItemEntity> createData() {
                List<MultiItemEntity> settingItems = new ArrayList<>();
                settingItems.add(new EditTextSettingBean(
                        context.getString(R.string.fight_ip), getSavedHost(context),
                        context.getString(R.string.fight_input_room_ip), 1, 30, "[0-9\\.]*"));
                settingItems.add(new EditTextSettingBean(
                        context.getString(R.string.fight_port), getSavedPort(),
                        context.getString(R.string.fight_input_room_port), 2, 10));
                settingItems.add(new EditTextSettingBean(
                        context.getString(R.string.fight_password), "",
                        context.getString(R.string.fight_input_room_password), 2, 10));
                settingItems.add(new EditTextSettingBean(
                        context.getString(R.string.fight_username), generateRandomUsername(),
                        context.getString(R.string.fight_input_username), 1, 20, "[0-9a-zA-Z]*"));

                return settingItems;
            }

            @Override
            protected void initView() {
                super.initView();
                titleView.setText(R.string.fight_connect_to_room);
            }

            @Override
            protected void onButtonClick(View v, boolean confirmButton) {
                if (confirmButton) {
                    String host = ((EditTextSettingBean) adapter.getItem(0)).getCurrentText();
                    String port = ((EditTextSettingBean) adapter.getItem(1)).getCurrentText();
                    String username= ((EditTextSettingBean) adapter.getItem(3)).getCurrentText();
                    int intPort;
                    try {
                        // A non-numeric port such as "" or "24a" throws here; the user gets a
                        // toast and the dialog stays open.
                        intPort = Integer.parseInt(port);
                    }catch (Exception e) {
                        ToastUtils.showResource(R.string.fight_room_port_error);
                        return;
                    }
                    //IP地址验证
                    if (TextUtils.isEmpty(host) || !Pattern.matches("((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)", host)) {
                        ToastUtils.showResource(R.string.fight_room_ip_error);
                        return;
                    }
                    // The username length must be 4 to 20 characters. The default "player7" (7
                    // characters) passes; "abc" fails.
                    if (username.length() < 4 || username.length() > 20) {
                        ToastUtils.showResource(R.string.fight_username_error);
                        return;
                    }
                    String password = ((EditTextSettingBean) adapter.getItem(2)).getCurrentText();
                    // The overlay is shown before the native join call, which runs on
                    // BackgroundExecutor and not on the main thread. Its show and hide are posted
                    // back to the main thread through setLoadingAsync.
                    getInstance().setLoadingAsync(true);
                    BackgroundExecutor.getInstance().execute(() -> {
                        // A return value of 0 counts as success. Only then are host, username and
                        // port stored for the next prefill and the dialog closed. Any other value
                        // just removes the overlay and leaves the form open for another try.
                        if (NativeLibrary.NetPlayJoinRoom(host, intPort, password, username) == 0) {
                            saveIp(host);
                            saveUsername(username);
                            savePort(port);
                            getInstance().setLoadingAsync(false);
                            dismiss();
                        } else {
                            getInstance().setLoadingAsync(false);
                        }
                    });
                } else {
                    dismiss();
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                // Clearing the singleton's reference stops later events and loading calls from
                // using this dialog.
                getInstance().joinRoomDialog = null;
            }

            @Override
            public void onShow(DialogInterface dialog) {
                super.onShow(dialog);
                // Registers this dialog so that setLoading and dismiss events can find it.
                getInstance().joinRoomDialog = this;
            }

            @Override
            protected boolean hasConfirmButton() {
                return false;
            }

            @Override
            protected int getLayoutId() {
                return R.layout.dialog_fight_join_room;
            }
        }.show(0.6f, 0.9f, 0.85f, 0f);
    }

    /**
     * 创建房间对话框
     */
    private static void showCreateRoomDialog(Context context) {
        // Same form and checks as the join dialog, but the host is prefilled with this device's
        // address and not the saved host. NetPlayCreateRoom is called directly on the click
        // thread. On success only the username and port are saved; the host is left unchanged.
        new BaseConfirmSettingDialog<SettingMultipleTypeAdapter>(context) {
            @Override
            protected SettingMultipleTypeAdapter createAdapter() {
                return new SettingMultipleTypeAdapter();
            }

            @Override
            protected List<MultiItemEntity> createData() {
                List<MultiItemEntity> settingItems = new ArrayList<>();
                settingItems.add(new EditTextSettingBean(
                        context.getString(R.string.fight_ip), getLocalIpAddress(context),
                        context.getString(R.string.fight_input_room_ip), 1, 30, "[0-9\\.]*"));
                settingItems.add(new EditTextSettingBean(
                        context.getString(R.string.fight_port), getSavedPort(),
                        context.getString(R.string.fight_input_room_port), 2, 10));
                settingItems.add(new EditTextSettingBean(
                        context.getString(R.string.fight_password), "",
                        context.getString(R.string.fight_input_room_password), 2, 10));
                settingItems.add(new EditTextSettingBean(
                        context.getString(R.string.fight_username), generateRandomUsername(),
                        context.getString(R.string.fight_input_username), 1, 20, "[0-9a-zA-Z]*"));

                return settingItems;
            }

            @Override
            protected void initView() {
                super.initView();
                titleView.setText(R.string.fight_create_room);
            }

            @Override
            protected void onButtonClick(View v, boolean confirmButton) {
                if (confirmButton) {
                    String host = ((EditTextSettingBean) adapter.getItem(0)).getCurrentText();
                    String port = ((EditTextSettingBean) adapter.getItem(1)).getCurrentText();
                    String username = ((EditTextSettingBean) adapter.getItem(3)).getCurrentText();
                    int intPort;
                    try {
                        intPort = Integer.parseInt(port);
                    } catch (Exception e) {
                        ToastUtils.showResource(R.string.fight_room_port_error);
                        return;
                    }
                    //IP地址验证
                    if (TextUtils.isEmpty(host) || !Pattern.matches("((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)", host)) {
                        ToastUtils.showResource(R.string.fight_room_ip_error);
                        return;
                    }
                    if (username.length() < 4 || username.length() > 20) {
                        ToastUtils.showResource(R.string.fight_username_error);
                        return;
                    }
                    String password = ((EditTextSettingBean) adapter.getItem(2)).getCurrentText();
                    // A return value of 0 means the room was created. The result is reported with
                    // a toast here, not through the event path.
                    if (NativeLibrary.NetPlayCreateRoom(host, intPort, password, username) == 0) {
                        saveUsername(username);
                        savePort(port);
                        ToastUtils.showResource(R.string.fight_create_room_success);
                        dismiss();
                    } else {
                        ToastUtils.showResource(R.string.fight_create_room_error);
                    }
                } else {
                    dismiss();
                }
            }

            @Override
            protected boolean hasConfirmButton() {
                return false;
            }
        }.show(0.6f, 0.9f, 0.85f, 0f);

    }

    /**
     * 显示联机对话框
     */
    public static void showNetPlay(Context context) {
        // A non-empty room-info array is taken to mean a room is active, so its details are shown.
        // Otherwise the menu for creating or joining a room opens.
        String[] roomInfo = NativeLibrary.NetPlayRoomInfo();
        if (roomInfo.length > 0) {
            showRoomInfoDialog(context, roomInfo);
        } else {
            showMenuDialog(context);
        }
    }

    /**
     * 联机菜单
     */
    private static void showMenuDialog(Context context) {
        // The first row shows the console id from NativeLibrary. The other two rows open the
        // create and join forms; the menu itself stays open behind them.
        new BaseSettingDialog<SettingMultipleTypeAdapter>(context) {
            @Override
            protected SettingMultipleTypeAdapter createAdapter() {
                return new SettingMultipleTypeAdapter();
            }

            @Override
            protected List<MultiItemEntity> createData() {
                List<MultiItemEntity> settingItems = new ArrayList<>();
                settingItems.add(new TextSettingBean(
                        context.getString(R.string.fight_device_id), NativeLibrary.NetPlayGetConsoleId()));
                settingItems.add(new TextSettingBean(
                        context.getString(R.string.fight_create_room), true));
                settingItems.add(new TextSettingBean(
                        context.getString(R.string.fight_connect_to_room), true));
                return settingItems;
            }

            @Override
            protected void initView() {
                super.initView();
                titleView.setText(R.string.emu_lib_menu_netplay);
            }

            @Override
            protected void initAdapter() {
                super.initAdapter();
                adapter.setOnItemClickListener((adapter, view, position) -> {
                    onMenuItemClick(context, adapter, view, position);
                });
            }

            @Override
            protected boolean hasConfirmButton() {
                return false;
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                getInstance().menuDialog = null;
            }

            @Override
            public void onShow(DialogInterface dialog) {
                super.onShow(dialog);
                // Stored so that dismiss events can close the menu once a room is joined or lost.
                getInstance().menuDialog = dialog;
            }

            private void onMenuItemClick(Context context, BaseQuickAdapter adapter, View view
                    , int position) {
                // Positions follow the order in createData: 0 copies the console id, 1 opens
                // create room, 2 opens join room.
                if (position == 0) {
                    MultiItemEntity item = this.adapter.getItem(position);
                    if (item instanceof TextSettingBean) {
                        TextSettingBean textSettingBean = (TextSettingBean) item;
                        CheatUtils.copyText(textSettingBean.getCurrentText(), true);
                    }
                } else if (position == 1) {
                    showCreateRoomDialog(context);
                } else if (position == 2) {
                    showJoinRoomDialog(context);
                }
            }
        }.show(0.5f, 0f, 0.8f, 0f);
    }

    /**
     * 房间信息对话框
     */
    private static void showRoomInfoDialog(Context context, String[] roomInfo) {
        // Rows come from buildRoomInfoItems. The single action button is relabelled as leave-room
        // in initView.
        new BaseConfirmSettingDialog<SettingMultipleTypeAdapter>(context, true, false) {
            @Override
            protected SettingMultipleTypeAdapter createAdapter() {
                return new SettingMultipleTypeAdapter();
            }

            @Override
            protected List<MultiItemEntity> createData() {
                return buildRoomInfoItems(roomInfo);
            }

            @Override
            protected void initView() {
                super.initView();
                titleView.setText(R.string.fight_room_info);
                actionButton.setText(R.string.fight_leave_room);
            }

            @Override
            protected void onButtonClick(View v, boolean confirmButton) {
                // The warning text depends on whether this device hosts the room. Only after the
                // user confirms is the dialog closed, NetPlayLeaveRoom called and a toast shown.
                DialogUtils.showConfirmDialog(getContext(),
                        NativeLibrary.NetPlayIsHostedRoom() ? R.string.fight_leave_room_host_tip
                                : R.string.fight_leave_room_member_tip,
                        v1 -> {
                            dismiss();
                            NativeLibrary.NetPlayLeaveRoom();
                            ToastUtils.showResource(R.string.fight_leave_room_success);
                        }, null);
            }

            @Override
            protected boolean hasConfirmButton() {
                return false;
            }

            @Override
            protected void initAdapter() {
                super.initAdapter();
                adapter.setOnItemClickListener((adapter, view, position) -> {
                    onRoomItemClick(adapter, view, position);
                });
            }

            // Tapping any row, whether address, port or a player, copies that row's value text.
            private void onRoomItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItemEntity item = this.adapter.getItem(position);
                if (item instanceof TextSettingBean) {
                    TextSettingBean bean = (TextSettingBean) item;
                    CheatUtils.copyText(bean.getCurrentText(), true);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                getInstance().roomInfoDialog = null;
            }

            @Override
            public void onShow(DialogInterface dialog) {
                super.onShow(dialog);
                // Registered so that member events can refresh the rows and disconnect events can
                // close it.
                getInstance().roomInfoDialog = this;
            }
        }.show(0.55f, 0.8f, 0.8f, 0.5f);
    }

    /**
     * Lets the background join task change the loading overlay by posting to the main thread.
     */
    private void setLoadingAsync(boolean value) {
        App.getMainHandler().post(() -> setLoading(value));
    }

    /**
     * 获取联机事件的消息
     */
    private static String getEventMessage(int event, String member) {
        // Maps native event codes 1 to 27 to localized text. Codes 22 to 25 insert the member name
        // into the string. Code 27 passes the member text through unchanged, and any other code
        // gives "", which notifyMessage keeps from the listener.
        switch (event) {
            case 1:
                return App.getAppContext().getString(R.string.multiplayer_network_error);
            case 2:
                return App.getAppContext().getString(R.string.multiplayer_lost_connection);
            case 3:
                return App.getAppContext().getString(R.string.multiplayer_name_collision);
            case 4:
                return App.getAppContext().getString(R.string.multiplayer_mac_collision);
            case 5:
                return App.getAppContext().getString(R.string.multiplayer_console_id_collision);
            case 6:
                return App.getAppContext().getString(R.string.multiplayer_wrong_version);
            case 7:
                return App.getAppContext().getString(R.string.multiplayer_wrong_password);
            case 8:
                return App.getAppContext().getString(R.string.multiplayer_could_not_connect);
            case 9:
                return App.getAppContext().getString(R.string.multiplayer_room_is_full);
            case 10:
                return App.getAppContext().getString(R.string.multiplayer_host_banned);
            case 11:
                return App.getAppContext().getString(R.string.multiplayer_permission_denied);
            case 12:
                return App.getAppContext().getString(R.string.multiplayer_no_such_user);
            case 13:
                return App.getAppContext().getString(R.string.multiplayer_already_in_room);
            case 14:
                return App.getAppContext().getString(R.string.multiplayer_create_room_error);
            case 15:
                return App.getAppContext().getString(R.string.multiplayer_host_kicked);
            case 16:
                return App.getAppContext().getString(R.string.multiplayer_unknown_error);
            case 17:
                return App.getAppContext().getString(R.string.multiplayer_room_uninitialized);
            case 18:
                return App.getAppContext().getString(R.string.multiplayer_room_idle);
            case 19:
                return App.getAppContext().getString(R.string.multiplayer_room_joining);
            case 20:
                return App.getAppContext().getString(R.string.multiplayer_room_joined);
            case 21:
                return App.getAppContext().getString(R.string.multiplayer_room_moderator);
            case 22:
                return App.getAppContext().getString(R.string.multiplayer_member_join, member);
            case 23:
                return App.getAppContext().getString(R.string.multiplayer_member_leave, member);
            case 24:
                return App.getAppContext().getString(R.string.multiplayer_member_kicked, member);
            case 25:
                return App.getAppContext().getString(R.string.multiplayer_member_banned, member);
            case 26:
                return App.getAppContext().getString(R.string.multiplayer_address_unbanned);
            case 27:
                return member;
            default:
                return "";
        }
    }

    private static String getLocalIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo != null ? wifiInfo.getIpAddress() : 0;

        if (ipAddress == 0) {
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            if (dhcpInfo != null) {
                ipAddress = dhcpInfo.ipAddress;
            }
        }

        if (ipAddress == 0) {
            // 无法获取 Wi-Fi 地址时使用默认地址
            return "192.168.0.1";
        }

        return Formatter.formatIpAddress(ipAddress);
    }

    /**
     * Returns the saved room address, or this device's Wi-Fi address when none is stored.
     */
    private static String getSavedHost(Context context) {
        String defaultValue = getLocalIpAddress(context);
        return AppSettings.getInstance().getNetPlayRoomAddress(defaultValue);
    }

    private static String getSavedPort() {
        return AppSettings.getInstance().getNetPlayRoomPort(DEFAULT_PORT);
    }

    public static String generateRandomUsername() {
        // Despite the name, this returns the saved username when one exists. Only otherwise is it
        // "player" plus 0 to 99; for example, Math.random() = 0.427 gives 42.7, which is cast to
        // 42, so the result is "player42".
        String defaultValue = "player" + (int)(Math.random() * 100);
        return AppSettings.getInstance().getNetPlayUsername(defaultValue);
    }

    private static void saveIp(String ip) {
        AppSettings.getInstance().setNetPlayRoomAddress(ip);
    }

    private static void savePort(String port) {
        AppSettings.getInstance().setNetPlayRoomPort(port);
    }

    private static void saveUsername(String username) {
        AppSettings.getInstance().setNetPlayUsername(username);
    }

    /**
     * volatile so another thread never sees a half-built instance through the unlocked first check
     * in getInstance.
     */
    private static volatile NetPlayDialogs instance;

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check keeps two racing threads from each creating one.
     */
    public static NetPlayDialogs getInstance() {
        if (instance == null) {
            synchronized (NetPlayDialogs.class) {
                if (instance == null) {
                    instance = new NetPlayDialogs();
                }
            }
        }
        return instance;
    }

    private static List<MultiItemEntity> buildRoomInfoItems(String[] roomInfo) {
        List<MultiItemEntity> settingItems = new ArrayList<>();
        settingItems.add(new TextSettingBean(
                App.getAppContext().getString(R.string.fight_ip), roomInfo[0]));
        settingItems.add(new TextSettingBean(
                App.getAppContext().getString(R.string.fight_port), roomInfo[1]));
        if (roomInfo.length > 2) {
            for (int i = 2; i < roomInfo.length; i++) {
                settingItems.add(new TextSettingBean(
                        App.getAppContext().getString(R.string.fight_player, (i - 1)),
                        roomInfo[i]));
            }
        }
        return settingItems;
    }

    /**
     * Can be called from any thread. Handling is posted to the main handler because it dismisses
     * dialogs and updates views.
     */
    public void onEvent(int event, String member) {
        App.getMainHandler().post(() -> {
            onNetPlayEvent(event, member);
        });
    }

    /**
     * A single listener; each call to setListener replaces the previous one.
     */
    private MessageListener listener;

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    /**
     * The listener gets only non-empty messages. The activity or toast gets every message,
     * including "". When sEmulationActivity.get() yields null, a toast is used instead.
     */
    public void notifyMessage(String message) {
        if (!TextUtils.isEmpty(message) && listener != null) {
            listener.onMessage(message);
        }
        EmulationActivity activity = NativeLibrary.sEmulationActivity.get();
        if (activity != null) {
            activity.showMessage(message);
        } else {
            ToastUtils.showMessage(message);
        }
    }

    /**
     * These codes close the join dialog and the menu in onNetPlayEvent. The room-info dialog uses
     * its own list there.
     */
    private static boolean isDismissEvent(int event) {
        return event == 2 || event == 15 || event == 17 || event == 18 ||
                event == 20 || event == 21 || event == 22;
    }

    /**
     * 联机事件消息回调接口
     */
    public interface MessageListener {
        /**
         * Receives each non-empty event message on the main thread, since notifyMessage is reached
         * from the handler-posted event path.
         */
        void onMessage(String message);
    }
}
