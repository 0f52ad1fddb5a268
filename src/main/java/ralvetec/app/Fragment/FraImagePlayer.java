/*
 * Shows one image file inside a fragment, taking the file path from the arguments bundle.
 * newInstance stores the path under "filePath", onCreate reads it back, and onCreateView then
 * decodes the file at reduced size into the image view. The close button ends the hosting
 * activity.
 */
package ralvetec.app.Fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import ralvetec.app.R;
import ralvetec.app.utils.TouchImageView;

public class FraImagePlayer extends Fragment implements MediaFragment {

    private String filePath;

    public static FraImagePlayer newInstance(final String filePath) {
        FraImagePlayer displayImageFragment = new FraImagePlayer();
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        displayImageFragment.setArguments(bundle);
        return displayImageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fullscreen_image,
                container, false);
        TouchImageView img = view.findViewById(R.id.imgDisplay);
        Button btnClose = view.findViewById(R.id.btnClose);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 keeps every second pixel in each direction, so a 4000x3000 image
        // decodes to 2000x1500, a quarter of the memory.
        options.inSampleSize = 2;
        img.setImageBitmap(BitmapFactory.decodeFile(filePath, options));

        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }

        });
        return view;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so filePath is already set when the bitmap is
        // decoded.
        filePath = getArguments().getString("filePath");

    }

    @Override
    public void setSelected() {

    }

    @Override
    public void hasGone() {
    }
}
