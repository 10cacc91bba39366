package net.bellelin.rockvdjembe.util;

/**
 * Settings shared by the whole app.
 */
public class BaseConfig {

    // Folder that downloads and the player's cache go to, with no trailing '/'; MainApp sets it
    // when the app starts.
    public static String g_strRootDir = null;
}
