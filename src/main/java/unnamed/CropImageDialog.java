/*
 * Lets the user crop a bitmap to a square inside a dialog and hands the cropped result to the host
 * activity, which must implement CropResultListener. The source bitmap travels in the fragment
 * arguments as a Base64 string from newInstance. It is decoded back in onCreate, before
 * onCreateDialog shows it. Cancelling the dialog by back press or by touching outside reports
 * nothing; only the done button calls the listener.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dd.processbutton.ProcessButton;
import com.edmodo.cropper.CropImageView;

import gov.melvitra.at.ichbinwaehlerisch.R;

public class CropImageDialog extends DialogFragment {

    CropResultListener listener;

    private Bitmap bitmap;

    public CropImageDialog() {
    }

    public static CropImageDialog newInstance(Bitmap bitmap) {
        CropImageDialog fragment = new CropImageDialog();
        Bundle args = new Bundle();
        // Stored as a string so the image can live in the argument bundle; AppUtils does the
        // encoding and the matching decoding in onCreate.
        args.putString("bitmap", AppUtils.encodeBitmapBase64(bitmap));
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (CropResultListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement CropResultListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            bitmap = AppUtils.decodeBase64Bitmap(getArguments().getString("bitmap"));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View view = getActivity().getLayoutInflater().inflate(R.layout.cropper_view, null);
        final CropImageView cropImageView = (CropImageView) view.findViewById(R.id.CropImageView);
        cropImageView.setImageBitmap(bitmap);
        // A 1:1 ratio that is also fixed keeps the crop frame square however the user drags it.
        cropImageView.setAspectRatio(1, 1);
        cropImageView.setFixedAspectRatio(true);
        builder.setView(view).setCancelable(true);
        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        ProcessButton button = (ProcessButton) view.findViewById(R.id.done);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Delivers the crop first and then closes the dialog.
                listener.onCropResult(cropImageView.getCroppedImage());
                dialog.dismiss();
            }
        });

        return dialog;
    }
}
