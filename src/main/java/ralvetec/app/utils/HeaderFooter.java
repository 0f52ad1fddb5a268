/*
 * An iText page event that counts started pages in a static counter and stamps the same footer
 * image on each finished page, at the left margin and vertically centred in the bottom margin.
 */
package ralvetec.app.utils;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

public class HeaderFooter extends PdfPageEventHelper {
    public static int pagenumber;
    private final Image footer;

    public HeaderFooter(Image footer) {
        this.footer = footer;
    }

    @Override
    public void onStartPage(PdfWriter writer, Document document) {
        pagenumber++;
    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        try {
            // With a bottom margin of 36 and a 20-point-high image, y is 8, which leaves 8 points
            // above and 8 below the image.
            footer.setAbsolutePosition(document.left(), (document.bottomMargin() - footer.getScaledHeight()) / 2);
            writer.getDirectContent().addImage(footer);
        } catch (DocumentException e) {
            throw new ExceptionConverter(e);
        }
    }
}
