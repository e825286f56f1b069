/*
 * Dialog that edits four combination buttons, each tied to one of the keys F1–F4 and holding a set
 * of burst buttons. It must be opened through show(View). That call runs super.show() so onCreate
 * builds the views and key labels, deep-copies the current comb buttons (creating defaults when
 * fewer than four exist), lists every burst button as a checkable item and selects F1. Tapping an
 * item toggles that burst in the selected comb's set inside the working copy. OperateManager is
 * only updated on save, which adds active combs to the operate buttons, removes inactive ones and
 * refreshes the view.
 */
package com.norvinor.library.ui.pop;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.BurstOperateButtonBean;
import com.norvinor.library.bean.CheckBean;
import com.norvinor.library.bean.CombOperateButtonBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.settings.DeviceUtils;
import app.settings.DialogUtils;
import app.settings.DrawableUtils;
import app.settings.FileUtils;

import app.resource.Dimens;
import app.resource.DrawableIds;
import app.resource.LayoutIds;
import app.resource.StyleIds;
import app.resource.ViewIds;

import decoration.SpaceItemDecoration;

public class CombBtnDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Created in initViews, so it is null until onCreate has run.
     */
    private CombItemAdapter adapter;
    private TextView keyTextView;
    /**
     * Maps comb key constants to labels. SparseArray orders keys ascending, and that order is the
     * index i used for placement in initCombButtons and the row order in the key popup.
     */
    private final SparseArray<String> keyLabels = new SparseArray<>(4);

    /**
     * Working deep copy; edits stay local until saveCombButtons.
     */
    private LinkedHashSet<CombOperateButtonBean> combButtons;
    /**
     * Is 0 until the first selectCombType call.
     */
    private int currentCombType;

    /**
     * Root view of the anchor, used only to centre newly created combs. It is held weakly so the
     * dialog does not keep the view alive.
     */
    private WeakReference<View> anchorView;

    public CombBtnDialog(Context context) {
        super(context, StyleIds.AiWuDialog);
    }

    private void loadBurstButtons() {
        // The burst beans come from a copy separate from the comb sets, so checkBursts matches
        // them by equals, not by identity.
        HashSet<BaseOperateButtonBean> baseButtons = FileUtils.deepCopy(OperateManager.getInstance().getBaseButtons());
        if (null == baseButtons) {
            return;
        }
        List<CheckBean<BurstOperateButtonBean>> burstButtons = new ArrayList<>();
        for (BaseOperateButtonBean baseButton : baseButtons) {
            if (baseButton instanceof BurstOperateButtonBean) {
                burstButtons.add(new CheckBean<>((BurstOperateButtonBean) baseButton));
            }
        }
        // Replaces the list. Every item starts unchecked until selectCombType calls checkBursts.
        adapter.setNewData(burstButtons);
    }

    /**
     * Linear search that returns null when no comb has that key.
     */
    private CombOperateButtonBean findCombButton(final int combType) {
        for (CombOperateButtonBean combButton : combButtons) {
            if (combType == combButton.getCombType()) {
                return combButton;
            }
        }
        return null;
    }

    private void setupWindow() {
        setContentView(LayoutIds.emu_lib_dialog_comb_btn);
        setCancelable(true);
        // Back cancels the dialog, but a touch outside does not.
        setCanceledOnTouchOutside(false);
    }

    private void initKeyLabels() {
        keyLabels.clear();
        keyLabels.put(CombOperateButtonBean.F1, "f1".toUpperCase());
        keyLabels.put(CombOperateButtonBean.F2, "f2".toUpperCase());
        keyLabels.put(CombOperateButtonBean.F3, "f3".toUpperCase());
        keyLabels.put(CombOperateButtonBean.F4, "f4".toUpperCase());
    }

    private void initViews() {
        findViewById(ViewIds.btn_close).setOnClickListener(this);

        keyTextView = findViewById(ViewIds.tv_select_key);
        keyTextView.setCompoundDrawables(null, null,
                DrawableUtils.getSizedDrawable(DrawableIds.emu_lib_icon_arrow_down, Dimens.qb_px_13, Dimens.qb_px_9), null);
        keyTextView.setOnClickListener(this);

        findViewById(ViewIds.btn_save).setOnClickListener(this);

        RecyclerView listView = findViewById(ViewIds.rv);
        // Without an animator, notifyItemChanged redraws a toggled item without a change
        // animation.
        listView.setItemAnimator(null);
        // Eight columns in landscape, six in portrait.
        listView.setLayoutManager(new GridLayoutManager(getContext(),
                DeviceUtils.isLandscape() ? 8 : 6));
        listView.addItemDecoration(new SpaceItemDecoration(getContext().getResources().getDimensionPixelOffset(Dimens.qb_px_15)));
        // The adapter exists only after onCreate has run. That is why show(View) calls show() before
        // loading data.
        listView.setAdapter(adapter = new CombItemAdapter());
        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Uses the typed field; the parameter with the same name is the untyped adapter.
        final CheckBean<BurstOperateButtonBean> item = this.adapter.getItem(position);
        if (null == item) {
            return;
        }
        // The flag is flipped first, and its new value decides add or remove. For example,
        // clicking an unchecked item checks it and adds its burst to the current comb.
        item.setChecked(!item.isChecked());
        this.adapter.notifyItemChanged(position);
        updateCombBursts(currentCombType, item.isChecked(), item.getData());
    }

    private void updateCombBursts(final int combType, final boolean add, final BurstOperateButtonBean button) {
        final CombOperateButtonBean combButton = findCombButton(combType);
        // Toggles are ignored when the selected key has no comb.
        if (null == combButton) {
            return;
        }
        if (add) {
            combButton.getBurstOperateButtonBeans().add(button);
        } else {
            combButton.getBurstOperateButtonBeans().remove(button);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void checkBursts(LinkedHashSet<BurstOperateButtonBean> burstOperateButtonBeans) {
        List<CheckBean<BurstOperateButtonBean>> datas = adapter.getData();
        for (CheckBean<BurstOperateButtonBean> data : datas) {
            // A null set unchecks every item.
            data.setChecked(null != burstOperateButtonBeans && burstOperateButtonBeans.contains(data.getData()));
        }
        // The whole list is refreshed because any item's check state may have changed.
        adapter.notifyDataSetChanged();
    }

    private void initCombButtons() {
        combButtons = FileUtils.deepCopy(OperateManager.getInstance().getCombButtons());
        // With at least four combs the copy is kept as is. Otherwise all four defaults are added;
        // if two already exist, the set keeps them plus any new comb not equal to one of them.
        if (null != combButtons && combButtons.size() >= keyLabels.size()) {
            return;
        }
        if (null == combButtons) {
            combButtons = new LinkedHashSet<>();
        }
        final int size = DeviceUtils.dpToPx(CombOperateButtonBean.DEFAULT_SIZE_DP);
        int x = size;
        int y = size;
        final View view = null == anchorView ? null : anchorView.get();
        if (view != null) {
            // Shifts the 2x2 block so its centre lands on the root's centre. With width 1080 and
            // size 100, x is 440, the columns start at 440 and 540, and the block spans 440–640
            // around 540.
            x = view.getWidth() / 2 - size;
            y = view.getHeight() / 2 - size;
        }

        // Take the alpha of the first existing button, if any
        float alpha = -1;
        // An alpha of -1 means no operate button exists, and the new combs keep their default
        // alpha.
        Set<BaseOperateButtonBean> operateButtons = OperateManager.getInstance().getOperateButtons();
        if (null != operateButtons) {
            for (BaseOperateButtonBean operateButtonBean : operateButtons) {
                alpha = operateButtonBean.getAlpha();
                break;
            }
        }

        // Index 0..3 gives offsets (0,0), (size,0), (0,size), (size,size): the column comes from
        // parity and the row from i <= 1.
        for (int i = 0; i < keyLabels.size(); i++) {
            CombOperateButtonBean comb = CombOperateButtonBean.create(keyLabels.keyAt(i),
                    x + (i % 2 == 0 ? 0 : size),
                    y + (i <= 1 ? 0 : size),
                    new LinkedHashSet<>());
            if (alpha != -1) {
                comb.setAlpha(alpha);
            }
            combButtons.add(comb);
        }
    }

    private void saveCombButtons() {
        Set<BaseOperateButtonBean> operateButtons = OperateManager.getInstance().getOperateButtons();
        for (CombOperateButtonBean combButton : combButtons) {
            if (null == combButton) {
                continue;
            }
            if (combButton.isActive()) {
                // Removing before adding makes the set hold the edited copy, since Set.add keeps
                // an existing equal element and would discard the new one.
                operateButtons.remove(combButton);
                operateButtons.add(combButton);
            } else {
                // Inactive combs are removed from the operate buttons.
                operateButtons.remove(combButton);
            }
        }
        // Refreshed once after every comb has been applied.
        OperateManager.getInstance().refreshView();
    }

    private void selectCombType(final int combType) {
        // currentCombType starts at 0, so the first selection in show(View) always applies.
        if (currentCombType == combType) {
            return;
        }
        currentCombType = combType;
        keyTextView.setText(keyLabels.get(combType));

        final CombOperateButtonBean combButton = findCombButton(combType);
        if (null == combButton) {
            // With no comb for the key, every burst shows as unchecked.
            checkBursts(null);
        } else {
            checkBursts(combButton.getBurstOperateButtonBeans());
        }
    }

    private void showKeyPopup(View anchor) {
        // Anonymous list popup under the key selector; its rows are built by loadItems when it
        // inflates.
        new ListPop<CheckBean<String>>(anchor) {

            private void onTypeItemClick(BaseQuickAdapter adapter, View view, int position) {
                dismiss();
                // The clicked position equals the SparseArray index because loadItems walks the
                // labels in the same order.
                selectCombType(keyLabels.keyAt(position));
            }

            @Override
            protected List<CheckBean<String>> loadItems() {
                List<CheckBean<String>> list = new ArrayList<>();
                for (int i = 0; i < keyLabels.size(); i++) {
                    int keyCode = keyLabels.keyAt(i);
                    list.add(new CheckBean<>(keyLabels.get(keyCode)).setChecked(currentCombType == keyCode));
                }
                return list;
            }

            @Override
            protected void convertItem(ListViewHolder helper, CheckBean<String> item) {
                helper.titleView.setText(item.getData());
                helper.checkIcon.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onInflated(View view) {
                super.onInflated(view);
                // adapter here is ListPop's field, which super.onInflated creates, so the listener
                // must be set after that call.
                adapter.setOnItemClickListener(this::onTypeItemClick);
            }
        }.setGravity(144)
                .setWidth(anchor.getWidth())
                .setOffsetRes(Dimens.qb_px_15)
                .show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.btn_close) {
            // Closing discards the working copy; only btn_save writes it back.
            dismiss();
        } else if (view.getId() == ViewIds.tv_select_key) {
            showKeyPopup(view);
        } else if (view.getId() == ViewIds.btn_save) {
            saveCombButtons();
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        initViews();
        // Labels must exist before show(View) builds comb buttons. onCreate runs inside show(), which
        // comes first there.
        initKeyLabels();
    }

    public void show(View view) {
        // On the first show, super.show() triggers onCreate, which creates the adapter,
        // keyTextView and labels that the steps below use.
        super.show();
        anchorView = new WeakReference<>(view.getRootView());
        DialogUtils.setWindowSize(this, 0.8F, 0.9F, 0.9F, 0.0F);

        // The order matters: combs first, then the burst list, then the selection, because
        // selectCombType reads both.
        initCombButtons();
        loadBurstButtons();
        selectCombType(CombOperateButtonBean.F1);
    }

    private static class CombItemAdapter extends BaseQuickAdapter<CheckBean<BurstOperateButtonBean>,
            BaseViewHolder> {
        public CombItemAdapter() {
            super(LayoutIds.emu_lib_item_comb);
        }

        @Override
        protected void convert(BaseViewHolder helper, CheckBean<BurstOperateButtonBean> item) {
            // The check icon is visible only for checked items.
            helper.setImageResource(ViewIds.iv_btn, item.getData().getNormalBgResId())
                    .setGone(ViewIds.iv_check, item.isChecked());
        }
    }
}
