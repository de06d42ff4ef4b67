/*
 * Creates or edits one expense record, and also attaches receipt files to it. onCreate either
 * unpacks the record from the "item_info" extra or builds a new one with the next "belege" id,
 * then fills the date, subject, amount, category and currency views. Files come from the camera
 * (request 21), the image picker (22), the PDF picker (23) or a shared URI. They are placed in the
 * TripData folders, and addAttachment joins them into the record path and writes that path to the
 * database right away. Saving returns the record with result code 14 for a new entry or 13 for an
 * existing one. Leaving takes two back presses, and for a new entry it deletes its attached files.
 */
package list.example.s8919sj.expusiness;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import list.example.s8919sj.expusiness.dialog.PictureDeleteDialog;
import list.example.s8919sj.expusiness.model.ListItemRecord;
import list.example.expusiness.modules.AttachmentAdapter;
import list.example.expusiness.modules.TravelDbHelper;

/**
 * Screen for creating or editing one ListItemRecord. Attachment paths live in the record path,
 * joined by separator, and "/KeinBeleg" stands for no attachment.
 */
public class DetailsItemActivity extends AppCompatActivity
        implements DatePickerDialog.OnDateSetListener, AttachmentAdapter.OnItemClickListener, AttachmentAdapter.OnItemLongClickListener {

    /**
     * Set in onCreate to Pictures/TripData/ with a trailing separator; camera captures and picked
     * non-PDF files are written here.
     */
    private String dirImages;
    /**
     * Set in onCreate to Documents/TripData/; picked PDFs are copied here.
     */
    private String dirPDF;
    private TextView dateView;
    private AttachmentAdapter imageAdapter;
    private Spinner categorySpinner;
    private Spinner currencySpinner;
    /**
     * Short currency codes indexed by the currency spinner position; saveItem and the new-record
     * constructor read the code at the selected position, so this array must line up entry by
     * entry with currencies_names used for the spinner rows.
     */
    private String[] currencies;
    private EditText amountView;
    private EditText subjectNameView;
    /**
     * Not null once onCreate has finished, either unparcelled from the intent or newly built;
     * addAttachment, validateAndStoreValue, exitActivity and the state callbacks call into it
     * without a null check.
     */
    private ListItemRecord record;
    /**
     * True only when onCreate built the record itself; it selects result code 14 over 13, the
     * deletion of files on exit, the error on an empty subject and whether the date picker starts
     * at today.
     */
    private boolean newEntry;
    /**
     * Static so the static formatDate can read the date pattern; it is set in onCreate before
     * setCurrentDate first calls formatDate.
     */
    private static Resources res;
    /**
     * Name of the last file created for an attachment; onActivityResult rebuilds the camera output
     * path from it, so it is saved and restored with the instance state.
     */
    private String file;
    private Dialog mDialog;
    /**
     * The same list object is handed to the AttachmentAdapter, so it must be changed in place
     * (add, remove, clear) and followed by notifyDataSetChanged rather than replaced.
     */
    ArrayList<String> paths;
    private Context appContext;
    private InterstitialAd mInterstitialAd;
    private boolean isClosed;
    private SharedPreferences mPrefs;
    /**
     * Static result slot of formatDate: callers invoke formatDate and then read this value; it is
     * also saved and restored with the instance state.
     */
    private static String date;
    /**
     * Joins attachment paths inside the record path, so no path may contain this sequence.
     * split() reads it as a regex, but none of its characters are special there.
     */
    private String separator = ",#!#,";
    /**
     * 0 until the first back press; exitActivity shows a warning toast on the first press and
     * leaves on the second.
     */
    private int backOnce = 0;
    private static final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Checks only the write permission but, when it is missing, asks for both read and write with
     * request code 1; the request is asynchronous and nothing here waits for the answer.
     */
    private static void requestStoragePermission(Activity activity) {
        int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    storagePermissions,
                    1
            );
        }
    }

    /**
     * Hands this activity and the list position to the dialog, which is shown under the fragment
     * tag "delPic".
     */
    public void showDeleteDialog(View view, int position) {
        PictureDeleteDialog newFragment = new PictureDeleteDialog();
        newFragment.setActivityAndPosition(this, position);
        newFragment.show(getSupportFragmentManager(), "delPic");
    }

    /**
     * With an interstitial loaded and the "dontShowAd" preference true (true also when the key is
     * unset), the tap shows the ad instead of the source dialog; the ad listener only reloads, so
     * the dialog opens on a later tap.
     */
    public void detailImageClick(View view) {
        if (mInterstitialAd.isLoaded() && mPrefs.getBoolean("dontShowAd", true)) {
            mInterstitialAd.show();
        } else {
            showImageSourceDialog();
        }
    }

    /**
     * Passing the sentinel to addAttachment adds nothing but rebuilds the record path from the
     * remaining list, stores it and refreshes the adapter. For example, deleting position 0 of [a,
     * b] leaves path "b", and deleting the last one stores "/KeinBeleg".
     */
    public void onDeleteConfirmed(boolean deletionConfirmed, int position) {
        if (deletionConfirmed) {
            String fileToDelete = paths.get(position);
            paths.remove(position);
            new File(fileToDelete).delete();
            addAttachment("/KeinBeleg");
            Toast.makeText(getApplicationContext(), getString(R.string.imagedelete_toast_text), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Any path ending in "pdf" goes to a PDF viewer; every other path is opened as an image.
        String path = imageAdapter.getPath(position);
        if (path.endsWith("pdf")) {
            File imgFile = new File(path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(appContext, "list.example.s8919sj.expusiness" + getString(R.string.file_provider_authority), imgFile);
            } else uri = Uri.fromFile(imgFile);
            intent.setDataAndType(uri, "application/pdf");
            // The viewer needs this read grant to open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else {
            File imgFile = new File(path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(appContext, "list.example.s8919sj.expusiness" + getString(R.string.file_provider_authority), imgFile);
            } else uri = Uri.fromFile(imgFile);
            intent.setDataAndType(uri, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(View itemView, int position) {
        showDeleteDialog(itemView, position);
    }


    @Override
    public void onBackPressed() {
        exitActivity();
    }

    private void showImageSourceDialog() {
        // Asks for storage access again each time the dialog opens; the dialog is shown without
        // waiting for the answer.
        requestStoragePermission(DetailsItemActivity.this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Get the layout inflater
        LayoutInflater inflater = getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.intent_dialog, null);
        builder.setView(dialogView);
        ImageButton cameraButton = dialogView.findViewById(R.id.cam);

        ImageButton galleryButton = dialogView.findViewById(R.id.gallery);
        ImageButton openPDFButton = dialogView.findViewById(R.id.pdf);

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mDialog is assigned when the dialog is created, before any button can be tapped;
                // closing it first keeps it from staying over the returning screen.
                mDialog.cancel();
                launchCamera();
            }

        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.cancel();
                pickImage();
            }
        });


        openPDFButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.cancel();
                pickPdf();
            }
        });


        builder.setNegativeButton(getString(R.string.button_not_send), (dialog, id) -> {
            dialog.cancel();
        });
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * Reserves a file named beleg_<current millis>.jpg in dirImages and passes its URI as
     * EXTRA_OUTPUT, so the camera writes the full image there; the outcome arrives in
     * onActivityResult under request 21.
     */
    private void launchCamera() {
        mDialog.dismiss();
        // Create the output directory if it doesn't exist
        File dir = new File(dirImages);
        dir.mkdirs();

        // File name
        file = "beleg_" + System.currentTimeMillis() + ".jpg";
        File newfile = new File(dir, file);


        Uri outputFileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(this,
                        "list.example.s8919sj.expusiness" + getString(R.string.file_provider_authority), newfile)
                : Uri.fromFile(newfile);

        // Create camera captureIntent
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

        startActivityForResult(captureIntent, 21);
    }

    // Copies the stream into the given file and closes both streams
    private void copyInputStreamToFile(InputStream in, File file) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here whether or not the copy succeeded; a failure while
            // closing is only printed.
            try {
                if (out != null) {
                    out.close();
                }
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        if (resultCode == Activity.RESULT_OK && requestCode == 21) {
            File dir = new File(dirImages);
            // Depends on file still naming the capture target; if the activity was recreated
            // meanwhile, onRestoreInstanceState has put it back.
            File newfile = new File(dir, file);
            String nameFile = newfile.getAbsolutePath();
            addAttachment(nameFile);
        }
        if (resultCode == Activity.RESULT_CANCELED && requestCode == 21) {
            File dir = new File(dirImages);
            File newfile = new File(dir, file);
            newfile.delete();
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 22) {
            Uri selectedImage = returnIntent.getData();
            handlePickedFile(selectedImage);
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 23) {
            Uri PDFfile = returnIntent.getData();
            handlePickedFile(PDFfile);
        }
    }

    private void exitActivity() {
        if (backOnce < 1) {
            Toast.makeText(getApplicationContext(), getString(R.string.ask_changes_toast), Toast.LENGTH_SHORT).show();
            backOnce = 1;
        } else {
            Intent exit = new Intent();
            // For a new entry, each attached file is removed when the entry is discarded. The
            // sentinel is skipped because it names no file.
            if (newEntry && !record.getPath().equals("/KeinBeleg")) {

                for (String path : record.getPath().split(separator)) new File(path).delete();
            }
            // Leaving this way always reports RESULT_CANCELED with an empty intent, so the caller
            // receives no record.
            setResult(Activity.RESULT_CANCELED, exit);
            finish();
        }
    }

    /**
     * Finds index of SpinnerValue
     */
    private int findIndex(String value, String[] spinnerValues) {
        // Returns the first index whose trimmed entry equals the trimmed value; with no match it
        // returns 0, so an unknown category or currency selects the first spinner entry.
        int index = 0;
        for (int i = 0; i < spinnerValues.length; i++) {
            if (spinnerValues[i].trim().equals(value.trim())) {
                index = i;
                break;
            }
        }
        return index;
    }



    /**
     * Main save method
     */
    private void saveItem(int requestCode) {

        if (subjectNameView.getText().toString().length() == 0) {
            subjectNameView.setText(record.getName());
            if (newEntry) subjectNameView.setError(getString(R.string.enter_subject_string));
        } else {
            if (validateAndStoreValue(amountView.getText().toString())) {
                Intent intent = new Intent();
                if (record != null) {
                    // Store date
                    String tempDatestring = dateView.getText().toString().trim();
                    record.setDate(tempDatestring);
                    record.setLocation(dateView.getText().toString().trim());
                    // Store description
                    record.setName(subjectNameView.getText().toString());
                    // Store category
                    record.setCategory(categorySpinner.getSelectedItem().toString());

                    // The code comes from the parallel currencies array because the spinner rows
                    // are maps, not strings.
                    record.setCurrency(currencies[currencySpinner.getSelectedItemPosition()]);

                    Log.i("DATE", record.getDate());
                    intent.putExtra("item_info", record);
                }
                // The caller receives 13 or 14 rather than RESULT_OK, which tells it whether to
                // update or insert.
                setResult(requestCode, intent);
                finish();
            }
        }
    }

    /**
     * Picks from the media store images; the chosen URI comes back under request 22.
     */
    private void pickImage() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickPhoto, 22);
    }

    /**
     * CATEGORY_OPENABLE limits the choice to documents that openInputStream can read; the result
     * comes back under request 23.
     */
    private void pickPdf() {
        Intent pickPDF;
        pickPDF = new Intent(Intent.ACTION_GET_CONTENT);
        pickPDF.setType("application/pdf");
        pickPDF.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(pickPDF, 23);
    }

    /**
     * Decides by the MIME type from the content resolver: a type ending in "pdf" is copied into
     * dirPDF as .pdf, any other type into dirImages as .jpg without converting the bytes. Each
     * attachment is thus a local copy, and the source URI is not kept.
     */
    private void handlePickedFile(Uri pickedFile) {
        if (pickedFile != null) {
            String mimeType = null;
            try {
                mimeType = appContext.getContentResolver().getType(pickedFile);
                if (mimeType.endsWith("pdf")) {
                    File dir = new File(dirPDF);
                    dir.mkdirs();
                    file = "beleg_" + System.currentTimeMillis() + ".pdf";
                    File newfile = new File(dir, file);
                    InputStream in = getContentResolver().openInputStream(pickedFile);
                    copyInputStreamToFile(in, newfile);
                    String nameFile = newfile.getAbsolutePath();
                    addAttachment(nameFile);
                    Log.i("TEST1:", nameFile);

                } else {
                    File dir = new File(dirImages);
                    dir.mkdirs();
                    file = "beleg_" + System.currentTimeMillis() + ".jpg";
                    File newfile = new File(dir, file);
                    InputStream in = getContentResolver().openInputStream(pickedFile);
                    copyInputStreamToFile(in, newfile);
                    String nameFile = newfile.getAbsolutePath();
                    addAttachment(nameFile);
                }


            } catch (SecurityException sec) {
                sec.printStackTrace();
                Toast.makeText(getBaseContext(), "Grant storage permission", Toast.LENGTH_SHORT).show();
            } catch (NullPointerException nu) {
                nu.printStackTrace();
                Toast.makeText(getBaseContext(), "Share-Option für diese App nicht unterstützt.", Toast.LENGTH_SHORT).show();
            } catch (IllegalArgumentException ile) {
                ile.printStackTrace();
                Log.i("problem", "whatsapp" + pickedFile);
                Toast.makeText(getBaseContext(), "Share-Option für diese App nicht unterstützt.", Toast.LENGTH_SHORT).show();
            } catch (FileNotFoundException ne) {
                ne.printStackTrace();
            }
        }
    }

    /**
     * Parses with the default-locale NumberFormat; success stores the amount and returns true. In
     * a German locale, input with a dot and no comma has the dot turned into a comma first, e.g.
     * "12.5" → "12,5" → 12.5. On a parse failure a second attempt drops dots when a comma is
     * present, e.g. "1.234,5" → "1234,5", and otherwise turns dots into commas; it may still store
     * an amount but returns false.
     */
    private boolean validateAndStoreValue(String inputString) {
        boolean didParse = false;
        String formattedString;
        NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());

        if (inputString.length() > 0) {
            Number value;
            double d;
            try {
                if (Locale.getDefault().getLanguage().equals("de") && inputString.contains(".") && !inputString.contains(",")) {
                    value = nf.parse(inputString.trim().replace(".", ","));
                } else value = nf.parse(inputString.trim());
                d = value.doubleValue();
                record.setAmount(d);
                didParse = true;
            } catch (ParseException ne) {
                try {
                    if (inputString.contains(",")) {
                        Number value2 = nf.parse(inputString.trim().replace(".", ""));
                        record.setAmount(value2.doubleValue());
                    } else {
                        Number value2 = nf.parse(inputString.trim().replace(".", ","));
                        record.setAmount(value2.doubleValue());
                    }
                } catch (ParseException ne2) {
                    ne2.printStackTrace();
                }
                // Even when the second attempt stored an amount, the field gets an error and shows
                // the amount with two decimals, so the user sees the value used and must tap save
                // again.
                amountView.setError(getString(R.string.enter_value_edit_string));
                nf.setMaximumFractionDigits(2);
                nf.setMinimumFractionDigits(2);
                formattedString = nf.format(record.getAmount());
                amountView.setText(formattedString);
                ne.printStackTrace();
            }
        } else {
            // Empty input is not saved; the field shows the stored amount, e.g. 0 becomes "0.00"
            // in an English locale.
            amountView.setError(getString(R.string.enter_value_edit_string));
            nf.setMaximumFractionDigits(2);
            nf.setMinimumFractionDigits(2);
            formattedString = nf.format(record.getAmount());
            amountView.setText(formattedString);
        }
        return didParse;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar up arrow goes through the same two-press exit as the back key; every
            // other item is consumed without action.
            case android.R.id.home:
                exitActivity();
                return true;
            case R.id.action_save:
                Log.i("thisisnot init", String.valueOf(record));
                saveItem(newEntry ? 14 : 13);
                return true;
            default:
                return true;
        }
    }

    /**
     * DatePicker dialog
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The picker's month is 0-based, matching what formatDate passes to Calendar.set.
        formatDate(year, month, day);
        dateView.setText(date);

    }

    /**
     * Writes the result into the static date field instead of returning it. Calendar.set keeps the
     * current time of day, and the pattern comes from the pdf_date string resource.
     */
    private static void formatDate(int year, int month, int day) {
        SimpleDateFormat stf = new SimpleDateFormat(res.getString(R.string.pdf_date));
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        date = stf.format(c.getTime());
    }

    /**
     * Starts at today for a new entry and at the record's date otherwise; the record month is
     * 1-based, hence the -1 for the 0-based month the dialog expects.
     */
    private DatePickerDialog createDatePickerDialog() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        if (record != null && !newEntry) {
            year = record.getYear(appContext);
            month = record.getMonth(appContext)-1;
            day = record.getDay(appContext);
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, this, year, month, day);
        // The dialog itself is the listener for the negative button, and DatePickerDialog cancels
        // on BUTTON_NEGATIVE, so this button closes without calling onDateSet.
        datePickerDialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.datepicker_neg_button), datePickerDialog);
        return datePickerDialog;
    }

    public void showDatePickerDialog(View v) {
        createDatePickerDialog().show();
    }

    /**
     * Set current date
     */
    private void setCurrentDate() {
        // Called in onCreate before the record branch, so the new-record constructor can read
        // today's date from the static field.
        Date today = new Date();

        // Get current date
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // Format date
        formatDate(year, month, day);

        // Set date in TextField
        dateView.setText(DetailsItemActivity.date);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        setContentView(R.layout.edit_item);
        Toolbar toolbar = findViewById(R.id.add_toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(getString(R.string.header_detail));
            ab.setDisplayHomeAsUpEnabled(true);
        }

        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        requestStoragePermission(DetailsItemActivity.this);

        // Set the date TextView to the current date
        dateView = findViewById(R.id.date);
        res = getResources();

        subjectNameView = findViewById(R.id.subject);

        amountView = findViewById(R.id.value);

        // Get current date and time
        setCurrentDate();
        dirImages = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "TripData" + File.separator;
        dirPDF = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "TripData" + File.separator;

        String[] categories = res.getStringArray(R.array.spinner_array);
        categorySpinner = findViewById(R.id.category);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.spinner_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(adapter);

        //Currency spinner

        currencySpinner = findViewById(R.id.currency_spinner);

        List<Map<String, String>> curr = new ArrayList<>();

        currencies = res.getStringArray(R.array.currencies_sc);
        String[] currFull = res.getStringArray(R.array.currencies_names);

        // Iterates over the full names, so currencies must have at least as many entries as
        // currencies_names.
        for (int j = 0; j < currFull.length; j++) {
            HashMap<String, String> tmp = new HashMap<>(2);
            tmp.put("text", currencies[j]);
            tmp.put("subText", currFull[j]);
            curr.add(tmp);
        }

        // The key "text" (code) maps to text1 and "subText" (name) to text2. The closed spinner
        // layout has only text1 and shows the code, while the two-line dropdown rows show both.
        SimpleAdapter currAdapter = new SimpleAdapter(getBaseContext(), curr, android.R.layout.simple_spinner_item,
                new String[]{"text", "subText"},
                new int[]{android.R.id.text1, android.R.id.text2});
        currAdapter.setDropDownViewResource(android.R.layout.simple_list_item_2);
        currencySpinner.setAdapter(currAdapter);

        // Paths for attached image files
        paths = new ArrayList<>();

        Intent intent = getIntent();
        // A missing trip id defaults to 0.
        int tripId = intent.getIntExtra("trip_info", 0);

        if (getIntent().hasExtra("item_info")) {
            Bundle bundle = intent.getExtras();
            record = Objects.requireNonNull(bundle).getParcelable("item_info");
        }

        if (record != null) {
            subjectNameView.setText(record.getName());
            dateView.setText(record.getDate());
            NumberFormat nF = NumberFormat.getInstance(Locale.getDefault());
            nF.setMaximumFractionDigits(2);
            nF.setMinimumFractionDigits(2);
            // Two fixed decimals in the default locale, e.g. 5.5 shows as "5,50" in German and
            // "5.50" in English.
            amountView.setText(nF.format(record.getAmount()));
            // Set category spinner
            int categoryIndex = findIndex(record.getCategory(), categories);
            categorySpinner.setSelection(categoryIndex);
            //Set Currency Spinner
            int currencyIndex = findIndex(record.getCurrency(), currencies);
            currencySpinner.setSelection(currencyIndex);

            // Collect the paths of the attached files
            if (!record.getPath().equals("/KeinBeleg")) {
                String pathBulk = record.getPath();
                // Empty pieces and the sentinel are skipped, e.g. "a.jpg,#!#,b.pdf" adds a.jpg and
                // b.pdf.
                String[] bulk = pathBulk.split(separator);
                for (String add : bulk) {
                    if (!add.isEmpty() && !add.equals("/KeinBeleg")) {
                        paths.add(add);
                        Log.i("PATH", add);
                    }
                }
            }

        } else {
            TravelDbHelper dbc = new TravelDbHelper(appContext);
            // A new record gets the next id of the "belege" table, the sentinel path, the current
            // date in both date fields, amount 0 and the currently selected spinner values.
            record = new ListItemRecord(
                    dbc.nextId("belege"),
                    tripId,
                    "/KeinBeleg",
                    "",
                    date,
                    date,
                    String.valueOf(categorySpinner.getSelectedItem()),
                    0.00,
                    currencies[currencySpinner.getSelectedItemPosition()]);
            newEntry = true;
        }


        RecyclerView recyclerView = findViewById(R.id.rvImages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(DetailsItemActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        imageAdapter = new AttachmentAdapter(DetailsItemActivity.this, paths);
        imageAdapter.setOnItemClickListener(this);
        imageAdapter.setOnItemLongClickListener(this);
        recyclerView.setAdapter(imageAdapter);
        // A file shared into the app is attached immediately to the new entry, once the adapter
        // that shows it exists.
        if (newEntry && getIntent().hasExtra("item_share")) {
            Bundle bundle = intent.getExtras();
            Uri shared = Objects.requireNonNull(bundle).getParcelable("item_share");
            handlePickedFile(shared);
        }
        // Initialize the Mobile Ads SDK
        MobileAds.initialize(this,
                getString(R.string.banner_ad_unit_id_Main));
        // Prepare an Interstitial Ad Listener
        mInterstitialAd = new InterstitialAd(this);
        // The interstitial uses its own ad unit and starts loading at once so it can be ready by
        // the first image tap.
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_pic));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // After an ad closes, a new one is requested unless one is already loading or
                // loaded.
                isClosed = true;
                // Load the next ad if none is pending
                if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest);
                }
            }
        });
    }

    /**
     * Appends the path unless it is the sentinel, then joins the whole list into the record path:
     * ["a", "b"] gives "a,#!#,b", and an empty list gives "/KeinBeleg". The path is written to the
     * database at once, before any save; this is why exitActivity deletes a new entry's files on
     * discard.
     */
    private void addAttachment(String path) {

        if (!path.equals("/KeinBeleg")) paths.add(path);
        StringBuilder sb = new StringBuilder();
        for (String s : paths)
        {
            // The first element starts the builder and each later one is prefixed with the
            // separator, so no separator appears at either end.
            if (sb.length() == 0) {
                sb = new StringBuilder(s);
            }
            else {
                sb.append(separator);
                sb.append(s);
            }
        }
        Log.i("SETPATHTAX", sb.toString());
        if (paths.size() == 0) record.setPath("/KeinBeleg");
        else record.setPath(sb.toString());
        TravelDbHelper updHelper = new TravelDbHelper(appContext);
        updHelper.updateReceiptPath(record);
        imageAdapter.notifyDataSetChanged();

    }

    /**
     * Runs after onCreate, so its values replace the ones onCreate set from the intent. The
     * pending file name, the date and the attachment list all come from the saved bundle.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);

        // Restore state members from saved instance
        file = savedInstanceState.getString("nameFile");
        // The static date is reset from the bundle, so a date picked before recreation survives
        // into the view.
        date = savedInstanceState.getString("date");
        if (dateView != null) {
            dateView.setText(date);
        }
        record.setPath(savedInstanceState.getString("nameItemFile"));
        // The attached files are those of the restored title, not of the intent
        paths.clear();
        for (String add : record.getPath().split(separator)) {
            if (!add.isEmpty() && !add.equals("/KeinBeleg")) paths.add(add);
        }
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save the pending file name, the attachment paths and the date
        savedInstanceState.putString("nameFile", file);
        savedInstanceState.putString("nameItemFile", record.getPath());
        // The entries are added before the superclass call, and onRestoreInstanceState reads the
        // same three keys back.
        savedInstanceState.putString("date", date);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        // Returning true shows the menu that holds the save action.
        return true;
    }

}
