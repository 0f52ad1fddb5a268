package com.radaee.reader;

// Stand-in for the radaee PDF SDK's PDFViewAct, which no registry serves; opens the "PDFPath" file (password "PDFPswd") in the plain PDFLayoutView.

import android.app.Activity;
import android.os.Bundle;

import com.radaee.pdf.Document;

public class PDFViewAct extends Activity {
    private final Document doc = new Document();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PDFLayoutView view = new PDFLayoutView(this);
        setContentView(view);
        String path = getIntent().getStringExtra("PDFPath");
        if (path != null && doc.Open(path, getIntent().getStringExtra("PDFPswd")) == 0) {
            view.PDFOpen(doc, null);
            view.PDFGotoPage(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        doc.Close();
    }
}
