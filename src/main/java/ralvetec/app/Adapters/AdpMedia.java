/*
 * Shows a sheet page row's media items (images, videos, audio) in a list, each row holding a
 * thumbnail, a file-name label and a selection checkbox. getView binds each row through fillImage,
 * which for images first rewrites the file on disk upright via getRightAngleImage and rotateImage
 * before Picasso loads it. A shared click listener either toggles an item's selected flag in
 * select mode or opens ActMediaViewer at that position, while a long press always opens the
 * viewer. deleteSelectedMedia removes the selected paths from the row's comma-joined media
 * columns, both in the database and on the passed SheetPageRow, then deletes the files.
 */
package ralvetec.app.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ralvetec.app.Activity.ActMediaViewer;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.R;
import ralvetec.app.pojo.MediaData;
import ralvetec.app.pojo.SheetPageRow;

public class AdpMedia extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The same list object returned by sheetPageRow.getMediaData(); selection flags live on its
     * MediaData items, and showZoom casts it to ArrayList.
     */
    private final List<MediaData> mediaDataList;
    private final Context context;
    /**
     * When true, rows show their checkbox and a tap toggles selection instead of opening the
     * viewer.
     */
    private boolean selectMode;
    private final SheetPageRow sheetPageRow;

    public AdpMedia(Context con, SheetPageRow sheetPageRow, boolean mode) {
        this.sheetPageRow = sheetPageRow;
        this.mediaDataList = sheetPageRow.getMediaData();
        this.context = con;
        //This is used to inflate the xml layout as view
        inflater = LayoutInflater.from(con);
        this.selectMode = mode;
    }

    /**
     * Redraws every row so checkbox visibility matches the new mode; selection flags already set
     * on items are kept.
     */
    public void changeSelectMode(boolean newSelecMode) {
        this.selectMode = newSelecMode;
        this.notifyDataSetChanged();
    }

    /**
     * Builds a new list of the flagged items in adapter order; it is empty when nothing is
     * selected.
     */
    public List<MediaData> getSelected() {
        List<MediaData> selectedDataList = new ArrayList<>();
        for (MediaData data : mediaDataList) {
            if (data.isSelected())
                selectedDataList.add(data);
        }

        return selectedDataList;
    }

    /**
     * Flips the item's flag and redraws, so the checkbox bound in getView shows the new state.
     */
    private void setSelected(int pos) {
        MediaData tmpData = mediaDataList.get(pos);
        tmpData.setSelected(!tmpData.isSelected());
        this.notifyDataSetChanged();
    }

    /**
     * To get the total count
     */
    @Override
    public int getCount() {
        return mediaDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mediaDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * All the view content are filled here
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Listeners are attached only when a row is first inflated; they read the position from
        // the view tag set below on every bind, so a recycled row acts on its current item.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.media_list, null);
            holder = new ViewHolder();
            holder.imvImage = convertView.findViewById(R.id.lst_row_img);
            holder.chkSelector = convertView.findViewById(R.id.lst_row_chk);
            holder.txtFileName = convertView.findViewById(R.id.lst_row_txt);
            holder.chkSelector.setOnClickListener(clickListener);
            holder.imvImage.setOnClickListener(clickListener);
            holder.imvImage.setOnLongClickListener(longCickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Clears any audio file name left on a recycled row; fillImage sets it again only for
        // audio items.
        holder.txtFileName.setText("");
        fillImage(holder.imvImage, holder.txtFileName, mediaDataList.get(position));

        if (selectMode)
            holder.chkSelector.setVisibility(View.VISIBLE);
        else
            holder.chkSelector.setVisibility(View.GONE);

        // Both tags are rewritten on each bind because the shared listeners cast them back to int
        // to find the item.
        holder.imvImage.setTag(position);
        holder.chkSelector.setTag(position);

        // Set on every bind so a recycled checkbox does not keep the previous item's state.
        holder.chkSelector.setChecked(mediaDataList.get(position).isSelected());


        return convertView;
    }

    /**
     * Selected items are gathered first, then each is deleted; deleteMediaFromList re-reads the
     * row from the table on each call, so every removal builds on the column saved by the previous
     * one.
     */
    public void deleteSelectedMedia() {
        List<MediaData> selectedDataList = getSelected();
        for (MediaData data : selectedDataList) {
            deleteMediaFromList(data);
        }
    }

    private void deleteMediaFromList(MediaData mediaData) {
        PageRowTable tblPageRow = new PageRowTable(context);
        // Reloads the stored row by its ID, page and film, so the path list comes from the
        // database rather than from the in-memory row.
        SheetPageRow mTmpData = tblPageRow.getPageRowdetails(sheetPageRow.getID(), sheetPageRow.getPAGE_ID(), sheetPageRow.getFILM_ID());
        String mmmedia = "";
        List<String> arrMediaList;


        switch (mediaData.getType()) {
            case IMAGE:
                arrMediaList = mTmpData.getImageList();
                // List.remove(Object) drops only the first entry equal to the item's path; a path
                // not in the list changes nothing.
                arrMediaList.remove(mediaData.getFilePath());
                // Turns the list back into the comma-joined column format: ["/m/a.jpg",
                // "/m/b.jpg"] prints as "[/m/a.jpg, /m/b.jpg]", and stripping whitespace and
                // brackets gives "/m/a.jpg,/m/b.jpg"; an empty list gives "". Whitespace inside a
                // path is stripped too.
                mmmedia = arrMediaList.toString().replaceAll("[\\s\\[\\]]", "");
                // Both the passed row and the table get the new value, keeping the caller's
                // SheetPageRow in step with the database.
                sheetPageRow.setMEDIA_IMAGES(mmmedia);
                tblPageRow.updatePageRowMediaImage(sheetPageRow.getID(), sheetPageRow.getPAGE_ID(), sheetPageRow.getFILM_ID(), mmmedia);
                break;
            case VIDEO:
                arrMediaList = mTmpData.getVideoList();
                arrMediaList.remove(mediaData.getFilePath());
                mmmedia = arrMediaList.toString().replaceAll("[\\s\\[\\]]", "");
                sheetPageRow.setMEDIA_VIDEOS(mmmedia);
                tblPageRow.updatePageRowMediaVideo(sheetPageRow.getID(), sheetPageRow.getPAGE_ID(), sheetPageRow.getFILM_ID(), mmmedia);
                break;
            case AUDIO:
                arrMediaList = mTmpData.getAudioList();
                arrMediaList.remove(mediaData.getFilePath());
                mmmedia = arrMediaList.toString().replaceAll("[\\s\\[\\]]", "");
                sheetPageRow.setMEDIA_AUDIOS(mmmedia);
                tblPageRow.updatePageRowMediaAudio(sheetPageRow.getID(), sheetPageRow.getPAGE_ID(), sheetPageRow.getFILM_ID(), mmmedia);
                break;
        }

        // The file is removed after the column update; a path with no file on disk leaves only the
        // database change.
        File file = new File(mediaData.getFilePath());
        if (file.exists()) {
            file.delete();
        }
    }

    private void fillImage(ImageView img, TextView txtAudioFileName, MediaData mediaData) {

        // The trimmed path is also parsed as a Uri so that both a plain path and a file: URI yield
        // a file path through getPath().
        String mediaFilePath = mediaData.getFilePath().trim();
        Uri uri = Uri.parse(mediaFilePath);
        MediaData.MediaType mediaType = mediaData.getType();
        Log.d("MediaFilePath:: ", "" + mediaFilePath);

        // An empty path hides the image view; for any other path the view is made visible after
        // the type branch.
        if (!mediaFilePath.equalsIgnoreCase("")) {

            switch (mediaType) {
                case IMAGE:
                    // The orientation is read before getRightAngleImage rewrites the file. An EXIF
                    // angle of 90 sizes the thumbnail 60 by 100 (portrait); any other value,
                    // including 0 on a read failure, gives 100 by 60.
                    if (getCameraPhotoOrientation(mediaFilePath) == 90.0F) {
                        Picasso
                            .get()
                            .load(new File(getRightAngleImage(uri.getPath())))
                            .resize(60, 100)
                            .centerCrop()
                            .into(img);
                    } else {
                        Picasso
                            .get()
                            .load(new File(getRightAngleImage(uri.getPath())))
                            .resize(100, 60)
                            .centerCrop()
                            .into(img);
                    }
                    break;
                case VIDEO:
                    // Decodes a micro-size frame from the video file synchronously, during
                    // getView.
                    Bitmap thumb = ThumbnailUtils.createVideoThumbnail(mediaFilePath, MediaStore.Images.Thumbnails.MICRO_KIND);
                    img.setImageBitmap(thumb);
                    break;
                case AUDIO:
                    img.setImageResource(R.drawable.audio_display);
                    // Shows only the name after the last slash: "/rec/take1.3gp" gives
                    // "take1.3gp"; a path with no slash is shown whole, since lastIndexOf returns
                    // -1 and substring starts at 0.
                    txtAudioFileName.setText(mediaFilePath.substring(mediaFilePath.lastIndexOf("/") + 1));
                    break;
            }
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }
    }


    /**
     * Used to hold the views of a single item
     */
    class ViewHolder {
        private CheckBox chkSelector;
        private ImageView imvImage;
        private TextView txtFileName;
    }

    /**
     * A long press opens the viewer even in select mode; returning true consumes the event so no
     * click follows.
     */
    private final View.OnLongClickListener longCickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            int position = (int) view.getTag();
            showZoom(position);
            return true;
        }
    };

    /**
     * Shared by the image and the checkbox of every row; the position comes from the tag set in
     * getView.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            if (selectMode)
                setSelected(position);
            else
                showZoom(position);
        }
    };

    /**
     * Passes the tapped position and the whole media list to ActMediaViewer. The cast requires the
     * list from getMediaData() to be an ArrayList at runtime, and its MediaData items must be
     * serializable for the extras to be written.
     */
    private void showZoom(int pos) {
        Intent viewerIntent = new Intent(context, ActMediaViewer.class);
        Bundle viewerBundle = new Bundle();
        viewerBundle.putInt("position", pos);
        viewerBundle.putSerializable("mediaList", (ArrayList<MediaData>) mediaDataList);
        viewerIntent.putExtras(viewerBundle);
        context.startActivity(viewerIntent);

    }

    /**
     * Maps the EXIF orientation tag to degrees and hands them to rotateImage, returning the path
     * of the rewritten file, which is the same path. Tag values not listed, such as the mirrored
     * ones, fall to the default of 90 degrees; any exception, such as an unreadable file, returns
     * the path untouched.
     */
    private String getRightAngleImage(String photoPath) {
        try {
            ExifInterface ei = new ExifInterface(photoPath);

            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            int degree;

            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                case ExifInterface.ORIENTATION_UNDEFINED:
                    degree = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 90;
            }
            return rotateImage(degree, photoPath);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return photoPath;
    }

    private String rotateImage(int degree, String imagePath) {

        // Zero degrees means the file is already upright, so it is not rewritten.
        if (degree <= 0) {
            return imagePath;
        }
        try {
            // If decoding fails, b is null, the next line throws, and the catch below returns the
            // path unchanged.
            Bitmap b = BitmapFactory.decodeFile(imagePath);

            Matrix matrix = new Matrix();
            // Only landscape bitmaps are turned, and a portrait bitmap with a nonzero angle is
            // re-encoded unrotated. Example: a 4000x3000 photo tagged 90 becomes 3000x4000.
            if (b.getWidth() > b.getHeight()) {
                matrix.setRotate(degree);
                b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
                        matrix, true);
            }

            String imageName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
            // Format comes from the extension: "IMG_1.JPG" gives "JPG", which takes the JPEG
            // branch. Any other extension leaves the file as it is.
            String imageType = imageName.substring(imageName.lastIndexOf(".") + 1);
            if (!imageType.equalsIgnoreCase("png") && !imageType.equalsIgnoreCase("jpeg") && !imageType.equalsIgnoreCase("jpg")) {
                b.recycle();
                return imagePath;
            }
            // Overwrites the original file in place at quality 100, so the Picasso load in
            // fillImage reads the rotated pixels from the same path.
            FileOutputStream out = new FileOutputStream(imagePath);
            if (imageType.equalsIgnoreCase("png")) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else if (imageType.equalsIgnoreCase("jpeg") || imageType.equalsIgnoreCase("jpg")) {
                b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            out.flush();
            out.close();

            b.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imagePath;
    }

    /**
     * Returns the EXIF rotation as 0, 90, 180 or 270; untagged files, other tag values and an
     * IOException all give 0. fillImage only tests for 90.
     */
    public float getCameraPhotoOrientation(String filePath) {
        int rotate = 0;

        try {
            ExifInterface exif =
                    new ExifInterface(filePath);

            int exifOri = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (exifOri) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotate;
    }
}
