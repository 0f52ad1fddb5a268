/*
 * Builds a daily production report as an A2 PDF with iText, and computes where that PDF is stored
 * under the film's report folder. generateProductionReportPdf writes to a given file name. It
 * fills many PdfPTable grids from a ReportTemp, adding one cell at a time through the insertCell
 * helpers, and nests some tables inside cells of others so two sections sit side by side. The
 * ProductionReportSettings flags decide whether the ART/ERT, cast, extras and diary sections get
 * content. createHeaderParagraph builds the title block by reading the film whose id is held in
 * actSpreadSheet.FILM_ID. A single Context supplies the string resources, the logo drawable, the
 * storage path and the database access.
 */
package ralvetec.app.domain;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.R;
import ralvetec.app.pojo.CastModel;
import ralvetec.app.pojo.FilmDo;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.HeaderFooter;
import ralvetec.app.utils.ReportTemp;
import ralvetec.app.utils.Utils;

/**
 * Instances hold only the Context. Each call to generateProductionReportPdf builds its own
 * Document and writer, so one generator can be reused for several reports.
 */
public class ProductionReportPdfGenerator {

    /**
     * The fonts are static, so every generator shares them. They are only passed to iText as cell
     * styles and are never changed here.
     */
    private static final Font bfBold12 = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, new BaseColor(0, 0, 0));
    private static final Font bf12 = new Font(Font.FontFamily.TIMES_ROMAN, 12);
    private static final Font bf16 = new Font(Font.FontFamily.TIMES_ROMAN, 16);
    private static final Font bf20 = new Font(Font.FontFamily.TIMES_ROMAN, 20);
    private static final Font bfBold16 = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.BOLD, new BaseColor(0, 0, 0));
    private static final Font bfBold15 = new Font(Font.FontFamily.TIMES_ROMAN, 15, Font.BOLD, new BaseColor(0, 0, 0));
    private static final Font bfBold14 = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, new BaseColor(0, 0, 0));

    /**
     * Used for string resources, the logo drawable, the storage path and the FilmTable lookup, so
     * it must stay valid while a report is being generated.
     */
    private final Context context;

    public ProductionReportPdfGenerator(Context context) {
        this.context = context;
    }

    /**
     * Builds the file path only and creates no folders. The caller must make sure the film folder
     * exists before writing to this path, or opening the output stream will fail.
     */
    public String computeProductionReportPdfPath(String selectedProductionDate, String day, String filmtitle) {
        Utils utils = new Utils(context);
        // Removes every slash so the date is safe to use in a file name. For example, "aa/bb/cccc"
        // becomes "aabbcccc".
        String Date = selectedProductionDate.replace("/", "");
        // The result is the storage root, then the report folder, then the film title as a
        // subfolder, then the localized "reports" string joined with the date and day by
        // underscores, ending in ".pdf".
        return utils.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_REPORT_PDF +
                File.separator + filmtitle + File.separator + getResources().getString(R.string.reports) + "_" + Date + "_" + day + ".pdf";
    }

    /**
     * Each table gets a fixed column count from its width array, and cells fill it left to right.
     * A row is complete only when its colspans add up to that count, so the order of the
     * insertCell calls below is the table layout. Adding, removing or reordering a call shifts
     * every later cell.
     */
    public void generateProductionReportPdf(final String pdfFilename, final ReportTemp reportTemp,
                                            final ProductionReportSettings settings) {
        Document document = new Document();
        PdfWriter docWriter = null;
        try {
            // The FileOutputStream is opened here. If the folder does not exist, the exception
            // goes to the catch below, docWriter stays null, and no PDF content is written.
            docWriter = PdfWriter.getInstance(document, new FileOutputStream(pdfFilename));
            document.addAuthor("Ralvetec");
            document.addCreationDate();
            document.addProducer();
            document.addSubject(getResources().getString(R.string.productionReportDate));
            document.addCreator("Ralvetec");
            document.addTitle("Production Report");

            // Page size and margins are set before document.open(), so they apply from the first
            // page. The margins are in points, on a 72-per-inch scale.
            document.setPageSize(PageSize.A2);
            document.setMargins(50, 45, 50, 80);    // left, right, top, bottom

            document.setMarginMirroring(false);

            Resources resources = getResources();
            // Set the logo
            Drawable drawableLogo = resources.getDrawable(R.drawable.newlogo_mainpage_small);
            // This cast works only if the logo resource decodes to a BitmapDrawable. Any other
            // drawable type throws here, and the whole report is abandoned in the catch.
            Bitmap bitmapLogo = ((BitmapDrawable) drawableLogo).getBitmap();

            ByteArrayOutputStream streamLogo = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality value of 100. The bitmap is
            // re-encoded only so iText can load it from bytes.
            bitmapLogo.compress(Bitmap.CompressFormat.PNG, 100, streamLogo);
            Image imageLogo = Image.getInstance(streamLogo.toByteArray());
            // Forces the logo to 250 by 50 points whatever its original aspect ratio, so a logo
            // with a different shape will be stretched.
            imageLogo.scaleAbsolute(250, 50);

            //set footer

            HeaderFooter event = new HeaderFooter(imageLogo);
            // The "art" box is registered on the writer and the page event is attached before
            // document.open(). This ensures the HeaderFooter event already sees both when the
            // first page starts.
            Rectangle rect = new Rectangle(36, 0, 559, 550);
            docWriter.setBoxSize("art", rect);
            docWriter.setPageEvent(event);

            document.open();

            // Flattens the list's toString form into a comma list. For example, [A, B] becomes
            // "[A, B]" and then "A,B". If the list is empty, whatever location ReportTemp already
            // held is kept.
            if (reportTemp.getLST_LOCALIZATION().size() > 0) {
                reportTemp.setLocation(reportTemp.getLST_LOCALIZATION().toString()
                        .replace("[", "").replace("]", "").replace(", ", ","));
            }

            // The header is built first, and a failed film lookup there stops the report before
            // any table is filled.
            Paragraph paragraphHeader = createHeaderParagraph(reportTemp);
            Paragraph paragraphTables = new Paragraph("");
            Paragraph paragraphRemain = new Paragraph("");
            // create 2 columns
            float width1[] = {5, 5};
            float width2[] = {3.1f, 1.2f, 1.5f, 3.0f, 1.2f};
            float width4[] = {3.2f, 2.0f, 2.5f, 2.3f};
            float width5[] = {3.5f, 2.0f, 2.0f, 2.5f};
            float width6[] = {3.0f, 3.4f, 2.5f, 2.6f, 2.5f};

            // The table numbers do not follow the page order. table1 and table2 hold the timing
            // summary, table3 (today) and table5 (remaining) are nested side by side in table6,
            // table4 holds ART/ERT, table7 (cast) and table8 (extras) are nested side by side in
            // table9, and table10 holds the diary.
            PdfPTable table1 = new PdfPTable(width1);
            PdfPTable table2 = new PdfPTable(width2);
            PdfPTable table6 = new PdfPTable(width1);
            PdfPTable table3 = new PdfPTable(width4);
            PdfPTable table5 = new PdfPTable(width6);
            PdfPTable table4 = new PdfPTable(width5);
            PdfPTable table9 = new PdfPTable(width1);
            // These two use equal column widths built from a plain column count rather than a
            // width array.
            PdfPTable table7 = new PdfPTable(4);
            PdfPTable table8 = new PdfPTable(2);

            table1.setWidthPercentage(90);
            table2.setWidthPercentage(90);
            table4.setWidthPercentage(90);
            table6.setWidthPercentage(90);

            table2.setSpacingBefore(40f);
            table2.setSpacingAfter(20f);

            table3.setSpacingBefore(20f);
            table3.setSpacingAfter(20f);

            table5.setSpacingBefore(20f);
            table5.setSpacingAfter(20f);

            table4.setSpacingBefore(20f);

            table3.setWidthPercentage(90);
            table3.setHorizontalAlignment(Element.ALIGN_LEFT);

            // At 105% and right-aligned, table5 and table8 slightly overflow the nested cell that
            // holds them, pushing toward the right edge of their half.
            table5.setWidthPercentage(105);
            table5.setHorizontalAlignment(Element.ALIGN_RIGHT);

            table9.setWidthPercentage(90);

            table8.setSpacingBefore(20f);
            table8.setSpacingAfter(20f);

            table7.setSpacingBefore(20f);
            table7.setSpacingAfter(20f);

            table7.setWidthPercentage(90);
            table7.setHorizontalAlignment(Element.ALIGN_LEFT);

            table8.setWidthPercentage(105);
            table8.setHorizontalAlignment(Element.ALIGN_RIGHT);

            // page continuation
            table7.setSplitLate(false);
            table8.setSplitLate(false);
            table9.setSplitLate(false);
            // repeat header row
            table7.setHeaderRows(1);
            // The first row of table8 is the extras title only when extras are shown. When they
            // are hidden, nothing is marked as a repeating header, so observation rows are not
            // mistaken for one.
            table8.setHeaderRows(settings.hideExtras() ? 0 : 1);

            // table1 has two columns, so each label and value pair forms one row.
            insertCell(table1, getResources().getString(R.string.localization), Element.ALIGN_LEFT, 1, bf16, false);
            insertCell(table1, reportTemp.getLocation(), Element.ALIGN_LEFT, 1, bf12, false);

            insertCell(table1, getResources().getString(R.string.set), Element.ALIGN_LEFT, 1, bf16, false);
            insertCell(table1, reportTemp.getSet(), Element.ALIGN_LEFT, 1, bf12, false);

            insertCell(table1, getResources().getString(R.string.scenes), Element.ALIGN_LEFT, 1, bf16, false);


            // Same list-to-text flattening as for locations. With no scenes in the list, the
            // existing shotted-scenes text is printed unchanged.
            if (reportTemp.getLST_SCENE().size() > 0) {
                reportTemp.setShottedScenes(reportTemp.getLST_SCENE().toString()
                        .replace("[", "").replace("]", "").replace(", ", ","));
                Log.e("Shotted scenes", "Shotted scene=" + reportTemp.getShottedScenes());
            }
            insertCell(table1, reportTemp.getShottedScenes(), Element.ALIGN_LEFT, 1, bf12, false);

            insertCell(table1, getResources().getString(R.string.remain), Element.ALIGN_LEFT, 1, bf16, false);
            insertCell(table1, reportTemp.getRemainScenes(), Element.ALIGN_LEFT, 1, bf12, false);

            insertCell(table1, getResources().getString(R.string.repAdd), Element.ALIGN_LEFT, 1, bf16, false);
            insertCell(table1, reportTemp.getAddedScenes(), Element.ALIGN_LEFT, 1, bf12, false);

            insertCell(table1, getResources().getString(R.string.wildTrack), Element.ALIGN_LEFT, 1, bf16, false);
            insertCell(table1, reportTemp.getWildTrack(), Element.ALIGN_LEFT, 1, bf12, false);

            insertCell(table1, getResources().getString(R.string.numeroTarjetas), Element.ALIGN_LEFT, 1, bf16, false);
            insertCell(table1, reportTemp.getNumeroTarjetas(), Element.ALIGN_LEFT, 1, bf12, false);

            // Each table2 row is five cells: a label, a time, an optional duration or blank, then
            // a "first shot" label and its time. Labels alternate between the two halves of each
            // row.
            insertCell(table2, getResources().getString(R.string.crewcall), Element.ALIGN_LEFT, 1, bf16, false);
            insertCell(table2, reportTemp.getCrew(), Element.ALIGN_LEFT, 1, bf12, false);
            // This blank fills the duration column that the crew call row lacks. Without it, every
            // later cell would move one column left.
            insertCell(table2, "", Element.ALIGN_LEFT, 1, bf12, false);

            insertCell(table2, getResources().getString(R.string.firstshot), Element.ALIGN_LEFT, 1, bf16, false);
            insertCell(table2, reportTemp.getFirstShoot(), Element.ALIGN_LEFT, 1, bf12, false);

            insertCell(table2, getResources().getString(R.string.firstmeal), Element.ALIGN_LEFT, 1, bf16, false);
            insertCell(table2, reportTemp.getFirstMeal1(), Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table2, reportTemp.getFirstMealDuration(), Element.ALIGN_LEFT, 1, bf12, false);

            insertCell(table2, getResources().getString(R.string.firstshot), Element.ALIGN_LEFT, 1, bf16, false);
            insertCell(table2, reportTemp.getFirstShoot1Meal(), Element.ALIGN_LEFT, 1, bf12, false);

            insertCell(table2, getResources().getString(R.string.lunch), Element.ALIGN_LEFT, 1, bf16, false);
            insertCell(table2, reportTemp.getLunch1(), Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table2, reportTemp.getLunchDuration(), Element.ALIGN_LEFT, 1, bf12, false);

            insertCell(table2, getResources().getString(R.string.firstshot), Element.ALIGN_LEFT, 1, bf16, false);
            insertCell(table2, reportTemp.getFirstShootLunch(), Element.ALIGN_LEFT, 1, bf12, false);

            insertCell(table2, getResources().getString(R.string.secondmeal), Element.ALIGN_LEFT, 1, bf16, false);
            insertCell(table2, reportTemp.getSecondMeal1(), Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table2, reportTemp.getSecondMealDuration(), Element.ALIGN_LEFT, 1, bf12, false);


            insertCell(table2, getResources().getString(R.string.firstshot), Element.ALIGN_LEFT, 1, bf16, false);
            insertCell(table2, reportTemp.getFirstShootSecond(), Element.ALIGN_LEFT, 1, bf12, false);

            insertCell(table2, getResources().getString(R.string.end_day), Element.ALIGN_LEFT, 1, bf16, false);
            insertCell(table2, reportTemp.getEndDay(), Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table2, "", Element.ALIGN_LEFT, 1, bf12, false);

            insertCell(table2, getResources().getString(R.string.lastshot), Element.ALIGN_LEFT, 1, bf16, false);
            insertCell(table2, reportTemp.getLastShotTime(), Element.ALIGN_LEFT, 1, bf12, false);

            // The title spans all four columns of table3 and forms its own row.
            insertCell(table3, getResources().getString(R.string.today), Element.ALIGN_CENTER, 4, bfBold16, false);

            insertCell(table3, getResources().getString(R.string.scenes), Element.ALIGN_LEFT, 1, bf16, false);
            insertCell(table3, getResources().getString(R.string.shots), Element.ALIGN_LEFT, 1, bf16, false);
            insertCell(table3, getResources().getString(R.string.minutes), Element.ALIGN_LEFT, 1, bf16, false);
            insertCell(table3, getResources().getString(R.string.pages), Element.ALIGN_LEFT, 1, bf16, false);

            // Snapshots the page-row keys so the loop can walk them by index. Row order follows
            // the map's own key ordering.
            List<Integer> Keys = new ArrayList<>(reportTemp.getLST_PAGE_ROWS().keySet());

            // Each entry adds four cells, exactly one row of scene, shot, time and pages.
            for (int i = 0; i < reportTemp.getLST_PAGE_ROWS().size(); i++) {

                insertCell(table3, reportTemp.getLST_PAGE_ROWS().get(Keys.get(i)).getSC(), Element.ALIGN_LEFT, 1, bf12, false);
                insertCell(table3, reportTemp.getLST_PAGE_ROWS().get(Keys.get(i)).getSHOT(), Element.ALIGN_LEFT, 1, bf12, false);
                insertCell(table3, reportTemp.getLST_PAGE_ROWS().get(Keys.get(i)).getTIME(), Element.ALIGN_LEFT, 1, bf12, false);
                insertCell(table3, reportTemp.getLST_PAGE_ROWS().get(Keys.get(i)).getPAGES(), Element.ALIGN_LEFT, 1, bf12, false);

            }


            // table5 has five columns. The title spans them all, and the header row starts with a
            // blank cell above the row labels.
            insertCell(table5, getResources().getString(R.string.remain), Element.ALIGN_CENTER, 5, bfBold16, false);
            insertCell(table5, "", Element.ALIGN_LEFT, 1, bf16, false);
            insertCell(table5, getResources().getString(R.string.scenes), Element.ALIGN_LEFT, 1, bf16, false);
            insertCell(table5, getResources().getString(R.string.shots), Element.ALIGN_LEFT, 1, bf16, false);
            insertCell(table5, getResources().getString(R.string.minutes), Element.ALIGN_LEFT, 1, bf16, false);
            insertCell(table5, getResources().getString(R.string.pages), Element.ALIGN_LEFT, 1, bf16, false);

            insertCell(table5, getResources().getString(R.string.prev), Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table5, reportTemp.getRemainScenePrev(), Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table5, reportTemp.getRemainShotsPrev(), Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table5, reportTemp.getRemainMinsPrev(), Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table5, reportTemp.getRemainPagesPrev(), Element.ALIGN_LEFT, 1, bf12, false);

            insertCell(table5, getResources().getString(R.string.today1), Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table5, reportTemp.getRemainSceneToday(), Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table5, reportTemp.getShotsToday(), Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table5, reportTemp.getRemainMinsToday(), Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table5, reportTemp.getRemainPagesToday(), Element.ALIGN_LEFT, 1, bf12, false);

            insertCell(table5, getResources().getString(R.string.todate), Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table5, reportTemp.getRemainSceneToDate(), Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table5, reportTemp.getRemainShotsToDate(), Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table5, reportTemp.getRemainMinsToDate(), Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table5, reportTemp.getRemainPagesToDate(), Element.ALIGN_LEFT, 1, bf12, false);

            // Five blank cells form an empty spacer row between the to-date row and the average
            // row.
            insertCell(table5, "", Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table5, "", Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table5, "", Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table5, "", Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table5, "", Element.ALIGN_LEFT, 1, bf12, false);

            insertCell(table5, getResources().getString(R.string.average), Element.ALIGN_LEFT, 1, bf16, false);
            insertCell(table5, reportTemp.getRemainSceneAvg(), Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table5, reportTemp.getRemainShotsAvg(), Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table5, reportTemp.getRemainMinsAvg(), Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table5, reportTemp.getRemainPagesAvg(), Element.ALIGN_LEFT, 1, bf12, false);

            insertCell(table5, getResources().getString(R.string.todo), Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table5, reportTemp.getRemainSceneTODO(), Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table5, reportTemp.getRemainShotsTODO(), Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table5, reportTemp.getRemainMinsTODO(), Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table5, reportTemp.getRemainPagesTODO(), Element.ALIGN_LEFT, 1, bf12, false);

            insertCell(table5, getResources().getString(R.string.reptotals), Element.ALIGN_LEFT, 1, bf12, false);
            insertCell(table5, reportTemp.getRemainSceneTotal(), Element.ALIGN_LEFT, 1, bf12, false);
            // This blank spans two columns so the totals row still adds up to five cells while
            // skipping the shots and minutes columns.
            insertCell(table5, "", Element.ALIGN_LEFT, 2, bf12, false);
            insertCell(table5, reportTemp.getRemainPagesTotal(), Element.ALIGN_LEFT, 1, bf12, false);

            // Puts table3 and table5 into the two columns of table6, so the today and remaining
            // tables appear side by side.
            insertCellCombine(table6, "", Element.ALIGN_LEFT, 1, bf12, true, table3);
            insertCellCombine(table6, "", Element.ALIGN_LEFT, 1, bf12, true, table5);

            // When ART/ERT is hidden, table4 is still added to the page but holds no cells.
            if (!settings.hideArtErt()) {
                insertCell(table4, getResources().getString(R.string.ART_ERT_Title), Element.ALIGN_CENTER, 5, bfBold16, false);

                insertCell(table4, "", Element.ALIGN_LEFT, 1, bf16, false);
                insertCell(table4, getResources().getString(R.string.ERT), Element.ALIGN_LEFT, 1, bf16, false);
                insertCell(table4, getResources().getString(R.string.ART), Element.ALIGN_LEFT, 1, bf16, false);
                insertCell(table4, getResources().getString(R.string.ERT_ART_Dif), Element.ALIGN_LEFT, 1, bf16, false);

                insertCell(table4, getResources().getString(R.string.prev).toLowerCase(), Element.ALIGN_LEFT, 1, bf12, false);
                insertCell(table4, reportTemp.getRemainERTPrev(), Element.ALIGN_LEFT, 1, bf12, false);
                insertCell(table4, reportTemp.getRemainARTPrev(), Element.ALIGN_LEFT, 1, bf12, false);
                insertCell(table4, reportTemp.getRemainDIFPrev(), Element.ALIGN_LEFT, 1, bf12, false);

                insertCell(table4, getResources().getString(R.string.today1), Element.ALIGN_LEFT, 1, bf12, false);
                insertCell(table4, reportTemp.getRemainERTToday(), Element.ALIGN_LEFT, 1, bf12, false);
                insertCell(table4, reportTemp.getRemainARTToday(), Element.ALIGN_LEFT, 1, bf12, false);
                insertCell(table4, reportTemp.getRemainDIFToday(), Element.ALIGN_LEFT, 1, bf12, false);

                insertCell(table4, getResources().getString(R.string.todate), Element.ALIGN_LEFT, 1, bf12, false);
                insertCell(table4, reportTemp.getRemainERTToDate(), Element.ALIGN_LEFT, 1, bf12, false);
                insertCell(table4, reportTemp.getRemainARTToDate(), Element.ALIGN_LEFT, 1, bf12, false);
                insertCell(table4, reportTemp.getRemainDIFToDate(), Element.ALIGN_LEFT, 1, bf12, false);

                insertCell(table4, getResources().getString(R.string.todo), Element.ALIGN_LEFT, 1, bf12, false);
                insertCell(table4, reportTemp.getRemainERTTODO(), Element.ALIGN_LEFT, 1, bf12, false);
                insertCell(table4, reportTemp.getRemainARTTODO(), Element.ALIGN_LEFT, 1, bf12, false);
                // The to-do row has no difference value, so a blank keeps the four-column row
                // complete.
                insertCell(table4, "", Element.ALIGN_LEFT, 1, bf12, false);

                insertCell(table4, getResources().getString(R.string.reptotals), Element.ALIGN_LEFT, 1, bf12, false);
                insertCell(table4, reportTemp.getRemainERTTotal(), Element.ALIGN_LEFT, 1, bf12, false);
                insertCell(table4, reportTemp.getRemainARTTotal(), Element.ALIGN_LEFT, 1, bf12, false);
                insertCell(table4, reportTemp.getRemainDIFTotal(), Element.ALIGN_LEFT, 1, bf12, false);
            }
            // Add cast to paragraph
            if (!settings.hideActors()) {
                insertCell(table7, getResources().getString(R.string.dialog_cast), Element.ALIGN_LEFT, 1, bfBold12, false);
                insertCell(table7, getResources().getString(R.string.dialog_character), Element.ALIGN_LEFT, 1, bfBold12, false);
                insertCell(table7, getResources().getString(R.string.dialog_arrival_time), Element.ALIGN_LEFT, 1, bfBold12, false);
                insertCell(table7, getResources().getString(R.string.dialog_departure_time), Element.ALIGN_LEFT, 1, bfBold12, false);

                // The cast list is read again on every access. Size is taken once, so it assumes
                // the list does not change during the loop.
                int Size = reportTemp.getLST_CAST().size();
                for (int i = 0; i < Size; i++) {
                    //only models with every attribute filled in are listed
                    if (!reportTemp.getLST_CAST().get(i).getCast().isEmpty() && !reportTemp.getLST_CAST().get(i).getCharacter().isEmpty()
                            && !reportTemp.getLST_CAST().get(i).getArrivalTime().isEmpty()
                            && !reportTemp.getLST_CAST().get(i).getDepartureTime().isEmpty()) {

                        insertCell(table7, reportTemp.getLST_CAST().get(i).getCast(), Element.ALIGN_LEFT, 1, bf12, false);
                        insertCell(table7, reportTemp.getLST_CAST().get(i).getCharacter(), Element.ALIGN_LEFT, 1, bf12, false);
                        insertCell(table7, reportTemp.getLST_CAST().get(i).getArrivalTime(), Element.ALIGN_LEFT, 1, bf12, false);
                        insertCell(table7, reportTemp.getLST_CAST().get(i).getDepartureTime(), Element.ALIGN_LEFT, 1, bf12, false);
                    }
                }
            }

            // Add Extras to paragraph
            if (!settings.hideExtras()) {
                insertCell(table8, getResources().getString(R.string.settingExtras), Element.ALIGN_CENTER, 2, bfBold16, false);

                if (!reportTemp.getExtra().isEmpty()) {
                    insertCell(table8, getResources().getString(R.string.extras), Element.ALIGN_LEFT, 1, bf16, false);
                    insertCell(table8, reportTemp.getExtra(), Element.ALIGN_LEFT, 1, bf12, false);
                }
                if (!reportTemp.getSpeExtra().isEmpty()) {
                    insertCell(table8, getResources().getString(R.string.speExtras), Element.ALIGN_LEFT, 1, bf16, false);
                    insertCell(table8, reportTemp.getSpeExtra(), Element.ALIGN_LEFT, 1, bf12, false);
                }
                if (!reportTemp.getTrans().isEmpty()) {
                    insertCell(table8, getResources().getString(R.string.transVehical), Element.ALIGN_LEFT, 1, bf16, false);
                    insertCell(table8, reportTemp.getTrans(), Element.ALIGN_LEFT, 1, bf12, false);
                }
                if (!reportTemp.getStunt().isEmpty()) {
                    insertCell(table8, getResources().getString(R.string.stunts), Element.ALIGN_LEFT, 1, bf16, false);
                    insertCell(table8, reportTemp.getStunt(), Element.ALIGN_LEFT, 1, bf12, false);
                }
                if (!reportTemp.getEffect().isEmpty()) {
                    insertCell(table8, getResources().getString(R.string.effects), Element.ALIGN_LEFT, 1, bf16, false);
                    insertCell(table8, reportTemp.getEffect(), Element.ALIGN_LEFT, 1, bf12, false);
                }
                if (!reportTemp.getAnimal().isEmpty()) {
                    insertCell(table8, getResources().getString(R.string.animalLive), Element.ALIGN_LEFT, 1, bf16, false);
                    insertCell(table8, reportTemp.getAnimal(), Element.ALIGN_LEFT, 1, bf12, false);
                }
                if (!reportTemp.getOthers().isEmpty()) {
                    insertCell(table8, getResources().getString(R.string.others), Element.ALIGN_LEFT, 1, bf16, false);
                    insertCell(table8, reportTemp.getOthers(), Element.ALIGN_LEFT, 1, bf12, false);
                }
            }

            // Observations are added to table8 even when extras are hidden, so they still appear
            // in the right half of table9.
            if (!reportTemp.getObs().isEmpty()) {
                insertCell(table8, getResources().getString(R.string.observation), 6, 1, bf16, false);
                insertCell(table8, reportTemp.getObs(), Element.ALIGN_LEFT, 1, bf12, false);
            }

            // Puts table7 and table8 into the two columns of table9, so cast and extras appear
            // side by side.
            insertCellCombine(table9, "", Element.ALIGN_LEFT, 1, bf12, true, table7);
            insertCellCombine(table9, "", Element.ALIGN_LEFT, 1, bf12, true, table8);

            // Tables inside a paragraph are laid out one after another in the order added.
            paragraphTables.add(table1);
            paragraphTables.add(table2);

            paragraphRemain.add(table6);
            paragraphRemain.add(table4);
            paragraphRemain.add(table9);

            // Output order on the page: the header block, then the timing tables, then the
            // today/remaining pair, ART/ERT, cast/extras and, last, the optional diary.
            document.add(paragraphHeader);

            // add paragraphs to document
            document.add(paragraphTables);
            document.add(paragraphRemain);

            // The bottom margin grows by 150 points only for the diary. Within iText, new margins
            // take effect when the next page starts, not on the page already in progress.
            if (!settings.hideDiary()) {
                document.setMargins(document.leftMargin(), document.rightMargin(),
                        document.topMargin(), document.bottomMargin() + 150);
                Paragraph paragraph3 = new Paragraph();
                // Diary
                float width3[] = {1};
                PdfPTable table10 = new PdfPTable(width3);
                table10.setWidthPercentage(90);
                // The last row, which holds the diary text, stretches to the bottom margin, so the
                // diary box fills the rest of the page.
                table10.setExtendLastRow(true);

                insertCell(table10, getResources().getString(R.string.productionDiary), Element.ALIGN_CENTER, 1, bfBold16, false);
                // The diary text uses the largest font in the report, at 20 points.
                insertCell(table10, reportTemp.getDiary(), Element.ALIGN_LEFT, 1, bf20, false);

                paragraph3.add(table10);
                document.add(paragraph3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the document ends the PDF structure and writes it to the file. The writer is
            // then closed only if it was created.
            document.close();
            if (docWriter != null) {
                docWriter.close();
            }
        }
    }

    /**
     * Builds the four borderless rows of the title block: the title with the report name, the
     * director with the production company, the script title, and the shooting day with the report
     * date.
     */
    private Paragraph createHeaderParagraph(final ReportTemp reportTemp) {
        Paragraph paragraph0 = new Paragraph("");

        float width6[] = {2.5f, 5, 2.5f};
        float width7[] = {1};
        float width8[] = {2.5f, 4, 3.5f};

        PdfPTable table6 = new PdfPTable(width6);
        PdfPTable table7 = new PdfPTable(width6);
        PdfPTable table8 = new PdfPTable(width7);
        PdfPTable table9 = new PdfPTable(width8);

        table6.setWidthPercentage(90);
        table7.setWidthPercentage(90);
        table8.setWidthPercentage(90);
        table9.setWidthPercentage(90);

        // get Film from database
        FilmTable filmTable = new FilmTable(context);
        // Reads the film by the static id in actSpreadSheet.FILM_ID, so that id must already be
        // set. A missing film makes the title line below throw, which ends report generation
        // through the caller's catch.
        FilmDo filmDo = filmTable.getFilm(actSpreadSheet.FILM_ID);

        // Three columns weighted 2.5:5:2.5, with a blank middle cell, push the title to the left
        // edge and the report name to the right.
        insertCellHeader(table6, filmDo.getTitle().toUpperCase(), Element.ALIGN_LEFT, 1, bfBold16, true, 0, 0);
        insertCellHeader(table6, "", Element.ALIGN_CENTER, 1, bfBold16, true, 0, 0);
        insertCellHeader(table6, getResources().getString(R.string.prodscrpt), Element.ALIGN_RIGHT, 1, bfBold12, true, 0, 0);

        // The 20-point bottom padding separates this row from the script-title row below.
        insertCellHeader(table7, getResources().getString(R.string.director) + filmDo.getDirectorTitle(), Element.ALIGN_LEFT, 1, bfBold12, true, 0, 20);
        insertCellHeader(table7, "", Element.ALIGN_CENTER, 1, bfBold16, true, 0, 20);
        insertCellHeader(table7, reportTemp.getProductionCompany(), Element.ALIGN_RIGHT, 1, bfBold12, true, 0, 20);

        insertCellHeader(table8, filmDo.getScriptTitle(), Element.ALIGN_LEFT, 1, bfBold12, true, 0, 20);

        // Top padding of 10 and bottom padding of 20 set the day and date row apart from the
        // tables that follow.
        insertCellHeader(table9, getResources().getString(R.string.dayofShoot) + reportTemp.getDay(), Element.ALIGN_LEFT, 1, bfBold16, true, 10, 20);
        insertCellHeader(table9, "", Element.ALIGN_CENTER, 1, bfBold16, true, 10, 20);
        insertCellHeader(table9, getResources().getString(R.string.date) + (reportTemp.getREPORT_DATE()), Element.ALIGN_RIGHT, 1, bfBold16, true, 10, 20);

        paragraph0.add(table6);
        paragraph0.add(table7);
        paragraph0.add(table8);
        paragraph0.add(table9);

        return paragraph0;
    }

    /**
     * Trims the text, so a null text throws here. Every cell gets 10 points of padding on all
     * sides, and colspan must fit within the table's remaining columns in the current row.
     */
    private void insertCell(PdfPTable table, String text, int align, int colspan, Font font, boolean removeBorder) {
        PdfPCell cell = new PdfPCell(new Phrase(text.trim(), font));
        cell.setHorizontalAlignment(align);
        cell.setColspan(colspan);
        cell.setPadding(10.0f);

        // A blank cell is given a 30-point minimum height so that empty placeholder cells and rows
        // keep a visible size.
        if (text.trim().equalsIgnoreCase("")) {
            cell.setMinimumHeight(30f);
        }
        if (removeBorder) {
            cell.setBorder(Rectangle.NO_BORDER);
        }
        table.addCell(cell);
    }

    /**
     * Wraps a whole table inside one cell, used to place two tables side by side in a two-column
     * table. Only the top padding is set here.
     */
    private void insertCellCombine(PdfPTable table, String text, int align, int colspan, Font font, boolean removeBorder, PdfPTable table1) {
        PdfPCell cell = new PdfPCell(new Phrase(text.trim(), font));
        cell.setHorizontalAlignment(align);
        cell.setColspan(colspan);
        cell.setPaddingTop(10f);

        if (text.trim().equalsIgnoreCase("")) {
            cell.setMinimumHeight(10f);
        }
        if (removeBorder) {
            cell.setBorder(Rectangle.NO_BORDER);
        }
        // Adding an element puts the cell in composite mode, where iText shows the added elements
        // instead of the phrase from the constructor. This is harmless here because the text is
        // always blank.
        cell.addElement(table1);
        table.addCell(cell);
    }

    /**
     * Like insertCell, but the caller sets the top and bottom padding, and the cell keeps iText's
     * default left and right padding.
     */
    private void insertCellHeader(PdfPTable table, String text, int align, int colspan, Font font, boolean removeBorder, int spaceTop, int spaceBotton) {
        PdfPCell cell = new PdfPCell(new Phrase(text.trim(), font));
        cell.setHorizontalAlignment(align);
        cell.setColspan(colspan);
        cell.setPaddingBottom(spaceBotton);
        cell.setPaddingTop(spaceTop);

        // For blank text, the 16-point value set just below replaces this one, so blank header
        // cells end up 16 points tall.
        if (text.trim().equalsIgnoreCase("")) {
            cell.setMinimumHeight(10f);
        }

        if (text.trim().equalsIgnoreCase("")) {
            cell.setMinimumHeight(16f);
        }
        if (removeBorder) {
            cell.setBorder(Rectangle.NO_BORDER);
        }
        table.addCell(cell);
    }

    /**
     * Looked up on each call rather than stored, so it always reflects the Context passed to the
     * constructor.
     */
    private Resources getResources() {
        return context.getResources();
    }

}
