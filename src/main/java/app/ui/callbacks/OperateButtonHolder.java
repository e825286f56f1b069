/*
 * Exposes a button's bean and receives its click.
 */
package app.ui.callbacks;

import com.norvinor.library.bean.BaseOperateButtonBean;

public interface OperateButtonHolder {
    BaseOperateButtonBean getOperateButtonBean();

    void onButtonClick();
}
