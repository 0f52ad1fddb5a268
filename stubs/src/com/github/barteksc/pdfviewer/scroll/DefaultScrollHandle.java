package com.github.barteksc.pdfviewer.scroll;

// Stand-in for the android-pdf-viewer DefaultScrollHandle, which no registry serves; a plain view that draws nothing.

import android.content.Context;
import android.view.View;

public class DefaultScrollHandle extends View {
    public DefaultScrollHandle(Context context) {
        super(context);
    }
}
