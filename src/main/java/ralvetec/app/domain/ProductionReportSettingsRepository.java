package ralvetec.app.domain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import ralvetec.app.utils.Utils;

/**
 * Reads the production report sections chosen in settings. The pref "col_option_prod" holds the
 * JSON list of hidden section indexes: 0 ART/ERT, 1 extras, 2 actors, 3 diary.
 */
public class ProductionReportSettingsRepository {

    private static final String PREF_HIDDEN_SECTIONS = "col_option_prod";

    private final Utils utils;

    public ProductionReportSettingsRepository(Utils utils) {
        this.utils = utils;
    }

    public ProductionReportSettings load() {
        String json = utils.getPreference(PREF_HIDDEN_SECTIONS);
        List<Integer> hidden = null;
        if (!json.equals("")) {
            hidden = new Gson().fromJson(json, new TypeToken<ArrayList<Integer>>() {
            }.getType());
        }
        if (hidden == null) {
            hidden = new ArrayList<>();
        }
        return new ProductionReportSettings(hidden.contains(0), hidden.contains(1), hidden.contains(2), hidden.contains(3));
    }
}
