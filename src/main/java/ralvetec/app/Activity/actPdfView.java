/*
 * Displays the PDF named by the "PDFPath" extra in a Radaee PDFLayoutView. Global.Init runs before
 * any Document is created. The document is opened on the UI thread, its page sizes are measured in
 * a BackgroundTask, and only then is it attached to the view and kept in mDocument. mDestroyed and
 * mDocument together decide which code path closes the document if the activity ends part way
 * through loading.
 */
package ralvetec.app.Activity;

import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.radaee.comm.Global;
import com.radaee.modules.fts.FTSGenerationTask;
import com.radaee.pdf.Document;
import com.radaee.pdf.Page;
import com.radaee.reader.PDFLayoutView;
import com.radaee.view.IPDFLayoutView;

import ralvetec.app.R;
import ralvetec.app.utils.BackgroundTask;

public class actPdfView extends AppCompatActivity implements IPDFLayoutView.PDFLayoutListener {
    private PDFLayoutView pdfLayoutView;
    private Document mDocument;
    /**
     * Set in onDestroy and read in onPostExecute, so a document finishing its load after the
     * activity is gone is closed instead of attached.
     */
    private boolean mDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pdf_view);
        Global.Init(actPdfView.this);
        if (getIntent().getStringExtra("PDFPath") != null) {
            String filePath = getIntent().getStringExtra("PDFPath");
            pdfLayoutView = findViewById(R.id.pdfView);
            Document document = new Document();
            // A nonzero result from Open means failure; the document is closed and the view is
            // left empty.
            if (document.Open(filePath, "") != 0) {
                document.Close();
                return;
            }
            BackgroundTask backgroundTask = new BackgroundTask(this) {
                @Override
                public void doInBackground() {
                    // Measures the page sizes off the UI thread before the view needs them.
                    document.GetPagesMaxSize();
                }

                @Override
                public void onPostExecute() {
                    if (mDestroyed) {
                        document.Close();
                        return;
                    }
                    pdfLayoutView.PDFOpen(document, actPdfView.this);
                    // mDocument is assigned only after attaching, so onDestroy closes the view and
                    // document only when the attach happened.
                    mDocument = document;
                }
            };
            // Started on the shared thread pool with the same file path, in parallel with the
            // page-size task.
            new FTSGenerationTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getApplicationContext(), filePath, "");
            backgroundTask.execute();
        }
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        if (mDocument != null) {
            // The view is closed before the document it renders.
            pdfLayoutView.PDFClose();
            mDocument.Close();
            mDocument = null;
        }
        super.onDestroy();
    }

    @Override
    public void OnPDFPageModified(int pageno) {
    }

    @Override
    public void OnPDFPageDisplayed(Canvas canvas, IPDFLayoutView.IVPage vpage) {
    }

    @Override
    public void OnPDFPageRendered(IPDFLayoutView.IVPage vpage) {
    }

    @Override
    public void OnPDFLongPressed(float x, float y) {
    }

    /**
     * Returns false and does nothing else; the other listener callbacks are empty.
     */
    @Override
    public boolean OnPDFDoubleTapped(float x, float y) {
        return false;
    }

    @Override
    public void OnPDFAnnotTapped(int pno, Page.Annotation annot) {
    }

    @Override
    public void OnPDFSelectEnd(String text) {
    }

    @Override
    public void OnPDFBlankTapped(int pageno) {
    }

    @Override
    public void OnPDFPageChanged(int pageno) {
    }

    @Override
    public void OnPDFZoomStart() {
    }

    @Override
    public void OnPDFZoomEnd() {
    }

    @Override
    public void OnPDFOpenURI(String uri) {
    }

    @Override
    public void OnPDFOpenJS(String js) {
    }

    @Override
    public void OnPDFOpenMovie(String path) {
    }

    @Override
    public void OnPDFOpenSound(int[] paras, String path) {
    }

    @Override
    public void OnPDFOpen3D(String path) {
    }

    @Override
    public void OnPDFOpenRendition(String path) {
    }

    @Override
    public void OnPDFOpenAttachment(String path) {
    }

    @Override
    public void OnPDFSearchFinished(boolean found) {
    }
}
