/*
 * Shows PdfModel names in a RecyclerView and reports taps through OnPdfClickListener. Each bind
 * sets the row's text and replaces its click listener with one that captures that position's
 * model. Recycled views therefore report the entry they currently show. updateList swaps in a
 * different list and redraws.
 */
package ralvetec.app.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ralvetec.app.R;
import ralvetec.app.pojo.PdfModel;

/**
 * The strip of a film's recent PDFs; a tap hands the chosen PDF to the listener.
 */
public class PdfAdapter extends RecyclerView.Adapter<PdfAdapter.ViewHolder> {

    public interface OnPdfClickListener {
        void onPdfClick(PdfModel model);
    }

    private List<PdfModel> pdfList;
    private final Context context;
    private final OnPdfClickListener listener;

    public PdfAdapter(List<PdfModel> pdfList, Context context, OnPdfClickListener listener) {
        this.pdfList = pdfList;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces the list reference rather than its contents. notifyDataSetChanged rebinds every
     * visible row because no per-item change is worked out.
     */
    public void updateList(List<PdfModel> newList) {
        this.pdfList = newList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pdf, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final PdfModel model = pdfList.get(position);
        holder.txtName.setText(model.getName());
        // The listener is called directly on each tap, so it must not be null.
        holder.itemView.setOnClickListener(v -> listener.onPdfClick(model));
    }

    @Override
    public int getItemCount() {
        return pdfList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtName;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.item_pdf_name);
        }
    }
}
