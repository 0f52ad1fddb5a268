/*
 * Opens the report preview activity for a PDF path, passing the path under "PDF_PATH" and a
 * "production_class" flag set to true.
 */
package ralvetec.app.action;

import android.content.Context;
import android.content.Intent;

import ralvetec.app.Activity.actPreviewReport;

public class PreviewReportAction {
    private final Context context;

    public PreviewReportAction(Context context) {
        this.context = context;
    }

    public void execute(String pdfPath) {
        Intent intent = new Intent(context, actPreviewReport.class);
        intent.putExtra("production_class", true);
        intent.putExtra("PDF_PATH", pdfPath);
        context.startActivity(intent);
    }
}
