package com.github.barteksc.pdfviewer.listener;

// Stand-in for the android-pdf-viewer OnPageChangeListener, which no registry serves.

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
