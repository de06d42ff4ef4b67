/*
 * Writes a trip and its receipts into a PDF and offers it through a share chooser. The constructor
 * picks the file and calls write, then calls send only when write returned normally; a failure is
 * logged and nothing is offered. write prints the trip's fields, then a five-column receipt table
 * whose last column converts each amount into the trip's base currency and sums it, then one page
 * per image attachment. Every amount passes through the one NumberFormat field.
 */
package list.example.expusiness.modules;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import list.example.s8919sj.expusiness.R;
import list.example.s8919sj.expusiness.model.ItemDetails;
import list.example.s8919sj.expusiness.model.ListItemRecord;

/**
 * Writes a trip's report as a PDF into Documents/TripData and offers it for sending; the
 * constructor does the work. Amounts are converted to the trip currency as in the statistics.
 */
public class ReportPdfGenerator {

    private static final String TAG = ReportPdfGenerator.class.getSimpleName();
    // DetailsItemActivity joins the attachment paths of a receipt with this separator.
    private static final String SEPARATOR = ",#!#,";
    private final Context context;
    /**
     * Default-locale format that the constructor fixes to exactly two decimals, so 12.5 prints as
     * 12.50 in English and as 12,50 in German.
     */
    private final NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());

    public ReportPdfGenerator(Context context, List<ListItemRecord> records, ItemDetails trip) {
        this.context = context;
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "TripData");
        // The result is ignored: an existing folder returns false too, and a folder that can't be
        // made shows up as an IOException when write opens the stream.
        dir.mkdirs();
        // Every character but ASCII letters, digits, underscore, dot and hyphen becomes an
        // underscore, so München gives M_nchen.pdf; trips whose cleaned names match write to the
        // same file.
        File file = new File(dir, trip.getDestination().replaceAll("[^\\w.-]", "_") + ".pdf");
        try {
            write(file, records, trip);
        } catch (DocumentException | IOException e) {
            Log.e(TAG, "The report could not be written", e);
            return;
        }
        send(file);
    }

    private void write(File file, List<ListItemRecord> records, ItemDetails trip) throws DocumentException, IOException {
        Document document = new Document();
        // The writer has to be bound before open so that everything added afterwards is encoded
        // into the file; the PDF is complete only once close runs at the end.
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        String currency = trip.getBaseCurrency();
        String start = " " + context.getString(R.string.location_trip_start);
        String end = " " + context.getString(R.string.location_trip_end);
        document.add(new Paragraph(context.getString(R.string.tripMail) + " - " + trip.getDestination() + "\n\n"));
        field(document, context.getString(R.string.destination_trip), trip.getDestination());
        field(document, context.getString(R.string.cause_trip), trip.getCause());
        field(document, context.getString(R.string.location_trip) + start, trip.getLocationStart());
        field(document, context.getString(R.string.date_trip) + start, trip.getDateStart());
        field(document, context.getString(R.string.time_trip) + start, trip.getTimeStart());
        field(document, context.getString(R.string.location_trip) + end, trip.getLocationEnd());
        field(document, context.getString(R.string.date_trip) + end, trip.getDateEnd());
        field(document, context.getString(R.string.time_trip) + end, trip.getTimeEnd());
        field(document, context.getString(R.string.comments_trip), trip.getComment());
        field(document, context.getString(R.string.add_cost_center_trip), trip.getCostCenter());
        // The same field pairing as TripDetailsActivity.sendTripMail.
        field(document, context.getString(R.string.costs_transportation), currency + " " + numberFormat.format(trip.getTransport()));
        field(document, context.getString(R.string.costs_hotel), currency + " " + numberFormat.format(trip.getHotel()));
        field(document, context.getString(R.string.costs_meals), currency + " " + numberFormat.format(trip.getMeal()));
        field(document, context.getString(R.string.costs_fee), currency + " " + numberFormat.format(trip.getFee()));
        field(document, context.getString(R.string.costs_other), currency + " " + numberFormat.format(trip.getOther()));
        document.add(new Paragraph("\n"));

        // Cells fill the table row by row, so every receipt must add exactly five cells: date,
        // subject, category, original amount and converted amount. The last header cell is the
        // trip currency code.
        PdfPTable table = new PdfPTable(5);
        table.addCell(context.getString(R.string.date_trip));
        table.addCell(context.getString(R.string.header_detail));
        table.addCell(context.getString(R.string.pdf_category));
        table.addCell(context.getString(R.string.pdf_amount));
        table.addCell(currency);
        TravelDbHelper tripStore = new TravelDbHelper(context);
        double total = 0;
        for (ListItemRecord item : records) {
            // Dividing by the receipt currency's rate per euro gives euros, and multiplying by the
            // trip currency's rate gives trip currency: 10 USD at 1.1193 in a GBP trip at 0.8459
            // gives 10 × 0.8459 / 1.1193 ≈ 7.56.
            double converted = item.getAmount() * tripStore.getEuroRate(currency) / tripStore.getEuroRate(item.getCurrency());
            // The total sums unrounded values, so it can differ by a cent from the sum of the
            // printed column.
            total += converted;
            table.addCell(item.getDate());
            table.addCell(item.getName());
            table.addCell(item.getCategory());
            table.addCell(item.getCurrency() + " " + numberFormat.format(item.getAmount()));
            table.addCell(numberFormat.format(converted));
        }
        document.add(table);
        field(document, context.getString(R.string.pdf_total), currency + " " + numberFormat.format(total));

        // This is the page area inside the margins. Each image is scaled to fit it with its aspect
        // ratio kept, so one attachment never spills over a page.
        float width = document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin();
        float height = document.getPageSize().getHeight() - document.topMargin() - document.bottomMargin();
        for (ListItemRecord item : records) {
            // split treats SEPARATOR as a regular expression, but none of its characters has a
            // special meaning there, so it splits on the literal text.
            for (String path : item.getPath().split(SEPARATOR)) {
                // Skips empty pieces, the /KeinBeleg value stored for a receipt without
                // attachment, and any path ending in pdf, which is not embedded.
                if (path.isEmpty() || path.equals("/KeinBeleg") || path.endsWith("pdf")) {
                    continue;
                }
                // Only IOException is caught per image, so one unreadable file is left out. A
                // DocumentException still ends write, and the constructor then sends nothing.
                try {
                    Image image = Image.getInstance(path);
                    image.scaleToFit(width, height);
                    document.newPage();
                    document.add(image);
                } catch (IOException e) {
                    Log.e(TAG, "Attachment left out: " + path, e);
                }
            }
        }
        document.close();
    }

    private static void field(Document document, String label, String value) throws DocumentException {
        document.add(new Paragraph(label + ": " + value));
    }

    private void send(File file) {
        // getUriForFile needs an authority matching the app's declared provider and a file under
        // one of its roots; otherwise it throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context,
                "list.example.s8919sj.expusiness" + context.getString(R.string.file_provider_authority), file);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("application/pdf");
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.tripMail));
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.email_send_pdf)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.email_no_mail_client), Toast.LENGTH_SHORT).show();
        }
    }
}
