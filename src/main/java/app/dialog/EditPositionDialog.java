/*
 * Lets the user type an X/Y pair, checks each value against inclusive ranges, and reports the
 * accepted pair through SizeListener.onSizeChanged before closing. onCreate binds the two inputs
 * and the buttons. show(...) must then be used, because it fills the inputs, hints and bounds.
 * When confirm is clicked, onConfirm reads the inputs back. Empty, unparsable or out-of-range
 * input shows a toast and leaves the dialog open for correction.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norvinor.library.App;

import app.resource.LayoutIds;
import app.resource.StringIds;
import app.resource.StyleIds;
import app.resource.ViewIds;
import app.settings.DialogUtils;
import app.settings.ToastUtils;

import app.ui.callbacks.SizeListener;

/**
 * 修改编辑的坐标
 */
public class EditPositionDialog extends AlertDialog implements View.OnClickListener {
    private SizeListener callback;

    private EditText xInput;
    private EditText yInput;

    /**
     * These are inclusive bounds. They stay 0 until show(...) sets them.
     */
    private int xMin;
    private int xMax;

    private int yMin;
    private int yMax;

    public EditPositionDialog(Context context) {
        super(context, StyleIds.AiWuDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();
        bindViews();
    }

    private void setupLayout() {
        setContentView(LayoutIds.emu_lib_dialog_edit_position);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void bindViews() {
        xInput = findViewById(ViewIds.et_x);
        yInput = findViewById(ViewIds.et_y);
        findViewById(ViewIds.btn_cancel).setOnClickListener(this);
        findViewById(ViewIds.btn_confirm).setOnClickListener(this);
    }

    public void show(int x, int y, int xMin, int xMax, int yMin, int yMax,
                               SizeListener callback) {
        // super.show comes first because a Dialog runs onCreate on its first showing, and that is
        // where xInput and yInput are bound; setting text before that would use null fields.
        super.show();
        this.xMin = xMin;
        this.xMax = xMax;
        this.yMin = yMin;
        this.yMax = yMax;
        this.callback = callback;

        xInput.setText(String.valueOf(x));
        // Places the cursor after the prefilled number so typing appends to it.
        xInput.setSelection(xInput.getText().length());
        xInput.setHint(App.getAppContext().getResources().getString(StringIds.emu_lib_input_position_value_range, xMin, xMax));

        yInput.setText(String.valueOf(y));
        yInput.setSelection(yInput.getText().length());
        yInput.setHint(App.getAppContext().getResources().getString(StringIds.emu_lib_input_position_value_range, yMin, yMax));

        DialogUtils.setWindowSize(this, 0.5f, 0, 0.8f, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.btn_cancel) {
            dismiss();
        } else if (v.getId() == ViewIds.btn_confirm) {
            onConfirm();
        }
    }

    private void onConfirm() {
        try {
            String xStr = xInput.getText().toString();
            String yStr = yInput.getText().toString();
            if (TextUtils.isEmpty(xStr) || TextUtils.isEmpty(yStr)) {
                ToastUtils.showMessage(App.getAppContext().getResources().getString(StringIds.emu_lib_input_position_value_error, "不能为空"));
                return;
            }
            // parseInt throws on text that is not a whole int, such as a lone "-" or a value
            // beyond int range; the catch below turns that into the generic error toast.
            int x = Integer.parseInt(xStr);
            int y = Integer.parseInt(yStr);
            // Both ends are inclusive: with xMin 0 and xMax 100, the values 0 and 100 pass, while
            // 101 shows the range toast and returns.
            if (x < xMin || x > xMax) {
                ToastUtils.showMessage(App.getAppContext().getResources().getString(StringIds.emu_lib_input_position_value_error, "X轴不在" + xMin + "到" + xMax + "范围内"));
                return;
            }
            if (y < yMin || y > yMax) {
                ToastUtils.showMessage(App.getAppContext().getResources().getString(StringIds.emu_lib_input_position_value_error, "Y轴不在" + yMin + "到" + yMax + "范围内"));
                return;
            }
            if (callback != null) {
                callback.onSizeChanged(x, y);
            }
            // Reached only after both checks pass; the dialog closes whether or not a callback was
            // set.
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showMessage(App.getAppContext().getResources().getString(StringIds.emu_lib_input_position_value_error, "其他错误"));
        }
    }
}
