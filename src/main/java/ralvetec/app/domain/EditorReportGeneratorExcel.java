/*
 * Builds an Excel workbook with one sheet per page header of an editor report, using Apache POI,
 * and writes it to a file. internalCreateEditorsExcel drives the work: for each page it sizes the
 * columns, then calls the builders that lay down the film title, director, script title, a two-row
 * page header block, column headings and one row per take, and finally anchors the app logo. The
 * builders share the numberOfColumns and rowCount fields. numberOfColumns must be set before any
 * builder runs, and each builder reads rowCount as the next free row and advances it past what it
 * wrote. The delegate supplies the localized strings, the language choice, the logo bytes and the
 * best-take colour.
 */
package ralvetec.app.domain;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import ralvetec.app.R;
import ralvetec.app.pojo.SheetColumn;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;

public class EditorReportGeneratorExcel {
    private XSSFWorkbook workbook;
    private EditorReport editorReport;
    private String filename;
    /**
     * Count of the columns on the current sheet: the optional multicam column, the best-take
     * column and one column per visible sheet column. It drives the title merge, the header block
     * layout and the logo position.
     */
    private int numberOfColumns;

    private EditorReportGeneratorSettings settings = EditorReportGeneratorSettings.DEFAULT;
    /**
     * Zero-based index of the next row to create on the current sheet. It is reset to 1 for each
     * sheet so that row 0 stays free for the logo.
     */
    private int rowCount = 0;
    /**
     * One-based number of the sheet being built. It is used both in the sheet name and in the page
     * cell of the header block.
     */
    private int pageNumber = 0;

    private final EditorReportGeneratorDelegate delegate;

    public EditorReportGeneratorExcel(EditorReportGeneratorDelegate delegate) {
        this.delegate = delegate;
    }

    /*********************** Public Interface ****************************/

    public void setSettings(final EditorReportGeneratorSettings settings) {
        this.settings = settings;
    }
    /**
     * Stores the target path and report, then builds and writes the whole workbook on the calling
     * thread. Any failure surfaces as a RuntimeException wrapping the cause.
     */
    public void createEditorsReport(
            final String filename,
            final EditorReport editorReport,
            final EditorReportGeneratorListener listener
    ) {
        this.filename = filename;
        this.editorReport = editorReport;
        internalCreateEditorsExcel();
    }

    private void internalCreateEditorsExcel() {
        pageNumber = 0;
        workbook = new XSSFWorkbook();
        // With this policy, Row.getCell returns a new blank cell instead of null for a missing
        // index. insertColumnHeadings and buildNestedHeaderTable rely on this when they call
        // getCell on freshly created rows.
        workbook.setMissingCellPolicy(Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);

        // The logo picture is registered once in the workbook, and its index is reused to place it
        // on every sheet.
        int appLogoPictureInstance = addAppLogoPicture();
        try {
            for (SheetPageHeader pageHeader : editorReport.getSheetPageHeaders()) {

                // The counter is pre-incremented, so the first sheet is named with the localized
                // page label followed by " 1".
                XSSFSheet sheet = workbook.createSheet(delegate.getString(R.string.pageSheetBot) + " " + (++pageNumber));
                float[] columnWidths = computeColumnWidths();
                setColumnWidths(sheet, columnWidths);
                // numberOfColumns is set here, before the builders below, because buildFilmTitle
                // merges across it and buildNestedHeaderTable picks its layout from it.
                numberOfColumns = columnWidths.length;

                // Resulting layout: row 0 holds the logo, rows 1 to 3 the titles, rows 4 and 5 the
                // header block, row 6 is blank, row 7 the headings, and takes start at row 8.
                rowCount = 1;

                buildFilmTitle(sheet);
                buildDirectorName(sheet);
                buildScriptTitle(sheet);

                buildNestedHeaderTable(sheet, pageHeader);

                sheet.createRow(rowCount++); // empty row

                insertColumnHeadings(sheet);

                for (SheetPageRow pageRow : editorReport.getSheetPageRows(pageHeader.getPAGE_ID())) {
                    insertRow(sheet, pageRow);
                }
                // The logo goes on row 0, which none of the builders above touch since rowCount
                // started at 1.
                insertAppLogo(sheet, 0, appLogoPictureInstance);
            }

            // The workbook is written only after every sheet is built. Try-with-resources closes
            // both the stream and the workbook, so a later call starts again from a new
            // XSSFWorkbook.
            try (FileOutputStream fileOut = new FileOutputStream(filename); XSSFWorkbook wb = workbook) {
                wb.write(fileOut);
            }
        } catch ( Exception e ) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds the delegate's logo bytes to the workbook as a PNG. It returns the picture index that
     * insertAppLogo needs to draw it.
     */
    private int addAppLogoPicture() {
        byte[] bytes = delegate.getRalvetecLogoBitmapData();
        int pictureIdx = workbook.addPicture(bytes, Workbook.PICTURE_TYPE_PNG);
        return pictureIdx;
    }

    /**
     * Anchors the logo over the last two columns of the given row, fixed at 20 points high. For
     * example, with 7 columns it spans column indexes 5 to 7 in anchor terms, that is the cells in
     * columns 5 and 6.
     */
    private void insertAppLogo(XSSFSheet sheet, int rowIdx, int pictureIdx) {
        Row row = sheet.createRow(rowIdx);
        row.setHeightInPoints(20);
        ClientAnchor anchor = workbook.getCreationHelper().createClientAnchor();
        // MOVE_AND_RESIZE makes the picture follow the cells if the user later resizes rows or
        // columns.
        anchor.setAnchorType( ClientAnchor.AnchorType.MOVE_AND_RESIZE);
        anchor.setCol1(numberOfColumns - 2); // column where I want to put the image
        anchor.setCol2(numberOfColumns); // col2 and row2 must be greater than col1 and row1
        anchor.setRow1(rowIdx);
        anchor.setRow2(rowIdx + 1);
        // Each sheet gets its own drawing, since pictures are placed per sheet even though the
        // image data is shared.
        XSSFDrawing patriarch = sheet.createDrawingPatriarch();
        patriarch.createPicture(anchor, pictureIdx);
    }

    /**
     * Converts each width, given in centimetres, to POI units by scaling to hundredths first. For
     * example, 1.5 becomes 150 and then 20 + 150 × 25 = 3770.
     */
    private void setColumnWidths(XSSFSheet sheet, float widths[]) {
        int idx = 0;
        for (float w : widths) {
            sheet.setColumnWidth(idx++, cmToPoiWidth((int) (w * 100)));
        }
    }

    /**
     * Returns one width per output column, in the same order insertRow and insertColumnHeadings
     * create cells. Marker columns are 0.5, the card column 0.8, description and observation 1.5,
     * and any other visible column 1.0. Hidden columns are skipped here just as they are when rows
     * are written, so the array length equals the sheet's column count.
     */
    private float[] computeColumnWidths() {
        ArrayList<Float> columnWidths = new ArrayList<>();
        if (settings.checkMultiCam() ) {
            columnWidths.add(0.5F); // multicam marker
        }
        columnWidths.add(0.5F); // best take marker
        for (int i = 0; i < editorReport.getSheetColumns().size(); ++i) {

            SheetColumn sheetColumn = editorReport.getSheetColumns().get(i);
            if (sheetColumn.isColumnVisible()) {
                if (isCardColumn(sheetColumn)) {
                    columnWidths.add(0.8F); // card column
                } else if (isDescriptionColumn(sheetColumn) || isObservationColumn(sheetColumn)) {
                    columnWidths.add(1.5F); // description or observation column
                } else {                    // by default
                    columnWidths.add(1F);
                }
            }
        }

        float[] widthArray = new float[columnWidths.size()];
        int idx = 0;
        for (Float width: columnWidths) {
            widthArray[idx++] = width != null ? width : Float.NaN;
        }
        return widthArray;
    }

    private boolean isObservationColumn(SheetColumn sheetColumn) {
        return columnHasName(sheetColumn, delegate.getString(R.string.colOBSERVATION));
    }

    private boolean isCardColumn(SheetColumn sheetColumn) {
        return columnHasName(sheetColumn, delegate.getString(R.string.colCARD));
    }

    private boolean isDescriptionColumn(SheetColumn sheetColumn) {
        return columnHasName(sheetColumn, delegate.getString(R.string.colDESCRIPTION));
    }

    /**
     * Matches a column by its default name in the current language, trimmed, against the localized
     * label. Any language other than English or Spanish falls through to the French names, so
     * user-renamed columns still get the width of their original role.
     */
    private boolean columnHasName(SheetColumn sheetColumn, String name) {
        if ( delegate.isLanguageEnglish() ) {
            return sheetColumn.getDefaultColumnName().trim().equals(name);
        } else if ( delegate.isLanguageSpanish() ) {
            return sheetColumn.getDefaultSpColumnName().trim().equals(name);
        } else {
            return sheetColumn.getDefaultFrColumnName().trim().equals(name);
        }
    }

    /**
     * Takes hundredths of a centimetre. For example, 50 (0.5 cm) gives 20 + 1250 = 1270 and 100
     * gives 2520, in POI's units of 1/256 of a character width.
     */
    private static int cmToPoiWidth(int cm) {
        return 20 + cm * 25;
    }

    /**
     * Writes one take as the next row, with cells in the column order set by computeColumnWidths.
     */
    private void insertRow(XSSFSheet sheet, SheetPageRow takeRow) {
        int cellIdx = 0;

        // A new style is created for each row, so the best-take fill colours only this row's cells
        // and not the other takes.
        XSSFCellStyle style = workbook.createCellStyle();
        style.setWrapText(true);
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setVerticalAlignment(VerticalAlignment.CENTER);

        if ( takeRow.isBEST_TAKE() ) {
            setBestTakeColor(style);
        }

        Row row = sheet.createRow(rowCount++);

        // The multicam cell exists only when the setting is on, matching the extra width entry and
        // heading. This keeps values aligned under their headings.
        if (settings.checkMultiCam() ) {
            Cell c1 = row.createCell(cellIdx++);
            c1.setCellValue(takeRow.isMULTICAM() ? "MC" : "");
            c1.setCellStyle(style);
        }

        // Best take marker
        Cell c1 = row.createCell(cellIdx++);
        String okMarker = takeRow.isBEST_TAKE() ? "OK" : "";
        c1.setCellValue(okMarker);
        c1.setCellStyle(style);

        // Dynamic columns
        for (SheetColumn col : editorReport.getSheetColumns()) {
            if ( col.isColumnVisible() ) {
                Cell cell = row.createCell(cellIdx++);
                String rowText = getRowText(takeRow, col);
                cell.setCellValue(rowText);
                cell.setCellStyle(style);
            }
        }
    }

    /**
     * In black-and-white mode a light grey fill marks the best take. Otherwise the delegate's
     * packed RGB int is split into three bytes, so 0xFF33CC66 becomes 0x33, 0xCC, 0x66 and the top
     * byte is dropped.
     */
    private void setBestTakeColor(XSSFCellStyle style) {
        if ( settings.isBlackWhite()) {
            style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());

        } else {
            int color = delegate.getBestTakeColor();
            XSSFColor xssfColor = new XSSFColor();
            xssfColor.setRGB(new byte[] {
                    (byte) ((color >> 16) & 0xFF),
                    (byte) ((color >> 8) & 0xFF),
                    (byte) (color & 0xFF)
            });
            style.setFillForegroundColor(xssfColor);
        }
        // Without a solid fill pattern, Excel would not show the foreground colour.
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
    }

    /**
     * Chooses the column's name in the current language, using the user-changed name when it is
     * non-blank and the default name otherwise. getText then maps that name to a field of the
     * take.
     */
    private String getRowText(SheetPageRow pagerow, SheetColumn column) {
        if (delegate.isLanguageEnglish()) {
            if(column.getChangedColumnName().trim().equals("")) {
                return getText(pagerow, column.getDefaultColumnName());
            } else {
                return getText(pagerow, column.getChangedColumnName());
            }
        } else if (delegate.isLanguageSpanish()) {
            if(column.getChangedSpColumnName().trim().equals("")) {
                return getText(pagerow, column.getDefaultSpColumnName());
            } else {
                return getText(pagerow, column.getChangedSpColumnName());
            }
        } else {
            if(column.getChangedFrColumnName().trim().equals("")) {
                return getText(pagerow, column.getDefaultFrColumnName());
            } else {
                return getText(pagerow, column.getChangedFrColumnName());
            }
        }
    }

    /**
     * Writes the heading row with a grey fill and thin borders on all sides. The columns follow
     * the same multicam, best-take and visible-column order as the data rows.
     */
    private void insertColumnHeadings(XSSFSheet sheet) {
        XSSFCellStyle style = workbook.createCellStyle();
        style.setFillForegroundColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        style.setBorderBottom(BorderStyle.THIN);
        style.setBorderTop(BorderStyle.THIN);
        style.setBorderLeft(BorderStyle.THIN);
        style.setBorderRight(BorderStyle.THIN);

        // Create new row
        int cellIdx = 0;
        Row row = sheet.createRow(rowCount++);

        if (settings.checkMultiCam() ) {
            // getCell on the new row returns a blank cell rather than null because of the
            // missing-cell policy set when the workbook was created.
            Cell c2 = row.getCell(cellIdx++);
            c2.setCellValue("MC");
            c2.setCellStyle(style);
        }

        // Best take header
        Cell c2 = row.getCell(cellIdx++);
        c2.setCellValue("FAV");
        c2.setCellStyle(style);

        // Dynamic headers
        for ( SheetColumn column : editorReport.getSheetColumns() )
        {
            if ( column.isColumnVisible() ) {
                Cell cell = row.getCell(cellIdx++);
                cell.setCellValue(computeColumnName(column));
                cell.setCellStyle(style);
            }
        }
    }

    /**
     * Precedence is a non-blank alias first, then the changed name for the current language, then
     * the default name for that language. Unlike getRowText, this lets an alias override what the
     * heading shows.
     */
    private String computeColumnName(SheetColumn col) {
        if ( ! col.getAliasColumnName().trim().equals("") ) {
            return col.getAliasColumnName();
        }
        else if (delegate.isLanguageEnglish()) {
            if(col.getChangedColumnName().trim().equals("")) {
                return col.getDefaultColumnName();
            } else {
                return col.getChangedColumnName();
            }
        } else if (delegate.isLanguageSpanish()) {
            if(col.getChangedSpColumnName().trim().equals("")) {
                return col.getDefaultSpColumnName();
            } else {
                return col.getChangedSpColumnName();
            }
        } else {
            if(col.getChangedFrColumnName().trim().equals("")) {
                return col.getDefaultFrColumnName();
            } else {
                return col.getChangedFrColumnName();
            }
        }
    }

    /**
     * Writes the upper-cased film title on the current row, bold and centred, merged across every
     * column of the sheet. rowCount is advanced only after the merge, because the merge uses it.
     */
    private void buildFilmTitle(XSSFSheet sheet) {
        Row titleRow = sheet.createRow(rowCount);
        Cell filmTitleCell = titleRow.createCell(0);
        filmTitleCell.setCellValue(editorReport.getFilm().getTitle().toUpperCase());

        XSSFCellStyle style = workbook.createCellStyle();
        style.setAlignment(HorizontalAlignment.CENTER);
        XSSFFont font = workbook.createFont();
        font.setBold(true);
        style.setFont(font);
        filmTitleCell.setCellStyle(style);

        sheet.addMergedRegion(new CellRangeAddress(rowCount, rowCount, 0, numberOfColumns -1 ));
        rowCount++;
    }

    /**
     * The director line is placed at the current row before rowCount moves on. It is bold, and it
     * is not merged, unlike the title.
     */
    private void buildDirectorName(XSSFSheet sheet) {
        Row titleRow = sheet.createRow( rowCount++);
        Cell directorCell = titleRow.createCell(0);
        directorCell.setCellValue(delegate.getString(R.string.director) + " " + editorReport.getFilm().getDirectorTitle());

        XSSFCellStyle style = workbook.createCellStyle();
        XSSFFont font = workbook.createFont();
        font.setBold(true);
        style.setFont(font);
        directorCell.setCellStyle(style);
    }

    private void buildScriptTitle(XSSFSheet sheet) {
        Row titleRow = sheet.createRow(rowCount++);
        Cell cell = titleRow.createCell(0);
        cell.setCellValue(editorReport.getFilm().getScriptTitle());

        XSSFCellStyle style = workbook.createCellStyle();
        XSSFFont font = workbook.createFont();
        font.setBold(true);
        style.setFont(font);
        cell.setCellStyle(style);
    }

    /**
     * Builds a two-row, grey, bordered block holding the page metadata, with four labelled cells
     * per row. It leaves rowCount just past the block.
     */
    private void buildNestedHeaderTable(XSSFSheet sheet, SheetPageHeader pageHeader) {
        int[] offsets;
        // Both rows are created first, with a separate style for every cell, so addBorderLeft
        // later changes only the style of that one cell. Outer borders go on the first and last
        // column only.
        for ( int i = rowCount; i <= rowCount + 1; ++i ) {
            Row row = sheet.createRow(i);
            for ( int b = 0; b < numberOfColumns; ++b ) {
                CellStyle cellStyle = workbook.createCellStyle();
                cellStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
                cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
                cellStyle.setBorderBottom(BorderStyle.THIN);
                cellStyle.setBorderTop(BorderStyle.THIN);
                if (b == 0) {
                    cellStyle.setBorderLeft(BorderStyle.THIN);
                }
                if (b == numberOfColumns - 1) {
                    cellStyle.setBorderRight(BorderStyle.THIN);
                }
                Cell cell = row.createCell(b);
                cell.setCellStyle(cellStyle);
            }
        }

        // Picks the four starting columns for the labels based on the sheet width, spreading them
        // across the block. For example, 7 to 9 columns use 0, 2, 4 and 6, while widths outside 5
        // to 12 pack them into columns 0 to 3.
        switch ( numberOfColumns ) {
            case 5: // fall
            case 6:
                offsets = new int[] {0, 2, 3, 4};
                break;

            case 7: // fall
            case 8: // fall
            case 9:
                offsets = new int[] {0, 2, 4, 6};
                break;

            case 10:
                offsets = new int[] {0, 3, 5, 8};
                break;

            case 11:
                offsets = new int[] {0, 3, 6, 9};
                break;

            case 12:
                offsets = new int[] {0, 4, 7, 10};
                break;
            default:
                offsets = new int[] {0, 1, 2, 3};
                break;
        }

        Row row = sheet.getRow(rowCount);
        Cell c1 = row.getCell(offsets[0]);
        c1.setCellValue(delegate.getString(R.string.date) + "  " + pageHeader.getDATE());
        // A left border marks where each label begins inside the otherwise borderless row.
        addBorderLeft(c1);

        Cell c2 = row.getCell(offsets[1]);
        c2.setCellValue(delegate.getString(R.string.secMedia) + " : " + pageHeader.getSC());
        addBorderLeft(c2);

        Cell c3 = row.getCell(offsets[2]);
        c3.setCellValue(getLight(pageHeader));
        addBorderLeft(c3);

        Cell c4 = row.getCell(offsets[3]);
        c4.setCellValue(delegate.getString(R.string.pageSheetBot) + ": " + pageNumber);
        addBorderLeft(c4);

        // The pre-increment moves to the second block row, and the rowCount++ at the end steps
        // past it. In total, the block advances rowCount by two.
        row = sheet.getRow(++rowCount);
        Cell c5 = row.getCell(offsets[0]);
        c5.setCellValue(delegate.getString(R.string.day) + " " + pageHeader.getDAY());
        addBorderLeft(c5);

        Cell c6 = row.getCell(offsets[1]);
        c6.setCellValue(delegate.getString(R.string.localization) + " " + pageHeader.getLOCALIZATION());
        addBorderLeft(c6);

        Cell c7 = row.getCell(offsets[2]);
        addBorderLeft(c7);
        // When a custom light header is present, it already fills the cell above, so the day/night
        // value is left out here. The cell keeps only its border.
        if (!isCustomLight(pageHeader)) {
            c7.setCellValue(pageHeader.getDAYNIGHT());
        }

        Cell c8 = row.getCell(offsets[3]);
        c8.setCellValue(delegate.getString(R.string.scriptPages) + " " + pageHeader.getSCRIPT_PAGES());
        addBorderLeft(c8);

        rowCount++;
    }

    /**
     * Style index 0 is the workbook's shared default style. In that case a new style is created,
     * so that adding a border does not change every unstyled cell in the workbook.
     */
    private void addBorderLeft(Cell cell) {
        CellStyle cellStyle = cell.getCellStyle();
        if (cellStyle.getIndex() == 0) {
            cellStyle = workbook.createCellStyle();
        }
        cellStyle.setBorderLeft(BorderStyle.THIN);
        cell.setCellStyle(cellStyle);
    }

    /**
     * A custom light header, when present, replaces the interior/exterior value in the header
     * block.
     */
    private String getLight(SheetPageHeader pageHeader) {
        if ( isCustomLight(pageHeader) ) {
            return pageHeader.getCustomLightHdr();
        } else {
            return pageHeader.getINTEXT();
        }
    }

    private boolean isCustomLight(SheetPageHeader pageHeader) {
        // A header counts as custom only when its custom light text is neither null nor empty.
        return !(pageHeader.getCustomLightHdr() == null || pageHeader.getCustomLightHdr().isEmpty());
    }

    /**
     * Compares the trimmed column name against each localized column label in turn and returns the
     * matching field of the take as text. The first match wins, and a name that matches no label
     * yields a single space.
     */
    private String getText(SheetPageRow pagerow, String column){
        return
                (delegate.getString(R.string.colCARD).trim().equals(column.trim())) ?
                        String.valueOf(pagerow.getCARD()) :
                        (delegate.getString(R.string.colSHOT).trim().equals(column.trim())) ?
                                String.valueOf(pagerow.getSHOT()) :
                                (delegate.getString(R.string.colSC).trim().equals(column.trim())) ?
                                        String.valueOf(pagerow.getSC()) :
                                        (delegate.getString(R.string.colTAKE).trim().equals(column.trim())) ?
                                                String.valueOf(pagerow.getTAKE()) :
                                                (delegate.getString(R.string.colACTION).trim().equals(column.trim())) ?
                                                        String.valueOf(pagerow.getACTION()):
                                                        (delegate.getString(R.string.colAUDIOREEL).trim().equals(column.trim())) ?
                                                                String.valueOf(pagerow.getAUDIOREEL()) :
                                                                (delegate.getString(R.string.colCLIP).trim().equals(column.trim())) ?
                                                                        String.valueOf(pagerow.getCLIP()) :
                                                                        (delegate.getString(R.string.colCAMERA).trim().equals(column.trim())) ?
                                                                                String.valueOf(pagerow.getCAMERA()) :
                                                                                (delegate.getString(R.string.colDESCRIPTION).trim().equals(column.trim())) ?
                                                                                        String.valueOf(pagerow.getDESCRIPTION()):
                                                                                        (delegate.getString(R.string.colSOUND).trim().equals(column.trim())) ?
                                                                                                String.valueOf(pagerow.getSOUND()) :
                                                                                                (delegate.getString(R.string.colOBSERVATION).trim().equals(column.trim())) ?
                                                                                                        String.valueOf(pagerow.getOBSERVATION()) :
                                                                                                        (delegate.getString(R.string.colLEN).trim().equals(column.trim())) ?
                                                                                                                String.valueOf(pagerow.getLEN()) :
                                                                                                                (delegate.getString(R.string.colTIME).trim().equals(column.trim())) ?
                                                                                                                        String.valueOf(pagerow.getTIME()) :
                                                                                                                        (delegate.getString(R.string.colSLATE).trim().equals(column.trim())) ?
                                                                                                                                String.valueOf(pagerow.getSLATE()) :
                                                                                                                                (delegate.getString(R.string.colFILMROLL).trim().equals(column.trim())) ?
                                                                                                                                        String.valueOf(pagerow.getFILMROLL()) :
                                                                                                                                        (delegate.getString(R.string.colDATE).trim().equals(column.trim())) ?
                                                                                                                                                String.valueOf(pagerow.getDATE()) :
                                                                                                                                                (delegate.getString(R.string.colSHOTTYPE).trim().equals(column.trim())) ?
                                                                                                                                                        String.valueOf(pagerow.getSHOTTYPE()) :
                                                                                                                                                        (delegate.getString(R.string.colPAGES).trim().equals(column.trim())) ?
                                                                                                                                                                String.valueOf(pagerow.getPAGES()) :
                                                                                                                                                                (delegate.getString(R.string.colSETUPS).trim().equals(column.trim())) ?
                                                                                                                                                                        String.valueOf(pagerow.getSETUPS()) :
                                                                                                                                                                        (delegate.getString(R.string.colREEL).trim().equals(column.trim())) ?
                                                                                                                                                                                String.valueOf(pagerow.getREEL()) :
                                                                                                                                                                                (delegate.getString(R.string.colEFFECT).trim().equals(column.trim())) ?
                                                                                                                                                                                        String.valueOf(pagerow.getEFFECT()) :
                                                                                                                                                                                        (delegate.getString(R.string.colFILTERS).trim().equals(column.trim())) ?
                                                                                                                                                                                                String.valueOf(pagerow.getFILTERS()) :
                                                                                                                                                                                                (delegate.getString(R.string.colTIMECODE).trim().equals(column.trim())) ?
                                                                                                                                                                                                        String.valueOf(pagerow.getTIMECODE()) : " ";
    }
}
