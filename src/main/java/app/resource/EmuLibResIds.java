/*
 * Holds a single fixed int constant in a class that cannot be instantiated.
 */
package app.resource;

public final class EmuLibResIds {

    public static final int emu_lib_loading_anim = 2130771996;

    private EmuLibResIds() {
        // Prevent instantiation
    }

}
