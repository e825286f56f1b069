/*
 * Reads and writes plain text on the system clipboard through the application context, so it works
 * from any screen.
 */
package app.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.norvinor.library.App;

import app.resource.StringIds;

/**
 * 剪贴板：复制文本、读取文本。内存搜索生成的金手指也经剪贴板交给添加金手指弹窗。
 */
public class CheatUtils {

    public static void copyText(String text, boolean showToast) {
        ClipboardManager clipboard = (ClipboardManager) App.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "text" is only a description for the clip; any previous primary clip is
        // replaced.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        if (showToast) {
            ToastUtils.showResource(StringIds.emu_lib_copy_success);
        }
    }

    /**
     * 剪贴板为空时返回 ""
     */
    public static String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) App.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // Each guard is a case with no text to give: no clip, an empty clip, or a first item that
        // holds only a uri or intent.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }
}
