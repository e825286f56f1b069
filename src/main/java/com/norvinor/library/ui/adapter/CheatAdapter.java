/*
 * Binds a two-level list of cheat groups and their child cheats to a RecyclerView, with eight view
 * types: 0–4 for group rows and 5–7 for child rows. The constructor maps each type to a layout,
 * and convert sends each type to its bind method. The mode field changes every row. In mode 0
 * checkboxes switch cheats on and off and share icons show; in mode 1 checkboxes mark items for
 * deletion, and in mode 2 they mark items for sharing. An enable change is first written to the
 * beans, then sent to the CheatController from EmulatorSettings through setWindowState and
 * setCheatEnabled(false), and the changed rows are then redrawn with notifyItemChanged. Share and
 * status clicks go to the CheatActionListener.
 */
package com.norvinor.library.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.norvinor.library.App;
import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.abs.ui.adapter.BaseMultiFocusMultiItemAdapter;
import com.norvinor.library.bean.CheatBaseBean;
import com.norvinor.library.bean.CheatChildBean;
import com.norvinor.library.bean.CheatGroupBean;
import com.norvinor.library.db.DBHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import app.settings.DrawableUtils;
import app.settings.ToastUtils;

import app.resource.Dimens;
import app.resource.DrawableIds;
import app.resource.ViewIds;
import app.resource.LayoutIds;
import app.resource.StringIds;

import app.ui.callbacks.CheatController;

/**
 * 作弊码适配器
 */

public class CheatAdapter<T extends MultiItemEntity> extends BaseMultiFocusMultiItemAdapter<T, BaseViewHolder> {
    /**
     * Pixel size for the checkbox drawables, read once in the constructor.
     */
    private final int iconSize;
    /**
     * May be null; every forwarding handler checks it before calling.
     */
    private CheatActionListener listener;
    /**
     * 当前模式
     */
    private int mode;

    /**
     * Sets the child's enable flag. In a radio-style group (not isCheckbox) where the child is
     * being switched on, it also switches off every other enabled sibling. It returns the index of
     * the last sibling it switched off, or -1. Example: children [A on, B, C], C switched on gives
     * A off and a return of 0. Unlike updateChildEnable, it reports no per-child state to the
     * provider.
     */
    private int toggleChildEnable(CheatGroupBean item, CheatChildBean child, boolean newStatus) {
        CheatController dataProvider = EmulatorSettings.getCheatDataProvider();
        if (dataProvider == null) {
            return -1;
        }
        int cancelIndex = -1;
        if (item != null && item.haveChildren()) {
            List<CheatChildBean> subItems = item.getChildren();
            child.setEnable(newStatus);
            if (!item.isCheckbox() && newStatus) {
                for (int j = 0; j < subItems.size(); j++) {
                    CheatChildBean subItem = subItems.get(j);
                    if (subItem != child) {
                        if (subItem.isEnable()) {
                            subItem.setEnable(false);
                            cancelIndex = j;
                        }
                    }
                }
            }
            // Runs whenever the group has children, whether or not any sibling was switched off.
            EmulatorSettings.getCheatDataProvider().setCheatEnabled(false);
        }
        return cancelIndex;
    }

    /**
     * Sets child position to newStatus and reports each change to the provider. When switching
     * off, it reports that one child and stops the loop, leaving the siblings alone. When
     * switching on in a radio-style group, each enabled sibling is reported off before the chosen
     * child is reported on.
     */
    private void updateChildEnable(CheatGroupBean item, int partIndex, int position, boolean newStatus) {
        CheatController dataProvider = EmulatorSettings.getCheatDataProvider();
        if (dataProvider == null) {
            return;
        }
        if (item != null && item.haveChildren()) {
            List<CheatChildBean> subItems = item.getChildren();
            for (int j = 0; j < subItems.size(); j++) {
                CheatChildBean subItem = subItems.get(j);
                if (j == position) {
                    subItem.setEnable(newStatus);
                    if (!newStatus) {
                        EmulatorSettings.getCheatDataProvider().setWindowState(partIndex, position, false, false);
                        break;
                    }
                } else {
                    if (newStatus && !item.isCheckbox() && subItem.isEnable()) {
                        EmulatorSettings.getCheatDataProvider().setWindowState(partIndex, j, false, false);
                        subItem.setEnable(false);
                    }
                }
            }
            if (newStatus) {
                EmulatorSettings.getCheatDataProvider().setWindowState(partIndex, position, true, false);
            }
            EmulatorSettings.getCheatDataProvider().setCheatEnabled(false);
        }
    }

    /**
     * Used only in toggle mode; the checkbox is disabled in the other modes, and a click goes
     * through onChildToggle and toggleChildEnable.
     */
    private void bindChildSwitch(final BaseViewHolder holder, final CheatGroupBean item, final int partIndex, final CheatChildBean child) {
        holder.setEnabled(ViewIds.cb, mode == 0).setChecked(ViewIds.cb, child.isEnable()).setOnClickListener(ViewIds.cb, view -> onChildToggle(child, item, partIndex, holder, view));
    }

    /**
     * In BaseViewHolder, setGone's flag means visible, so "true" shows the view and "false"
     * removes it.
     */
    private void bindShareChild(BaseViewHolder holder, final int partIndex, final CheatChildBean item) {
        holder.setText(ViewIds.tv_name, item.getDesc());
        if (mode == 0) {
            holder.setGone(ViewIds.iv_share, true).setOnClickListener(ViewIds.iv_share, view -> onChildShareClick(item, partIndex, holder, view));
        } else {
            holder.setGone(ViewIds.iv_share, false).setOnClickListener(ViewIds.iv_share, null);
        }
        final CheatGroupBean parent = getGroupItem(partIndex);
        CheckBox checkBox = holder.getView(ViewIds.cb);
        // The select modes always use the rectangular icon and bind the checkbox to delete or
        // share selection. Toggle mode uses the parent group's icon style and the enable switch.
        if (mode == 1 || mode == 2) {
            setCheckBoxIcon(checkBox, true);
            holder.setChecked(ViewIds.cb, mode == 1 ? item.isDeleteSelected() : item.isShareSelected()).setOnClickListener(ViewIds.cb, view -> onChildSelectChanged(item, parent, partIndex, holder, view));
        } else {
            setCheckBoxIcon(checkBox, parent.isCheckbox());
            bindChildSwitch(holder, parent, partIndex, item);
        }
    }

    /**
     * The checkbox is not gated by mode here, and a click goes through onChildCheckClick and
     * updateChildEnable.
     */
    private void bindStableChild(BaseViewHolder holder, final int partIndex, final CheatChildBean child) {
        final CheatGroupBean item = getGroupItem(partIndex);
        setCheckBoxIcon(holder.getView(ViewIds.cb), item.isCheckbox());
        holder.setText(ViewIds.tv_name, child.getDesc()).setChecked(ViewIds.cb, child.isEnable()).setOnClickListener(ViewIds.cb, view -> onChildCheckClick(child, partIndex, holder, item, view));
    }

    private void bindStatusChild(final BaseViewHolder holder, final int partIndex, final CheatChildBean child) {
        final CheatGroupBean item = getGroupItem(partIndex);
        holder.setText(ViewIds.tv_name, child.getDesc());
        setCheckBoxIcon(holder.getView(ViewIds.cb), item.isCheckbox());
        bindChildSwitch(holder, item, partIndex, child);
        bindStatus(holder, child);
    }

    private void bindGroupSelect(BaseViewHolder holder, final CheatGroupBean item) {
        holder.setChecked(ViewIds.cb, mode == 1 ? item.isDeleteSelected() : item.isShareSelected()).setOnClickListener(ViewIds.cb, view -> onGroupSelectChanged(item, holder, view));
    }

    private void bindGroupEnable(BaseViewHolder holder, final CheatGroupBean item) {
        holder.setEnabled(ViewIds.cb, mode == 0).setChecked(ViewIds.cb, item.isEnable()).setOnClickListener(ViewIds.cb, view -> onGroupEnableClick(item, view));
    }

    private void bindExpandableGroup(BaseViewHolder holder, final CheatGroupBean item) {
        // The arrow points up while expanded. The divider line shows only while the group is
        // collapsed, because setGone's flag means visible.
        holder.setText(ViewIds.tv_name, item.getDesc()).setOnClickListener(ViewIds.iv_arrow, view -> onGroupExpandClick(holder, item, view)).setImageResource(ViewIds.iv_arrow, item.isExpanded() ? DrawableIds.emu_lib_icon_arrow_up_circle : DrawableIds.emu_lib_icon_arrow_down_circle).setGone(ViewIds.line, !item.isExpanded());
    }

    private void bindShareGroup(BaseViewHolder holder, final CheatGroupBean item) {
        bindExpandableGroup(holder, item);
        // The checkbox shows only in the select modes; in mode 0 it is hidden and its listener is
        // cleared.
        if (mode == 1 || mode == 2) {
            CheckBox checkBox = holder.getView(ViewIds.cb);
            setCheckBoxIcon(checkBox, true);
            bindGroupSelect(holder, item);
            holder.setGone(ViewIds.cb, true);
        } else {
            holder.setGone(ViewIds.cb, false).setOnClickListener(ViewIds.cb, null);
        }
        if (mode == 0) {
            holder.setGone(ViewIds.iv_share, true).setOnClickListener(ViewIds.iv_share, view -> onGroupShareClick(item, holder, view));
        } else {
            holder.setGone(ViewIds.iv_share, false).setOnClickListener(ViewIds.iv_share, null);
        }
    }

    private void bindStableGroup(BaseViewHolder holder, final CheatGroupBean item) {
        holder.setText(ViewIds.tv_name, item.getDesc());
        setCheckBoxIcon(holder.getView(ViewIds.cb), true);
        if (mode == 1 || mode == 2) {
            bindGroupSelect(holder, item);
        } else {
            bindGroupEnable(holder, item);
        }
        // Only custom groups get a share icon, and only in mode 0.
        if (item.isCustom() && mode == 0) {
            holder.setGone(ViewIds.iv_share, true).setOnClickListener(ViewIds.iv_share, view -> onCustomShareClick(item, holder, view));
        } else {
            holder.setGone(ViewIds.iv_share, false).setOnClickListener(ViewIds.iv_share, null);
        }
    }

    private void bindStatusGroup(BaseViewHolder holder, final CheatGroupBean item) {
        setCheckBoxIcon(holder.getView(ViewIds.cb), true);
        holder.setText(ViewIds.tv_name, item.getDesc()).setChecked(ViewIds.cb, item.isEnable()).setOnClickListener(ViewIds.cb, view -> onGroupToggleClick(item, holder, view));
    }

    private void bindGroupWithStatus(BaseViewHolder holder, final CheatGroupBean item) {
        holder.setText(ViewIds.tv_name, item.getDesc());
        setCheckBoxIcon(holder.getView(ViewIds.cb), true);
        // Enabled only in mode 0; the click flips the group and redraws its own row.
        holder.setEnabled(ViewIds.cb, mode == 0).setChecked(ViewIds.cb, item.isEnable()).setOnClickListener(ViewIds.cb, view -> onGroupEnableToggle(item, holder, view));
        bindStatus(holder, item);
    }

    /**
     * Reads the stored status from DBHelper by cheat id on every bind. If the stored status is
     * unknown and the cheat is enabled, it hides the icon and shows the yes/no action buttons. If
     * unknown and disabled, it shows the bean's own getStatus icon, which can be tapped for a tip.
     * Any known status shows its icon with no actions.
     */
    private void bindStatus(final BaseViewHolder holder, final CheatBaseBean cheat) {
        int status = DBHelper.getInstance().getCheatStatus(cheat.getCheatId());
        if (status == CheatBaseBean.CHEAT_STATUS_UNKNOWN) {
            if (cheat.isEnable()) {
                holder.setGone(ViewIds.iv_status, false).setOnClickListener(ViewIds.iv_status, null).setGone(ViewIds.layout_status_action, true).setOnClickListener(ViewIds.tv_status_no, view -> onStatusNoClick(cheat, holder, view)).setOnClickListener(ViewIds.tv_status_ok, view -> onStatusOkClick(cheat, holder, view));
            } else {
                setStatusIcon(holder.getView(ViewIds.iv_status), cheat.getStatus());
                holder.setGone(ViewIds.iv_status, true).setOnClickListener(ViewIds.iv_status, view -> showStatusTip(cheat, view)).setGone(ViewIds.layout_status_action, false).setOnClickListener(ViewIds.tv_status_no, null).setOnClickListener(ViewIds.tv_status_ok, null);
            }
        } else {
            setStatusIcon(holder.getView(ViewIds.iv_status), status);
            holder.setGone(ViewIds.iv_status, true).setOnClickListener(ViewIds.iv_status, null).setGone(ViewIds.layout_status_action, false).setOnClickListener(ViewIds.tv_status_no, null).setOnClickListener(ViewIds.tv_status_ok, null);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // Each type index must match the layout registered in the constructor. Group types cast to
        // CheatGroupBean and child types to CheatChildBean, so a wrong type throws
        // ClassCastException.
        switch (helper.getItemViewType()) {
            case 0: {
                final CheatGroupBean data = (CheatGroupBean) item;
                bindStatusGroup(helper, data);
                break;
            }
            case 1: {
                final CheatGroupBean data = (CheatGroupBean) item;
                bindStableGroup(helper, data);
                break;
            }
            case 2: {
                final CheatGroupBean data = (CheatGroupBean) item;
                bindGroupWithStatus(helper, data);
                break;
            }
            case 3: {
                final CheatGroupBean data = (CheatGroupBean) item;
                bindExpandableGroup(helper, data);
                break;
            }
            case 4: {
                final CheatGroupBean data = (CheatGroupBean) item;
                bindShareGroup(helper, data);
                break;
            }
            case 5: {
                final CheatChildBean data = (CheatChildBean) item;
                // partIndex holds the parent group's adapter position, not a group count; the
                // child handlers add child offsets to it.
                int partIndex = getParentPositionInAll(helper.getAdapterPosition());
                bindStableChild(helper, partIndex, data);
                break;
            }
            case 6: {
                final CheatChildBean data = (CheatChildBean) item;
                int partIndex = getParentPositionInAll(helper.getAdapterPosition());
                bindShareChild(helper, partIndex, data);
                break;
            }
            case 7: {
                final CheatChildBean data = (CheatChildBean) item;
                int partIndex = getParentPositionInAll(helper.getAdapterPosition());
                bindStatusChild(helper, partIndex, data);
                break;
            }
            default:
                break;
        }
        // Added for every view type, so a click on the name reaches the base adapter's child-click
        // listener.
        helper.addOnClickListener(ViewIds.tv_name);
    }

    public CheatGroupBean getGroupItem(int position) {
        // The cast fails if position points at a child row, so callers must pass a group's adapter
        // position.
        return mData == null ? null : (CheatGroupBean) mData.get(position);
    }

    public void setActionListener(CheatActionListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Redraws everything, because every bind method reads mode.
        this.notifyDataSetChanged();
    }

    public CheatAdapter() {
        this(0);
    }

    public CheatAdapter(int mode) {
        // Starts with no data; the list is supplied later through the base adapter.
        super(null);
        this.iconSize = App.getAppContext().getResources().getDimensionPixelOffset(Dimens.qb_px_25);
        this.mode = mode;
        addItemType(0, LayoutIds.emu_lib_item_cheat_group_stable);
        addItemType(1, LayoutIds.emu_lib_item_cheat_group_share);
        addItemType(2, LayoutIds.emu_lib_item_cheat_group_status);
        addItemType(3, LayoutIds.emu_lib_item_cheat_group_expandable);
        addItemType(4, LayoutIds.emu_lib_item_cheat_group_expandable_share);
        addItemType(5, LayoutIds.emu_lib_item_cheat_child_stable);
        addItemType(6, LayoutIds.emu_lib_item_cheat_child_share);
        addItemType(7, LayoutIds.emu_lib_item_cheat_child_status);
    }

    /**
     * Does nothing when no provider is set.
     */
    private void commitChanges() {
        if (EmulatorSettings.getCheatDataProvider() == null) {
            return;
        }
        EmulatorSettings.getCheatDataProvider().setCheatEnabled(false);
    }

    private void applyGroupEnable(int partIndex, boolean newStatus) {
        if (EmulatorSettings.getCheatDataProvider() == null) {
            return;
        }
        // Passes -1 as the child index and true as the last flag, while the per-child calls pass
        // false.
        EmulatorSettings.getCheatDataProvider().setWindowState(partIndex, -1, newStatus, true);
        EmulatorSettings.getCheatDataProvider().setCheatEnabled(false);
    }

    private void onChildToggle(final CheatChildBean child, final CheatGroupBean item, final int position, final BaseViewHolder holder, View view) {
        int cancelIndex = toggleChildEnable(item, child, !child.isEnable());
        if (cancelIndex >= 0) {
            // position is the group's adapter position, so the switched-off sibling sits at
            // position + cancelIndex + 1. Example: group at row 4 with cancelIndex 0 gives row 5.
            notifyItemChanged(position + cancelIndex + 1);
        }
        notifyItemChanged(holder.getAdapterPosition());
    }

    private void onChildShareClick(CheatChildBean item, int position, BaseViewHolder holder, View view) {
        if (listener != null) {
            // For a child share, groupPosition is the parent's adapter position and itemPosition
            // is the child's row.
            listener.onShareClick(item, position, holder.getAdapterPosition());
        }
    }

    /**
     * Flips the child's delete flag (mode 1) or share flag (mode 2). The parent becomes selected
     * once every sibling is selected, and is cleared as soon as one child is deselected.
     */
    private void onChildSelectChanged(CheatChildBean item, CheatGroupBean parent, int position, BaseViewHolder holder, View view) {
        boolean newSelect = mode == 1 ? !item.isDeleteSelected() : !item.isShareSelected();
        boolean parentChanged = false;
        if (mode == 1) {
            item.setDeleteSelected(newSelect);
            if (newSelect) {
                boolean allSelected = true;
                List<CheatChildBean> children = parent.getChildren();
                for (CheatChildBean child : children) {
                    if (!child.isDeleteSelected()) {
                        allSelected = false;
                        break;
                    }
                }
                if (allSelected) {
                    parent.setDeleteSelected(true);
                    parentChanged = true;
                }
            } else {
                if (parent.isDeleteSelected()) {
                    parent.setDeleteSelected(false);
                    parentChanged = true;
                }
            }
        } else {
            item.setShareSelected(newSelect);
            if (newSelect) {
                boolean allSelected = true;
                List<CheatChildBean> children = parent.getChildren();
                for (CheatChildBean child : children) {
                    if (!child.isShareSelected()) {
                        allSelected = false;
                        break;
                    }
                }
                if (allSelected) {
                    parent.setShareSelected(true);
                    parentChanged = true;
                }
            } else {
                if (parent.isShareSelected()) {
                    parent.setShareSelected(false);
                    parentChanged = true;
                }
            }
        }
        // If the parent is unchanged, nothing is redrawn, since the clicked CheckBox has already
        // toggled itself. The parent row is always redrawn; the child's own row is redrawn only
        // outside touch mode.
        if (parentChanged) {
            notifyItemChanged(position);
            if (holder.itemView.isInTouchMode()) {
                return;
            }
            notifyItemChanged(holder.getAdapterPosition());
        }
    }

    private void onChildCheckClick(CheatChildBean child, final int position, BaseViewHolder holder, CheatGroupBean item, View view) {
        boolean selected = !child.isEnable();
        // Turns the group's adapter position into its index among groups by subtracting each
        // non-expandable row above it. Example: group G0 at row 0, expanded with two children at
        // rows 1 and 2, puts G1 at row 3, and 3 - 2 gives partIndex 1.
        int partIndex = position;
        for (int j = 0; j < position; j++) {
            MultiItemEntity entity = getItem(j);
            if (entity != null && !isExpandable(entity)) {
                partIndex--;
            }
        }
        final int adapterPosition = holder.getAdapterPosition();
        // Offset of the clicked child under its group. Example: group at row 3 and child at row 5
        // give childIndex 1.
        int childIndex = adapterPosition - position - 1;
        updateChildEnable(item, partIndex, childIndex, selected);
        List<CheatChildBean> subItems = item.getSubItems();
        if (subItems != null && !subItems.isEmpty()) {
            // Redraws every sibling, because switching a radio-style child on can switch others
            // off.
            for (int i = 0; i < subItems.size(); i++) {
                if (i != childIndex) {
                    notifyItemChanged(position + i + 1);
                }
            }
        }
        notifyItemChanged(holder.getAdapterPosition());
    }

    private void onGroupSelectChanged(CheatGroupBean item, BaseViewHolder holder, View view) {
        boolean newSelect = mode == 1 ? !item.isDeleteSelected() : !item.isShareSelected();
        if (mode == 1) {
            item.setDeleteSelected(newSelect);
        } else {
            item.setShareSelected(newSelect);
        }
        // Copies the new selection to every child. Rows are redrawn only if the group is expanded
        // with children, and the group row itself only outside touch mode.
        if (item.haveChildren()) {
            List<CheatChildBean> children = item.getChildren();
            for (CheatBaseBean child : children) {
                if (mode == 1) {
                    child.setDeleteSelected(newSelect);
                } else {
                    child.setShareSelected(newSelect);
                }
            }
            if (notifyChildrenChanged(item, holder.getAdapterPosition())) {
                if (holder.itemView.isInTouchMode()) {
                    return;
                }
                notifyItemChanged(holder.getAdapterPosition());
            }
        }
    }

    private void onGroupEnableClick(CheatGroupBean item, View view) {
        // No redraw is needed, since the CheckBox has already toggled itself.
        item.setEnable(!item.isEnable());
        commitChanges();
    }

    private void onGroupExpandClick(final BaseViewHolder holder, CheatGroupBean item, View view) {
        final int adapterPosition = holder.getAdapterPosition();
        if (item.isExpanded()) {
            collapse(adapterPosition);
        } else {
            expand(adapterPosition);
        }
    }

    private void onGroupShareClick(CheatGroupBean item, BaseViewHolder holder, View view) {
        if (listener != null) {
            // itemPosition is -1 for group-level shares.
            listener.onShareClick(item, holder.getAdapterPosition(), -1);
        }
    }

    private void onCustomShareClick(CheatGroupBean item, BaseViewHolder holder, View view) {
        if (listener != null) {
            listener.onShareClick(item, holder.getAdapterPosition(), -1);
        }
    }

    private void onGroupToggleClick(CheatGroupBean item, final BaseViewHolder holder, View view) {
        item.setEnable(!item.isEnable());
        final int adapterPosition = holder.getAdapterPosition();
        // Same group-index count as in onChildCheckClick, worked out from this group's own row.
        int partIndex = adapterPosition;
        for (int i = 0; i < adapterPosition; i++) {
            MultiItemEntity entity = getItem(i);
            if (entity != null && !isExpandable(entity)) {
                partIndex--;
            }
        }
        applyGroupEnable(partIndex, item.isEnable());
        notifyItemChanged(adapterPosition);
    }

    private void onGroupEnableToggle(CheatGroupBean item, BaseViewHolder holder, View view) {
        item.setEnable(!item.isEnable());
        commitChanges();
        notifyItemChanged(holder.getAdapterPosition());
    }

    private void onStatusNoClick(CheatBaseBean item, BaseViewHolder holder, View view) {
        if (listener != null) {
            listener.onStatusAction(item, false, holder.getAdapterPosition());
        }
    }

    private void onStatusOkClick(CheatBaseBean item, BaseViewHolder holder, View view) {
        if (listener != null) {
            listener.onStatusAction(item, true, holder.getAdapterPosition());
        }
    }

    /**
     * Shows a toast only for the unknown and OK states; any other status shows nothing.
     */
    private static void showStatusTip(CheatBaseBean item, View view) {
        if (item.getStatus() == CheatBaseBean.CHEAT_STATUS_UNKNOWN) {
            ToastUtils.showResource(StringIds.emu_lib_cheat_unknown_status_tip);
        } else if (item.getStatus() == CheatBaseBean.CHEAT_STATUS_OK) {
            ToastUtils.showResource(StringIds.emu_lib_cheat_ok_status_tip);
        }
    }

    /**
     * Redraws rows position+1 through position+size only when the group is expanded and has
     * children. Example: group at row 4 with 3 children redraws rows 5, 6 and 7. Returns whether
     * any row was redrawn.
     */
    private boolean notifyChildrenChanged(CheatGroupBean item, int position) {
        if (item.isExpanded()) {
            List<CheatChildBean> subItems = item.getSubItems();
            if (subItems != null && subItems.size() != 0) {
                for (int i = 0, size = subItems.size(); i < size; i++) {
                    notifyItemChanged(position + i + 1);
                }
                return true;
            }
        }
        return false;
    }

    private static void setStatusIcon(ImageView imageView, int status) {
        switch (status) {
            // Comes first but still only catches statuses not matched by the cases below, so an
            // unlisted status shows the unknown icon.
            default:
                imageView.setImageResource(DrawableIds.emu_lib_icon_cheat_status_unknown);
                break;
            case CheatBaseBean.CHEAT_STATUS_OK:
                imageView.setImageResource(DrawableIds.emu_lib_icon_cheat_status_ok);
                break;
            case CheatBaseBean.CHEAT_STATUS_NO:
                imageView.setImageResource(DrawableIds.emu_lib_icon_cheat_status_no);
                break;
        }
    }

    private void setCheckBoxIcon(CheckBox cb, boolean rectangular) {
        // Rectangular for checkbox-style groups and the select modes, round for radio-style
        // groups. The icon is placed to the left of the text.
        Drawable drawable = DrawableUtils.getDrawable(rectangular ? DrawableIds.emu_lib_selector_cb_rec : DrawableIds.emu_lib_selector_cb_circle, iconSize);
        cb.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 作弊码Action监听器
     */
    public interface CheatActionListener {
        /**
         * itemPosition is -1 when a whole group is shared.
         */
        void onShareClick(CheatBaseBean item, int groupPosition, int itemPosition);

        void onStatusAction(CheatBaseBean item, boolean ok, int position);//false=Not OK | true=OK
    }
}
