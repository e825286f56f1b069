/*
 * Lets the user edit the key mapping of one handle configuration in a list, then save it. onCreate
 * reads the config id from the intent, loadConfig fills keyBindings from the stored config, and
 * initViews wires the checkboxes and the RecyclerView. Both KeyMapAdapter and
 * SectionHeaderDecoration read keyBindings and the PadManager label and code arrays. Tapping a row
 * opens HandleMapDialog, and setKeyBinding stores a chosen value for an index and refreshes the
 * list. The back key and the back icon both go through saveAndExit, which inverts keyBindings into
 * a name-to-code map, saves it with the screen-buttons flag and reloads PadManager.
 */
package com.norvinor.library.ui.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.ColorIds;
import com.norvinor.DimenRes;
import com.norvinor.IdIds;
import com.norvinor.LayoutIds;
import com.norvinor.AppStrings;
import com.norvinor.library.App;
import com.norvinor.library.PadManager;
import com.norvinor.library.bean.HandleConfig;
import com.norvinor.library.view.dialog.HandleMapDialog;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.HandleNameResolver;

import java.util.HashMap;
import java.util.Map;

public class HandleMapEditActivity extends AppCompatActivity {

    /**
     * Null when the resolver has no config for configId; loadConfig then leaves every binding
     * empty and multiHandle false, and initViews leaves the title unset.
     */
    private HandleConfig config;
    private int configId;
    /**
     * Read from the config in loadConfig, flipped only when the user confirms the multi-handle
     * dialog, and handed to HandleMapDialog.
     */
    private boolean multiHandle;
    /**
     * Maps a key code to its mapped value string, where an empty string marks an unbound code;
     * after loadConfig every code in PadManager.keyCodes is present.
     */
    private HashMap<Integer, String> keyBindings = new HashMap();
    private KeyMapAdapter adapter;
    private CheckBox multiHandleCheckBox;
    private CheckBox screenButtonsCheckBox;
    /**
     * Display names for well-known key codes, used by getKeyLabel; it is declared above the static
     * block so the array exists before initKeyNames fills it at class load.
     */
    private static SparseArray<String> keyNames = new SparseArray();

    static {
        initKeyNames();
    }

    private void loadConfig() {
        config = HandleNameResolver.getInstance().getConfig(configId);
        // Every known code is reset to unbound first, so codes absent from the stored config still
        // show as empty rows.
        keyBindings.clear();
        for (int keyCode : PadManager.keyCodes) {
            keyBindings.put(keyCode, "");
        }

        if (config != null) {
            multiHandle = config.multiHandle();
            // The stored map runs from name to code, so it is inverted here; if two names point at
            // one code, the one iterated last wins.
            for (Map.Entry<String, Integer> entry : config.keyMap.entrySet()) {
                String keyName = entry.getKey();
                int keyCode = entry.getValue();
                keyBindings.put(keyCode, keyName);
            }
        }
    }

    private static void initKeyNames() {
        keyNames.put(KeyEvent.KEYCODE_ENTER, "Enter");
        keyNames.put(KeyEvent.KEYCODE_SPACE, "Space");
        keyNames.put(KeyEvent.KEYCODE_DPAD_LEFT, "Left");
        keyNames.put(KeyEvent.KEYCODE_DPAD_RIGHT, "Right");
        keyNames.put(KeyEvent.KEYCODE_DPAD_UP, "Up");
        keyNames.put(KeyEvent.KEYCODE_DPAD_DOWN, "Down");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_A, "A");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_B, "B");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_C, "C");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_X, "X");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_Y, "Y");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_Z, "Z");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_SELECT, "Select");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_START, "Start");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_MODE, "MODE");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_THUMBL, "THUMBL");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_THUMBR, "THUMBR");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_1, "1");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_2, "2");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_3, "3");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_4, "4");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_5, "5");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_6, "6");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_7, "7");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_8, "8");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_9, "9");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_10, "10");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_11, "11");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_12, "12");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_13, "13");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_14, "14");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_15, "15");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_16, "16");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_R1, "R1");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_R2, "R2");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_L1, "L1");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_L2, "L2");
    }

    private void initViews() {
        ((ImageView) findViewById(IdIds.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndExit();
            }
        });
        if (config != null) ((TextView) findViewById(IdIds.tv_title)).setText(config.getName());

        multiHandleCheckBox = findViewById(IdIds.cb_multi_handle);
        screenButtonsCheckBox = findViewById(IdIds.cb_screen_buttons);
        // The checkbox is shown only when PadManager reports more than one handle.
        if (PadManager.getInstance().getHandleCount() > 1) {
            multiHandleCheckBox.setVisibility(View.VISIBLE);
            multiHandleCheckBox.setChecked(multiHandle);
            multiHandleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The isPressed guard keeps programmatic setChecked calls, such as the revert
                    // in showMultiHandleTip, from opening the dialog again.
                    if (buttonView.isPressed()) {
                        showMultiHandleTip();
                    }
                }
            });
        } else {
            multiHandleCheckBox.setVisibility(View.GONE);
        }
        // The screen-buttons state is read per config id from the resolver, not from config.
        boolean screenButtonsCheckedDefault = HandleNameResolver.getInstance().isScreenButtonsEnabled(configId);
        screenButtonsCheckBox.setChecked(screenButtonsCheckedDefault);
        screenButtonsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This state drives isMultiHandleActive, which changes the item count and every
                // row's index offset, so the whole list is rebound.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                if (isChecked) {
                    showScreenButtonsTip();
                }
            }
        });

        RecyclerView rv = findViewById(IdIds.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The decoration opens gaps above rows in getItemOffsets and paints headers and dividers
        // into them.
        rv.addItemDecoration(new SectionHeaderDecoration());
        rv.setAdapter(adapter = new KeyMapAdapter());

    }

    /**
     * Draws a P1, P2 and so on header above the first row of each handle's block, a sticky header
     * for the block at the top of the list, and thin lines between other rows.
     */
    private class SectionHeaderDecoration extends RecyclerView.ItemDecoration {
        private Paint headerPaint;
        private Paint textPaint;
        private Paint dividerPaint;
        private Rect textBounds = new Rect();
        /**
         * Handle index to the adapter position where that handle's block of labels begins.
         */
        private SparseIntArray sectionStarts;
        /**
         * Header height, text inset and divider gap in pixels, read from dimension resources when
         * the decoration is created.
         */
        private int sectionHeight = App.getContext().getResources().getDimensionPixelOffset(DimenRes.qb_px_60);
        private int textPadding = App.getContext().getResources().getDimensionPixelOffset(DimenRes.qb_px_15);
        private int dividerHeight = App.getContext().getResources().getDimensionPixelOffset(DimenRes.qb_px_1);

        SectionHeaderDecoration() {
            headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            headerPaint.setColor(ContextCompat.getColor(App.getContext(), ColorIds.bg_dialog_title));
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setTextSize(App.getContext().getResources().getDimensionPixelOffset(DimenRes.qb_px_25));
            textPaint.setColor(Color.WHITE);
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(ContextCompat.getColor(App.getContext(), ColorIds.stroke_2));

            sectionStarts = new SparseIntArray();
            int sectionStart;
            // Each handle gets an equal share of PadManager.keyLabels; with 24 labels and 2
            // handles, handleSize is 12 and the starts are {0:0, 1:12}.
            int handleSize = PadManager.keyLabels.length / PadManager.getInstance().getHandleCount();
            for (int i = 0; i < PadManager.getInstance().getHandleCount(); i++) {
                sectionStart = handleSize * i;
                sectionStarts.put(i, sectionStart);
            }
        }

        //根据列表位置返回所属手柄标题，如 P1、P2
        private String getSectionLabel(int position) {
            // Applies the same one-block offset as the adapter, so the label follows the
            // underlying label index rather than the visible row.
            int p = isMultiHandleActive() ? position + PadManager.keyLabels.length / PadManager.getInstance().getHandleCount() : position;
            int index = 0;
            // Positions at or past the last start belong to the last handle; below it, the loop
            // finds the containing block and always breaks before i + 1 reaches the end. With
            // starts {0:0, 1:12}, p 5 gives P1 and p 15 gives P2; with the offset active, row 0
            // becomes p 12 and gives P2.
            if (p < sectionStarts.valueAt(sectionStarts.size() - 1)) {
                for (int i = 0; i < sectionStarts.size(); i++) {
                    int sectionStart = sectionStarts.valueAt(i);
                    int nextSectionStart = sectionStarts.valueAt(i + 1);
                    if (p >= sectionStart && p < nextSectionStart) {
                        index = i;
                        break;
                    }
                }
            } else {
                index = sectionStarts.keyAt(sectionStarts.size() - 1);
            }
            return "P" + (index + 1);
        }

        /**
         * Compares the raw adapter position, without the block offset, against the block starts,
         * so position 0 is always a start.
         */
        private boolean isSectionStart(int position) {
            return sectionStarts.indexOfValue(position) != -1;
        }

        /**
         * Draws the sticky header for the block that holds the first visible row, after the rows
         * so it covers them.
         */
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                int firstVisibleItemPosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
                RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(firstVisibleItemPosition);
                // An empty list or a row not yet laid out gives no holder, and nothing is drawn
                // this frame.
                if (holder == null) return;

                View firstView = holder.itemView;
                // Checks the next row: when it starts a new block, the sticky header is pushed up
                // by that block's own header.
                boolean isSection = isSectionStart(firstVisibleItemPosition + 1);
                int parentTop = parent.getPaddingTop();
                int parentLeft = parent.getPaddingLeft();
                int parentRight = parent.getWidth() - parent.getPaddingRight();

                String sectionLabel = getSectionLabel(firstVisibleItemPosition);

                if (isSection) {
                    // The header's bottom follows the first row's bottom once that is less than a
                    // header height; with sectionHeight 60 and the first row ending at 40, bottom
                    // is 40 and the text moves up by 20.
                    int bottom = Math.min(sectionHeight, firstView.getBottom());
                    c.drawRect(parentLeft, parentTop + firstView.getTop() - sectionHeight, parentRight, parentTop + bottom, headerPaint);
                    textPaint.getTextBounds(sectionLabel, 0, sectionLabel.length(), textBounds);
                    c.drawText(
                            sectionLabel,
                            parentLeft + textPadding,
                            parentTop + sectionHeight / 2 + textBounds.height() / 2 - (sectionHeight - bottom),
                            textPaint
                    );
                } else {
                    // Otherwise the header is pinned at the top padding at full height, with the
                    // text centred using its measured height.
                    c.drawRect(parentLeft, parentTop, parentRight, parentTop + sectionHeight, headerPaint);
                    textPaint.getTextBounds(sectionLabel, 0, sectionLabel.length(), textBounds);
                    c.drawText(
                            sectionLabel,
                            parentLeft + textPadding,
                            parentTop + sectionHeight / 2 + textBounds.height() / 2,
                            textPaint
                    );
                }
                c.save();

            }
        }

        /**
         * Draws under the rows into the gaps from getItemOffsets: a labelled header above each
         * block start, and a line above every other row.
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                int position = parent.getChildLayoutPosition(view);
                boolean isSection = isSectionStart(position);
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();

                if (isSection) {
                    c.drawRect(left, view.getTop() - sectionHeight, right, view.getTop(), headerPaint);
                    String sectionLabel = getSectionLabel(position);
                    textPaint.getTextBounds(sectionLabel, 0, sectionLabel.length(), textBounds);
                    c.drawText(sectionLabel, left + textPadding, view.getTop() - sectionHeight + sectionHeight / 2 + textBounds.height() / 2, textPaint);
                } else {
                    // The line is one pixel high and sits at the bottom of the dividerHeight gap.
                    c.drawRect(left, view.getTop() - 1, right, view.getTop(), dividerPaint);
                }
            }
        }

        /**
         * Reserves a header height above block starts and a divider height above the rest; onDraw
         * paints into exactly these gaps.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            if (isSectionStart(position)) {
                outRect.top = sectionHeight;
            } else {
                outRect.top = dividerHeight;
            }
        }
    }

    /**
     * True only when the screen-buttons box is checked and there is more than one handle; the
     * adapter and decoration then drop the first handle's block by shifting each index by one
     * block.
     */
    private boolean isMultiHandleActive() {
        return screenButtonsCheckBox != null && screenButtonsCheckBox.isChecked() && PadManager.getInstance().getHandleCount() > 1;
    }

    //多手柄提示
    private void showMultiHandleTip() {
        // On confirm the mode flips, every binding is cleared and the list is rebound; on cancel
        // the box is set back to the unchanged flag.
        DialogUtils.showConfirmDialog(this, AppStrings.multi_handle_tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiHandle = !multiHandle;
                for (int keyCode : keyBindings.keySet()) {
                    keyBindings.put(keyCode, "");
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiHandleCheckBox.setChecked(multiHandle);
            }
        }, false);
    }

    @Override
    public void onBackPressed() {
        saveAndExit();
    }

    private void saveAndExit() {
        // Saving is offered only when at least one code has a non-empty value.
        boolean canSave = false;
        for (String keyName : keyBindings.values()) {
            if (!TextUtils.isEmpty(keyName)) {
                canSave = true;
                break;
            }
        }

        if (canSave) {
            DialogUtils.showDialog(this, AppStrings.save_config_tip, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Values become keys here, so all unbound codes collapse into one empty-string
                    // key holding whichever of their codes is iterated last; a non-empty value
                    // maps back to a single code because setKeyBinding keeps such values unique.
                    HashMap<String, Integer> keyMap = new HashMap();
                    for (Map.Entry<Integer, String> entry : keyBindings.entrySet()) {
                        keyMap.put(entry.getValue(), entry.getKey());
                    }

                    HandleNameResolver.getInstance().saveKeyMap(configId, keyMap);
                    HandleNameResolver.getInstance().saveScreenButtons(configId, screenButtonsCheckBox.isChecked());
                    // Runs after both saves, and the screen then closes.
                    PadManager.getInstance().reloadConfig();

                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The negative button leaves without saving.
                    finish();
                }
            });
        } else {
            // With nothing bound, the only way out is this notice, whose button closes the screen
            // without saving.
            DialogUtils.showDialog(this, AppStrings.handle_map_can_not_save_tip,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HandleMapEditActivity.this.finish();
                        }
                    }, null);
        }
    }

    //屏幕按键提示
    private void showScreenButtonsTip() {
        DialogUtils.showTipDialog(this, AppStrings.screen_buttons_tip);
    }

    /**
     * Shows one row per entry of PadManager.keyLabels, paired by index with PadManager.keyCodes,
     * or one block fewer while isMultiHandleActive.
     */
    private class KeyMapAdapter extends RecyclerView.Adapter<KeyMapAdapter.KeyViewHolder> {

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(KeyMapAdapter.KeyViewHolder holder, int position) {
            // Row position plus one block when the first block is hidden; with 24 labels and 2
            // handles, row 0 shows label 12.
            int p = isMultiHandleActive() ? position + PadManager.keyLabels.length / PadManager.getInstance().getHandleCount() : position;
            holder.nameView.setText(PadManager.keyLabels[p]);
            String value = keyBindings.get(PadManager.keyCodes[p]);
            // A null lookup shows as empty; otherwise getKeyLabel turns the stored string into a
            // readable name.
            holder.valueView.setText(value == null ? "" : getKeyLabel(value));
        }

        @Override
        public KeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_handle_map, parent, false);
            final KeyViewHolder holder = new KeyViewHolder(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than bind time, then shifted by
                    // the same block offset before the dialog opens.
                    int p = holder.getAdapterPosition();
                    p = isMultiHandleActive() ? p + PadManager.keyLabels.length / PadManager.getInstance().getHandleCount() : p;
                    showMapDialog(v, p);
                }
            });
            return holder;
        }

        @Override
        public int getItemCount() {
            // With 24 labels and 2 handles this gives 12 rows when the first block is hidden, else
            // 24.
            return isMultiHandleActive() ? PadManager.keyLabels.length - PadManager.keyLabels.length / PadManager.getInstance().getHandleCount() : PadManager.keyLabels.length;
        }

        class KeyViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView valueView;

            KeyViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(IdIds.tv_name);
                valueView = itemView.findViewById(IdIds.tv_value);
            }
        }
    }

    //解析键码
    public String getKeyLabel(String keyValue) {
        // A plus sign marks an axis in the positive direction and a minus sign a negative one;
        // anything else is a plain key. Names from keyNames win for both kinds, so an axis number
        // equal to a named code shows that name. Example: "2:-" is an axis, parseKeyCode gives 2,
        // and since 2 is not in keyNames the result is the axis label with 2 and "-".
        if (TextUtils.isEmpty(keyValue)) return "";
        int direction = 0;
        if (keyValue.contains("+")) {
            direction = 1;
        } else if (keyValue.contains("-")) {
            direction = -1;
        }
        boolean isAxis = direction != 0;

        int keyCode = parseKeyCode(keyValue, isAxis);

        String knownKey = keyNames.get(keyCode);
        if (knownKey != null) {
            return knownKey;
        }
        if (isAxis) {
            return "轴:" + keyCode + ",方向:" + (direction == 1 ? "+" : "-");
        }
        // A key-down event asks the default character map which character the code types; a zero
        // char means none, and the code number is shown instead.
        Character character = (char) new KeyEvent(KeyEvent.ACTION_DOWN, keyCode).getUnicodeChar();
        return character == '\0' ? "键:" + keyCode : character + "";
    }

    //从映射值中取出键码或轴号，其余情况按整串解析
    private int parseKeyCode(String keyValue, boolean isAxis) {
        // Splits on colons: with three parts an axis uses the middle one, with two parts an axis
        // uses the first and a key the second, and every other case parses the whole string.
        // Unparseable text yields 0, so a three-part key value gives 0. Example: "1:45" as a key
        // gives 45, and "3:7:+" as an axis gives 7.
        if (TextUtils.isEmpty(keyValue)) return 0;
        String[] value = keyValue.split(":");
        String keyCodeStr = keyValue;
        switch (value.length) {
            case 3:
                if (isAxis) {
                    keyCodeStr = value[1];
                }
                break;
            case 2:
                keyCodeStr = isAxis ? value[0] : value[1];
                break;
        }
        try {
            return Integer.parseInt(keyCodeStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the first code whose value equals the label, or -1 when none does; values are
     * compared exactly.
     */
    private int findKeyCode(String keyLabel) {
        for (Map.Entry<Integer, String> entry : keyBindings.entrySet()) {
            if (entry.getValue().equals(keyLabel)) {
                return entry.getKey();
            }
        }
        return -1;
    }

    //显示键码编辑窗口
    private void showMapDialog(View itemView, int p) {
        // p indexes PadManager.keyCodes and already includes the block offset, so it is not the
        // visible row.
        String value = keyBindings.get(PadManager.keyCodes[p]);
        HandleMapDialog dialog = new HandleMapDialog(this, multiHandle, value, p);
        dialog.show();
    }

    //设置键码映射值
    public void setKeyBinding(String selectedValue, int p) {
        // A non-empty value may be bound to only one code: if another code holds it, that code is
        // cleared first, while the empty string just unbinds this row. Example: if code X holds
        // "1:7" and row p picks "1:7", X becomes empty and p's code gets "1:7".
        if (!selectedValue.equals("") && keyBindings.containsValue(selectedValue)) {
            int foundKeyCode = findKeyCode(selectedValue);
            keyBindings.put(foundKeyCode, "");
        }
        keyBindings.put(PadManager.keyCodes[p], selectedValue);
        // The whole list is notified because a second row may have been cleared.
        adapter.notifyDataSetChanged();
    }

    /**
     * Passing -1 as the id makes onCreate close the screen at once.
     */
    public static void start(Context context, int configId) {
        Intent intent = new Intent(context, HandleMapEditActivity.class);
        intent.putExtra("extra_id", configId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_handle_map_edit);

        // -1 marks a missing extra, and the screen closes without loading anything.
        configId = getIntent().getIntExtra("extra_id", -1);
        if (configId == -1) {
            finish();
            return;
        }

        // loadConfig must run first: initViews reads config for the title and multiHandle for the
        // checkbox, and the adapter reads keyBindings.
        loadConfig();
        initViews();
    }
}
