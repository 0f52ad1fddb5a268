package com.radaee.modules.fts;

// Stand-in for the radaee PDF SDK's FTSGenerationTask, which no registry serves; it builds no index.

import android.os.AsyncTask;

public class FTSGenerationTask extends AsyncTask<Object, Void, Void> {
    @Override
    protected Void doInBackground(Object... params) {
        return null;
    }
}
