/*
 * Builds an Excel workbook of VFX data for a film report and writes it to the given path.
 * createVfxReportExcel stores the report and opens a VFXInfoTable. internalCreateVfxExcel then
 * makes one sheet for each page header that has at least one row with a VFX record, and skips
 * pages without one. Each sheet is filled top-down by helpers that share the rowCount cursor and
 * numberOfColumns: a title block, a two-row shaded page header table, column headings, one row per
 * take with VFX info, and the logo in row 0. The file is written only after every sheet is built.
 */
package ralvetec.app.domain;

import android.content.Context;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import ralvetec.app.Database.VFXInfoTable;
import ralvetec.app.R;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.pojo.VFXInfoModel;

public class VfxReportGeneratorExcel {

    /**
     * Supplies the localized strings, the logo PNG bytes and the colour used for best takes.
     */
    private final EditorReportGeneratorDelegate delegate;
    private EditorReport editorReport;

    private XSSFWorkbook workbook;

    private String filename;

    /**
     * Read only by setBestTakeColor, where it chooses between a grey fill and the delegate's
     * colour.
     */
    private EditorReportGeneratorSettings settings = EditorReportGeneratorSettings.DEFAULT;

    /**
     * Index of the next free row on the current sheet. Each build method creates its rows here and
     * advances it, so the calls in internalCreateVfxExcel must keep their order.
     */
    private int rowCount = 0;

    /**
     * Assigned from the column widths before any build step on a sheet. It sets the title merge
     * width, the header table positions and the logo anchor.
     */
    private int numberOfColumns;

    /**
     * Counts only sheets actually created. Sheet names and the page number in the header table
     * therefore run 1, 2, 3 with no gaps, even when pages are skipped.
     */
    private int pageNumber = 0;

    private VFXInfoTable vfxInfoTable;

    public VfxReportGeneratorExcel( EditorReportGeneratorDelegate delegate ) {
        this.delegate = delegate;
    }

    public void setSettings( EditorReportGeneratorSettings settings ) {
        this.settings = settings;
    }

    public void createVfxReportExcel(String filename, EditorReport editorReport, EditorReportGeneratorListener listener, Context context ) {
        this.filename = filename;
        this.editorReport = editorReport;
        // A new table is built from the given context on each call. checkVfxExists and insertRow
        // read from it.
        vfxInfoTable = new VFXInfoTable(context);
        internalCreateVfxExcel();
    }

    private void internalCreateVfxExcel() {
        pageNumber = 0; // Reset page number when generating new excel
        workbook = new XSSFWorkbook();
        // addCell depends on this policy. With it, Row.getCell returns a new blank cell instead of
        // null for a column not yet created, which is every column of a heading or data row.
        workbook.setMissingCellPolicy(Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
        // The PNG is stored once in the workbook, and its index is reused by each sheet's drawing.
        int pictureIdx = addAppLogoPicture();

        try {
            // Generate one Excel Sheet per unique PageHeader (page), skips if no vfx data to be added
            for ( SheetPageHeader pageHeader : editorReport.getSheetPageHeaders() ) {
                if(checkVfxExists(pageHeader)) {
                    XSSFSheet xssfSheet = workbook.createSheet(delegate.getString(R.string.pageSheetBot) + " " + (++pageNumber));
                    float[] columnWidths = computeColumnWidths();
                    setColumnWidths(xssfSheet, columnWidths);

                    // This must be set before buildFilmTitle, since the merge, the header table
                    // and the logo anchor all read it. It is always 9 here.
                    numberOfColumns = columnWidths.length;

                    // Row 0 is left for the logo. Trace: title at 1, director at 2, script at 3,
                    // header table at 4 and 5, blank at 6, headings at 7, data from 8.
                    rowCount = 1;
                    buildFilmTitle(xssfSheet);
                    buildDirectorName(xssfSheet);
                    buildScriptTitle(xssfSheet);
                    buildNestedHeaderTable(xssfSheet, pageHeader);
                    xssfSheet.createRow(rowCount++);

                    insertColumnHeadings(xssfSheet);

                    // Write one row in Excel file, per row
                    for (SheetPageRow row : editorReport.getSheetPageRows(pageHeader.getPAGE_ID())) {
                        insertRow(xssfSheet, row);
                    }

                    // Row 0 has not been created on this sheet yet, so createRow here makes it for
                    // the logo.
                    insertAppLogo(xssfSheet, 0, pictureIdx);
                }
            }
            // The file is written only after every sheet is built. Any exception is printed and
            // rethrown to the caller.
            FileOutputStream fileOutputStream = new FileOutputStream(filename);
            try {
                workbook.write(fileOutputStream);
            } finally {
                fileOutputStream.close();
            }
        } catch ( Exception ex ) { ex.printStackTrace(); throw new RuntimeException(ex); }
        finally {
            // Close errors are only printed, so they never replace an exception already thrown
            // from the try block.
            try { workbook.close(); } catch ( Exception closeEx ) { closeEx.printStackTrace(); }
        }
    }

    /**
     * Returns true at the first row of the page that has a VFX record. A page with no rows gives
     * false.
     */
    private boolean checkVfxExists(SheetPageHeader pageHeader) {
        for (SheetPageRow row : editorReport.getSheetPageRows(pageHeader.getPAGE_ID())) {
            if(vfxInfoTable.getVFXInfoRow(row.getID(), row.getPAGE_ID(), row.getFILM_ID()) != null)
                return true;
        }
        return false;
    }

    private int addAppLogoPicture() {
        byte[] bytes = delegate.getRalvetecLogoBitmapData();
        return workbook.addPicture( bytes, Workbook.PICTURE_TYPE_PNG );
    }

    /**
     * The anchor runs from the left edge of column numberOfColumns-2 to the left edge of column
     * numberOfColumns, across one row. With nine columns that covers columns 7 and 8 of row 0,
     * which is 20 points high. MOVE_AND_RESIZE makes the picture follow those cells when they are
     * resized.
     */
    private void insertAppLogo(XSSFSheet xssfSheet, int rowNumber, int pictureIdx ) {
        Row row = xssfSheet.createRow( rowNumber );
        row.setHeightInPoints(20);

        CreationHelper helper = workbook.getCreationHelper();
        ClientAnchor anchor = helper.createClientAnchor();
        anchor.setAnchorType( ClientAnchor.AnchorType.MOVE_AND_RESIZE );

        anchor.setCol1(  numberOfColumns-2 );
        anchor.setCol2( numberOfColumns );
        anchor.setRow1( rowNumber );
        anchor.setRow2( rowNumber +1 );

        Drawing drawing = xssfSheet.createDrawingPatriarch();
        drawing.createPicture( anchor, pictureIdx );
    }

    private void setColumnWidths( XSSFSheet xssfSheet, float columnWidths[] ) {
        for(int i=0; i<columnWidths.length; i++) {
            // The width is scaled by 100, truncated, then mapped by cmToPoiWidth. For example 1.5
            // gives 150 and then 3770; 0.8 gives 80 and then 2020; 1.0 gives 100 and then 2520.
            xssfSheet.setColumnWidth(i, cmToPoiWidth((int) (columnWidths[i] * 100f)));
        }
    }

    /**
     * Returns nine widths, indexed in the same column order that insertColumnHeadings and
     * insertRow write.
     */
    private float[] computeColumnWidths() {
        ArrayList<Float> columns = new ArrayList<>();

        for( int i = 0; i< 9; i++ ) {
            if( i == 7 || i == 2 || i == 5 || i == 8) { // Observations / Description / Sec.Assoc. / StockShot
                columns.add(1.5f);
            } else if( i == 0 || i == 1 ) { // first two columns
                columns.add(0.8f);
            }
            else {
                columns.add(1f);
            }
        }

        float[] widthA = new float[columns.size()];
        int idx = 0;
        for( Float width : columns ) {
            widthA[idx++] = width != null ? width : Float.NaN;
        }
        return widthA;
    }

    /**
     * A new style is made for each row, so a best-take fill does not colour other rows. A take
     * with no VFX record creates no row and leaves rowCount unchanged, so the data rows stay
     * contiguous.
     */
    private void insertRow( XSSFSheet xssfSheet, SheetPageRow takeRow ) {
        XSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setWrapText(true);
        cellStyle.setAlignment(HorizontalAlignment.CENTER);
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);

        VFXInfoModel vfxItem = vfxInfoTable.getVFXInfoRow(takeRow.getID(), takeRow.getPAGE_ID(), takeRow.getFILM_ID());

        if(vfxItem != null) {
            XSSFRow xssfRow = xssfSheet.createRow(rowCount++);
            if ( takeRow.isBEST_TAKE() ) {
                setBestTakeColor(cellStyle);
            }

            int colCount = 0;
            addCell( xssfRow, colCount++, takeRow.getSC(), cellStyle );
            addCell( xssfRow, colCount++, takeRow.getSHOT(), cellStyle );
            addCell( xssfRow, colCount++, takeRow.getDESCRIPTION(), cellStyle );
            addCell( xssfRow, colCount++, vfxItem.getScreen(), cellStyle );
            addCell( xssfRow, colCount++, vfxItem.getPlate(), cellStyle );
            addCell( xssfRow, colCount++, vfxItem.getSecAssoc(), cellStyle );
            addCell( xssfRow, colCount++, vfxItem.getTc(), cellStyle );
            addCell( xssfRow, colCount++, vfxItem.getObservation(), cellStyle );
            // The last column uses colCount without incrementing it, so nine cells are written, at
            // indices 0 to 8.
            addCell( xssfRow, colCount, vfxItem.getStockImage(), cellStyle );
        }
    }

    private void setBestTakeColor(XSSFCellStyle cellStyle) {
        if ( settings.isBlackWhite() ) {
            cellStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
        } else {
            int color = delegate.getBestTakeColor();
            XSSFColor xssfColor = new XSSFColor();
            // The int is read as packed RGB, and any bits above the low 24 are ignored. For
            // example 0xFF336699 gives the bytes 0x33, 0x66 and 0x99.
            byte[] rgb = new byte[] { (byte) ((color >> 16) & 0xFF), (byte) ((color >> 8) & 0xFF), (byte) (color & 0xFF) };
            xssfColor.setRGB(rgb);
            cellStyle.setFillForegroundColor(xssfColor);
        }
        // Without a solid pattern, Excel does not show the foreground fill colour.
        cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
    }

    /**
     * The heading order must match the cell order in insertRow, or the headings would label the
     * wrong data.
     */
    private void insertColumnHeadings(XSSFSheet xssfSheet) {
        XSSFCellStyle headingCellStyle = workbook.createCellStyle();
        headingCellStyle.setFillForegroundColor(IndexedColors.GREY_40_PERCENT.getIndex());
        headingCellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        headingCellStyle.setBorderBottom(BorderStyle.THIN);
        headingCellStyle.setBorderTop(BorderStyle.THIN);
        headingCellStyle.setBorderLeft(BorderStyle.THIN);
        headingCellStyle.setBorderRight(BorderStyle.THIN);
        XSSFRow xssfRow = xssfSheet.createRow(rowCount++); // for headers

        int cellCount = 0;
        addCell(xssfRow, cellCount++, delegate.getString(R.string.colSC), headingCellStyle );
        addCell(xssfRow, cellCount++, delegate.getString(R.string.colSHOT), headingCellStyle );
        addCell(xssfRow, cellCount++, delegate.getString(R.string.colDESCRIPTION), headingCellStyle );
        addCell(xssfRow, cellCount++, delegate.getString(R.string.screen), headingCellStyle );
        addCell(xssfRow, cellCount++, delegate.getString(R.string.plate), headingCellStyle );
        addCell(xssfRow, cellCount++, delegate.getString(R.string.secAssoc), headingCellStyle );
        addCell(xssfRow, cellCount++, delegate.getString(R.string.tc), headingCellStyle );
        addCell(xssfRow, cellCount++, delegate.getString(R.string.observation2), headingCellStyle );
        addCell(xssfRow, cellCount, delegate.getString(R.string.stockImage), headingCellStyle );
    }

    /**
     * This only works because of the CREATE_NULL_AS_BLANK policy set on the workbook. Under the
     * default policy, getCell would return null for a cell not yet created.
     */
    private void addCell(Row row, int colCount, String cellValue, XSSFCellStyle style) {
        Cell cell = row.getCell(colCount);

        cell.setCellValue(cellValue);
        cell.setCellStyle(style);
    }

    private void buildFilmTitle( XSSFSheet xssfSheet ) {
        Row filmTitleRow = xssfSheet.createRow( rowCount );
        Cell filmTitleCell = filmTitleRow.createCell( 0 );
        filmTitleCell.setCellValue( editorReport.getFilm().getTitle().toUpperCase() );
        XSSFCellStyle filmTitleStyle = workbook.createCellStyle();
        filmTitleStyle.setAlignment( HorizontalAlignment.CENTER );
        XSSFFont font = workbook.createFont();
        font.setBold( true );
        filmTitleStyle.setFont( font );
        filmTitleCell.setCellStyle( filmTitleStyle );

        // The merge spans columns 0 to numberOfColumns-1 (0 to 8 here), so the centred title is
        // centred across the full table width. It uses rowCount before the increment below.
        xssfSheet.addMergedRegion( new CellRangeAddress( rowCount, rowCount, 0, numberOfColumns-1 ) );

        rowCount++;
    }

    private void buildDirectorName( XSSFSheet xssfSheet ) {
        Row directorRow = xssfSheet.createRow( rowCount++ );

        Cell cell = directorRow.createCell( 0 );
        cell.setCellValue( delegate.getString(R.string.director) + " " + editorReport.getFilm().getDirectorTitle() );
        XSSFCellStyle directorStyle = workbook.createCellStyle();
        XSSFFont font = workbook.createFont();
        font.setBold( true );
        directorStyle.setFont( font );
        cell.setCellStyle( directorStyle );
    }

    private void buildScriptTitle( XSSFSheet xssfSheet ) {
        Row cinemaTitleRow = xssfSheet.createRow( rowCount++ );

        Cell cell = cinemaTitleRow.createCell( 0 );
        cell.setCellValue( editorReport.getFilm().getScriptTitle() );
        XSSFCellStyle filmTitleStyle = workbook.createCellStyle();
        XSSFFont font = workbook.createFont();
        font.setBold( true );
        filmTitleStyle.setFont( font );
        cell.setCellStyle( filmTitleStyle );
    }

    private void buildNestedHeaderTable( XSSFSheet xssfSheet, SheetPageHeader pageHeader ) {
        int firstRow = rowCount;
        // Creates the two rows at rowCount and rowCount+1. Each cell gets its own style because
        // addBorderLeft changes the style in place; with one shared style, every cell would get a
        // left border. Only the first and last columns get outer left and right borders, which
        // outline the block.
        for( int j = rowCount; j <= rowCount +1; j++ ) { // draw empty rows
            Row row = xssfSheet.createRow( j );
            for( int i=0; i < numberOfColumns; i++ ) {
                CellStyle cellStyle = workbook.createCellStyle();
                cellStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
                cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
                cellStyle.setBorderBottom(BorderStyle.THIN);
                cellStyle.setBorderTop(BorderStyle.THIN);
                if ( i == 0 ) cellStyle.setBorderLeft( BorderStyle.THIN );
                if ( i == numberOfColumns -1 ) cellStyle.setBorderRight( BorderStyle.THIN );
                row.createCell( i ).setCellStyle( cellStyle );
            }
        }

        // With the nine columns used here, this returns 0, 2, 4 and 6.
        int[] cellPosId = computeHeaderTableCellPos();

        Row row1 = xssfSheet.getRow( firstRow );
        Cell cell = row1.getCell( cellPosId[ 0 ] );
        cell.setCellValue( delegate.getString(R.string.date) + "  "+ pageHeader.getDATE() );
        addBorderLeft( cell );
        cell = row1.getCell( cellPosId[ 1 ] );
        cell.setCellValue( delegate.getString(R.string.secMedia) + " : " + pageHeader.getSC() );
        addBorderLeft( cell );
        cell = row1.getCell( cellPosId[ 2 ] );
        cell.setCellValue( getLight( pageHeader ) );
        addBorderLeft( cell );
        cell = row1.getCell( cellPosId[ 3 ] );
        // pageNumber was already incremented when this sheet was created, so it shows this sheet's
        // number.
        cell.setCellValue( delegate.getString(R.string.pageSheetBot) + ": " + pageNumber );
        addBorderLeft( cell );

        // ++rowCount moves to the second table row. The increment at the end leaves the cursor
        // past the table, for a net advance of two.
        Row row2 = xssfSheet.getRow( ++rowCount );
        cell = row2.getCell( cellPosId[ 0 ] );
        cell.setCellValue( delegate.getString(R.string.day) + " " + pageHeader.getDAY() );
        addBorderLeft( cell );
        cell = row2.getCell( cellPosId[ 1 ] );
        cell.setCellValue( delegate.getString(R.string.localization) + " " + pageHeader.getLOCALIZATION() );
        addBorderLeft( cell );
        cell = row2.getCell( cellPosId[ 2 ] );
        addBorderLeft( cell );
        // When a custom light header is set, row one already shows it in place of INT/EXT, and
        // this cell keeps only its border. Otherwise it shows the day/night value.
        if ( ! isCustomLight( pageHeader ) ) {
            cell.setCellValue(pageHeader.getDAYNIGHT());
        }
        cell = row2.getCell( cellPosId[ 3 ] );
        cell.setCellValue( delegate.getString(R.string.scriptPages) + " " + pageHeader.getSCRIPT_PAGES() );
        addBorderLeft( cell );

        rowCount++;
    }

    /**
     * Maps a column count to the start columns of the four header fields. Counts below 5 or above
     * 12 fall back to 0, 1, 2 and 3.
     */
    private int[] computeHeaderTableCellPos() {
        int cellId[];
        switch ( numberOfColumns ) {
            case 12:
                cellId = new int[] { 0, 4, 7, 10 };
                break;
            case 11:
                cellId = new int[] { 0, 3, 6, 9 };
                break;
            case 10:
                cellId = new int[] { 0, 3, 5, 8 };
                break;
            case 9:
            case 8:
            case 7:
                cellId = new int[] { 0, 2, 4, 6 };
                break;
            case 6:
            case 5:
                cellId = new int[] { 0, 2, 3, 4 };
                break;
            default:
                cellId = new int[] { 0, 1, 2, 3 };
        }
        return cellId;
    }

    private void addBorderLeft( Cell cell ) {
        CellStyle style = cell.getCellStyle();
        style.setBorderLeft( BorderStyle.THIN );
        cell.setCellStyle( style );
    }

    /**
     * Prefers the custom light header whenever it is non-null and non-empty; otherwise returns the
     * INT/EXT value.
     */
    private String getLight( SheetPageHeader pageHeader ) {
        if ( isCustomLight( pageHeader ) ) {
            return pageHeader.getCustomLightHdr();
        } else {
            return pageHeader.getINTEXT();
        }
    }

    private boolean isCustomLight( SheetPageHeader pageHeader ) {
        return pageHeader.getCustomLightHdr() != null && ! pageHeader.getCustomLightHdr().isEmpty();
    }

    /**
     * A linear map of the scaled width to a POI column width, which POI measures in 1/256 of a
     * character. For example 100 gives 100 * 25 + 20 = 2520.
     */
    private static int cmToPoiWidth( int centimeters ) {
        return centimeters * 25 + 20;
    }

}
