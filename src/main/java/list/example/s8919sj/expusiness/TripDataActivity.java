/*
 * Lists the receipts of one trip, read from the database by the trip's code. Every add, edit and
 * shared-file action goes through DetailsItemActivity, and deletes go through a confirmation
 * dialog. All DetailsItemActivity launches use request code 6; onActivityResult treats result 13
 * as an edited item and 14 as a new one. For both results it writes the same record to the adapter
 * and the database and re-sorts. An interstitial ad may stand between the add menu tap and the add
 * screen, and the ad's close listener opens that screen afterwards.
 */
package list.example.s8919sj.expusiness;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.Objects;

import list.example.s8919sj.expusiness.dialog.TripDataDeleteDialog;
import list.example.s8919sj.expusiness.model.ItemDetails;
import list.example.s8919sj.expusiness.model.ListItemRecord;
import list.example.expusiness.modules.ExpenseAdapter;
import list.example.expusiness.modules.TravelDbHelper;

public class TripDataActivity extends AppCompatActivity {

    // Current trip
    private ItemDetails trip;
    // Values kept across instance state save and restore
    private String pathData;
    private String nameData;
    // Objects for database access
    private TravelDbHelper database;
    // The item to be edited
    private ListItemRecord selectedItem;
    // Custom list adapter for trip data
    private ExpenseAdapter adapter;
    //Objects for Ads
    private InterstitialAd addAd, editAd;
    /**
     * Default preferences, set in onCreate before setupAds, which reads the ad flags from them.
     */
    private SharedPreferences prefs;

    /**
     * Hands a shared image URI to DetailsItemActivity under "item_share" together with the trip
     * code; a null URI opens nothing.
     */
    private void openSharedImage(Uri uri) {
        if (uri == null) {
            return;
        }
        // Open DetailsItem intent
        Intent intent = new Intent(this, DetailsItemActivity.class);
        // Pass the URI from shared image
        intent.putExtra("item_share", uri);
        // Pass info of current opened trip
        intent.putExtra("trip_info", trip.getCode());
        // Start DetailsItem intent
        startActivityForResult(intent, 6);
    }

    /**
     * Same launch as openSharedImage; the PDF URI goes under the same "item_share" key, and this
     * method adds no separate type marker.
     */
    private void openSharedPdf(Uri uri) {
        if (uri == null) {
            return;
        }
        // Open DetailsItem intent
        Intent intent = new Intent(this, DetailsItemActivity.class);
        // Pass the URI from shared PDF file
        intent.putExtra("item_share", uri);
        // Pass info of current opened trip
        intent.putExtra("trip_info", trip.getCode());
        // Start DetailsItem intent
        startActivityForResult(intent, 6);
    }

    /**
     * Sends only the trip code, with no "item_info" extra, so the details screen starts without an
     * existing record.
     */
    private void openAddItem() {
        Intent intent = new Intent(this, DetailsItemActivity.class);
        intent.putExtra("trip_info", trip.getCode());
        startActivityForResult(intent, 6);
    }

    /**
     * Passes the existing record as "item_info"; handleItemEdited expects it back, updated, under
     * the same key with result code 13.
     */
    private void openEditItem(ListItemRecord item) {
        Intent intent = new Intent(this, DetailsItemActivity.class);
        intent.putExtra("item_info", item);
        intent.putExtra("trip_info", trip.getCode());
        startActivityForResult(intent, 6);
    }

    /**
     * Negative positions are ignored. The position reaches the dialog in its arguments under
     * "position", and the dialog gets this activity through setActivity.
     */
    private void showDeleteDialog(int position) {
        if (position >= 0) {
            // Initialize custom delete question Dialog class
            TripDataDeleteDialog tripDataDeleteDialog = new TripDataDeleteDialog();
            tripDataDeleteDialog.setActivity(this);
            // Get the FragmentManager
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            // Set arguments to dialog class
            Bundle args = new Bundle();
            // Store position of the list item from onItemLongClick in the arguments
            args.putInt("position", position);
            tripDataDeleteDialog.setArguments(args);
            tripDataDeleteDialog.show(supportFragmentManager, "delete");
        }
    }

    /**
     * An interstitial is loaded once per showing; the close listeners in setupAds call these
     * methods again so a later tap can show a fresh ad.
     */
    private void loadAddAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        addAd.loadAd(adRequest);
    }

    private void loadEditAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        editAd.loadAd(adRequest);
    }

    private void setupAds() {
        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id_trip));
        // Flags default to true when unset, so the banner loads unless either has been set to
        // false; the same pair gates the add interstitial in onOptionsItemSelected.
        if (prefs.getBoolean("dontShowAd", true)) {
            if (prefs.getBoolean("dontShowAdCancel", true)) {
                AdView mAdView = findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }
        }
        addAd = new InterstitialAd(this);
        addAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id_add_trip_data));
        addAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the ad always leads on to the add screen, so the user still reaches it
                // after viewing the ad.
                openAddItem();

                // Load the next interstitial
                loadAddAd();
            }
        });

        editAd = new InterstitialAd(this);
        editAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id_edit_trip_data));
        editAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // selectedItem is null until a list tap sets it; in that case no edit screen
                // opens.
                if (selectedItem != null) {
                    openEditItem(selectedItem);
                }
                // Load the next interstitial
                loadEditAd();
            }
        });
        loadAddAd();
    }

    /**
     * requireNonNull throws a NullPointerException if the result intent has no extras. The record
     * is matched by its record id, not by list position, so the right row is found even after
     * re-sorting. The database update follows the adapter change.
     */
    private void handleItemEdited(Intent intent) {
        // Updated item
        ListItemRecord item = Objects.requireNonNull(intent.getExtras()).getParcelable("item_info");
        if (item != null) {
            int recordId = item.getRecordId();
            // Replace item in adapter
            adapter.updateItemById(recordId, item);
            // Sort Adapter
            adapter.sortByName();
            adapter.sortByDate();
            // Update database
            database.updateReceipt(item);
        }
    }

    /**
     * The position indexes the adapter's current item list. The path field may hold several file
     * paths joined by the literal ",#!#,", so "a.jpg,#!#,b.pdf" yields two files to delete. A
     * missing file only makes delete return false. The files go first, then the database record,
     * then the adapter row.
     */
    public void deleteItem(int position) {
        // Get the image and PDF paths
        ListItemRecord item = adapter.getItems().get(position);
        String itemPath = item.getPath();
        // Delete each attached file
        for (String path : itemPath.split(",#!#,")) {
            new File(path).delete();
        }
        // Delete item from database
        database.deleteReceipt(item);
        // Delete the item from the adapter
        adapter.removeItem(position);
        // Inform the user
        Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.delete_toast_text), Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Only request 6 with result 13 or 14 changes anything; any other result, such as a cancel, is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Update an edited item in the adapter
        if (requestCode == 6 && resultCode == 13) {
            handleItemEdited(intent);
        }
        if (requestCode == 6 && resultCode == 14) {
            // Add new item
            ListItemRecord item = Objects.requireNonNull(intent.getExtras()).getParcelable("item_info");
            // A new record is written to the database first and then added and sorted in the
            // adapter, so both hold it.
            if (item != null) {
                // Write new entry to database
                database.insertReceipt(item);
                // Add the item to the adapter
                adapter.addItem(item);
                // The same name-then-date sort pair runs after every change to the list, so all
                // paths leave the list in one ordering.
                adapter.sortByName();
                adapter.sortByDate();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get the trip passed in the intent
        Intent intent = getIntent();
        // The trip must arrive as the "trip" extra; later steps read its code and destination.
        trip = Objects.requireNonNull(intent.getExtras()).getParcelable("trip");
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Initialize the Actionbar
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(trip.getDestination());
            ab.setDisplayHomeAsUpEnabled(true);
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ListView imagesList = findViewById(R.id.image_list);
        registerForContextMenu(imagesList);
        adapter = new ExpenseAdapter(getApplicationContext(), 0);
        setupAds();
        // Open a shared item if one was passed in the intent
        if (intent.hasExtra("item_share_pdf")) {
            Uri uri = intent.getExtras().getParcelable("item_share_pdf");
            openSharedPdf(uri);
        }
        if (intent.hasExtra("item_share_image")) {
            Uri uri = intent.getExtras().getParcelable("item_share_image");
            openSharedImage(uri);
        }
        database = new TravelDbHelper(TripDataActivity.this);
        database.updateCurrencyRates();
        // Receipts are loaded by trip code, and the list is sorted right after the adapter is
        // attached.
        adapter.addItems(database.getReceipts(trip.getCode()));
        imagesList.setAdapter(adapter);
        adapter.sortByName();
        adapter.sortByDate();
        imagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped record so the edit ad's close listener can reopen it.
                selectedItem = adapter.getItem(position);
                openEditItem(selectedItem);
            }
        });
        imagesList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(position);
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
        // Logs one select_content analytics event each time the screen is created, with the trip
        // destination as the content type.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "test");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, trip.getDestination());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_trip_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case R.id.action_add:
                // Show the interstitial if it is loaded and ads are enabled, otherwise open the add screen
                if (addAd.isLoaded()) {
                    if (prefs.getBoolean("dontShowAd", true)) {
                        if (prefs.getBoolean("dontShowAdCancel", true)) {
                            addAd.show();
                        } else {
                            openAddItem();
                        }
                    } else {
                        openAddItem();
                    }
                } else {
                    openAddItem();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        // Clearing the filter on pause means the list shows every receipt again when the user
        // returns.
        super.onPause();
        // Reset filter of adapter
        adapter.getFilter().filter("");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Read back under the same keys that onSaveInstanceState writes.
        pathData = savedInstanceState.getString("pathData");
        nameData = savedInstanceState.getString("nameData");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the adapter is empty, so the receipts added in onCreate are not
        // duplicated when the activity first resumes.
        if (adapter.getCount() == 0) {
            adapter.addItems(database.getReceipts(trip.getCode()));
        }
        adapter.sortByName();
        adapter.sortByDate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("pathData", pathData);
        outState.putString("nameData", nameData);
        super.onSaveInstanceState(outState);
    }
}
