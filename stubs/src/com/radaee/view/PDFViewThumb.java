package com.radaee.view;

// Stand-in for the radaee PDF SDK's PDFViewThumb, which no registry serves; only the listener type the app implements.

public class PDFViewThumb {
    public interface PDFThumbListener {
        void OnPageClicked(int pageno);
    }
}
