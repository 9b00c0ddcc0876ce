/*
 * Holds the preferences file name and keys used across the app. It also holds mutable static flags
 * through which components report state to each other, such as whether a service is running or
 * whether the screen is in landscape; the services set and clear these as they are created and
 * destroyed.
 */
package com.belmebex.fline.misc;

public class FlineVariables {
    public final static String INFO = "com.belmebex.fline";
    // Preferences key
    public final static String PREF_KEY_APP = "com.belmebex.fline.PREF_KEY_FLINE";
    public final static String PREF_CHECK_SCREEN_ORIENTATION = "pref_check_screen_orientation";

    public static boolean CHECK_FRONT_MAINACTIVITY = false;
    public static boolean CHECK_START_SOUNDLINESERVICE = false;
    public static boolean CHECK_START_BRIGHTLINESERVICE = false;
    public static boolean CHECK_START_NOTIFICATIONSERVICE = false;
    public static boolean CHECK_START_SCREENORIENTATION = false;
    public static boolean CHECK_ORIENTATION_LANDSCAPE = false;

    //Boolean which we store in Preferences for state of button
    public static String VAR_SELECTED_IMAGE_BUTTON_SOUND = "var_selected_image_button_sound";
    public static String VAR_SELECTED_IMAGE_BUTTON_BRIGHT = "var_selected_image_button_bright";
}
