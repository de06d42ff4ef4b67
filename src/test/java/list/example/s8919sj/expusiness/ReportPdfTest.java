/*
 * Drives the report export. A trip with two receipts, one of them carrying an image file, is
 * selected on the main screen and sent. The test reads the written PDF back to check its pages and
 * text, then checks the share chooser, the content Uri it offers and the toast. A store without
 * trips must produce only a message and no file.
 */
package list.example.s8919sj.expusiness;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.NumberFormat;

import list.example.s8919sj.expusiness.model.ListItemRecord;

public class ReportPdfTest extends JobTest {

    @Test
    public void sendWritesTheTripReportAsPdfAndOffersIt() throws Exception {
        // Rates are loaded first because both the report and the expected total below convert the
        // EUR receipt into PLN.
        store().updateCurrencyRates();
        trip(0, "Warsaw", "PLN");
        receipt(0, 0, "Hostel", "03.02.2027", 1, 200, "PLN");
        ListItemRecord taxi = receipt(1, 0, "Airport taxi", "03.02.2027", 0, 15, "EUR");
        // The copied drawable gives the taxi receipt a real image at its stored path, and the
        // report adds that image as its own page.
        File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TripData/beleg_1.png");
        image.getParentFile().mkdirs();
        Files.copy(new File("src/main/res/drawable/ic_hotel.png").toPath(), image.toPath());
        taxi.setPath(image.getPath());
        store().updateReceiptPath(taxi);

        MainActivity main = main();
        longPress((ListView) main.findViewById(R.id.image_list), 0);
        menu(main, R.id.action_send);

        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "TripData/Warsaw.pdf");
        assertTrue(pdf.exists());
        PdfReader reader = new PdfReader(pdf.getPath());
        StringBuilder text = new StringBuilder();
        // PdfReader numbers pages from 1, so the loop runs from 1 up to getNumberOfPages()
        // inclusive.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page));
        }
        assertEquals(2, reader.getNumberOfPages());   // the report, then the taxi's image
        NumberFormat format = NumberFormat.getInstance();
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);
        // The trip total in PLN adds the EUR receipt at the PLN-per-euro rate. With a rate of 4.25
        // it would be 200 + 63.75 = 263.75, printed with exactly two decimals in the default
        // locale.
        String total = format.format(200 + 15 * store().getEuroRate("PLN"));
        for (String part : new String[]{"Warsaw", "Hostel", "Airport taxi", "EUR 15.00", "PLN " + total}) {
            assertTrue(part + " missing in " + text, text.toString().contains(part));
        }
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The PDF is shared as a content Uri under the provider's documents path, not as a raw
        // file path.
        assertEquals("content://list.example.s8919sj.expusiness.fileprovider/documents/Warsaw.pdf", uri.toString());
        assertEquals(app.getString(R.string.pdf_toast_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTripWithoutDetailsGivesNoReport() {
        MainActivity main = main();   // only the hint row, whose code is -1
        menu(main, R.id.action_send);
        assertEquals(app.getString(R.string.no_trip_details), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Not even the TripData folder exists, so the check stops the send before anything is
        // written.
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "TripData").exists());
    }
}
