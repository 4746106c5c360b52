/*
 * Account screen for a logged-in user. It shows the stored e-mail and avatar, lets the user pick
 * and crop a new avatar, and saves changes through EditUserTask. Image picking and cropping reuse
 * LoggedOutFragment's static helpers, and the cropped bitmap comes back into onCropResult. The
 * save button's progress doubles as a busy flag: it is 50 while a request runs and 0 otherwise, so
 * repeated taps are ignored until onResult resets it. Logging out clears the stored user and
 * closes the activity.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.os.AsyncTaskCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dd.processbutton.iml.ActionProcessButton;

import de.hdodenhof.circleimageview.CircleImageView;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.api.models.EditUserData;
import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;

/**
 * Changes e-mail, password and avatar of the logged-in user (EditUserTask, confirmed with the
 * current password) and logs out. Both close the screen when done.
 */
public class LoggedInFragment extends Fragment implements EditUserCallback, View.OnClickListener {
    private static final String TAG = LoggedInFragment.class.getSimpleName();

    private EditText email, currentPassword, newPassword;
    private ActionProcessButton saveButton;
    private CircleImageView avatar;
    /**
     * Null until a crop result arrives; it is then sent with the next save.
     */
    private Bitmap avatarBitmap;

    public static LoggedInFragment newInstance() {
        return new LoggedInFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logged_in, container, false);
        email = (EditText) view.findViewById(R.id.email_input);
        currentPassword = (EditText) view.findViewById(R.id.current_password);
        newPassword = (EditText) view.findViewById(R.id.new_password);
        saveButton = (ActionProcessButton) view.findViewById(R.id.save);
        avatar = (CircleImageView) view.findViewById(R.id.avatar);

        // Null when no user data is stored; the e-mail field and the avatar then keep their layout
        // defaults.
        UserData user = UserPrefs.loadUserData(getActivity());
        if (user != null) {
            email.setText(user.eMail);
            AppUtils.loadAvatar(avatar, null, user, getActivity(), 2);
        }
        saveButton.setOnClickListener(this);
        avatar.setOnClickListener(this);
        view.findViewById(R.id.logout).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked; any OK result that carries data is treated as a picked
        // image.
        LoggedOutFragment.cropPickedImage(this, resultCode, data);
    }

    public void onCropResult(Bitmap bitmap) {
        avatarBitmap = bitmap;
        avatar.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        if (v == avatar) {
            LoggedOutFragment.pickImage(this);
        } else if (v.getId() == R.id.logout) {
            UserPrefs.logout(getActivity());
            getActivity().finish();
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (v == saveButton && saveButton.getProgress() == 0
                && LoggedOutFragment.checkFilled(new EditText[]{email, currentPassword}, new int[]{R.string.error_mail, R.string.error_password})) {
            EditUserData data = new EditUserData();
            data.email = email.getText().toString().trim();
            // An empty new password keeps the current one.
            if (!newPassword.getText().toString().isEmpty()) {
                // Only the SHA-256 hex of the new password goes into the request.
                data.pin = Sha256Hasher.sha256Hex(newPassword.getText().toString());
            }
            data.imageBase64 = AppUtils.encodeBitmapBase64(avatarBitmap);
            saveButton.setProgress(50);
            // Runs on the parallel executor, so it does not wait behind other AsyncTasks. The
            // current password travels separately from the changes, as the confirmation.
            AsyncTaskCompat.executeParallel(new EditUserTask(this, getActivity().getApplicationContext(),
                    currentPassword.getText().toString(), data));
        }
    }

    @Override
    public void onResult(BaseJsonResponse result) {
        // The task can finish after the fragment is detached, when getActivity would return null.
        if (!isAdded()) {
            return;
        }
        // Clears the busy state on success and on failure alike.
        saveButton.setProgress(0);
        // Only status 200 counts as success; a null result or any other code shows the error
        // dialog instead.
        if (result != null && result.statusCode == 200) {
            getActivity().finish();
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            LoggedOutFragment.showError(getActivity(), result);
        }
    }
}
