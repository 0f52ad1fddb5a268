/*
 * Binds a list of ImageModel entries to RecyclerView rows, each showing a name and a thumbnail.
 * onCreateViewHolder inflates item_image, ViewHolder keeps its two views, and onBindViewHolder
 * fills them for the entry at the given position. The list is kept by reference, so a caller that
 * changes it must notify the adapter itself.
 */
package ralvetec.app.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import ralvetec.app.R;
import ralvetec.app.pojo.ImageModel;

/**
 * The images attached to the open PDF.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    private final List<ImageModel> imageList;
    private final Context context;

    public ImageAdapter(List<ImageModel> imageList, Context context) {
        this.imageList = imageList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ImageModel model = imageList.get(position);
        holder.txtName.setText(model.getName());
        // Picasso loads the file at the model's path in the background, scales it to a fixed
        // square and crops the center, so every thumbnail has the same size.
        Picasso.get().load(new File(model.getPath())).resize(160, 160).centerCrop().into(holder.imgThumb);
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgThumb;
        final TextView txtName;

        ViewHolder(View itemView) {
            super(itemView);
            imgThumb = itemView.findViewById(R.id.item_image_img);
            txtName = itemView.findViewById(R.id.item_image_name);
        }
    }
}
