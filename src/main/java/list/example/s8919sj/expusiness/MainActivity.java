/*
 * Shows the stored trips and their receipts, and lets the user add, edit, delete, export to PDF
 * and view per-category totals for a selected trip, with in-app purchases and ads around these
 * actions. onCreate sets things up in a fixed order: preferences, the reminder alarm, ads, the
 * database, handling of shared files, list listeners, the drawer, billing and the rate prompt.
 * Long-clicking rows toggles selection, and selectedCount and selectedPosition decide which
 * options menu is inflated and which trip the toolbar actions use. Actions gated by ads run either
 * at once or from the matching interstitial's onAdClosed. Purchases go from launchInAppPurchase or
 * launchSubscriptionFlow through onPurchasesUpdated into handlePurchase, which stores the outcome
 * in preferences such as dontShowAd and setMoreTrips.
 */
package list.example.s8919sj.expusiness;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import list.example.s8919sj.expusiness.dialog.AgbDialog;
import list.example.s8919sj.expusiness.dialog.ItemDeleteDialog;
import list.example.s8919sj.expusiness.dialog.RateAppDialog;
import list.example.s8919sj.expusiness.dialog.TripChooserDialog;
import list.example.s8919sj.expusiness.model.ItemDetails;
import list.example.s8919sj.expusiness.model.ListItemRecord;
import list.example.expusiness.modules.BuyNoAdsNotificationReceiver;
import list.example.expusiness.modules.HotelNotificationReceiver;
import list.example.expusiness.modules.ReportPdfGenerator;
import list.example.expusiness.modules.TakeImageNotificationReceiver;
import list.example.expusiness.modules.TravelDbHelper;
import list.example.expusiness.modules.TripAdapter;
import list.example.s8919sj.expusiness.security.KeyComposer;
import list.example.s8919sj.expusiness.security.PurchaseVerifier;

/**
 * Implements three listener interfaces so the drawer, the billing client and the rewarded video ad
 * all call back into this activity instance.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, PurchasesUpdatedListener, RewardedVideoAdListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Static, so it is shared across activity instances. It is null until initBilling assigns it,
     * and verifyPurchase dereferences it, so no purchase may be handled before initBilling has
     * run.
     */
    private static String publicKey = null;
    /**
     * Requested together by requestStoragePermission when write access is missing.
     */
    private static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * selectedPosition is the adapter row that single-selection toolbar actions act on.
     * selectedCount mirrors the adapter's count of selected rows and picks the options menu. Both
     * start at 0, which means the first row and the normal menu.
     */
    private int selectedPosition = 0, selectedCount = 0;
    /**
     * Each interstitial gates one action, and its onAdClosed runs that action and then reloads the
     * ad (see initAds).
     */
    private InterstitialAd infoAd, statisticsAd, backupAd;
    private TravelDbHelper tripStore;
    private SharedPreferences preferences;
    private Toolbar toolbar;
    private TripAdapter tripAdapter;
    private BillingClient billingClient;
    /**
     * Only carried across instance-state save and restore, under the keys pathData and nameData.
     */
    private String pendingPath, pendingName;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Passed to acknowledgePurchase for noad.high and the subscription. It thanks the user
     * whatever result code arrives.
     */
    private final AcknowledgePurchaseResponseListener consumeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            Toast.makeText(MainActivity.this, "Thank you for the order!", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Passed to consumeAsync for donate.medium. The toast appears for any result code.
     */
    private final ConsumeResponseListener acknowledgeListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            Toast.makeText(MainActivity.this, "Thank you for your support!", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Opens the privacy policy in whatever app handles ACTION_VIEW. startActivity throws
     * ActivityNotFoundException if no app does.
     */
    private void openPrivacyPolicy() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://app-site.example/privacy"));
        startActivity(i);
    }

    /**
     * Sums the trip's receipts into three buckets converted to the trip's base currency, then
     * starts the Statistics activity with them as statistics1 to statistics3 plus the currency
     * code.
     */
    private void showStatistics(ItemDetails trip) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.statistics);
        // Bucket 0 takes category indexes 0 to 3 and 6, bucket 1 takes 4 and 5, and bucket 2 takes
        // 7. Any other index from findCategoryIndex adds nothing.
        Double[] category = {0.0, 0.0, 0.0};
        String tripCurrency = trip.getBaseCurrency();
        List<ListItemRecord> items = tripStore.getReceipts(trip.getCode());
        for (ListItemRecord item : items) {
            switch (item.findCategoryIndex(getApplicationContext())) {
                case 0:
                    // The conversion is amount times the trip currency's rate divided by the
                    // receipt currency's rate. Example: 10 in a currency with rate 2, in a trip
                    // whose currency has rate 1.5, adds 10 * 1.5 / 2 = 7.5. A receipt already in
                    // the trip currency adds its plain amount.
                    category[0] += item.getAmount() * tripStore.getEuroRate(tripCurrency) / tripStore.getEuroRate(item.getCurrency());
                    break;
                case 1:
                    category[0] += item.getAmount() * tripStore.getEuroRate(tripCurrency) / tripStore.getEuroRate(item.getCurrency());
                    break;
                case 2:
                    category[0] += item.getAmount() * tripStore.getEuroRate(tripCurrency) / tripStore.getEuroRate(item.getCurrency());
                    break;
                case 3:
                    category[0] += item.getAmount() * tripStore.getEuroRate(tripCurrency) / tripStore.getEuroRate(item.getCurrency());
                    break;
                case 4:
                    category[1] += item.getAmount() * tripStore.getEuroRate(tripCurrency) / tripStore.getEuroRate(item.getCurrency());
                    break;
                case 5:
                    category[1] += item.getAmount() * tripStore.getEuroRate(tripCurrency) / tripStore.getEuroRate(item.getCurrency());
                    break;
                case 6:
                    category[0] += item.getAmount() * tripStore.getEuroRate(tripCurrency) / tripStore.getEuroRate(item.getCurrency());
                    break;
                case 7:
                    category[2] += item.getAmount() * tripStore.getEuroRate(tripCurrency) / tripStore.getEuroRate(item.getCurrency());
                    break;
            }
        }
        Intent statistics = new Intent(this, Statistics.class);
        statistics.putExtra("statistics1", category[0]);
        statistics.putExtra("statistics2", category[1]);
        statistics.putExtra("statistics3", category[2]);
        statistics.putExtra("currency", tripCurrency);
        startActivity(statistics);
    }

    /**
     * Static helper called from onCreate. It asks for both storage permissions with request code
     * 1, and only when write access is not yet granted, so devices that already granted it see no
     * prompt.
     */
    private static void requestStoragePermission(Activity activity) {
        int permissionStatus = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, storagePermissions, 1);
        }
    }

    /**
     * Checks a purchase's JSON against its signature using the composed publicKey. An IOException
     * inside the check is logged and counts as a bad signature, so handlePurchase skips that
     * purchase.
     */
    private boolean verifyPurchase(String signedData, String signature) {
        // Throws a RuntimeException while publicKey still contains the CONSTRUCT_YOUR marker, so
        // such a build stops at the first purchase check.
        if (publicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please update your app's public key at: " + "BASE_64_ENCODED_PUBLIC_KEY");
        }
        try {
            return PurchaseVerifier.verify(publicKey, signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * Called before each PDF export. It requests both storage permissions with request code 225
     * when write access is missing, but does not wait for the answer, so exportPdf carries on in
     * the same call.
     */
    private void checkWritePermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            Log.i("Message", "PERMISSION NOT SET.");
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    225);
        } else {
            Log.i("Message", "Permission OK!");
        }
    }

    /**
     * Sets two wake-up alarms for a trip: TakeImageNotificationReceiver at the trip's start date
     * and time, and HotelNotificationReceiver 168 hours (7 days) earlier. Both PendingIntents use
     * request code 0 and differ only by receiver, so each call replaces the alarms from the
     * previous call and only the most recently saved trip keeps its reminders. An alarm whose time
     * is already past fires at once.
     */
    private void scheduleNotifications(ItemDetails trip) {
        Intent takeImageIntent = new Intent(this, TakeImageNotificationReceiver.class);
        PendingIntent takeImage = PendingIntent.getBroadcast(this, 0, takeImageIntent, 0);
        Calendar calendar = Calendar.getInstance();
        // getDateStart() is read positionally: characters 0-1 are the day, 3-4 the month and from
        // 6 the year, so any separator at positions 2 and 5 works. Month "07" becomes 6 because
        // Calendar months start at 0. A shorter or non-numeric value throws here.
        int tripYear = Integer.parseInt(trip.getDateStart().substring(6));
        int tripMonth = Integer.parseInt(trip.getDateStart().substring(3, 5)) - 1;
        int tripDay = Integer.parseInt(trip.getDateStart().substring(0, 2));
        // getTimeStart() holds the time of day as HH?mm, e.g. "08:30" gives hour 8 and minute 30.
        int wakeUpHour = Integer.parseInt(trip.getTimeStart().substring(0, 2));
        int wakeUpMinutes = Integer.parseInt(trip.getTimeStart().substring(3, 5));
        // Calendar resolves these fields only when getTime or getTimeInMillis is read, so setting
        // the day before the month does not roll over against the current month's length.
        calendar.set(Calendar.DAY_OF_MONTH, tripDay);
        calendar.set(Calendar.HOUR_OF_DAY, wakeUpHour);
        calendar.set(Calendar.MINUTE, wakeUpMinutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.MONTH, tripMonth);
        calendar.set(Calendar.YEAR, tripYear);
        // The trigger time is shown as a toast so the user sees when the first reminder will fire.
        @SuppressLint("SimpleDateFormat") String date_ = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'GMT'Z yyyy").format(calendar.getTime());
        Toast.makeText(this, date_, Toast.LENGTH_LONG).show();
        AlarmManager takePictureAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        takePictureAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), takeImage);
        Intent hotelNotificationIntent = new Intent(this, HotelNotificationReceiver.class);
        PendingIntent hotelNotification = PendingIntent.getBroadcast(this, 0, hotelNotificationIntent, 0);
        // Going back 168 hours moves the same Calendar back 7 days, e.g. a start at 08:30 gives a
        // hotel reminder at 08:30 a week earlier. The first alarm has already taken its
        // millisecond value, so it is not affected.
        calendar.add(Calendar.HOUR, -168);
        takePictureAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), hotelNotification);
    }

    /**
     * Negative positions are ignored. The position goes to ItemDeleteDialog as its position
     * argument, and the dialog gets this activity through setActivity.
     */
    private void showDeleteDialog(int position) {
        if (position >= 0) {
            ItemDeleteDialog itemDeleteDialog = new ItemDeleteDialog();
            itemDeleteDialog.setActivity(MainActivity.this);
            FragmentManager fm = getSupportFragmentManager();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            itemDeleteDialog.setArguments(bundle);
            itemDeleteDialog.show(fm, "delete");
        }
    }

    /**
     * Reserves the next trip id from the database before the editor opens, so the new ItemDetails
     * already carries its final code. Request code 8 tells onActivityResult to insert rather than
     * update.
     */
    private void openNewTrip() {
        Intent i = new Intent(MainActivity.this, TripDetailsActivity.class);
        ItemDetails trip = new ItemDetails();
        trip.setCode(tripStore.nextId("trip"));
        i.putExtra("trip", trip);
        startActivityForResult(i, 8);
    }

    /**
     * Request code 9 makes onActivityResult update the existing row and reset the selection
     * toolbar.
     */
    private void openEditTrip(ItemDetails trip) {
        Intent i = new Intent(MainActivity.this, TripDetailsActivity.class);
        i.putExtra("trip", trip);
        startActivityForResult(i, 9);
    }

    /**
     * Applies one purchase to local state. Purchases that fail signature checking are only logged.
     * noad.high and donate.medium both store dontShowAd false, which turns off the banner and
     * interstitials elsewhere. noad.high is acknowledged once, while donate.medium is consumed so
     * it can be bought again. The subscription sets setMoreTrips and opens the new-trip editor.
     * Other SKUs change nothing.
     */
    private void handlePurchase(Purchase purchase) {
        if (!verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
            Log.i(TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }
        Log.d(TAG, "Got a verified purchase: " + purchase);
        if (purchase.getSku().equals("noad.high")) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                SharedPreferences.Editor preferencesEditor = preferences.edit();
                preferencesEditor.putBoolean("dontShowAd", false);
                preferencesEditor.apply();
                // Shows whether the store already recorded the acknowledgement. Only
                // unacknowledged purchases are acknowledged below.
                Toast.makeText(this, "Acknowledged: " + purchase.isAcknowledged(), Toast.LENGTH_LONG).show();
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams.Builder acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder();
                    acknowledgePurchaseParams.setDeveloperPayload(purchase.getDeveloperPayload());
                    acknowledgePurchaseParams.setPurchaseToken(purchase.getPurchaseToken());
                    AcknowledgePurchaseParams acknowledgeParams = acknowledgePurchaseParams.build();
                    billingClient.acknowledgePurchase(acknowledgeParams, consumeListener);
                }
            }
        } else if (purchase.getSku().equals("donate.medium")) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                SharedPreferences.Editor preferencesEditor = preferences.edit();
                preferencesEditor.putBoolean("dontShowAd", false);
                preferencesEditor.apply();
                Log.i(TAG, "Consumed");
                ConsumeParams.Builder c = ConsumeParams.newBuilder();
                c.setDeveloperPayload(purchase.getDeveloperPayload());
                c.setPurchaseToken(purchase.getPurchaseToken());
                ConsumeParams consumeParams = c.build();
                // Consumed on every delivery in the PURCHASED state, including the replay from
                // initBilling's startup query.
                billingClient.consumeAsync(consumeParams, acknowledgeListener);
            } else {
                purchase.getPurchaseState();
            }
        } else if (purchase.getSku().equals("ad.more.trips.abo")) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                SharedPreferences.Editor preferencesEditor = preferences.edit();
                preferencesEditor.putBoolean("setMoreTrips", true);
                preferencesEditor.apply();
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams.Builder acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder();
                    acknowledgePurchaseParams.setDeveloperPayload(purchase.getDeveloperPayload());
                    acknowledgePurchaseParams.setPurchaseToken(purchase.getPurchaseToken());
                    AcknowledgePurchaseParams acknowledgeParams = acknowledgePurchaseParams.build();
                    billingClient.acknowledgePurchase(acknowledgeParams, consumeListener);
                }
                // Opening the editor here means a completed subscription purchase leads straight
                // into adding a trip.
                openNewTrip();
            } else {
                // Any other state, such as pending, clears setMoreTrips so the two-trip limit in
                // onOptionsItemSelected applies again.
                purchase.getPurchaseState();
                SharedPreferences.Editor preferencesEditor = preferences.edit();
                preferencesEditor.putBoolean("setMoreTrips", false);
                preferencesEditor.apply();
            }
        }
    }

    /**
     * Queries details for one subscription id and, on result code 0 (OK) with a non-null list,
     * opens the purchase screen. The outcome arrives later in onPurchasesUpdated. A failed query
     * does nothing the user can see.
     */
    private void launchSubscriptionFlow(final String id) {
        List<String> skuList = new ArrayList<>();
        skuList.add(id);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType("subs");
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == 0) {
                    if (skuDetailsList != null) {
                        //Find item to purchase in skuDetailsList
                        for (SkuDetails item : skuDetailsList) {
                            String sku = item.getSku();
                            item.getPrice();
                            if (id.equals(sku)) {
                                BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder();
                                flowParams.setSkuDetails(skuDetailsList.get(0));
                                BillingFlowParams billingParams = flowParams.build();
                                billingClient.launchBillingFlow(MainActivity.this, billingParams);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Same flow as launchSubscriptionFlow, but for one-time products of type inapp. It is used for
     * donate.medium and noad.high.
     */
    private void launchInAppPurchase(final String id) {
        List<String> skuList = new ArrayList<>();
        skuList.add(id);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType("inapp");
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == 0) {
                    if (skuDetailsList != null) {
                        //Find item to purchase in skuDetailsList
                        for (SkuDetails item : skuDetailsList) {
                            String sku = item.getSku();
                            item.getPrice();
                            if (id.equals(sku)) {
                                BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder();
                                flowParams.setSkuDetails(skuDetailsList.get(0));
                                BillingFlowParams billingParams = flowParams.build();
                                billingClient.launchBillingFlow(MainActivity.this, billingParams);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the rewarded video that unlocks one more trip. onRewardedVideoAdClosed and
     * onRewardedVideoAdFailedToLoad call this again, so a new ad is requested after each showing
     * or failure.
     */
    private void loadRewardedAd() {
        rewardedVideoAd.loadAd(getString(R.string.reward_video_more_trips), new AdRequest.Builder().build());
    }

    /**
     * Builds a PDF report of the trip's receipts by constructing ReportPdfGenerator. A trip with
     * code -1 gets only a toast. The success toast appears as soon as the constructor returns.
     */
    private void exportPdf(ItemDetails trip) {
        checkWritePermission();
        if (trip.getCode() == -1) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_trip_details), Toast.LENGTH_SHORT).show();
        } else {
            List<ListItemRecord> records = tripStore.getReceipts(trip.getCode());
            new ReportPdfGenerator(MainActivity.this, records, trip);
            Toast.makeText(getApplicationContext(), getString(R.string.pdf_toast_text), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs once per onCreate and counts that as a launch. The rate dialog appears once launches
     * reach 5 and at least 4 days have passed since the first launch, unless showAgain is false.
     * Example: a 5th launch on day 2 shows nothing, a 6th on day 5 shows the dialog, and so does
     * every later launch until showAgain turns false.
     */
    private void showRateDialogIfDue() {
        SharedPreferences.Editor editor = preferences.edit();
        // Set birthday to now, if not yet initialised.
        long birthday = this.preferences.getLong("date_first_launch", 0);
        if (birthday == 0) {
            birthday = System.currentTimeMillis();
            editor.putLong("date_first_launch", birthday);
        }
        // Number of new app launches.
        long launches = preferences.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launches);
        editor.apply();

        if (launches >= 5 && System.currentTimeMillis() >= birthday + (4 * DateUtils.DAY_IN_MILLIS)) {
            boolean show = this.preferences.getBoolean("showAgain", true);
            if (show) {
                FragmentManager fm = this.getSupportFragmentManager();
                RateAppDialog rateAppDialog = new RateAppDialog();
                rateAppDialog.setActivity(MainActivity.this);
                rateAppDialog.show(fm, "rate");
            }
        }
    }

    /**
     * Each interstitial is loaded again from its onAdClosed, because a shown interstitial must be
     * reloaded before it can show again.
     */
    private void loadInfoAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        infoAd.loadAd(adRequest);
    }

    private void loadStatisticsAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        statisticsAd.loadAd(adRequest);
    }

    private void loadBackupAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        backupAd.loadAd(adRequest);
    }

    /**
     * Must run after preferences and tripAdapter exist, because it reads dontShowAd and its
     * listeners use tripAdapter. The banner loads only while dontShowAd is true, which is the
     * default. The interstitials are always loaded, but callers show them only while dontShowAd is
     * true.
     */
    private void initAds() {
        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id_Main));
        if (preferences.getBoolean("dontShowAd", true)) {
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        statisticsAd = new InterstitialAd(this);
        statisticsAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id_statistics));

        statisticsAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reads selectedPosition when the ad closes, so the trip is whichever row is
                // selected at that moment.
                ItemDetails trip = tripAdapter.getItem(selectedPosition);
                showStatistics(trip);
                loadStatisticsAd();
            }
        });
        loadStatisticsAd();

        backupAd = new InterstitialAd(this);
        backupAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id_backup));

        backupAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // This interstitial gates adding a trip while fewer than two trips are listed.
                openNewTrip();
                loadBackupAd();
            }
        });
        loadBackupAd();

        infoAd = new InterstitialAd(this);
        infoAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id_info));

        infoAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                ItemDetails trip = tripAdapter.getItem(selectedPosition);
                exportPdf(trip);
                loadInfoAd();
            }
        });

        loadInfoAd();

        // The activity itself is the rewarded listener, so onRewarded below opens the new-trip
        // editor.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedAd();
    }

    /**
     * Used after a trip is inserted or edited. Sorting afterwards keeps the list in name order.
     */
    private void refreshTripList(ItemDetails trip) {
        // updateItem replaces the row with the trip's code, or appends the trip if no row has it.
        tripAdapter.updateItem(trip.getCode(), trip);
        tripAdapter.sortByName();
    }

    /**
     * Scheduled only while ads are still on (dontShowAd true). The receiver gets the extra
     * buy=true. Separately, onResume launches the noad.high purchase whenever the buy preference
     * is set.
     */
    private void scheduleBuyNoAdsReminder() {
        if (preferences.getBoolean("dontShowAd", true)) {
            Intent noAdIntent = new Intent(this, BuyNoAdsNotificationReceiver.class);
            noAdIntent.putExtra("buy", true);
            PendingIntent noAdPending = PendingIntent.getBroadcast(this, 0, noAdIntent, 0);
            // New appointment every 3 weeks
            AlarmManager noAdAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // First reminder after 7 days, then every 21 days. Because the PendingIntent is the
            // same on each onCreate, every start replaces the alarm and pushes the first reminder
            // back another 7 days.
            // Elapsed-realtime alarms do not survive a reboot.
            noAdAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + DateUtils.WEEK_IN_MILLIS, 3 * DateUtils.WEEK_IN_MILLIS, noAdPending);
        }
    }

    /**
     * Composes publicKey from four string resources through KeyComposer, then builds and connects
     * the billing client with this activity as the purchase listener. The billing library's
     * build() requires enablePendingPurchases to have been called.
     */
    private void initBilling() {
        String k = getString(R.string._ky);
        String s = getString(R.string._tsh);
        String _1 = getString(R.string._one);
        String _2 = getString(R.string._two);
        KeyComposer keyComposer = new KeyComposer();
        // publicKey must be set before startConnection, because setup can hand purchases to
        // handlePurchase, which checks them against this key.
        publicKey = keyComposer.decode(_1, k + "+" + s)
                + keyComposer.decode(_2, s + "-" + k);
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.setListener(this);
        builder.enablePendingPurchases();
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Code 0 is OK. Owned one-time purchases are replayed through handlePurchase on
                // each start, so a noad.high purchase restores dontShowAd false and an unconsumed
                // donate.medium gets consumed.
                if (billingResult.getResponseCode() == 0) {
                    // The BillingClient is ready. You can query purchases here.
                    Purchase.PurchasesResult purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    List<Purchase> purchaseList = purchases.getPurchasesList();
                    if (purchaseList != null) {
                        for (Purchase purchase : purchaseList) {
                            handlePurchase(purchase);
                        }
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Toast.makeText(MainActivity.this, "Retry your purchase!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == 1) {
            Log.d(TAG, "User Canceled" + billingResult.getResponseCode());
        } else if (billingResult.getResponseCode() == 7){
            return;
        } else {
            Log.d(TAG, "Other code" + billingResult.getResponseCode());
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        int id = item.getItemId();
        FragmentManager fm = getSupportFragmentManager();

        switch (id) {
            case R.id.nav_donate_s:
                launchInAppPurchase("donate.medium");
                break;
            case R.id.nav_set:
                Intent settings = new Intent(this, SettingsActivity.class);
                startActivity(settings);
                break;
            case R.id.nav_agb:
                AgbDialog agbDialog = new AgbDialog();
                agbDialog.setActivity(this);
                agbDialog.show(fm, "agb");
                break;
            case R.id.nav_noad_s:
                launchInAppPurchase("noad.high");
                break;

            case R.id.nav_love:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.love));
                sendIntent.setType("text/plain");
                sendIntent = Intent.createChooser(sendIntent, getString(R.string.action_love));
                startActivity(sendIntent);
                break;

            case R.id.nav_privacy:
                openPrivacyPolicy();
                return true;
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Opens TripDataActivity for the trip whose title matches tripName, passing the PDF URI under
     * item_share_pdf. A null uri does nothing.
     */
    public void shareTripPdf(Uri uri, String tripName) {
        if (uri != null) {
            Intent i = new Intent(this, TripDataActivity.class);
            i.putExtra("trip", tripAdapter.findByTitle(tripName));
            i.putExtra("item_share_pdf", uri);
            startActivity(i);
        }
    }

    /**
     * Same as shareTripPdf, but passes the image URI under item_share_image.
     */
    public void shareTripImage(Uri uri, String tripName) {
        if (uri != null) {
            Intent i = new Intent(this, TripDataActivity.class);
            i.putExtra("trip", tripAdapter.findByTitle(tripName));
            i.putExtra("item_share_image", uri);
            startActivity(i);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8 && resultCode == RESULT_OK) {
            ItemDetails trip = Objects.requireNonNull(data.getExtras()).getParcelable("trip");
            if (trip != null) {
                // Return from new Trip dialog
                scheduleNotifications(trip);
                tripStore.insertTrip(trip);
                // Once a real trip exists, the startup hint row is removed by its title.
                tripAdapter.removeByTitle(getString(R.string.startup_hint_title));
                refreshTripList(trip);
            }
        }
        if (requestCode == 9 && resultCode == RESULT_OK) {
            ItemDetails trip = Objects.requireNonNull(data.getExtras()).getParcelable("trip");
            if (trip != null) {
                scheduleNotifications(trip);
                tripStore.updateTrip(trip);
                refreshTripList(trip);
                selectedCount = 0;
                tripAdapter.notifyDataSetChanged();
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                invalidateOptionsMenu();
                toolbar.setTitle(R.string.app_name);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        scheduleBuyNoAdsReminder();
        requestStoragePermission(this);

        // taxhome defaults to true, so this runs only after something has stored false. Writing
        // true first makes it a one-time redirect to another app's store page, falling back to the
        // web store when no app handles market links.
        if (!preferences.getBoolean("taxhome", true)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("taxhome", true);
            editor.apply();

            final String appPackageName = "com.example.partnerapp";
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }

        ListView mList = findViewById(R.id.image_list);
        registerForContextMenu(mList);
        tripAdapter = new TripAdapter(getApplicationContext(), 0);
        initAds();

        tripStore = new TravelDbHelper(this);
        Intent activeIntent = getIntent();
        Log.i("FCM background1", String.valueOf(activeIntent));
        String action = activeIntent.getAction();
        String type = activeIntent.getType();
        // Sharing an image or PDF into the app opens TripChooserDialog with the trip destinations
        // and the shared stream URI. The boolean tells the dialog whether the stream is a PDF.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            TripChooserDialog tripChooserDialog = new TripChooserDialog();

            if (type.startsWith("image/")) {
                tripChooserDialog.setup(this, false, tripStore.getTripDestinations(),
                        activeIntent.getParcelableExtra(Intent.EXTRA_STREAM));
            } else if (type.endsWith("pdf")) {
                tripChooserDialog.setup(this, true, tripStore.getTripDestinations(),
                        activeIntent.getParcelableExtra(Intent.EXTRA_STREAM));
            }
            FragmentManager fm = getSupportFragmentManager();
            tripChooserDialog.show(fm, "sendIt");

        }

        List<ItemDetails> trips = tripStore.getTrips();

        tripAdapter.addItems(trips);
        mList.setAdapter(tripAdapter);
        // Sorting after setAdapter puts the rows in name order before the first draw.
        tripAdapter.sortByName();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                ItemDetails trip = tripAdapter.getItem(position);

                // The startup hint row cannot be opened; tapping it only shows an explanatory
                // toast.
                if (Objects.requireNonNull(trip).getDestination().equals(getString(R.string.startup_hint_title))) {
                    Toast.makeText(getApplicationContext(), getString(R.string.startup_hint_toast), Toast.LENGTH_LONG).show();
                } else {
                    Intent i = new Intent(MainActivity.this, TripDataActivity.class);
                    i.putExtra("trip", trip);
                    startActivity(i);
                }
            }
        });
        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ItemDetails trip = tripAdapter.getItem(position);
                if (Objects.requireNonNull(trip).getDestination().equals(getString(R.string.startup_hint_title))) {
                    Toast.makeText(getApplicationContext(), getString(R.string.startup_hint_toast), Toast.LENGTH_LONG).show();
                } else {
                    // Each long click flips one row's selection, and the new count sets the
                    // toolbar colour and title and, through invalidateOptionsMenu, the menu.
                    // selectedPosition changes only when a toggle leaves exactly one row selected.
                    tripAdapter.toggleSelection(position);
                    selectedCount = tripAdapter.getSelectedItems().size();

                    switch (selectedCount) {
                        case 0:
                            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            invalidateOptionsMenu();
                            toolbar.setTitle(R.string.app_name);
                            break;
                        case 1:
                            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryLight));
                            invalidateOptionsMenu();
                            selectedPosition = position;
                            toolbar.setTitle("");
                            break;
                        default:
                            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryLight));
                            invalidateOptionsMenu();
                            toolbar.setTitle(R.string.default_action);
                            break;
                    }
                }
                return true;
            }
        });

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        initBilling();
        Task<PendingDynamicLinkData> dynamicLink = FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent());
        dynamicLink.addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData data) {
                if (data != null) {
                    data.getLink();
                }
            }
        });
        dynamicLink.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failures of the dynamic link lookup are logged. Listeners bound to this activity
                // are removed when it stops.
                Log.w(TAG, "getDynamicLink:onFailure", e);
            }
        });

        // Called last, so each onCreate counts as one launch.
        showRateDialogIfDue();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Exactly one selected row gives the single-selection menu. Zero or several selected rows
        // give the main menu.
        if (selectedCount == 0) {
            getMenuInflater().inflate(R.menu.menu_main, menu);
        } else if (selectedCount == 1) {
            getMenuInflater().inflate(R.menu.menu_main_one_selected, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_main, menu);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Releases the rewarded video ad tied to this activity.
        rewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles toolbar actions. Single-selection actions act on tripAdapter's row at
        // selectedPosition.
        switch (item.getItemId()) {

            case R.id.nav_donate_s:
                launchInAppPurchase("donate.medium");
                return true;

            case R.id.action_add:
                // When ad.more.trips.code is true, trips are never limited. Otherwise, with fewer
                // than two trips a new trip is free, after the backup interstitial when ads are
                // on. From the second trip on, the user needs setMoreTrips or must choose the
                // subscription or a rewarded video in the dialog.
                if (!preferences.getBoolean("ad.more.trips.code", false)) {
                    if (tripAdapter.getCount() < 2) {
                        if (backupAd.isLoaded() && preferences.getBoolean("dontShowAd", true)) {
                            backupAd.show();
                        } else {
                            openNewTrip();
                        }
                        return true;
                    } else if (tripAdapter.getCount() < 2) {
                        return true;
                    } else {
                        if (!preferences.getBoolean("setMoreTrips", false)) {
                            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                            alertDialog.setTitle(getString(R.string.video_dialog_title));

                            alertDialog.setMessage(getString(R.string.video_dialog_msg));
                            // The negative button starts the ad.more.trips.abo subscription
                            // purchase.
                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.video_dialog_neg),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            launchSubscriptionFlow("ad.more.trips.abo");
                                        }
                                    });
                            // The positive button plays the rewarded video, whose onRewarded opens
                            // the editor. If no video is loaded, it only starts loading and this
                            // tap adds no trip.
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.video_dialog_pos),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (rewardedVideoAd.isLoaded()) {
                                                rewardedVideoAd.show();
                                            } else {
                                                loadRewardedAd();
                                            }
                                        }
                                    });
                            alertDialog.show();

                        } else {
                            openNewTrip();
                        }
                    }
                } else {
                    openNewTrip();
                }
                return true;

            case R.id.action_statistic:
                // With ads on and an ad loaded, the statistics open from the ad's onAdClosed
                // instead of here.
                if (statisticsAd.isLoaded() && preferences.getBoolean("dontShowAd", true)) {
                    statisticsAd.show();
                } else {
                    ItemDetails trip = tripAdapter.getItem(selectedPosition);
                    showStatistics(trip);
                }
                return true;

            case R.id.action_edit:
                // This case has no return, so after starting the editor it continues into
                // action_back and clears the selection.
                ItemDetails trip = tripAdapter.getItem(selectedPosition);
                openEditTrip(trip);

            case R.id.action_back:
                // Clears the selection and restores the normal toolbar. The break leads on to
                // super.onOptionsItemSelected.
                tripAdapter.clearSelection();
                selectedCount = 0;
                tripAdapter.notifyDataSetChanged();
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                invalidateOptionsMenu();

                toolbar.setTitle(R.string.app_name);

                break;

            case R.id.action_send:
                // When the ad is shown, the PDF export runs from infoAd's onAdClosed instead.
                if (infoAd.isLoaded() && preferences.getBoolean("dontShowAd", true)) {
                    infoAd.show();
                } else {
                    trip = tripAdapter.getItem(selectedPosition);
                    exportPdf(trip);
                }
                return true;

            case R.id.action_delete:
                // The toolbar resets right away, before the user answers the delete dialog.
                showDeleteDialog(selectedPosition);
                selectedCount = 0;

                toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                invalidateOptionsMenu();
                toolbar.setTitle(R.string.app_name);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // An empty filter string restores the full trip list before the activity leaves the
        // screen.
        tripAdapter.getFilter().filter("");
        rewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the values that onSaveInstanceState stored under pathData and nameData.
        pendingPath = savedInstanceState.getString("pathData");
        pendingName = savedInstanceState.getString("nameData");
    }

    @Override
    public void onResume() {
        // Trips are reloaded only when the adapter is empty, so rows already shown are not added
        // twice. The list is re-sorted on every resume.
        if (tripAdapter.getCount() == 0) {
            List<ItemDetails> trips = tripStore.getTrips();
            tripAdapter.addItems(trips);
        }

        tripAdapter.sortByName();

        // buy and tah are one-shot flags: each is cleared before its action, so the action happens
        // once per time the flag is set. buy launches the noad.high purchase, and tah opens a web
        // page.
        if (preferences.getBoolean("buy", false)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("buy", false);
            editor.apply();
            launchInAppPurchase("noad.high");
        }

        if (preferences.getBoolean("tah", false)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("tah", false);
            editor.apply();

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://links.example/app"));
            startActivity(i);
        }
        rewardedVideoAd.resume(this);
        super.onResume();
        // Subscribes to the All messaging topic on every resume.
        FirebaseMessaging.getInstance().subscribeToTopic("All");
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // The reward opens the new-trip editor, which lets one trip past the two-trip limit.
        openNewTrip();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Requests the next rewarded ad after each one is closed.
        loadRewardedAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Requests the ad again after a failed load, so the dialog's positive button has a chance
        // of finding one loaded.
        loadRewardedAd();

    }

    /**
     * The remaining rewarded-video callbacks need no action.
     */
    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves pendingPath and pendingName so onRestoreInstanceState can read them back.
        savedInstanceState.putString("pathData", pendingPath);
        savedInstanceState.putString("nameData", pendingName);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Deletes the trip at an adapter position: first the trip row, then its receipts by trip code,
     * then the list row. The code is read before anything is removed, and a position out of range
     * throws from get.
     */
    public void deleteTrip(int position) {
        ItemDetails trip = tripAdapter.getItems().get(position);
        tripStore.deleteTrip(trip);
        tripStore.deleteReceiptsByAd2(trip.getCode());
        tripAdapter.removeItem(position);

        Toast.makeText(getApplicationContext(), getString(R.string.delete_toast_text), Toast.LENGTH_SHORT).show();
    }
}
