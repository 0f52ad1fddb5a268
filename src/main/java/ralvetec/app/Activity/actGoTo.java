/*
 * A navigation screen for one film's spreadsheet pages. It lets the user jump to a page by page
 * number, date, shooting day or scene value, or create a new page. onCreate reads the film id and
 * loads the page ids, then loads every page header and row into de-duplicated spinner lists. Each
 * Go button maps the chosen spinner entry back to a page id, starts actSpreadSheet with filmId,
 * pageId and new_page extras, and finishes. getPageCount must run before getAllPageHeader because
 * it calls setView, which binds the spinners that getAllPageHeader fills.
 */
package ralvetec.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.PageTable;
import ralvetec.app.MyApplication;
import ralvetec.app.R;
import ralvetec.app.billingv4.BillingDataSource;
import ralvetec.app.billingv4.UserSubscriber;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.Utils;

public class actGoTo extends BaseActivity implements View.OnClickListener {

    /**
     * Ordinals 1..n shown in the page spinner, aligned by position with LST_PAGE; it holds a
     * single 0 when the film has no pages.
     */
    private List<Integer> LST_PAGE_DISPLAY;
    /**
     * Page ids from PageTable, looked up by the page spinner's selected position.
     */
    private List<Integer> LST_PAGE;

    /**
     * Date, day and scene lists are the de-duplicated values shown in their spinners.
     */
    private List<String> LST_DATE;
    private List<String> LST_DAY;
    private List<String> LST_SCENE_ROW;

    /**
     * Full header and row records, kept to map a chosen date, day or scene value back to its page
     * id.
     */
    private List<SheetPageHeader> LST_ALLPAGE_HEADER;
    private List<SheetPageRow> LST_ALLPAGE_SC_ROW;

    private Spinner SPI_PAGE;
    private Spinner SPI_DATE;
    private Spinner SPI_DAY;
    private Spinner SPI_SCENE;

    /**
     * Set from the FROMPAGE extra; when true, leaving by back reopens actSpreadSheet at its static
     * FILM_ID and PAGE_ID.
     */
    private boolean FROM_PAGE;
    private int filmId;
    /**
     * Today's date string from Utils, used in place of a header's blank date.
     */
    private String INITIAL_DATE;
    /**
     * Calendar fields for today; SMONTH is zero-based as Calendar.MONTH is.
     */
    private int SYEAR, SMONTH, SDAY;

    private Utils UTILS;


    private BillingDataSource billingDataSource;
    private UserSubscriber userSubscriber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.go_to);

        // Resets the shared selected-row value to -1 each time this screen is created.
        Constants.SELECTED_ROW = -1;
        UTILS = new Utils(this);

        ImageView IMGBACK = findViewById(R.id.imgBack);
        IMGBACK.setOnClickListener(this);

        // Defaults to 0 when the extra is missing; every table query below is filtered by this id.
        filmId = getIntent().getIntExtra("filmId", 0);

        Calendar cal = Calendar.getInstance();
        Date dt = new Date();
        cal.setTime(dt);
        SYEAR = cal.get(Calendar.YEAR);
        SMONTH = cal.get(Calendar.MONTH);
        SDAY = cal.get(Calendar.DAY_OF_MONTH);

        // Must run before getAllPageHeader, which reads INITIAL_DATE as the fallback date.
        showDate(SYEAR, SMONTH, SDAY);

        getPageCount();

        getAllPageHeader();

        FROM_PAGE = getIntent().getBooleanExtra("FROMPAGE", false);


        billingDataSource = BillingDataSource.getInstance(getApplication(), BillingDataSource.INAPP_SKUS, BillingDataSource.SUBSCRIPTION_SKUS);

        MyApplication myApplication = (MyApplication) getApplication();
        userSubscriber = new UserSubscriber(this, myApplication);

    }

    /**
     * Stores the given date and takes today's date as the initial date.
     *
     * @param sYear  year of the date.
     * @param sMonth month of the date.
     * @param sDay   day of the date.
     */

    private void showDate(int sYear, int sMonth, int sDay) {
        // INITIAL_DATE always comes from Utils, whatever date the arguments carry; the arguments
        // only overwrite the three fields.
        INITIAL_DATE = UTILS.getCurrentDate();
        SYEAR = sYear;
        SMONTH = sMonth;
        SDAY = sDay;
    }


    /**
     * Loads page ids, binds views and fills the page spinner; for ids [12, 15, 20] the spinner
     * shows 1, 2, 3, and choosing 2 later opens id 15.
     */
    private void getPageCount() {
        PageTable DB_PAGE = new PageTable(this);
        LST_PAGE = DB_PAGE.getPages(filmId);
        // setView is called here so SPI_PAGE is bound before setAdapter below; moving it later
        // would leave the spinner null.
        setView();

        LST_PAGE_DISPLAY = new ArrayList<>();
        if (LST_PAGE.size() > 0) {
            for (int i = 1; i <= LST_PAGE.size(); i++)
                LST_PAGE_DISPLAY.add(i);
        } else
            LST_PAGE_DISPLAY.add(0);

        ArrayAdapter<Integer> PAGE_ADAPTER = new ArrayAdapter<Integer>(this, R.layout.spinner_row, LST_PAGE_DISPLAY);
        SPI_PAGE.setAdapter(PAGE_ADAPTER);
        // Both callbacks are empty; the selection is read only when a Go button is clicked.
        SPI_PAGE.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Builds the date, day and scene spinner lists from every header and row of the film.
     */
    private void getAllPageHeader() {
        PageHeaderTable DB_PAGEHEADER = new PageHeaderTable(this);
        PageRowTable DB_PAGEROW = new PageRowTable(this);

        LST_ALLPAGE_HEADER = DB_PAGEHEADER.getAllPageHeader(filmId);
        LST_ALLPAGE_SC_ROW = DB_PAGEROW.getPageRowsFilmWise(filmId);

        LST_DATE = new ArrayList<>();
        LST_DAY = new ArrayList<>();
        LST_SCENE_ROW = new ArrayList<>();

        if (LST_ALLPAGE_HEADER.size() > 0) {
            for (SheetPageHeader SHEET : LST_ALLPAGE_HEADER) {
                // A blank date becomes today's date and a blank day becomes "0", so every header
                // adds one entry before de-duplication.
                if (!(SHEET.getDATE().trim().equals("")))
                    LST_DATE.add(SHEET.getDATE());
                else
                    LST_DATE.add(INITIAL_DATE);

                if (!(SHEET.getDAY().trim().equals("")))
                    LST_DAY.add(SHEET.getDAY());
                else
                    LST_DAY.add("0");

            }
        } else {
            // With no headers, one placeholder each keeps the date and day spinners non-empty.
            LST_DATE.add(INITIAL_DATE);
            LST_DAY.add("0");
        }

        if (LST_ALLPAGE_SC_ROW.size() > 0) {
            for (SheetPageRow SHEETROW : LST_ALLPAGE_SC_ROW) {
                // Blank scene values are skipped with no placeholder, so the scene list can end up
                // empty.
                if (!(SHEETROW.getSC().trim().equals("")))
                    LST_SCENE_ROW.add(SHEETROW.getSC());
            }
        }

        // Remove duplicates (ignoring case), keeping the first occurrence in order
        if (LST_DATE.size() > 0) {
            // For ["Day 1", "day 1", "Day 2"] the TreeSet keeps "Day 1" and "Day 2" (the first of
            // each case-insensitive group); retainAll then compares case-sensitively, so the
            // ordered result is ["Day 1", "Day 2"].
            Set<String> set = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            set.addAll(LST_DATE);
            Set<String> result = new LinkedHashSet<String>(LST_DATE);
            result.retainAll(new LinkedHashSet<String>(set));
            LST_DATE = new ArrayList<>(result);
        }

        if (LST_SCENE_ROW.size() > 0) {
            Set<String> set = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            set.addAll(LST_SCENE_ROW);
            Set<String> result = new LinkedHashSet<String>(LST_SCENE_ROW);
            result.retainAll(new LinkedHashSet<String>(set));
            LST_SCENE_ROW = new ArrayList<>(result);
        }

        if (LST_DAY.size() > 0) {
            Set<String> set = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            set.addAll(LST_DAY);
            Set<String> result = new LinkedHashSet<String>(LST_DAY);
            result.retainAll(new LinkedHashSet<String>(set));
            LST_DAY = new ArrayList<>(result);
        }


        // Date and day lists always hold at least one entry here, so both spinners always get an
        // adapter.
        ArrayAdapter<String> DATE_ADAPTER = new ArrayAdapter<String>(this, R.layout.spinner_row, LST_DATE);
        SPI_DATE.setAdapter(DATE_ADAPTER);

        ArrayAdapter<String> DAY_ADAPTER = new ArrayAdapter<String>(this, R.layout.spinner_row, LST_DAY);
        SPI_DAY.setAdapter(DAY_ADAPTER);

        // The scene spinner gets no adapter when no scene values exist.
        if (LST_SCENE_ROW.size() > 0) {
            ArrayAdapter<String> SCENE_ROW_ADAPTER = new ArrayAdapter<>(this, R.layout.spinner_row, LST_SCENE_ROW);
            SPI_SCENE.setAdapter(SCENE_ROW_ADAPTER);
        }

    }


    /**
     * Binds the four Go buttons, the new-page button and the four spinners, all routing clicks to
     * onClick.
     */
    private void setView() {
        Button BTN_GO_PAGE = findViewById(R.id.btnPageGo);
        Button BTN_GO_SCENE = findViewById(R.id.btnSceneGo);
        Button BTN_GO_DATE = findViewById(R.id.btnDateGo);
        Button BTN_GO_Day = findViewById(R.id.btnDayGo);
        Button BTN_NEW_PAGE = findViewById(R.id.btnNewPage);

        SPI_PAGE = findViewById(R.id.spiPage);
        SPI_DATE = findViewById(R.id.spiDate);
        SPI_DAY = findViewById(R.id.spiDay);
        SPI_SCENE = findViewById(R.id.spiScene);

        BTN_GO_PAGE.setOnClickListener(this);
        BTN_GO_SCENE.setOnClickListener(this);
        BTN_GO_DATE.setOnClickListener(this);
        BTN_GO_Day.setOnClickListener(this);
        BTN_NEW_PAGE.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Stays 0 if no record matches the selection, and 0 is still sent as pageId in that case.
        int PAGE_ID = 0;
        Intent INT_GO = new Intent(this, actSpreadSheet.class);


        switch (view.getId()) {

            // Finishes this screen and, when it was opened from a page, reopens actSpreadSheet at
            // the page stored in its static fields.
            case R.id.imgBack:
                finish();
                if (FROM_PAGE) {
                    INT_GO.putExtra("filmId", actSpreadSheet.FILM_ID);
                    INT_GO.putExtra("pageId", actSpreadSheet.PAGE_ID);
                    INT_GO.putExtra("new_page", false);
                    startActivity(INT_GO);
                }
                break;

            case R.id.btnPageGo:
                // No pages means the display list holds only the 0 placeholder, so a toast is
                // shown and nothing opens.
                if (LST_PAGE.size() == 0) {
                    Toast.makeText(this, getString(R.string.createNewPage), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (LST_PAGE_DISPLAY.size() > 0 && !LST_PAGE_DISPLAY.get(0).toString().equals("0")) {
                    // The selected position indexes LST_PAGE directly because both lists are built
                    // in the same order.
                    PAGE_ID = LST_PAGE.get(SPI_PAGE.getSelectedItemPosition());

                    INT_GO.putExtra("filmId", filmId);
                    INT_GO.putExtra("pageId", PAGE_ID);
                    INT_GO.putExtra("new_page", false);

                    startActivity(INT_GO);
                    finish();
                }
                break;

            case R.id.btnDateGo:
                if (LST_ALLPAGE_HEADER.size() == 0) {
                    Toast.makeText(this, getString(R.string.createNewPage), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (LST_DATE.size() > 0) {
                    // The first header whose stored date equals the trimmed selection exactly
                    // (case-sensitive) supplies the page id.
                    for (SheetPageHeader SHEET : LST_ALLPAGE_HEADER) {
                        if ((SHEET.getDATE().equals(SPI_DATE.getSelectedItem().toString().trim()))) {
                            PAGE_ID = SHEET.getPAGE_ID();
                            break;
                        }
                    }
                    INT_GO.putExtra("filmId", filmId);
                    INT_GO.putExtra("pageId", PAGE_ID);
                    INT_GO.putExtra("new_page", false);
                    startActivity(INT_GO);
                    finish();
                }
                break;

            case R.id.btnDayGo:
                if (LST_ALLPAGE_HEADER.size() == 0) {
                    Toast.makeText(this, getString(R.string.createNewPage), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (LST_DAY.size() > 0) {
                    for (SheetPageHeader SHEET : LST_ALLPAGE_HEADER) {
                        // The first header whose stored day equals the trimmed selection exactly
                        // supplies the page id.
                        if ((SHEET.getDAY().equals(SPI_DAY.getSelectedItem().toString().trim()))) {
                            PAGE_ID = SHEET.getPAGE_ID();
                            break;
                        }
                    }

                    INT_GO.putExtra("filmId", filmId);
                    INT_GO.putExtra("pageId", PAGE_ID);
                    INT_GO.putExtra("new_page", false);
                    startActivity(INT_GO);
                    finish();
                }
                break;

            case R.id.btnSceneGo:
                // The check uses the unfiltered row list, so rows whose scene values are all blank
                // pass it, and the inner check then skips opening.
                if (LST_ALLPAGE_SC_ROW.size() == 0) {
                    Toast.makeText(this, getString(R.string.insertScenevalue), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (LST_SCENE_ROW.size() > 0) {
                    for (SheetPageRow SHEET : LST_ALLPAGE_SC_ROW) {
                        // The first row whose scene value matches the selection exactly supplies
                        // the page id.
                        if ((SHEET.getSC().equals(SPI_SCENE.getSelectedItem().toString().trim()))) {
                            PAGE_ID = SHEET.getPAGE_ID();
                            break;
                        }
                    }
                    INT_GO.putExtra("filmId", filmId);
                    INT_GO.putExtra("pageId", PAGE_ID);
                    INT_GO.putExtra("new_page", false);
                    startActivity(INT_GO);
                    finish();
                }
                break;

            case R.id.btnNewPage:
                onNewPageClick();
                break;
        }
    }

    /**
     * Inserts a new page for the film and opens it in actSpreadSheet as a new page, subject to the
     * subscription limit.
     */
    private void onNewPageClick() {
        PageTable DB_PAGE = new PageTable(this);

        int pageCount = DB_PAGE.getPageCount(filmId);
        // With three pages already stored, creating a fourth or later needs a subscription;
        // unsubscribed users get a toast and the subscription flow, and no page is inserted.
        if (pageCount >= 3) {
            if (!(userSubscriber.checkUserSubscribed())) {
                Toast.makeText(this, getString(R.string.pageLimitSubscription), Toast.LENGTH_LONG).show();
                userSubscriber.callSubscription();
                return;
            }

        }


        // The inserted row id is cast to int and passed as pageId with new_page set to true.
        long ROW_ID = DB_PAGE.insertPage(filmId);
        Intent INT_NEW_PAGE = new Intent(this, actSpreadSheet.class);
        INT_NEW_PAGE.putExtra("filmId", filmId);
        INT_NEW_PAGE.putExtra("pageId", (int) ROW_ID);
        INT_NEW_PAGE.putExtra("new_page", true);
        startActivity(INT_NEW_PAGE);
        finish();
    }


    @Override
    public void onBackPressed() {
        // Mirrors the imgBack case: after the default back handling, reopens the page this screen
        // came from when FROM_PAGE is set.
        super.onBackPressed();
        if (FROM_PAGE) {
            Intent INT_GO = new Intent(this, actSpreadSheet.class);
            INT_GO.putExtra("filmId", actSpreadSheet.FILM_ID);
            INT_GO.putExtra("pageId", actSpreadSheet.PAGE_ID);
            INT_GO.putExtra("new_page", false);
            startActivity(INT_GO);
        }
    }
}
