/*
 * Each PDF path maps to bookmarks in insertion order, one per page number; a second add for a page
 * returns ALREADY_ADDED and keeps the first label.
 */
package com.radaee.util;

// Stand-in for the radaee PDF SDK's BookmarkHandler, which no registry serves; bookmarks are kept in memory for the process and listed in a plain dialog.

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookmarkHandler {
    public enum BookmarkStatus {SUCCESS, ALREADY_ADDED}

    public interface BookmarkCallback {
        void onBookmarkPicked(int pageno);
    }

    private static final Map<String, List<Object[]>> BOOKMARKS = new HashMap<>();

    public static synchronized BookmarkStatus addToBookmarks(String pdfPath, int page, String label) {
        List<Object[]> list = BOOKMARKS.get(pdfPath);
        if (list == null) {
            list = new ArrayList<>();
            BOOKMARKS.put(pdfPath, list);
        }
        for (Object[] b : list) {
            if ((Integer) b[0] == page) return BookmarkStatus.ALREADY_ADDED;
        }
        list.add(new Object[]{page, label});
        return BookmarkStatus.SUCCESS;
    }

    public static synchronized void showBookmarks(Context context, String pdfPath, BookmarkCallback callback) {
        List<Object[]> list = BOOKMARKS.get(pdfPath);
        final List<Object[]> items = list == null ? new ArrayList<Object[]>() : new ArrayList<>(list);
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = (String) items.get(i)[1];
        new AlertDialog.Builder(context)
                .setItems(labels, (dialog, which) -> callback.onBookmarkPicked((Integer) items.get(which)[0]))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
