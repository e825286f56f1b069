/*
 * Adds, removes, clears, reloads and finds on-screen control buttons by bean, id or tag, and lists
 * the current rocker views.
 */
package app.ui.callbacks;

import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.ui.view.BaseOperateRocker;
import com.norvinor.library.ui.view.OperateButton;

import java.util.List;

public interface OperateLayout {
    List<BaseOperateRocker> getCurrentRockerViews();

    void addButton(BaseOperateButtonBean buttonBean);

    void removeButton(int buttonId);

    void clearButtons();

    void reloadButtons();

    OperateButton findButton(String tag);
}
