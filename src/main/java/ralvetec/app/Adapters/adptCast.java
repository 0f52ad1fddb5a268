/*
 * Lists cast entries as "cast - character / arrival - departure" rows backed by a caller-supplied
 * list of CastModel. setNewCast adds entries in memory with trimmed fields. remove deletes an
 * entry from the list and, when enabled with setRemoveFromDB, also from the character table for
 * the film set by setFilmId.
 */
package ralvetec.app.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import ralvetec.app.Database.CharacterTable;
import ralvetec.app.R;
import ralvetec.app.pojo.CastModel;

public class adptCast extends BaseAdapter {
    private boolean removeFromDB = false;
	private final Context context;
	private final List<CastModel> dataList;
    /**
     * Defaults to 0; remove uses it only when removeFromDB is true, so set it before enabling
     * that.
     */
    private int filmId;
    
    private CharacterTable TBL_CAST;

	public adptCast(Context context, List<CastModel> dataList) {

		this.context = context;
		this.dataList = dataList;
		if (this.TBL_CAST == null)
			this.TBL_CAST = new CharacterTable (this.context);
	}

	@Override
	public int getCount() {

		return this.dataList.size();
	}

	@Override
	public Object getItem(int idx) {
		return null;
	}

	@Override
	public long getItemId(int idx) {
		return 0;
	}

	public View getView(final int idx, View viewOb, ViewGroup viewObj) {
		// Inflates a fresh row on every call; the passed convertView is not reused.
		LayoutInflater layoutInflater = (LayoutInflater) this.context
				.getSystemService(this.context.LAYOUT_INFLATER_SERVICE);

		View view = null;
		if (layoutInflater != null) {
			view = layoutInflater.inflate(R.layout.adpt_cast, viewObj, false);
		}

		TextView txtCast = view.findViewById(R.id.txtCast);
		TextView txtCharacter = view.findViewById(R.id.txtCharacter);
		TextView txtArrivalTime = view.findViewById(R.id.txtArrivalTime);
		TextView txtDepartureTime = view.findViewById(R.id.txtDepartureTime);

        txtCast.setText(this.dataList.get(idx).getCast() + " - ");
        txtCharacter.setText(this.dataList.get(idx).getCharacter());
        txtArrivalTime.setText(" / " + this.dataList.get(idx).getArrivalTime() + " - ");
        txtDepartureTime.setText(this.dataList.get(idx).getDepartureTime());

		return view;
	}

    /**
     * The database delete keys on the cast name and filmId, so it runs before the list entry is
     * removed. Neither this method nor setNewCast calls notifyDataSetChanged, so the caller must
     * refresh the list.
     */
    public void remove (int idx) {
	    if (this.removeFromDB)
	        this.TBL_CAST.deleteCharacter(this.dataList.get(idx).getCast(), this.filmId);
        this.dataList.remove(idx);
    }

	public void setFilmId (int FILM_ID) {
	    this.filmId = FILM_ID;
    }

	public void setRemoveFromDB (boolean blnRemoveFromDB) {
	    this.removeFromDB = blnRemoveFromDB;
    }

	public void setNewCast (String CAST, String CHARACTER, String ARRIVAL, String DEPARTURE) {
		HashMap<String, String> obj = new HashMap<>();
		CAST = CAST.trim();
        CHARACTER = CHARACTER.trim();
        ARRIVAL = ARRIVAL.trim();
        DEPARTURE = DEPARTURE.trim();

		obj.put("Cast", CAST);
		obj.put("Character", CHARACTER);
		obj.put("Arrival", ARRIVAL);
		obj.put("Departure", DEPARTURE);

		this.dataList.add(new CastModel(CAST, CHARACTER, ARRIVAL, DEPARTURE));
	}

	/**
	 * Returns the same list object passed to the constructor, with every add and remove applied.
	 */
	public List<CastModel> getData () {
		return this.dataList;
	}
}
