package ralvetec.app.domain;

import java.util.List;
import java.util.Map;

import ralvetec.app.pojo.FilmDo;
import ralvetec.app.pojo.SheetColumn;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;

/**
 * The sheet data of one production report day: the film, its columns, the day's page headers and,
 * keyed by page ID, each page's rows.
 */
public class ProductionReport {

    private final FilmDo film;
    private final List<SheetColumn> sheetColumns;
    private final List<SheetPageHeader> sheetPageHeaders;
    private final Map<Integer, List<SheetPageRow>> sheetPageRows;

    public ProductionReport(FilmDo film, List<SheetColumn> sheetColumns, List<SheetPageHeader> sheetPageHeaders, Map<Integer, List<SheetPageRow>> sheetPageRows) {
        this.film = film;
        this.sheetColumns = sheetColumns;
        this.sheetPageHeaders = sheetPageHeaders;
        this.sheetPageRows = sheetPageRows;
    }

    public FilmDo getFilm() {
        return film;
    }

    public List<SheetColumn> getSheetColumns() {
        return sheetColumns;
    }

    public List<SheetPageHeader> getSheetPageHeaders() {
        return sheetPageHeaders;
    }

    public List<SheetPageRow> getSheetPageRows(int sheetPageID) {
        return sheetPageRows.get(sheetPageID);
    }
}
