/*
 * Shows the preferences from R.xml.preferences and follows two of them, the externalize-files
 * checkbox and the camera-resolution list. The list's summary shows the label from cam_resolution
 * at the index of the stored value in cam_resolution_values, set in onCreate and refreshed when
 * the value changes. onPostCreate adds a toolbar above the list, and its navigation button closes
 * the screen.
 */
package list.example.s8919sj.expusiness;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
    private CheckBoxPreference externalizeFilesPref;
    private ListPreference cameraResolutionPref;
    private String[] camResolutionsValues;
    private String[] camResolutions;


    /**
     * Returns the first index whose trimmed entry equals the trimmed string, or 0 with no match,
     * so an unknown value shows the first label; the label and value arrays must be parallel.
     */
    private int findIndex(String string, String[] strings) {
        int index = 0;
        for (int i = 0; i < strings.length; i++) {
            if (strings[i].trim().equals(string.trim())) {
                index = i;
                break;
            }
        }
        return index;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources res = getResources();

        camResolutionsValues = res.getStringArray(R.array.cam_resolution_values);
        camResolutions = res.getStringArray(R.array.cam_resolution);

        addPreferencesFromResource(R.xml.preferences);

        // Externalize files checkbox
        externalizeFilesPref = (CheckBoxPreference)
                getPreferenceScreen().findPreference("pref_key_externalize_files");
        externalizeFilesPref.setOnPreferenceChangeListener(this);

        // Camera resolution dialog
        cameraResolutionPref = (ListPreference)
                getPreferenceScreen().findPreference("pref_key_camera_resolution");

        cameraResolutionPref.setOnPreferenceChangeListener(this);

        cameraResolutionPref.setSummary(camResolutions[
                findIndex(cameraResolutionPref.getValue(), camResolutionsValues)]);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        // Climbs three parents from the list view to reach the LinearLayout root; this relies on
        // that exact hierarchy, and the cast fails on any other layout.
        LinearLayout root = (LinearLayout)findViewById (android.R.id.list).getParent().getParent().getParent();
        Toolbar bar = (Toolbar) LayoutInflater.from (this).inflate (R.layout.settings_toolbar, root, false);
        root.addView (bar, 0); // insert at top
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                finish();
            }
        });
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The checkbox case returns true, so the framework stores the new value. The resolution
        // case calls setValue and updates the summary itself, then returns false, so the framework
        // does not apply the change a second time.
        switch (preference.getKey()) {
            case "pref_key_externalize_files":
                externalizeFilesPref.setChecked((boolean) newValue);
                return true;
            case "pref_key_camera_resolution":
                cameraResolutionPref.setValue((String) newValue);
                cameraResolutionPref.setSummary(camResolutions[findIndex((String) newValue, camResolutionsValues)]);
                break;
        }
        return false;
    }
}
