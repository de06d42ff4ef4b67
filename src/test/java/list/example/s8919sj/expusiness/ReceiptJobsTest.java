/*
 * Plays the receipt jobs through TripDataActivity, DetailsItemActivity and MainActivity: listing,
 * adding, editing, dating, validating and deleting receipts, attaching gallery images, PDFs and
 * camera photos, and taking files shared in from other apps. Before each test, trip 4 (Dublin, in
 * euros) is stored, and the TestFiles provider serves a temporary folder holding a real PNG and a
 * minimal PDF under test.files. The two PdfRenderer shadows give every PDF one fixed page, so the
 * app can build its PDF thumbnails. The app's copies land in Pictures/TripData and
 * Documents/TripData, which the assertions inspect.
 */
package list.example.s8919sj.expusiness;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import list.example.s8919sj.expusiness.model.ItemDetails;
import list.example.s8919sj.expusiness.model.ListItemRecord;

/**
 * Every test here runs with both shadows in place of the platform PdfRenderer and its page.
 */
@Config(shadows = {ReceiptJobsTest.HostPdfRenderer.class, ReceiptJobsTest.HostPdfPage.class})
public class ReceiptJobsTest extends JobTest {

    /** Serves the test's files as content://test.files/NAME, as a gallery or file app would. */
    public static class TestFiles extends ContentProvider {
        static File dir;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public String getType(Uri uri) {
            // Chosen by suffix alone: bill.pdf gives application/pdf, while photo.png or any other
            // name gives image/png.
            return uri.getPath().endsWith(".pdf") ? "application/pdf" : "image/png";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Only the last path segment counts, so a URI ending in photo.png opens photo.png in
            // dir for reading.
            return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /** Stands for the host's PDF renderer, which Robolectric lacks: every PDF has one 60 x 80 page. */
    @Implements(PdfRenderer.class)
    public static class HostPdfRenderer {
        /**
         * Injected by Robolectric; openPage passes it on as the new page's renderer.
         */
        @RealObject PdfRenderer real;

        /**
         * Does nothing with the descriptor, so even the header-only PDF opens.
         */
        @Implementation protected void __constructor__(ParcelFileDescriptor input) { }
        @Implementation protected int getPageCount() { return 1; }
        @Implementation protected void close() { }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            // Page's constructor is not public, so it's invoked reflectively; the new page's
            // methods then come from HostPdfPage.
            return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                    ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class HostPdfPage {
        @Implementation protected void __constructor__(PdfRenderer renderer, int index) { }
        @Implementation protected int getWidth() { return 60; }
        @Implementation protected int getHeight() { return 80; }
        /**
         * Leaves the bitmap untouched, so the page is drawn as nothing.
         */
        @Implementation protected void render(Bitmap bitmap, Rect clip, Matrix transform, int mode) { }
        @Implementation protected void close() { }
    }

    private ItemDetails trip;

    @Before
    public void tripWithFiles() throws Exception {
        // Code 4 is the trip that every receipt, receipts() and open() below refers to.
        trip = trip(4, "Dublin", "EUR");
        TestFiles.dir = Files.createTempDirectory("shared").toFile();
        // Read relative to the directory the tests run in, so the image is one the app can really
        // decode.
        Files.copy(new File("src/main/res/drawable/ic_meal.png").toPath(), new File(TestFiles.dir, "photo.png").toPath());
        // Holds only a header and an end marker; the shadowed renderer never reads it.
        Files.write(new File(TestFiles.dir, "bill.pdf").toPath(), "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
        Robolectric.setupContentProvider(TestFiles.class, "test.files");
    }

    private TripDataActivity receipts() {
        return Robolectric.buildActivity(TripDataActivity.class,
                new Intent(app, TripDataActivity.class).putExtra("trip", trip)).setup().get();
    }

    private DetailsItemActivity open(ListItemRecord record) {
        // item_info carries an existing receipt and trip_info the trip code; without item_info, as
        // in the validation test, the form starts empty.
        return Robolectric.buildActivity(DetailsItemActivity.class, new Intent(app, DetailsItemActivity.class)
                .putExtra("item_info", record).putExtra("trip_info", trip.getCode())).setup().get();
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static View rowView(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The attach button, then one source of the dialog; the app asks for a file under a request code. */
    private static Intent attachFrom(DetailsItemActivity details, int source) {
        // The attach button is a Button among the date field's siblings; clicking each Button
        // there opens the dialog of sources.
        ViewGroup form = (ViewGroup) details.findViewById(R.id.date).getParent();
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof Button) {
                form.getChildAt(i).performClick();
            }
        }
        // source is the id of the gallery, PDF or camera entry in that dialog.
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        idle();
        return shadowOf(details).getNextStartedActivity();
    }

    private static RecyclerView thumbnails(DetailsItemActivity details) {
        RecyclerView thumbnails = details.findViewById(R.id.rvImages);
        // A RecyclerView binds its rows only after measure and layout, so it's laid out at 600 by
        // 200 before its items or view holders are read.
        thumbnails.measure(0, 0);
        thumbnails.layout(0, 0, 600, 200);
        return thumbnails;
    }

    @Test
    public void receiptsListNewestDateFirstWithHeadersIconsAndAmounts() {
        receipt(0, 4, "alpha", "28.12.2026", 0, 3, "EUR");
        receipt(1, 4, "gamma", "03.01.2027", 7, 9, "GBP");
        receipt(2, 4, "beta", "03.01.2027", 1, 12.5, "USD");
        receipt(3, 4, "delta", "15.11.2027", 2, 7, "EUR");
        // Receipt 4 belongs to trip 5 and must stay out of trip 4's list.
        receipt(4, 5, "other trip", "01.01.2030", 2, 1, "EUR");
        ListView list = receipts().findViewById(R.id.image_list);
        // The newest date comes first; compared as text, the day-first strings would put alpha at
        // the top instead of delta.
        String[] order = {"delta", "beta", "gamma", "alpha"};
        assertEquals(order.length, list.getAdapter().getCount());
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], list.getAdapter().getItem(i).toString());
        }
        View beta = rowView(list, 1);
        assertEquals("03.01.2027", ((TextView) beta.findViewById(R.id.textView3)).getText().toString());
        // Only the first row of a date shows the date header; gamma shares beta's date, so it
        // hides the header.
        assertEquals(View.GONE, rowView(list, 2).findViewById(R.id.textView3).getVisibility());
        // The subject is shown capitalized, the amount with its currency and two decimals, and
        // category 1 brings the hotel icon.
        assertEquals("Beta", ((TextView) beta.findViewById(R.id.textView)).getText().toString());
        assertEquals("USD 12.50", ((TextView) beta.findViewById(R.id.textView2)).getText().toString());
        ImageView icon = beta.findViewById(R.id.imageView);
        assertEquals(R.drawable.ic_hotel, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void addReceiptStoresItUnderTheTripAndListsIt() {
        receipt(0, 4, "Taxi", "03.02.2027", 0, 9, "EUR");
        TripDataActivity data = receipts();
        ListView list = data.findViewById(R.id.image_list);
        // The search stays set on purpose: after the save Lunch still shows at row 1, so the
        // reloaded list is not narrowed by the earlier search.
        search(list, "taxi");
        menu(data, R.id.action_add);
        DetailsItemActivity details = follow(data, DetailsItemActivity.class);
        type(details, R.id.subject, "Lunch");
        type(details, R.id.value, "12.50");
        ((Spinner) details.findViewById(R.id.category)).setSelection(2);
        ((Spinner) details.findViewById(R.id.currency_spinner)).setSelection(1);
        // Category position 2 selects the third entry of the category array; currency position 1
        // is stored as USD.
        menu(details, R.id.action_save);
        // Returns the form's result to TripDataActivity, which then shows the new receipt.
        back(data, details);

        List<ListItemRecord> stored = store().getReceipts(4);
        assertEquals(2, stored.size());
        // Receipts come back in insertion order, so the new one follows Taxi.
        ListItemRecord lunch = stored.get(1);
        assertEquals("Lunch", lunch.getName());
        assertEquals(12.5, lunch.getAmount(), 0.001);
        assertEquals(app.getResources().getStringArray(R.array.spinner_array)[2], lunch.getCategory());
        assertEquals("USD", lunch.getCurrency());
        assertEquals("/KeinBeleg", lunch.getPath());
        assertEquals("Lunch", list.getAdapter().getItem(1).toString());
        search(list, "");
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void receiptDateComesFromThePicker() {
        DetailsItemActivity details = open(receipt(0, 4, "Bus", "07.03.2027", 0, 2, "EUR"));
        details.findViewById(R.id.date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2027, picker.getDatePicker().getYear());
        // DatePicker months count from zero, so 2 is the third month of the stored date: the
        // picker opens on the receipt's own day.
        assertEquals(2, picker.getDatePicker().getMonth());
        assertEquals(7, picker.getDatePicker().getDayOfMonth());
        // Month 10 is the eleventh month; the field then shows the day-first, zero-padded form.
        picker.updateDate(2027, 10, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("09.11.2027", text(details, R.id.date));
    }

    @Test
    public void receiptInputChecksBlockTheSaveAndBackWarnsFirst() {
        // Without item_info the form is empty and new, bound to trip 4.
        ActivityController<DetailsItemActivity> screen = Robolectric.buildActivity(DetailsItemActivity.class,
                new Intent(app, DetailsItemActivity.class).putExtra("trip_info", 4)).setup();
        DetailsItemActivity details = screen.get();
        // Each save stops at the first failing check: subject first, then an empty value, then a
        // value that isn't a number.
        menu(details, R.id.action_save);
        assertEquals(app.getString(R.string.enter_subject_string), error(details, R.id.subject));
        type(details, R.id.subject, "Snack");
        type(details, R.id.value, "");
        menu(details, R.id.action_save);
        assertEquals(app.getString(R.string.enter_value_edit_string), error(details, R.id.value));
        type(details, R.id.value, "abc");
        ((TextView) details.findViewById(R.id.value)).setError(null);
        // The old error was cleared just before, so the error seen now comes from the non-numeric
        // value.
        menu(details, R.id.action_save);
        assertEquals(app.getString(R.string.enter_value_edit_string), error(details, R.id.value));
        assertFalse(details.isFinishing());
        // An image is attached before leaving, so discarding must remove the copy it made.
        shadowOf(details).receiveResult(attachFrom(details, R.id.gallery), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.files/photo.png")));
        details = screen.recreate().get();   // the device turns
        assertEquals(1, thumbnails(details).getAdapter().getItemCount());
        shadowOf(details).receiveResult(attachFrom(details, R.id.pdf), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.files/bill.pdf")));
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TripData");
        File documents = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "TripData");
        // One copy each: images go to Pictures/TripData and PDFs to Documents/TripData.
        assertEquals(2, pictures.list().length + documents.list().length);

        // The first back only warns with a toast; the second finishes cancelled, stores nothing
        // and deletes both copies.
        details.onBackPressed();
        assertEquals(app.getString(R.string.ask_changes_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(details.isFinishing());
        details.onBackPressed();
        assertTrue(details.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(details).getResultCode());
        assertTrue(store().getReceipts(4).isEmpty());
        assertEquals(0, pictures.list().length + documents.list().length);
    }

    @Test
    public void editReceiptSavesTheChangeIntoListAndTable() {
        receipt(0, 4, "Parking", "03.02.2027", 0, 4, "EUR");
        TripDataActivity data = receipts();
        ListView list = data.findViewById(R.id.image_list);
        // Tapping a row opens that receipt in the form with its fields filled.
        tap(list, 0);
        DetailsItemActivity details = follow(data, DetailsItemActivity.class);
        assertEquals("Parking", text(details, R.id.subject));
        assertEquals("03.02.2027", text(details, R.id.date));
        type(details, R.id.value, "99.90");
        menu(details, R.id.action_save);
        back(data, details);
        // The edit changes the same row rather than adding one, and the date is kept.
        assertEquals(99.9, store().getReceipts(4).get(0).getAmount(), 0.001);
        assertEquals("03.02.2027", store().getReceipts(4).get(0).getDate());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("EUR 99.90", ((TextView) rowView(list, 0).findViewById(R.id.textView2)).getText().toString());
    }

    @Test
    public void deleteReceiptRemovesItsFilesAndRowOnlyOnYes() throws Exception {
        ListItemRecord receipt = receipt(0, 4, "Ferry", "03.02.2027", 0, 30, "EUR");
        File scan = new File(TestFiles.dir, "scan.jpg");
        File bill = new File(TestFiles.dir, "bill.pdf");
        Files.write(scan.toPath(), new byte[]{1, 2, 3});
        // Joined with the separator the app splits on; scan.jpg holds three bytes, enough to exist
        // as a file.
        receipt.setPath(scan.getPath() + ",#!#," + bill.getPath());
        store().updateReceiptPath(receipt);
        TripDataActivity data = receipts();
        ListView list = data.findViewById(R.id.image_list);

        longPress(list, 0);
        // No keeps both the receipt and its files.
        press(data, "delete", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(scan.exists() && bill.exists());
        assertEquals(1, store().getReceipts(4).size());

        longPress(list, 0);
        press(data, "delete", DialogInterface.BUTTON_POSITIVE);
        // Yes deletes every file named in the path, image or PDF, along with the row.
        assertFalse(scan.exists() || bill.exists());
        assertTrue(store().getReceipts(4).isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void pickedImageIsCopiedStoredShownOpenedAndRemoved() {
        DetailsItemActivity details = open(receipt(0, 4, "Dinner", "03.02.2027", 2, 40, "EUR"));
        Intent pick = attachFrom(details, R.id.gallery);
        // The gallery entry asks through ACTION_PICK; TestFiles then serves the URI the result
        // names.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.files/photo.png")));

        // The path is stored as soon as the result arrives, with no save pressed.
        String path = store().getReceipts(4).get(0).getPath();
        File copy = new File(path);
        // The copy lives in Pictures/TripData, outside the provider's folder, and matches the
        // source PNG's size.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TripData"), copy.getParentFile());
        assertEquals(new File(TestFiles.dir, "photo.png").length(), copy.length());
        RecyclerView thumbnails = thumbnails(details);
        assertEquals(1, thumbnails.getAdapter().getItemCount());

        View thumbnail = thumbnails.findViewHolderForAdapterPosition(0).itemView;
        thumbnail.performClick();
        Intent view = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer receives a FileProvider URI under the pictures root instead of the file path.
        assertEquals("content://list.example.s8919sj.expusiness.fileprovider/pictures/" + copy.getName(), view.getDataString());

        // A long press on the thumbnail opens the delPic dialog confirmed below.
        thumbnail.performLongClick();
        idle();
        press(details, "delPic", DialogInterface.BUTTON_POSITIVE);
        assertFalse(copy.exists());
        // With the only attachment gone, the path returns to /KeinBeleg.
        assertEquals("/KeinBeleg", store().getReceipts(4).get(0).getPath());
        assertEquals(0, thumbnails.getAdapter().getItemCount());
    }

    @Test
    public void pickedPdfAndCameraPhotoAreAttachedToo() throws Exception {
        DetailsItemActivity details = open(receipt(0, 4, "Fees", "03.02.2027", 6, 10, "EUR"));
        Intent pick = attachFrom(details, R.id.pdf);
        // The PDF entry asks for content of type application/pdf.
        assertEquals("application/pdf", pick.getType());
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.files/bill.pdf")));
        Intent camera = attachFrom(details, R.id.cam);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to the URI the app puts in EXTRA_OUTPUT; its last segment names the
        // file in Pictures/TripData, which the test writes itself.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TripData/" + output.getLastPathSegment());
        Files.write(photo.toPath(), new byte[]{9});
        // A camera result carries no data intent: the app finds the photo at the URI it handed
        // out.
        shadowOf(details).receiveResult(camera, Activity.RESULT_OK, null);

        // Attachments join in the order added: the PDF copy, then the photo at the camera's path.
        String[] paths = store().getReceipts(4).get(0).getPath().split(",#!#,");
        assertEquals(2, paths.length);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "TripData"), new File(paths[0]).getParentFile());
        assertTrue(paths[0].endsWith(".pdf") && new File(paths[0]).exists());
        assertEquals(photo.getPath(), paths[1]);
        assertEquals(2, thumbnails(details).getAdapter().getItemCount());
    }

    @Test
    public void sharedImageGoesToTheChosenTripAsANewReceipt() {
        trip(5, "Cork", "EUR");
        // An ACTION_SEND with an image stream is how another app's share reaches MainActivity,
        // which shows the sendIt chooser of trips.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.parse("content://test.files/photo.png"))).setup().get();
        DialogFragment chooser = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("sendIt");
        ListView trips = ((AlertDialog) chooser.getDialog()).getListView();
        // Dublin from the @Before step is row 0 and Cork is row 1; the test picks row 0.
        assertEquals("Cork", trips.getAdapter().getItem(1));
        trips.performItemClick(null, 0, 0);
        idle();
        // Choosing a trip opens its receipts, which then start a new form with the shared image
        // attached.
        TripDataActivity data = follow(main, TripDataActivity.class);
        assertEquals("Dublin", data.getSupportActionBar().getTitle());
        DetailsItemActivity details = follow(data, DetailsItemActivity.class);
        // No toast is shown on the way.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(1, thumbnails(details).getAdapter().getItemCount());
        type(details, R.id.subject, "Shared");
        type(details, R.id.value, "5");
        menu(details, R.id.action_save);
        back(data, details);
        ListItemRecord shared = store().getReceipts(4).get(0);
        assertEquals("Shared", shared.getName());
        // The receipt points at a local copy that exists on disk.
        assertTrue(new File(shared.getPath()).exists());
    }

    @Test
    public void sharedPdfTakesThePdfWayIntoTheTrip() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.parse("content://test.files/bill.pdf"))).setup().get();
        DialogFragment chooser = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("sendIt");
        ((AlertDialog) chooser.getDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        // peek leaves the intent in place so follow can still take it; the item_share_pdf extra
        // marks the PDF share.
        assertTrue(shadowOf(main).peekNextStartedActivity().hasExtra("item_share_pdf"));
        DetailsItemActivity details = follow(follow(main, TripDataActivity.class), DetailsItemActivity.class);
        assertEquals(1, thumbnails(details).getAdapter().getItemCount());
        // Exactly one file is in Documents/TripData, so the shared PDF was copied once.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "TripData").list().length == 1);
    }
}
