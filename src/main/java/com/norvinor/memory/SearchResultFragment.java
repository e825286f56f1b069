/*
 * Shows the results of a memory search, with at most fifty rows, each holding an address and its
 * current value, and lets the user delete rows, lock values, select rows and write one number into
 * every selected row. On load it re-reads each result's value through NativeLibrary before handing
 * the list to the adapter. The adapter's child clicks come back to handleItemChildClick. Most
 * actions are forwarded to the MemoryManager singleton, which this fragment also listens to from
 * initView until onDestroy. The select-all box is brought in step with the rows by
 * updateSelectAllState after each row-level change.
 */
package com.norvinor.memory;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.bean.MemoryBean;
import com.norvinor.citra.R;
import com.norvinor.library.App;
import com.norvinor.library.abs.ui.adapter.BaseMultiFocusAdapter;
import com.norvinor.library.ui.widget.layoutmanager.MaxLinesFocusFixedLinearLayoutManager;
import com.norvinor.widget.TouchLinearLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.resource.LazyFragment;
import app.settings.DeviceUtils;
import app.settings.DrawableUtils;
import app.settings.ToastUtils;

import org.obsator.citra_emu.NativeLibrary;

import androidx.core.content.ContextCompat;

public class SearchResultFragment extends LazyFragment implements View.OnClickListener, MemoryManager.MarginAdjuster, MemoryManager.MemoryStateListener {

    private TextView tipView;
    private EditText valueInput;
    private CheckBox selectAllBox;
    private RecyclerView resultList;

    /**
     * Created once with the fragment and reused across reloads; the beans it holds are the same
     * objects as the manager's results, so flag changes made here are seen by the manager.
     */
    private final MemoryResultAdapter adapter = new MemoryResultAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_memory_result_list;
    }

    /**
     * Dispatches clicks on a row's delete, lock and checkbox views, which convert registers;
     * position is the adapter position of the clicked row.
     */
    private void handleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_delete) {
            // Removing the last row resets the whole search instead of showing a count of zero.
            // A deleted row's lock ends with it.
            MemoryBean removed = this.adapter.getItem(position);
            if (removed != null) {
                MemoryManager.getInstance().removeModified(removed);
            }
            this.adapter.remove(position);
            int size = this.adapter.getItemCount();
            if (size <= 0) {
                MemoryManager.getInstance().resetSearch();
            } else {
                showSearchCount(size);
                updateSelectAllState();
            }
        } else if (view.getId() == R.id.iv_lock) {
            MemoryBean item = this.adapter.getItem(position);
            if (item != null) {
                // The lock flag is flipped first, then the manager is told: a newly locked bean is
                // recorded as modified, an unlocked one is removed.
                boolean checked = !item.isLocking();
                item.setLocking(checked);
                if (checked) {
                    MemoryManager.getInstance().recordModified(item);
                } else {
                    MemoryManager.getInstance().removeModified(item);
                }
            }
            // Redraws the row so the lock icon chosen in convert matches the new flag; this runs
            // even when no bean was found at that position.
            this.adapter.notifyItemChanged(position);
        } else if (view.getId() == R.id.cb_selected) {
            MemoryBean item = this.adapter.getItem(position);
            if (item != null) {
                // The CheckBox has already toggled itself on click; this brings the bean in line
                // so later rebinding and the select-all check see the same state.
                item.setSelected(!item.isSelected());
                updateSelectAllState();
            }
        }
    }

    /**
     * Writes the typed number into every selected result through the manager; empty input only
     * shows a prompt, and non-numeric input shows an error and clears the field.
     */
    private void modifyValues() {
        String edit = valueInput.getText().toString();
        if (TextUtils.isEmpty(edit)) {
            ToastUtils.showMessage("请输入修改的值");
            return;
        }
        if (MemoryManager.isNumeric(edit)) {
            MemoryManager.getInstance().writeSelectedValues(edit);
        } else {
            ToastUtils.showMessage("输入的值有误，请重新输入");
            valueInput.setText("");
        }
    }

    /**
     * Checks the select-all box only when every row is selected, stopping at the first unselected
     * one; with an empty list the loop never runs, so the box ends up checked.
     */
    private void updateSelectAllState() {
        boolean isAllSelected = true;
        for (MemoryBean data : adapter.getData()) {
            if (!data.isSelected()) {
                isAllSelected = false;
                break;
            }
        }
        selectAllBox.setChecked(isAllSelected);
    }

    private void setResults(List<MemoryBean> memories) {
        adapter.setNewData(memories);
        updateSelectAllState();
    }

    /**
     * Builds the tip text and makes the count bold in the text_imp colour. For a count of 12 the
     * prefix is 4 characters long, so start is 4 and end is the index of the space before the
     * suffix, 7, covering the space and the two digits.
     */
    private void showSearchCount(int count) {
        String prefix = "共搜索到";
        String suffix = "个数值，把他们修改为";
        String tip = prefix + " " + count + " " + suffix + "?";
        SpannableString spanStr = new SpannableString(tip);
        // the highlighted range includes the space before the count
        int start = prefix.length();
        int end = tip.indexOf(" " + suffix);
        int color = ContextCompat.getColor(App.getAppContext(), R.color.text_imp);
        spanStr.setSpan(new ForegroundColorSpan(color), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(spanStr);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void setAllSelected(boolean selected) {
        for (MemoryBean data : adapter.getData()) {
            data.setSelected(selected);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected Boolean isReloadable() {
        return true;
    }

    @Override
    protected void loadData() {
        // Only a non-empty list of at most 50 results is shown; otherwise the list and tip keep
        // whatever they held before.
        List<MemoryBean> results = MemoryManager.getInstance().getResults();
        int size = results.size();
        if (size > 0 && size <= 50) {
            showSearchCount(size);
            // Refreshes each bean's value from memory via NativeLibrary before display, so the
            // rows show current values rather than those stored at search time.
            for (MemoryBean result : results) {
                result.setValue(MemoryManager.toLong(
                        NativeLibrary.readMemory(MemoryManager.toInt(result.getAddress()), 0)));
            }
            setResults(results);
        }
        // Focus goes to the value field whether or not results were shown.
        valueInput.requestFocus();
    }

    @Override
    public void onKeyboardOpened() {
        ViewGroup contentView = getView().findViewById(R.id.layout_content);
        if (contentView instanceof TouchLinearLayout) {
            contentView.setForeground(new ColorDrawable(getResources().getColor(R.color.black_50)));
            ((TouchLinearLayout) contentView).setInterceptTouch(true);
        }
    }

    @Override
    public boolean adjustMargins(ViewGroup.MarginLayoutParams params) {
        // In portrait, sets the qb_px_45 offset on both sides and aligns the top with the content
        // view's current top, then returns true; in landscape, or without a content view, the
        // params are left untouched and false is returned.
        if (DeviceUtils.isPortrait()) {
            View contentView = getView().findViewById(R.id.layout_content);
            if (contentView != null) {
                int margin = getResources().getDimensionPixelOffset(R.dimen.qb_px_45);
                params.setMargins(margin, contentView.getTop(), margin, 0);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStateChanged() {
        // Clears the overlay and touch interception set in onKeyboardOpened.
        View contentView = getView().findViewById(R.id.layout_content);
        if (contentView instanceof TouchLinearLayout) {
            contentView.setForeground(null);
            ((TouchLinearLayout) contentView).setInterceptTouch(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_continue_search) {
            MemoryManager.getInstance().enterEditState();
        } else if (v.getId() == R.id.tv_modify) {
            modifyValues();
        } else if (v.getId() == R.id.tv_create_cheat) {
            MemoryManager.getInstance().generateCheat();
        } else if (v.getId() == R.id.cb_select_all) {
            setAllSelected(selectAllBox.isChecked());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in initView so the singleton manager no longer calls back
        // into a destroyed fragment.
        MemoryManager.getInstance().removeListener(this);
    }

    @Override
    protected void initView(View rootView) {
        tipView = rootView.findViewById(R.id.tv_tip);

        rootView.findViewById(R.id.tv_modify).setOnClickListener(this);
        rootView.findViewById(R.id.tv_create_cheat).setOnClickListener(this);
        rootView.findViewById(R.id.tv_continue_search).setOnClickListener(this);

        valueInput = rootView.findViewById(R.id.et_num);
        MemoryManager.bindEditText(valueInput, false, this);
        selectAllBox = rootView.findViewById(R.id.cb_select_all);
        selectAllBox.setCompoundDrawables(DrawableUtils.getSizedDrawable(
                R.drawable.emu_lib_selector_cb_rec, R.dimen.qb_px_21), null, null, null);
        selectAllBox.setOnClickListener(this);

        resultList = rootView.findViewById(R.id.rv);
        // With no item animator, notifyItemChanged after a lock toggle redraws the row in place
        // without a change animation.
        resultList.setItemAnimator(null);
        // Caps the visible rows at five in portrait and two in landscape.
        resultList.setLayoutManager(new MaxLinesFocusFixedLinearLayoutManager(getContext())
                .setMaxLines(DeviceUtils.isPortrait() ? 5 : 2));
        resultList.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this::handleItemChildClick);

        MemoryManager.getInstance().addListener(this);
    }

    private static class MemoryResultAdapter extends BaseMultiFocusAdapter<MemoryBean, BaseViewHolder> {

        public MemoryResultAdapter() {
            super(R.layout.item_memory, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, MemoryBean item) {
            CheckBox checkBox = helper.getView(R.id.cb_selected);
            checkBox.setCompoundDrawables(DrawableUtils.getSizedDrawable(
                    R.drawable.emu_lib_selector_cb_rec, R.dimen.qb_px_21), null, null, null);
            checkBox.setChecked(item.isSelected());
            checkBox.setText(item.getAddressStr() + ":" + item.getValueStr());
            helper.setImageResource(R.id.iv_lock, item.isLocking() ? R.drawable.ic_memory_locked : R.drawable.ic_memory_unlock)
                    .addOnClickListener(R.id.iv_lock, R.id.iv_delete, R.id.cb_selected);
        }
    }
}
