/*
 * Creates the config and states folders and records the citra folder's absolute path, which other
 * code reads through getUserDirectory.
 */
package org.obsator.citra_emu.utils;

import android.content.Context;

import java.io.File;

import app.resource.RomUtils;

/**
 * Sets up the emulator's user folder (citra-emu on external storage, with its config and states
 * folders). Needs the storage permission.
 */
public final class DirectoryInitialization {

    /**
     * Volatile so that a path set by initialize on one thread is seen by readers on other threads.
     */
    private static volatile String userDirectory;

    private DirectoryInitialization() {
    }

    public static void initialize(Context context) {
        File dir = new File(RomUtils.getCitraDir());
        new File(RomUtils.getConfigDir()).mkdirs();
        new File(RomUtils.getStatesDir()).mkdirs();
        userDirectory = dir.getAbsolutePath();
    }

    /**
     * The user folder, null until initialize ran.
     */
    public static String getUserDirectory() {
        return userDirectory;
    }
}
