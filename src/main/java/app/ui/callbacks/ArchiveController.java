package app.ui.callbacks;

import com.norvinor.library.bean.ArchiveBean;

import java.util.List;

/**
 * Slot-based access for sharing, listing, deleting, overwriting, loading and saving states.
 */
public interface ArchiveController {
    void shareState(ArchiveBean archiveBean);

    List<ArchiveBean> getStateList();

    void deleteState(int index);

    void coverState(int index);

    void loadState(int index);

    void saveNewState();
}
