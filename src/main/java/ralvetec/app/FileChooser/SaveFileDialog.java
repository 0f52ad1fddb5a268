/*
 * Builds an AlertDialog with a name field and a folder list, then shows the app's external files
 * folder. Tapping a row moves into that folder and updates currentFolder and the title. OK joins
 * currentFolder, the separator and the trimmed name into one path for the listener; Cancel just
 * closes. chooseFile_or_Dir() must run before showFolder(), because showFolder writes to the
 * dialog and adapter that it creates.
 */
package ralvetec.app.FileChooser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ralvetec.app.R;

// Picks a folder (starting at the app's external files folder) and a file name; gives the full path to the listener.
public class SaveFileDialog {

    public interface SaveFileDialogListener {
        void onChosenDir(String chosenFile);
    }

    /**
     * Prefills the name field. Set it before calling chooseFile_or_Dir(), which reads it once.
     */
    public String Default_File_Name = "";
    private final Context context;
    private final SaveFileDialogListener listener;
    /**
     * Kept in step with the adapter's rows, so a click's position picks the folder shown on that
     * row.
     */
    private final List<File> folders = new ArrayList<File>();
    private ArrayAdapter<String> adapter;
    private AlertDialog dialog;
    /**
     * The folder that OK saves into; showFolder() replaces it on each move.
     */
    private File currentFolder;

    public SaveFileDialog(Context context, String mode, SaveFileDialogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void chooseFile_or_Dir() {
        View view = LayoutInflater.from(context).inflate(R.layout.file_chooser_save, null);
        final EditText etName = view.findViewById(R.id.file_chooser_name);
        etName.setText(Default_File_Name);
        ListView listView = view.findViewById(R.id.file_chooser_dirs);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                showFolder(folders.get(position));
            }
        });
        dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // For example, in folder /x/files with the name " notes.pdf ", the
                        // listener gets "/x/files/notes.pdf". An empty name gives the folder path
                        // with a trailing separator.
                        listener.onChosenDir(currentFolder.getAbsolutePath() + File.separator + etName.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Runs after create() because showFolder() sets the dialog's title.
        showFolder(context.getExternalFilesDir(null));
        dialog.show();
    }

    private void showFolder(File folder) {
        currentFolder = folder;
        dialog.setTitle(folder.getAbsolutePath());
        folders.clear();
        adapter.clear();
        File parent = folder.getParentFile();
        if (parent != null && parent.listFiles() != null) {
            folders.add(parent);
            adapter.add("..");
        }
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.isDirectory()) {
                    folders.add(f);
                    adapter.add(f.getName() + File.separator);
                }
            }
        }
    }
}
