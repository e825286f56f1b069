/*
 * Shows the cheat codes for the current game as a fragment page. It merges three lists (custom,
 * shared and aiwuCheatList), filters them by keyword and status, and lets the user rate, edit,
 * delete and share custom cheats. refreshList loads the lists from EmulatorSettings.getCheatData,
 * and buildFilteredList picks and filters them by showType before handing the result to
 * CheatAdapter. The fields mode, showType and filterStatus, together with per-bean delete and
 * share flags, decide what the footer and adapter show. Deletions are written back through the
 * cheat data provider and saved as JSON. Sharing goes through ShareManager and returns in
 * onResult, which then removes the shared cheats from the custom list.
 */
package app.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.ToShareCheatBean;
import com.norvinor.library.App;
import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.bean.CheatBaseBean;
import com.norvinor.library.bean.CheatChildBean;
import com.norvinor.library.bean.CheatDataBean;
import com.norvinor.library.bean.CheatGroupBean;
import com.norvinor.library.bean.CheckBean;
import com.norvinor.library.db.DBHelper;
import com.norvinor.library.ui.adapter.CheatAdapter;
import com.norvinor.library.ui.pop.ListPop;
import com.norvinor.library.ui.widget.layoutmanager.FocusFixedLinearLayoutManager;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import app.cheat.CheatRequestFactory;
import app.cheat.SilentCallback;
import decoration.SpaceItemDecoration;
import app.dialog.CheatEditDialog;
import app.base.BaseFragment;
import app.resource.Dimens;
import app.resource.DrawableIds;
import app.resource.LayoutIds;
import app.resource.StringIds;
import app.resource.ViewIds;
import app.activityresult.ResultCallback;
import app.settings.AppUtils;
import app.settings.DialogUtils;
import app.settings.DrawableUtils;
import app.settings.Logger;
import app.settings.ToastUtils;
import app.share.ShareManager;

/**
 * 金手指控制窗口
 */
public class CheatListPager extends BaseFragment implements View.OnClickListener,CheatAdapter.CheatActionListener , ResultCallback,CheatEditDialog.CheatChangeListener {
    /**
     * Show-type keys. The custom-only type has no constant and appears as the literal 2 in
     * initFilterLabels, buildFilteredList, updateBottomBar, setShowType and onShareClick, so those
     * places must agree.
     */
    public static final int SHOW_ALL_CHEAT=0;
    public static final int SHOW_SHARE_CHEAT=1;

    /**
     * Source lists copied from the cheat data by refreshList. After the first load each is
     * non-null, and is empty when the data has none. Delete, share and select-all only ever walk
     * customCheatList.
     */
    private List<CheatGroupBean> aiwuCheatList;
    private List<CheatGroupBean> shareCheatList;
    private List<CheatGroupBean> customCheatList;
    private TextView insertButton;


    private EditText filterEditText;

    /**0 浏览 1 删除 2分享*/
    private int mode=0;
    /**-1 全部 0 未测试 1 有效 2 无效*/
    private int filterStatus=-1;
    /** 金手指展示类型*/
    private int showType=SHOW_ALL_CHEAT;
    /**
     * Popup labels keyed by filter status and by show type. The popups map a clicked row back to
     * its key with keyAt, so row order is SparseArray's ascending key order.
     */
    private final SparseArray<String> filterStatusLabels = new SparseArray<>(4);
    private final SparseArray<String> showTypeLabels = new SparseArray<>(3);

    private TextView filterStatusView;
    private TextView showTypeView;
    /**
     * Set after the first load so that refreshList(false), called on every keystroke and filter
     * change, reuses the cached lists instead of reading the cheat data again.
     */
    private boolean dataLoaded;

    public CheatListPager(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.emu_lib_pager_cheat_list;
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public boolean isLoadMoreEnabled(){
        return false;
    }

    @Override
    public void onUserVisibleChanged(boolean isVisible) {
    }

    @Override
    protected void initView(View view) {
        // initViews must run first because it creates cheatAdapter, which initFilterLabels uses to
        // install the name click listener.
        initViews(view);
        initFilterLabels();
    }

    @Override
    protected void onPageVisible(boolean firstVisible, boolean fromCache) {
        super.onPageVisible(firstVisible, fromCache);
        // Passes ready = true, so the lists are reloaded every time the page becomes visible and
        // changes made elsewhere show up.
        refreshList(true);
    }

    @Override
    public void onStatusAction(CheatBaseBean cheat, boolean cheatStatus, final int position) {
        // Stores the verdict locally, then sets the bean status and redraws only that row. For
        // example, cheatStatus true stores CHEAT_STATUS_OK, so a status filter for valid cheats
        // will match this cheat from now on.
        DBHelper.getInstance().insertCheatStatus(cheat.getCheatId(), cheatStatus);

        cheat.setStatus(cheatStatus ? CheatBaseBean.CHEAT_STATUS_OK : CheatBaseBean.CHEAT_STATUS_NO);
        if(null!=cheatAdapter){
            cheatAdapter.notifyItemChanged(position);
            // In key or remote navigation the row rebind can drop focus, so focus is put back on
            // the status icon of the same row.
            if(!isTouchMode()) {
                cheatAdapter.requestFocusAt(position, ViewIds.iv_status);
            }
        }

        // The verdict is also posted to a remote counter with the cheat id. Local state is already
        // updated above, so nothing on this page waits for the response.
        CheatRequestFactory.createPostRequest("https://api.example/Count.aspx","CheatListPager")
                .params("Act","Eval_EmuCheat")
                .params("Id", cheat.getCheatId())
                .params("isValid",cheatStatus)
                .execute(new SilentCallback<>());
    }

    @Override
    public void onShareClick(CheatBaseBean cheat, int parentPosition, int childPosition) {
        // Marks the tapped cheat as share-selected, and for a group every child as well, then
        // switches to the custom view in share mode. Because the new type is 2, setShowType takes
        // its updateBottomBar branch instead of cancelSelection, so the flags set here survive.
        cheat.setShareSelected(true);
        if (cheat instanceof CheatGroupBean) {
            CheatGroupBean group = (CheatGroupBean) cheat;
            if (group.haveChildren()) {
                for (CheatChildBean child : group.getChildren()) {
                    child.setShareSelected(true);
                }
            }
        }
        setShowType(2);
        setMode(2);
        // Expands the parent so its children and their checkboxes are visible after the list was
        // rebuilt.
        cheatAdapter.expand(parentPosition);
        if(!isTouchMode()){
            //对cb执行焦点
            cheatAdapter.requestFocusAt(cheat instanceof CheatGroupBean?parentPosition:childPosition,ViewIds.cb);
        }
    }

    public void refreshList(boolean ready){
        // Reloads only when asked (ready) or when nothing has been loaded yet; otherwise filtering
        // reuses the cached lists. If getCheatData returns null the previous lists are kept, and
        // any list that is still null becomes empty.
        if(ready||!dataLoaded) {
            CheatDataBean cheatData = EmulatorSettings.getCheatData();
            if (null != cheatData) {
                customCheatList = cheatData.getCustomCheatList();
                shareCheatList = cheatData.getShareCheatList();
                aiwuCheatList = cheatData.getAiWuCheatList();
            }

            if (customCheatList == null) {
                customCheatList = new ArrayList<>();
            }
            if (shareCheatList == null) {
                shareCheatList = new ArrayList<>();
            }
            if (aiwuCheatList == null) {
                aiwuCheatList = new ArrayList<>();
            }
            dataLoaded = true;
        }

        //设置数据
        if(null!=cheatAdapter){
            // Skipped while the adapter does not exist yet. The lists are still loaded, so a later
            // call can show them.
            cheatAdapter.setNewData(buildFilteredList());
        }
    }

    /**
     * Filtering already runs on every text change, so the search key only hides the soft keyboard
     * and consumes the event. Other actions return false and get default handling.
     */
    private static boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId==EditorInfo.IME_ACTION_SEARCH){
            //此处为使用软键盘的回车飞
            AppUtils.hideSoftInput(v);
            return true;
        }
        return false;
    }

    @Override
    public void onCheatChanged(boolean ready, int position) {
        // Called back by CheatEditDialog after a save. buildFilteredList collapses every group, so
        // a non-negative position is expanded again in the rebuilt list.
        refreshList(ready);
        if(position>=0){
            cheatAdapter.expand(position);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks for the header and footer views, each of which registers this listener
        // in initViews.
        if (v.getId() == ViewIds.tv_show_type) {
            showShowTypePop(v);
        } else if (v.getId() == ViewIds.btn_insert) {
            showAddCheatDialog(false);
        } else if (v.getId() == ViewIds.btn_delete) {
            onDeleteClick();
        } else if (v.getId() == ViewIds.btn_share) {
            onShareClick();
        } else if (v.getId() == ViewIds.btn_cancel) {
            cancelSelection();
        } else if (v.getId() == ViewIds.btn_select_all) {
            selectAllCheats();
        } else if (v.getId() == ViewIds.tv_filter_status) {
            showFilterStatusPop(v);
        }
    }

    @Override
    public void onResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The share flow returns the shared codes under "cheat_codes". When the list is
            // non-empty, a confirm dialog shows their count, and on confirm importSharedCheats
            // removes the matching cheats from the custom list.
            ArrayList<ToShareCheatBean> shareCheatCodes = (ArrayList<ToShareCheatBean>) data.getSerializableExtra("cheat_codes");
            if(shareCheatCodes!=null&&!shareCheatCodes.isEmpty()){
                DialogUtils.showConfirmDialog(context, context.getString(StringIds.emu_lib_share_cheat_success_tip,shareCheatCodes.size()), view -> importSharedCheats(shareCheatCodes, view),null);
            }
        }
    }

    /**
     * 显示添加金手指弹窗
     */
    public void showAddCheatDialog(boolean autoPaste) {
        // This page is the dialog's CheatChangeListener, so saves come back through
        // onCheatChanged.
        new CheatEditDialog(context, this, autoPaste).show();
    }

    private void initViews(View view) {

        filterEditText = view.findViewById(ViewIds.et_filter_keyword);
        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-filters the cached lists; passing false avoids reloading the cheat
                // data per keystroke.
                refreshList(false);
            }
        });
        filterEditText.setOnEditorActionListener((v, actionId, event) -> {
            return onEditorAction(v, actionId, event);
        });


        showTypeView = view.findViewById(ViewIds.tv_show_type);
        showTypeView.setCompoundDrawables(null, null, DrawableUtils.getSizedDrawable(DrawableIds.emu_lib_icon_arrow_down,
                Dimens.qb_px_13,
                Dimens.qb_px_9), null);
        showTypeView.setOnClickListener(this);
        filterStatusView = view.findViewById(ViewIds.tv_filter_status);
        filterStatusView.setOnClickListener(this);
        insertButton = view.findViewById(ViewIds.btn_insert);
        insertButton.setOnClickListener(this);

        recyclerView = view.findViewById(ViewIds.rv);
        // With no item animator, row changes such as notifyItemChanged redraw immediately.
        recyclerView.setItemAnimator(null);

        recyclerView.setLayoutManager(new FocusFixedLinearLayoutManager(context).setInterceptFocus(true));
        cheatAdapter = new CheatAdapter();
        cheatAdapter.setActionListener(this);

        //添加空列表
        View emptyView = View.inflate(context, LayoutIds.emu_lib_view_empty, null);
        final TextView tv_empty = emptyView.findViewById(ViewIds.tv_empty);
        tv_empty.setText(StringIds.emu_lib_empty_cheat);
        // The adapter's empty view carries the no-cheats text. It covers an empty game as well as
        // a keyword or status filter that matches nothing.
        cheatAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(cheatAdapter);

        SpaceItemDecoration decoration = new SpaceItemDecoration(context);
        recyclerView.addItemDecoration(decoration);
        footerLayout = view.findViewById(ViewIds.layout_footer);
        selectAllButton = view.findViewById(ViewIds.btn_select_all);
        selectAllButton.setOnClickListener(this);
        deleteButton = view.findViewById(ViewIds.btn_delete);
        deleteButton.setOnClickListener(this);
        shareButton = view.findViewById(ViewIds.btn_share);
        shareButton.setOnClickListener(this);
        cancelButton = view.findViewById(ViewIds.btn_cancel);
        cancelButton.setOnClickListener(this);
    }

    private void initFilterLabels() {
        // Cleared before filling, so a repeated initView does not keep stale entries. Key 2 is the
        // custom-only type, and status key -1 means no status filter.
        showTypeLabels.clear();
        showTypeLabels.put(SHOW_ALL_CHEAT, context.getString(StringIds.emu_lib_all));
        showTypeLabels.put(SHOW_SHARE_CHEAT, context.getString(StringIds.emu_lib_cheat_share));
        showTypeLabels.put(2, context.getString(StringIds.emu_lib_cheat_custom));
        filterStatusLabels.clear();
        filterStatusLabels.put(-1, context.getString(StringIds.emu_lib_all));
        filterStatusLabels.put(CheatBaseBean.CHEAT_STATUS_UNKNOWN, context.getString(StringIds.emu_lib_cheat_unknown));
        filterStatusLabels.put(CheatBaseBean.CHEAT_STATUS_OK, context.getString(StringIds.emu_lib_cheat_ok));
        filterStatusLabels.put(CheatBaseBean.CHEAT_STATUS_NO, context.getString(StringIds.emu_lib_cheat_no));

        // 处理点击事件
        if(null!= EmulatorSettings.getCheatDataProvider()) {
            if(EmulatorSettings.getCheatDataProvider().isEditable()){
                cheatAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                    if (view.getId() == ViewIds.tv_name) {
                        Object item = adapter.getItem(position);
                        if (item instanceof CheatGroupBean) {
                            showCheatEditDialog((CheatGroupBean) item, position, -1);
                        } else if (item instanceof CheatChildBean) {
                            int parentPositionInAll = cheatAdapter.getParentPositionInAll(position);
                            CheatGroupBean cheatGroupBean = cheatAdapter.getGroupItem(parentPositionInAll);
                            showCheatEditDialog(cheatGroupBean, parentPositionInAll, cheatGroupBean.getChildren().indexOf(item));
                        }
                    }
                });
            }
            // While the provider reports paused, the top action layout (show type, filter, insert)
            // is hidden.
            if(EmulatorSettings.getCheatDataProvider().isPaused()){
                ViewGroup actionLayout = findViewById(ViewIds.layout_action_top);
                if(null!=actionLayout){
                    actionLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Removes delete-selected entries from the custom list and records their positions as group
     * index to child indexes. Both counters advance even for removed items, so every recorded
     * index refers to the list as it was before deletion.
     */
    private synchronized void deleteSelectedCheats() {
        if (null == customCheatList) {
            return;
        }
        Iterator<CheatGroupBean> groupIterator = customCheatList.iterator();
        // enable is set when any removed cheat was enabled; in that case setCheatEnabled(true) is
        // called at the end.
        boolean enable = false;
        LinkedHashMap<Integer, List<Integer>> deletedSet = new LinkedHashMap<>();
        int groupPosition=0;
        while (groupIterator.hasNext()) {
            CheatGroupBean parent = groupIterator.next();
            // For a group with children only the children's delete flags are checked, never the
            // group's own flag.
            if (parent.haveChildren()) {
                Iterator<CheatChildBean> childIterator = parent.getChildren().iterator();
                int childPosition=0;
                List<Integer> deletedChildSet=new ArrayList<>();
                while (childIterator.hasNext()) {
                    CheatChildBean child = childIterator.next();
                    if (child.isDeleteSelected()) {
                        if (child.isEnable()) {
                            enable = true;
                        }
                        childIterator.remove();
                        deletedChildSet.add(childPosition);
                    }
                    childPosition++;
                }

                // For group 0 with children [a, b, c], deleting b records {0=[1]} and the group
                // keeps two children. Deleting a and c leaves only b, so the group turns into a
                // single cheat with b's description, code and enabled state. Deleting all three
                // records {0=[0,1,2]} and removes the group.
                if(!deletedChildSet.isEmpty()){
                    deletedSet.put(groupPosition,deletedChildSet);
                    int size = parent.getChildren().size();
                    if(0==size){
                        //需要将当前删除
                        groupIterator.remove();
                    }else if(1==size){
                        CheatBaseBean childItem = parent.getChildren().get(0);
                        //需要将当前项合并
                        parent.change2SingleCheat(childItem.getDesc(),childItem.getCheatCode(),childItem.isEnable());
                    }
                }

            } else if (parent.isDeleteSelected()) {
                //如果是选中
                if (parent.isEnable()) {
                    enable = true;
                }
                groupIterator.remove();
                // A removed single cheat records null in place of child indexes; for example,
                // deleting the single cheat at index 2 adds {2=null}. LinkedHashMap keeps the
                // groups in ascending order.
                deletedSet.put(groupPosition,null);
            }
            groupPosition++;
        }
        Logger.debugWithTag("删除金手指", deletedSet.toString());
        // The provider receives the position map before the list is refreshed and the data is
        // saved.
        EmulatorSettings.getCheatDataProvider().setSelection(deletedSet);
        if (enable) {
            //设置刷新
            EmulatorSettings.getCheatDataProvider().setCheatEnabled(true);
        }
        // Passes false, so the display is rebuilt from the list just mutated instead of being
        // reloaded.
        refreshList(false);

        // Saves the result in three steps: updateCheat with a code recomputed from the data, the
        // whole data as JSON keyed by game id, and the custom list alone as JSON keyed by game
        // name.
        CheatDataBean cheatData = EmulatorSettings.getCheatData();
        EmulatorSettings.getCheatDataProvider().updateCheat(EmulatorSettings.getCheatDataProvider().getCheatCode(cheatData), cheatData);
        String emuCheatData = JSON.toJSONString(cheatData);
        EmulatorSettings.getCheatDataProvider().saveValue(EmulatorSettings.getCheatDataProvider().getGameId(),emuCheatData);
        String customCheat = JSON.toJSONString(cheatData.getCustomCheatList());
        EmulatorSettings.getCheatDataProvider().saveValue(EmulatorSettings.getCheatDataProvider().getGameName(), customCheat);
    }

    /**
     * Builds a new list, but the beans are shared with the source lists, so setExpanded here
     * changes them too. The "all" type concatenates custom, then shared, then aiwuCheatList.
     */
    private List<CheatGroupBean> buildFilteredList() {
        List<CheatGroupBean> datas = new ArrayList<>();
        if (showType == SHOW_SHARE_CHEAT) {
            //分享金手指，仅显示分享代码
            datas.addAll(shareCheatList);
        }else if(showType == 2){
            //自定义金手指
            datas.addAll(customCheatList);
        } else {
            datas.addAll(customCheatList);
            datas.addAll(shareCheatList);
            datas.addAll(aiwuCheatList);
        }
        String cheatKeyword = filterEditText.getText().toString();
        // Filters only when a keyword or status is set. Either way, every group in the result ends
        // up collapsed.
        if (!TextUtils.isEmpty(cheatKeyword) || filterStatus != -1) {
            Iterator<CheatGroupBean> iterator = datas.listIterator();
            while (iterator.hasNext()) {
                CheatGroupBean parent = iterator.next();
                //将展开状态清除
                parent.setExpanded(false);
                // Matching uses case-sensitive String.contains. A group stays whole if its own
                // description or any child's description contains the keyword; children are never
                // removed. For example, keyword "HP" keeps group "Player" with both children "Max
                // HP" and "Max MP".
                if (!TextUtils.isEmpty(cheatKeyword)) {
                    if (parent.haveChildren()) {
                        if (parent.getDesc().contains(cheatKeyword)) {
                            //父金手指名称匹配，不过滤子
                        } else {
                            int matchChildSize = 0;
                            for (CheatChildBean child : parent.getChildren()) {
                                if (child.getDesc().contains(cheatKeyword)) {
                                    matchChildSize++;
                                }
                            }
                            if (0 == matchChildSize) {
                                iterator.remove();
                                continue;
                            }
                        }
                    } else {
                        if (!parent.getDesc().contains(cheatKeyword)) {
                            //如果名称不匹配
                            iterator.remove();
                            continue;
                        }
                    }
                }

                // An item must pass both filters. A group passes the status filter if any child's
                // filter status equals filterStatus; a single cheat is judged by its own status.
                if (filterStatus == -1) {
                    //全部的话不用过滤状态
                    continue;
                }
                if (parent.haveChildren()) {
                    int matchChildSize = 0;
                    for (CheatChildBean child : parent.getChildren()) {
                        if (child.getFilterStatus() == filterStatus) {
                            matchChildSize++;
                        }
                    }
                    if (0 == matchChildSize) {
                        iterator.remove();
                        continue;
                    }
                } else {
                    if (parent.getFilterStatus() != filterStatus) {
                        iterator.remove();
                    }
                }

            }
        } else {
            //没有搜索筛选，则状态全部清除
            for (CheatGroupBean cheatBaseBean : datas) {
                cheatBaseBean.setExpanded(false);
            }
        }
        return datas;
    }

    private TextView shareButton;
    private TextView cancelButton;
    private TextView selectAllButton;
    private ViewGroup footerLayout;
    private TextView deleteButton;

    private RecyclerView recyclerView;
    private CheatAdapter<CheatGroupBean> cheatAdapter;

    /**
     * Flags custom cheats that match the returned shared items. Group entries match a custom group
     * by title, then its children by code and title. Entries without children match top-level
     * custom entries by code and title. deleteSelectedCheats then removes the flagged cheats and
     * the page returns to browse mode. Any exception is printed and the remaining steps are
     * skipped.
     */
    private void importSharedCheats(ArrayList<ToShareCheatBean> groups, View view) {
        try {
            for (ToShareCheatBean group : groups) {
                List<ToShareCheatBean> childs = group.getChildList();
                if (null != childs && !childs.isEmpty()) {
                    //说明是父级
                    for (ToShareCheatBean child : childs) {
                        //标记删除状态，方便删除
                        for (CheatGroupBean g : customCheatList) {
                            if (g.getDesc().equals(group.getTitle()) && g.haveChildren()) {
                                Iterator<CheatChildBean> iterator = g.getChildren().iterator();
                                while (iterator.hasNext()) {
                                    CheatBaseBean c = iterator.next();
                                    if (c.getCheatCode().equals(child.getCode()) && c.getDesc().equals(child.getTitle())) {
                                        c.setDeleteSelected(true);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    for (CheatBaseBean c : customCheatList) {
                        if (group.getCode().equals(c.getCheatCode()) && group.getTitle().equals(c.getDesc())) {
                            c.setDeleteSelected(true);
                        }
                    }
                }

            }

            //执行删除
            deleteSelectedCheats();
            setMode(0);
            ToastUtils.showResource(StringIds.emu_lib_share_cheat_delete_success_tip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from the delete confirmation dialog. Without a provider nothing is deleted and the mode
     * stays unchanged.
     */
    private void confirmDelete(View view){
        if (null != EmulatorSettings.getCheatDataProvider()) {
            //删除金手指
            deleteSelectedCheats();

            //最后重置模式
            setMode(0);
        }
    }
    /**
     * Resets to browse mode first, which updates the footer. Then both flags are cleared on every
     * custom cheat and child. In key navigation, focus returns to the show-type selector.
     */
    private void cancelSelection(){
        setMode(0);
        //清除所有选中状态
        for (CheatGroupBean group : customCheatList) {
            group.setDeleteSelected(false);
            group.setShareSelected(false);
            if (group.haveChildren()) {
                Iterator<CheatChildBean> childIterator = group.getChildren().iterator();
                while (childIterator.hasNext()) {
                    CheatBaseBean child = childIterator.next();
                    child.setDeleteSelected(false);
                    child.setShareSelected(false);
                }
            }
        }
        if (!isTouchMode()) {
            showTypeView.requestFocus();
        }
    }
    /**
     * Works in two steps: the first press enters delete mode if any custom cheats exist. In delete
     * mode, a press opens the confirmation only when something is selected, and for groups only
     * the children's flags count.
     */
    private void onDeleteClick(){
        if (mode == 1) {
            for (CheatGroupBean p : customCheatList) {
                if (p.haveChildren()) {
                    for (CheatChildBean c : p.getChildren()) {
                        if (c.isDeleteSelected()) {
                            showDeleteConfirm();
                            return;
                        }
                    }
                } else {
                    if (p.isDeleteSelected()) {
                        showDeleteConfirm();
                        return;
                    }
                }
            }
            ToastUtils.showResource(StringIds.emu_lib_delete_cheat_empty);
        } else {
            //进入删除模式
            if (null == customCheatList || customCheatList.isEmpty()) {
                ToastUtils.showResource(StringIds.emu_lib_delete_cheat_no_item);
            } else {
                setMode(1);
            }
        }
    }
    /**
     * Selects every custom cheat and child, using the delete flag in mode 1 and the share flag in
     * mode 2; in browse mode it does nothing. All rows are redrawn so every checkbox updates.
     */
    private void selectAllCheats(){
        if (mode == 1 || mode == 2) {
            for (CheatGroupBean p : customCheatList) {

                if (mode == 1) {
                    p.setDeleteSelected(true);
                } else {
                    p.setShareSelected(true);
                }
                if (p.haveChildren()) {
                    for (CheatBaseBean c : p.getChildren()) {
                        if (mode == 1) {
                            c.setDeleteSelected(true);
                        } else {
                            c.setShareSelected(true);
                        }
                    }
                }
            }

            cheatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Works like onDeleteClick: the first press enters share mode, and the next one shares. A
     * group is added once as soon as any child is selected, and the whole group object is passed,
     * not just the selected children.
     */
    private void onShareClick(){

        if (mode == 2) {
            //执行分享
            List<CheatGroupBean> shareCheatList = new ArrayList<>();
            //判断是否存在有选中的
            boolean noSelect = true;
            for (CheatGroupBean p : customCheatList) {
                if (p.haveChildren()) {
                    for (CheatChildBean c : p.getChildren()) {
                        if (c.isShareSelected()) {
                            noSelect = false;
                            shareCheatList.add(p);
                            break;
                        }
                    }
                } else {
                    if (p.isShareSelected()) {
                        shareCheatList.add(p);
                        noSelect = false;
                    }
                }
            }
            if (!noSelect) {
                //执行分享
                ShareManager.shareCheatGroups(shareCheatList, this);
            } else {
                ToastUtils.showResource(StringIds.emu_lib_share_cheat_empty );
            }
        } else {
            //进入分享模式
            if (null == customCheatList || customCheatList.isEmpty()) {
                ToastUtils.showResource(StringIds.emu_lib_share_cheat_no_item);
            } else {
                setMode(2);
            }
        }
    }

    private void updateBottomBar() {
        // INVISIBLE rather than GONE keeps the button's space in the share-only view.
        insertButton.setVisibility(showType == SHOW_SHARE_CHEAT? View.INVISIBLE :View.VISIBLE);

        // The footer appears only in the custom view. Share mode shows commit, cancel and
        // select-all; delete mode shows delete, cancel and select-all; browse mode shows the
        // delete and share entry buttons.
        if (showType == 2) {
            //自定义金手指，支持删除和分享
            if (mode == 2) {
                deleteButton.setVisibility(View.GONE);
                shareButton.setText(StringIds.emu_lib_share_cheat_commit);
                shareButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                selectAllButton.setVisibility(View.VISIBLE);
            } else if (mode == 1) {
                shareButton.setVisibility(View.GONE);
                deleteButton.setText(StringIds.emu_lib_delete_cheat);
                deleteButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                selectAllButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setText(StringIds.emu_lib_delete);
                deleteButton.setVisibility(View.VISIBLE);
                shareButton.setText(StringIds.emu_lib_share_cheat);
                shareButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                selectAllButton.setVisibility(View.GONE);
            }
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            footerLayout.setVisibility(View.GONE);
        }
    }

    private void updateFilterStatusText() {
        if (null == filterStatusView) {
            return;
        }
        // With no status filter, the generic filter title is shown instead of the "all" label.
        if (filterStatus==-1) {
            filterStatusView.setText(StringIds.emu_lib_filter);
        }else {
            filterStatusView.setText(filterStatusLabels.get(filterStatus));
        }
    }

    private void updateShowTypeText() {
        if (null == showTypeView) {
            return;
        }
        showTypeView.setText(showTypeLabels.get(showType));
    }

    private void setFilterStatus(int status) {
        // Picking the current status again skips the re-filter.
        if (this.filterStatus == status) {
            return;
        }
        this.filterStatus = status;
        updateFilterStatusText();
        //重新过滤list并更新
        refreshList(false);
    }

    private void setMode(int mode) {
        // The toast appears only when the mode actually changes. The adapter and footer are always
        // updated, so setMode(0) after a deletion resets the footer even when the mode is already
        // 0.
        if (this.mode != mode) {
            String msg = "使用";
            if (mode == 1) {
                msg = "删除";
            } else if (mode == 2) {
                msg = "分享";
            }
            ToastUtils.showMessage(App.getAppContext().getString(StringIds.emu_lib_changed_cheat_mode_tip,msg));
        }
        this.mode = mode;
        if (null != cheatAdapter) {
            cheatAdapter.setMode(mode);
        }
        updateBottomBar();

    }

    private void setShowType(int showType) {
        if (this.showType == showType) {
            return;
        }
        this.showType = showType;
        updateShowTypeText();
        refreshList(false);
        // Switching to a non-custom view while in delete or share mode cancels the selection,
        // because the footer holding its buttons is hidden there.
        if (showType == 2 || mode == 0) {
            updateBottomBar();
        } else {
            cancelSelection();
        }
    }

    private void showDeleteConfirm() {
        // On confirm, confirmDelete runs with the clicked view.
        DialogUtils.showConfirmDialog(context, StringIds.emu_lib_delete_cheat_tip, this::confirmDelete, null);
    }

    private void showCheatEditDialog(CheatGroupBean cheatBaseBean, int groupPosition, int childPosition) {
        // childPosition -1 means the group itself is edited; otherwise it is the index within the
        // group's children.
        new CheatEditDialog(context, this, cheatBaseBean, groupPosition, childPosition).show();
    }

    /** 显示筛选状态弹窗 */
    private void showFilterStatusPop(final View anchor) {
        // Rows are built in key order with the current status checked. On show, the current row
        // gets focus for key navigation, and a click maps the row back to its key with keyAt.
        new ListPop<CheckBean<String>>(anchor) {
            @Override
            protected List<CheckBean<String>> loadItems() {
                List<CheckBean<String>> data = new ArrayList<>();
                for (int i = 0; i < filterStatusLabels.size(); i++) {
                    final int key = filterStatusLabels.keyAt(i);
                    data.add(new CheckBean<>(filterStatusLabels.get(key)).setChecked(filterStatus == key));
                }
                return data;
            }
            @Override
            protected void convertItem(ListViewHolder helper, CheckBean<String> item) {
                helper.titleView.setText(item.getData());
                helper.checkIcon.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
            }
            @Override
            protected void onShown() {
                super.onShown();
                int index = filterStatusLabels.indexOfKey(filterStatus);
                if (index >= 0) {
                    focusItemAt(index);
                }
            }
            @Override
            protected void onInflated(View root) {
                super.onInflated(root);
                adapter.setOnItemClickListener((adapter, view, position) -> {
                    dismiss();
                    setFilterStatus(filterStatusLabels.keyAt(position));
                });
            }
        }.setGravity(80)
                .setWidth(context.getResources().getDimensionPixelOffset(Dimens.qb_px_159))
                .setOffsetRes(Dimens.qb_px_15)
                .show();
    }

    /** 显示展示类型弹窗 */
    private void showShowTypePop(final View anchor) {
        // Mirrors the status popup for show types, with the popup width matching the anchor.
        new ListPop<CheckBean<String>>(anchor) {
            @Override
            protected List<CheckBean<String>> loadItems() {
                List<CheckBean<String>> data = new ArrayList<>();
                for (int i = 0; i < showTypeLabels.size(); i++) {
                    final int key = showTypeLabels.keyAt(i);
                    data.add(new CheckBean<>(showTypeLabels.get(key)).setChecked(showType == key));
                }
                return data;
            }
            @Override
            protected void convertItem(ListViewHolder helper, CheckBean<String> item) {
                helper.titleView.setText(item.getData());
                helper.checkIcon.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
            }
            @Override
            protected void onShown() {
                super.onShown();
                int index = showTypeLabels.indexOfKey(showType);
                if (index >= 0) {
                    focusItemAt(index);
                }
            }
            @Override
            protected void onInflated(View root) {
                super.onInflated(root);
                adapter.setOnItemClickListener((adapter, view, position) -> {
                    dismiss();
                    setShowType(showTypeLabels.keyAt(position));
                });
            }
        }.setGravity(144)
                .setWidth(anchor.getWidth())
                .setOffsetRes(Dimens.qb_px_15)
                .show();
    }
}
