/*
 * Builds a one-sheet XLSX daily production report with Apache POI from a ProductionReport and a
 * ReportTemp, then writes it to a file path. createProductionReport stores its inputs and hands
 * off to one builder method, which writes sections from top to bottom: title lines, key/value
 * rows, meal times, the today/remain tables, ERT/ART, the cast and extras tables, and the diary.
 * The field rowCount is a shared row cursor that every section helper reads and usually advances.
 * The two side-by-side tables have their own counters and write into rows that already exist.
 * setSettings must be called before building, because several sections read it to decide whether
 * to appear.
 */
package ralvetec.app.domain;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.RegionUtil;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import ralvetec.app.R;
import ralvetec.app.utils.ReportTemp;

/**
 * The class is not reusable across threads: each build resets and then mutates the workbook, the
 * counters and the inputs held in fields.
 */
public class ProductionReportExcelGenerator {
    private final ProductionReportGeneratorDelegate delegate;
    private final Context context;
    /**
     * Row where the next remain-table line goes. It starts at the first today-table data row, and
     * remainTableData moves it down one row for each line it writes.
     */
    int twoTableRowCount = 0;
    /**
     * Row where the next extras line goes. It starts at the first cast data row, and
     * createExtraTable moves it down one row for each value it writes.
     */
    int extrasTableRowCount = 0;
    /**
     * Set to 10 by the builder. firstTable, the title merge and the logo anchor all derive their
     * column positions from it.
     */
    private int numberOfColumns;
    /**
     * Zero-based index of the next row to create. Building starts it at 1, which leaves row 0 free
     * for the logo.
     */
    private int rowCount = 0;
    /**
     * Only used to suffix the sheet name. It is reset to 0 and then pre-incremented, so the one
     * sheet is always number 1.
     */
    private int pageNumber = 0;
    private String fileName;
    private ProductionReport productionReport;
    private ReportTemp reportTemp;
    /**
     * A fresh workbook is built on each call. All cell styles, fonts and pictures are created from
     * it.
     */
    private XSSFWorkbook workbook;
    /**
     * Read through hideArtErt, hideExtras, hideActors and hideDiary. If it is still null when
     * building starts, the first read throws, and the builder's catch wraps that in a
     * RuntimeException.
     */
    private ProductionReportSettings settings;

    /**
     * The delegate supplies some strings and the logo bytes. The context supplies the other
     * strings through getResources.
     */
    public ProductionReportExcelGenerator(ProductionReportGeneratorDelegate delegate, Context context) {
        this.delegate = delegate;
        this.context = context;
    }

    /**
     * Must be called before createProductionReport. The builder reads these flags during the build
     * and does not check for null.
     */
    public void setSettings(ProductionReportSettings settings) {
        this.settings = settings;
    }

    /**
     * The three arguments are stored in fields before building, because every section helper reads
     * them from there rather than taking them as parameters. Failures surface as a
     * RuntimeException, and the file is only written once the whole sheet is built.
     */
    public void createProductionReport(String filename, ProductionReport productionReport, ReportTemp reportTemp) {
        this.fileName = filename;
        this.productionReport = productionReport;
        this.reportTemp = reportTemp;
        internalCreateEditorsExcel();
    }

    /**
     * The order of the calls below sets the vertical layout of the sheet. Helpers that write
     * beside an earlier table need its rows to exist already, which is why blank padding rows are
     * created between sections.
     */
    private void internalCreateEditorsExcel() {
        int appLogoPictureId;
        // Resetting the counter and creating a new workbook lets one generator instance be reused
        // for several reports.
        pageNumber = 0;
        workbook = new XSSFWorkbook();
        // With this policy, row cell lookups return a blank cell where none exists, instead of
        // null.
        workbook.setMissingCellPolicy(Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
        // The picture is registered before the sheet exists, but it is only anchored at the very
        // end. This call sits outside the try, so failures here are not wrapped.
        appLogoPictureId = addAppLogoPicture();

        try {
            XSSFSheet pageSheet;
            // The sheet name is a localized label, a space and 1, because pageNumber goes from 0
            // to 1 before it is used.
            pageSheet = workbook.createSheet(delegate.getString(R.string.pageSheetBot) + " " + ++pageNumber);
            // Ten columns, 0 through 9, each 3000/256, or about 11.7 characters, wide. POI
            // measures column width in 1/256 of a character.
            for (int k = 0; k <= 9; k++) {
                pageSheet.setColumnWidth(k, 3000);
            }
            // This must match the ten widths set above, because the merges in firstTable and the
            // title span 0 to numberOfColumns - 1.
            numberOfColumns = 10;

            // Row 0 is left for insertAppLogo, which creates it after everything else.
            rowCount = 1;

            buildFilmTitle(pageSheet);
            buildDirectorName(pageSheet);
            buildProductionScriptReport(pageSheet);
            buildScriptTitle(pageSheet);
            buildDayOfShooting(pageSheet);
            buildDate(pageSheet);
            // A blank spacer row: it only advances the cursor.
            pageSheet.createRow(rowCount++);
            // firstTable skips a row entirely when its value is empty, so absent fields leave no
            // gap in the key/value block.
            firstTable(pageSheet, getResources().getString(R.string.localization), reportTemp.getLocation());
            firstTable(pageSheet, getResources().getString(R.string.location), reportTemp.getSet());

            String toSet = null;
            // The scene list is flattened into a comma string without spaces, for example [3, 5,
            // 7] becomes "3,5,7". The result overwrites shottedScenes on the shared ReportTemp,
            // which the next firstTable call reads. An empty list leaves the existing value alone.
            if (reportTemp.getLST_SCENE().size() > 0) {
                toSet = reportTemp.getLST_SCENE().toString();
                toSet = toSet.replace("[", "");
                toSet = toSet.replace("]", "");
                toSet = toSet.replace(", ", ",");
                reportTemp.setShottedScenes(toSet);
                Log.e("Shotted scenes", "Shotted scene=" + reportTemp.getShottedScenes());
            }

            // This reads the value that may just have been replaced above, so it must come after
            // the scene-list step.
            firstTable(pageSheet, getResources().getString(R.string.scene), reportTemp.getShottedScenes());
            firstTable(pageSheet, getResources().getString(R.string.remain), reportTemp.getRemainScenes());
            firstTable(pageSheet, getResources().getString(R.string.repAdd), reportTemp.getAddedScenes());
            firstTable(pageSheet, getResources().getString(R.string.wildTrack), reportTemp.getWildTrack());
            firstTable(pageSheet, getResources().getString(R.string.numeroTarjetas), reportTemp.getNumeroTarjetas());

            // Two blank rows separate the key/value block from the times table.
            pageSheet.createRow(rowCount++);
            pageSheet.createRow(rowCount++);

            // Each call writes five label/value pairs across ten columns. The third argument is a
            // duration, so the crew-call and end-day rows pass "" in that slot.
            secondTable(pageSheet, getResources().getString(R.string.crewcall), reportTemp.getCrew(), "", getResources().getString(R.string.firstshot), reportTemp.getFirstShoot());
            secondTable(pageSheet, getResources().getString(R.string.firstmeal), reportTemp.getFirstMeal1(), reportTemp.getFirstMealDuration(), getResources().getString(R.string.firstshot), reportTemp.getFirstShoot1Meal());
            secondTable(pageSheet, getResources().getString(R.string.lunch), reportTemp.getLunch1(), reportTemp.getLunchDuration(), getResources().getString(R.string.firstshot), reportTemp.getFirstShootLunch());
            secondTable(pageSheet, getResources().getString(R.string.secondmeal), reportTemp.getSecondMeal1(), reportTemp.getSecondMealDuration(), getResources().getString(R.string.firstshot), reportTemp.getFirstShootSecond());
            // The end-of-day row pairs with the last-shot label instead of the first-shot label
            // used above.
            secondTable(pageSheet, getResources().getString(R.string.end_day), reportTemp.getEndDay(), "", getResources().getString(R.string.lastshot), reportTemp.getLastShotTime());


            pageSheet.createRow(rowCount++);
            pageSheet.createRow(rowCount++);

            // This writes the merged TODAY and REMAIN group titles on the current row and advances
            // rowCount. The column titles then go on the next row, which both header helpers
            // share.
            createHeaderRow(rowCount, pageSheet);
            // One row object holds the column titles of both tables: the today titles go in
            // columns 0–3 and the remain titles in columns 5–9. Column 4 stays empty between them.
            Row row = pageSheet.createRow(rowCount++);
            todayTableHeader(pageSheet, row);
            remainTableHeader(pageSheet, row);
            // The map is read by position through this key list, so the today rows follow the
            // iteration order of the map's key set.
            List<Integer> keys = new ArrayList<>(reportTemp.getLST_PAGE_ROWS().keySet());
            // The remain table is written later into these same rows, starting beside the first
            // today data row. So this marks the top of both tables.
            twoTableRowCount = rowCount;
            Log.d("TwoTableStartCount:: ", " " + rowCount);
            // A new row is created at rowCount on each pass. todayTableHeaderData advances
            // rowCount only when it writes something, so an all-empty entry leaves its row to be
            // replaced by the next pass.
            for (int j = 0; j < reportTemp.getLST_PAGE_ROWS().size(); j++) {
                row = pageSheet.createRow(rowCount);
                todayTableHeaderData(pageSheet, row, reportTemp.getLST_PAGE_ROWS().get(keys.get(j)).getSC(), reportTemp.getLST_PAGE_ROWS().get(keys.get(j)).getSHOT(), reportTemp.getLST_PAGE_ROWS().get(keys.get(j)).getTIME(), reportTemp.getLST_PAGE_ROWS().get(keys.get(j)).getPAGES());
            }

            Log.d("TwoTableEndCount:: ", " " + rowCount);
            Log.d("RemainTableDataSize:: ", " - " + reportTemp.getLST_PAGE_ROWS().size());
            // The remain table can write up to seven lines into existing rows, starting at
            // twoTableRowCount. When eight or fewer today rows were written, eight blank rows are
            // added so those getRow lookups find a row. For example, 2 today rows plus 8 padding
            // rows gives 10 rows, which is enough for 7 lines.
            if (rowCount - twoTableRowCount <= 8) {
                Log.d("RemainTableDataSizeCheck:: ", " - True");
                pageSheet.createRow(rowCount++);
                pageSheet.createRow(rowCount++);
                pageSheet.createRow(rowCount++);
                pageSheet.createRow(rowCount++);
                pageSheet.createRow(rowCount++);
                pageSheet.createRow(rowCount++);
                pageSheet.createRow(rowCount++);
                pageSheet.createRow(rowCount++);
            }

            // The argument is read fresh on each call. remainTableData increments twoTableRowCount
            // when it writes, so the next call targets the next row, and a skipped line leaves no
            // gap.
            remainTableData(pageSheet, twoTableRowCount, getResources().getString(R.string.prev), reportTemp.getRemainScenePrev(), reportTemp.getRemainShotsPrev(), reportTemp.getRemainMinsPrev(), reportTemp.getRemainPagesPrev());
            remainTableData(pageSheet, twoTableRowCount, getResources().getString(R.string.today1), reportTemp.getRemainSceneToday(), reportTemp.getShotsToday(), reportTemp.getRemainMinsToday(), reportTemp.getRemainPagesToday());
            remainTableData(pageSheet, twoTableRowCount, getResources().getString(R.string.todate), reportTemp.getRemainSceneToDate(), reportTemp.getRemainShotsToDate(), reportTemp.getRemainMinsToDate(), reportTemp.getRemainPagesToDate());
            // All values are empty here, so remainTableData returns before writing and this line
            // adds nothing.
            remainTableData(pageSheet, twoTableRowCount, "", "", "", "", "");
            remainTableData(pageSheet, twoTableRowCount, getResources().getString(R.string.average), reportTemp.getRemainSceneAvg(), reportTemp.getRemainShotsAvg(), reportTemp.getRemainMinsAvg(), reportTemp.getRemainPagesAvg());
            remainTableData(pageSheet, twoTableRowCount, getResources().getString(R.string.todo), reportTemp.getRemainSceneTODO(), reportTemp.getRemainShotsTODO(), reportTemp.getRemainMinsTODO(), reportTemp.getRemainPagesTODO());
            // The totals line has no shots or minutes, so it is kept as long as scenes or pages
            // are present.
            remainTableData(pageSheet, twoTableRowCount, getResources().getString(R.string.reptotals), reportTemp.getRemainSceneTotal(), "", "", reportTemp.getRemainPagesTotal());

            //ERT Data Add
            pageSheet.createRow(rowCount++);
            // The ERT/ART block is written below the remain table, on rows after rowCount.
            // rowCount already includes any padding added above.
            if (!settings.hideArtErt()) {
                createErtArtHeader(pageSheet);
                // The first data row carries the localized ERT, ART and difference labels as its
                // values. That way it passes the emptiness check and acts as a column-title row.
                createErtArtDataTable(pageSheet, "", getResources().getString(R.string.ERT), getResources().getString(R.string.ART), getResources().getString(R.string.ERT_ART_Dif));
                createErtArtDataTable(pageSheet, getResources().getString(R.string.prev).toLowerCase(), reportTemp.getRemainERTPrev(), reportTemp.getRemainARTPrev(), reportTemp.getRemainDIFPrev());
                createErtArtDataTable(pageSheet, getResources().getString(R.string.today1), reportTemp.getRemainERTToday(), reportTemp.getRemainARTToday(), reportTemp.getRemainDIFToday());
                createErtArtDataTable(pageSheet, getResources().getString(R.string.todate), reportTemp.getRemainERTToDate(), reportTemp.getRemainARTToDate(), reportTemp.getRemainDIFToDate());
                createErtArtDataTable(pageSheet, getResources().getString(R.string.todo), reportTemp.getRemainERTTODO(), reportTemp.getRemainARTTODO(), "");
                createErtArtDataTable(pageSheet, getResources().getString(R.string.reptotals), reportTemp.getRemainERTTotal(), reportTemp.getRemainARTTotal(), reportTemp.getRemainDIFTotal());
            }

            pageSheet.createRow(rowCount++);
            pageSheet.createRow(rowCount++);

            // This writes the cast column titles and the Extras label and value on the current
            // row, then advances rowCount. If actors are hidden, it writes nothing and rowCount
            // stays the same.
            createExtraTableHeaders(pageSheet, getResources().getString(R.string.dialog_cast), getResources().getString(R.string.dialog_character), getResources().getString(R.string.dialog_arrival_time), getResources().getString(R.string.dialog_departure_time));

            // Cast entries are read by index from the list, so they appear in list order.
            int size = reportTemp.getLST_CAST().size();

            // The extras table begins beside the first cast data row, in columns 6–9.
            extrasTableRowCount = rowCount;

            // The first cast row is created here, before the loop. Each pass fills the current row
            // and then creates the row at the updated rowCount for the next entry.
            Row extraRow = pageSheet.createRow(extrasTableRowCount);
            for (int z = 0; z < size; z++) {
                createCharacterTable(pageSheet, extraRow, extrasTableRowCount, reportTemp.getLST_CAST().get(z).getCast(), reportTemp.getLST_CAST().get(z).getCharacter(), reportTemp.getLST_CAST().get(z).getArrivalTime(), reportTemp.getLST_CAST().get(z).getDepartureTime());
                // If createCharacterTable skipped the entry, rowCount did not move, and this
                // creates a row at the same index again.
                extraRow = pageSheet.createRow(rowCount);
            }
            // The same padding rule as for the remain table: createExtraTable can write up to
            // seven lines into existing rows starting at extrasTableRowCount, so eight blank rows
            // are added when eight or fewer cast rows were written.
            if (rowCount - extrasTableRowCount <= 8) {
                pageSheet.createRow(rowCount++);
                pageSheet.createRow(rowCount++);
                pageSheet.createRow(rowCount++);
                pageSheet.createRow(rowCount++);
                pageSheet.createRow(rowCount++);
                pageSheet.createRow(rowCount++);
                pageSheet.createRow(rowCount++);
                pageSheet.createRow(rowCount++);
            }
            //Special Extras, Vehicle, Stunt, Effect, Animal Live, Others, Observation
            if (!settings.hideExtras()) {
                // Each call reads extrasTableRowCount at call time, and createExtraTable advances
                // it after a write. Empty values are skipped without leaving a gap, so the visible
                // lines stack directly under one another.
                createExtraTable(pageSheet, extraRow, extrasTableRowCount, getResources().getString(R.string.speExtras), reportTemp.getSpeExtra());
                createExtraTable(pageSheet, extraRow, extrasTableRowCount, getResources().getString(R.string.transVehical), reportTemp.getTrans());
                createExtraTable(pageSheet, extraRow, extrasTableRowCount, getResources().getString(R.string.stunts), reportTemp.getStunt());
                createExtraTable(pageSheet, extraRow, extrasTableRowCount, getResources().getString(R.string.effects), reportTemp.getEffect());
                createExtraTable(pageSheet, extraRow, extrasTableRowCount, getResources().getString(R.string.animalLive), reportTemp.getAnimal());
                createExtraTable(pageSheet, extraRow, extrasTableRowCount, getResources().getString(R.string.others), reportTemp.getOthers());
            }
            // Observation is outside the hideExtras check, so it appears whenever its value is
            // non-empty.
            createExtraTable(pageSheet, extraRow, extrasTableRowCount, getResources().getString(R.string.observation), reportTemp.getObs());

            //Add Diary
            pageSheet.createRow(rowCount++);
            // Two blank rows come after the cast section (or its padding) before the diary.
            pageSheet.createRow(rowCount++);

            // The diary is written only when it is both enabled and non-empty. It is the last
            // row-based section, so nothing afterward depends on where it leaves rowCount.
            if (!settings.hideDiary() && !reportTemp.getDiary().isEmpty()) {
                createDiaryHeader(pageSheet);
                createDiaryData(pageSheet, reportTemp.getDiary());
            }

            // Row 0 is created only now, because rowCount began at 1. The logo anchor therefore
            // cannot collide with the title rows.
            insertAppLogo(pageSheet, 0, appLogoPictureId);

            // Writing is the last step, so an exception anywhere above leaves no file. Errors are
            // printed and rethrown to the caller.
            try (FileOutputStream out = new FileOutputStream(fileName)) {
                workbook.write(out);
            }
        } catch (Exception e) {
            // Any failure while building or writing is printed and rethrown unchecked, so callers
            // get a RuntimeException whose cause is the original exception.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * The diary text goes into one top-left aligned cell, merged over 21 rows (rowCount to
     * rowCount + 20) and all ten columns. rowCount is not advanced, because nothing is written
     * after it.
     */
    private void createDiaryData(XSSFSheet sheet, String data) {
        XSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setAlignment(HorizontalAlignment.LEFT);
        cellStyle.setVerticalAlignment(VerticalAlignment.TOP);

        Row row = sheet.createRow(rowCount);
        Cell cell = row.createCell(0);
        cell.setCellValue(data);
        cell.setCellStyle(cellStyle);
        // A merged region shows only the value of its top-left cell. The cell style is set on that
        // cell alone, and setFirstTableBorder draws the outline around the whole block.
        CellRangeAddress range = new CellRangeAddress(rowCount, rowCount + 20, 0, 9);
        sheet.addMergedRegion(range);
        setFirstTableBorder(range, sheet);
    }

    /**
     * Writes the centered diary title across columns 0–9 on one row of 340 twips (17 points), then
     * moves the cursor past it.
     */
    private void createDiaryHeader(XSSFSheet pageSheet) {
        XSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setAlignment(HorizontalAlignment.CENTER);
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);

        Row row = pageSheet.createRow(rowCount);
        row.setHeight((short) 340);
        Cell cell = row.createCell(0);
        cell.setCellValue(getResources().getString(R.string.productionDiary));
        cell.setCellStyle(cellStyle);
        CellRangeAddress range = new CellRangeAddress(rowCount, rowCount, 0, 9);
        pageSheet.addMergedRegion(range);
        setFirstTableBorder(range, pageSheet);
        rowCount++;
    }

    private void createCharacterTable(XSSFSheet pageSheet, Row row, int extrasTableRowCount, String cast, String character, String arrivalTime, String departureTime) {
        // When actors are hidden, no cast rows are written and rowCount stays put. The padding
        // check in the builder then sees zero rows and adds eight.
        if (settings.hideActors()) {
            return;
        }
        // An entry with neither a cast name nor a character is dropped. Arrival and departure
        // times alone do not produce a row.
        if (cast.isEmpty() && character.isEmpty()) {
            return;
        }

        XSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setWrapText(true);
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        cellStyle.setAlignment(HorizontalAlignment.LEFT);
        cellStyle.setBorderTop(BorderStyle.THIN);
        cellStyle.setBorderRight(BorderStyle.THIN);
        cellStyle.setBorderBottom(BorderStyle.THIN);
        cellStyle.setBorderLeft(BorderStyle.THIN);

        // Cells are written into the row object the caller passes in, while the merge below uses
        // rowCount. The two coincide because the builder creates that row at rowCount.
        Cell cell = row.createCell(0);
        cell.setCellValue(cast);
        cell.setCellStyle(cellStyle);

        cell = row.createCell(1);
        cell.setCellValue(character);
        cell.setCellStyle(cellStyle);

        cell = row.createCell(2);
        cell.setCellValue(arrivalTime);
        cell.setCellStyle(cellStyle);

        cell = row.createCell(3);
        cell.setCellValue(departureTime);
        cell.setCellStyle(cellStyle);

        // The departure time spans columns 3–4. The caller's row must sit at rowCount, or this
        // merge lands on a different row from the cells.
        CellRangeAddress cellRangeAddress1 = new CellRangeAddress(rowCount, rowCount, 3, 4);
        pageSheet.addMergedRegion(cellRangeAddress1);
        setFirstTableBorder(cellRangeAddress1, pageSheet);
        // Advancing rowCount is what tells the builder that a cast row was written, both for
        // creating the next row and for the padding check.
        rowCount++;
    }

    // Writes into the given row beside the cast table and moves the shared extras counter to the next row
    private void createExtraTable(XSSFSheet pageSheet, Row row, int extraRowCount, String col1, String col2) {
        // An empty value skips the line. The extras counter is not advanced, so the next category
        // takes this row.
        if (col2.isEmpty()) {
            return;
        }

        // The field is advanced before the write. The write itself uses the extraRowCount
        // argument, which the caller read before this increment.
        extrasTableRowCount += 1;

        XSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setAlignment(HorizontalAlignment.LEFT);

        // The passed row is replaced by a lookup at extraRowCount, so only the index matters. The
        // row must already exist, which the cast rows and the padding ensure.
        row = pageSheet.getRow(extraRowCount);
        Cell cell = row.createCell(6);
        cell.setCellValue(col1);
        cell.setCellStyle(cellStyle);

        cell = row.createCell(8);
        cell.setCellValue(col2);
        cell.setCellStyle(cellStyle);

        // The label spans columns 6–7 and the value spans 8–9, matching the Extras header pair on
        // the row above.
        CellRangeAddress cellRangeAddress1 = new CellRangeAddress(extraRowCount, extraRowCount, 6, 7);
        CellRangeAddress cellRangeAddress2 = new CellRangeAddress(extraRowCount, extraRowCount, 8, 9);
        pageSheet.addMergedRegion(cellRangeAddress1);
        pageSheet.addMergedRegion(cellRangeAddress2);
        setFirstTableBorder(cellRangeAddress1, pageSheet);
        setFirstTableBorder(cellRangeAddress2, pageSheet);
    }

    /**
     * Writes one header row: the four cast column titles in columns 0–4 (the last merged over
     * 3–4), plus the Extras label and its value in columns 6–9.
     */
    private void createExtraTableHeaders(XSSFSheet pageSheet, String col1, String col2, String col3, String col4) {
        // Hiding actors also removes the Extras label and value, because they share this row.
        if (settings.hideActors()) {
            return;
        }

        XSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setWrapText(true);
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        cellStyle.setAlignment(HorizontalAlignment.LEFT);
        cellStyle.setBorderTop(BorderStyle.THIN);
        cellStyle.setBorderRight(BorderStyle.THIN);
        cellStyle.setBorderBottom(BorderStyle.THIN);
        cellStyle.setBorderLeft(BorderStyle.THIN);

        // The row is 340 twips high, which is 17 points.
        Row row = pageSheet.createRow(rowCount);
        row.setHeight((short) 340);
        Cell cell = row.createCell(0);
        cell.setCellValue(col1);
        cell.setCellStyle(cellStyle);

        cell = row.createCell(1);
        cell.setCellValue(col2);
        cell.setCellStyle(cellStyle);

        cell = row.createCell(2);
        cell.setCellValue(col3);
        cell.setCellStyle(cellStyle);

        cell = row.createCell(3);
        cell.setCellValue(col4);
        cell.setCellStyle(cellStyle);

        cell = row.createCell(6);
        cell.setCellValue(getResources().getString(R.string.extras));
        cell.setCellStyle(cellStyle);

        // The Extras value comes straight from ReportTemp, not from the parameters.
        cell = row.createCell(8);
        cell.setCellValue(reportTemp.getExtra());
        cell.setCellStyle(cellStyle);

        // The fourth title is merged over columns 3–4, matching the merge that
        // createCharacterTable applies to the departure time.
        CellRangeAddress cellRangeAddress1 = new CellRangeAddress(rowCount, rowCount, 3, 4);
        pageSheet.addMergedRegion(cellRangeAddress1);
        setFirstTableBorder(cellRangeAddress1, pageSheet);

        CellRangeAddress cellRangeAddress2 = new CellRangeAddress(rowCount, rowCount, 6, 7);
        CellRangeAddress cellRangeAddress3 = new CellRangeAddress(rowCount, rowCount, 8, 9);
        pageSheet.addMergedRegion(cellRangeAddress2);
        pageSheet.addMergedRegion(cellRangeAddress3);
        setFirstTableBorder(cellRangeAddress2, pageSheet);
        setFirstTableBorder(cellRangeAddress3, pageSheet);

        rowCount++;
    }

    /**
     * Writes one ERT/ART row with four two-column merged cells (0–1, 2–3, 4–5, 6–7) and advances
     * rowCount.
     */
    private void createErtArtDataTable(XSSFSheet pageSheet, String col1, String col2, String col3, String col4) {
        // The row label is not checked, so a row with only a label and three empty values is
        // dropped.
        if (col2.isEmpty() && col3.isEmpty() && col4.isEmpty()) {
            return;
        }

        XSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setWrapText(true);
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        cellStyle.setAlignment(HorizontalAlignment.LEFT);

        // Unlike the remain and extras tables, this creates its own row at rowCount instead of
        // writing into an existing row.
        Row row = pageSheet.createRow(rowCount);
        Cell cell = row.createCell(0);
        cell.setCellValue(col1);
        cell.setCellStyle(cellStyle);

        cell = row.createCell(2);
        cell.setCellValue(col2);
        cell.setCellStyle(cellStyle);

        cell = row.createCell(4);
        cell.setCellValue(col3);
        cell.setCellStyle(cellStyle);

        cell = row.createCell(6);
        cell.setCellValue(col4);
        cell.setCellStyle(cellStyle);

        // Each value sits in the left cell of a pair. The merges widen them to two columns, and
        // setFirstTableBorder outlines each pair.
        CellRangeAddress cellRangeAddress1 = new CellRangeAddress(rowCount, rowCount, 0, 1);
        CellRangeAddress cellRangeAddress2 = new CellRangeAddress(rowCount, rowCount, 2, 3);
        CellRangeAddress cellRangeAddress3 = new CellRangeAddress(rowCount, rowCount, 4, 5);
        CellRangeAddress cellRangeAddress4 = new CellRangeAddress(rowCount, rowCount, 6, 7);
        pageSheet.addMergedRegion(cellRangeAddress1);
        pageSheet.addMergedRegion(cellRangeAddress2);
        pageSheet.addMergedRegion(cellRangeAddress3);
        pageSheet.addMergedRegion(cellRangeAddress4);
        setFirstTableBorder(cellRangeAddress1, pageSheet);
        setFirstTableBorder(cellRangeAddress2, pageSheet);
        setFirstTableBorder(cellRangeAddress3, pageSheet);
        setFirstTableBorder(cellRangeAddress4, pageSheet);
        rowCount++;
    }

    /**
     * Writes the centered section title over columns 0–7, which is the width of the four merged
     * pairs below it.
     */
    private void createErtArtHeader(XSSFSheet pageSheet) {
        XSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setAlignment(HorizontalAlignment.CENTER);
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);

        Row row = pageSheet.createRow(rowCount);
        row.setHeight((short) 340);
        Cell cell = row.createCell(0);
        cell.setCellValue(getResources().getString(R.string.sectionERT));
        cell.setCellStyle(cellStyle);
        CellRangeAddress range = new CellRangeAddress(rowCount, rowCount, 0, 7);
        pageSheet.addMergedRegion(range);
        setFirstTableBorder(range, pageSheet);
        rowCount++;
    }

    // Writes into an existing row beside the today table and moves the shared counter to the next row
    private void remainTableData(XSSFSheet pageSheet, int rCount, String col1, String col2, String col3, String col4, String col5) {
        // The label is not part of the check, so a line whose four values are all empty is
        // dropped.
        if (col2.isEmpty() && col3.isEmpty() && col4.isEmpty() && col5.isEmpty()) {
            return;
        }

        // The field moves before the write, but the write uses rCount, which the caller read
        // before this increment.
        twoTableRowCount += 1;
        Log.d("TwoTableRemainCount:: ", " " + rCount);

        XSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setWrapText(true);
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        cellStyle.setAlignment(HorizontalAlignment.LEFT);
        cellStyle.setBorderTop(BorderStyle.THIN);
        cellStyle.setBorderRight(BorderStyle.THIN);
        cellStyle.setBorderBottom(BorderStyle.THIN);
        cellStyle.setBorderLeft(BorderStyle.THIN);

        // getRow returns null for a row that was never created. The builder's padding makes sure
        // the rows up to seven lines below the table top exist.
        Row row = pageSheet.getRow(rCount);
        Cell cell = row.createCell(5);
        cell.setCellValue(col1);
        cell.setCellStyle(cellStyle);

        cell = row.createCell(6);
        cell.setCellValue(col2);
        cell.setCellStyle(cellStyle);

        cell = row.createCell(7);
        cell.setCellValue(col3);
        cell.setCellStyle(cellStyle);

        cell = row.createCell(8);
        cell.setCellValue(col4);
        cell.setCellStyle(cellStyle);

        cell = row.createCell(9);
        cell.setCellValue(col5);
        cell.setCellStyle(cellStyle);
    }

    /**
     * Fills columns 5–9 of the shared title row: an empty corner cell, then scenes, shots, minutes
     * and pages, matching the data columns of remainTableData.
     */
    private void remainTableHeader(XSSFSheet pageSheet, Row row) {
        XSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setWrapText(true);
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        cellStyle.setAlignment(HorizontalAlignment.LEFT);
        cellStyle.setBorderTop(BorderStyle.THIN);
        cellStyle.setBorderRight(BorderStyle.THIN);
        cellStyle.setBorderBottom(BorderStyle.THIN);
        cellStyle.setBorderLeft(BorderStyle.THIN);

        // The corner cell is written as empty text so that it still gets the bordered style.
        Cell cell = row.createCell(5);
        cell.setCellValue("");
        cell.setCellStyle(cellStyle);

        cell = row.createCell(6);
        cell.setCellValue(getResources().getString(R.string.scenes));
        cell.setCellStyle(cellStyle);

        cell = row.createCell(7);
        cell.setCellValue(getResources().getString(R.string.shots));
        cell.setCellStyle(cellStyle);

        cell = row.createCell(8);
        cell.setCellValue(getResources().getString(R.string.minutes));
        cell.setCellStyle(cellStyle);

        cell = row.createCell(9);
        cell.setCellValue(getResources().getString(R.string.pages));
        cell.setCellStyle(cellStyle);
    }

    /**
     * Writes one today row (scene, shot, time, pages) into columns 0–3 and advances rowCount only
     * when at least one value is non-empty.
     */
    private void todayTableHeaderData(XSSFSheet pageSheet, Row row, String col1, String col2, String col3, String col4) {
        // When all four are empty, rowCount stays put, so the builder's next pass replaces this
        // blank row.
        if (col1.isEmpty() && col2.isEmpty() && col3.isEmpty() && col4.isEmpty()) {
            return;
        }
        XSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setWrapText(true);
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        cellStyle.setAlignment(HorizontalAlignment.LEFT);
        cellStyle.setBorderTop(BorderStyle.THIN);
        cellStyle.setBorderRight(BorderStyle.THIN);
        cellStyle.setBorderBottom(BorderStyle.THIN);
        cellStyle.setBorderLeft(BorderStyle.THIN);

        // The style is set on each cell, not through RegionUtil, because these cells are not
        // merged.
        Cell cell = row.createCell(0);
        cell.setCellValue(col1);
        cell.setCellStyle(cellStyle);

        cell = row.createCell(1);
        cell.setCellValue(col2);
        cell.setCellStyle(cellStyle);

        cell = row.createCell(2);
        cell.setCellValue(col3);
        cell.setCellStyle(cellStyle);

        cell = row.createCell(3);
        cell.setCellValue(col4);
        cell.setCellStyle(cellStyle);

        // The builder counts written today rows as rowCount minus twoTableRowCount. That count
        // drives its padding decision.
        rowCount++;
    }

    /**
     * Fills columns 0–3 of the shared title row with the same four titles the remain table uses in
     * columns 6–9.
     */
    private void todayTableHeader(XSSFSheet pageSheet, Row row) {
        XSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setWrapText(true);
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        cellStyle.setAlignment(HorizontalAlignment.LEFT);
        cellStyle.setBorderTop(BorderStyle.THIN);
        cellStyle.setBorderRight(BorderStyle.THIN);
        cellStyle.setBorderBottom(BorderStyle.THIN);
        cellStyle.setBorderLeft(BorderStyle.THIN);

        Cell cell = row.createCell(0);
        cell.setCellValue(getResources().getString(R.string.scenes));
        cell.setCellStyle(cellStyle);

        cell = row.createCell(1);
        cell.setCellValue(getResources().getString(R.string.shots));
        cell.setCellStyle(cellStyle);

        cell = row.createCell(2);
        cell.setCellValue(getResources().getString(R.string.minutes));
        cell.setCellStyle(cellStyle);

        cell = row.createCell(3);
        cell.setCellValue(getResources().getString(R.string.pages));
        cell.setCellStyle(cellStyle);
    }

    /**
     * Takes its row index as a parameter but still advances the rowCount field. The builder passes
     * the current rowCount, so the two stay in step.
     */
    private void createHeaderRow(int rCount, XSSFSheet pageSheet) {
        XSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setAlignment(HorizontalAlignment.CENTER);

        Row row = pageSheet.createRow(rCount);
        Cell cell = row.createCell(0);
        cell.setCellValue(getResources().getString(R.string.today));
        cell.setCellStyle(cellStyle);
        Cell remainCell = row.createCell(5);
        remainCell.setCellValue(getResources().getString(R.string.remain));
        remainCell.setCellStyle(cellStyle);
        // TODAY spans columns 0–3 and REMAIN spans 5–9. These are the same column groups the data
        // rows below use, with column 4 left empty.
        CellRangeAddress range = new CellRangeAddress(rCount, rCount, 0, 3);
        CellRangeAddress range1 = new CellRangeAddress(rCount, rCount, 5, 9);
        pageSheet.addMergedRegion(range);
        pageSheet.addMergedRegion(range1);
        setFirstTableBorder(range, pageSheet);
        setFirstTableBorder(range1, pageSheet);
        rowCount++;
    }

    /**
     * Writes one times row of five two-column merged cells: label, time, duration, second label,
     * second time. It advances rowCount only when a row is written.
     */
    private void secondTable(XSSFSheet pageSheet, String col1, String col2, String col3, String col4, String col5) {
        // The check ignores the two label slots, so the row is dropped only when the time, the
        // duration and the second time are all empty.
        if (col2.isEmpty() && col3.isEmpty() && col5.isEmpty()) {
            return;
        }
        XSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setWrapText(true);
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        cellStyle.setAlignment(HorizontalAlignment.LEFT);

        Row row = pageSheet.createRow(rowCount);
        row.setHeight((short) 340);
        Cell cell = row.createCell(0);
        cell.setCellValue(col1);
        cell.setCellStyle(cellStyle);

        // Android's Log.d requires a non-null message, so col2 must not be null at this point. The
        // isEmpty check above already dereferences it.
        Log.d("Time:: ", col2);

        cell = row.createCell(2);
        cell.setCellValue(col2);
        cell.setCellStyle(cellStyle);

        cell = row.createCell(4);
        cell.setCellValue(col3);
        cell.setCellStyle(cellStyle);

        cell = row.createCell(6);
        cell.setCellValue(col4);
        cell.setCellStyle(cellStyle);

        cell = row.createCell(8);
        cell.setCellValue(col5);
        cell.setCellStyle(cellStyle);

        // The pairs are 0–1, 2–3, 4–5, 6–7 and 8–9, which covers all ten columns with each value
        // in the left cell of its pair.
        CellRangeAddress cellRangeAddress1 = new CellRangeAddress(rowCount, rowCount, 0, 1);
        CellRangeAddress cellRangeAddress2 = new CellRangeAddress(rowCount, rowCount, 2, 3);
        CellRangeAddress cellRangeAddress3 = new CellRangeAddress(rowCount, rowCount, 4, 5);
        CellRangeAddress cellRangeAddress4 = new CellRangeAddress(rowCount, rowCount, 6, 7);
        CellRangeAddress cellRangeAddress5 = new CellRangeAddress(rowCount, rowCount, 8, 9);
        pageSheet.addMergedRegion(cellRangeAddress1);
        pageSheet.addMergedRegion(cellRangeAddress2);
        pageSheet.addMergedRegion(cellRangeAddress3);
        pageSheet.addMergedRegion(cellRangeAddress4);
        pageSheet.addMergedRegion(cellRangeAddress5);
        setFirstTableBorder(cellRangeAddress1, pageSheet);
        setFirstTableBorder(cellRangeAddress2, pageSheet);
        setFirstTableBorder(cellRangeAddress3, pageSheet);
        setFirstTableBorder(cellRangeAddress4, pageSheet);
        setFirstTableBorder(cellRangeAddress5, pageSheet);

        rowCount++;
    }

    /**
     * Writes one key/value row with the key and value each merged over half the width. An empty
     * value drops the row and leaves rowCount unchanged.
     */
    private void firstTable(XSSFSheet pageSheet, String col1, String col2) {
        if (col2.isEmpty()) {
            return;
        }
        XSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setWrapText(true);
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        cellStyle.setAlignment(HorizontalAlignment.LEFT);

        Row row = pageSheet.createRow(rowCount);
        row.setHeight((short) 340);
        Cell cell = row.createCell(0);
        cell.setCellValue(col1);
        cell.setCellStyle(cellStyle);

        // With ten columns, the value starts at column 10 / 2 = 5.
        cell = row.createCell(numberOfColumns / 2);
        cell.setCellValue(col2);
        cell.setCellStyle(cellStyle);

        // For ten columns, the key spans 0–4 and the value spans 5–9. An odd column count would
        // give the extra column to the value half.
        CellRangeAddress cellRangeAddress1 = new CellRangeAddress(rowCount, rowCount, 0, numberOfColumns / 2 - 1);
        CellRangeAddress cellRangeAddress2 = new CellRangeAddress(rowCount, rowCount, numberOfColumns / 2, numberOfColumns - 1);
        pageSheet.addMergedRegion(cellRangeAddress1);
        pageSheet.addMergedRegion(cellRangeAddress2);

        setFirstTableBorder(cellRangeAddress1, pageSheet);
        setFirstTableBorder(cellRangeAddress2, pageSheet);

        rowCount++;
    }

    /**
     * A cell style on the top-left cell of a merged region does not outline the whole region.
     * RegionUtil sets thin borders on each cell along the edges of the range instead. It reads the
     * range's cells from the sheet, so call it after the merge has been added.
     */
    private void setFirstTableBorder(CellRangeAddress cellRangeAddress1, XSSFSheet pageSheet) {
        RegionUtil.setBorderTop(BorderStyle.THIN.getCode(), cellRangeAddress1, pageSheet);
        RegionUtil.setBorderRight(BorderStyle.THIN.getCode(), cellRangeAddress1, pageSheet);
        RegionUtil.setBorderBottom(BorderStyle.THIN.getCode(), cellRangeAddress1, pageSheet);
        RegionUtil.setBorderLeft(BorderStyle.THIN.getCode(), cellRangeAddress1, pageSheet);
    }

    /**
     * The delegate supplies the bytes, and they are registered as PNG. The returned index is what
     * insertAppLogo needs to place the picture.
     */
    private int addAppLogoPicture() {
        byte[] bitmapData = delegate.getRalvetecLogoBitmapData();
        return workbook.addPicture(bitmapData, Workbook.PICTURE_TYPE_PNG);
    }

    /**
     * Anchors the picture across one row of 20 points, from column numberOfColumns − 3 up to
     * column numberOfColumns. For ten columns that is columns 7 to 10, the last three columns of
     * the sheet.
     */
    private void insertAppLogo(XSSFSheet pageSheet, int rowXLS, int picIdx) {
        // This creates the row at rowXLS. The builder passes 0, a row it has not used, so no title
        // content is replaced.
        Row row = pageSheet.createRow(rowXLS);
        row.setHeightInPoints(20);

        // Create the anchor
        CreationHelper helper = workbook.getCreationHelper();
        ClientAnchor anchor = helper.createClientAnchor();
        // MOVE_AND_RESIZE makes the picture move and stretch with the cells it is anchored to.
        anchor.setAnchorType(ClientAnchor.AnchorType.MOVE_AND_RESIZE);
        // col2 and row2 are exclusive edges, so the picture fills columns 7–9 and only row 0.
        anchor.setCol1(numberOfColumns - 3); // cell index
        anchor.setCol2(numberOfColumns); // cell index
        anchor.setRow1(rowXLS); // row index
        anchor.setRow2(rowXLS + 1); // row index

        Drawing drawing = pageSheet.createDrawingPatriarch();
        drawing.createPicture(anchor, picIdx);
    }

    /**
     * Writes the film title in upper case, bold and centered, merged across all columns on the
     * current row, then advances rowCount.
     */
    private void buildFilmTitle(XSSFSheet pageSheet) {
        Row row = pageSheet.createRow(rowCount);
        Cell cell = row.createCell(0);
        cell.setCellValue(productionReport.getFilm().getTitle().toUpperCase());
        XSSFCellStyle style = workbook.createCellStyle();
        style.setAlignment(HorizontalAlignment.CENTER);
        XSSFFont font = workbook.createFont();
        font.setBold(true);
        style.setFont(font);
        cell.setCellStyle(style);
        // The merge uses numberOfColumns, so the builder must set it before this call.
        pageSheet.addMergedRegion(new CellRangeAddress(rowCount, rowCount, 0, numberOfColumns - 1));
        rowCount++;
    }

    /**
     * Each of these single-line header helpers writes one bold cell in column 0 at the current row
     * and advances rowCount through the post-increment.
     */
    private void buildDirectorName(XSSFSheet pageSheet) {
        Row row = pageSheet.createRow(rowCount++);
        Cell cell = row.createCell(0);
        cell.setCellValue(delegate.getString(R.string.director) + " " + productionReport.getFilm().getDirectorTitle());
        XSSFCellStyle style = workbook.createCellStyle();
        XSSFFont font = workbook.createFont();
        font.setBold(true);
        style.setFont(font);
        cell.setCellStyle(style);
    }

    private void buildProductionScriptReport(XSSFSheet pageSheet) {
        Row row = pageSheet.createRow(rowCount++);
        Cell cell = row.createCell(0);
        cell.setCellValue(delegate.getString(R.string.prodscrpt) + ": " + reportTemp.getProductionCompany());
        XSSFCellStyle style = workbook.createCellStyle();
        XSSFFont font = workbook.createFont();
        font.setBold(true);
        style.setFont(font);
        cell.setCellStyle(style);
    }

    private void buildScriptTitle(XSSFSheet pageSheet) {
        Row row = pageSheet.createRow(rowCount++);
        Cell cell = row.createCell(0);
        cell.setCellValue(productionReport.getFilm().getScriptTitle());
        XSSFCellStyle style = workbook.createCellStyle();
        XSSFFont font = workbook.createFont();
        font.setBold(true);
        style.setFont(font);
        cell.setCellStyle(style);
    }

    private void buildDayOfShooting(XSSFSheet pageSheet) {
        Row row = pageSheet.createRow(rowCount++);
        Cell cell = row.createCell(0);
        // The label and the day are joined with no separator, unlike the production line, which
        // inserts ": ".
        cell.setCellValue(delegate.getString(R.string.dayofShoot) + reportTemp.getDay());
        XSSFCellStyle style = workbook.createCellStyle();
        XSSFFont font = workbook.createFont();
        font.setBold(true);
        style.setFont(font);
        cell.setCellStyle(style);
    }

    private void buildDate(XSSFSheet pageSheet) {
        Row row = pageSheet.createRow(rowCount++);
        Cell cell = row.createCell(0);
        cell.setCellValue(delegate.getString(R.string.date) + reportTemp.getREPORT_DATE());
        XSSFCellStyle style = workbook.createCellStyle();
        XSSFFont font = workbook.createFont();
        font.setBold(true);
        style.setFont(font);
        cell.setCellStyle(style);
    }

    /**
     * Strings come from two sources in this class: the delegate's getString and these Android
     * resources.
     */
    private Resources getResources() {
        return context.getResources();
    }
}
