/*
 * Asks the user to confirm deleting the entry at a position and, on yes, has MainActivity delete
 * that trip. Before the dialog is created, the caller must call setActivity and store the index
 * under the "position" key in the fragment's arguments. onCreateDialog reads that index and
 * onClick uses it.
 */
package list.example.s8919sj.expusiness.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import list.example.s8919sj.expusiness.MainActivity;
import list.example.s8919sj.expusiness.R;

public class ItemDeleteDialog extends DialogFragment implements DialogInterface.OnClickListener {

    // Active Activity
    private MainActivity activity;

    // Delete Position
    private int position;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Only the positive button calls deleteTrip. Any other button, or dismissing, leaves the
        // item in place.
        if(i == DialogInterface.BUTTON_POSITIVE) {
            activity.deleteTrip(position);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // If the bundle lacks the "position" key, getInt returns 0, which points at the first
        // entry.
        position = getArguments().getInt("position");

        builder.setMessage(getString(R.string.dialog_text_item));
        builder.setPositiveButton(getString(R.string.button_yes), this);
        builder.setNegativeButton(getString(R.string.button_not), this);
        return builder.create();
    }

    // Pass Active Activity to Dialog
    public void setActivity(MainActivity main) {
        this.activity = main;
    }


}
