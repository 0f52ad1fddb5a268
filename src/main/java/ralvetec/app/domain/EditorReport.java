/*
 * Holds one film together with its sheet columns, page headers and the rows of each page, keyed by
 * page ID. All parts are handed in at construction and returned unchanged by the getters.
 */
package ralvetec.app.domain;

import java.util.List;
import java.util.Map;

import ralvetec.app.pojo.FilmDo;
import ralvetec.app.pojo.SheetColumn;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;

public class EditorReport {

    private final FilmDo film;
    private final List<SheetColumn> sheetColumns;
    private final List<SheetPageHeader> sheetPageHeaders;
    private final Map<Integer, List<SheetPageRow>> sheetPageRows;

    public EditorReport(FilmDo film, List<SheetColumn> sheetColumns, List<SheetPageHeader> sheetPageHeaders, Map<Integer, List<SheetPageRow>> sheetPageRows) {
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

    /**
     * The int is boxed to an Integer key; a page ID with no entry gives null, not an empty list.
     */
    public List<SheetPageRow> getSheetPageRows(int sheetPageID) {
        return sheetPageRows.get(sheetPageID);
    }
}
