package contextcompat;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class PermissionChecks {

    /**
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
