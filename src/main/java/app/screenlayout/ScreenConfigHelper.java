/*
 * Supplies the fixed layout id that serves as the default screen configuration.
 */
package app.screenlayout;

public class ScreenConfigHelper {

    /**
     * Layout type 5 (landscape), the first preset of ScreenLayoutDialog2.layoutTypes and the one
     * every device lists.
     */
    public static int getDefaultConfigId() {
        return 5;
    }
}
