/*
 * The configurator keeps only the file, default page and page-change listener; the other setters
 * ignore their argument, and load reads the page count with iText synchronously.
 */
package com.github.barteksc.pdfviewer;

// Stand-in for the android-pdf-viewer PDFView, which no registry serves; a plain view that reads the page count with iText 5 and draws nothing.

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.itextpdf.text.pdf.PdfReader;

import java.io.File;
import java.io.IOException;

public class PDFView extends View {
    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public static class Configurator {
        private final File file;
        private int defaultPage;
        private OnPageChangeListener onPageChangeListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy policy) {
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            return this;
        }

        public Configurator spacing(int dp) {
            return this;
        }

        public void load() {
            int pageCount;
            try {
                PdfReader reader = new PdfReader(file.getAbsolutePath());
                pageCount = reader.getNumberOfPages();
                reader.close();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot open " + file, e);
            }
            // A default page of 7 in a 3-page file gives page 2.
            int page = Math.max(0, Math.min(defaultPage, pageCount - 1));
            if (onPageChangeListener != null) onPageChangeListener.onPageChanged(page, pageCount);
        }
    }
}
