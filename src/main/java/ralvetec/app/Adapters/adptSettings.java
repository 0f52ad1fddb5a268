/*
 * Backs a settings list in which each row edits one SheetColumn: a checkbox sets visibility, a
 * spinner picks a replacement name and an edit text holds an alias. Rows are recycled through a
 * ViewHolder, and the listeners are attached only when a row is first inflated; they find their
 * item through the position stored in each widget's tag, which every bind refreshes. Every edit is
 * written straight into the list passed to the constructor, so the caller sees changes without a
 * separate save step. The language code picks the getters and setters used: "en", "es", or the Fr
 * ones for any other code.
 */
package ralvetec.app.Adapters;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ralvetec.app.R;
import ralvetec.app.pojo.SheetColumn;

public class adptSettings extends BaseAdapter {

    private final Context CONTEXT;
    /**
     * Shared with the caller and mutated in place by the row listeners; it is not copied.
     */
    private final List<SheetColumn> LST_COLUMN;

    /**
     * Spinner entries for every row, so a spinner index is always an index into this list.
     */
    private final List<String> COL_LIST;
    /**
     * Read at the same index as COL_LIST, so the two resource arrays must line up entry for entry;
     * it stays null when the language is "en", and the "en" branches never read it.
     */
    private List<String> COL_LIST_SQL;
    private final LayoutInflater INFLATOR;
    private String LANG;

    private class ViewHolder {
        private CheckBox CHK_COLNAME;
        private TextView TV_COLNAME;
        private Spinner SPI_CHANGEDCOLNAME;
        private EditText EDT_ALIASNAME;
    }

    /**
     * lang must be non-null because lang.equals is called on it, and it is only assigned here.
     */
    public adptSettings(Context cxt, List<SheetColumn> lstcolumn, String lang) {
        this.CONTEXT = cxt;
        this.LST_COLUMN = lstcolumn;
        this.INFLATOR = (LayoutInflater)CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Arrays.asList returns a fixed-size view of the array; copying it gives the adapter its
        // own resizable list.
        final List<String> temp = Arrays.asList(cxt.getResources().getStringArray(R.array.all_column_names));
        COL_LIST = new ArrayList<>(temp);

        if(!lang.equals("en")) {
            List<String> temp2 = Arrays.asList(cxt.getResources().getStringArray(R.array.all_colSQL_names));
            COL_LIST_SQL = new ArrayList<>(temp2);
        }

        LANG = lang;
    }


    @Override
    public int getCount() {
        return LST_COLUMN.size();
    }

    @Override
    public Object getItem(int position) {
        return LST_COLUMN.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it is not stable if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder _holder;

        // Listeners are attached only on this branch, so each recycled widget carries exactly one
        // of each listener for its whole life.
        if(convertView == null) {
            convertView = INFLATOR.inflate(R.layout.list_settings_row, null);
            _holder = new ViewHolder();
            _holder.CHK_COLNAME = convertView.findViewById(R.id.chkColumn);
            _holder.TV_COLNAME = convertView.findViewById(R.id.tvdefaultColumn);
            _holder.SPI_CHANGEDCOLNAME = convertView.findViewById(R.id.spiColName);
            _holder.EDT_ALIASNAME = convertView.findViewById(R.id.edtCustColName);

            _holder.EDT_ALIASNAME.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(final TextView view, int actionid, KeyEvent keyevent) {

                    // The tag is read when the event fires rather than captured at inflation,
                    // because a recycled row may now be showing a different item.
                    final int pos = (int)view.getTag();
                    if (actionid == EditorInfo.IME_ACTION_DONE) {
                        // A blank alias is stored as a single space, and bind trims it for
                        // display; for example, typing "   " stores " " and the field later shows
                        // "".
                        if(!view.getText().toString().trim().equals("")) {
                            LST_COLUMN.get(pos).setAliasColumnName(view.getText().toString().trim());
                        }
                        else {
                            LST_COLUMN.get(pos).setAliasColumnName(" ");
                        }
                        // Clearing focus also fires the focus listener below, which saves the same
                        // trimmed text a second time. Returning true consumes Done; any other
                        // action returns false so the default handling still runs.
                        _holder.EDT_ALIASNAME.clearFocus();
                        InputMethodManager imm = (InputMethodManager)CONTEXT.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(_holder.EDT_ALIASNAME.getWindowToken(), 0);
                        return true;
                    }

                    return false;
                }
            });


            // This fires on both gaining and losing focus, so the alias is saved even when the
            // user leaves the field without pressing Done.
            _holder.EDT_ALIASNAME.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    final int pos = (int) view.getTag();
                    EditText v = (EditText) view;
                    if(!v.getText().toString().trim().equals(""))
                        LST_COLUMN.get(pos).setAliasColumnName(v.getText().toString().trim());
                    else
                        LST_COLUMN.get(pos).setAliasColumnName(" ");
                }
            });


            // The SC, TAKE, TIME and DESCRIPTION columns always stay visible
            _holder.CHK_COLNAME.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    final int pos = (int)compoundButton.getTag();

                    switch (LANG) {
                        case "en":
                            if(LST_COLUMN.get(pos).getDefaultColumnName().equals(CONTEXT.getResources().getString(R.string.colSC)) ||
                               LST_COLUMN.get(pos).getDefaultColumnName().equals(CONTEXT.getResources().getString(R.string.colTAKE)) ||
                               LST_COLUMN.get(pos).getDefaultColumnName().equals(CONTEXT.getResources().getString(R.string.colTIME)) ||
                               LST_COLUMN.get(pos).getDefaultColumnName().equals(CONTEXT.getResources().getString(R.string.colDESCRIPTION))) {
                                // For a fixed column, re-checking the box fires this listener
                                // again; that call takes this same branch and makes no further
                                // change, so the stored visibility of these columns is never
                                // changed here.
                                _holder.CHK_COLNAME.setChecked(true);
                            }
                            else {
                                LST_COLUMN.get(pos).setColumnVisible(b);
                            }
                            break;

                        case "es":
                            if(LST_COLUMN.get(pos).getDefaultSpColumnName().equals(CONTEXT.getResources().getString(R.string.colSC)) ||
                               LST_COLUMN.get(pos).getDefaultSpColumnName().equals(CONTEXT.getResources().getString(R.string.colTAKE)) ||
                               LST_COLUMN.get(pos).getDefaultSpColumnName().equals(CONTEXT.getResources().getString(R.string.colTIME)) ||
                               LST_COLUMN.get(pos).getDefaultSpColumnName().equals(CONTEXT.getResources().getString(R.string.colDESCRIPTION))) {
                                _holder.CHK_COLNAME.setChecked(true);
                            }
                            else {
                                LST_COLUMN.get(pos).setColumnVisible(b);
                            }
                            break;

                        default:
                            if(LST_COLUMN.get(pos).getDefaultFrColumnName().equals(CONTEXT.getResources().getString(R.string.colSC)) ||
                               LST_COLUMN.get(pos).getDefaultFrColumnName().equals(CONTEXT.getResources().getString(R.string.colTAKE)) ||
                               LST_COLUMN.get(pos).getDefaultFrColumnName().equals(CONTEXT.getResources().getString(R.string.colTIME)) ||
                               LST_COLUMN.get(pos).getDefaultFrColumnName().equals(CONTEXT.getResources().getString(R.string.colDESCRIPTION))) {
                                _holder.CHK_COLNAME.setChecked(true);
                            }
                            else {
                                LST_COLUMN.get(pos).setColumnVisible(b);
                            }
                            break;
                    }
                }
            });


            _holder.SPI_CHANGEDCOLNAME.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                    // The row comes from the spinner's tag; pos is the chosen entry index, not the
                    // row.
                    final int position = (int)_holder.SPI_CHANGEDCOLNAME.getTag();

                    switch (LANG) {
                        case "en":
                            // Under "en" only the main changed name is stored, taken straight from
                            // the displayed list.
                            LST_COLUMN.get(position).setChangedColumnName(COL_LIST.get(pos));
                            break;

                        case "es":
                            // Under "es", picking entry 3 stores COL_LIST_SQL[3] as the main
                            // changed name and COL_LIST[3] as the Sp name, which bind later looks
                            // up in COL_LIST again.
                            LST_COLUMN.get(position).setChangedColumnName(COL_LIST_SQL.get(pos));
                            LST_COLUMN.get(position).setChangedSpColumnName(COL_LIST.get(pos));
                            break;

                        default:
                            // Same pairing as "es", but the displayed name goes into the Fr field.
                            LST_COLUMN.get(position).setChangedColumnName(COL_LIST_SQL.get(pos));
                            LST_COLUMN.get(position).setChangedFrColumnName(COL_LIST.get(pos));
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {}
            });


            // The holder is stored on the row view so the else branch can recover it when the view
            // is recycled.
            convertView.setTag(_holder);
        }
        else {
            _holder = (ViewHolder)convertView.getTag();
        }

        // The tags are set before setChecked, because setChecked can fire the checkbox listener
        // and that listener reads the tag.
        _holder.CHK_COLNAME.setTag(position);
        _holder.SPI_CHANGEDCOLNAME.setTag(position);
        _holder.EDT_ALIASNAME.setTag(position);
        _holder.CHK_COLNAME.setChecked(LST_COLUMN.get(position).isColumnVisible());
        // getAliasColumnName must not return null; trimming turns the stored single-space
        // placeholder back into an empty field.
        _holder.EDT_ALIASNAME.setText(LST_COLUMN.get(position).getAliasColumnName().trim());

        switch (LANG) {
            case "en":
                _holder.TV_COLNAME.setText(LST_COLUMN.get(position).getDefaultColumnName());
                break;

            case "es":
                _holder.TV_COLNAME.setText(LST_COLUMN.get(position).getDefaultSpColumnName());
                break;
                
            default:
                _holder.TV_COLNAME.setText(LST_COLUMN.get(position).getDefaultFrColumnName());
                break;
        }

        // A fresh adapter is built on each bind, so the spinner's selection is set explicitly
        // below rather than relying on the one left from the previous item.
        ArrayAdapter<String> spiadapter = new ArrayAdapter<>(CONTEXT, R.layout.spi_setting_row, COL_LIST);
        _holder.SPI_CHANGEDCOLNAME.setAdapter(spiadapter);

        switch (LANG) {
            case "en":
                // A fixed column shows a plain label and a disabled checkbox. Both branches set
                // every widget's visibility and enabled state, because a recycled row may have
                // last shown the other kind of column.
                if(LST_COLUMN.get(position).getDefaultColumnName().equals(CONTEXT.getResources().getString(R.string.colSC)) ||
                        LST_COLUMN.get(position).getDefaultColumnName().equals(CONTEXT.getResources().getString(R.string.colTAKE)) ||
                        LST_COLUMN.get(position).getDefaultColumnName().equals(CONTEXT.getResources().getString(R.string.colTIME)) ||
                        LST_COLUMN.get(position).getDefaultColumnName().equals(CONTEXT.getResources().getString(R.string.colDESCRIPTION))) {

                    _holder.SPI_CHANGEDCOLNAME.setVisibility(View.GONE);
                    _holder.TV_COLNAME.setVisibility(View.VISIBLE);
                    _holder.EDT_ALIASNAME.setVisibility(View.GONE);
                    _holder.CHK_COLNAME.setEnabled(false);
                }
                else {
                    _holder.SPI_CHANGEDCOLNAME.setVisibility(View.VISIBLE);
                    _holder.TV_COLNAME.setVisibility(View.GONE);
                    _holder.EDT_ALIASNAME.setVisibility(View.VISIBLE);
                    _holder.CHK_COLNAME.setEnabled(true);

                    // A non-blank changed name takes priority over the default name. indexOf
                    // returns -1 when the name is not in COL_LIST.
                    if(!LST_COLUMN.get(position).getChangedColumnName().trim().equals("")) {
                        int index = COL_LIST.indexOf(LST_COLUMN.get(position).getChangedColumnName().trim());
                        _holder.SPI_CHANGEDCOLNAME.setSelection(index);
                    }
                    else {
                        int index = COL_LIST.indexOf(LST_COLUMN.get(position).getDefaultColumnName().trim());
                        _holder.SPI_CHANGEDCOLNAME.setSelection(index);
                    }
                }
                break;

            case "es":
                // Same layout rules as "en", but matched on the Sp default name.
                if(LST_COLUMN.get(position).getDefaultSpColumnName().equals(CONTEXT.getResources().getString(R.string.colSC)) ||
                        LST_COLUMN.get(position).getDefaultSpColumnName().equals(CONTEXT.getResources().getString(R.string.colTAKE)) ||
                        LST_COLUMN.get(position).getDefaultSpColumnName().equals(CONTEXT.getResources().getString(R.string.colTIME)) ||
                        LST_COLUMN.get(position).getDefaultSpColumnName().equals(CONTEXT.getResources().getString(R.string.colDESCRIPTION))) {

                    _holder.SPI_CHANGEDCOLNAME.setVisibility(View.GONE);
                    _holder.TV_COLNAME.setVisibility(View.VISIBLE);
                    _holder.EDT_ALIASNAME.setVisibility(View.GONE);
                    _holder.CHK_COLNAME.setEnabled(false);
                }
                else {
                    _holder.SPI_CHANGEDCOLNAME.setVisibility(View.VISIBLE);
                    _holder.TV_COLNAME.setVisibility(View.GONE);
                    _holder.EDT_ALIASNAME.setVisibility(View.VISIBLE);
                    _holder.CHK_COLNAME.setEnabled(true);

                    // Looks up the Sp changed name, which the spinner listener takes from
                    // COL_LIST, so a saved choice maps back to the same entry.
                    if(!LST_COLUMN.get(position).getChangedSpColumnName().trim().equals("")) {
                        int index = COL_LIST.indexOf(LST_COLUMN.get(position).getChangedSpColumnName().trim());
                        _holder.SPI_CHANGEDCOLNAME.setSelection(index);
                    }
                    else {
                        int index = COL_LIST.indexOf(LST_COLUMN.get(position).getDefaultSpColumnName().trim());
                        _holder.SPI_CHANGEDCOLNAME.setSelection(index);
                    }
                }
                break;

            default:
                // Any language other than "en" or "es" uses the Fr getters here.
                if(LST_COLUMN.get(position).getDefaultFrColumnName().equals(CONTEXT.getResources().getString(R.string.colSC)) ||
                        LST_COLUMN.get(position).getDefaultFrColumnName().equals(CONTEXT.getResources().getString(R.string.colTAKE)) ||
                        LST_COLUMN.get(position).getDefaultFrColumnName().equals(CONTEXT.getResources().getString(R.string.colTIME)) ||
                        LST_COLUMN.get(position).getDefaultFrColumnName().equals(CONTEXT.getResources().getString(R.string.colDESCRIPTION))) {

                    _holder.SPI_CHANGEDCOLNAME.setVisibility(View.GONE);
                    _holder.TV_COLNAME.setVisibility(View.VISIBLE);
                    _holder.EDT_ALIASNAME.setVisibility(View.GONE);
                    _holder.CHK_COLNAME.setEnabled(false);
                }
                else {
                    _holder.SPI_CHANGEDCOLNAME.setVisibility(View.VISIBLE);
                    _holder.TV_COLNAME.setVisibility(View.GONE);
                    _holder.EDT_ALIASNAME.setVisibility(View.VISIBLE);
                    _holder.CHK_COLNAME.setEnabled(true);

                    // Looks up the Fr changed name, which the spinner listener also stores from
                    // COL_LIST.
                    if(!LST_COLUMN.get(position).getChangedFrColumnName().trim().equals("")) {
                        int index = COL_LIST.indexOf(LST_COLUMN.get(position).getChangedFrColumnName().trim());
                        _holder.SPI_CHANGEDCOLNAME.setSelection(index);
                    }
                    else {
                        int index = COL_LIST.indexOf(LST_COLUMN.get(position).getDefaultFrColumnName().trim());
                        _holder.SPI_CHANGEDCOLNAME.setSelection(index);
                    }
                }
                break;
        }

        // The recycled or newly inflated row is returned fully rebound to this position.
        return convertView;
    }
}
