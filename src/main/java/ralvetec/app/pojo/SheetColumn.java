/*
 * Describes one sheet column's names: an alias, a default name and a changed name, with French and
 * Spanish variants of the default and changed names, plus a visibility flag. getColumnFinalName
 * picks the label to show by preferring the alias, then the changed name, then the default. The
 * language code then chooses the variant.
 */
package ralvetec.app.pojo;

public class SheetColumn {

    private String preAliasColumnName;
    private String aliasColumnName;
    private String defaultColumnName;
    private String changedFrColumnName;
    private String changedSpColumnName;
    private String defaultFrColumnName;
    private String defaultSpColumnName;
    private String changedColumnName;
    /**
     * Visibility flag, false until setColumnVisible is called; the name-picking methods do not
     * consult it.
     */
    private boolean isColumnVisible;

    public String getPreAliasColumnName() {
        return preAliasColumnName;
    }

    public void setPreAliasColumnName(String  preAliasColumnName) {
        this.preAliasColumnName = preAliasColumnName;
    }

    public String getAliasColumnName() {
        return aliasColumnName;
    }

    public void setAliasColumnName(String  aliasColumnName) {
        this.aliasColumnName = aliasColumnName;
    }

    public String getChangedSpColumnName() {
        return changedSpColumnName;
    }

    public void setChangedSpColumnName(String  changedSpColumnName) {
        this.changedSpColumnName = changedSpColumnName;
    }

    public String getDefaultSpColumnName() {
        return defaultSpColumnName;
    }

    public void setDefaultSpColumnName(String  defaultSpColumnName) {
        this.defaultSpColumnName = defaultSpColumnName;
    }

    public String getDefaultFrColumnName() {
        return defaultFrColumnName;
    }

    public void setDefaultFrColumnName(String  defaultFrColumnName) {
        this.defaultFrColumnName = defaultFrColumnName;
    }

    public String getChangedFrColumnName() {
        return changedFrColumnName;
    }

    public void setChangedFrColumnName(String  changedFrColumnName) {
        this.changedFrColumnName = changedFrColumnName;
    }

    public boolean isColumnVisible() {
        return isColumnVisible;
    }

    public void setColumnVisible(boolean columnVisible) {
        isColumnVisible = columnVisible;
    }

    public String getDefaultColumnName() {
        return defaultColumnName;
    }

    public void setDefaultColumnName(String  defaultColumnName) {
        this.defaultColumnName = defaultColumnName;
    }

    public String getChangedColumnName() {
        return changedColumnName;
    }

    public void setChangedColumnName(String  changedColumnName) {
        this.changedColumnName = changedColumnName;
    }

    /**
     * Null or a single space counts as no alias; any other alias wins regardless of lang, e.g.
     * alias "Qty" returns "Qty" even for "fr".
     */
    public String getColumnFinalName(String lang) {
        return ((getAliasColumnName() != null && !getAliasColumnName().equals(" "))
                ? getAliasColumnName()
                : getDefaultOrChangedColumnName(lang));
    }

    public String getDefaultOrChangedColumnName(String lang) {
        String columnToReturn = "";
        // Same blank rule as the alias: null or exactly one space means no changed name, so the
        // default branch is used.
        if (getChangedColumnName() != null && !getChangedColumnName().equals(" ")) {
            columnToReturn = getChangedColumnName();
            // Only "fr" and "es" switch to a translated name, which is returned without a blank
            // check and so may be null; any other code keeps the base name, and a null lang throws
            // NullPointerException from the string switch.
            switch (lang) {
                case "fr":
                    columnToReturn = getChangedFrColumnName();
                    break;
                case "es":
                    columnToReturn = getChangedSpColumnName();
                    break;
            }
        } else {
            // For example, with the changed name unset and default "Scene", lang "en" gives
            // "Scene" while lang "es" gives whatever defaultSpColumnName holds.
            columnToReturn = getDefaultColumnName();
            switch (lang) {
                case "fr":
                    columnToReturn = getDefaultFrColumnName();
                    break;
                case "es":
                    columnToReturn = getDefaultSpColumnName();
                    break;
            }
        }
        return columnToReturn;
    }

}
