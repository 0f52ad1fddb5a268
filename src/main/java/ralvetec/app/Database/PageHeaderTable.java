/*
 * Stores and reads sheet page headers in the SQLite table tblPageHeader, one row per page of a
 * film, holding date, day, scene, location, INT/EXT, day/night, light header, script pages and
 * notes. Every public method opens the database through the inherited helper, runs one query or
 * statement, and closes both the handle and the helper in a finally block, so no connection is
 * held between calls. Readers turn each row into a SheetPageHeader and fill gaps with defaults:
 * empty text, today's date, or day "1". Errors are shown as a Toast and swallowed, so callers get
 * an empty list, 0 or null, never an exception.
 */
package ralvetec.app.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;

import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.utils.Utils;

/**
 * Page and film ids are concatenated into the SQL as ints, so they always become numeric literals,
 * while free text goes through bind arguments.
 */
public class PageHeaderTable extends DataBaseHelper{


    /**
     * Every query in this class targets this one table name.
     */
    private final String TABLE = "tblPageHeader";

    private final String ID = "_id"; // auto generated
    private final String PAGE_ID = "page_id"; // current page number
    /**
     * Together with PAGE_ID this picks out a single page's header in the per-page reads, updates
     * and deletes.
     */
    private final String FILM_ID = "film_id";
    private final String DATE = "Date";
    private final String DAY = "Day";
    private final String SC = "Sc";
    private final String LOCALIZATION = "Localization";
    private final String INTEXT = "IntExt";
    private final String DAYNIGHT = "DayNight";
    private final String SCRIPT_PAGES = "ScriptPages";
    private final String SCRIPT_OCT = "ScriptOct";
    private final String CUSTOM_LIGHT_HDR = "CustomLightHdr";
    private final String NOTES = "notes";



    /**
     * Kept for the error Toasts, for locale date formatting and for building Utils. It must stay
     * valid for as long as this object is in use.
     */
    private final Context myContext;

    /**
     * The context goes to DataBaseHelper and is also stored here, because the parent does not
     * expose it to this class.
     */
    public PageHeaderTable(Context context) {
        super(context);

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        this.myContext = context;
    }

    /**
     * Creates a Page Header for a sheet
     * @param page_id
     * @param film_id
     * @param date
     * @param day
     * @param sc
     * @param localization
     * @param intExt
     * @param dayNight
     * @param scriptPage
     * @param customLightHdr
     * @param scriptOct
     * @param notes
     */
    public void insertPageHeader(int page_id, int film_id, String date, String day, String sc, String localization
            ,String intExt, String dayNight, String scriptPage, String customLightHdr, String scriptOct, String notes ){

        // The handle is closed in the finally block below, so each insert opens a fresh
        // connection.
        SQLiteDatabase db= this.openDataBase();

        try{

            // Keys are the column constants above. A null argument is stored as SQL NULL, which
            // the readers later turn into "" for the optional columns.
            ContentValues contentValues = new ContentValues();
            contentValues.put(PAGE_ID, page_id);
            contentValues.put(FILM_ID, film_id);
            contentValues.put(DATE, date);
            contentValues.put(DAY, day);
            contentValues.put(SC, sc);
            contentValues.put(LOCALIZATION, localization);
            contentValues.put(INTEXT, intExt);
            contentValues.put(DAYNIGHT, dayNight);
            contentValues.put(SCRIPT_PAGES, scriptPage);
            contentValues.put(SCRIPT_OCT, scriptOct);
            contentValues.put(CUSTOM_LIGHT_HDR, customLightHdr);
            contentValues.put(NOTES, notes);

            // No check is made for an existing row with the same page and film ids. A second
            // insert adds another row, and getPageHeader then returns it as an extra list element.
            db.insert(TABLE, null, contentValues);


        }catch (Exception e){

            // Only a thrown exception reaches here. The caller gets no return value either way, so
            // the Toast is the only sign of failure.
            Toast.makeText(myContext, "Error inserting header " + e.getMessage(), Toast.LENGTH_LONG).show();

        }finally {

            // The database and then the helper are closed even after a failure, matching every
            // other method here.
            db.close();
            this.close();
        }
    }

    /**
     * Gets the page header information for the given sheet
     * @param page_id
     * @param film_id
     */
    public ArrayList<SheetPageHeader> getPageHeader(int page_id, int film_id){

        SQLiteDatabase db= this.openDataBase();
        Cursor c = null;

        // A list is returned because more than one row can share a page and film id. It is empty
        // when nothing matches or when the query fails before the first row.
        ArrayList<SheetPageHeader> pageList = new ArrayList<>();

        try {
            // Both ids are ints, so the WHERE clause reads like page_id =3 AND film_id = 7, with
            // no bind arguments needed.
            c = db.rawQuery("SELECT * FROM "+TABLE + " WHERE " + PAGE_ID + " ="+page_id + " AND " + FILM_ID +" = " + film_id ,null);

            // moveToFirst returns false on an empty result, which skips the loop. Otherwise the
            // do/while visits each matching row once.
            if (c != null && c.moveToFirst()){
                do {
                    // Columns are found by name, so the order of columns in SELECT * does not
                    // matter.
                    String date = c.getString(c.getColumnIndex(DATE));
                    String day = c.getString(c.getColumnIndex(DAY));

                    String sc = c.getString(c.getColumnIndex(SC));
                    String localization = c.getString(c.getColumnIndex(LOCALIZATION));
                    String intExt = c.getString(c.getColumnIndex(INTEXT));
                    String dayNight = c.getString(c.getColumnIndex(DAYNIGHT));
                    String customLightHdr = c.getString(c.getColumnIndex(CUSTOM_LIGHT_HDR));
                    // Only the light header, script octave and notes are defaulted to "". A NULL
                    // scene, location, INT/EXT, day/night or script pages value is passed on as
                    // null.
                    if (customLightHdr == null)  customLightHdr = "";

                    String script = c.getString(c.getColumnIndex(SCRIPT_PAGES));

                    String scriptOct = c.getString(c.getColumnIndex(SCRIPT_OCT));
                    if (scriptOct == null)  scriptOct = "";

                    int id = c.getInt(c.getColumnIndex(ID));
                    String notes = c.getString(c.getColumnIndex(NOTES));
                    if (notes == null) notes = "";

                    SheetPageHeader ph = new SheetPageHeader();
                    ph.setID(id);
                    // The page and film ids are taken from the arguments, which equal the row's
                    // values because of the WHERE clause.
                    ph.setPAGE_ID(page_id);
                    ph.setFILM_ID(film_id);
                    // The fallback uses the device's short date format from
                    // android.text.format.DateFormat. A NULL date or day, unlike an empty one,
                    // throws at trim. The catch below then handles it, and the rows already added
                    // are still returned.
                    if(!date.trim().equals("")) ph.setDATE(date);// an empty date falls back to today
                    else ph.setDATE(DateFormat.getDateFormat(myContext.getApplicationContext()).format(new Date()));

                    // A blank or whitespace-only day becomes "1".
                    if(!day.trim().equals("")) ph.setDAY(day);
                    else ph.setDAY("1");

                    ph.setSC(sc);
                    ph.setLOCALIZATION(localization);
                    ph.setINTEXT(intExt);
                    ph.setDAYNIGHT(dayNight);
                    ph.setCustomLightHdr(customLightHdr);
                    ph.setSCRIPT_PAGES(script);
                    ph.setSCRIPT_OCT(scriptOct);
                    ph.setNotes(notes);
                    pageList.add(ph);

                }while (c.moveToNext());
            }

        }catch (Exception e){
            // After the Toast, the method still returns whatever rows were collected before the
            // exception.
            Toast.makeText(myContext, "Error reading header " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        finally {
            // The cursor is closed before the database that produced it.
            if(c != null ) c.close();
            db.close();
            this.close();
        }
        return pageList;

    }

    /**
     * Get all the page headers for a film
     * @param film_id
     */

   public ArrayList<SheetPageHeader> getAllPageHeader(int film_id){

       // This mirrors getPageHeader but spans every page of the film.
       SQLiteDatabase db = this.openDataBase();
       Cursor c = null;
       ArrayList<SheetPageHeader> pageList = new ArrayList<>();

       try {
           // There is no ORDER BY, so the rows come back in whatever order SQLite returns them.
           c = db.rawQuery("SELECT * FROM "+ TABLE + " WHERE " + FILM_ID +" = " + film_id ,null);

           if (c != null && c.moveToFirst()){
               do {
                   String date = c.getString(c.getColumnIndex(DATE));
                   String day = c.getString(c.getColumnIndex(DAY));

                   String sc = c.getString(c.getColumnIndex(SC));
                   String localization = c.getString(c.getColumnIndex(LOCALIZATION));
                   String intExt = c.getString(c.getColumnIndex(INTEXT));
                   String dayNight = c.getString(c.getColumnIndex(DAYNIGHT));
                   String customLightHdr = c.getString(c.getColumnIndex(CUSTOM_LIGHT_HDR));
                   if (customLightHdr == null)  customLightHdr = "";

                   String script = c.getString(c.getColumnIndex(SCRIPT_PAGES));

                   String scriptOct = c.getString(c.getColumnIndex(SCRIPT_OCT));
                   if (scriptOct == null)  scriptOct = "";

                   int id = c.getInt(c.getColumnIndex(ID));
                   // The page id must come from the row here, since the query is not limited to
                   // one page.
                   int page_id = c.getInt(c.getColumnIndex(PAGE_ID));
                   String notes = c.getString(c.getColumnIndex(NOTES));
                   if (notes == null) notes = "";

                   SheetPageHeader ph = new SheetPageHeader();
                   ph.setID(id);
                   ph.setPAGE_ID(page_id);
                   ph.setFILM_ID(film_id);

                   if(!date.trim().equals("")) ph.setDATE(date);// an empty date falls back to today
                   else ph.setDATE(DateFormat.getDateFormat(myContext.getApplicationContext()).format(new Date()));

                   if(!day.trim().equals("")) ph.setDAY(day);
                   else ph.setDAY("1");

                   ph.setSC(sc);
                   ph.setLOCALIZATION(localization);
                   ph.setINTEXT(intExt);
                   ph.setDAYNIGHT(dayNight);
                   ph.setCustomLightHdr(customLightHdr);
                   ph.setSCRIPT_PAGES(script);

                   ph.setSCRIPT_OCT(scriptOct);
                   ph.setNotes(notes);

                   pageList.add(ph);

               }while (c.moveToNext());
           }

       }catch (Exception e){
           Toast.makeText(myContext, "Error reading headers " + e.getMessage(), Toast.LENGTH_LONG).show();
           e.printStackTrace();
       }
       finally {

           if(c != null)  c.close();
           db.close();
           this.close();
       }
       return pageList;
    }

    /**
     * Updates a page header with the given date and day
     * @param page_id
     * @param film_id
     * @param date
     * @param day
     */
    public void updatePageHeaderDayDate(int page_id, int film_id, String date, String day){
        // The date and day are bound through ?, so quotes in them need no escaping. If no row
        // matches the page and film pair, nothing changes and no row is created, so a header has
        // to be inserted first.
        SQLiteDatabase db= this.openDataBase();
        try {
            db.execSQL("UPDATE " + TABLE +
                    " SET " + DATE + " = ? , " + DAY + " = ? WHERE " + PAGE_ID + " = " + page_id +
                    " AND " + FILM_ID + " = " + film_id, new Object[]{date, day});


        }catch (Exception e){
            Toast.makeText(myContext, "Error upadting header " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        finally {
            db.close();
            this.close();
        }

    }


    /**
     * Updates a page header with the given scene number and location
     * @param page_id
     * @param film_id
     * @param sc
     * @param localization
     */
    public void UpdatePageHeaderScLoc (int page_id,int film_id, String sc, String localization){
        SQLiteDatabase db= this.openDataBase();
        try {
            // The scene and location are written in one statement, so both change together for
            // every matching row.
            db.execSQL("UPDATE " + TABLE +
                    " SET " + SC + " = ?, " + LOCALIZATION + " = ? WHERE " + PAGE_ID + " = " + page_id + " AND " + FILM_ID + " = " + film_id,
                    new Object[]{sc, localization});


        }catch (Exception e){
            Toast.makeText(myContext, "Error updating header SC/LOC " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        finally {
            db.close();
            this.close();
        }

    }

    // Update page header with the INT/EXT value
    public void UpdatePageHeaderIntExt(int page_id, int film_id, String intExt, String dayNight, String customLightHdr){
        SQLiteDatabase db= this.openDataBase();
        try {
            // INT/EXT, day/night and the custom light header are updated together. A null argument
            // stores NULL, which readers show as "" only for the light header.
            db.execSQL("UPDATE " + TABLE +
                    " SET " + INTEXT + " = ?, " + DAYNIGHT + " = ?, "+ CUSTOM_LIGHT_HDR + " = ?" +
                    " WHERE " + PAGE_ID + " = " + page_id + " AND " + FILM_ID + " = " + film_id,
                    new Object[]{intExt, dayNight, customLightHdr});


        }catch (Exception e){
            Toast.makeText(myContext, "Error updating header INT/EXT" + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        finally {
            db.close();
            this.close();
        }
    }

    public void UpdatePageHeaderNotes(int page_id, int filmId, String notes){
        SQLiteDatabase db= this.openDataBase();
        try {
            // A null for notes stores NULL, which the readers return as "".
            db.execSQL("UPDATE " + TABLE +
                    " SET " + NOTES + " = ?" +
                    " WHERE " + PAGE_ID + " = " + page_id + " AND " + FILM_ID + " = " + filmId,
                    new Object[]{notes});


        }catch (Exception e){
            Toast.makeText(myContext, "Error updating notes " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        finally {
            db.close();
            this.close();
        }
    }


    /**
     * Updates page header with the script pages value
     * @param page_id
     * @param film_id
     * @param scriptPage
     */
    public void UpdatePageHeaderScript(int page_id, int film_id, String scriptPage){
        SQLiteDatabase db= this.openDataBase();
        try {
            // Only the script pages column changes; every other column of the matching rows keeps
            // its value.
            db.execSQL("UPDATE " + TABLE +
                    " SET " + SCRIPT_PAGES + " = ?" +
                    " WHERE " + PAGE_ID + " = " + page_id + " AND " + FILM_ID + " = " + film_id,
                    new Object[]{scriptPage});


        }catch (Exception e){
            Toast.makeText(myContext, "Error updating header script " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        finally {
            db.close();
            this.close();
        }
    }

    public void UpdatePageHeaderScriptOct(int page_id, int film_id, String scriptOct){
        SQLiteDatabase db= this.openDataBase();
        try {
            // Only the script octave column changes. A null stored here reads back as "".
            db.execSQL("UPDATE " + TABLE +
                    " SET " + SCRIPT_OCT + " = ?" +
                    " WHERE " + PAGE_ID + " = " + page_id + " AND " + FILM_ID + " = " + film_id,
                    new Object[]{scriptOct});


        }catch (Exception e){
            Toast.makeText(myContext, "Error updating header Oct" + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        finally {
            db.close();
            this.close();
        }
    }

    // this method will delete one page header
    public void deletePageHeader(int page_id,  int film_id){
        SQLiteDatabase db= this.openDataBase();
        try {

            // Every row with this page and film pair is removed, including any duplicates left by
            // repeated inserts.
            db.execSQL("DELETE FROM " + TABLE + " WHERE " + PAGE_ID + " = " + page_id + " AND " + FILM_ID + " = " + film_id);

        }catch (Exception e){
            Toast.makeText(myContext, "Error deleting header " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        finally {
            db.close();

            this.close();
        }

    }

    public void deleteFilmPageHeader(int film_id){
        SQLiteDatabase db= this.openDataBase();
        try {

            // Every header of the film is removed, whatever its page id.
            db.execSQL("DELETE FROM " + TABLE + " WHERE " + FILM_ID + " = " + film_id);

        }catch (Exception e){
            Toast.makeText(myContext, "Error deleting Film " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        finally {
            db.close();

            this.close();
        }

    }

    //get all dates under given film id
   public ArrayList<String> getAllDates(int filmId){

       SQLiteDatabase db = this.openDataBase();
       Cursor c = null;
       ArrayList <String> dateList = new ArrayList<>();

       try{
           // Reads every row of the film. Only the DATE column is collected, and the scene is read
           // solely for the log line.
           c = db.rawQuery("SELECT * FROM " + TABLE + " WHERE " + FILM_ID + " =" + filmId ,null );

           if (c != null && c.moveToFirst()) {
               do {
                   String date = c.getString(c.getColumnIndex(DATE));
                   String sc = c.getString(c.getColumnIndex(SC));
                   Log.d("OrderScene:: ", sc + "" );

                   dateList.add(date);

               }while (c.moveToNext());
           }
       } catch (Exception e){
           e.printStackTrace();
       }
       finally {
           if(c != null) c.close();
           db.close();
           this.close();
       }

       // Duplicates are dropped first, keeping each date's first position, and
       // Utils.getDatesOldToNew then decides the final list. For example, ["5/2", "5/1", "5/2"] is
       // passed on as ["5/2", "5/1"].
       return getFormattedListDate(removeDuplicates(dateList));
   }



   // get all ids
  public ArrayList<String> getAllIds(int filmId, boolean scOrder){

      SQLiteDatabase db = this.openDataBase();
      Cursor c = null;
      ArrayList <String> idList = new ArrayList<>();

      // This is the default when scOrder is false: every row of the film, unordered, with scenes
      // that may be NULL.
      String query = "SELECT * FROM " + TABLE + " WHERE " + FILM_ID + " =" + filmId;

      if (scOrder) {
          // SQLite treats a cast to UNSIGNED as NUMERIC and takes the leading number of the text.
          // Scenes "10", "2A" and "2" therefore sort as 2, 2, 10, and the text tie-break puts "2"
          // before "2A", giving "2", "2A", "10". Rows with a NULL scene are left out.
          query = "SELECT * FROM " + TABLE
                  + " WHERE " + SC + " IS NOT NULL "
                  + " AND " + FILM_ID + " =" + filmId
                  + " ORDER BY CAST(" + SC + " AS UNSIGNED), " + SC + " ASC";

      }

      try {
         c = db.rawQuery(query, null);

         if (c != null && c.moveToFirst()){
             do {
                 String _id = c.getString(c.getColumnIndex(ID));
                 String sc = c.getString(c.getColumnIndex(SC));
                 Log.d("OrderScene:: ", sc + "" );

                 idList.add(_id);

             }while (c.moveToNext());
         }
      } catch (Exception e){

          e.printStackTrace();
      }
      finally {
          if(c != null) c.close();
          db.close();
          this.close();
      }
      // Duplicates are removed only for the scene-ordered list. The first occurrence wins, so the
      // sort order is kept.
      if (scOrder){
          // return scene order list
          return removeDuplicates(idList);
      }

      else{

          return idList;
      }

  }

  private ArrayList<String> removeDuplicates(ArrayList<String> dateList){
           // LinkedHashSet keeps insertion order. For example, ["3", "1", "3"] becomes ["3", "1"].
           LinkedHashSet<String> linkedHashSet = new LinkedHashSet<>(dateList);
           ArrayList<String> removedDuplicates=  new ArrayList<>(linkedHashSet);
           return removedDuplicates;
      }

  private ArrayList<String> getFormattedListDate(ArrayList<String> dateList){
           // A new Utils is built on every call from the stored context.
           return new Utils(myContext).getDatesOldToNew(dateList);

      }

   // Get header for a given date //for reporting
   public ArrayList<SheetPageHeader> getPageHeaderForReport(int film_id, String date){

       SQLiteDatabase db= this.openDataBase();
       Cursor c = null;

       ArrayList<SheetPageHeader> pageList = new ArrayList<>();

       try {
           // The date is matched by exact text, so it must use the stored format. String.valueOf
           // turns a null date into the text "null", which is then searched for literally.
           c = db.rawQuery("SELECT * FROM "+TABLE + " WHERE " + FILM_ID +" =" + film_id + " AND " + DATE + " = ?",
                   new String[]{String.valueOf(date)});
           if (c != null && c.moveToFirst()){
               do {
                   String dateItem = c.getString(c.getColumnIndex(DATE));
                   String day = c.getString(c.getColumnIndex(DAY));

                   String sc = c.getString(c.getColumnIndex(SC));
                   String localization = c.getString(c.getColumnIndex(LOCALIZATION));
                   String intExt = c.getString(c.getColumnIndex(INTEXT));
                   String dayNight = c.getString(c.getColumnIndex(DAYNIGHT));
                   String customLightHdr = c.getString(c.getColumnIndex(CUSTOM_LIGHT_HDR));
                   if (customLightHdr == null)  customLightHdr = "";

                   String script = c.getString(c.getColumnIndex(SCRIPT_PAGES));

                   String scriptOct = c.getString(c.getColumnIndex(SCRIPT_OCT));
                   if (scriptOct == null)  scriptOct = "";

                   // The film id and page id are both read from the row, so each header carries
                   // its own page.
                   int filmId = c.getInt(c.getColumnIndex(FILM_ID));
                   int pageId = c.getInt(c.getColumnIndex(PAGE_ID));
                   int id = c.getInt(c.getColumnIndex(ID));

                   String notes = c.getString(c.getColumnIndex(NOTES));
                   if (notes == null) notes = "";
                   SheetPageHeader ph = new SheetPageHeader();
                   ph.setID(id);

                   ph.setPAGE_ID(pageId);
                   ph.setFILM_ID(filmId);
                   if(!dateItem.trim().equals(""))  ph.setDATE(dateItem);// an empty date falls back to today
                   else ph.setDATE(DateFormat.getDateFormat(myContext.getApplicationContext()).format(new Date()));
                   if(!day.trim().equals(""))  ph.setDAY(day);
                   else  ph.setDAY("1");
                   ph.setSC(sc);
                   ph.setLOCALIZATION(localization);

                   ph.setINTEXT(intExt);
                   ph.setDAYNIGHT(dayNight);
                   ph.setCustomLightHdr(customLightHdr);
                   ph.setSCRIPT_PAGES(script);
                   ph.setSCRIPT_OCT(scriptOct);
                   ph.setNotes(notes);
                   pageList.add(ph);

               }while (c.moveToNext());
           }

       }catch (Exception e){
           Toast.makeText(myContext, "Error reading header for reporting " + e.getMessage(), Toast.LENGTH_LONG).show();
           e.printStackTrace();
       }
       finally {
           if(c != null) c.close();
           db.close();
           this.close();
       }
       return pageList;

   }
  // Get page header by ID

   public ArrayList<SheetPageHeader> getPageHeaderForReportOrderBySc(int film_id, String date){

       SQLiteDatabase db= this.openDataBase();
       Cursor c = null;

       ArrayList<SheetPageHeader> pageList = new ArrayList<>();

       try {
           // The second argument is matched against the _id column, not the Date column, so this
           // returns at most the one row with that id within the film.
           c = db.rawQuery("SELECT * FROM "+TABLE + " WHERE " + FILM_ID +" =" + film_id + " AND " + ID + " = ?",
                   new String[]{String.valueOf(date)});
           if (c != null && c.moveToFirst()){
               do {
                   String dateItem = c.getString(c.getColumnIndex(DATE));
                   String day = c.getString(c.getColumnIndex(DAY));

                   String sc = c.getString(c.getColumnIndex(SC));
                   String localization = c.getString(c.getColumnIndex(LOCALIZATION));
                   String intExt = c.getString(c.getColumnIndex(INTEXT));
                   String dayNight = c.getString(c.getColumnIndex(DAYNIGHT));
                   String customLightHdr = c.getString(c.getColumnIndex(CUSTOM_LIGHT_HDR));
                   if (customLightHdr == null)  customLightHdr = "";

                   String script = c.getString(c.getColumnIndex(SCRIPT_PAGES));

                   String scriptOct = c.getString(c.getColumnIndex(SCRIPT_OCT));
                   if (scriptOct == null)  scriptOct = "";

                   int filmId = c.getInt(c.getColumnIndex(FILM_ID));
                   int pageId = c.getInt(c.getColumnIndex(PAGE_ID));
                   int id = c.getInt(c.getColumnIndex(ID));

                   String notes = c.getString(c.getColumnIndex(NOTES));
                   if (notes == null) notes = "";
                   SheetPageHeader ph = new SheetPageHeader();
                   ph.setID(id);

                   ph.setPAGE_ID(pageId);
                   ph.setFILM_ID(filmId);
                   if(!dateItem.trim().equals(""))  ph.setDATE(dateItem);// an empty date falls back to today
                   else ph.setDATE(DateFormat.getDateFormat(myContext.getApplicationContext()).format(new Date()));
                   if(!day.trim().equals(""))  ph.setDAY(day);
                   else  ph.setDAY("1");
                   ph.setSC(sc);
                   ph.setLOCALIZATION(localization);

                   ph.setINTEXT(intExt);
                   ph.setDAYNIGHT(dayNight);
                   ph.setCustomLightHdr(customLightHdr);
                   ph.setSCRIPT_PAGES(script);
                   ph.setSCRIPT_OCT(scriptOct);
                   ph.setNotes(notes);
                   pageList.add(ph);

               }while (c.moveToNext());
           }

       }catch (Exception e){
           Toast.makeText(myContext, "Error reading header for reporting " + e.getMessage(), Toast.LENGTH_LONG).show();
           e.printStackTrace();
       }
       finally {
           if(c != null) c.close();
           db.close();
           this.close();
       }
       return pageList;

   }

    // find the highest value for DAY
    public int getPageLastDayOfFilm(int film_id){
        // This value is returned unchanged if opening the database or running the query throws.
        int lastPage = 0;
         try {
              // An aggregate without GROUP BY yields exactly one row, so the loop body runs once.
              String query =  "SELECT MAX(" + DAY + ") FROM "+TABLE + " WHERE " + FILM_ID +" =" + film_id;
              SQLiteDatabase db= this.openDataBase();
              Cursor c = null;

              try {
                  c = db.rawQuery(query ,null);
                  if (c != null && c.getCount() > 0 && c.moveToFirst()){
                      do {
                         // The single MAX result is read as an int with getInt.
                         lastPage = c.getInt(0);

                      }while (c.moveToNext());
                  }
              }
              finally {
                  c.close();
                  db.close();
                  this.close();
              }

         }catch (Exception e){
             Toast.makeText(myContext, "Error reading last day " + e.getMessage(), Toast.LENGTH_LONG).show();
             e.printStackTrace();
         }
         return lastPage;
  }
  // find the highest value for DATE
  public String getPageLastDateOfFilm(int film_id){
      // Stays null if the query fails, and callers must handle that.
      String lastDate = null;
      try {
          // As with the day query, this returns one row holding the largest stored Date value for
          // the film.
          String query =  "SELECT MAX(" + DATE + ") FROM "+TABLE + " WHERE " + FILM_ID +" =" + film_id;
          SQLiteDatabase db= this.openDataBase();
          Cursor c = null;

          try {
              c = db.rawQuery(query ,null);
              if (c != null && c.getCount() > 0 && c.moveToFirst()){
                 do {
                     lastDate = c.getString(0);

                 }while (c.moveToNext());
              }
          }
          finally {
              c.close();
              db.close();
              this.close();
          }

      }catch (Exception e){
          // After the Toast, the method returns lastDate, which is null if the failure came before
          // the read.
          Toast.makeText(myContext, "Error reading last page " + e.getMessage(), Toast.LENGTH_LONG).show();
          e.printStackTrace();
      }
      return lastDate;
  }






}
