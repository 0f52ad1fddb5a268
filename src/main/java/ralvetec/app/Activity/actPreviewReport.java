/*
 * Shows the PDF at the "PDF_PATH" extra in a scrolling PDFView fitted to page width. The
 * "production_class" extra changes back navigation: after the usual close, actShare is opened
 * instead of returning to the previous screen.
 */
package ralvetec.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;

import ralvetec.app.R;

public class actPreviewReport extends BaseActivity implements OnPageChangeListener, OnPageErrorListener {
  private boolean production_page = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.preview_report);
    // Both extras are read from getExtras(), which must be present when the activity starts.
    production_page = getIntent().getExtras().getBoolean("production_class", false);
    String pdfPath = getIntent().getExtras().getString("PDF_PATH");
    PDFView pdfView = findViewById(R.id.pdfView);
    Button btnClose = findViewById(R.id.btnClose);
    btnClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    File file = new File(pdfPath);
    // The full path is shown in a toast before loading.
    Toast.makeText(getApplicationContext(), pdfPath, Toast.LENGTH_LONG).show();
    try {
      if (file.exists()) {
        pdfView.fromFile(file).defaultPage(0).onPageChange(this).enableSwipe(true).swipeHorizontal(false).enableDoubletap(true)
                .pageFitPolicy(FitPolicy.WIDTH).scrollHandle(new DefaultScrollHandle(this)).spacing(10) // in dp
                .onPageError(this).load();
      } else {
        Toast.makeText(getApplicationContext(), "Could not find the file " + pdfPath, Toast.LENGTH_LONG).show();
      }
    } catch (Exception ex) {
      // If setting up the load throws, the file at that path is deleted and the screen closes.
      Toast.makeText(getApplicationContext(), R.string.error_selecting_file, Toast.LENGTH_LONG).show();
      file.delete();
      finish();
    }
  }

  @Override
  public void onPageError(int page, Throwable t) {
    Log.e("PreviewReport", "Cannot load page " + page);
  }

  @Override
  public void onBackPressed() {
    // The default back handling runs first; for the production flow, actShare is then started and
    // this screen is finished.
    super.onBackPressed();
    if (production_page)
    {
      startActivity(new Intent(this, actShare.class));
      finish();
    }
  }

  @Override
  public void onPageChanged(int page, int pageCount) {

  }
}
