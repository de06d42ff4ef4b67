package list.example.s8919sj.expusiness.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import list.example.s8919sj.expusiness.MainActivity;
import list.example.s8919sj.expusiness.R;

/**
 * Lists trip names. Tapping one hands the shared image or PDF at the uri to that trip.
 */
public class TripChooserDialog extends DialogFragment {

    // Active Activity
    private MainActivity activity;

    // Field Data
    private boolean isPdf;
    private String[] choices;
    private String selectedChoice;
    private Uri uri;

    // Setup Method
    public void setup(MainActivity main, boolean pdf, ArrayList<String> options, Uri data) {
        // Must be called before the dialog is shown, because onCreateDialog uses the activity and
        // choices set here.
        this.activity = main;
        this.isPdf = pdf;
        String[] elements = new String[options.size()];
        // Keeps the order of options, so the tapped index i is the same as options.get(i).
        for (int i = 0; i < options.size(); i++) {
            elements[i] = options.get(i);
        }
        this.choices = elements;
        this.uri = data;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(getString(R.string.dialog_choose_trip_msg))
                .setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        selectedChoice = choices[i];

                        // The uri is passed unchanged, and only the pdf flag picks which
                        // activity method runs.
                        if (isPdf) {
                            activity.shareTripPdf(uri, selectedChoice);
                        } else {
                            activity.shareTripImage(uri, selectedChoice);
                        }
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
