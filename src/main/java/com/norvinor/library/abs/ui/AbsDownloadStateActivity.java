/*
 * Drives a screen that downloads one shared cloud save, shows its cover, title and description,
 * and then offers to open an activity that a subclass supplies. onCreate reads the intent extras,
 * checks them, binds the views and checks storage permissions. Once the permissions are granted,
 * requestDownload fetches the save's metadata and startDownloadFlow downloads the cover and the
 * save file. DownloadCallback, ExtractTask and the report tasks call back into the package-visible
 * final methods here on the way to the success or error dialog. The local paths for the save and
 * the cover are recomputed on each call by getStateFilePath and getCoverImagePath, from romName,
 * marketPath and archiveId.
 */
package com.norvinor.library.abs.ui;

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

import com.norvinor.library.bean.NetArchiveBean;
import com.norvinor.library.db.DBHelper;
import com.norvinor.library.netWork.BaseBean;
import com.norvinor.library.ui.widget.DownloadProgressButton;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import app.settings.DialogUtils;
import app.settings.FileUtils;
import app.settings.Logger;
import app.settings.ToastUtils;

import com.norvinor.citra.R;
import app.resource.LayoutIds;
import app.resource.StringIds;
import app.resource.ViewIds;

import app.ui.callbacks.StringFormatter;

import app.cheat.JsonCallback;
import app.cheat.CheatRequestFactory;
import app.cheat.SilentCallback;

import net.melsatia.FileCallback;

import manager.ActivityStack;

import model.Response;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import request.HttpRequest;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * 下载界面
 */
public abstract class AbsDownloadStateActivity extends Activity implements StringFormatter {

    private static final String TAG = AbsDownloadStateActivity.class.getName();

    /** 存档ID */
    private int archiveId;
    /** 用户ID */
    private String userId;

    /**
     * Package-visible because DownloadCallback and SuccessReportTask set its state, text and
     * progress directly.
     */
    DownloadProgressButton progressButton;
    //封面
    private ImageView coverImage;
    //存档名称
    private TextView titleView;
    //存档描述
    private TextView contentView;
    /**
     * Required: an empty value makes onCreate show the info error dialog. It is also an input to
     * both path computations and is passed on to the target activity.
     */
    private String marketPath;
    /**
     * Not validated, so it may be null when it is passed to the path computations and forwarded to
     * the target activity.
     */
    private String romName;
    //加载动画
    private Animation loadingAnimation;
    //加载图片
    private ImageView loadingImage;
    //加载布局
    private FrameLayout loadingLayout;

    /**
     * Recomputed on every call rather than cached, so it always reflects the current romName,
     * marketPath and archiveId.
     */
    private String getCoverPath() {
        //封面存储路径（包含了文件名）
        return getCoverImagePath(romName, marketPath, archiveId);
    }

    /**
     * The activity that launchTargetActivity opens after the user confirms the success dialog.
     */
    protected abstract Class<? extends Activity> getTargetActivityClass();

    /**
     * Subclasses may override this. If it returns null, checkPermissions returns early and
     * requestDownload is not called from there.
     */
    protected String[] getRequiredPermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.emu_lib_activity_download_state);
        //从上一个界面携带过来的信息提取出来
        readIntentExtras();

        // readIntentExtras must run first because this check depends on the fields it fills. On
        // failure the method returns before bindViews, so the view fields stay null.
        if (archiveId == -1 || TextUtils.isEmpty(marketPath)) {
            //参数错误
            showInfoErrorDialog();
            return;
        }
        bindViews();
        // May start the download right away, or wait for onRequestPermissionsResult.
        checkPermissions();
    }

    /**
     * The download starts only if every permission is already granted. If any one is missing, the
     * whole array is requested again. The request code 200 must match the one checked in
     * onRequestPermissionsResult.
     */
    private void checkPermissions() {
        String[] permissions = getRequiredPermissions();
        if (permissions == null) {
            return;
        }
        //检测是否拥有向SD卡读写文件的权限
        boolean hasPermissions = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                hasPermissions = false;
            }
        }
        if (hasPermissions) {
            requestDownload();
        } else {
            // A negative answer here is handled in onRequestPermissionsResult, not in this method.
            ActivityCompat.requestPermissions(this, permissions, 200);
        }
    }

    private void bindViews() {
        loadingImage = findViewById(ViewIds.ivLoading);
        loadingLayout = findViewById(ViewIds.layoutLoading);
        findViewById(ViewIds.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        coverImage = findViewById(ViewIds.iv_cover);
        titleView = findViewById(ViewIds.tv_title);
        contentView = findViewById(ViewIds.tv_content);

        progressButton = findViewById(ViewIds.progress_bar);
    }

    /**
     * archive_id is read as a long and cast to int, which keeps the low 32 bits. If the extra is
     * missing, the default -1L becomes -1 and fails the check in onCreate.
     */
    private void readIntentExtras() {
        //获取传递过来的存档ID，默认值为-1
        archiveId = (int) getIntent().getLongExtra("archive_id", -1L);

        //得到传递过来的用户ID
        userId = getIntent().getStringExtra("user_id");
        marketPath = getIntent().getStringExtra("extraMarketPath");

        romName = getIntent().getStringExtra("rom_name");
    }

    private String getArchivePath() {
        //格式化存档存储完整路径
        return getStateFilePath(romName, marketPath, archiveId);
    }

    /**
     * Sends a GET request with Act=getSaveShare and the archive id. The loading overlay is shown
     * in onRequest and hidden in onFinish, so it is cleared on both success and error.
     */
    private void requestArchiveInfo() {
        //获取云存档信息
        CheatRequestFactory.<BaseBean<NetArchiveBean>>createGetRequest("https://service.archive-host.example/Get.aspx", this)
                .params("Act", "getSaveShare")
                .params("Id", archiveId)
                .execute(new JsonCallback<BaseBean<NetArchiveBean>>() {

                    @Override
                    public void onRequest(HttpRequest<BaseBean<NetArchiveBean>> request) {
                        super.onRequest(request);
                        showLoading();
                    }

                    @Override
                    public void onSuccess(Response<BaseBean<NetArchiveBean>> response) {
                        BaseBean<NetArchiveBean> bean = response.getBody();
                        // Continues only when the body, its data and a code of 0 are all present.
                        // Any other response falls through to the info error dialog.
                        if (bean != null && bean.getData() != null && bean.getCode() == 0) {
                            NetArchiveBean data = bean.getData();
                            // Replaces the server's id with the local archiveId. The database
                            // lookup in showExistingArchiveDialog and the record written by
                            // ExtractTask then use the same id that the file paths are built from.
                            data.setId(archiveId);
                            if (TextUtils.isEmpty(data.getFileLink())) {
                                //数据异常，下载地址为空
                                showInfoErrorDialog();
                                return;
                            }
                            //显示存档信息
                            bindArchiveInfo(data);
                            String filePath = getArchivePath();
                            // When the "already downloaded" dialog is shown, the download waits
                            // for the user's choice in that dialog.
                            if (showExistingArchiveDialog(filePath, data)) {
                                return;
                            }
                            startDownloadFlow(data);
                        } else {
                            showInfoErrorDialog();
                        }
                    }

                    @Override
                    public void onError(Response<BaseBean<NetArchiveBean>> response) {
                        super.onError(response);
                        showInfoErrorDialog();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }
                });
    }

    /**
     * Returns true only when the save file exists, is not empty and has a database record for this
     * id, and in that case shows the dialog. Confirming downloads the save again through
     * startDownloadFlow; cancelling finishes the activity. Returning false lets the caller
     * download at once.
     */
    private boolean showExistingArchiveDialog(String filePath, final NetArchiveBean bean) {
        File archiveFile = new File(filePath);
        //如果该文件存在，并且这个文件有内容，同时数据库中记录了这个存档的信息
        if (archiveFile.exists()
                && archiveFile.length() > 0
                && DBHelper.getInstance().getNetArchive(bean.getId()) != null) {
            //显示已经下载过的信息
            DialogUtils.showConfirmDialog(this, StringIds.emu_lib_state_downloaded,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDownloadFlow(bean);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, false);
            return true;
        }
        return false;
    }

    /**
     * Reads the cover only from the local path. On a first visit that file may not exist yet,
     * decodeFile returns null and the image stays empty until downloadCover's onSuccess sets it.
     */
    private void bindArchiveInfo(NetArchiveBean bean) {
        //封面设置
        //没有图片
        if (TextUtils.isEmpty(bean.getCover())) {
            coverImage.setVisibility(View.GONE);
        } else {
            //有图片就显示为可见
            coverImage.setVisibility(View.VISIBLE);
            //封面存储路径（包含了文件名）
            String path = getCoverPath();

            if (!TextUtils.isEmpty(path)) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    coverImage.setImageBitmap(bitmap);
                }
            }
        }
        //给标题设置名称
        titleView.setText(bean.getName());
        //存档描述
        contentView.setText(bean.getContent());
    }


    /**
     * Called from DownloadCallback.onSuccess before the MD5 check, so each finished transfer is
     * counted, including ones that later fail verification. UserId is sent only when it is not
     * empty, and the response is ignored through SilentCallback.
     */
    final void reportDownloadCount() {
        //上报下载数量
        HttpRequest<String> request =
                CheatRequestFactory.<String>createGetRequest("https://service.archive-host.example/Count.aspx", this)
                        .params("Act", "DownSave")
                        .params("SaveId", archiveId);
        if (!TextUtils.isEmpty(userId)) {
            request.params("UserId", userId);
        }
        request.execute(new SilentCallback<String>());
    }

    /**
     * Also called from the retry buttons of the existing-save and error dialogs. The cover and
     * save requests run independently, so a cover failure does not stop the save download. If a
     * cover URL is present but coverPath is empty, the method returns without downloading the
     * save.
     */
    private void startDownloadFlow(NetArchiveBean bean) {
        //这里生成存档时候，完整的路径
        String archivePath = getArchivePath();
        //这里生成封面图的时候，完整的路径
        String coverPath = getCoverPath();
        //图片封面的下载
        String cover = bean.getCover();
        //没有就跳过
        if (!TextUtils.isEmpty(cover)) {
            if (TextUtils.isEmpty(coverPath)) {
                return;
            }
            downloadCover(cover, coverPath);
        }
        if (TextUtils.isEmpty(archivePath)) {
            showInfoErrorDialog();
            return;
        }
        startArchiveDownload(archivePath, coverPath, bean);
    }

    /**
     * FileCallback receives the target path split into its directory and file name. When the
     * download succeeds, the image is decoded from that same path and shown in place.
     */
    private void downloadCover(String coverURL, final String coverPath) {
        File coverFile = new File(coverPath);
        //请求实际的文件下载
        CheatRequestFactory.<File>createGetRequest(coverURL, this)
                .headers("Referer", "http://www.archive-host.example/")
                .execute(new FileCallback(coverFile.getParent(), coverFile.getName()) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        Logger.debugWithTag(TAG, "图片下载完成：" + response.getBody().getAbsolutePath());
                        Bitmap bitmap = BitmapFactory.decodeFile(coverPath);
                        if (bitmap != null) {
                            coverImage.setImageBitmap(bitmap);
                        }
                    }
                });
    }

    /**
     * A zip is detected only by the URL ending in ".zip". In that case the file name passed to
     * FileCallback is null, and extractArchive later writes the extracted entry to archivePath.
     * Any other file is saved directly under archivePath's name.
     */
    private void startArchiveDownload(final String archivePath, final String coverPath, final NetArchiveBean bean) {
        String url = bean.getFileLink();//url
        final String md5 = bean.getMd5();

        //这里通过后缀名字直接判断是否是zip文件
        final boolean isZip = url.endsWith(".zip");
        File archiveFile = new File(archivePath);
        HttpRequest<File> request = CheatRequestFactory.<File>createGetRequest(url, this)
                .headers("Referer", "http://www.archive-host.example/");//请求的头
        request.execute(new DownloadCallback(this, archiveFile.getParent(),
                        isZip ? null : archiveFile.getName(),
                        bean, md5, isZip, archivePath, coverPath));
    }


    /**
     * Extract zip file to somewhere
     * 解压指定的zip文件到指定路径
     *
     * @param file         The zip file which need extract 需要解压的文件
     * @param extractPath  The save path of extracted file 解压存储的路径，
     */
    final boolean extractArchive(File file, final String extractPath) {
        // Runs on the background executor through ExtractTask, which is why every progress-button
        // update goes through runOnUiThread. Directories and .txt entries are skipped. The first
        // remaining entry for which FileUtils.isSupportedFile accepts the destination file is
        // copied to extractPath. The zip is then deleted and the method returns true without
        // visiting later entries. It returns false if no entry qualifies or an IOException occurs.
        try {
            //开始解压，清空进度
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressButton.setProgress(0);
                }
            });
            long totalSize = FileUtils.getArchiveSize(file.getAbsolutePath());
            // Entry names are decoded as GBK.
            ZipFile zipFile = new ZipFile(file, "GBK");
            Enumeration<?> entries = zipFile.getEntries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (!entry.isDirectory()) {
                    File archiveDst = new File(extractPath);
                    //过滤txt解压，如果是txt直接跳过
                    if (entry.getName().endsWith(".txt")) {
                        continue;
                    }
                    //判断该文件是不是支持的存档文件
                    if (FileUtils.isSupportedFile(archiveDst)) {
                        //输入流缓存
                        BufferedInputStream inputStream = new BufferedInputStream(zipFile.getInputStream(entry));
                        //文件输出流
                        FileOutputStream outputStream = new FileOutputStream(archiveDst);

                        //缓存
                        byte[] buffer = new byte[1024];
                        // Progress is curByte / totalSize * 100, where totalSize is what
                        // FileUtils.getArchiveSize reports. For example, 3072 of 4096 bytes shows
                        // 75.
                        long curByte = 0;//当前是负责进度条显示的参数
                        long refreshTime = 0L;//为了减少频繁的刷新UI
                        int len = inputStream.read(buffer);

                        while (len != -1) {
                            outputStream.write(buffer, 0,
                                    len);
                            curByte += len;
                            //判断是否到了显示进度的区间点
                            if (System.currentTimeMillis() - refreshTime >= 100
                                    || curByte >= totalSize) {
                                refreshTime = System.currentTimeMillis();
                                updateExtractProgress(curByte * 1.0F / totalSize * 100.0F);
                            }
                            len = inputStream.read(buffer);
                        }//end while
                        inputStream.close();
                        outputStream.close();
                        //删除源文件
                        file.delete();
                        // Returning here ends extraction after the first supported entry.
                        return true;
                    }
                }//end if
            }//end while
            zipFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Posts to the UI thread because extractArchive calls this from a background thread.
     */
    private void updateExtractProgress(final float progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressButton.setProgressText("解压中", progress);
            }
        });
    }

    //下载错误
    final void showDownloadErrorDialog(final NetArchiveBean bean) {
        // The callbacks that reach this method can arrive after the user has left, and showing a
        // dialog on a finishing or destroyed activity would fail.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // Retry restarts the whole flow with the same bean, cover included; cancel finishes the
        // activity.
        DialogUtils.showConfirmDialog(this, StringIds.emu_lib_download_state_error,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startDownloadFlow(bean);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, false);
    }

    /**
     * Same guard as the error dialog. Confirming launches the target activity; cancelling just
     * finishes.
     */
    final void showDownloadSuccessDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        //点击执行启动
        //跳转到模拟器界面
        DialogUtils.showConfirmDialog(this, StringIds.emu_lib_download_state_success,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchTargetActivity();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, false);
    }

    /**
     * Used for bad intent extras, a failed metadata request or an empty file link. Its only button
     * finishes the activity.
     */
    private void showInfoErrorDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        //信息获取失败
        DialogUtils.showInfoDialog(this, StringIds.emu_lib_download_state_info_error,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    /**
     * Used when permissions are denied, and protected so subclasses can reuse it.
     */
    protected void finishWithError(CharSequence message) {
        ToastUtils.showMessage(message);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array leaves allGranted true, so that case proceeds to
        // requestDownload.
        if (requestCode == 200) {
            boolean allGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                requestDownload();
            } else {
                finishWithError(getString(StringIds.emu_lib_error_no_permissions));
            }
        }
    }

    /**
     * The single entry point after permissions are granted. Subclasses can override it to change
     * what starts the download.
     */
    protected void requestDownload() {
        requestArchiveInfo();
    }

    /**
     * 执行启动
     */
    protected void launchTargetActivity() {
        // Copies the market extras received from the previous screen and forwards them, falling
        // back to 0 and false when they are missing.
        long id = getIntent().getLongExtra("extraMarketGameId", 0L);
        String name = getIntent().getStringExtra("extraMarketGameName");
        boolean deleteZip = getIntent().getBooleanExtra("extraMarketDeleteZip", false);
        boolean saleController = getIntent().getBooleanExtra("extraMarketSaleController", false);

        //进入模拟游戏界面
        Intent game = new Intent(AbsDownloadStateActivity.this,
                getTargetActivityClass());
        //装载需要的数据
        game.putExtra("extraMarketPath", marketPath);
        game.putExtra("extraMarketGameId", id);
        game.putExtra("rom_name", romName);
        game.putExtra("extraMarketGameName", name);
        game.putExtra("extraMarketDeleteZip", deleteZip);
        game.putExtra("extraMarketSaleController", saleController);
        // CLEAR_TOP brings back an existing instance of the target activity instead of stacking
        // another copy; this screen then finishes.
        game.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(game);
        finish();
    }

    /**
     * Assumes bindViews has run, because loadingLayout is not null-checked here.
     */
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        stopLoadingAnimation();
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        startLoadingAnimation();
    }

    /**
     * Loads the animation once and reuses it on later calls.
     */
    private void startLoadingAnimation() {
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.emu_lib_loading_anim);
        }
        loadingImage.startAnimation(loadingAnimation);
    }

    /**
     * The null checks matter because onDestroy calls this even when onCreate returned early,
     * before bindViews, leaving loadingImage null.
     */
    private void stopLoadingAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
        }
        if (loadingImage != null) {
            loadingImage.clearAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().unregister(this);
        stopLoadingAnimation();
    }
}
