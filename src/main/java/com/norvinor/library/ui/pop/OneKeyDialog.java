/*
 * Lets the user set up the four one-key buttons, C1 to C4, each recording a sequence of direction
 * and burst-button actions played at a chosen interval. Calling show(View) builds the views on
 * first show and takes deep copies of the stored one-key beans, or creates default ones placed
 * from the anchor's root view. It then fills the action grid and selects C1. Tapping an icon
 * appends an operate to the input view for the selected key; advanced mode adds a SEND item and
 * lets each action be recorded as a press or a release. Saving puts active beans into the
 * manager's operate-button set and removes inactive ones, so closing without saving leaves that
 * set untouched.
 */
package com.norvinor.library.ui.pop;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.library.App;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.Action;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.BurstOperateButtonBean;
import com.norvinor.library.bean.CheckBean;
import com.norvinor.library.bean.Direction;
import com.norvinor.library.bean.OneKeyOperate;
import com.norvinor.library.bean.OneKeyOperateButtonBean;
import com.norvinor.library.ui.view.OneKeyInputView;
import com.norvinor.library.ui.view.SquareImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import decoration.SpaceItemDecoration;

import app.settings.AppUtils;
import app.settings.DeviceUtils;
import app.settings.DialogUtils;
import app.settings.DrawableUtils;
import app.settings.FileUtils;

import app.resource.Dimens;
import app.resource.DrawableIds;
import app.resource.LayoutIds;
import app.resource.StringIds;
import app.resource.StyleIds;
import app.resource.ViewIds;

public class OneKeyDialog extends AlertDialog implements View.OnClickListener {

    private final Context context;

    /**
     * Maps each one-key type to its label; its key order also fixes the order of the key picker
     * and of the default grid positions.
     */
    private final SparseArray<String> keyNames = new SparseArray<>(4);

    private ActionIconAdapter actionAdapter;
    private OneKeyInputView inputView;
    private CheckBox advancedModeCheck;
    private TextView keySelectText;
    private TextView intervalText;

    /**
     * Maps each interval constant to its label; picker positions index into it through keyAt.
     */
    private final SparseArray<String> intervalNames = new SparseArray<>(3);

    /**
     * Key type whose bean the input view currently edits; it starts at 0 until selectKey sets it.
     */
    private int selectedKeyType;

    /**
     * Held weakly so the dialog does not keep the activity's view tree alive; only its size is
     * read, when default beans are placed.
     */
    private WeakReference<View> anchorView;

    /**
     * Working deep copies edited by the dialog; the manager's beans change only when saveButtons
     * runs.
     */
    private LinkedHashSet<OneKeyOperateButtonBean> buttonBeans;

    public OneKeyDialog(Context context) {
        super(context, StyleIds.AiWuDialog);
        this.context = context;
    }

    private void initButtonBeans() {
        // The copy is taken so edits made and then abandoned by closing never reach the stored
        // beans; a stored set with at least one bean per key is used as is.
        buttonBeans = FileUtils.deepCopy(OperateManager.getInstance().getOneKeyButtons());
        if (buttonBeans != null && buttonBeans.size() >= keyNames.size()) {
            return;
        }
        if (buttonBeans == null) {
            buttonBeans = new LinkedHashSet<>();
        }

        // Default beans form a 2x2 grid of squares one size apart. For example, with size 100 px
        // and a root view of 1000x600, x = 800 and y = 200. C1 lands at (800,200), C2 at
        // (900,200), C3 at (800,300) and C4 at (900,300). Without a live anchor the grid starts at
        // (size, size).
        int size = DeviceUtils.dpToPx(55f);
        int x = size;
        int y = size;
        if (anchorView != null) {
            View anchorView = this.anchorView.get();
            if (anchorView != null) {
                x = anchorView.getWidth() - size * 2;
                y = anchorView.getHeight() / 2 - size;
            }
        }

        // -1 marks that no operate button exists; otherwise new beans copy the alpha of the first
        // button in the set's iteration order, so they match the existing overlay.
        float alpha = -1f;
        Set<BaseOperateButtonBean> buttons = OperateManager.getInstance().getOperateButtons();
        if (buttons != null) {
            Iterator<BaseOperateButtonBean> iterator = buttons.iterator();
            if (iterator.hasNext()) {
                alpha = iterator.next().getAlpha();
            }
        }

        // Lay the buttons out as a 2x2 grid
        for (int i = 0; i < keyNames.size(); i++) {
            OneKeyOperateButtonBean buttonBean = OneKeyOperateButtonBean.create(keyNames.keyAt(i), x + (i % 2 != 0 ? size : 0), y + (i > 1 ? size : 0), new ArrayList<>());
            if (alpha != -1f) {
                buttonBean.setAlpha(alpha);
            }
            // A LinkedHashSet ignores a bean equal to one it already holds, so stored beans from a
            // partial set are kept over the new defaults.
            buttonBeans.add(buttonBean);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        initViews();
        // This runs inside onCreate, which the first super.show() in show(View) triggers. The
        // key names therefore exist before initButtonBeans reads them.
        initKeyNames();
    }

    private void setupWindow() {
        setContentView(LayoutIds.emu_lib_dialog_one_key);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    private void initKeyNames() {
        // Cleared first so that a repeated onCreate does not keep stale entries. SparseArray keeps
        // keys sorted, so keyAt(0..3) yields C1..C4 in that order.
        keyNames.clear();
        keyNames.put(OneKeyOperateButtonBean.C1, "c1".toUpperCase());
        keyNames.put(OneKeyOperateButtonBean.C2, "c2".toUpperCase());
        keyNames.put(OneKeyOperateButtonBean.C3, "c3".toUpperCase());
        keyNames.put(OneKeyOperateButtonBean.C4, "c4".toUpperCase());

        intervalNames.clear();
        intervalNames.put(OneKeyOperateButtonBean.INTERVAL_SHORT, context.getString(StringIds.emu_lib_one_key_interval_short));
        intervalNames.put(OneKeyOperateButtonBean.INTERVAL_MIDDLE, context.getString(StringIds.emu_lib_one_key_interval_middle));
        intervalNames.put(OneKeyOperateButtonBean.INTERVAL_LONG, context.getString(StringIds.emu_lib_one_key_interval_long));
    }

    private void initViews() {
        findViewById(ViewIds.layout_title).setOnClickListener(this);
        findViewById(ViewIds.btn_close).setOnClickListener(this);

        keySelectText = findViewById(ViewIds.tv_select_key);
        // The arrow icon is sized explicitly because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, needs drawables that already have bounds.
        keySelectText.setCompoundDrawables(null, null, DrawableUtils.getSizedDrawable(DrawableIds.emu_lib_icon_arrow_down, Dimens.qb_px_13, Dimens.qb_px_9), null);
        keySelectText.setOnClickListener(this);

        RecyclerView rv = findViewById(ViewIds.rv);
        rv.setItemAnimator(null);
        // Eight icons per row; the adapter's items are action strings that the icon lookup turns
        // into images.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 8));
        rv.addItemDecoration(new SpaceItemDecoration(getContext().getResources().getDimensionPixelOffset(Dimens.qb_px_15)));
        rv.setAdapter(actionAdapter = new ActionIconAdapter());
        actionAdapter.setOnItemClickListener(this::onActionItemClick);

        inputView = findViewById(ViewIds.input_view);

        intervalText = findViewById(ViewIds.tv_interval);
        intervalText.setCompoundDrawables(null, null, DrawableUtils.getSizedDrawable(DrawableIds.emu_lib_icon_arrow_down, Dimens.qb_px_13, Dimens.qb_px_9), null);
        intervalText.setOnClickListener(this);

        advancedModeCheck = findViewById(ViewIds.cb_advanced_mode);
        advancedModeCheck.setCompoundDrawables(DrawableUtils.getSizedDrawable(DrawableIds.emu_lib_selector_cb_rec, Dimens.qb_px_21), null, null, null);
        advancedModeCheck.setOnCheckedChangeListener(this::onAdvancedModeChanged);

        findViewById(ViewIds.btn_clean).setOnClickListener(this);
        findViewById(ViewIds.btn_delete).setOnClickListener(this);
        findViewById(ViewIds.btn_save).setOnClickListener(this);
    }

    public void show(View anchor) {
        // Showing first runs onCreate on the first call, so the views exist before the steps below
        // use them; the anchor must also be stored before initButtonBeans reads its size.
        super.show();
        anchorView = new WeakReference<>(anchor.getRootView());
        DialogUtils.setWindowSize(this, 0.8f, 0.95f, 0.9f, 0f);
        initButtonBeans();
        refreshActionList();
        // C1 is selected last so the input view is bound to a bean that initButtonBeans has just
        // made available.
        selectKey(OneKeyOperateButtonBean.C1);
    }

    /**
     * 当点击时触发
     *
     * @param v the view that was clicked
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.layout_title) {
            AppUtils.openUrl("https://faq.example/one-key");
        } else if (v.getId() == ViewIds.btn_close) {
            dismiss();
        } else if (v.getId() == ViewIds.tv_select_key) {
            showKeyPop(v);
        } else if (v.getId() == ViewIds.tv_interval) {
            showIntervalPop(v);
        } else if (v.getId() == ViewIds.btn_save) {
            saveButtons();
            dismiss();
        } else if (v.getId() == ViewIds.btn_clean) {
            // Asking for confirmation only makes sense when there is something to clear, so an
            // empty sequence skips the dialog.
            if (inputView != null && !inputView.isOperatesEmpty()) {
                DialogUtils.showConfirmDialog(context, StringIds.emu_lib_clean_one_key_tip, this::clearInputs, null);
            }
        } else if (v.getId() == ViewIds.btn_delete) {
            if (inputView != null) {
                inputView.removeOperate();
            }
        }
    }

    private void saveButtons() {
        Set<BaseOperateButtonBean> buttons = OperateManager.getInstance().getOperateButtons();
        // Each bean's active flag decides its fate. An active bean is removed and then added
        // again, because add on a Set keeps an existing equal element and would otherwise leave
        // the stale stored copy in place.
        for (OneKeyOperateButtonBean buttonBean : buttonBeans) {
            if (buttonBean == null) {
                continue;
            }
            if (buttonBean.isActive()) {
                buttons.remove(buttonBean);
                buttons.add(buttonBean);
            } else {
                buttons.remove(buttonBean);
            }
        }
        OperateManager.getInstance().refreshView();
    }

    private void refreshActionList() {
        // Only the button ids are needed here, read from a deep copy; a null result leaves the
        // grid's current items unchanged.
        HashSet<BaseOperateButtonBean> buttons = FileUtils.deepCopy(OperateManager.getInstance().getBaseButtons());
        if (buttons == null) {
            return;
        }

        List<String> list = new ArrayList<>();
        for (Direction direction : Direction.values()) {
            // The grid gets every direction except centre, in enum order, followed by the ids of
            // the burst buttons in the set's iteration order.
            if (direction != Direction.DIRECTION_CENTER) {
                list.add(direction.name());
            }
        }

        for (BaseOperateButtonBean buttonBean : buttons) {
            if (buttonBean instanceof BurstOperateButtonBean) {
                list.add(buttonBean.getId());
            }
        }
        actionAdapter.setNewData(list);
    }

    private void selectKey(int keyType) {
        // Reselecting the current key is ignored so the input view is not rebound to the same
        // bean.
        if (selectedKeyType == keyType) {
            return;
        }
        selectedKeyType = keyType;
        keySelectText.setText(keyNames.get(keyType));

        if (inputView == null) {
            return;
        }

        OneKeyOperateButtonBean buttonBean = findButtonBean(keyType);
        if (buttonBean != null) {
            inputView.setOperateButtonBean(buttonBean);
            // Setting the box from code fires onAdvancedModeChanged with the box unpressed, so
            // only the SEND item is added or removed and the bean's recorded operates are kept.
            advancedModeCheck.setChecked(buttonBean.isAdvancedMode());
            updateIntervalText(buttonBean.getInterval());
        }
    }

    private void showKeyPop(View view) {
        new ListPop<CheckBean<String>>(view) {

            @Override
            protected List<CheckBean<String>> loadItems() {
                List<CheckBean<String>> list = new ArrayList<>();
                for (int i = 0; i < keyNames.size(); i++) {
                    int keyType = keyNames.keyAt(i);
                    // Items are built in keyNames order, so a list position passed back through
                    // keyAt gives the matching key type.
                    list.add(new CheckBean<>(keyNames.get(keyType)).setChecked(selectedKeyType == keyType));
                }
                return list;
            }

            @Override
            protected void onInflated(View contentView) {
                super.onInflated(contentView);
                adapter.setOnItemClickListener((baseAdapter, itemView, position) -> {
                    dismiss();
                    selectKey(keyNames.keyAt(position));
                });
            }

            @Override
            protected void convertItem(ListViewHolder holder, CheckBean<String> bean) {
                holder.titleView.setText(bean.getData());
                holder.checkIcon.setVisibility(bean.isChecked() ? View.VISIBLE : View.GONE);
            }
        }.setGravity(144)
                .setWidth(view.getWidth())
                .setOffsetRes(Dimens.qb_px_15)
                .show();
    }

    private void onAdvancedModeChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed separates a user tap from a programmatic setChecked, such as the one in
        // selectKey or in onSwitchCancel.
        switchAdvancedMode(isChecked, buttonView.isPressed());
    }

    /**
     * Linear search of the working copies by one-key type; returns null if no bean has that type.
     */
    private OneKeyOperateButtonBean findButtonBean(int keyType) {
        for (OneKeyOperateButtonBean buttonBean : buttonBeans) {
            if (keyType == buttonBean.getOneKeyType()) {
                return buttonBean;
            }
        }
        return null;
    }

    private void sendAction(String action) {
        if (inputView == null || advancedModeCheck == null) {
            return;
        }
        // SEND is always recorded as a SEND operate whatever the mode. In advanced mode other
        // actions ask whether to record a press or a release; otherwise they are recorded as a
        // press.
        if (action.equals("SEND")) {
            inputView.addOperate(new OneKeyOperate(Action.SEND, action));
        } else if (advancedModeCheck.isChecked()) {
            showActionChooser(action);
        } else {
            inputView.addOperate(new OneKeyOperate(Action.DOWN, action));
        }
    }

    private void showActionChooser(String action) {
        DialogUtils.showChoiceDialog(
                getContext(),
                App.getAppContext().getString(StringIds.emu_lib_one_key_choose_action),
                App.getAppContext().getString(StringIds.emu_lib_one_key_action_down),
                v -> onDownAction(action, v),
                App.getAppContext().getString(StringIds.emu_lib_one_key_action_up),
                v -> onUpAction(action, v)
        );
    }

    private void onDownAction(String action, View view) {
        inputView.addOperate(new OneKeyOperate(Action.DOWN, action));
    }

    private void onUpAction(String action, View view) {
        inputView.addOperate(new OneKeyOperate(Action.UP, action));
    }

    private void onActionItemClick(BaseQuickAdapter adapter, View view, int position) {
        sendAction(actionAdapter.getItem(position));
    }

    private void switchAdvancedMode(boolean checked, boolean isFromUser) {
        // Switching mode by hand while operates are recorded asks first; a switch made from code
        // or over an empty sequence applies at once.
        if (isFromUser && inputView != null && !inputView.isOperatesEmpty()) {
            DialogUtils.showConfirmDialog(
                    context,
                    StringIds.emu_lib_switch_advanced_mode_tip,
                    (view) -> onSwitchConfirm(checked, view),
                    (view) -> onSwitchCancel(checked, view)
            );
        } else {
            updateSendAction(checked, isFromUser);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void updateSendAction(boolean checked, boolean isFromUser) {
        if (actionAdapter != null) {
            List<String> data = actionAdapter.getData();
            if (checked) {
                // The contains check keeps SEND from being added twice when the box is set to
                // checked repeatedly; it is appended after all other actions.
                if (!data.contains("SEND")) {
                    data.add("SEND");
                }
            } else {
                data.remove("SEND");
            }
            actionAdapter.notifyDataSetChanged();
        }
        // Only a user switch changes the input view's mode; a programmatic one just mirrors the
        // stored bean's state in the grid.
        if (inputView != null && isFromUser) {
            inputView.setAdvancedMode(checked);
        }
    }

    private void onSwitchConfirm(boolean checked, View view) {
        updateSendAction(checked, true);
    }

    private void onSwitchCancel(boolean checked, View view) {
        // Reverting the box fires the listener again with the opposite value; since the box is not
        // being pressed, that call only restores the SEND item to match.
        advancedModeCheck.setChecked(!checked);
    }

    private void showIntervalPop(View view) {
        new ListPop<CheckBean<String>>(view) {

            @Override
            protected List<CheckBean<String>> loadItems() {
                List<CheckBean<String>> list = new ArrayList<>();
                // The entry equal to the selected bean's current interval is marked checked; if no
                // bean matches, none is.
                OneKeyOperateButtonBean buttonBean = findButtonBean(selectedKeyType);
                for (int i = 0; i < intervalNames.size(); i++) {
                    int interval = intervalNames.keyAt(i);
                    list.add(new CheckBean<>(intervalNames.get(interval))
                            .setChecked(buttonBean != null && interval == buttonBean.getInterval()));
                }
                return list;
            }

            @Override
            protected void onInflated(View contentView) {
                super.onInflated(contentView);
                adapter.setOnItemClickListener((baseAdapter, itemView, position) -> {
                    dismiss();
                    selectInterval(intervalNames.keyAt(position));
                });
            }

            @Override
            protected void convertItem(ListViewHolder holder, CheckBean<String> bean) {
                holder.titleView.setText(bean.getData());
                holder.checkIcon.setVisibility(bean.isChecked() ? View.VISIBLE : View.GONE);
            }
        }.setGravity(144)
                .setWidth(view.getWidth())
                .setOffsetRes(Dimens.qb_px_15)
                .show();
    }

    private void clearInputs(View view) {
        inputView.clearOperates();
    }

    private void selectInterval(int interval) {
        // Writes into the bean the input view is editing, which selectKey took from the working
        // copies, so the choice is saved only when saveButtons runs.
        inputView.getOneKeyOperateButtonBean().setInterval(interval);
        updateIntervalText(interval);
    }

    private void updateIntervalText(int interval) {
        if (intervalText != null) {
            // An interval with no entry in intervalNames gives a null name to the format string.
            intervalText.setText(context.getString(StringIds.emu_lib_one_key_interval, intervalNames.get(interval)));
        }
    }

    /**
     * Shows each action string as a square icon; the views are built in code, so no layout id is
     * passed to the base adapter.
     */
    private static class ActionIconAdapter extends BaseQuickAdapter<String, ActionIconAdapter.IconViewHolder> {

        public ActionIconAdapter() {
            super(null);
        }

        @Override
        protected IconViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            return createBaseViewHolder(new SquareImageView(mContext));
        }

        @Override
        protected IconViewHolder createBaseViewHolder(View view) {
            // The cast holds because onCreateDefViewHolder always passes a SquareImageView.
            return new IconViewHolder((SquareImageView) view);
        }

        @Override
        protected void convert(IconViewHolder helper, String item) {

            int drawableRes = OperateManager.getInstance().getButtonDrawableRes(item);
            // -1 means the action has no icon; the image is cleared so a recycled view does not
            // keep the previous item's icon.
            if (drawableRes == -1) {
                helper.iconView.setImageDrawable(null);
            } else {
                helper.iconView.setImageResource(drawableRes);
            }
        }

        static class IconViewHolder extends BaseViewHolder {
            SquareImageView iconView;

            public IconViewHolder(SquareImageView itemView) {
                super(itemView);
                this.iconView = itemView;
            }
        }

    }
}
