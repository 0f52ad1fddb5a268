/*
 * Holds one row of a sheet page as mutable fields, mostly text that defaults to a single space,
 * plus page, film, position and id numbers and two flags. The copy constructor duplicates every
 * field of another row. Three media fields hold comma-separated paths: getImageList, getAudioList
 * and getVideoList split them into new lists themselves, while getMediaData passes them to
 * Utils.fromStringToList and wraps each entry in a MediaData tagged by type. compareTo reports
 * every pair of rows as equal, so a stable sort such as List.sort keeps rows in their existing
 * order.
 */
package ralvetec.app.pojo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ralvetec.app.utils.Utils;

/**
 * Rows are plain mutable holders with no validation: any setter accepts any value, including null
 * for the text fields.
 */
public class SheetPageRow implements Comparable<SheetPageRow> {


    /**
     * The int fields default to 0 and BEST_TAKE to false until a setter or the copy constructor
     * assigns them.
     */
    private int PAGE_ID;
    private int FILM_ID;
    private boolean BEST_TAKE;
    /**
     * Text fields start as a single space, not null or empty, so a new row can be read or trimmed
     * at once; the media list methods trim before testing, so this default yields an empty list.
     */
    private String CARD=" ";
    private String SHOT=" ";
    private String SC=" ";
    private String TAKE=" ";
    private String LEN=" ";
    private String DESCRIPTION=" ";
    private String TIME=" ";
    private String CAMERA=" ";
    private String SOUND =" ";
    private String OBSERVATION=" ";
    private String MEDIA_IMAGES =" ";
    private String MEDIA_VIDEOS =" ";
    private String MEDIA_AUDIOS=" ";
    private String SLATE =" ";
    private String AUDIOREEL =" ";
    private String FILMROLL =" ";
    private String DATE =" ";
    private String SHOTTYPE =" ";
    private String PAGES =" ";
    private String SETUPS =" ";
    private String REEL =" ";
    private String EFFECT =" ";
    private String ACTION =" ";
    private String FILTERS =" ";
    private String CLIP =" ";
    private String TIMECODE =" ";
    private String ALIASCARD =" ";
    private String ALIASSHOT =" ";
    private String ALIASLEN =" ";
    private String ALIASCLIP =" ";
    private String ALIASSOUND =" ";
    /**
     * Explicitly false, which is also the language default for a boolean field.
     */
    private boolean MULTICAM=false;
    private int ROW_POS;
    private int ID;


    /**
     * The copy takes every field of the source, ROW_POS and ID included, so it starts with the
     * same identity and position; strings are shared by reference, and since String is immutable
     * neither row can change the other through them. A null argument throws NullPointerException
     * at the first getter call.
     */
    public SheetPageRow(SheetPageRow sheetPage){
        this.PAGE_ID = sheetPage.getPAGE_ID();
        this.FILM_ID = sheetPage.getFILM_ID();
        this.CARD = sheetPage.getCARD();
        this.SHOT = sheetPage.getSHOT();
        this.SC = sheetPage.getSC();
        this.TAKE = sheetPage.getTAKE();
        this.LEN = sheetPage.getLEN();
        this.DESCRIPTION = sheetPage.getDESCRIPTION();
        this.TIME = sheetPage.getTIME();
        this.CAMERA = sheetPage.getCAMERA();
        this.SOUND = sheetPage.getSOUND();
        this.OBSERVATION = sheetPage.getOBSERVATION();
        this.BEST_TAKE = sheetPage.isBEST_TAKE();

        this.MEDIA_IMAGES = sheetPage.getMEDIA_IMAGES();
        this.MEDIA_VIDEOS = sheetPage.getMEDIA_VIDEOS();
        this.MEDIA_AUDIOS = sheetPage.getMEDIA_AUDIOS();
        this.SLATE = sheetPage.getSLATE();
        this.AUDIOREEL = sheetPage.getAUDIOREEL();
        this.FILMROLL = sheetPage.getFILMROLL();
        this.DATE = sheetPage.getDATE();
        this.SHOTTYPE = sheetPage.getSHOTTYPE();
        this.PAGES = sheetPage.getPAGES();
        this.SETUPS = sheetPage.getSETUPS();
        this.REEL = sheetPage.getREEL();
        this.EFFECT = sheetPage.getEFFECT();
        this.ACTION = sheetPage.getACTION();
        this.FILTERS = sheetPage.getFILTERS();
        this.CLIP = sheetPage.getCLIP();
        this.TIMECODE = sheetPage.getTIMECODE();
        this.ALIASCARD = sheetPage.getALIASCARD();
        this.ALIASSHOT = sheetPage.getALIASSHOT();
        this.ALIASLEN = sheetPage.getALIASLEN();
        this.ALIASCLIP = sheetPage.getALIASCLIP();
        this.ALIASSOUND = sheetPage.getALIASSOUND();
        this.MULTICAM = sheetPage.isMULTICAM();

        this.ROW_POS = sheetPage.getROW_POS();
        this.ID = sheetPage.getID();
    }

    /**
     * Leaves every field at its declared default: single-space strings, zero ids and positions,
     * false flags.
     */
    public SheetPageRow() {
    }

    /**
     * Because the result is always 0, sorting gives no order of its own; a stable sort returns the
     * list unchanged.
     */
    @Override
    public int compareTo(SheetPageRow o) {
        // all rows are treated as equal
        return 0;
    }

    public String getALIASSOUND() {
        return ALIASSOUND;
    }

    public void setALIASSOUND(String ALIASSOUND) {
        this.ALIASSOUND = ALIASSOUND;
    }

    public boolean isMULTICAM() {
        return MULTICAM;
    }

    public void setMULTICAM(boolean MULTICAM) {
        this.MULTICAM = MULTICAM;
    }

    public String getALIASCLIP() {
        return ALIASCLIP;
    }

    /**
     * Whatever the parameter is called, the value is stored in ALIASCLIP and read back by
     * getALIASCLIP.
     */
    public void setALIASCLIP(String ALIASCAMERA) {
        this.ALIASCLIP = ALIASCAMERA;
    }

    public String getALIASLEN() {
        return ALIASLEN;
    }

    public void setALIASLEN(String ALIASLEN) {
        this.ALIASLEN = ALIASLEN;
    }

    public String getALIASSHOT() {
        return ALIASSHOT;
    }

    public void setALIASSHOT(String ALIASSHOT) {
        this.ALIASSHOT = ALIASSHOT;
    }

    public String getALIASCARD() {
        return ALIASCARD;
    }

    public void setALIASCARD(String ALIASCARD) {
        this.ALIASCARD = ALIASCARD;
    }

    public String getCLIP() {
        return CLIP;
    }

    public void setCLIP(String CLIP) {
        this.CLIP = CLIP;
    }

    public String getTIMECODE() {
        return TIMECODE;
    }

    public void setTIMECODE(String TIMECODE) {
        this.TIMECODE = TIMECODE;
    }

    public String getFILTERS() {
        return FILTERS;
    }

    public void setFILTERS(String FILTERS) {
        this.FILTERS = FILTERS;
    }

    public String getACTION() {
        return ACTION;
    }

    public void setACTION(String ACTION) {
        this.ACTION = ACTION;
    }


    public String getEFFECT() {
        return EFFECT;
    }

    public void setEFFECT(String EFFECT) {
        this.EFFECT = EFFECT;
    }

    public String getREEL() {
        return REEL;
    }

    public void setREEL(String REEL) {
        this.REEL = REEL;
    }

    public String getSETUPS() {
        return SETUPS;
    }

    public void setSETUPS(String SETUPS) {
        this.SETUPS = SETUPS;
    }

    public String getPAGES() {
        return PAGES;
    }

    public void setPAGES(String PAGES) {
        this.PAGES = PAGES;
    }

    public String getSHOTTYPE() {
        return SHOTTYPE;
    }

    public void setSHOTTYPE(String SHOTTYPE) {
        this.SHOTTYPE = SHOTTYPE;
    }

    public String getDATE() {
        return DATE;
    }

    public void setDATE(String DATE) {
        this.DATE = DATE;
    }

    public String getFILMROLL() {
        return FILMROLL;
    }

    public void setFILMROLL(String FILMROLL) {
        this.FILMROLL = FILMROLL;
    }

    public String getAUDIOREEL() {
        return AUDIOREEL;
    }

    public void setAUDIOREEL(String AUDIOREEL) {
        this.AUDIOREEL = AUDIOREEL;
    }

    public String getSLATE() {
        return SLATE;
    }

    public void setSLATE(String SLATE) {
        this.SLATE = SLATE;
    }



    public String getMEDIA_AUDIOS() {
        return MEDIA_AUDIOS;
    }

    public void setMEDIA_AUDIOS(String MEDIA_AUDIOS) {
        this.MEDIA_AUDIOS = MEDIA_AUDIOS;
    }

    public String getMEDIA_VIDEOS() {
        return MEDIA_VIDEOS;
    }

    public void setMEDIA_VIDEOS(String MEDIA_VIDEOS) {
        this.MEDIA_VIDEOS = MEDIA_VIDEOS;
    }

    public String getMEDIA_IMAGES() {
        return MEDIA_IMAGES;
    }

    public void setMEDIA_IMAGES(String MEDIA_IMAGES) {
        this.MEDIA_IMAGES = MEDIA_IMAGES;
    }

    public String getOBSERVATION() {
        return OBSERVATION;
    }

    public void setOBSERVATION(String OBSERVATION) {
        this.OBSERVATION = OBSERVATION;
    }

    public String getSOUND() {
        return SOUND;
    }

    public void setSOUND(String SOUND) {
        this.SOUND = SOUND;
    }

    public String getCAMERA() {
        return CAMERA;
    }

    public void setCAMERA(String CAMERA) {
        this.CAMERA = CAMERA;
    }

    public String getTIME() {
        return TIME;
    }

    public void setTIME(String TIME) {
        this.TIME = TIME;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public String getLEN() {
        return LEN;
    }

    public void setLEN(String LEN) {
        this.LEN = LEN;
    }

    public String getTAKE() {
        return TAKE;
    }

    public void setTAKE(String TAKE) {
        this.TAKE = TAKE;
    }

    public String getSC() {
        return SC;
    }

    public void setSC(String SC) {
        this.SC = SC;
    }

    public String getSHOT() {
        return SHOT;
    }

    public void setSHOT(String SHOT) {
        this.SHOT = SHOT;
    }

    public String getCARD() {
        return CARD;
    }

    public void setCARD(String CARD) {
        this.CARD = CARD;
    }


    public boolean isBEST_TAKE() {
        return BEST_TAKE;
    }

    public void setBEST_TAKE(boolean BEST_TAKE) {
        this.BEST_TAKE = BEST_TAKE;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getPAGE_ID() {
        return PAGE_ID;
    }

    public void setPAGE_ID(int PAGE_ID) {
        this.PAGE_ID = PAGE_ID;
    }

    public int getFILM_ID() {
        return FILM_ID;
    }

    public void setFILM_ID(int FILM_ID) {
        this.FILM_ID = FILM_ID;
    }

    public void setSELECTED(boolean SELECTED) {
    }


    public int getROW_POS() {
        return ROW_POS;
    }

    public void setROW_POS(int ROW_POS) {
        this.ROW_POS = ROW_POS;
    }


    /**
     * Example: "a.jpg,,b.jpg" splits into ["a.jpg", "", "b.jpg"] and the empty middle entry is
     * then removed, giving ["a.jpg", "b.jpg"]. Entries are not trimmed, so "a.jpg, b.jpg" yields "
     * b.jpg" with its leading space.
     */
    public List<String> getImageList() {        // transforms a String of images into a List of images
        String s = this.MEDIA_IMAGES;
        List<String> imageList;
        // A value of only whitespace, such as the default " ", counts as empty; a null value
        // stored through setMEDIA_IMAGES makes trim throw NullPointerException.
        if(!s.trim().equals("")) {  // the String can be made into an List
            // The split result is copied into an ArrayList because the list from Arrays.asList has
            // a fixed size, and removeAll on it would throw UnsupportedOperationException.
            // String.split already drops trailing empty strings, so this mainly catches leading or
            // doubled commas.
            imageList= new ArrayList<>(Arrays.asList(s.split(","))); // transform String into List
            imageList.removeAll(Arrays.asList("", null));   // remove undesired elements
        } else {    // the String is empty, make it empty
            // A fresh empty list is returned rather than a shared one, so callers may add to it.
            imageList = new ArrayList<>();
        }
        // Each call builds a new list from the current field, so changing the returned list never
        // alters MEDIA_IMAGES.
        return imageList;
    }

    /**
     * Same steps as getImageList, applied to MEDIA_AUDIOS: whitespace-only gives an empty list,
     * otherwise split on commas and remove empty entries.
     */
    public List<String> getAudioList() {    // transforms a String of audio into a List of audio
        String s = this.MEDIA_AUDIOS;
        List<String> audioList;
        if(!s.trim().equals("")) {  // the String can be made into an List
            audioList= new ArrayList<>(Arrays.asList(s.split(","))); // transform String into List
            audioList.removeAll(Arrays.asList("", null));   // remove undesired elements
        } else {    // the String is empty, make it empty
            audioList = new ArrayList<>();
        }
        return audioList;
    }

    /**
     * Same steps as getImageList, applied to MEDIA_VIDEOS; a null field throws
     * NullPointerException at trim.
     */
    public List<String> getVideoList() {    // transforms a String of video into a List of video
        String s = this.MEDIA_VIDEOS;
        List<String> videoList;
        if(!s.trim().equals("")) {  // the String can be made into an List
            videoList = new ArrayList<>(Arrays.asList(s.split(","))); // transform String into List
            videoList.removeAll(Arrays.asList("", null));   // remove undesired elements
        } else {   // the String is empty, make it empty
            videoList = new ArrayList<>();
        }
        return videoList;
    }

    /**
     * Unlike the three list getters, the media strings are turned into lists by
     * Utils.fromStringToList, so how empty, blank or padded entries are handled here depends on
     * that method.
     */
    public List<MediaData> getMediaData() {     // return a list of MediaData items from all media of the current row
        List<MediaData> mediaDataList = new ArrayList<>();  // result
        List<String> imageList = Utils.fromStringToList(this.getMEDIA_IMAGES());    // extract images
        List<String> videoList = Utils.fromStringToList(this.getMEDIA_VIDEOS());    //extract videos
        List<String> audioList = Utils.fromStringToList(this.getMEDIA_AUDIOS());    // extract audios
        // Images are added first, then videos, then audio, so the result is grouped by type in
        // that order; within a type, entries keep the order fromStringToList returns.
        for(String path: imageList) {   // separate MediaData for each item
            mediaDataList.add(new MediaData(path, MediaData.MediaType.IMAGE));
        }
        for(String path: videoList) {   // separate MediaData for each item
            mediaDataList.add(new MediaData(path, MediaData.MediaType.VIDEO));
        }
        for(String path: audioList) {   // separate MediaData for each item
            mediaDataList.add(new MediaData(path, MediaData.MediaType.AUDIO));
        }
        // The list is built fresh on each call, so a caller may reorder or trim it without
        // touching this row.
        return mediaDataList;   // return all MediaData into a single list
    }
}
