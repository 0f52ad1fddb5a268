package com.radaee.comm;

// Stand-in for the radaee PDF SDK's Global, which no registry serves; written from the app's callers.

import android.content.Context;

import java.io.File;

public class Global {
    public static String tmp_path;
    public static int g_view_mode = 0;

    public static boolean Init(Context context) {
        File dir = new File(context.getCacheDir(), "rdtmp");
        dir.mkdirs();
        tmp_path = dir.getAbsolutePath();
        return true;
    }

    public static boolean isLicenseActivated() {
        return false;
    }

    public static void RemoveTmp() {
        if (tmp_path == null) return;
        File[] files = new File(tmp_path).listFiles();
        if (files == null) return;
        for (File f : files) f.delete();
    }
}
