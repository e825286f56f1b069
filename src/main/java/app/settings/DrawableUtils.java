/*
 * Loads drawables through the application context and sets their bounds. setCompoundDrawables
 * draws with the bounds already on the drawable, and without bounds it draws at zero size. Sizes
 * come either from dimension resources or as raw pixels.
 */
package app.settings;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.norvinor.library.App;

/**
 * 取得设置好大小的 Drawable，供 setCompoundDrawables 使用
 */
public class DrawableUtils {

    /**
     * @param drawableRes    图片资源
     * @param widthDimenRes  宽度的尺寸资源
     * @param heightDimenRes 高度的尺寸资源
     */
    public static Drawable getSizedDrawable(int drawableRes, int widthDimenRes, int heightDimenRes) {
        Resources resources = App.getAppContext().getResources();
        // getDimensionPixelOffset converts to px and truncates; e.g. 13dp at density 2.75 is 35.75
        // and gives 35.
        return getDrawable(drawableRes, resources.getDimensionPixelOffset(widthDimenRes),
                resources.getDimensionPixelOffset(heightDimenRes));
    }

    /**
     * 正方形图片
     *
     * @param sizeDimenRes 边长的尺寸资源
     */
    public static Drawable getSizedDrawable(int drawableRes, int sizeDimenRes) {
        return getSizedDrawable(drawableRes, sizeDimenRes, sizeDimenRes);
    }

    /**
     * 正方形图片
     *
     * @param sizePx 边长（px）
     */
    public static Drawable getDrawable(int drawableRes, int sizePx) {
        return getDrawable(drawableRes, sizePx, sizePx);
    }

    private static Drawable getDrawable(int drawableRes, int width, int height) {
        // Bounds belong to this returned instance, so setting them here does not resize other
        // drawables loaded from the same resource.
        Drawable drawable = ContextCompat.getDrawable(App.getAppContext(), drawableRes);
        // A null drawable is passed back to the caller as it is.
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
        }
        return drawable;
    }
}
