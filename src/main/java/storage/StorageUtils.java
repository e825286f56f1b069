/*
 * Checks at runtime that the app holds both external-storage permissions.
 */
package storage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class StorageUtils {

    /**
     * True when both reading and writing external storage are granted.
     */
    public static boolean hasStoragePermission(Context context) {
        // If either one is denied the result is false; each call asks the platform anew.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
