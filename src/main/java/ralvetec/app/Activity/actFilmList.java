/*
 * Lists saved films from the local database and gates creating new ones behind a subscription.
 * onCreate prepares and opens the database, loads the films into the list, requests camera,
 * storage and audio permissions and sets up the subscriber. onResume reloads and sorts the list
 * only when the static flags in Constants ask for a refresh, then clears them. The new-film button
 * opens actNewFilm unless a film already exists and the user is not subscribed.
 */
package ralvetec.app.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ralvetec.app.Adapters.adptFlimList;
import ralvetec.app.Database.DataBaseHelper;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.MyApplication;
import ralvetec.app.R;
import ralvetec.app.billingv4.UserSubscriber;
import ralvetec.app.pojo.FilmDo;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.PermissionHelper;
import ralvetec.app.utils.Utils;

public class actFilmList extends BaseActivity
{

	private ListView lstFilm;
	private Button btnNewFilm;
	private adptFlimList adapter;
	private List<FilmDo> films;
	private final boolean mSubscribed = false;
	private Utils utils;
	private UserSubscriber userSubscriber;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.film_list);
		utils = new Utils(actFilmList.this);
		setView();

		films = new ArrayList<>();

		// The database is created if needed and opened before FilmTable reads from it.
		DataBaseHelper dbhelper = new DataBaseHelper(actFilmList.this);

		try
		{
			dbhelper.createDataBase();
		}
		catch (Exception ioe)
		{
			Toast.makeText(actFilmList.this, "Unable to create database " + ioe.getMessage(), Toast.LENGTH_SHORT).show();
			// Throwing an Error here ends the app instead of running with no database.
			throw new Error("Unable to create database");
		}
		catch (ExceptionInInitializerError eiie)
		{
			Toast.makeText(actFilmList.this, "This version will need to unistall previous version. Thank you", Toast.LENGTH_SHORT).show();
		}

		dbhelper.openDataBase();

		// The first load keeps the order getFilm returns; sorting through FilmDo's natural
		// ordering happens only on the onResume refresh.
		films = new FilmTable(actFilmList.this).getFilm();

		adapter = new adptFlimList(actFilmList.this, films);
		lstFilm.setAdapter(adapter);
		requestAllPermissions();
		MyApplication application = (MyApplication) getApplication();
		userSubscriber = new UserSubscriber(this, application);
	}

	private void requestAllPermissions() {
		String[] permissions = {
				Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO,
		};
		// All three permissions are requested together under request code 0.
		PermissionHelper.checkAndRequestPermissions(this, permissions, 0);
	}

	// setting view
	private void setView()
	{
		lstFilm = findViewById(R.id.lstFilmList);
		btnNewFilm = findViewById(R.id.btnNewFilm);
		// A missing or blank LANGUAGE preference is set to English once.
		if(utils.getPreference("LANGUAGE") == null || utils.getPreference("LANGUAGE").trim().equals(""))
		{
			utils.setPreference("LANGUAGE","en");
			updateTexts();
		}
		btnNewFilm.setOnClickListener(new View.OnClickListener()
		{
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v)
			{
				Log.d("FillmSize:: ", films.size() + "");
				// Unsubscribed users may hold at most one film; with one film present, tapping
				// shows the limit message and starts the subscription flow instead of opening
				// actNewFilm.
				if(films.size() >= 1 && !userSubscriber.checkUserSubscribed())
				{
					Toast.makeText(actFilmList.this, getString(R.string.filmLimitSubscription), Toast.LENGTH_LONG).show();
					userSubscriber.callSubscription();
					return;
				}
				Intent intent = new Intent(actFilmList.this, actNewFilm.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The list is reloaded, sorted and rebound only when either flag is set, and both are
		// cleared so the reload runs once per change.
		if (Constants.boolNewFilmAdded || Constants.boolUpdateFilm)
		{
			films = new ArrayList<FilmDo>();
			films = new FilmTable(actFilmList.this).getFilm();
			if (films.size() > 0)
				Collections.sort(films);
			adapter = new adptFlimList(actFilmList.this, films);
			lstFilm.setAdapter(adapter);
			Constants.boolNewFilmAdded = false;
			Constants.boolUpdateFilm = false;
		}
		// The label is set again on each resume so it follows the current locale.
		btnNewFilm.setText(getResources().getString(R.string.CreateNewFilm));
	}
	private void updateTexts()
	{
		btnNewFilm.setText(R.string.CreateNewFilm);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_backup)
		{
			// The backup item is consumed without further action.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
