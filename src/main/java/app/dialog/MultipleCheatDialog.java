/*
 * Lets the user paste text, which the configured cheat data provider parses into cheat groups. The
 * parsed groups can be previewed in a list; on confirm they are prepended to the custom cheat list
 * and saved. The preview checkbox switches between the text box and the list. Tapping a name in
 * the preview opens CheatEditDialog for that group or child. Cancel and back both go through
 * confirmExit, which asks before discarding typed text. After saving, the CheatChangeListener is
 * called with true and -1.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import decoration.SpaceItemDecoration;

import com.norvinor.library.App;
import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.bean.CheatChildBean;
import com.norvinor.library.bean.CheatDataBean;
import com.norvinor.library.bean.CheatGroupBean;
import com.norvinor.library.ui.adapter.CheatAdapter;
import com.norvinor.library.ui.widget.layoutmanager.FocusFixedLinearLayoutManager;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import app.resource.Dimens;
import app.resource.DrawableIds;
import app.resource.LayoutIds;
import app.resource.StringIds;
import app.resource.StyleIds;
import app.resource.ViewIds;
import app.settings.DialogUtils;
import app.settings.DrawableUtils;
import app.settings.ToastUtils;

/**
 * 批量添加金手指对话框
 * 支持输入文本解析为分组金手指并预览，确认后写入自定义金手指列表并持久化。
 */
public class MultipleCheatDialog extends AlertDialog implements View.OnClickListener {
    private final Context context;
    private final CheatEditDialog.CheatChangeListener listener;

    /**
     * Views are looked up on this inflated view, which is why initViews can run before
     * setContentView.
     */
    private View contentView;
    private EditText inputText;
    private RecyclerView recyclerView;
    private CheatAdapter<CheatGroupBean> adapter;

    /**
     * @param context  context
     * @param listener 数据变化监听 callback
     */
    public MultipleCheatDialog(Context context, CheatEditDialog.CheatChangeListener listener) {
        super(context, StyleIds.AiWuDialog);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.btn_cancel) {
            confirmExit();
        } else if (v.getId() == ViewIds.btn_confirm) {
            confirmCheats();
        } else if (v.getId() == ViewIds.iv_tip) {
            openFaq();
        } else if (v.getId() == ViewIds.cb_preview_mode) {
            togglePreview();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog();
    }


    @Override
    public void show() {
        super.show();
        DialogUtils.setWindowSize(this, 0.60f, 0.95f, 0.82f, 0.70f);
    }

    private void initDialog() {
        setCancelable(true);
        // Outside touches don't close the dialog, so typed text can only be dropped through
        // confirmExit.
        setCanceledOnTouchOutside(false);

        contentView = View.inflate(context, LayoutIds.emu_lib_dialog_multiple_add_cheat, null);
        initViews();
        setContentView(contentView);
    }

    private void initViews() {
        inputText = contentView.findViewById(ViewIds.et_content);
        // The hint is the provider's help text, or empty when no provider is set.
        inputText.setHint(EmulatorSettings.getCheatDataProvider() == null ? "" : EmulatorSettings.getCheatDataProvider().getHelpText());

        recyclerView = contentView.findViewById(ViewIds.rv);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new FocusFixedLinearLayoutManager(context).setInterceptFocus(true));
        adapter = new CheatAdapter<>(3);
        View emptyView = View.inflate(context, LayoutIds.emu_lib_view_empty, null);
        TextView emptyTextView = emptyView.findViewById(ViewIds.tv_empty);
        emptyTextView.setText(StringIds.emu_lib_empty_valid_cheat);
        emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(Dimens.qb_px_20));
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(context);
        recyclerView.addItemDecoration(spaceItemDecoration);

        // Only taps on the name view react. A group row edits the group with child index -1. A
        // child row resolves its parent's position in the whole list and passes the child's index
        // within that parent's children.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() != ViewIds.tv_name) {
                return;
            }
            Object item = adapter.getItem(position);
            if (item instanceof CheatGroupBean) {
                showEditDialog((CheatGroupBean) item, position, -1);
            } else if (item instanceof CheatChildBean) {
                int parentPosition = this.adapter.getParentPositionInAll(position);
                CheatGroupBean cheatGroupBean = this.adapter.getGroupItem(parentPosition);
                showEditDialog(cheatGroupBean, parentPosition,
                        cheatGroupBean.getChildren().indexOf(item));
            }
        });

        contentView.findViewById(ViewIds.iv_tip).setOnClickListener(this);
        contentView.findViewById(ViewIds.btn_confirm).setOnClickListener(this);
        contentView.findViewById(ViewIds.btn_cancel).setOnClickListener(this);
        CheckBox cbPreview = contentView.findViewById(ViewIds.cb_preview_mode);
        cbPreview.setCompoundDrawables(
                DrawableUtils.getSizedDrawable(DrawableIds.emu_lib_selector_cb_rec, Dimens.qb_px_21), null, null, null);
        cbPreview.setOnClickListener(this);
    }

    private void confirmCheats() {
        // The text is parsed again here, so what is saved matches the current text even if the
        // preview was built from older text.
        List<CheatGroupBean> groupBeans = EmulatorSettings.getCheatDataProvider() == null ? new ArrayList<CheatGroupBean>()
                : EmulatorSettings.getCheatDataProvider().getGroups(inputText.getText().toString());
        if (groupBeans.isEmpty()) {
            ToastUtils.showResource(StringIds.emu_lib_add_cheat_multiple_items_empty_tip);
            return;
        }
        for (int i = 0; i < groupBeans.size(); i++) {
            // Each group must have at least two children; the first group that fails is reported
            // by its 1-based index (the third group shows 3), and nothing is saved. Groups with
            // null children are not checked.
            CheatGroupBean parseBean = groupBeans.get(i);
            // 检测是否有多条金手指
            if (parseBean.getChildren() != null && parseBean.getChildren().size() < 2) {
                ToastUtils.showMessage(context.getString(StringIds.emu_lib_add_cheat_multiple_items_group_item_no_2_tip, i + 1));
                return;
            }
        }
        CheatDataBean cheatData = EmulatorSettings.getCheatData();
        if (cheatData == null) {
            cheatData = new CheatDataBean();
        }
        // New groups go to the front of the custom list, in their parsed order, ahead of existing
        // entries.
        cheatData.getCustomCheatList().addAll(0, groupBeans);
        dismiss();

        // Three writes follow. The provider applies the cheat code built from the whole data, the
        // full data is saved as JSON under the game id, and the custom list alone is saved as JSON
        // under the game name.
        EmulatorSettings.getCheatDataProvider().updateCheat(EmulatorSettings.getCheatDataProvider().getCheatCode(cheatData), cheatData);
        String json = JSON.toJSONString(cheatData);
        EmulatorSettings.getCheatDataProvider().saveValue(EmulatorSettings.getCheatDataProvider().getGameId(), json);

        String customJson = JSON.toJSONString(cheatData.getCustomCheatList());
        EmulatorSettings.getCheatDataProvider().saveValue(EmulatorSettings.getCheatDataProvider().getGameName(), customJson);

        if (listener != null) {
            listener.onCheatChanged(true, -1);
        }
    }

    private void openFaq() {
        try {
            // The start goes through the application context rather than an activity, and Android
            // then requires NEW_TASK; any failure, such as no app to handle the view, is printed
            // and ignored.
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/faqs/cheat"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getAppContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void confirmExit() {
        // Non-empty text opens a confirmation dialog whose confirm action dismisses this dialog;
        // empty text closes it at once.
        if (!TextUtils.isEmpty(inputText.getText())) {
            DialogUtils.showConfirmDialog(context, StringIds.emu_lib_content_lost_tip, v -> dismiss(), null);
        } else {
            this.dismiss();
        }
    }

    private void showEditDialog(CheatGroupBean item, int parentPosition, int childPosition) {
        new CheatEditDialog(context, item, parentPosition, childPosition).show();
    }

    private void togglePreview() {
        // The text box's visibility is the mode flag. When it is visible, the current text is
        // parsed into the adapter and the list is shown. Otherwise the text box returns with its
        // text unchanged. Without a provider the list is empty and shows the empty view.
        boolean isPreview = inputText.getVisibility() == View.VISIBLE;
        if (isPreview) {
            adapter.setNewData(EmulatorSettings.getCheatDataProvider() == null ? new ArrayList<CheatGroupBean>()
                    : EmulatorSettings.getCheatDataProvider().getGroups(inputText.getText().toString()));
            recyclerView.setVisibility(View.VISIBLE);
            inputText.setVisibility(View.GONE);
        } else {
            inputText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
