/*
 * PDFGotoPage clamps into range and notifies only on change, PDFFind always reports not found, and
 * view mode, read-only, save and FTS rectangle calls are ignored.
 */
package com.radaee.reader;

// Stand-in for the radaee PDF SDK's PDFLayoutView, which no registry serves; a plain view that keeps the open document, reports page changes and draws nothing.

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.radaee.pdf.Document;
import com.radaee.view.IPDFLayoutView;

public class PDFLayoutView extends View {
    protected Document doc;
    protected IPDFLayoutView.PDFLayoutListener listener;
    protected int currentPage = -1;

    public PDFLayoutView(Context context) {
        super(context);
    }

    public PDFLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void PDFOpen(Document doc, IPDFLayoutView.PDFLayoutListener listener) {
        this.doc = doc;
        this.listener = listener;
        currentPage = -1;
    }

    public void PDFClose() {
        doc = null;
        listener = null;
        currentPage = -1;
    }

    public Document PDFGetDoc() {
        return doc;
    }

    public void PDFGotoPage(int pageno) {
        if (doc == null || doc.GetPageCount() <= 0) return;
        int page = Math.max(0, Math.min(pageno, doc.GetPageCount() - 1));
        if (page == currentPage) return;
        currentPage = page;
        if (listener != null) listener.OnPDFPageChanged(page);
    }

    public void PDFSetView(int mode) {
    }

    public void setReadOnly(boolean readOnly) {
    }

    public boolean PDFCanSave() {
        return false;
    }

    public void PDFSave() {
    }

    public void PDFFindStart(String key, boolean matchCase, boolean wholeWord) {
    }

    public void PDFFind(int dir) {
        if (listener != null) listener.OnPDFSearchFinished(false);
    }

    public void PDFFindEnd() {
    }

    public void PDFSetFTSRect(float[] rect, int pageno) {
    }
}
