package com.radaee.util;

// Stand-in for the radaee PDF SDK's PDFThumbView, which no registry serves; a plain view that draws no thumbnails.

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.radaee.pdf.Document;
import com.radaee.view.PDFViewThumb;

public class PDFThumbView extends View {
    public PDFThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void thumbOpen(Document doc, PDFViewThumb.PDFThumbListener listener, boolean rtl) {
    }

    public void thumbClose() {
    }

    public void thumbGotoPage(int pageno) {
    }

    public void thumbUpdatePage(int pageno) {
    }
}
