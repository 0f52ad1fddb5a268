package ralvetec.app.domain;

import java.util.List;
import java.util.Map;

import ralvetec.app.pojo.FilmDo;
import ralvetec.app.pojo.SheetColumn;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;

/**
 * The sheet data of one production report day: the same model as the editor report's (the film,
 * its columns, the day's page headers and, keyed by page ID, each page's rows).
 */
public class ProductionReport extends EditorReport {

    public ProductionReport(FilmDo film, List<SheetColumn> sheetColumns, List<SheetPageHeader> sheetPageHeaders, Map<Integer, List<SheetPageRow>> sheetPageRows) {
        super(film, sheetColumns, sheetPageHeaders, sheetPageRows);
    }
}
