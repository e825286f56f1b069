/*
 * Wraps a view that is given an index and is told when it is attached.
 */
package app.ui.callbacks;

import android.view.View;

public interface ViewHolder {
    void setIndex(int index);

    View getView();

    void onAttach();
}
