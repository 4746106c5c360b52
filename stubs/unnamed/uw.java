/*
 * Stand-in for the date picker library's builder (the library is not served), used by
 * SaveDataDialogFragment: a(manager), a(listener), a(style) set it up and a() shows a plain
 * android.app.DatePickerDialog, starting at today, themed with the style, in a dialog fragment;
 * the picked date goes to the listener with reference 0.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import java.util.Calendar;

public final class uw {
    private FragmentManager manager;
    private uy listener;
    private int theme;

    public uw a(FragmentManager manager) {
        this.manager = manager;
        return this;
    }

    public uw a(uy listener) {
        this.listener = listener;
        return this;
    }

    public uw a(int theme) {
        this.theme = theme;
        return this;
    }

    public void a() {
        PickerFragment fragment = new PickerFragment();
        fragment.listener = listener;
        fragment.theme = theme;
        fragment.show(manager, "date_picker");
    }

    public static final class PickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        uy listener;
        int theme;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar today = Calendar.getInstance();
            return new DatePickerDialog(getActivity(), theme, this, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            if (listener != null) {
                listener.a(0, year, month, dayOfMonth);
            }
        }
    }
}
