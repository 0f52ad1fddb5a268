/*
 * Shows each film as a button in a list. Tapping ensures the film's folder exists and opens
 * actGoTo with the film's ID. A long press asks for confirmation and then removes the film
 * everywhere: the media files named in its page rows, then its Images folder, then its rows in the
 * page, header, cast, production and report tables. The film record itself is removed last, and
 * then the film is dropped from the list. The table helpers are created lazily for a deletion and
 * released after it.
 */
package ralvetec.app.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ralvetec.app.Activity.actGoTo;
import ralvetec.app.Database.CharacterTable;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.PageTable;
import ralvetec.app.Database.ProductionCurrentTable;
import ralvetec.app.Database.ProductionPreviousTable;
import ralvetec.app.Database.ProductionReport1Table;
import ralvetec.app.Database.ProductionReport3Table;
import ralvetec.app.Database.ProductionTodayTable;
import ralvetec.app.R;
import ralvetec.app.pojo.FilmDo;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Utils;

public class adptFlimList extends BaseAdapter {

    private final Context CONTEXT;
    /**
     * The caller's list; a deletion removes the film from it directly, so the caller sees the
     * shorter list too.
     */
    private final List<FilmDo> LST_FILMDO;
    private final LayoutInflater INFLATOR;

    /**
     * Table helpers stay null until a deletion is confirmed and are reset to null after it, so
     * each deletion builds new ones.
     */
    private FilmTable FLM_TABLE;
    private PageRowTable TBL_PAGE_ROWS;
    private PageHeaderTable TBL_PAGE_HEADER;
    private PageTable TBL_PAGES;
    private CharacterTable TBL_CAST;
    private Utils UTILS;

    public adptFlimList (Context cxt, List<FilmDo> lst) {
        this.CONTEXT = cxt;
        this.LST_FILMDO = lst;
        this.INFLATOR = (LayoutInflater) this.CONTEXT
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.UTILS = new Utils (this.CONTEXT);
    }

    @Override
    public int getCount() {
        return LST_FILMDO.size();
    }

    @Override
    public Object getItem(int idx) {
        return LST_FILMDO.get(idx);
    }

    @Override
    public long getItemId(int idx) {
        return idx;
    }

    public View getView(int idx, View myView, ViewGroup parent) {
        View rowView;
        ViewHolder holder;

        // Listeners are attached only on first inflation; they read the position from the tag set
        // on every bind below, so a recycled button acts on the film it currently shows.
        if (myView == null) {

            holder = new ViewHolder ();
            rowView = this.INFLATOR.inflate(R.layout.film_list_row, null);
            holder.BTN_NAME = rowView.findViewById(R.id.btnFilmName);

            holder.BTN_NAME.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int position = (Integer) view.getTag();
                    // Makes sure the film's directory exists before the film is opened, underscored as in getFilmTitle().
                    UTILS.createDir(LST_FILMDO.get(position).getTitle().replaceAll("[\\s\\[\\]]", "_"));
                    Intent goToPage = new Intent(CONTEXT, actGoTo.class);
                    // actGoTo receives the film's ID under the "filmId" extra.
                    goToPage.putExtra("filmId", LST_FILMDO.get(position).getID());
                    CONTEXT.startActivity(goToPage);
                }
            });
            holder.BTN_NAME.setOnLongClickListener (new View.OnLongClickListener() {
                public boolean onLongClick (View idx) {

                    // Captured when the dialog is built; the OK handler uses this index for every
                    // lookup and for the final list removal.
                    final int pos = (Integer) idx.getTag();

                    AlertDialog.Builder alert = new AlertDialog.Builder (CONTEXT);

                    alert.setIcon(R.drawable.logo_tabpage);
                    alert.setTitle(R.string.app_name);
                    alert.setMessage(CONTEXT.getResources().getString(R.string.deletefilm));

                    // The dialog can be closed only through its two buttons.
                    alert.setCancelable(false);

                    alert.setNegativeButton(CONTEXT.getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                    alert.setPositiveButton(CONTEXT.getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    if (TBL_PAGE_ROWS == null)
                                        TBL_PAGE_ROWS = new PageRowTable (CONTEXT);

                                    if (TBL_PAGE_HEADER == null)
                                        TBL_PAGE_HEADER = new PageHeaderTable (CONTEXT);

                                    if (TBL_PAGES == null)
                                        TBL_PAGES = new PageTable (CONTEXT);

                                    if (TBL_CAST == null)
                                        TBL_CAST = new CharacterTable (CONTEXT);

                                    if (FLM_TABLE == null)
                                        FLM_TABLE = new FilmTable (CONTEXT);

                                    File file;

                                    // Media paths are read from the rows before deleteFilmRow
                                    // below removes those rows, after which they could no longer
                                    // be looked up.
                                    List<SheetPageRow> rowLst = TBL_PAGE_ROWS.getPageRowsFilmWise(LST_FILMDO.get(pos).getID());

                                    for (SheetPageRow row : rowLst) {

                                        // Each column holds comma-joined paths as written by
                                        // AdpMedia, so "/m/a.jpg,/m/b.jpg" splits into two paths.
                                        // A blank column is skipped, so an empty string is never
                                        // turned into a file.
                                        if (!row.getMEDIA_IMAGES().trim().equals("")) {
                                            List<String> imageList = new ArrayList<String>(Arrays.asList(row.getMEDIA_IMAGES().split(",")));
                                            for (String mediaString : imageList) {
                                                // Image entries go through Uri.parse so both a plain
                                                // path and a file: URI reduce to a file path; video
                                                // and audio entries below are used as plain paths.
                                                Uri uri = Uri.parse(mediaString);
                                                file = new File(uri.getPath());
                                                if (file.exists()) {
                                                    file.delete();
                                                }
                                            }
                                        }

                                        if (!row.getMEDIA_VIDEOS().trim().equals("")) {
                                            List<String> videoList = new ArrayList<String>(Arrays.asList(row.getMEDIA_VIDEOS().split(",")));
                                            for (String mediaString : videoList) {
                                                file = new File(mediaString);
                                                if (file.exists()) {
                                                    file.delete();
                                                }
                                            }
                                        }

                                        if (!row.getMEDIA_AUDIOS().trim().equals("")) {
                                            List<String> audioList = new ArrayList<String>(Arrays.asList(row.getMEDIA_AUDIOS().split(",")));
                                            for (String mediaString : audioList) {
                                                file = new File(mediaString);
                                                if (file.exists()) {
                                                    file.delete();
                                                }
                                            }
                                        }
                                    }

                                    // Also removes the whole Images folder named by
                                    // the deleted film's title, underscored as in getFilmTitle(), on top of the per-row files above.
                                    String imageDirectory = UTILS.getExternalStoragePath () + "Images" + File.separator + LST_FILMDO.get(pos).getTitle().replaceAll("[\\s\\[\\]]", "_");
                                    file = new File(imageDirectory);
                                    Utils.deleteDirectory(file);
                                    // Dependent tables are cleared first; the film record itself
                                    // is deleted last.
                                    TBL_PAGE_ROWS.deleteFilmRow(LST_FILMDO.get(pos).getID());
                                    TBL_PAGE_HEADER.deleteFilmPageHeader(LST_FILMDO.get(pos).getID());
                                    TBL_PAGES.deleteFilmPage(LST_FILMDO.get(pos).getID());
                                    TBL_CAST.deleteFilmCharacter(LST_FILMDO.get(pos).getID());
                                    ProductionPreviousTable previousTable = new ProductionPreviousTable(CONTEXT);
                                    previousTable.deleteFilmRow(LST_FILMDO.get(pos).getID());
                                    ProductionTodayTable todayTable = new ProductionTodayTable(CONTEXT);
                                    todayTable.deleteFilmRow(LST_FILMDO.get(pos).getID());
                                    ProductionCurrentTable currentTable = new ProductionCurrentTable(CONTEXT);
                                    currentTable.deleteFilmRow(LST_FILMDO.get(pos).getID());
                                    ProductionReport3Table report3Table = new ProductionReport3Table(CONTEXT);
                                    report3Table.deleteFilmRow(LST_FILMDO.get(pos).getID());
                                    ProductionReport1Table reportTable = new ProductionReport1Table(CONTEXT);
                                    reportTable.deleteFilmRow(LST_FILMDO.get(pos).getID());
                                    FLM_TABLE.deleteFilm (LST_FILMDO.get(pos).getID());

                                    TBL_PAGE_ROWS = null;
                                    TBL_PAGE_HEADER = null;
                                    TBL_PAGES = null;
                                    FLM_TABLE = null;
                                    TBL_CAST = null;

                                    Toast.makeText(CONTEXT,
                                            CONTEXT.getResources().getString(R.string.deletesuccess),
                                            Toast.LENGTH_SHORT).show();

                                    // The row leaves the list only after all deletions;
                                    // notifyDataSetChanged then redraws, so later films shift up
                                    // by one position and get new tags on rebind.
                                    LST_FILMDO.remove (pos);
                                    notifyDataSetChanged ();
                                }
                            });
                    alert.setCancelable(false);
                    AlertDialog alrtDlg = alert.create();
                    alrtDlg.show();
                    return true;
                }
            });

            rowView.setTag (holder);
        }
        else {
            rowView = myView;
            holder = (ViewHolder) rowView.getTag();
        }

        // Rewritten on each bind so the shared listeners find the film this button currently
        // shows.
        holder.BTN_NAME.setTag(idx);
        holder.BTN_NAME.setText(this.LST_FILMDO.get(idx).getTitle());

        return rowView;
    }

    class ViewHolder {
        private Button BTN_NAME;
    }
}
