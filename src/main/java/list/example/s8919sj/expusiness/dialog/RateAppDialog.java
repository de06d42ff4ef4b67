/*
 * Asks the user to rate the app and records the answer in the default shared preferences. Rating
 * opens the app's store page and sets "showAgain" to false. Declining stores the current time
 * under "date_first_launch" and -10 under "launch_count". setActivity must be called first, since
 * both the builder and the preference lookup use the stored activity.
 */
package list.example.s8919sj.expusiness.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import list.example.s8919sj.expusiness.MainActivity;
import list.example.s8919sj.expusiness.R;

public class RateAppDialog extends DialogFragment implements DialogInterface.OnClickListener {

    // Active Activity
    private MainActivity activity;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        switch (i) {
            case DialogInterface.BUTTON_POSITIVE:
                // BTN Rate
                try {
                    // The market scheme opens a store app if one handles it. If no activity takes
                    // that intent, the catch opens the store's web page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "list.example.s8919sj.expusiness")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "list.example.s8919sj.expusiness")));
                }

                editor.putBoolean("showAgain", false);

                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // BTN Negative: restart the launch counting
                editor.putLong("date_first_launch", System.currentTimeMillis());
                editor.putLong("launch_count", (-10));
                break;
            default:
                // Any other button value returns before apply, and nothing has been put into the
                // editor at that point.
                return;
        }
        // apply updates the preferences in memory at once and writes them to disk in the
        // background.
        editor.apply();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Rate Dialog
        builder.setMessage(getString(R.string.rta_dialog_message));
        builder.setTitle(R.string.rta_dialog_title);
        builder.setPositiveButton(getString(R.string.rta_dialog_positive), this);
        builder.setNegativeButton(getString(R.string.rta_dialog_negative), this);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    // Pass Active Activity to Dialog
    public void setActivity(MainActivity main) {
        this.activity = main;
    }


}
