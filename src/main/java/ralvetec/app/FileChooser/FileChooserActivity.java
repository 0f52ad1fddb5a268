/*
 * Starts at the app's external files folder and rebuilds the list for each folder entered: a ".."
 * row for a readable parent, then subfolders, then matching files. entries and the adapter are
 * filled in step, so a clicked row's position gives the File that row shows. Clicking a folder
 * descends into it; clicking a file ends the activity with RESULT_OK and the file's Uri as data.
 */
package ralvetec.app.FileChooser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ralvetec.app.R;

// Lists folders and files (only those ending with the "EXTENSION" extra, if given); returns the chosen file's Uri.
public class FileChooserActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Kept parallel to the adapter's rows: entry i is the File behind row i.
     */
    private final List<File> entries = new ArrayList<File>();
    private ArrayAdapter<String> adapter;
    private TextView tvPath;
    private String extension;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_chooser);
        extension = getIntent().getStringExtra("EXTENSION");
        tvPath = findViewById(R.id.file_chooser_path);
        ListView listView = findViewById(R.id.file_chooser_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        showFolder(getExternalFilesDir(null));
    }

    private void showFolder(File folder) {
        tvPath.setText(folder.getAbsolutePath());
        entries.clear();
        adapter.clear();
        File parent = folder.getParentFile();
        // The ".." row is added only when the parent can be listed, so it is left out above a
        // folder the app cannot read.
        if (parent != null && parent.listFiles() != null) {
            entries.add(parent);
            adapter.add("..");
        }
        File[] files = folder.listFiles();
        // An unreadable folder stops here, showing just its path and, if added, the ".." row.
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                entries.add(f);
                adapter.add(f.getName() + File.separator);
            }
        }
        for (File f : files) {
            // The match ignores case, so with extension ".pdf" a file named "Report.PDF" is
            // listed. A null extension lists every file.
            if (f.isFile() && (extension == null || f.getName().toLowerCase().endsWith(extension.toLowerCase()))) {
                entries.add(f);
                adapter.add(f.getName());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File chosen = entries.get(position);
        if (chosen.isDirectory()) {
            showFolder(chosen);
        } else {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
            finish();
        }
    }
}
