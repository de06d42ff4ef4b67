/*
 * Shows a one-button message dialog built on the activity passed to setActivity. The button's
 * handler is empty, so pressing it only closes the dialog.
 */
package list.example.s8919sj.expusiness.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import list.example.s8919sj.expusiness.MainActivity;
import list.example.s8919sj.expusiness.R;

public class AgbDialog extends DialogFragment implements DialogInterface.OnClickListener {

    // Active Activity
    private MainActivity activity;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Confirming only closes the dialog
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder uses the activity from setActivity as its context, so setActivity has to run
        // before the dialog is created.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getString(R.string.dialog_text_agb));
        builder.setPositiveButton(getString(R.string.button_yes_agb), this);
        // Create the AlertDialog object and return it
        return builder.create();
    }

    // Pass Active Activity to Dialog
    public void setActivity(MainActivity main) {
        this.activity = main;
    }


}
