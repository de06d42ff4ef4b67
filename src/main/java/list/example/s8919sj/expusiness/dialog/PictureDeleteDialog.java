/*
 * Asks the user to confirm deleting a picture and reports the answer, with the picture's position,
 * to DetailsItemActivity through onDeleteConfirmed. setActivityAndPosition must run before the
 * dialog is created, because the builder uses that activity and onClick passes on that position.
 */
package list.example.s8919sj.expusiness.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import list.example.s8919sj.expusiness.DetailsItemActivity;
import list.example.s8919sj.expusiness.R;

public class PictureDeleteDialog extends DialogFragment implements DialogInterface.OnClickListener {

    // Active Activity
    private DetailsItemActivity activity;

    /**
     * Picture index, set only by setActivityAndPosition and passed unchanged to onDeleteConfirmed.
     */
    private int position;


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Other button values skip the callback, but the log line below still runs for every
        // click.
        if (i == DialogInterface.BUTTON_POSITIVE) {
            activity.onDeleteConfirmed(true, position);
        } else if (i == DialogInterface.BUTTON_NEGATIVE) {
            activity.onDeleteConfirmed(false, position);
        }
        Log.d(PictureDeleteDialog.class.getSimpleName(), "Click");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getString(R.string.dialog_text_delete_picture));
        builder.setPositiveButton(getString(R.string.button_yes), this);
        builder.setNegativeButton(getString(R.string.button_not), this);
        return builder.create();
    }

    public void setActivityAndPosition(DetailsItemActivity main, int position) {
        this.activity = main;
        this.position = position;
    }
}
