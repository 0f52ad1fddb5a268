package com.github.barteksc.pdfviewer.listener;

// Stand-in for the android-pdf-viewer OnPageErrorListener, which no registry serves; the stand-in view renders no pages, so it never calls it.

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
