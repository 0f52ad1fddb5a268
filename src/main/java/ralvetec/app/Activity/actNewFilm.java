/*
 * Collects the details of a new film, checks that a title and director were entered, stores them
 * through FilmTable and then opens actGoTo for the new film. It can also attach a PDF script: the
 * storage permission is checked, a picker is launched with request code 100, and
 * endChoosingScriptFile copies the chosen file into a per-film folder, keeping the copy's path in
 * scriptPath until the film is saved. Two spinners edit the LANGUAGE and DATEFORMAT preferences
 * held by Utils. A language change resets the locale through Lingver and relabels the screen in
 * place through updateTexts.
 */
package ralvetec.app.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.yariksoffice.lingver.Lingver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ralvetec.app.Database.FilmTable;
import ralvetec.app.FileChooser.FileChooserActivity;
import ralvetec.app.R;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.PermissionHelper;
import ralvetec.app.utils.RealPathUtil;
import ralvetec.app.utils.Utils;

public class actNewFilm extends BaseActivity {

    private EditText txtFilmTitle, txtDirTitle, txtPhotographerTitle, txtScriptTitle, txtProducerTitle;
    private TextView tvFilmTitle, tvDirTitle, tvPhotoTitle, tvScriptTitle, tvProducerTitle, tvScriptSTitle, txtChangeLanguage, txtDateFomart;
    private Button btnNewFilm, btnSelectScript;
    private ImageView imgBack;
    private Spinner spiLanguage, spiDateFormat;
    private Utils utils;
    /**
     * Stays empty until a picked script has been copied; it is passed to insertData as it is, so a
     * film saved without a script stores an empty path.
     */
    private String scriptPath = "";
    /**
     * Upper-case language codes; a spinner position is an index into this list.
     */
    private List<String> languages;
    /**
     * Date patterns stored verbatim in the DATEFORMAT preference; a spinner position is an index
     * into this list.
     */
    private List<String> dateFormats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils = new Utils(this);
        setContentView(R.layout.new_film);
        // mapGui must run after setContentView and before setView, because setView attaches
        // listeners to the views it looks up.
        mapGui();
        setView();
        // setView has already overwritten LANGUAGE with Lingver's language whenever the two
        // differed, so this check mainly catches the case where the system language was saved in
        // its place; the comparison ignores case and surrounding spaces.
        if (!utils.getPreference("LANGUAGE").trim().equalsIgnoreCase(Lingver.getInstance().getLanguage().trim())) {
            changeLang(utils.getPreference("LANGUAGE"));
        }
    }

    private void changeLang(String lang) {
        // An empty code means no preference was stored, so the current locale is kept.
        if (lang.equalsIgnoreCase(""))
            return;
        Locale myLocale = new Locale(lang);
        Lingver.getInstance().setLocale(actNewFilm.this, myLocale);
    }

    private void mapGui() {
        btnNewFilm = findViewById(R.id.btnCreateFilm);
        btnSelectScript = findViewById(R.id.btnSelScript);
        txtFilmTitle = findViewById(R.id.edtFilm_title);
        txtDirTitle = findViewById(R.id.edtdir_title);
        txtPhotographerTitle = findViewById(R.id.edtphotogra_title);
        txtScriptTitle = findViewById(R.id.edtscript_title);
        txtProducerTitle = findViewById(R.id.edtProductionCompany);
        tvFilmTitle = findViewById(R.id.tvfilmTitle);
        tvDirTitle = findViewById(R.id.tvdirectorTitle);
        tvPhotoTitle = findViewById(R.id.tvphotographerTitle);
        tvProducerTitle = findViewById(R.id.tvProducerTitle);
        tvScriptTitle = findViewById(R.id.tvscript);
        tvScriptSTitle = findViewById(R.id.tvScriptSTitle);
        imgBack = findViewById(R.id.imgBack);
        spiLanguage = findViewById(R.id.spiLanguage);
        spiDateFormat = findViewById(R.id.spiDateFormat);
        txtChangeLanguage = findViewById(R.id.txtChangeLanguage);
        txtDateFomart = findViewById(R.id.txtDateFomart);

    }

    private void setView() {
        // Each text field hides the soft keyboard as soon as it loses focus.
        txtFilmTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        txtDirTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        txtPhotographerTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        txtScriptTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        txtProducerTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnNewFilm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createFilm();
            }
        });
        btnSelectScript.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectScriptButtonClick();
            }
        });
        // The language codes here must match the codes Lingver reports, compared ignoring case, or
        // no spinner entry will match the current language.
        languages = new ArrayList<>();
        languages.add("EN");
        languages.add("ES");
        languages.add("FR");
        dateFormats = new ArrayList<>();
        dateFormats.add("dd/MM/yyyy");
        dateFormats.add("MM/dd/yyyy");

        ArrayAdapter adapter = new ArrayAdapter(actNewFilm.this, R.layout.spi_setting_row, languages);
        spiLanguage.setAdapter(adapter);
        String lang = Lingver.getInstance().getLanguage().toLowerCase();
        // The preference is rewritten from Lingver's language (lower case) when it is blank or
        // disagrees with it, falling back to the system language when Lingver reports none.
        if (utils.getPreference("LANGUAGE").trim().equals("") || !Lingver.getInstance().getLanguage().equalsIgnoreCase(utils.getPreference("LANGUAGE"))) {
            if (Lingver.getInstance().getLanguage().equals("")) {
                lang = Resources.getSystem().getConfiguration().locale.getLanguage();
            }
            saveLocale(lang);
        }
        // Lower-case codes are upper-cased to find their position; for example, "fr" becomes "FR",
        // which selects position 2.
        spiLanguage.setSelection(languages.indexOf(lang.toUpperCase()));
        spiLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Guards against the spinner's initial callback: re-selecting the current language
                // writes nothing, so only a real change saves the code, switches the locale and
                // relabels the views.
                if (!Lingver.getInstance().getLanguage().equalsIgnoreCase(languages.get(position))) {
                    utils.setPreference("LANGUAGE", languages.get(position).toLowerCase());
                    Locale locale = new Locale(languages.get(position).toLowerCase());
                    Lingver.getInstance().setLocale(view.getContext(), locale);
                    updateTexts(locale);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter adapterDateFormat = new ArrayAdapter(actNewFilm.this, R.layout.spi_setting_row, dateFormats);
        spiDateFormat.setAdapter(adapterDateFormat);
        // The stored pattern is matched exactly; "MM/dd/yyyy" selects position 1. With no stored
        // pattern the spinner stays at position 0, and its first callback then saves "dd/MM/yyyy"
        // because it differs from the empty preference.
        if (!utils.getPreference("DATEFORMAT").trim().equals("")) {
            spiDateFormat.setSelection(dateFormats.indexOf(utils.getPreference("DATEFORMAT")));
        }
        spiDateFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!utils.getPreference("DATEFORMAT").equals(dateFormats.get(position)))
                    utils.setPreference("DATEFORMAT", dateFormats.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void createFilm() {
        // Title and director are required after trimming; the first one that is missing produces
        // its toast and the save is skipped.
        if (txtFilmTitle.getText().toString().trim().equals("")) {
            Toast.makeText(this, getString(R.string.enterFilmTitle), Toast.LENGTH_SHORT).show();
            return;
        } else if (txtDirTitle.getText().toString().trim().equals("")) {
            Toast.makeText(this, getString(R.string.enterDireName), Toast.LENGTH_SHORT).show();
            return;
        } else if (!txtFilmTitle.getText().toString().equals("") && !txtDirTitle.getText().toString().equals("")) {
            FilmTable filmTable = new FilmTable(this);
            // All fields are trimmed before insert. The returned row id is narrowed to int for the
            // "filmId" extra read by actGoTo.
            long filmId = filmTable.insertData(txtFilmTitle.getText().toString().trim(), txtDirTitle.getText().toString().trim(), txtPhotographerTitle.getText().toString().trim(),
                    txtScriptTitle.getText().toString().trim(), scriptPath, txtProducerTitle.getText().toString().trim());
            Constants.boolNewFilmAdded = true;
            Intent intent = new Intent(actNewFilm.this, actGoTo.class);
            intent.putExtra("filmId", (int) filmId);
            startActivity(intent);
            finish();
            // The folder name comes from the untrimmed title, with whitespace and square brackets
            // replaced by underscores; "My [Film] 2" becomes "My__Film__2".
            utils.createDir(txtFilmTitle.getText().toString().replaceAll("[\\s\\[\\]]","_"));
        }
    }


    private void onSelectScriptButtonClick() {
        // When the permission is already held, the picker opens at once. Otherwise the answer to
        // request 101 arrives in onRequestPermissionsResult.
        if (PermissionHelper.checkAndRequestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 101)) {
            startChoosingScriptFile();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is inspected; a grant continues straight into the picker.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startChoosingScriptFile();
        } else {
            Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }

    private void startChoosingScriptFile() {
        // From KitKat onward the system content picker is used, and older devices use the in-app
        // FileChooserActivity; both report back under request code 100.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            openFile();
        } else {
            Intent i = new Intent(this, FileChooserActivity.class);
            startActivityForResult(i, 100);
        }
    }

    private void openFile() {
        try {
            // The picker is limited to openable PDF content, so the result can be streamed through
            // the content resolver.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("application/pdf");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 100);
        } catch (Exception e) {
            // If building or launching the PDF picker throws, a pick intent over the external
            // images collection is started instead, under the same request code.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, leaving scriptPath unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            endChoosingScriptFile(data);
        }
    }

    private void endChoosingScriptFile(Intent data) {
        Uri uri = data.getData();
        Log.d("SelectedScriptUri:: ", " - " + uri.getPath());
        // The resolved path is used only to check the extension and take the file name; the bytes
        // themselves are read from the URI.
        String path = "";
        try {
            // On Android 11 and later the content is copied into internal "cache" to get a path.
            // Earlier versions, and file URIs, resolve the URI to a file path instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R && !"file".equals(uri.getScheme())) {
                path = utils.copyFileToInternalStorage(uri, "cache");
            } else {
                path = RealPathUtil.getRealPath(this, uri);
            }
            Log.d("RealPath::", " - " + path);
        } catch (Exception ex) {
            Log.d("UnableToFindUrl:: ", ex.getMessage() + "");
            Toast.makeText(this, "Unable to find URL " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
        // If resolving the URI threw, path is still empty and nothing further happens after the
        // toast.
        if (!path.equals("")) {
            // The check looks for ".pdf" anywhere in the lower-cased path, not only at its end.
            if (path.trim().toLowerCase().contains(".pdf")) {
                File file = new File(utils.getExternalStoragePath());
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The per-film folder uses the title text as typed at the moment of picking, so
                // editing the title afterwards does not move the copied script.
                File filePdf = new File(utils.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Script_PDF + File.separator + txtFilmTitle.getText());
                if (!filePdf.exists()) {
                    filePdf.mkdirs();
                }

                // Takes the text after the last slash; ".../Download/draft.pdf" gives "draft.pdf".
                String name = path.substring(path.lastIndexOf("/") + 1);
                InputStream in = openContentProviderInputStream(uri);
                // scriptPath is set only when writeToFile reports success, so a failed copy keeps
                // any earlier script.
                if (utils.writeToFile(in, utils.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Script_PDF + File.separator + txtFilmTitle.getText() + File.separator + name)) {
                    scriptPath = utils.getExternalStoragePath() + Constants.Folders.FOLDER_PATH_MEDIA_Script_PDF + File.separator + txtFilmTitle.getText() + File.separator + name;
                    Toast.makeText(this, getString(R.string.scriptImpSuccessfull), Toast.LENGTH_LONG).show();
                }
            } else
                Toast.makeText(this, getString(R.string.selectProperFile), Toast.LENGTH_SHORT).show();
        }
    }

    private InputStream openContentProviderInputStream(final Uri uri) {
        // A missing target is rethrown unchecked, so it escapes endChoosingScriptFile instead of
        // reaching that method's try block.
        try {
            return getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException ex) {
            throw new RuntimeException(ex);
        }
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void saveLocale(String lang) {
        utils.setPreference("LANGUAGE", lang);
    }

    private void updateTexts(Locale newlocale) {
        // Applies the locale to the base context and reads strings from its resources, so visible
        // labels change without recreating the activity.
        Lingver.getInstance().setLocale(getBaseContext(), newlocale);
        Resources resources = getBaseContext().getResources();
        //SETTING TEXT HERE
        tvFilmTitle.setText(resources.getString(R.string.films_title));
        tvDirTitle.setText(resources.getString(R.string.director_title));
        tvPhotoTitle.setText(resources.getString(R.string.photographer_title));
        tvProducerTitle.setText(resources.getString(R.string.production));
        tvScriptTitle.setText(resources.getString(R.string.script));
        tvScriptSTitle.setText(resources.getString(R.string.script_title));
        btnSelectScript.setText(resources.getString(R.string.Load));
        btnNewFilm.setText(resources.getString(R.string.Create));
        txtChangeLanguage.setText(resources.getString(R.string.settChangeLang));
        txtDateFomart.setText(resources.getString(R.string.setDateFormat));
        //SETTING HINT HERE
        txtFilmTitle.setHint(resources.getString(R.string.title));
        txtDirTitle.setHint(resources.getString(R.string.name));
        txtPhotographerTitle.setHint(resources.getString(R.string.name));
        txtScriptTitle.setHint(resources.getString(R.string.name));
        txtProducerTitle.setHint(resources.getString(R.string.name));
    }
}
