package app.ui.callbacks;

import com.norvinor.library.bean.ArchiveBean;

import java.util.List;

/**
 * Index-based access for adding, loading, saving and removing archives.
 */
public interface ArchiveController {
    void addArchive(ArchiveBean archiveBean);

    List<ArchiveBean> getArchives();

    void removeArchive(int index);

    void loadArchive(int index);

    void saveArchive(int index);

    void clearArchives();
}
