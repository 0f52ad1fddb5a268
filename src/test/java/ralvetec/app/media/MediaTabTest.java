/*
 * Drives the sheet's Media tab through Robolectric much as a user would. Each test seeds a film, a
 * page and rows, opens actSpreadSheet on tab 1, then taps rows, picks popup items and dialog
 * options, and answers the started intents with content held in FakeMediaStore. Results are
 * checked in three places: the row read back through PageRowTable, the copied files under the
 * film's media folders, and the row's media strip. The helpers read the act and ctl fields, so
 * openMediaTab must run before them. The main looper is idled after each action so that posted
 * work has run before the asserts.
 */
package ralvetec.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import androidx.viewpager.widget.ViewPager;

import com.devsmart.android.ui.HorizontalListView;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import ralvetec.app.Activity.ActMediaViewer;
import ralvetec.app.Activity.actAudioRecord;
import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Database.DataBaseHelper;
import ralvetec.app.Dialogs.dialogPageRowDetails;
import ralvetec.app.Fragment.FraMediaMng;
import ralvetec.app.Fragment.fraPage;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.PageTable;
import ralvetec.app.R;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Constants;
import ralvetec.app.utils.TouchImageView;
import ralvetec.app.utils.Utils;

/** The Media tab of the sheet (FraMediaMng with AdpMedia), driven as the user drives it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTabTest {
    Application app;
    FakeMediaStore store;
    /**
     * Database ids of the film "Dune" and of its first page. Every row helper and stored() lookup
     * uses them.
     */
    int film, page;
    actSpreadSheet act;
    /**
     * Kept so that answer() can pause and resume the same activity instance.
     */
    ActivityController<actSpreadSheet> ctl;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers Picasso's own provider under this app's authority, so Picasso has a context
        // when the tab loads thumbnails.
        Robolectric.setupContentProvider(PicassoProvider.class, "ralvetec.app.com.squareup.picasso");
        // "media" is the authority of MediaStore URIs such as
        // MediaStore.Images.Media.EXTERNAL_CONTENT_URI, so anything the sheet resolves through
        // those URIs reaches this fake.
        store = Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        new DataBaseHelper(app).createDataBase();
        film = (int) new FilmTable(app).insertData("Dune", "Dir", "", "", "", "");
        // Creates the film's folders that folder(kind) points into; tests also write files there
        // directly.
        new Utils(app).createDir("Dune");
        page = newPage();
        // SELECTED_ROW is static and would otherwise carry over between tests. -1 gives a start
        // with no row chosen, and the first menu() in picturesFromCameraAndGallery relies on that
        // to get the select-row toast.
        Constants.SELECTED_ROW = -1;
        // Every test starts with camera, storage and microphone granted;
        // aPhotoAllowedThroughThePermissionPromptOpensTheCamera denies the camera itself
        // afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Each call adds a page to the same film with an identical header and returns its id. A second
     * call creates the page that btnNext reaches.
     */
    int newPage() {
        int p = (int) new PageTable(app).insertPage(film);
        new PageHeaderTable(app).insertPageHeader(p, film, new Utils(app).getCurrentDate(), "1", "12", "Desert",
                "INT", "DAY", "3", "", "1/8", "");
        return p;
    }

    /**
     * Inserts a row on page p and returns its id. best is stored as the text "true" or "false",
     * images, videos and audios hold one path or an empty string, and pos sets the row's place in
     * the table.
     */
    int row(int p, String sc, String shot, String take, boolean best, String images, String videos, String audios, int pos) {
        return (int) new PageRowTable(app).insertPageRow(p, film, "1", shot, sc, take, "", "", "", "", "", "",
                best ? "true" : "false", "", "", "", "", "", "", "", "", "", "", "", "", images, videos, audios, "",
                "", "", "", "", "", "false", pos);
    }

    /**
     * Runs every task already queued on the main looper, including ones posted by the tasks it
     * runs.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * new_page false opens the existing page. Tab index 1 is the Media tab, and the idle lets its
     * table fill before the caller looks at it.
     */
    void openMediaTab() {
        Intent i = new Intent(app, actSpreadSheet.class).putExtra("filmId", film).putExtra("pageId", page)
                .putExtra("new_page", false);
        ctl = Robolectric.buildActivity(actSpreadSheet.class, i).setup();
        act = ctl.get();
        FragmentTabHost host = act.findViewById(android.R.id.tabhost);
        host.setCurrentTab(1);
        idle();
    }

    TableLayout table() {
        return act.findViewById(R.id.tableLayout1);
    }

    /**
     * The table's child 0 is not a data row: a page with one row has 2 children and an empty page
     * has 1. So data row i sits at index i + 1.
     */
    TableRow tableRow(int i) {
        return (TableRow) table().getChildAt(i + 1);
    }

    HorizontalListView strip(int i) {
        return tableRow(i).findViewById(R.id.listview_media);
    }

    String cell(int i, int id) {
        return ((TextView) tableRow(i).findViewById(id)).getText().toString();
    }

    /**
     * Gives the drawable resource the background was inflated from. Use it only on views that have
     * a background, since an unselected ordinary row has none.
     */
    static int bg(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /**
     * Builds externalStoragePath + kind + "/Dune/". For "Images" that is .../Images/Dune/; the
     * trailing separator makes a startsWith check mean "inside this folder".
     */
    String folder(String kind) {
        return new Utils(app).getExternalStoragePath() + kind + File.separator + "Dune" + File.separator;
    }

    /**
     * A solid w×h bitmap encoded as JPEG at quality 90. Tests give each picture different sizes so
     * assertCopies can tell the copies apart by their bytes.
     */
    static byte[] jpeg(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void tableFiltersAndPages() throws Exception {
        File img = new File(folder("Images"), "a.jpeg");
        java.nio.file.Files.write(img.toPath(), jpeg(40, 30));
        File aud = new File(folder("Audios"), "take.3gpp");
        java.nio.file.Files.write(aud.toPath(), new byte[]{1, 2, 3});
        // Row 0 is best and has one image, row 1 has no media, row 2 is scene 14 with one audio
        // file; page2 gets a single scene-20 row.
        row(page, "12", "A", "1", true, img.getPath(), "", "", 0);
        row(page, "12", "B", "1", false, "", "", "", 1);
        row(page, "14", "A", "2", false, "", "", aud.getPath(), 2);
        int page2 = newPage();
        row(page2, "20", "C", "5", false, "", "", "", 0);
        openMediaTab();

        // Three data rows plus the non-data child 0.
        assertEquals(4, table().getChildCount());
        assertEquals("12", cell(0, R.id.tvSc));
        assertEquals("B", cell(1, R.id.tvShot));
        assertEquals("2", cell(2, R.id.tvTake));
        assertEquals(1, strip(0).getChildCount());
        assertEquals(0, strip(1).getChildCount());
        // Audio items show the file name as their label instead of a thumbnail.
        assertEquals("take.3gpp", ((TextView) strip(2).getChildAt(0).findViewById(R.id.lst_row_txt)).getText().toString());
        int best = bg(tableRow(0));
        // Either green drawable is accepted, so the check holds whether or not row 0 starts out
        // selected.
        assertTrue(best == R.drawable.row_green_back || best == R.drawable.row_green_back_blue_stroke);
        assertNull(tableRow(1).getBackground());

        Spinner scene = act.findViewById(R.id.spnScene);
        // Three entries for the two scenes on the page. Selecting index 2 leaves only the scene-14
        // row visible; the other rows stay in the table as GONE rather than being removed.
        assertEquals(3, scene.getCount());
        scene.setSelection(2);
        idle();
        assertEquals(View.GONE, tableRow(0).getVisibility());
        assertEquals(View.GONE, tableRow(1).getVisibility());
        assertEquals(View.VISIBLE, tableRow(2).getVisibility());

        TextView current = act.findViewById(R.id.tvCurrentPage);
        // The page label carries a leading space.
        assertEquals(" 1", current.getText().toString());
        act.findViewById(R.id.btnNext).performClick();
        idle();
        assertEquals(" 2", current.getText().toString());
        // The page id also moves into the static actSpreadSheet.PAGE_ID, not only into the label.
        assertEquals(page2, actSpreadSheet.PAGE_ID);
        assertEquals(2, table().getChildCount());
        assertEquals("20", cell(0, R.id.tvSc));
        // page2 is the last page, so Next only shows a toast.
        act.findViewById(R.id.btnNext).performClick();
        assertEquals(act.getString(R.string.reachedLastPage), ShadowToast.getTextOfLatestToast());
        act.findViewById(R.id.btnPrevious).performClick();
        idle();
        assertEquals(" 1", current.getText().toString());
        // Going back rebuilds page 1's three rows.
        assertEquals(4, table().getChildCount());
        act.findViewById(R.id.btnPrevious).performClick();
        assertEquals(act.getString(R.string.reachedFirstPage), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sends a down and an up at (5,5) inside the row through dispatchTouchEvent, so any touch
     * listener on the row sees them. tap(i) makes row i the selected one, as the asserts after
     * tap(1) show.
     */
    void tap(int i) {
        View r = tableRow(i);
        r.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        r.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /**
     * Opens the btnAddOptions popup and calls its item listener directly with the chosen item. If
     * no row is selected, the caller gets the select-row toast instead of a dialog.
     */
    void menu(int item) {
        act.findViewById(R.id.btnAddOptions).performClick();
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(item));
        idle();
    }

    /**
     * Clicks the list item at index option in the most recent AlertDialog.
     */
    void choose(int option) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        idle();
    }

    /**
     * Takes the next intent started for result off the activity's queue, so successive calls
     * return successive launches.
     */
    Intent started() {
        return shadowOf(act).getNextStartedActivityForResult().intent;
    }

    /**
     * Delivers the result, then pauses and resumes the activity as returning from another app
     * would, so any work done on resume has run before the checks.
     */
    void answer(Intent started, int result, Intent data) {
        shadowOf(act).receiveResult(started, result, data);
        ctl.pause().resume();
        idle();
    }

    /**
     * Always reads the row from the first page. "Images" and "Videos" pick those lists; any other
     * kind gives the audio list.
     */
    List<String> stored(int rowId, String kind) {
        SheetPageRow r = new PageRowTable(app).getPageRowdetails(rowId, page, film);
        return kind.equals("Images") ? r.getImageList() : kind.equals("Videos") ? r.getVideoList() : r.getAudioList();
    }

    /**
     * Order matters: paths[i] must lie inside folder(kind) and hold exactly contents[i]. A failing
     * check reports the path.
     */
    void assertCopies(List<String> paths, String kind, byte[]... contents) throws Exception {
        assertEquals(contents.length, paths.size());
        for (int i = 0; i < contents.length; i++) {
            assertTrue(paths.get(i), paths.get(i).startsWith(folder(kind)));
            assertTrue(java.util.Arrays.equals(contents[i], java.nio.file.Files.readAllBytes(new File(paths.get(i)).toPath())));
        }
    }

    @Test
    public void picturesFromCameraAndGallery() throws Exception {
        int r0 = row(page, "12", "A", "1", false, "", "", "", 0);
        int r1 = row(page, "12", "B", "2", false, "", "", "", 1);
        openMediaTab();
        menu(R.id.btnAddPicture);
        // With no row selected, the picture option only toasts and opens no dialog.
        assertEquals(act.getString(R.string.pleaseSelectRow), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        tap(1);
        assertEquals(1, Constants.SELECTED_ROW);
        assertEquals(R.drawable.row_blue_stroke, bg(tableRow(1)));

        menu(R.id.btnAddPicture);
        // Option 0 is the camera that writes to EXTRA_OUTPUT.
        choose(0);
        Intent camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        byte[] shot = jpeg(40, 30);
        // The camera writes into the store URI the sheet put in EXTRA_OUTPUT, so that URI has to
        // use the "media" authority. A null data intent is what such a camera returns.
        store.write((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shot);
        answer(camera, Activity.RESULT_OK, null);
        assertCopies(stored(r1, "Images"), "Images", shot);

        menu(R.id.btnAddPicture);
        choose(1);
        Intent still = started();
        // Option 1 opens the still-image camera app, which returns nothing itself.
        assertEquals("android.media.action.STILL_IMAGE_CAMERA", still.getAction());
        byte[] s1 = jpeg(20, 10), s2 = jpeg(30, 10);
        // Two pictures appear in the store while that app is open. The test expects both to be
        // copied even with RESULT_CANCELED, so picking them up does not depend on the result code.
        store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, s1);
        store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, s2);
        answer(still, Activity.RESULT_CANCELED, null);
        assertCopies(stored(r1, "Images"), "Images", shot, s1, s2);

        menu(R.id.btnAddPicture);
        choose(2);
        Intent gallery = started();
        assertEquals("image/*", ((Intent) gallery.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        byte[] g1 = jpeg(50, 20);
        answer(gallery, Activity.RESULT_OK, new Intent().setData(store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, g1)));
        byte[] g2 = jpeg(60, 20), g3 = jpeg(70, 20);
        // Several picks arrive as ClipData instead of setData; each item is copied in clip order.
        ClipData clip = ClipData.newRawUri("", store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, g2));
        clip.addItem(new ClipData.Item(store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, g3)));
        menu(R.id.btnAddPicture);
        choose(2);
        Intent several = new Intent();
        several.setClipData(clip);
        answer(started(), Activity.RESULT_OK, several);
        // New copies are appended to earlier ones, in the order the pictures were added.
        assertCopies(stored(r1, "Images"), "Images", shot, s1, s2, g1, g2, g3);
        assertTrue(stored(r0, "Images").isEmpty());
        // The strip shows one item per stored picture.
        assertEquals(6, strip(1).getChildCount());
    }

    @Test
    public void aPhotoAllowedThroughThePermissionPromptOpensTheCamera() {
        row(page, "12", "A", "1", false, "", "", "", 0);
        // The camera permission is denied before the tab opens, so choose(0) cannot start the
        // camera yet.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        openMediaTab();
        tap(0);
        menu(R.id.btnAddPicture);
        choose(0);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            // Grants the permission, then calls the fragment's callback directly with request code
            // 201 and empty arrays. The camera intent is still expected, so the outcome follows
            // from the permission now being granted, not from grantResults.
            if (f instanceof FraMediaMng) f.onRequestPermissionsResult(201, new String[0], new int[0]);
        }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started().getAction());
    }

    @Test
    public void videosFromCameraAndGallery() throws Exception {
        int r0 = row(page, "12", "A", "1", false, "", "", "", 0);
        openMediaTab();
        tap(0);
        menu(R.id.btnAddVideo);
        choose(0);
        Intent camera = started();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        byte[] v1 = {1, 2, 3, 4};
        // A video camera returns its clip as the data URI of the result.
        answer(camera, Activity.RESULT_OK, new Intent().setData(store.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v1)));

        menu(R.id.btnAddVideo);
        choose(1);
        Intent gallery = started();
        assertEquals("video/*", ((Intent) gallery.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        byte[] v2 = {5, 6};
        answer(gallery, Activity.RESULT_OK, new Intent().setData(store.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v2)));
        byte[] v3 = {7}, v4 = {8, 9};
        ClipData clip = ClipData.newRawUri("", store.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v3));
        clip.addItem(new ClipData.Item(store.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v4)));
        Intent several = new Intent();
        several.setClipData(clip);
        menu(R.id.btnAddVideo);
        choose(1);
        answer(started(), Activity.RESULT_OK, several);
        List<String> videos = stored(r0, "Videos");
        assertCopies(videos, "Videos", v1, v2, v3, v4);
        // The first copy is saved with an .mp4 name.
        assertTrue(videos.get(0).endsWith(".mp4"));
        assertEquals(4, strip(0).getChildCount());
    }

    @Test
    public void audioFromRecordersAndFile() throws Exception {
        int r0 = row(page, "12", "A", "1", false, "", "", "", 0);
        openMediaTab();
        tap(0);
        Intent record = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        ResolveInfo recorder = new ResolveInfo();
        recorder.activityInfo = new ActivityInfo();
        recorder.activityInfo.packageName = "com.example.recorder";
        recorder.activityInfo.name = "Recorder";
        // Registering an activity for RECORD_SOUND_ACTION makes the package manager report a
        // recorder app, so option 0 starts that app.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(record, recorder);
        menu(R.id.btnAddAudio);
        choose(0);
        Intent system = started();
        assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, system.getAction());
        byte[] a1 = {1, 1, 1};
        answer(system, Activity.RESULT_OK, new Intent().setData(store.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, a1)));

        // With no recorder app left, option 0 shows audioRecNotAvail and starts actAudioRecord
        // instead.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(record, "com.example.recorder");
        menu(R.id.btnAddAudio);
        choose(0);
        assertEquals(act.getString(R.string.audioRecNotAvail), ShadowToast.getTextOfLatestToast());
        Intent own = started();
        assertEquals(actAudioRecord.class.getName(), own.getComponent().getClassName());
        // The buttons are those checked in recorderScreen: button records, button2 stops, button4
        // finishes with the result.
        actAudioRecord rec = Robolectric.buildActivity(actAudioRecord.class, own).setup().get();
        rec.findViewById(R.id.button).performClick();
        byte[] a2 = {2, 2};
        // The bytes a2 are written to the path in the activity's outputFile field; the final
        // assertCopies expects them in the row's copy.
        java.nio.file.Files.write(new File((String) ReflectionHelpers.getField(rec, "outputFile")).toPath(), a2);
        rec.findViewById(R.id.button2).performClick();
        rec.findViewById(R.id.button4).performClick();
        // The recorder activity's own result code and intent are handed back to the sheet.
        answer(own, shadowOf(rec).getResultCode(), shadowOf(rec).getResultIntent());

        menu(R.id.btnAddAudio);
        choose(1);
        Intent file = started();
        // The file option asks for audio/mp3.
        assertEquals("audio/mp3", ((Intent) file.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        byte[] a3 = {3};
        answer(file, Activity.RESULT_OK, new Intent().setData(store.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, a3)));
        List<String> audios = stored(r0, "Audios");
        assertCopies(audios, "Audios", a1, a2, a3);
        // The first copy is saved with a .3gpp name.
        assertTrue(audios.get(0).endsWith(".3gpp"));
        assertEquals(3, strip(0).getChildCount());
    }

    @Test
    public void recorderScreen() throws Exception {
        actAudioRecord rec = Robolectric.buildActivity(actAudioRecord.class, new Intent()).setup().get();
        View record = rec.findViewById(R.id.button), stop = rec.findViewById(R.id.button2);
        View play = rec.findViewById(R.id.button3), done = rec.findViewById(R.id.button4);
        // Play stays disabled until a recording exists.
        assertFalse(play.isEnabled());
        // Done before recording only toasts and keeps the screen open.
        done.performClick();
        assertEquals(rec.getString(R.string.pleaseRecord), ShadowToast.getTextOfLatestToast());
        assertFalse(rec.isFinishing());

        record.performClick();
        assertEquals(rec.getString(R.string.recordingstarted), ShadowToast.getTextOfLatestToast());
        // Reads the activity's private myAudioRecorder field so the shadow can report its state,
        // source and output path.
        MediaRecorder mic = ReflectionHelpers.getField(rec, "myAudioRecorder");
        String out = shadowOf(mic).getOutputPath();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(mic).getState());
        assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(mic).getAudioSource());
        // The recording goes to a .3gp file in the external cache directory.
        assertTrue(out.startsWith(rec.getExternalCacheDir().getPath()) && out.endsWith(".3gp"));
        java.nio.file.Files.write(new File(out).toPath(), new byte[]{4, 4});
        stop.performClick();
        // Stop releases the recorder and enables both play and record.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(mic).getState());
        assertTrue(play.isEnabled());
        assertTrue(record.isEnabled());

        // Gives the shadow player a 2000 ms length for the recorded path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(out), new ShadowMediaPlayer.MediaInfo(2000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        // Catches the MediaPlayer the activity creates; a one-slot array lets the lambda store it.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        play.performClick();
        assertTrue(player[0].isPlaying());
        assertEquals(DataSource.toDataSource(out), shadowOf(player[0]).getDataSource());

        done.performClick();
        assertTrue(rec.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(rec).getResultCode());
        // The path goes back to the caller in the AUDIO_PATH extra.
        assertEquals(out, shadowOf(rec).getResultIntent().getStringExtra("AUDIO_PATH"));
    }

    File file(String kind, String name, byte[] content) throws Exception {
        File f = new File(folder(kind), name);
        java.nio.file.Files.write(f.toPath(), content);
        return f;
    }

    @Test
    public void deleteSelectedMedia() throws Exception {
        File img = file("Images", "a.jpeg", jpeg(40, 30)), aud = file("Audios", "b.3gpp", new byte[]{1});
        int r0 = row(page, "12", "A", "1", false, img.getPath(), "", aud.getPath(), 0);
        openMediaTab();
        Button del = act.findViewById(R.id.btnDeleteMedia);
        // The first click turns on select mode: the label becomes deleteSelected and each item
        // shows its checkbox.
        del.performClick();
        idle();
        assertEquals(act.getString(R.string.deleteSelected), del.getText().toString());
        assertEquals(View.VISIBLE, strip(0).getChildAt(0).findViewById(R.id.lst_row_chk).getVisibility());
        // In select mode, tapping a thumbnail marks the item and opens no viewer.
        strip(0).getChildAt(0).findViewById(R.id.lst_row_img).performClick();
        idle();
        assertTrue(shadowOf(act).getNextStartedActivity() == null);
        // The second click asks for confirmation. Positive removes the file and its stored path,
        // keeps the audio, and ends select mode.
        del.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(img.exists());
        assertTrue(stored(r0, "Images").isEmpty());
        assertEquals(1, strip(0).getChildCount());
        assertEquals(View.GONE, strip(0).getChildAt(0).findViewById(R.id.lst_row_chk).getVisibility());

        del.performClick();
        idle();
        ((CheckBox) strip(0).getChildAt(0).findViewById(R.id.lst_row_chk)).performClick();
        idle();
        del.performClick();
        // Negative keeps the file and its path, but select mode still ends and the label returns
        // to selectMedia.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(aud.exists());
        assertEquals(aud.getPath(), stored(r0, "Audios").get(0));
        assertEquals(View.GONE, strip(0).getChildAt(0).findViewById(R.id.lst_row_chk).getVisibility());
        assertEquals(act.getString(R.string.selectMedia), del.getText().toString());
    }

    @Test
    public void viewerShowsAndPlays() throws Exception {
        File img = file("Images", "a.jpeg", jpeg(80, 40)), vid = file("Videos", "v.mp4", new byte[]{1});
        File aud = file("Audios", "b.3gpp", new byte[]{2});
        row(page, "12", "A", "1", false, img.getPath(), vid.getPath(), aud.getPath(), 0);
        // Gives the shadow player a 3000 ms length for the audio path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(aud.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        openMediaTab();
        // Strip items follow the order images, videos, audios, so index 1 is the video; the viewer
        // then opens with the pager on item 1.
        strip(0).getChildAt(1).findViewById(R.id.lst_row_img).performClick();
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(ActMediaViewer.class.getName(), open.getComponent().getClassName());
        ActMediaViewer viewer = Robolectric.buildActivity(ActMediaViewer.class, open).setup().get();
        idle();
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());

        TouchImageView image = viewer.findViewById(R.id.imgDisplay);
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        VideoView video = viewer.findViewById(R.id.video_view);
        assertEquals(vid.getPath(), shadowOf(video).getVideoURIString());
        video.start();
        assertTrue(video.isPlaying());

        // Paging to the audio item leaves the video paused.
        pager.setCurrentItem(2, false);
        idle();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        Button playPause = viewer.findViewById(R.id.audioPlayPause);
        // Play/pause starts the audio and switches the label to its pause text.
        playPause.performClick();
        assertTrue(player[0].isPlaying());
        assertEquals(viewer.getString(R.string.play_audio_pause), playPause.getText().toString());

        // Paging away stops the audio and restores the play label.
        pager.setCurrentItem(1, false);
        idle();
        assertFalse(player[0].isPlaying());
        assertEquals(viewer.getString(R.string.play_audio_play), playPause.getText().toString());
        viewer.findViewById(R.id.btnClose).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void rowDetailsStripDeletes() throws Exception {
        File img = file("Images", "a.jpeg", jpeg(40, 30)), aud = file("Audios", "b.3gpp", new byte[]{1});
        int r0 = row(page, "12", "A", "1", false, img.getPath(), "", aud.getPath(), 0);
        // Opens the sheet without switching tabs, so the page tab (fraPage) is showing.
        Intent i = new Intent(app, actSpreadSheet.class).putExtra("filmId", film).putExtra("pageId", page)
                .putExtra("new_page", false);
        act = Robolectric.buildActivity(actSpreadSheet.class, i).setup().get();
        idle();
        fraPage sheet = (fraPage) act.getSupportFragmentManager().findFragmentByTag(act.getString(R.string.tabPage));
        // Clicks the first data row at most twice, stopping once the latest dialog is a
        // dialogPageRowDetails, so the test passes whether one click or two opens it.
        for (int n = 0; n < 2 && !(ShadowDialog.getLatestDialog() instanceof dialogPageRowDetails); n++) {
            sheet.TBL_LAYOUT.getChildAt(1).performClick();
            idle();
        }
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details instanceof dialogPageRowDetails);
        HorizontalListView media = details.findViewById(R.id.listview_media);
        // The details strip shows the image and then the audio file.
        assertEquals(2, media.getChildCount());
        assertEquals("b.3gpp", ((TextView) media.getChildAt(1).findViewById(R.id.lst_row_txt)).getText().toString());
        Button del = details.findViewById(R.id.bntDeleteMedia);
        del.performClick();
        idle();
        // After the first delete click turns on select mode, this marks the image.
        media.getChildAt(0).findViewById(R.id.lst_row_img).performClick();
        idle();
        del.performClick();
        // Confirming removes the image file and path, keeps the audio, shrinks the strip to one
        // item and restores the label.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(img.exists());
        assertTrue(stored(r0, "Images").isEmpty());
        assertEquals(1, stored(r0, "Audios").size());
        assertEquals(1, media.getChildCount());
        assertEquals(act.getString(R.string.selectMedia), del.getText().toString());
    }

    @Test
    public void selectionColoursCancelledCaptureAndEmptyPage() throws Exception {
        // Row 0 is a best row, so its selected and unselected drawables differ from those of an
        // ordinary row.
        int r0 = row(page, "12", "A", "1", true, "", "", "", 0);
        int r1 = row(page, "12", "B", "2", false, "", "", "", 1);
        newPage();
        openMediaTab();
        tap(0);
        // A selected best row shows green with a blue stroke.
        assertEquals(R.drawable.row_green_back_blue_stroke, bg(tableRow(0)));
        tap(1);
        // Selecting row 1 returns row 0 to plain green.
        assertEquals(R.drawable.row_green_back, bg(tableRow(0)));
        assertEquals(R.drawable.row_blue_stroke, bg(tableRow(1)));
        // The static fraPage.CURRENT_ROW follows the selection.
        assertEquals(r1, fraPage.CURRENT_ROW.getID());
        // A long click also selects the row and opens the same popup.
        tableRow(0).performLongClick();
        assertEquals(0, Constants.SELECTED_ROW);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.btnAddPicture));
        idle();
        // The camera capture is cancelled: nothing is stored and no file is left in the Images
        // folder.
        choose(0);
        answer(started(), Activity.RESULT_CANCELED, null);
        assertTrue(stored(r0, "Images").isEmpty());
        assertEquals(0, new File(folder("Images")).list().length);

        // Moves to the page created by the bare newPage() call, which has no rows, so only child 0
        // remains.
        act.findViewById(R.id.btnNext).performClick();
        idle();
        assertEquals(1, table().getChildCount());
        // The select-row toast shows even though row 0 was selected before Next.
        menu(R.id.btnAddVideo);
        assertEquals(act.getString(R.string.pleaseSelectRow), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rotatedPictureIsRewrittenUpright() throws Exception {
        File img = file("Images", "r.jpeg", jpeg(80, 40));
        ExifInterface exif = new ExifInterface(img.getPath());
        // Marks the 80×40 JPEG as rotated 90 degrees in its EXIF data.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        row(page, "12", "A", "1", false, img.getPath(), "", "", 0);
        // Only the tab is opened here. Afterwards the file itself is stored upright as 40×80, and
        // the orientation tag reads 0, which also covers a tag that is absent.
        openMediaTab();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(img.getPath(), bounds);
        assertEquals(40, bounds.outWidth);
        assertEquals(80, bounds.outHeight);
        assertEquals(0, new ExifInterface(img.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    }
}
