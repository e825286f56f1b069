/*
 * Drives the download of one shared save archive. onCreate reads the archive id, user id, market
 * path and ROM name from the Intent, then checkPermissions gates startDownload, which fetches the
 * archive's metadata and shows it. From there the flow either stops at an already-downloaded
 * prompt or calls prepareArchive, which optionally caches the cover image and hands the archive
 * request to ArchiveFileCallback. That callback checks the MD5 and runs ArchiveSaveTask on a pool
 * thread; the task calls back into extractArchive for zip links, records the archive through
 * DBHelper and returns to the main thread to show success or a retry dialog. Paths come from the
 * ArchivePathProvider methods, and subclasses choose the follow-up screen through
 * getNextActivityClass.
 */
package com.norvinor.library.ui.act;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

import com.norvinor.library.bean.NetArchiveBean;
import com.norvinor.library.db.DBHelper;
import com.norvinor.library.netWork.BaseBean;
import com.norvinor.library.netWork.EmptyCallback;
import com.norvinor.library.netWork.JsonCallback;
import com.norvinor.library.netWork.RequestFactory;
import com.norvinor.library.provider.ArchivePathProvider;
import com.norvinor.library.ui.view.HorizontalProgressBar;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.FileUtils;
import com.norvinor.library.util.LogUtils;
import com.norvinor.library.util.ToastUtils;
import com.norvinor.AnimIds;
import com.norvinor.IdIds;
import com.norvinor.LayoutIds;
import com.norvinor.AppStrings;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * 下载存档基础类
 *
 */
public abstract class AbsDownloadArchiveActivity extends AppCompatActivity implements ArchivePathProvider {

    private static final String TAG = AbsDownloadArchiveActivity.class.getName();
    /**
     * 进度条
     */
    HorizontalProgressBar progressBar;
    /**
     * 关联游戏市场数据： 存档ID
     */
    private int archiveId;
    /**
     * 关联游戏市场数据： 用户ID
     */
    private String userId;
    /**
     * 游戏ROM路径
     */
    private String marketPath;
    /**
     * 游戏ROM的名称
     */
    private String romName;
    /**
     * 加载进度的Loading动画
     */
    private Animation loadingAnimation;
    /**
     * 加载进度的Loading控件
     */
    private ImageView loadingImage;
    /**
     * 加载进度的界面
     */
    private FrameLayout loadingLayout;
    /**
     * 存档的图片
     */
    private ImageView coverView;
    /**
     * 存档的名称控件
     */
    private TextView titleView;
    /**
     * 存档的内容
     */
    private TextView contentView;

    /**
     * 保存存档记录
     */
    void saveDownloadRecord() {
        // Reports the download to the counting service. Nothing is done with the response, so the
        // result of this report does not change the rest of the flow. UserId is sent only when the
        // Intent supplied a non-empty one.
        Request request = RequestFactory.create("https://service.gamesite.example/Count.aspx", this);
        request.params("Act", "DownSave");
        request.params("SaveId", archiveId);
        if (!TextUtils.isEmpty(userId)) {
            request.params("UserId", userId);
        }
        request.execute(new EmptyCallback());
    }

    /**
     * 显示错误提示框
     */
    private void showArchiveInfoError() {
        // Network callbacks can arrive after the activity has started finishing, so the dialog is
        // shown only while it is still alive. Its button closes the activity, which makes every
        // metadata error end the screen.
        if (!isFinishing() && !isDestroyed()) {
            DialogUtils.showMessageDialog(AbsDownloadArchiveActivity.this, AppStrings.download_archive_info_error, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    /**
     * 读取Intent数据
     */
    private void readIntentExtras() {
        // A missing archive_id yields -1, which onCreate rejects. The long extra is narrowed to
        // int, so only ids within int range arrive unchanged.
        archiveId = (int) getIntent().getLongExtra("archive_id", -1);
        userId = getIntent().getStringExtra("user_id");
        marketPath = getIntent().getStringExtra("extraMarketPath");
        romName = getIntent().getStringExtra("rom_name");
    }

    /**
     * @return 当前存档下载到的完整路径
     */
    private String getArchivePath() {
        return getArchivePath(romName, marketPath, archiveId);
    }

    /**
     * @return 当前预览下载的完整路径
     */
    private String getCoverPath() {
        return getCoverPath(romName, marketPath, archiveId);
    }

    /**
     * 校验权限
     */
    private void checkPermissions() {
        // Request code 200 ties this request to onRequestPermissionsResult. A null array returns
        // without requesting anything and without starting the download.
        String[] permissions = getPermissions();
        if (permissions == null) {
            return;
        }
        // Every permission is checked without an early break. If any one is missing, the whole set
        // is requested; otherwise the download starts at once.
        boolean hasAllPermissions = true;
        for (int i = 0, len = permissions.length; i < len; i++) {
            boolean granted = ContextCompat.checkSelfPermission(this, permissions[i]) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                hasAllPermissions = false;
            }
        }
        if (hasAllPermissions) {
            startDownload();
        } else {
            ActivityCompat.requestPermissions(this, permissions, 200);
        }
    }

    /**
     * 初始化所有控件
     */
    private void initViews() {
        loadingImage = findViewById(IdIds.ivLoading);
        loadingLayout = findViewById(IdIds.layoutLoading);
        findViewById(IdIds.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        coverView = findViewById(IdIds.iv_cover);
        titleView = findViewById(IdIds.tv_title);
        contentView = findViewById(IdIds.tv_content);
        progressBar = findViewById(IdIds.progress_bar);
    }

    private void fetchArchiveInfo() {
        Request request = RequestFactory.create("https://service.gamesite.example/Get.aspx", this);
        request.params("Act", "getSaveShare");
        request.params("Id", archiveId);
        request.execute(new JsonCallback<BaseBean<NetArchiveBean>>() {
            @Override
            public void onError(Response<BaseBean<NetArchiveBean>> response) {
                super.onError(response);
                showArchiveInfoError();
            }

            @Override
            public void onSuccess(Response<BaseBean<NetArchiveBean>> response) {
                BaseBean<NetArchiveBean> baseBean = response.body();
                if (baseBean != null) {
                    NetArchiveBean archiveBean = baseBean.getData();
                    if (archiveBean != null && baseBean.getCode() == 0) {
                        archiveBean.setId(archiveId);
                        if (TextUtils.isEmpty(archiveBean.getFileLink())) {
                            showArchiveInfoError();
                            return;
                        }
                        // 显示界面信息
                        bindArchiveInfo(archiveBean);
                        // 校验是否已经存在本地，如果已经下载并存入数据库，则直接提示已下载，无需再次下载
                        String archivePath = getArchivePath();
                        if (isArchiveDownloaded(archivePath, archiveBean)) {
                            return;
                        }
                        // 开始下载存档
                        prepareArchive(archiveBean);
                        return;
                    }
                }
                showArchiveInfoError();
            }

            @Override
            public void onStart(Request<BaseBean<NetArchiveBean>, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Reached from ShowSuccessRunnable on the main thread. The confirm button moves on to the next
     * screen, and the other button only closes this one.
     */
    final void showDownloadSuccess() {
        if (!isFinishing() && !isDestroyed()) {
            DialogUtils.showConfirmDialog(AbsDownloadArchiveActivity.this, AppStrings.download_archive_success, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchNextActivity();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            }, false);
        }
    }

    /**
     * 启动Loading动画
     */
    private void startLoadingAnimation() {
        // The animation is loaded once and then reused by later showLoading calls.
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(this, AnimIds.loading_anim);
        }
        loadingImage.startAnimation(loadingAnimation);
    }

    /**
     * 停止Loading动画
     */
    private void stopLoadingAnimation() {
        // Both null checks let this run from onDestroy even when onCreate returned before
        // initViews.
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
        }
        if (loadingImage != null) {
            loadingImage.clearAnimation();
        }
    }

    /**
     * 权限申请（可以重写）
     *
     * @return 需要哪些权限
     */
    protected String[] getPermissions() {
        // Default permission set. An override may return a different set, or null, in which case
        // checkPermissions neither asks for permissions nor starts the download.
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * 权限通过，开始下载
     */
    protected void startDownload() {
        // Entry point once permissions are settled. It only starts the metadata request; the file
        // transfer follows from that request's success callback.
        fetchArchiveInfo();
    }

    /**
     * 启动下一个界面
     */
    protected void launchNextActivity() {
        // The game id, game name and delete flag are copied from this activity's Intent and
        // forwarded unchanged, with 0, null and false when they are absent.
        long extraMarketGameId = getIntent().getLongExtra("extraMarketGameId", 0);
        String extraMarketGameName = getIntent().getStringExtra("extraMarketGameName");
        boolean deleteZip = getIntent().getBooleanExtra("extraMarketDeleteZip", false);

        Intent intent = new Intent(this, getNextActivityClass());
        intent.putExtra("extraMarketPath", marketPath);
        intent.putExtra("extraMarketGameId", extraMarketGameId);
        intent.putExtra("extraMarketGameName", extraMarketGameName);
        intent.putExtra("extraMarketDeleteZip", deleteZip);
        // CLEAR_TOP brings an existing instance of the target activity forward and drops the
        // activities above it. This screen then finishes, so going back does not return to the
        // download page.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 下一个界面
     *
     * @return 下一个界面的Class
     */
    protected abstract Class<? extends Activity> getNextActivityClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_download_archive);
        readIntentExtras();
        // Without an id or a market path no archive path can be built. The error dialog is
        // therefore shown before the views are set up, and no permission check or request starts.
        if (archiveId == -1
                || TextUtils.isEmpty(marketPath)) {
            showArchiveInfoError();
            return;
        }
        initViews();
        checkPermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消当前界面的所有网络任务
        OkGo.getInstance().cancelTag(this);
        stopLoadingAnimation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request started by checkPermissions is handled. The loop stops at the first
        // denial; an empty result array leaves the flag true and starts the download.
        if (requestCode == 200) {
            boolean hasAllPermissions = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    hasAllPermissions = false;
                    break;
                }
            }
            if (hasAllPermissions) {
                startDownload();
            } else {
                // A denial shows a toast and closes the activity, with no retry offered.
                showErrorAndExit(getString(AppStrings.error_no_permissions));
            }
        }
    }

    /**
     * Called from the metadata callback's onFinish, so it runs after both success and error.
     */
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        stopLoadingAnimation();
    }

    /**
     * 准备开始下载存档
     *
     * @param archiveBean
     */
    private void prepareArchive(NetArchiveBean archiveBean) {
        String archivePath = getArchivePath();
        String coverPath = getCoverPath();
        // If the bean has a cover URL but no local cover path is available, the method returns
        // before the archive download starts.
        String cover = archiveBean.getCover();
        if (!TextUtils.isEmpty(cover)) {
            if (TextUtils.isEmpty(coverPath)) {
                return;
            }
            // 缓存游戏预览
            downloadCover(cover, coverPath);
        }
        // An empty archive path ends the flow with the closing metadata error dialog rather than a
        // retry.
        if (TextUtils.isEmpty(archivePath)) {
            showArchiveInfoError();
            return;
        }
        // 下载存档
        downloadArchive(archivePath, coverPath, archiveBean);
    }

    /**
     * 显示重试或退出框
     */
    void showRetryDialog(NetArchiveBean archiveBean) {
        // Retry re-enters prepareArchive with the same bean, so both the cover and the archive are
        // requested again. This dialog is shared by transfer failures, checksum mismatches and
        // extraction failures.
        if (!isFinishing() && !isDestroyed()) {
            DialogUtils.showConfirmDialog(AbsDownloadArchiveActivity.this, AppStrings.download_archive_error, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    prepareArchive(archiveBean);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            }, false);
        }
    }

    /**
     * 显示存档信息
     *
     * @param archiveBean
     */
    private void bindArchiveInfo(NetArchiveBean archiveBean) {
        // A cover file cached on an earlier visit is shown at once. If the file is absent or fails
        // to decode, the view stays visible with its current image until downloadCover finishes.
        if (TextUtils.isEmpty(archiveBean.getCover())) {
            coverView.setVisibility(View.GONE);
        } else {
            coverView.setVisibility(View.VISIBLE);
            String coverPath = getCoverPath();
            if (!TextUtils.isEmpty(coverPath)) {
                // 显示预览图
                Bitmap bitmap = BitmapFactory.decodeFile(coverPath);
                if (bitmap != null) {
                    coverView.setImageBitmap(bitmap);
                }
            }
        }
        titleView.setText(archiveBean.getName());
        contentView.setText(archiveBean.getContent());
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        startLoadingAnimation();
    }

    /**
     * 检查当前存档是否已经下载
     *
     * @param archivePath
     * @param archiveBean
     * @return
     */
    private boolean isArchiveDownloaded(String archivePath, NetArchiveBean archiveBean) {
        File file = new File(archivePath);
        // A missing or zero-length file counts as not downloaded. An existing file with no
        // database row also returns false, so the download runs again.
        if (file.exists() && file.length() > 0) {
            // 如果存档已经下载，则检查数据库
            if (DBHelper.getInstance().getArchive(archiveBean.getId()) != null) {
                // The prompt lets the user download again through prepareArchive or leave.
                // Returning true stops fetchArchiveInfo from starting a download by itself.
                DialogUtils.showConfirmDialog(AbsDownloadArchiveActivity.this, AppStrings.archive_downloaded, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        prepareArchive(archiveBean);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }, false);
                return true;
            }
        }
        return false;
    }

    /**
     * 下载游戏预览
     *
     * @param cover
     * @param coverPath
     */
    private void downloadCover(String cover, final String coverPath) {
        // The cover path is split into its directory and file name because FileCallback takes them
        // separately.
        final File file = new File(coverPath);
        Request request = RequestFactory.create(cover, this);
        request.headers("Referer", "http://www.gamesite.example/");
        // Only success is handled. A failed cover download is ignored, and the archive download
        // continues on its own.
        request.execute(new FileCallback(file.getParent(), file.getName()) {
            @Override
            public void onSuccess(Response<File> response) {
                LogUtils.d(TAG, "图片下载完成：" + response.body().getAbsolutePath());
                Bitmap bitmap = BitmapFactory.decodeFile(coverPath);
                if (bitmap != null) {
                    coverView.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * 开始下载存档
     *
     * @param archivePath
     * @param coverPath
     * @param archiveBean
     */
    private void downloadArchive(String archivePath, String coverPath, final NetArchiveBean archiveBean) {
        String fileLink = archiveBean.getFileLink();
        String md5 = archiveBean.getMd5();
        // A link ending in .zip is unpacked after download; any other file is saved as it is.
        boolean isZip = fileLink.endsWith(".zip");
        File file = new File(archivePath);
        Request request = RequestFactory.create(fileLink, this);
        request.headers("Referer", "http://www.gamesite.example/");
        // For a zip the file name is null, so FileCallback names the downloaded zip inside the
        // archive's directory, and extractArchive later writes the content to archivePath. Any
        // other file is written straight to archivePath.
        request.execute(new ArchiveFileCallback(this, file.getParent(), isZip ? null : file.getName(), archiveBean, md5, isZip, archivePath, coverPath));
    }

    /**
     * 解压文件到指定目标
     *
     * @param srcFile 需要解压的源文件
     * @param tagPath 解压文件的绝对路径
     */
    boolean extractArchive(File srcFile, String tagPath) {
        try {
            // This method runs on ArchiveSaveTask's pool thread, so every progress bar change is
            // posted to the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.reset();
                }
            });
            // The progress base is the size of the zip itself, while nowSize counts the bytes
            // written out.
            long totalSize = FileUtils.getSize(srcFile.getAbsolutePath());
            long nowSize = 0;
            // Entry names inside the zip are decoded as GBK.
            ZipFile zipFile = new ZipFile(srcFile, "GBK");
            Enumeration<ZipEntry> e = zipFile.getEntries();
            while (e.hasMoreElements()) {
                ZipEntry zipEntry = e.nextElement();
                // Only one file is extracted. The first entry that is neither a directory nor a
                // .txt file, and whose target can be prepared, is copied to tagPath. The zip is
                // then closed, the source zip deleted and true returned.
                if (!zipEntry.isDirectory()) {
                    File file = new File(tagPath);
                    // 跳过.txt文件，或目标文件不可用时跳过
                    if (zipEntry.getName().endsWith(".txt") || !FileUtils.prepareFile(file)) {
                        continue;
                    }
                    InputStream is = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int len;
                    long lastTime = 0;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        nowSize += len;
                        // lastTime starts at 0, so the first chunk always reports progress. After
                        // that, reports are at least 100 ms apart unless nowSize has reached
                        // totalSize. For example, 512000 bytes written out of a 1024000-byte zip
                        // reports 50.0.
                        if (System.currentTimeMillis() - lastTime < 100
                                && nowSize < totalSize) {
                            continue;
                        }
                        lastTime = System.currentTimeMillis();
                        updateExtractProgress(nowSize * 1f / totalSize * 100);
                    }
                    is.close();
                    fos.close();
                    zipFile.close();
                    srcFile.delete();
                    return true;
                }
            }
            // Reached when every entry was a directory, a .txt file or had no usable target. The
            // source zip is kept and false is returned, so the caller shows the retry dialog.
            zipFile.close();
        } catch (IOException e1) {
            // Any I/O failure, including a zip that cannot be read, also ends in false.
            e1.printStackTrace();
        }
        return false;
    }

    /**
     * 更新解压进度
     *
     * @param v 进度
     */
    private void updateExtractProgress(final float v) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // false selects the extraction mode of the bar, while download progress passes
                // true.
                progressBar.setProgressWithMode(v, false);
            }
        });
    }

    /**
     * 弹出错误提示并自动退出
     *
     * @param message 提示消息（可为字符串或带样式的CharSequence）
     */
    protected void showErrorAndExit(CharSequence message) {
        // Used on permission denial; the toast stays on screen after the activity has finished.
        ToastUtils.show(message);
        finish();
    }

}
