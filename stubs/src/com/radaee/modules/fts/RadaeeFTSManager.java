package com.radaee.modules.fts;

// Stand-in for the radaee PDF SDK's RadaeeFTSManager, which no registry serves; indexed search is off and finds nothing.

import android.content.Context;

import com.radaee.pdf.Document;

import java.util.ArrayList;
import java.util.List;

public class RadaeeFTSManager {
    public static boolean sFTSValid = false;

    public static int getSearchType() {
        return 0;
    }

    public static List<FTS> search(Context context, String term, Document doc) {
        return new ArrayList<>();
    }
}
