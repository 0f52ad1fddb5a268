package ralvetec.app.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ralvetec.app.Activity.ActMediaViewer;
import ralvetec.app.R;
import ralvetec.app.pojo.ImageModel;
import ralvetec.app.pojo.MediaData;

/**
 * The images attached to the open PDF; a tap shows them in the media viewer at that image.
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
        Picasso.get().load(new File(model.getPath())).resize(160, 160).centerCrop().into(holder.imgThumb);
        holder.itemView.setOnClickListener(v -> showImage(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    private void showImage(int pos) {
        ArrayList<MediaData> mediaList = new ArrayList<>();
        for (ImageModel model : imageList) {
            mediaList.add(new MediaData(model.getPath(), MediaData.MediaType.IMAGE));
        }
        Intent viewerIntent = new Intent(context, ActMediaViewer.class);
        Bundle viewerBundle = new Bundle();
        viewerBundle.putInt("position", pos);
        viewerBundle.putSerializable("mediaList", mediaList);
        viewerIntent.putExtras(viewerBundle);
        context.startActivity(viewerIntent);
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
