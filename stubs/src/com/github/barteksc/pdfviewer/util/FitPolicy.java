package com.github.barteksc.pdfviewer.util;

// Stand-in for the android-pdf-viewer FitPolicy, which no registry serves.

public enum FitPolicy {
    WIDTH
}
