/*
 * Carries one report's values as a plain mutable bean: each text field starts as "", the three
 * ints start at 0 and each collection starts empty. Each accessor just stores or returns the
 * reference it is given, with no checks or conversion. Constants keeps a static List of these
 * objects. Because counts, durations and totals are held as text, any arithmetic on them happens
 * in the callers, which must parse the strings and cope with the empty default.
 */
package ralvetec.app.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import ralvetec.app.pojo.CastModel;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;

public class ReportTemp {
    /**
     * Each String field starts as "", so a report that was never filled in reads back as empty
     * text rather than null; a setter given null replaces that default, and the matching getter
     * then returns null.
     */
    private String day = "", REPORT_DATE = "", productionCompany = "", location = "", set = "", shottedScenes = "";
    private String remainScenes = "", addedScenes = "", wildTrack = "", crew = "", firstShoot = "", firstShoot1Meal = "";
    private String firstShootLunch = "", firstShootSecond = "", firstMeal1 = "", lunch1 = "", secondMeal1 = "", numeroTarjetas = "";
    /**
     * Fields such as firstMealDuration and lastShotTime are free text: no format is enforced, and
     * the stored string comes back unchanged.
     */
    private String firstMealDuration = "", lunchDuration = "", secondMealDuration = "", lastShotTime = "", endDay = "", diary = "";
    private String extra = "", speExtra = "", trans = "", stunt = "", effect = "", animal = "";
    private String others = "", obs = "", shotsToday = "", remainScenePrev = "", remainSceneToday = "", remainSceneToDate = "";
    private String remainSceneAvg = "", remainSceneTODO = "", remainSceneTotal = "", remainShotsPrev = "", remainShotsToDate = "", remainShotsAvg = "";
    private String remainMinsPrev = "", remainMinsToday = "", remainMinsToDate = "", remainMinsAvg = "", remainPagesPrev = "", remainPagesToday = "";
    private String remainPagesToDate = "", remainPagesAvg = "", remainPagesTODO = "", remainPagesTotal = "", remainERTPrev = "", remainARTPrev = "";
    private String remainDIFPrev = "", remainShotsTODO = "", remainMinsTODO = "", remainERTToday = "", remainERTToDate = "", remainERTTODO = "";
    private String remainERTTotal = "", remainARTToday = "", remainARTToDate = "", remainARTTODO = "", remainARTTotal = "", remainDIFToday = "";
    private String remainDIFToDate = "", remainDIFTODO = "", remainDIFTotal = "";
    /**
     * FILM_ID is 0 until setFILM_ID is called.
     */
    private int FILM_ID, allRowMinute, allRowSecond;
    /**
     * This list is public and is also reachable through getLST_SCENE and setLST_SCENE; all three
     * paths reach the same list reference, so a write through one is seen through the others.
     */
    public List<String> LST_SCENE = new ArrayList<String>();
    /**
     * Starts as an empty ArrayList, so callers can add to it straight away without calling a
     * setter.
     */
    private List<String> LST_LOCALIZATION = new ArrayList<String>();
    private List<CastModel> LST_CAST = new ArrayList<CastModel>();
    /**
     * A LinkedHashMap keeps insertion order when iterated, so rows come out in the order they were
     * put; putting an existing key replaces the value but keeps the key's first position.
     */
    private LinkedHashMap<Integer, SheetPageRow> LST_PAGE_ROWS = new LinkedHashMap<Integer, SheetPageRow>();
    /**
     * Follows the same ordering rules as the row map; the header and row maps are separate, so
     * nothing here keeps their keys in step.
     */
    private LinkedHashMap<Integer, SheetPageHeader> LST_PAGE_HEADERS = new LinkedHashMap<Integer, SheetPageHeader>();

    /**
     * Each accessor pair below is a direct read or write of its field; no copying, trimming or
     * validation happens anywhere in the class.
     */
    public String getDay() { return day; }
    public void setDay(String v) { day = v; }
    /**
     * REPORT_DATE is a String, so its format is whatever the caller stores; nothing here parses or
     * orders dates.
     */
    public String getREPORT_DATE() { return REPORT_DATE; }
    public void setREPORT_DATE(String v) { REPORT_DATE = v; }
    public String getProductionCompany() { return productionCompany; }
    public void setProductionCompany(String v) { productionCompany = v; }
    public String getLocation() { return location; }
    public void setLocation(String v) { location = v; }
    public String getSet() { return set; }
    public void setSet(String v) { set = v; }
    public String getShottedScenes() { return shottedScenes; }
    public void setShottedScenes(String v) { shottedScenes = v; }
    public String getRemainScenes() { return remainScenes; }
    public void setRemainScenes(String v) { remainScenes = v; }
    public String getAddedScenes() { return addedScenes; }
    public void setAddedScenes(String v) { addedScenes = v; }
    public String getWildTrack() { return wildTrack; }
    public void setWildTrack(String v) { wildTrack = v; }
    public String getCrew() { return crew; }
    public void setCrew(String v) { crew = v; }
    public String getFirstShoot() { return firstShoot; }
    public void setFirstShoot(String v) { firstShoot = v; }
    public String getFirstShoot1Meal() { return firstShoot1Meal; }
    public void setFirstShoot1Meal(String v) { firstShoot1Meal = v; }
    public String getFirstShootLunch() { return firstShootLunch; }
    public void setFirstShootLunch(String v) { firstShootLunch = v; }
    public String getFirstShootSecond() { return firstShootSecond; }
    public void setFirstShootSecond(String v) { firstShootSecond = v; }
    public String getFirstMeal1() { return firstMeal1; }
    public void setFirstMeal1(String v) { firstMeal1 = v; }
    public String getLunch1() { return lunch1; }
    public void setLunch1(String v) { lunch1 = v; }
    public String getSecondMeal1() { return secondMeal1; }
    public void setSecondMeal1(String v) { secondMeal1 = v; }
    /**
     * numeroTarjetas is held as text; an unset value is "", which Integer.parseInt rejects with
     * NumberFormatException, so a reader that parses it must handle the empty default.
     */
    public String getNumeroTarjetas() { return numeroTarjetas; }
    public void setNumeroTarjetas(String v) { numeroTarjetas = v; }
    public String getFirstMealDuration() { return firstMealDuration; }
    public void setFirstMealDuration(String v) { firstMealDuration = v; }
    public String getLunchDuration() { return lunchDuration; }
    public void setLunchDuration(String v) { lunchDuration = v; }
    public String getSecondMealDuration() { return secondMealDuration; }
    public void setSecondMealDuration(String v) { secondMealDuration = v; }
    public String getLastShotTime() { return lastShotTime; }
    public void setLastShotTime(String v) { lastShotTime = v; }
    public String getEndDay() { return endDay; }
    public void setEndDay(String v) { endDay = v; }
    public String getDiary() { return diary; }
    public void setDiary(String v) { diary = v; }
    public String getExtra() { return extra; }
    public void setExtra(String v) { extra = v; }
    public String getSpeExtra() { return speExtra; }
    public void setSpeExtra(String v) { speExtra = v; }
    public String getTrans() { return trans; }
    public void setTrans(String v) { trans = v; }
    public String getStunt() { return stunt; }
    public void setStunt(String v) { stunt = v; }
    public String getEffect() { return effect; }
    public void setEffect(String v) { effect = v; }
    public String getAnimal() { return animal; }
    public void setAnimal(String v) { animal = v; }
    public String getOthers() { return others; }
    public void setOthers(String v) { others = v; }
    public String getObs() { return obs; }
    public void setObs(String v) { obs = v; }
    /**
     * Adding two of these Strings concatenates them, so "3" + "4" gives "34"; callers must convert
     * the values before summing.
     */
    public String getShotsToday() { return shotsToday; }
    public void setShotsToday(String v) { shotsToday = v; }
    public String getRemainScenePrev() { return remainScenePrev; }
    public void setRemainScenePrev(String v) { remainScenePrev = v; }
    public String getRemainSceneToday() { return remainSceneToday; }
    public void setRemainSceneToday(String v) { remainSceneToday = v; }
    /**
     * Prev, Today and ToDate are stored independently: storing Prev "5" and Today "2" does not set
     * ToDate to "7".
     */
    public String getRemainSceneToDate() { return remainSceneToDate; }
    public void setRemainSceneToDate(String v) { remainSceneToDate = v; }
    public String getRemainSceneAvg() { return remainSceneAvg; }
    public void setRemainSceneAvg(String v) { remainSceneAvg = v; }
    public String getRemainSceneTODO() { return remainSceneTODO; }
    public void setRemainSceneTODO(String v) { remainSceneTODO = v; }
    public String getRemainSceneTotal() { return remainSceneTotal; }
    public void setRemainSceneTotal(String v) { remainSceneTotal = v; }
    public String getRemainShotsPrev() { return remainShotsPrev; }
    public void setRemainShotsPrev(String v) { remainShotsPrev = v; }
    public String getRemainShotsToDate() { return remainShotsToDate; }
    public void setRemainShotsToDate(String v) { remainShotsToDate = v; }
    public String getRemainShotsAvg() { return remainShotsAvg; }
    public void setRemainShotsAvg(String v) { remainShotsAvg = v; }
    public String getRemainMinsPrev() { return remainMinsPrev; }
    public void setRemainMinsPrev(String v) { remainMinsPrev = v; }
    public String getRemainMinsToday() { return remainMinsToday; }
    public void setRemainMinsToday(String v) { remainMinsToday = v; }
    public String getRemainMinsToDate() { return remainMinsToDate; }
    public void setRemainMinsToDate(String v) { remainMinsToDate = v; }
    public String getRemainMinsAvg() { return remainMinsAvg; }
    public void setRemainMinsAvg(String v) { remainMinsAvg = v; }
    public String getRemainPagesPrev() { return remainPagesPrev; }
    public void setRemainPagesPrev(String v) { remainPagesPrev = v; }
    public String getRemainPagesToday() { return remainPagesToday; }
    public void setRemainPagesToday(String v) { remainPagesToday = v; }
    public String getRemainPagesToDate() { return remainPagesToDate; }
    public void setRemainPagesToDate(String v) { remainPagesToDate = v; }
    public String getRemainPagesAvg() { return remainPagesAvg; }
    public void setRemainPagesAvg(String v) { remainPagesAvg = v; }
    public String getRemainPagesTODO() { return remainPagesTODO; }
    public void setRemainPagesTODO(String v) { remainPagesTODO = v; }
    public String getRemainPagesTotal() { return remainPagesTotal; }
    public void setRemainPagesTotal(String v) { remainPagesTotal = v; }
    /**
     * ERT, ART and DIF values are kept as given, so no DIF is computed from the other two here.
     */
    public String getRemainERTPrev() { return remainERTPrev; }
    public void setRemainERTPrev(String v) { remainERTPrev = v; }
    public String getRemainARTPrev() { return remainARTPrev; }
    public void setRemainARTPrev(String v) { remainARTPrev = v; }
    public String getRemainDIFPrev() { return remainDIFPrev; }
    public void setRemainDIFPrev(String v) { remainDIFPrev = v; }
    public String getRemainShotsTODO() { return remainShotsTODO; }
    public String getRemainMinsTODO() { return remainMinsTODO; }
    public String getRemainERTToday() { return remainERTToday; }
    public void setRemainERTToday(String v) { remainERTToday = v; }
    public String getRemainERTToDate() { return remainERTToDate; }
    public void setRemainERTToDate(String v) { remainERTToDate = v; }
    public String getRemainERTTODO() { return remainERTTODO; }
    public void setRemainERTTODO(String v) { remainERTTODO = v; }
    public String getRemainERTTotal() { return remainERTTotal; }
    public void setRemainERTTotal(String v) { remainERTTotal = v; }
    public String getRemainARTToday() { return remainARTToday; }
    public void setRemainARTToday(String v) { remainARTToday = v; }
    public String getRemainARTToDate() { return remainARTToDate; }
    public void setRemainARTToDate(String v) { remainARTToDate = v; }
    public String getRemainARTTODO() { return remainARTTODO; }
    public void setRemainARTTODO(String v) { remainARTTODO = v; }
    public String getRemainARTTotal() { return remainARTTotal; }
    public void setRemainARTTotal(String v) { remainARTTotal = v; }
    public String getRemainDIFToday() { return remainDIFToday; }
    public void setRemainDIFToday(String v) { remainDIFToday = v; }
    public String getRemainDIFToDate() { return remainDIFToDate; }
    public void setRemainDIFToDate(String v) { remainDIFToDate = v; }
    public void setRemainDIFTODO(String v) { remainDIFTODO = v; }
    public String getRemainDIFTotal() { return remainDIFTotal; }
    public void setRemainDIFTotal(String v) { remainDIFTotal = v; }
    public int getFILM_ID() { return FILM_ID; }
    public void setFILM_ID(int v) { FILM_ID = v; }
    /**
     * Minutes and seconds are separate ints with no carry: 2 and 75 stay as they are, and any
     * total such as 2 × 60 + 75 = 195 seconds is computed by the caller.
     */
    public int getAllRowMinute() { return allRowMinute; }
    public void setAllRowMinute(int v) { allRowMinute = v; }
    public int getAllRowSecond() { return allRowSecond; }
    public void setAllRowSecond(int v) { allRowSecond = v; }
    /**
     * Returns the live list, not a copy, so adding to the result changes this report's scenes.
     */
    public List<String> getLST_SCENE() { return LST_SCENE; }
    /**
     * Replaces the reference, and the old list is no longer held by this report; passing null
     * makes later getLST_SCENE calls return null.
     */
    public void setLST_SCENE(List<String> v) { LST_SCENE = v; }
    public List<String> getLST_LOCALIZATION() { return LST_LOCALIZATION; }
    public void setLST_LOCALIZATION(List<String> v) { LST_LOCALIZATION = v; }
    /**
     * Returns the live cast list, so edits by the caller are visible to every later reader of this
     * report.
     */
    public List<CastModel> getLST_CAST() { return LST_CAST; }
    public void setLST_CAST(List<CastModel> v) { LST_CAST = v; }
    /**
     * Returns the live map, so removing an entry from the result removes it from this report.
     */
    public LinkedHashMap<Integer, SheetPageRow> getLST_PAGE_ROWS() { return LST_PAGE_ROWS; }
    /**
     * Stores the map as given, including its iteration order; a caller that keeps the map and
     * edits it later is editing this report's rows.
     */
    public void setLST_PAGE_ROWS(LinkedHashMap<Integer, SheetPageRow> v) { LST_PAGE_ROWS = v; }
    public LinkedHashMap<Integer, SheetPageHeader> getLST_PAGE_HEADERS() { return LST_PAGE_HEADERS; }
    /**
     * Works like the row setter: the map passed in becomes this report's headers, shared with
     * whoever still holds it.
     */
    public void setLST_PAGE_HEADERS(LinkedHashMap<Integer, SheetPageHeader> v) { LST_PAGE_HEADERS = v; }
}
