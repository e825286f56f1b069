/*
 * Builds a grid of rows, each a LinearLayout of equal-width OneKeyOperateButton cells, and keeps a
 * list of OneKeyOperate entries in step with it, so entry i is shown in cell i counted row by row.
 * One cell is selected at a time. addOperate writes at the selection and advances it,
 * removeOperate deletes an entry and rebinds the cells, and setOperateButtonBean loads a bean's
 * list and selects the first empty cell. Row and column counts come from XML attributes and must
 * be read before the grid is built, because every index-to-cell lookup divides by columnCount. A
 * rounded border around the selected cell is painted after the children.
 */
package com.norvinor.library.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import drawable.SelectionBorderDrawable;

import com.norvinor.library.bean.OneKeyOperate;
import com.norvinor.library.bean.OneKeyOperateButtonBean;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.resource.ColorResIds;
import app.resource.Dimens;
import app.resource.DrawableIds;
import com.norvinor.citra.R;

public class OneKeyInputView extends LinearLayout {
    private static final String TAG = OneKeyInputView.class.getName();

    /**
     * These match the attribute defaults; initAttributes overwrites both and recomputes cellCount
     * during construction.
     */
    private int rowCount = 3;
    private int columnCount = 10;
    private int cellCount = rowCount * columnCount;

    private int cellPadding;

    /**
     * Index of the highlighted cell in row-major order. -1 means no selection, which makes
     * addOperate do nothing and drawSelection skip the border.
     */
    private int selectedIndex = -1;

    private OneKeyOperateButtonBean operateButtonBean;

    private List<OneKeyOperate> operates = new ArrayList<>();

    private final View.OnClickListener cellClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // indexOfView falls back to 0 for a view outside the grid, so such a view is treated
            // as the first cell.
            int index = indexOfView(v);
            int size = operates.size();

            // A tap can select any filled cell or the first empty one. With 2 entries, cells 0 to
            // 2 respond and cell 3 onward is ignored; with none, only cell 0 responds.
            if (size == 0) {
                if (index != 0) {
                    return;
                }
            } else {
                if (index > size) {
                    return;
                }
            }

            if (index == selectedIndex) return;
            selectedIndex = index;
            setFieldViewSelected(v);
        }
    };
    /**
     * Created after the rows in initAttributes; drawSelection returns early while it is null.
     */
    private SelectionBorderDrawable selectionBorder;

    public OneKeyInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void createRowButtons(LinearLayout parent, Context context) {
        for (int i = 0; i < columnCount; i++) {
            OneKeyOperateButton button = new OneKeyOperateButton(context);

            // Width 0 with weight 1 splits the row's width evenly among the columnCount buttons,
            // e.g. a tenth each for ten columns.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, 0);
            layoutParams.weight = 1;
            button.setLayoutParams(layoutParams);

            button.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);

            button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            button.setBackgroundColor(Color.TRANSPARENT);
            // Every cell shares one listener, which recovers the cell's index by searching the
            // grid.
            button.setOnClickListener(cellClickListener);
            parent.addView(button);
        }
    }

    /**
     * Linear search comparing view identity. The result is row * columnCount + col, e.g. row 1,
     * column 3 in a ten-column grid gives 13.
     */
    private int indexOfView(View v) {
        for (int row = 0; row < rowCount; row++) {
            final LinearLayout parent = (LinearLayout) getChildAt(row);
            for (int col = 0; col < columnCount; col++) {
                if (parent.getChildAt(col) == v) {
                    return row * columnCount + col;
                }
            }
        }
        return 0;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        int selectedBorderColor;
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.OneKeyInputView, 0, 0);
            selectedBorderColor = a.getColor(R.styleable.OneKeyInputView_ItemSelectedBorderColor,
                    ContextCompat.getColor(context, ColorResIds.color_8095AA));
            rowCount = a.getInt(R.styleable.OneKeyInputView_rowNum, 3);
            columnCount = a.getInt(R.styleable.OneKeyInputView_columnNum, 10);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        cellPadding = getResources().getDimensionPixelOffset(Dimens.qb_px_6);
        // Recomputed because the field initializer used the defaults; every bounds check compares
        // against this product.
        cellCount = rowCount * columnCount;

        setOrientation(VERTICAL);

        // A LinearLayout without a background normally skips its own drawing, so this flag lets
        // the overridden draw run and paint the selection border.
        setWillNotDraw(false);

        // Rows must exist before any cell lookup, since each one casts getChildAt(row) to a
        // LinearLayout.
        createRows(context);
        initSelectionBorder(selectedBorderColor);
    }

    private void initSelectionBorder(int color) {
        selectionBorder = new SelectionBorderDrawable();
        selectionBorder.setColor(color);
        selectionBorder.setStrokeWidth(getResources().getDimensionPixelSize(Dimens.qb_px_2));
        selectionBorder.setCornerRadius(getResources().getDimensionPixelSize(Dimens.qb_px_8));
    }

    private void createRows(Context context) {
        for (int i = 0; i < rowCount; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setShowDividers(SHOW_DIVIDER_MIDDLE);
            // With a single row, the first-row background is used because that branch is checked
            // first.
            if (i == 0) {
                row.setBackgroundResource(DrawableIds.emu_lib_one_key_input_first_row_bg);
            } else if (i == rowCount - 1) {
                row.setBackgroundResource(DrawableIds.emu_lib_one_key_input_last_row_bg);
            } else {
                row.setBackgroundResource(DrawableIds.emu_lib_one_key_input_middle_row_bg);
            }
            row.setDividerDrawable(ContextCompat.getDrawable(context, DrawableIds.emu_lib_one_key_input_divider_line));
            addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            createRowButtons(row, context);
        }
    }

    private void drawSelection(Canvas c) {
        if (selectionBorder == null) return;
        int index = selectedIndex;
        // Nothing is drawn with no selection or with an index outside the grid.
        if (index < 0 || index >= cellCount) return;

        int row = index / columnCount;
        int column = index % columnCount;

        LinearLayout parent = (LinearLayout) getChildAt(row);
        View cell = parent.getChildAt(column);

        // The border appears only while the cell is visible and still marked selected by
        // setFieldViewSelected.
        boolean selected = cell.getVisibility() == VISIBLE && cell.isSelected();
        if (!selected) return;

        // Corner cells pick a matching corner shape: with 3 rows and 10 columns, 0 is top left, 9
        // top right, 20 bottom left and 29 bottom right, and every other cell is MIDDLE. The
        // last-cell test comes first, so in a single-row grid the rightmost cell gets
        // RIGHT_BOTTOM.
        if (index == cellCount - 1) {
            selectionBorder.setPosition(SelectionBorderDrawable.Position.RIGHT_BOTTOM);
        } else if (index == 0) {
            selectionBorder.setPosition(SelectionBorderDrawable.Position.LEFT_TOP);
        } else if (index == columnCount - 1) {
            selectionBorder.setPosition(SelectionBorderDrawable.Position.RIGHT_TOP);
        } else if (index == cellCount - columnCount) {
            selectionBorder.setPosition(SelectionBorderDrawable.Position.LEFT_BOTTOM);
        } else {
            selectionBorder.setPosition(SelectionBorderDrawable.Position.MIDDLE);
        }
        // Horizontal bounds come from the cell within its row and vertical bounds from the row, so
        // the border spans the full row height.
        selectionBorder.getRect()
                .set(cell.getLeft(), parent.getTop(), cell.getRight(), parent.getBottom());
        selectionBorder.draw(c);
    }

    /**
     * False while no bean has been set.
     */
    private boolean isAdvancedMode() {
        return operateButtonBean != null && operateButtonBean.isAdvancedMode();
    }

    private void selectIndex(int index) {
        // Clamps into 0..cellCount-1, so selecting past the end lands on the last cell, e.g. 30 in
        // a 3x10 grid becomes 29.
        index = Math.max(0, index);
        index = Math.min(cellCount - 1, index);
        int row = index / columnCount;
        int column = index % columnCount;
        LinearLayout parent = (LinearLayout) getChildAt(row);
        selectView(parent.getChildAt(column));
    }

    private void selectView(View v) {
        // The listener returns early when the index already equals selectedIndex, as after
        // selectNext pre-increments it, so setFieldViewSelected runs again to move the highlight.
        cellClickListener.onClick(v);
        setFieldViewSelected(v);
    }

    private void selectNext() {
        // At the last cell the selection stays put, so the next addOperate replaces that cell's
        // entry.
        if (selectedIndex < cellCount - 1) {
            selectedIndex++;
            selectIndex(selectedIndex);
        }
    }

    /**
     * Marks exactly one cell selected and clears the rest, then invalidates so draw repaints the
     * border.
     */
    private void setFieldViewSelected(View v) {
        for (int row = 0; row < rowCount; row++) {
            LinearLayout parent = (LinearLayout) getChildAt(row);
            for (int col = 0; col < columnCount; col++) {
                View child = parent.getChildAt(col);
                child.setSelected(child == v);
            }
        }
        invalidate();
    }

    private void setButtonOperate(int index, OneKeyOperate operate) {
        // Indexes outside the grid are ignored.
        if (index >= 0 && index < cellCount) {
            int row = index / columnCount;
            int column = index % columnCount;
            OneKeyOperateButton view = (OneKeyOperateButton) ((LinearLayout) getChildAt(row))
                    .getChildAt(column);
            view.bindOperate(operate, isAdvancedMode());
        }
    }

    public void addOperate(OneKeyOperate operate) {
        int index = selectedIndex;
        if (index < 0) return;

        // A selection at or past the list end appends. For example, with 2 entries and cell 2
        // selected, the list grows to 3, cell 2 is bound and cell 3 becomes selected.
        if (index >= operates.size()) {
            operates.add(operate);
        } else {
            operates.set(selectedIndex, operate);
        }

        setButtonOperate(selectedIndex, operate);

        selectNext();
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first so the border sits on top of them.
        super.draw(canvas);
        drawSelection(canvas);
    }

    public OneKeyOperateButtonBean getOneKeyOperateButtonBean() {
        return operateButtonBean;
    }

    public void clearOperates() {
        if (operates == null) return;
        operates.clear();

        for (int row = 0; row < rowCount; row++) {
            LinearLayout parent = (LinearLayout) getChildAt(row);
            for (int col = 0; col < columnCount; col++) {
                OneKeyOperateButton view = (OneKeyOperateButton) parent.getChildAt(col);
                view.bindOperate(null, isAdvancedMode());
            }
        }
        // After every cell is unbound, the selection returns to cell 0.
        selectIndex(0);
    }

    public void removeOperate() {
        if (operates == null || operates.isEmpty()) return;

        // When the selection is on the empty cell after the entries, the last entry is removed and
        // the selection steps back onto the freed cell. For example, 3 entries with cell 3
        // selected leave 2 entries, with cell 2 selected and cleared.
        if (selectedIndex >= operates.size()) {
            operates.remove(operates.size() - 1);
            selectIndex(operates.size());
            setButtonOperate(operates.size(), null);
        } else {
            int index = selectedIndex;
            if (index < 0) return;

            // Removing from the middle shifts later entries left, so every cell is rebound. The
            // selection keeps its index, which now shows the following entry.
            operates.remove(index);

            int size = operates.size();
            for (int row = 0; row < rowCount; row++) {
                LinearLayout parent = (LinearLayout) getChildAt(row);
                for (int col = 0; col < columnCount; col++) {
                    OneKeyOperateButton view = (OneKeyOperateButton) parent.getChildAt(col);
                    int opIndex = row * columnCount + col;
                    if (opIndex >= size) {
                        view.bindOperate(null, isAdvancedMode());
                    } else {
                        view.bindOperate(operates.get(opIndex), isAdvancedMode());
                    }
                }
            }
        }
    }

    public boolean isOperatesEmpty() {
        return operates.isEmpty();
    }

    /**
     * Binds cell i to entry i or clears it, then selects the first empty cell; with a full
     * 30-entry list, selectIndex clamps to cell 29.
     */
    public void setOperateButtonBean(OneKeyOperateButtonBean buttonBean) {
        operateButtonBean = buttonBean;
        operates = buttonBean.getOperates();

        int size = operates.size();
        for (int row = 0; row < rowCount; row++) {
            LinearLayout parent = (LinearLayout) getChildAt(row);
            for (int col = 0; col < columnCount; col++) {
                OneKeyOperateButton child = (OneKeyOperateButton) parent.getChildAt(col);
                int index = row * columnCount + col;
                if (index >= size) {
                    child.bindOperate(null, isAdvancedMode());
                } else {
                    child.bindOperate(operates.get(index), isAdvancedMode());
                }
            }
        }

        selectIndex(size);
    }

    public void setAdvancedMode(boolean advancedMode) {
        if (operateButtonBean != null) {
            operateButtonBean.setAdvancedMode(advancedMode);
        }
        // Every entry is cleared after a mode change, and the selection returns to cell 0; the
        // bean's flag changes only if a bean is set.
        clearOperates();
    }
}
