/*
 * Builds a multi-page A2 PDF editor report from an EditorReport, with one page per sheet page
 * header. createEditorsReport stores the file name, report and listener in fields and then runs
 * the builder, which sets metadata, registers a logo footer page event and opens the document. The
 * film title, director and script tables are built once and added again on every page. For each
 * header it adds a nested header table and a body table whose rows come from getSheetPageRows for
 * that header's page id. The delegate supplies localized strings, image bytes, the language flags
 * and the best-take colour. If any step fails, the output file is deleted and the exception is
 * rethrown unchecked.
 */
package ralvetec.app.domain;

import android.net.Uri;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ralvetec.app.R;
import ralvetec.app.pojo.SheetColumn;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.HeaderFooter;

public class EditorReportGeneratorPdf {

    /**
     * Supplies localized strings, logo and multicam icon bytes, language flags and the best-take
     * colour to every builder method.
     */
    private final EditorReportGeneratorDelegate delegate;
    private EditorReport editorReport;
    /**
     * Used until setSettings replaces it; it controls image rows, the multicam column and
     * black-and-white shading.
     */
    private EditorReportGeneratorSettings settings = EditorReportGeneratorSettings.DEFAULT;
    /**
     * These three fields are overwritten by each createEditorsReport call, so an instance builds
     * one report at a time.
     */
    private String pdfFilename;
    private EditorReportGeneratorListener listener;

    private static final Font bfBold14 = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, new BaseColor(0, 0, 0));
    private static final Font bf18 = new Font(Font.FontFamily.TIMES_ROMAN, 18);
    private static final Font bfBold24 = new Font(Font.FontFamily.TIMES_ROMAN, 24, Font.BOLD, new BaseColor(0, 0, 0));
    private static final Font bfBold20 = new Font(Font.FontFamily.TIMES_ROMAN, 20, Font.BOLD, new BaseColor(0, 0, 0));
    /**
     * A single full-width column, used for the film, director and script title tables.
     */
    private static final float[] headerWidthsNames = new float[]{1.0f};
    /**
     * Four equal columns: the eight header cells fill two rows, and the seven-cell variant does
     * too because one cell spans two rows.
     */
    private static final float[] headerWidths = new float[]{2.5f, 2.5f, 2.5f, 2.5f};

    public EditorReportGeneratorPdf(EditorReportGeneratorDelegate delegate) {
        this.delegate = delegate;
    }

    public void setSettings(EditorReportGeneratorSettings settings) {
        this.settings = settings;
    }

    /**
     * Runs synchronously on the caller's thread; failures reach the caller as an unchecked
     * ExceptionConverter.
     */
    public void createEditorsReport(String pdfFilename, EditorReport editorReport, EditorReportGeneratorListener listener) {
        this.pdfFilename = pdfFilename;
        this.editorReport = editorReport;
        this.listener = listener;
        internalCreateEditorsPDF();
    }

    private void internalCreateEditorsPDF() {
        // A static counter shared with HeaderFooter. It is reset here so that each report starts
        // from zero, and buildNestedHeaderTable prints whatever value it holds when a page's
        // header is built.
        HeaderFooter.pagenumber = 0;
        // Margins are given as left, right, top and bottom, so 80 points are kept free at the foot
        // of each page.
        Document itextDoc = new Document(PageSize.A2, 20, 20, 20, 80);
        PdfWriter docWriter = null;

        try {
            File myFile = new File(pdfFilename);
            // The writer has to be bound to the document before open(). An unwritable path throws
            // here and ends up in the catch block.
            docWriter = PdfWriter.getInstance(itextDoc, new FileOutputStream(myFile));

            // iText only writes this metadata when it is set before open().
            itextDoc.addAuthor("Ralvetec");
            itextDoc.addCreationDate();
            itextDoc.addProducer();
            itextDoc.addSubject(delegate.getString(R.string.editorLogDate));
            itextDoc.addTitle("Report with Column Headings");
            itextDoc.setPageSize(PageSize.A2);
            itextDoc.setMargins(20, 20, 20, 80);
            itextDoc.setMarginMirroring(false);

            // logo footer on every page
            addImageFooter(docWriter);

            itextDoc.open();

            // These three tables are built once and added again to each page's paragraph, so they
            // show the same content on every page.
            PdfPTable filmTitle = buildFilmTitle();
            PdfPTable directorName = buildDirectorName();
            PdfPTable scriptTitle = buildScriptTitle();

            // Computed once for all pages. The number of widths has to equal the cells added per
            // row by insertColumnHeadings and insertBodyTableRow, otherwise cells slide into the
            // next row.
            float[] columnDefinitionSize = computeColumnWidths();

            for (SheetPageHeader sheetPageHeader : editorReport.getSheetPageHeaders()) {
                Paragraph paraContainer = new Paragraph("");
                paraContainer.add(filmTitle);
                paraContainer.add(directorName);
                paraContainer.add(scriptTitle);

                PdfPTable nestedHeaderTable = buildNestedHeaderTable(sheetPageHeader);

                paraContainer.add(nestedHeaderTable);

                PdfPTable bodyTable = new PdfPTable(columnDefinitionSize);
                bodyTable.setWidthPercentage(100);
                // Default-cell settings only shape cells that iText creates itself, such as the
                // fillers from completeRow. The PdfPCell objects added below keep their own
                // settings.
                bodyTable.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                bodyTable.getDefaultCell().setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
                bodyTable.getDefaultCell().setFixedHeight(70);

                // Headings go in first because setHeaderRows(1) marks the table's first row as the
                // repeating header.
                insertColumnHeadings(bodyTable);

                // Each header's rows are fetched by its own page id, so every body table holds
                // only that header's takes.
                List<SheetPageRow> pageRows = editorReport.getSheetPageRows(sheetPageHeader.getPAGE_ID());
                for (SheetPageRow pagerow : pageRows) {
                    insertBodyTableRow(bodyTable, pagerow);
                }

                paraContainer.add(bodyTable);
                itextDoc.add(paraContainer);
                // Starts a fresh page so that the next header's block never shares a page with
                // this one.
                itextDoc.newPage();
            }

        } catch (Exception e) {
            // The error is printed, the partial file is removed, and then the exception is
            // rethrown wrapped. The finally block still closes the document and the writer.
            e.printStackTrace();
            // A half-written PDF is not left to be previewed or shared as a report.
            new File(pdfFilename).delete();
            throw new ExceptionConverter(e);
        } finally {
            itextDoc.close();

            if (docWriter != null) {
                docWriter.close();
            }
        }
    }

    private void addImageFooter(PdfWriter docWriter) throws Exception {
        // The logo bytes are scaled to exactly 250 by 31 points, whatever the source aspect ratio.
        Image footer = Image.getInstance(delegate.getRalvetecLogoBitmapData());
        footer.scaleAbsolute(250, 31);

        HeaderFooter event = new HeaderFooter(footer);
        // The art box spans 36 to 559 horizontally and 0 to 550 vertically and is set on the pages
        // the writer produces.
        Rectangle rect = new Rectangle(36, 0, 559, 550);
        docWriter.setBoxSize("art", rect);
        docWriter.setPageEvent(event);
    }

    /**
     * Cell order has to follow the heading order. Best takes with images first get their own image
     * row, then the multicam cell comes when that column is on, then the visible data columns.
     */
    private void insertBodyTableRow(PdfPTable bodyTable, SheetPageRow pagerow) throws Exception {
        if (pagerow.isBEST_TAKE() && settings.shouldIncludeImages()) {
            includeImages(bodyTable, pagerow);
        }

        if (settings.checkMultiCam()) {
            includeMulticamIcon(bodyTable, pagerow);
        }

        insertRemainingColumns(bodyTable, pagerow);
    }

    /**
     * For each visible column the language picks the changed name, or the default name when the
     * changed one is blank. getText then uses that name as the key to find the row's value.
     */
    private void insertRemainingColumns(PdfPTable bodyTable, SheetPageRow pagerow) {
        for (int index = 0; index < editorReport.getSheetColumns().size(); index++) {

            Font ledeo = bf18;

            SheetColumn column = editorReport.getSheetColumns().get(index);
            // Hidden columns are skipped here just as in the headings and the width computation,
            // which keeps the cell counts aligned.
            if (!column.isColumnVisible()) {
                continue;
            }

            // languages..
            if (delegate.isLanguageEnglish()) {
                if (column.getChangedColumnName().trim().equals("")) {
                    insertEditorCell(bodyTable, getText(pagerow, column.getDefaultColumnName()), Element.ALIGN_CENTER, 1, ledeo, false, pagerow.isBEST_TAKE(), 10);
                } else {
                    insertEditorCell(bodyTable, getText(pagerow, column.getChangedColumnName()), Element.ALIGN_CENTER, 1, ledeo, false, pagerow.isBEST_TAKE(), 10);
                }
            } else if (delegate.isLanguageSpanish()) {
                if (column.getChangedSpColumnName().trim().equals("")) {
                    insertEditorCell(bodyTable, getText(pagerow, column.getDefaultSpColumnName()), Element.ALIGN_CENTER, 1, ledeo, false, pagerow.isBEST_TAKE(), 10);
                } else {
                    insertEditorCell(bodyTable, getText(pagerow, column.getChangedSpColumnName()), Element.ALIGN_CENTER, 1, ledeo, false, pagerow.isBEST_TAKE(), 10);
                }
            } else {
                // Any language that is neither English nor Spanish uses the French-named getters.
                if (column.getChangedFrColumnName().trim().equals("")) {
                    insertEditorCell(bodyTable, getText(pagerow, column.getDefaultFrColumnName()), Element.ALIGN_CENTER, 1, ledeo, false, pagerow.isBEST_TAKE(), 10);
                } else {
                    insertEditorCell(bodyTable, getText(pagerow, column.getChangedFrColumnName()), Element.ALIGN_CENTER, 1, ledeo, false, pagerow.isBEST_TAKE(), 10);
                }
            }
        }
    }

    /**
     * A row that is not multicam still gets an empty cell so that the MC column stays filled and
     * the later cells keep their columns.
     */
    private void includeMulticamIcon(PdfPTable bodyTable, SheetPageRow pagerow) throws Exception {
        if (pagerow.isMULTICAM()) {
            Image multiCamIcon = Image.getInstance(delegate.getMulticamIconBitmapData());
            multiCamIcon.scaleAbsolute(38, 38);
            insertImageCell(bodyTable, multiCamIcon, Element.ALIGN_CENTER, 1, bf18, false, pagerow.isBEST_TAKE(), 10);
        } else {
            insertEditorCell(bodyTable, "", Element.ALIGN_CENTER, 1, bf18, false, pagerow.isBEST_TAKE(), 10);
        }
    }

    private void insertColumnHeadings(PdfPTable bodyTable) {
        if (settings.checkMultiCam()) {
            // Heading cells are borderless and bold with 30 points of top padding, and are never
            // shaded as best takes.
            insertEditorCell(bodyTable, "MC", Element.ALIGN_CENTER, 1, bfBold14, true, false, 30);
        }

        for (SheetColumn sheetColumn : editorReport.getSheetColumns()) {

            if (sheetColumn.isColumnVisible()) {
                insertEditorCell(bodyTable, computeColumnName(sheetColumn), Element.ALIGN_CENTER, 1, bfBold14, true, false, 30);
            }
        }

        bodyTable.setHeaderRows(1);
    }

    /**
     * A non-blank alias wins over every language. Otherwise the changed name for the current
     * language is used, falling back to the default name when it is blank. The alias only affects
     * heading text; body cells look values up by changed or default name.
     */
    private String computeColumnName(SheetColumn sheetColumn) {
        if (!sheetColumn.getAliasColumnName().trim().equals("")) {
            return sheetColumn.getAliasColumnName();
        }

        if (delegate.isLanguageEnglish()) {
            if (sheetColumn.getChangedColumnName().trim().equals("")) {
                return sheetColumn.getDefaultColumnName();
            }

            return sheetColumn.getChangedColumnName();
        }

        if (delegate.isLanguageSpanish()) {
            if (sheetColumn.getChangedSpColumnName().trim().equals("")) {
                return sheetColumn.getDefaultSpColumnName();
            }

            return sheetColumn.getChangedSpColumnName();
        }

        if (sheetColumn.getChangedFrColumnName().trim().equals("")) {
            return sheetColumn.getDefaultFrColumnName();
        }

        return sheetColumn.getChangedFrColumnName();
    }

    private PdfPTable buildFilmTitle() {
        final PdfPTable filmTitle = new PdfPTable(headerWidthsNames);
        filmTitle.setWidthPercentage(95);
        // The title is upper-cased and placed in a borderless table at 95% width, centred.
        insertEditorCell(filmTitle, editorReport.getFilm().getTitle().toUpperCase(), Element.ALIGN_CENTER, 1, bfBold24, true, false, 10);
        return filmTitle;
    }

    private PdfPTable buildDirectorName() {
        final PdfPTable directorName = new PdfPTable(headerWidthsNames);
        directorName.setWidthPercentage(100);
        // The localized director label and the film's director title are joined by a single space.
        insertEditorCellHeader(directorName, delegate.getString(R.string.director) + " " + editorReport.getFilm().getDirectorTitle(), Element.ALIGN_LEFT, 1, bfBold20, true);
        return directorName;
    }

    private PdfPTable buildScriptTitle() {
        final PdfPTable scriptTitle = new PdfPTable(headerWidthsNames);
        scriptTitle.setWidthPercentage(100);
        insertEditorCellHeader(scriptTitle, editorReport.getFilm().getScriptTitle(), Element.ALIGN_LEFT, 1, bfBold20, true);
        return scriptTitle;
    }

    /**
     * Without a custom light header the cells are date, section, INTEXT and page, then day,
     * localization, DAYNIGHT and script pages, giving two rows of four. With a custom header, that
     * cell spans two rows in the third column, and DAYNIGHT is left out so that the second row
     * still has four cells.
     */
    private PdfPTable buildNestedHeaderTable(SheetPageHeader sheetPageHeader) {
        PdfPTable nestedHeaderTable = new PdfPTable(headerWidths);
        nestedHeaderTable.setWidthPercentage(100);

        insertEditorCellHeader(nestedHeaderTable, delegate.getString(R.string.date) + "  " + sheetPageHeader.getDATE(), Element.ALIGN_LEFT, 1, bfBold20, false);
        insertEditorCellHeader(nestedHeaderTable, delegate.getString(R.string.secMedia) + " : " + sheetPageHeader.getSC(), Element.ALIGN_LEFT, 1, bfBold20, false);
        boolean lightEditedHeader = false;
        // A null or empty custom header counts as absent. A whitespace-only value counts as
        // present and prints as a blank cell kept at the minimum height.
        if (sheetPageHeader.getCustomLightHdr() != null && !sheetPageHeader.getCustomLightHdr().isEmpty()) {
            lightEditedHeader = true;
        }
        if (lightEditedHeader) {
            insertEditorCellHeader(nestedHeaderTable, sheetPageHeader.getCustomLightHdr(), Element.ALIGN_CENTER, Element.ALIGN_MIDDLE, 1, 2, bfBold20, false);
        } else {
            insertEditorCellHeader(nestedHeaderTable, sheetPageHeader.getINTEXT(), Element.ALIGN_LEFT, 1, bfBold20, false);
        }
        // Reads the shared static page counter at the moment this header is built, before the page
        // is added to the document.
        insertEditorCellHeader(nestedHeaderTable, delegate.getString(R.string.pageSheetBot) + ": " + HeaderFooter.pagenumber, Element.ALIGN_LEFT, 1, bfBold20, false);
        insertEditorCellHeader(nestedHeaderTable, delegate.getString(R.string.day) + " " + sheetPageHeader.getDAY(), Element.ALIGN_LEFT, 1, bfBold20, false);
        insertEditorCellHeader(nestedHeaderTable, delegate.getString(R.string.localization) + " " + sheetPageHeader.getLOCALIZATION(), Element.ALIGN_LEFT, 1, bfBold20, false);
        if (!lightEditedHeader) {
            insertEditorCellHeader(nestedHeaderTable, sheetPageHeader.getDAYNIGHT(), Element.ALIGN_LEFT, 1, bfBold20, false);
        }
        insertEditorCellHeader(nestedHeaderTable, delegate.getString(R.string.scriptPages) + " " + sheetPageHeader.getSCRIPT_PAGES(), Element.ALIGN_LEFT, 1, bfBold20, false);

        return nestedHeaderTable;
    }

    /**
     * MEDIA_IMAGES holds comma-separated URIs. A path whose Uri path has no existing file triggers
     * the listener and is skipped. Every other path is loaded, scaled to 118 points square and
     * placed in a cell spanning two columns. For example, with "a,b" where b is missing, the
     * listener fires once and one image cell is added. completeRow then pads the row, so the data
     * row starts fresh.
     */
    private void includeImages(PdfPTable bodyTable, SheetPageRow pagerow) throws BadElementException, IOException {
        // images
        final String media_IMAGES = pagerow.getMEDIA_IMAGES();
        if (!(media_IMAGES.trim().equalsIgnoreCase(""))) {
            List<String> allImagePaths = new ArrayList<>(Arrays.asList(media_IMAGES.split(",")));
            for (int i = 0; i < allImagePaths.size(); i++) {
                Uri uri = Uri.parse(allImagePaths.get(i));
                File files = new File(uri.getPath());
                if (!files.exists()) {
                    listener.onTakeImageNotFound();
                } else {
                    Image image = Image.getInstance(allImagePaths.get(i));
                    if (image != null) {
                        image.scaleAbsolute(118, 118);
                        insertImage(bodyTable, image, Element.ALIGN_CENTER, 2);
                    }
                }
            }
        }

        bodyTable.completeRow();
    }

    /**
     * Returns one width per table column. For example, with five visible columns, DESCRIPTION
     * third and multicam on, totalCols becomes 6 and the list is 0.5 and 0.8, then 1.0, 1.5 and
     * 1.0 for i equal to 2, 3 and 4, then 1.5. That gives six widths for the MC column plus five
     * data columns.
     */
    private float[] computeColumnWidths() {
        int totalCols = 0;
        int indexDESCRIPTION = 0;

        for (int index = 0; index < editorReport.getSheetColumns().size(); index++) {
            SheetColumn column = editorReport.getSheetColumns().get(index);

            if (!column.isColumnVisible()) {
                continue;
            }
            totalCols++;

            if (delegate.isLanguageEnglish()) {
                if (column.getDefaultColumnName().trim().equals(delegate.getString(R.string.colDESCRIPTION))) {
                    // Stored as the one-based position among visible columns. The default
                    // name is compared with the current-locale resource string. 0 means no match,
                    // and because the width loop starts at 2, a value below 2 never widens a
                    // column.
                    indexDESCRIPTION = totalCols;
                }
            } else if (delegate.isLanguageSpanish()) {
                if (column.getDefaultSpColumnName().trim().equals(delegate.getString(R.string.colDESCRIPTION))) {
                    indexDESCRIPTION = totalCols;
                }
            } else {
                if (column.getDefaultFrColumnName().trim().equals(delegate.getString(R.string.colDESCRIPTION))) {
                    indexDESCRIPTION = totalCols;
                }
            }

        }

        // With V visible columns this makes totalCols equal V+1, so the loop below runs i from 2
        // to V-1 and fills the middle columns.
        totalCols++;

        // dynamic column definitions
        ArrayList<Float> arrayList = new ArrayList<Float>();
        // With multicam on, 0.5 is the MC column and 0.8 the first visible column. With it off,
        // 1.0 is the first visible column. Either way, i matches the one-based visible position in
        // the loop.
        if (settings.checkMultiCam()) {
            arrayList.add(0.5f);
            arrayList.add(0.8f);
        } else {
            arrayList.add(1.0f);
        }

        for (int i = 2; i < totalCols - 1; i++) {
            if (i == indexDESCRIPTION) {
                arrayList.add(1.5f);
            } else {
                arrayList.add(1.0f);
            }
        }
        // The last visible column gets 1.5, so a DESCRIPTION column in the last position is never
        // reached by the widening branch.
        arrayList.add(1.5f); // last column is wider

        float[] columnDefinitionSize = new float[arrayList.size()];

        int i = 0;
        for (Float f : arrayList) {
            columnDefinitionSize[i++] = f != null ? f : Float.NaN;
        }
        return columnDefinitionSize;
    }

    /**
     * gap becomes the top padding, and the other sides get 10 points. journalObs marks a best
     * take, which is shaded light grey in black-and-white mode and otherwise with the delegate's
     * colour passed as a packed int to BaseColor. Borders stay on unless removeBorder is set.
     */
    private void insertEditorCell(PdfPTable table, String text, int align, int colspan, Font font, boolean removeBorder, boolean journalObs, int gap) {
        PdfPCell cell = new PdfPCell(new Phrase(text, font));
        cell.setHorizontalAlignment(align);
        cell.setColspan(colspan);
        cell.setPaddingBottom(10);
        cell.setPaddingLeft(10);
        cell.setPaddingRight(10);
        cell.setPaddingTop(gap);
        if (journalObs) {
            BaseColor bestTakeColor = new BaseColor(delegate.getBestTakeColor());
            cell.setBackgroundColor(settings.isBlackWhite() ? BaseColor.LIGHT_GRAY : bestTakeColor);
        }
        if (removeBorder) {
            cell.setBorder(0);
        }
        table.addCell(cell);
    }

    private void insertEditorCellHeader(PdfPTable table, String text, int align, int colspan, Font font, boolean removeBorder) {
        // Passes 0 as the vertical alignment and a rowspan of 1.
        insertEditorCellHeader(table, text, align, 0, colspan, 1, font, removeBorder);
    }

    private void insertEditorCellHeader(PdfPTable table, String text, int align, int valign,
                                        int colspan, int rowspan, Font font, boolean removeBorder) {
        PdfPCell cell = new PdfPCell(new Phrase(text.trim(), font));
        cell.setHorizontalAlignment(align);
        cell.setVerticalAlignment(valign);
        cell.setColspan(colspan);
        cell.setRowspan(rowspan);
        cell.setPaddingBottom(10);

        // A blank cell has no text height, so a 16-point minimum keeps its row visible.
        if (text.trim().equalsIgnoreCase("")) {
            cell.setMinimumHeight(16);
        }

        if (removeBorder) {
            cell.setBorder(0);
        } else {
            // Border flags are combined with bitwise OR to draw all four sides.
            cell.setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.TOP | Rectangle.BOTTOM);
        }
        table.addCell(cell);
    }

    private void insertImage(final PdfPTable table, final Image image, final int align, final int colspan) {
        // An image cell with 5 points of padding, a full border and the given colspan; the image
        // rows use a span of two.
        PdfPCell cell = new PdfPCell(image);
        cell.setColspan(colspan);
        cell.setPadding(5);
        cell.setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.TOP | Rectangle.BOTTOM);
        table.addCell(cell);
    }

    /**
     * The trimmed column name is compared with each trimmed resource string in the delegate's
     * current language, and the first match picks the row field, rendered with String.valueOf. A
     * name that matches none of them yields a single space, so the cell is still added and the row
     * keeps its column count.
     */
    private String getText(SheetPageRow pagerow, String columnName) {
        if (delegate.getString(R.string.colCARD).trim().equals(columnName.trim())) {
            return String.valueOf(pagerow.getCARD());
        } else if (delegate.getString(R.string.colSHOT).trim().equals(columnName.trim())) {
            return String.valueOf(pagerow.getSHOT());
        } else if (delegate.getString(R.string.colSC).trim().equals(columnName.trim())) {
            return String.valueOf(pagerow.getSC());
        } else if (delegate.getString(R.string.colTAKE).trim().equals(columnName.trim())) {
            return String.valueOf(pagerow.getTAKE());
        } else if (delegate.getString(R.string.colACTION).trim().equals(columnName.trim())) {
            return String.valueOf(pagerow.getACTION());
        } else if (delegate.getString(R.string.colAUDIOREEL).trim().equals(columnName.trim())) {
            return String.valueOf(pagerow.getAUDIOREEL());
        } else if (delegate.getString(R.string.colCLIP).trim().equals(columnName.trim())) {
            return String.valueOf(pagerow.getCLIP());
        } else if (delegate.getString(R.string.colCAMERA).trim().equals(columnName.trim())) {
            return String.valueOf(pagerow.getCAMERA());
        } else if (delegate.getString(R.string.colDESCRIPTION).trim().equals(columnName.trim())) {
            return String.valueOf(pagerow.getDESCRIPTION());
        } else if (delegate.getString(R.string.colSOUND).trim().equals(columnName.trim())) {
            return String.valueOf(pagerow.getSOUND());
        } else if (delegate.getString(R.string.colOBSERVATION).trim().equals(columnName.trim())) {
            return String.valueOf(pagerow.getOBSERVATION());
        } else if (delegate.getString(R.string.colLEN).trim().equals(columnName.trim())) {
            return String.valueOf(pagerow.getLEN());
        } else if (delegate.getString(R.string.colTIME).trim().equals(columnName.trim())) {
            return String.valueOf(pagerow.getTIME());
        } else if (delegate.getString(R.string.colSLATE).trim().equals(columnName.trim())) {
            return String.valueOf(pagerow.getSLATE());
        } else if (delegate.getString(R.string.colFILMROLL).trim().equals(columnName.trim())) {
            return String.valueOf(pagerow.getFILMROLL());
        } else if (delegate.getString(R.string.colDATE).trim().equals(columnName.trim())) {
            return String.valueOf(pagerow.getDATE());
        } else if (delegate.getString(R.string.colSHOTTYPE).trim().equals(columnName.trim())) {
            return String.valueOf(pagerow.getSHOTTYPE());
        } else if (delegate.getString(R.string.colPAGES).trim().equals(columnName.trim())) {
            return String.valueOf(pagerow.getPAGES());
        } else if (delegate.getString(R.string.colSETUPS).trim().equals(columnName.trim())) {
            return String.valueOf(pagerow.getSETUPS());
        } else if (delegate.getString(R.string.colREEL).trim().equals(columnName.trim())) {
            return String.valueOf(pagerow.getREEL());
        } else if (delegate.getString(R.string.colEFFECT).trim().equals(columnName.trim())) {
            return String.valueOf(pagerow.getEFFECT());
        } else if (delegate.getString(R.string.colFILTERS).trim().equals(columnName.trim())) {
            return String.valueOf(pagerow.getFILTERS());
        } else if (delegate.getString(R.string.colTIMECODE).trim().equals(columnName.trim())) {
            return String.valueOf(pagerow.getTIMECODE());
        } else {
            return " ";
        }
    }

    private void insertImageCell(PdfPTable table, Image image, int align, int colspan,
                                 Font font, boolean removeBorder, boolean journalObs, int gap) {
        // Mirrors insertEditorCell's padding, shading and border rules, but shows an image instead
        // of text.
        PdfPCell cell = new PdfPCell(image);
        cell.setHorizontalAlignment(align);
        cell.setColspan(colspan);
        cell.setPaddingBottom(10);
        cell.setPaddingLeft(10);
        cell.setPaddingRight(10);
        cell.setPaddingTop(gap);
        if (journalObs) {
            BaseColor bestTakeColor = new BaseColor(delegate.getBestTakeColor());
            cell.setBackgroundColor(settings.isBlackWhite() ? BaseColor.LIGHT_GRAY : bestTakeColor);
        }
        if (removeBorder) {
            cell.setBorder(0);
        }
        table.addCell(cell);
    }
}
