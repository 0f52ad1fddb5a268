package com.radaee.modules.fts;

// Stand-in for the radaee PDF SDK's FTSResultManager, which no registry serves; there are never results to show.

import android.app.Activity;

import java.util.List;

public class FTSResultManager {
    public interface OnResultPicked {
        void onResultPicked(FTS fts, int boxIndex);
    }

    public static void showSearchResult(Activity activity, List<FTS> results, String term, OnResultPicked callback) {
    }

    public static void reShowResults() {
    }

    public static void gotoResult(Activity activity, int dir) {
    }
}
