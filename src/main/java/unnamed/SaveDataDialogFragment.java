/*
 * Collects a name, address, phone number and birthday, checks them, and sends them with a
 * SaveDataTask. The birthday field opens a date picker, whose result comes back through
 * onDialogDateSet into the birthday field. The save button reads the text fields, checks age and
 * input, and then calls submitData. onTaskResult, called by the task, clears the saving flag; on
 * status 200 it marks the user as participating and finishes the activity. The saving flag stops a
 * second task from starting while one is running.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.os.AsyncTaskCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.codetroopers.betterpickers.datepicker.DatePickerBuilder;
import com.codetroopers.betterpickers.datepicker.DatePickerDialogFragment;
import com.dd.processbutton.iml.ActionProcessButton;

import gov.melvitra.at.ichbinwaehlerisch.R;

import java.util.Calendar;

public class SaveDataDialogFragment extends DialogFragment implements SaveDataCallback, DatePickerDialogFragment.DatePickerDialogHandler {
    final static String TAG = SaveDataDialogFragment.class.getSimpleName();

    EditText birthdayInput;
    boolean saving;
    String username, address, phoneNumber;
    /**
     * Null until a date is picked; the save button will not go on while it is null.
     */
    Calendar birthday;
    private ActionProcessButton saveButton;

    private AlertDialog dialog;

    public static SaveDataDialogFragment newInstance() {
        return new SaveDataDialogFragment();
    }

    final void submitData() {
        saving = true;
        // Calendar months count from 0, hence the +1. There is no zero padding, so 5 March 2001 is
        // sent as "2001-3-5".
        String inputDate = birthday.get(Calendar.YEAR) + "-" + (birthday.get(Calendar.MONTH) + 1) + "-" + birthday.get(Calendar.DAY_OF_MONTH);
        saveButton.setProgress(50);
        AsyncTaskCompat.executeParallel(new SaveDataTask(this, getActivity(), username, address, phoneNumber, inputDate));
    }

    // Date picker result
    @Override
    public void onDialogDateSet(int reference, int year, int monthOfYear, int dayOfMonth) {
        // The new instance keeps the current time of day, because set changes only the year, month
        // and day.
        birthday = Calendar.getInstance();
        birthday.set(year, monthOfYear, dayOfMonth);
        // Shown day first, so 5 March 2001 reads "5.3.2001".
        birthdayInput.setText(birthday.get(Calendar.DAY_OF_MONTH) + "." + (birthday.get(Calendar.MONTH) + 1) + "." + birthday.get(Calendar.YEAR));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onTaskResult(BaseJsonResponse rawResult) {
        saving = false;
        saveButton.setProgress(100);
        // Only a saved result marks the user as participating and ends the activity. Another
        // status shows its error and a null result a generic one, and the dialog stays open.
        if (rawResult != null) {
            if (rawResult.statusCode != 200) {
                saveButton.setText(ApiClient.getErrorMessage(rawResult.statusCode, getActivity()));
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                }
                UserPrefs.setParticipating(getActivity());
                // Finishing the host activity closes this dialog along with it.
                getActivity().finish();
            }
        } else {
            saveButton.setText(getString(R.string.error));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        LayoutInflater inflater = getActivity().getLayoutInflater();
        saving = false;

        View dialogView = inflater.inflate(R.layout.dialog_save_data, null);
        final EditText username = (EditText) dialogView.findViewById(R.id.username_input);
        final EditText address = (EditText) dialogView.findViewById(R.id.address_input);
        final EditText phoneNumber = (EditText) dialogView.findViewById(R.id.phone_number_input);
        birthdayInput = (EditText) dialogView.findViewById(R.id.bdPicker);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The birthday comes from the picker rather than typing, so the soft keyboard is asked to
        // hide for this field.
        imm.hideSoftInputFromWindow(birthdayInput.getWindowToken(), 0);

        birthdayInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any earlier error before a new date is picked.
                birthdayInput.setError(null);
                // The picker is shown through the activity's support fragment manager with this
                // fragment as handler, so the chosen date arrives in onDialogDateSet.
                new DatePickerBuilder().setFragmentManager(getActivity().getSupportFragmentManager()).addDatePickerDialogHandler(SaveDataDialogFragment.this).setStyleResId(R.style.BetterPickersDialogFragment).show();
            }
        });

        saveButton = (ActionProcessButton) dialogView.findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read before the saving check, so they update on every tap, even
                // while a task is running.
                SaveDataDialogFragment.this.username = username.getText().toString();
                SaveDataDialogFragment.this.address = address.getText().toString();
                SaveDataDialogFragment.this.phoneNumber = phoneNumber.getText().toString();
                if (saving) {
                    Log.i(TAG, "[onClick] there is already a reset pw task running");
                    return;
                }
                if (birthday == null) {
                    Log.i(TAG, "[onClick] Birthday is null");
                    birthdayInput.setError(getString(R.string.error_date));
                } else {
                    // age in full years
                    Calendar currentCal = Calendar.getInstance();
                    Calendar toCheck = Calendar.getInstance();
                    toCheck.setTime(birthday.getTime());
                    // Year difference minus one if this year's birthday is still ahead. Example:
                    // born 20 Oct 1990, checked on 15 Oct 2020, gives 30, same month with day 15 <
                    // 20, so 29 and accepted; from 20 Oct it is 30 and rejected.
                    int years = (currentCal.get(Calendar.YEAR) - toCheck.get(Calendar.YEAR));
                    if (currentCal.get(Calendar.MONTH) < toCheck.get(Calendar.MONTH)) {
                        years--;
                    } else if (currentCal.get(Calendar.MONTH) == toCheck.get(Calendar.MONTH) && currentCal.get(Calendar.DATE) < toCheck.get(Calendar.DATE)) {
                        years--;
                    }
                    // 30 full years or more is rejected, with an error on the field and a long
                    // toast.
                    if (years > 29) {
                        Log.i(TAG, "[onClick] Birthday too large " + years);
                        birthdayInput.setError(getString(R.string.error_date_age));
                        Toast.makeText(getActivity(), R.string.error_date_age_long, Toast.LENGTH_LONG).show();
                    } else if (SaveDataDialogFragment.this.username == null) {
                        Log.i(TAG, "[onClick] Name is null");
                        username.setError(getString(R.string.error_name));
                    } else if (SaveDataDialogFragment.this.phoneNumber == null) {
                        Log.i(TAG, "[onClick] Phone number is null");
                        phoneNumber.setError(getString(R.string.error_phone));
                    } else {
                        // An empty name or phone number is rejected; the address may be empty.
                        if (SaveDataDialogFragment.this.username.isEmpty()) {
                            Log.i(TAG, "[onClick] Name is empty");
                            username.setError(getString(R.string.error_name));
                        } else if (SaveDataDialogFragment.this.phoneNumber.isEmpty()) {
                            Log.i(TAG, "[onClick] Phone number is empty");
                            phoneNumber.setError(getString(R.string.error_phone));
                        } else {
                            // check if at least 14 years old
                            Calendar currentCalender = (Calendar) Calendar.getInstance();
                            // Compares the year first, then the month, then the day. A gap of more
                            // than 14 years passes at once; a gap of exactly 14 passes only once
                            // this year's birthday is reached. Example: born 10 June 2006, 9 June
                            // 2020 is rejected and 10 June 2020 passes.
                            if (currentCalender.get(Calendar.YEAR) - birthday.get(Calendar.YEAR) > 14) {
                                if (!saving) {
                                    submitData();
                                }
                            } else if (currentCalender.get(Calendar.YEAR) - birthday.get(Calendar.YEAR) == 14) {
                                if (currentCalender.get(Calendar.MONTH) > birthday.get(Calendar.MONTH)) {
                                    if (!saving) {
                                        submitData();
                                    }
                                } else if (currentCalender.get(Calendar.MONTH) == birthday.get(Calendar.MONTH)) {
                                    if (currentCalender.get(Calendar.DAY_OF_MONTH) >= birthday.get(Calendar.DAY_OF_MONTH)) {
                                        if (!saving) {
                                            submitData();
                                        }
                                    } else {
                                        birthdayInput.setError(getString(R.string.error_age));
                                    }
                                } else {
                                    birthdayInput.setError(getString(R.string.error_age));
                                }
                            } else {
                                birthdayInput.setError(getString(R.string.error_age));
                            }
                        }
                    }
                }
            }
        });
        builder.setView(dialogView).setCancelable(true);

        dialog = builder.create();
        // Together with setCancelable, a touch outside or the back key closes the dialog without
        // saving.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onStart() {
        // Leaves the window attributes as they are, unlike the other two dialogs, which clear the
        // dim.
        super.onStart();
    }
}
