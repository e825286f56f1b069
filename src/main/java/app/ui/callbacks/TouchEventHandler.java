/*
 * Routes control input: presses and releases of one or more click buttons, each call tagged with a
 * view and a skin id. It also takes raw touch events, and one-key buttons that carry their list of
 * operations.
 */
package app.ui.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.norvinor.library.bean.ClickOperateButtonBean;
import com.norvinor.library.bean.OneKeyOperate;
import com.norvinor.library.bean.OneKeyOperateButtonBean;

import java.util.List;

public interface TouchEventHandler {
    void onClickButtons(View view, int skinId, ClickOperateButtonBean... buttons);

    void onTouch(MotionEvent event);

    void onReleaseButtons(View view, int skinId, ClickOperateButtonBean... buttons);

    void onOneKeyOperate(View view, int skinId, OneKeyOperateButtonBean buttonBean, List<OneKeyOperate> operations);
}
