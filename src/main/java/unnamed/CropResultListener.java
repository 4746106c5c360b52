/*
 * Callback for the bitmap produced by the image crop dialog.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Receives the bitmap cut in CropImageDialog.
 */
public interface CropResultListener {
    void onCropResult(Bitmap bitmap);
}
