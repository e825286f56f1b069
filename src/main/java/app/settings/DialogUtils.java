/*
 * Every public method leads into build. build creates a ProgressDialog2 with a title, a message
 * and up to two buttons. show then displays it and returns it, so callers can still resize or
 * dismiss it. The overloads only fill in defaults: string resources for the tip title and the
 * confirm, cancel, save and don't-save labels, a null title, or cancelable true. setWindowSize
 * works on a dialog that already exists and sizes its window from the display metrics.
 */
package app.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import app.dialog.ProgressDialog2;
import app.resource.StringIds;

/**
 * Builds and shows the app's dialogs. A button is shown when it has a text; its listener (may be
 * null) gets the button view, and the dialog closes after a click.
 */
public class DialogUtils {

    /**
     * Returns the dialog unshown, so showProgress can add its view first; a null title or message
     * is passed on as it is.
     */
    private static ProgressDialog2 build(Context context, CharSequence title, CharSequence message,
                                         CharSequence positive, View.OnClickListener onPositive,
                                         CharSequence negative, View.OnClickListener onNegative, boolean cancelable) {
        ProgressDialog2 dialog = new ProgressDialog2(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // A null text leaves that button out entirely, and its listener is then ignored; this is
        // how single-button dialogs are made.
        if (positive != null) {
            // The lambda uses the captured dialog rather than the DialogInterface argument, so
            // onButtonClick can look up the button view by its which code.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positive, (d, which) -> onButtonClick(dialog, which, onPositive));
        }
        if (negative != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negative, (d, which) -> onButtonClick(dialog, which, onNegative));
        }
        // A non-cancelable dialog ignores the back key and touches outside it, so only a button
        // click closes it.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * Only forwards the click; closing is left to the dialog itself, so a null listener still lets
     * the button close it.
     */
    private static void onButtonClick(ProgressDialog2 dialog, int which, View.OnClickListener listener) {
        if (listener != null) {
            listener.onClick(dialog.getButton(which));
        }
    }

    /**
     * Returns the same instance, so it can be nested as show(build(...)).
     */
    private static ProgressDialog2 show(ProgressDialog2 dialog) {
        dialog.show();
        return dialog;
    }

    /**
     * Title, message and two buttons with the given texts.
     */
    public static ProgressDialog2 showChoiceDialog(Context context, String title, CharSequence message,
                                                   String positive, View.OnClickListener onPositive,
                                                   String negative, View.OnClickListener onNegative, boolean cancelable) {
        return show(build(context, title, message, positive, onPositive, negative, onNegative, cancelable));
    }

    public static ProgressDialog2 showChoiceDialog(Context context, CharSequence message,
                                                   String positive, View.OnClickListener onPositive,
                                                   String negative, View.OnClickListener onNegative) {
        // No title, and always cancelable.
        return showChoiceDialog(context, null, message, positive, onPositive, negative, onNegative, true);
    }

    public static ProgressDialog2 showConfirmDialog(Context context, String title, CharSequence message,
                                                    String positive, View.OnClickListener onPositive,
                                                    String negative, View.OnClickListener onNegative) {
        // Identical to the eight-argument showChoiceDialog with cancelable fixed to true.
        return showChoiceDialog(context, title, message, positive, onPositive, negative, onNegative, true);
    }

    /**
     * A tip with confirm and cancel.
     */
    public static ProgressDialog2 showConfirmDialog(Context context, CharSequence message,
                                                    View.OnClickListener onConfirm, View.OnClickListener onCancel, boolean cancelable) {
        // The texts are resolved from the context passed in, so they follow that context's locale
        // and resources.
        return showChoiceDialog(context, context.getString(StringIds.emu_lib_tip_title), message,
                context.getString(StringIds.emu_lib_confirm), onConfirm,
                context.getString(StringIds.emu_lib_cancel), onCancel, cancelable);
    }

    public static ProgressDialog2 showConfirmDialog(Context context, CharSequence message,
                                                    View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        return showConfirmDialog(context, message, onConfirm, onCancel, true);
    }

    public static ProgressDialog2 showConfirmDialog(Context context, int messageRes,
                                                    View.OnClickListener onConfirm, View.OnClickListener onCancel, boolean cancelable) {
        // messageRes must be a string resource id; getString throws Resources.NotFoundException
        // for an unknown id.
        return showConfirmDialog(context, context.getString(messageRes), onConfirm, onCancel, cancelable);
    }

    public static ProgressDialog2 showConfirmDialog(Context context, int messageRes,
                                                    View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        return showConfirmDialog(context, context.getString(messageRes), onConfirm, onCancel, true);
    }

    /**
     * Asks whether to save, with save and don't-save buttons.
     */
    public static ProgressDialog2 showSaveDialog(Context context, int messageRes,
                                                 View.OnClickListener onSave, View.OnClickListener onNotSave) {
        // onSave is wired to the positive button and onNotSave to the negative one.
        return showChoiceDialog(context, context.getString(StringIds.emu_lib_tip_title), context.getString(messageRes),
                context.getString(StringIds.emu_lib_save), onSave,
                context.getString(StringIds.emu_lib_not_save), onNotSave, true);
    }

    /**
     * A message with only a confirm button.
     */
    public static ProgressDialog2 showMessageDialog(Context context, CharSequence message,
                                                    View.OnClickListener onConfirm, boolean cancelable) {
        // Passing null as the negative text leaves only the confirm button.
        return showChoiceDialog(context, context.getString(StringIds.emu_lib_tip_title), message,
                context.getString(StringIds.emu_lib_confirm), onConfirm, null, null, cancelable);
    }

    /**
     * Not cancelable, so the listener always runs.
     */
    public static ProgressDialog2 showInfoDialog(Context context, int messageRes, View.OnClickListener onConfirm) {
        return showMessageDialog(context, context.getString(messageRes), onConfirm, false);
    }

    public static ProgressDialog2 showInfoDialog(Context context, int titleRes, int messageRes) {
        // The confirm button has no listener, so it only closes the dialog.
        return showChoiceDialog(context, context.getString(titleRes), context.getString(messageRes),
                context.getString(StringIds.emu_lib_confirm), null, null, null, true);
    }

    public static ProgressDialog2 showTip(Context context, CharSequence message) {
        // No listener and cancelable, so the user may close it in any way without a callback.
        return showMessageDialog(context, message, null, true);
    }

    /**
     * A message over a spinning progress bar; only its buttons close it.
     */
    public static ProgressDialog2 showProgress(Context context, CharSequence message,
                                               String negative, View.OnClickListener onNegative,
                                               String positive, View.OnClickListener onPositive) {
        // Note the parameter order: this method takes negative before positive, while build takes
        // positive first, so the pairs are swapped back here.
        ProgressDialog2 dialog = build(context, null, message, positive, onPositive, negative, onNegative, false);
        // The bar is added while the dialog is still unshown, because build does not show it.
        dialog.setView(new ProgressBar(context));
        return show(dialog);
    }

    /**
     * Sizes the dialog's window as fractions of the screen, by the current orientation; 0 leaves
     * that side wrapping its content. E.g. (0.5f, 0, 0.7f, 0): half the width in landscape, 70% in
     * portrait.
     */
    public static void setWindowSize(Dialog dialog, float landscapeWidth, float landscapeHeight,
                                     float portraitWidth, float portraitHeight) {
        Window window = dialog.getWindow();
        // The orientation comes from the dialog's own context, so it follows the hosting activity.
        boolean landscape = DeviceUtils.isLandscape(dialog.getContext());
        float widthRatio = landscape ? landscapeWidth : portraitWidth;
        float heightRatio = landscape ? landscapeHeight : portraitHeight;
        DisplayMetrics metrics = dialog.getContext().getResources().getDisplayMetrics();
        // The display metrics reflect the current orientation, so the fraction applies to the side
        // as it is held; e.g. a 2400-px-wide landscape screen with ratio 0.5 gives 1200. Zero and
        // negative ratios both fall back to WRAP_CONTENT.
        int width = widthRatio > 0 ? (int) (metrics.widthPixels * widthRatio) : WindowManager.LayoutParams.WRAP_CONTENT;
        int height = heightRatio > 0 ? (int) (metrics.heightPixels * heightRatio) : WindowManager.LayoutParams.WRAP_CONTENT;
        window.setLayout(width, height);
    }

    /**
     * As above, and dims what lies behind by dimAmount (0 = no dimming, 1 = black).
     */
    public static void setWindowSize(Dialog dialog, float landscapeWidth, float landscapeHeight,
                                     float portraitWidth, float portraitHeight, float dimAmount) {
        setWindowSize(dialog, landscapeWidth, landscapeHeight, portraitWidth, portraitHeight);
        dialog.getWindow().setDimAmount(dimAmount);
    }
}
