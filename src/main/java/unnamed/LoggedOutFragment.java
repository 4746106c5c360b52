/*
 * Login and registration screen for a user who is not logged in. It also holds static helpers
 * shared with LoggedInFragment: required-field checks, image picking, cropping and error dialogs.
 * Login runs AutoLoginTask and registration runs LoginTask, each on the parallel executor. A
 * button's progress of 50 marks its request as running and blocks repeat taps. Both tasks report
 * to the same onResult, which judges success by whether a user is now stored, not by the response
 * code.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.os.AsyncTaskCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dd.processbutton.iml.ActionProcessButton;

import de.hdodenhof.circleimageview.CircleImageView;

import gov.melvitra.at.ichbinwaehlerisch.R;

import java.io.FileNotFoundException;

/**
 * Login (AutoLoginTask), registration with an optional avatar cut in CropImageDialog (LoginTask)
 * and the password reset dialog. A successful login or registration closes the screen.
 */
public class LoggedOutFragment extends Fragment implements AutoLoginCallback, LoginCallback, View.OnClickListener {
    private static final String TAG = LoggedOutFragment.class.getSimpleName();

    private EditText loginUsername, loginPassword, registerUsername, registerEmail, registerPassword;
    private ActionProcessButton loginButton, registerButton;
    private CircleImageView avatar;
    /**
     * Null until a crop result arrives; registration sends it with the new account.
     */
    private Bitmap avatarBitmap;

    public static LoggedOutFragment newInstance() {
        return new LoggedOutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logged_out, container, false);
        loginUsername = (EditText) view.findViewById(R.id.login_username);
        loginPassword = (EditText) view.findViewById(R.id.login_password);
        registerUsername = (EditText) view.findViewById(R.id.register_username);
        registerEmail = (EditText) view.findViewById(R.id.register_email);
        registerPassword = (EditText) view.findViewById(R.id.register_password);
        loginButton = (ActionProcessButton) view.findViewById(R.id.login_button);
        registerButton = (ActionProcessButton) view.findViewById(R.id.register_button);
        avatar = (CircleImageView) view.findViewById(R.id.avatar);

        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        avatar.setOnClickListener(this);
        view.findViewById(R.id.reset_password).setOnClickListener(this);
        return view;
    }

    /**
     * Sets the error on the first empty field and returns false, or returns true when none is
     * empty.
     */
    static boolean checkFilled(EditText[] fields, int[] errors) {
        // Fields and error ids are matched by index, so both arrays need the same length and
        // order. For example, an empty registerEmail gets error_mail.
        for (int i = 0; i < fields.length; i++) {
            // Text that is only whitespace counts as empty.
            if (fields[i].getText().toString().trim().isEmpty()) {
                fields[i].setError(fields[i].getContext().getString(errors[i]));
                return false;
            }
        }
        return true;
    }

    static void pickImage(Fragment fragment) {
        // Request code 1 is not checked in either onActivityResult; every result goes to
        // cropPickedImage.
        fragment.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
    }

    /**
     * Reads the picked image, scaled down, and hands it to CropImageDialog, whose result comes
     * back through the activity to onCropResult.
     */
    static void cropPickedImage(Fragment fragment, int resultCode, Intent data) {
        // A cancelled pick, or a result without a content URI, is ignored without any message.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            // decodeStream returns null for data it cannot decode as an image, and nothing happens
            // in that case.
            Bitmap bitmap = BitmapFactory.decodeStream(fragment.getActivity().getContentResolver().openInputStream(data.getData()));
            if (bitmap != null) {
                CropImageDialog.newInstance(AppUtils.scaleBitmap(bitmap, 600, 600)).show(fragment.getFragmentManager(), null);
            }
        } catch (FileNotFoundException e) {
            // Only logged; the user sees no message.
            Log.w(TAG, "[cropPickedImage] " + e);
        }
    }

    static void showError(Activity activity, BaseJsonResponse result) {
        // A null result means there was no reply and shows the connection error text; otherwise
        // the message is chosen by status code.
        String message = result == null ? activity.getString(R.string.connection_error_text)
                : ApiClient.getErrorMessage(result.statusCode, activity);
        AppUtils.createErrorDialog(activity, message).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        cropPickedImage(this, resultCode, data);
    }

    public void onCropResult(Bitmap bitmap) {
        avatarBitmap = bitmap;
        avatar.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        if (v == avatar) {
            pickImage(this);
        } else if (v.getId() == R.id.reset_password) {
            ResetPasswordDialogFragment.newInstance().show(getFragmentManager(), null);
        } else if (v == loginButton && loginButton.getProgress() == 0
                && checkFilled(new EditText[]{loginUsername, loginPassword}, new int[]{R.string.error_username, R.string.error_password})) {
            loginButton.setProgress(50);
            // The username is trimmed but the password is sent as typed, so its spaces count.
            AsyncTaskCompat.executeParallel(new AutoLoginTask(this, loginUsername.getText().toString().trim(),
                    loginPassword.getText().toString(), getActivity().getApplicationContext()));
        } else if (v == registerButton && registerButton.getProgress() == 0
                && checkFilled(new EditText[]{registerUsername, registerEmail, registerPassword},
                new int[]{R.string.error_username, R.string.error_mail, R.string.error_password})) {
            registerButton.setProgress(50);
            // The e-mail and username are trimmed, while the password and the optional avatar are
            // passed as they are.
            AsyncTaskCompat.executeParallel(new LoginTask(this, getActivity().getApplicationContext(),
                    registerEmail.getText().toString().trim(), registerUsername.getText().toString().trim(),
                    registerPassword.getText().toString(), AppUtils.encodeBitmapBase64(avatarBitmap)));
        }
    }

    /**
     * The result of the login and of the registration; both store the user when they succeed.
     */
    @Override
    public void onResult(BaseJsonResponse result) {
        // The task can finish after the fragment is detached, when getActivity would be null.
        if (!isAdded()) {
            return;
        }
        // Both buttons are reset, because this one callback serves both requests.
        loginButton.setProgress(0);
        registerButton.setProgress(0);
        // Success is read from the stored login state, not from the result. A reply that stores no
        // user shows its error, and a null reply shows the connection error.
        if (UserPrefs.isUserLoggedIn(getActivity())) {
            getActivity().finish();
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            showError(getActivity(), result);
        }
    }
}
