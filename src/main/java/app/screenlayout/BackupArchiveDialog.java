/*
 * Lists saved-game backups and lets the user restore or delete each one after a confirmation
 * prompt. onCreate sets up the window, the list and its adapter. Each call to show() sizes the
 * window and reloads the list from SaveBackupManager. Row buttons reach confirmRead or
 * confirmDelete through the adapter's child-click listener, matched by view id. The show and
 * dismiss listeners set EmulatorSettings' operate-active flag while the dialog is visible and
 * clear it when it closes.
 */
package app.screenlayout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.bean.BackupArchiveBean;
import com.norvinor.citra.R;
import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.abs.ui.adapter.BaseMultiFocusAdapter;
import com.norvinor.library.ui.widget.layoutmanager.FocusFixedLinearLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.settings.DialogUtils;

import app.resource.SaveBackupManager;

public class BackupArchiveDialog extends AlertDialog implements View.OnClickListener, DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    private final Context context;
    private ArchiveAdapter adapter;
    private RecyclerView recyclerView;

    public BackupArchiveDialog(Context context) {
        super(context, R.style.AiWuDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        bindViews();
        setupAdapter();
    }

    private void setupWindow() {
        setContentView(R.layout.dialog_back_up_list);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    private void bindViews() {
        findViewById(R.id.btn_close).setOnClickListener(this);
        recyclerView = findViewById(R.id.rv);
        // Item animations are turned off, so a row removed after a delete disappears without an
        // animated shift.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new FocusFixedLinearLayoutManager(context).setInterceptFocus(true));
    }

    private void setupAdapter() {
        adapter = new ArchiveAdapter();
        // When listBackups returns no entries, this empty-state view is shown in place of rows.
        adapter.setEmptyView(View.inflate(context, R.layout.emu_lib_view_empty, null));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((adapter, view, position) -> onChildClick(adapter, view, position));
    }

    private void onChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The row is read from the field rather than the lambda's adapter argument. If no bean is
        // found at that position, the click does nothing.
        BackupArchiveBean bean = this.adapter.getItem(position);
        if (bean == null) {
            return;
        }
        if (view.getId() == R.id.btn_read_archive) {
            confirmRead(bean.getFilePath());
        } else if (view.getId() == R.id.btn_delete_archive) {
            confirmDelete(bean.getFilePath(), position);
        }
    }

    @Override
    public void show() {
        // On the first call, Dialog.show() runs onCreate, so the adapter already exists when
        // loadArchives runs below.
        super.show();
        DialogUtils.setWindowSize(this, 0.8f, 0.8f, 0.8f, 0.6f);
        loadArchives();
    }

    private void loadArchives() {
        // The list is fetched again on every show, so backups made since the last opening appear.
        List<BackupArchiveBean> data = SaveBackupManager.getInstance().listBackups(true);
        if (adapter != null) {
            adapter.setNewData(data);
        }
    }

    private void confirmDelete(String filePath, int position) {
        DialogUtils.showConfirmDialog(context, "确定删除备份？", v -> deleteArchive(position, filePath, v), null);
    }

    private void deleteArchive(int position, String filePath, View v) {
        // The row is removed by the position captured when the delete button was tapped. This
        // assumes the list did not change while the confirmation prompt was open.
        adapter.remove(position);
        SaveBackupManager.getInstance().deleteBackup(filePath);
    }

    private void confirmRead(String filePath) {
        DialogUtils.showConfirmDialog(context, "确定读取备份？", v -> readArchive(filePath, v), null);
    }

    private void readArchive(String filePath, View v) {
        // The list dialog is closed before the chosen backup file is handed to exportBackup.
        dismiss();
        SaveBackupManager.getInstance().exportBackup(filePath);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            dismiss();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The flag is set here and cleared in onDismiss, so it follows the dialog's visibility
        // whether it closes by the close button, back press, outside touch or a restore.
        EmulatorSettings.setOperateActive(true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        EmulatorSettings.setOperateActive(false);
    }

    private static class ArchiveAdapter extends BaseMultiFocusAdapter<BackupArchiveBean, BaseViewHolder> {

        public ArchiveAdapter() {
            // Every row uses the item_back_up layout. Rows arrive later through setNewData in
            // loadArchives.
            super(R.layout.item_back_up, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, BackupArchiveBean item) {
            // Registers both row buttons for child clicks. setupAdapter's listener then dispatches
            // them by view id.
            helper.setText(R.id.tv_time, item.getTitle())
                    .addOnClickListener(R.id.btn_read_archive, R.id.btn_delete_archive);
        }
    }
}
