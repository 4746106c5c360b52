/*
 * Stand-in for the date picker library's result listener (the library is not served), which
 * SaveDataDialogFragment implements: the picked date (month from 0), with the picker's reference.
 */
package unnamed;

public interface uy {
    void a(int reference, int year, int monthOfYear, int dayOfMonth);
}
