/*
 * Checks that the PDF viewer screen loads a file named by its path. iText writes a two-page
 * document into the cache directory, and the screen is started with that path. The test then waits
 * until the view holds the document and counts its pages.
 */
package ralvetec.app.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.radaee.reader.PDFLayoutView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import ralvetec.app.R;

/** actPdfView shows the PDF named by "PDFPath". */
@RunWith(RobolectricTestRunner.class)
public class PdfViewTest {

    @Test
    public void opensThePdfItIsGiven() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.pdf");
        Document d = new Document();
        PdfWriter.getInstance(d, new FileOutputStream(f));
        d.open();
        d.add(new Paragraph("one"));
        d.newPage();
        d.add(new Paragraph("two"));
        d.close();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), actPdfView.class).putExtra("PDFPath", f.getPath());
        actPdfView a = Robolectric.buildActivity(actPdfView.class, i).setup().get();
        PDFLayoutView view = a.findViewById(R.id.pdfView);
        // The view may not hold the document right after setup. The loop therefore idles the main
        // looper and sleeps 10 ms, up to 1000 times (about ten seconds), before asserting.
        for (int n = 0; n < 1000 && view.PDFGetDoc() == null; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(view.PDFGetDoc() != null);
        assertEquals(2, view.PDFGetDoc().GetPageCount());
    }
}
