/*
 * Fragment page that lists the game's save states and lets the user create, load, overwrite,
 * delete, rename and share them. The list comes from EmulatorSettings.getKeyController(), and
 * every action is forwarded to that controller and does nothing when it is null. Row buttons go
 * through onItemChildClick, which opens a confirm dialog for load, overwrite and delete, and the
 * dialog's callback does the work. While visible the page registers itself with
 * EmulatorSettings.setTouchConfig and clears that when hidden. onStart shows a loading overlay and
 * blocks new saves, onPause hides it, and onStop reloads the list scrolled to the top.
 */
package app.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.library.App;
import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.OperateManager;
import com.norvinor.library.abs.ui.adapter.BaseMultiFocusMultiItemAdapter;
import com.norvinor.library.bean.ArchiveBean;
import com.norvinor.library.db.DBHelper;
import com.norvinor.library.db.bean.DBSaveStateBean;
import com.norvinor.library.ui.widget.layoutmanager.FocusFixedLinearLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.dialog.BaseEditDialog;
import app.resource.Dimens;
import com.norvinor.citra.R;
import app.resource.LayoutIds;
import app.resource.StringIds;
import app.resource.ViewIds;
import app.settings.DialogUtils;
import app.settings.FileUtils;
import app.settings.ToastUtils;
import app.ui.callbacks.LifecycleController;

import app.base.BaseFragment;

/**
 * 存档列表
 */

public class ArchiveStatePage extends BaseFragment implements View.OnClickListener, LifecycleController {

    /**
     * Loaded on the first showLoadingAnimation and reused afterwards.
     */
    private Animation loadingAnimation;
    /**
     * True from onStart until onPause; while set, onClick ignores the new-state button.
     */
    private boolean loading;
    private TextView newStateView;
    private View loadingLayout;
    private ImageView loadingImage;
    private RecyclerView recyclerView;
    /**
     * Created in initView; refreshList skips the adapter while it is still null.
     */
    private ArchiveAdapter adapter;

    public ArchiveStatePage(Context context) {
        super(context);
    }

    /**
     * Clicks on a null item are ignored. The child view ids are the ones registered in convert
     * with addOnClickListener. Share goes straight to the controller without a confirm dialog.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ArchiveBean bean = (ArchiveBean) adapter.getItem(position);
        if (bean == null) {
            return;
        }
        if (view.getId() == ViewIds.layout_name) {
            // Fast and auto states cannot be renamed. convert hides the edit icon for them too.
            if (bean.getType() != ArchiveBean.FAST && bean.getType() != ArchiveBean.AUTO) {
                showRenameDialog(bean, position);
            }
        } else if (view.getId() == ViewIds.btn_read_archive) {
            confirmRead(bean.getId());
        } else if (view.getId() == ViewIds.btn_cover_archive) {
            confirmCover(bean.getId());
        } else if (view.getId() == ViewIds.btn_delete_archive) {
            confirmDelete(bean.getId(), position);
        } else if (view.getId() == ViewIds.btn_share_archive) {
            if (EmulatorSettings.getKeyController() != null) EmulatorSettings.getKeyController().shareState(bean);
        }
    }

    /**
     * The view argument is unused. The list isn't refreshed here, so the row shows its old data
     * until the next refreshList.
     */
    private static void onCoverClick(int id, View view) {
        if (EmulatorSettings.getKeyController() != null) {
            EmulatorSettings.getKeyController().coverState(id);
        }
    }

    /**
     * The row leaves the adapter before the controller is called, so it disappears even with no
     * controller. When the last row is removed, focus moves to the new-state button instead of
     * resting on a view that no longer exists.
     */
    private void onDeleteConfirmed(int position, int id, View view) {
        adapter.remove(position);
        if (adapter.getData().isEmpty()) {
            // 没有存档，焦点给到新增按钮
            newStateView.requestFocus();
        }
        if (EmulatorSettings.getKeyController() != null) {
            EmulatorSettings.getKeyController().deleteState(id);
        }
    }

    /**
     * The menu-two flag in OperateManager is cleared before the controller is asked to load the
     * state.
     */
    private void onReadConfirmed(int id, View view) {
        disableRefresh();
        if (EmulatorSettings.getKeyController() != null) {
            EmulatorSettings.getKeyController().loadState(id);
        }
    }

    /**
     * 刷新页面
     */
    private void refreshList(boolean scroolTop) {
        // A null list from the controller becomes an empty list, so the adapter shows its empty
        // view. With no controller nothing changes and the old rows stay.
        if (EmulatorSettings.getKeyController() != null) {
            List<ArchiveBean> list = EmulatorSettings.getKeyController().getStateList();
            if (adapter != null) {
                adapter.setNewData(list == null ? new ArrayList<>() : list);
            }
            if (scroolTop && recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * The confirm helpers pass only the positive callback; the second callback argument is null in
     * all three.
     */
    private void confirmCover(int id) {
        DialogUtils
                .showConfirmDialog(
                        context,
                        StringIds.emu_lib_cover_state_tip,
                        view -> onCoverClick(id, view),null
                );
    }

    private void confirmDelete(int id, int position) {
        DialogUtils
                .showConfirmDialog(
                        context,
                        StringIds.emu_lib_delete_state_tip,
                        view -> onDeleteConfirmed(position, id, view),null
                );
    }

    private void confirmRead(int id) {
        DialogUtils
                .showConfirmDialog(
                        context,
                        StringIds.emu_lib_read_state_tip,
                        view -> onReadConfirmed(id, view),null
                );
    }

    /**
     * Anonymous BaseEditDialog whose setupViews fills the dialog's title, input and buttons for
     * renaming this row.
     */
    private void showRenameDialog(ArchiveBean bean, int position) {
        new BaseEditDialog(context) {

            @Override
            protected void setupViews() {
                // 替换标题
                TextView titleView = findViewById(ViewIds.tv_title);
                titleView.setText(StringIds.emu_lib_rename_state_name);
                // 设置输入
                EditText editText = findViewById(ViewIds.et);
                // Names are capped at 50 characters, and the cursor is placed after the current
                // name. This assumes bean.getName() is non-null.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                editText.setHint(StringIds.emu_lib_input_state_name);
                editText.setText(bean.getName());
                editText.setSelection(bean.getName().length());
                TextView cancelView = findViewById(ViewIds.btn_cancel);
                TextView confirmView = findViewById(ViewIds.btn_confirm);
                cancelView.setOnClickListener(v -> onCancel(v));
                confirmView.setOnClickListener(v -> onConfirm(editText, bean, position, v));
            }

            private void onCancel(View view) {
                dismiss();
            }

            // Empty text keeps the dialog open and shows a toast. A name of only spaces passes,
            // because TextUtils.isEmpty checks only null and zero length. After that the bean is
            // renamed in place, the record is written through DBHelper with the state's local file
            // path, and only that row is redrawn.
            private void onConfirm(EditText editText, ArchiveBean bean, int position, View view) {
                String content = editText.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showResource(StringIds.emu_lib_state_name_empty);
                    return;
                }
                dismiss();
                bean.setName(content);
                DBSaveStateBean state = new DBSaveStateBean(bean.getName(), "",bean.getLocalFilePath());
                DBHelper.getInstance().insertOrUpdateSaveSate(state);
                adapter.notifyItemChanged(position);
            }
        }.show();
    }

    /**
     * Needs initView to have run, since loadingImage is used without a null check.
     */
    private void showLoadingAnimation() {
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.emu_lib_loading_anim);
        }
        loadingImage.startAnimation(loadingAnimation);
    }

    /**
     * Works before initView or before any animation was loaded, because both fields are
     * null-checked.
     */
    private void hideLoadingAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
        }
        if (loadingImage != null) {
            loadingImage.clearAnimation();
        }
    }

    @Override
    protected void initView(View view) {
        newStateView = view.findViewById(ViewIds.tv_new_state);
        // Focus starts on the new-state button.
        newStateView.requestFocus();
        newStateView.setOnClickListener(this);
        loadingLayout = view.findViewById(ViewIds.layout_loading);
        loadingImage = view.findViewById(ViewIds.iv_loading);
        recyclerView = view.findViewById(ViewIds.rv);
        // Without an item animator, removed and changed rows update with no animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new FocusFixedLinearLayoutManager(context).setInterceptFocus(true));
        adapter = new ArchiveAdapter();
        // The empty view appears whenever the adapter's data is empty, including after refreshList
        // gets a null list.
        adapter.setEmptyView(View.inflate(context, LayoutIds.emu_lib_view_empty, null));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    /**
     * Clears the touch-config registration and runs onPause, so a hidden page never keeps the
     * overlay or the loading flag.
     */
    @Override
    protected void onHidden() {
        super.onHidden();
        EmulatorSettings.setTouchConfig(null);
        onPause();
    }

    @Override
    protected void onPageVisible(boolean firstVisible, boolean fromCache) {
        super.onPageVisible(firstVisible, fromCache);
        // Each time the page becomes visible the list is reloaded without scrolling.
        refreshList(false);
        // onHidden clears this registration again.
        EmulatorSettings.setTouchConfig(this);
    }

    public void disableRefresh() {
        OperateManager.getInstance().setMenuTwoFlag(false);
    }

    @Override
    public void onStart() {
        // New saves stay blocked until onPause resets this flag.
        loading = true;
        loadingLayout.setVisibility(View.VISIBLE);
        showLoadingAnimation();
    }

    @Override
    public void onStop() {
        // Reloads the list and scrolls back to the first row.
        refreshList(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.tv_new_state) {
            // 新建存档
            if (loading) {
                return;
            }
            if (EmulatorSettings.getKeyController() != null) {
                EmulatorSettings.getKeyController().saveNewState();
            }
        }
    }

    @Override
    public void onPause() {
        loading = false;
        loadingLayout.setVisibility(View.GONE);
        hideLoadingAnimation();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.emu_lib_pager_state;
    }

    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
        //doNothing
    }

    @Override
    public boolean isLazyLoadEnabled() {
        return true;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    /**
     * Item type ITEM_TYPE_WITH_PIC is laid out with a picture and ITEM_TYPE_NO_PIC without.
     */
    private static class ArchiveAdapter extends BaseMultiFocusMultiItemAdapter<ArchiveBean, BaseViewHolder> {

        /**
         * The qb_px_120 dimension in pixels, read once, used as both target width and height when
         * thumbnails are decoded.
         */
        private final int thumbnailSize;

        public ArchiveAdapter() {
            // Starts with no data. Each item's type picks one of the two layouts registered below.
            super(null);
            addItemType(ArchiveBean.ITEM_TYPE_WITH_PIC, LayoutIds.emu_lib_item_state_pic);
            addItemType(ArchiveBean.ITEM_TYPE_NO_PIC, LayoutIds.emu_lib_item_state_no_pic);
            thumbnailSize = App.getAppContext().getResources().getDimensionPixelOffset(Dimens.qb_px_120);
        }

        @Override
        protected void convert(BaseViewHolder helper, ArchiveBean data) {
            // The share button shows only when a game id exists, the type is not NETWORK and
            // isVisible is false.
            boolean shareVisible = !(!EmulatorSettings.hasGameId() || data.getType() == ArchiveBean.NETWORK || EmulatorSettings.isVisible());
            // setGone shows a view when its flag is true. The edit icon shows for every type but
            // FAST and AUTO, matching the rename check in onItemChildClick, and the cover button
            // shows only for NORMAL.
            helper
                    .setText(ViewIds.tv_name, data.getName())
                    .setText(ViewIds.tv_time, data.getFileTime())
                    .setGone(ViewIds.iv_edit, data.getType() != ArchiveBean.FAST && data.getType() != ArchiveBean.AUTO)
                    .setGone(ViewIds.btn_share_archive, shareVisible)
                    .setGone(ViewIds.btn_cover_archive, data.getType() == ArchiveBean.NORMAL)
                    .addOnClickListener(ViewIds.layout_name, ViewIds.btn_read_archive, ViewIds.btn_cover_archive, ViewIds.btn_delete_archive, ViewIds.btn_share_archive);
            // Only pictured rows decode a thumbnail, and they do so on every bind. A failed decode
            // clears the image so that a recycled holder doesn't keep another row's picture.
            if (helper.getItemViewType() == ArchiveBean.ITEM_TYPE_WITH_PIC) {
                String picturePath = data.getLocalPicturePath();
                Bitmap bitmap = FileUtils.decodeBitmap(picturePath, thumbnailSize, thumbnailSize);
                if (bitmap == null) {
                    helper.setImageDrawable(ViewIds.iv_picture, null);
                } else {
                    helper.setImageBitmap(ViewIds.iv_picture, bitmap);
                }
            }
        }
    }
}
