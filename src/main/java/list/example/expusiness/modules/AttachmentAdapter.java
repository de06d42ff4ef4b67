/*
 * Shows one thumbnail per file path in a RecyclerView list. Paths ending in "pdf" get their first
 * page rendered on API 21 and up, or a fixed PDF icon below that level or when rendering fails.
 * Other paths are decoded as images and cut to 64×64. Each row's view sends clicks and long
 * clicks, with the item's adapter position, to listeners the caller may set with the two setters.
 */
package list.example.expusiness.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfRenderer;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.List;

import list.example.s8919sj.expusiness.R;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.ThumbnailViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    /**
     * Stored as passed in, not copied; getItemCount and onBindViewHolder read it live, so a caller
     * that changes the list must notify the adapter.
     */
    private List<String> paths;

    public AttachmentAdapter(Context context, List<String> paths) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.paths = paths;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * Maps a position, such as the one a click listener receives, back to the file path bound
     * there.
     */
    public String getPath(int i) {
        return paths.get(i);
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder viewHolder, int i) {
        String path = paths.get(i);

        Bitmap ThumbImage;
        // The match is case-sensitive, so a path ending in "PDF" takes the image branch below.
        if(path.endsWith("pdf"))
        {
            // we have to process all saved pdf files, but the pdf render classes needs api 21
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    renderPdfPreview(path, viewHolder.thumbnail);
                } catch (IOException e) {
                    e.printStackTrace();
                    viewHolder.thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.pdf_file));
                }
            }
            else
            {
                viewHolder.thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.pdf_file));
            }
        }
        else {
            // Decodes the whole file at full size, then ThumbnailUtils scales it and crops it to a
            // centered 64×64 square.
            ThumbImage = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path), 64, 64);
            viewHolder.thumbnail.setImageBitmap(ThumbImage);
        }
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recyclerview_item, parent, false);
        return new ThumbnailViewHolder(view);
    }

    /**
     * Renders page 0 at the page's own size in points. The page, renderer and descriptor are
     * closed in that order, because PdfRenderer needs the open page closed before the renderer is
     * closed.
     */
    private void renderPdfPreview(String path, ImageView imageView) throws IOException {
        File pdf_file = new File(path);
        Log.i("TEST", path);
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(pdf_file, ParcelFileDescriptor.MODE_READ_ONLY);

        PdfRenderer pdfRenderer = new PdfRenderer(descriptor);

        PdfRenderer.Page page = pdfRenderer.openPage(0);

        // ARGB_8888 uses 4 bytes per pixel, so a 595×842 page takes 595·842·4 ≈ 2 MB for a single
        // thumbnail.
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);

        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        imageView.setImageBitmap(bitmap);

        page.close();

        pdfRenderer.close();

        descriptor.close();
    }

    /**
     * Registers itself as the click and long-click handler of the whole row view, not only of the
     * image.
     */
    public class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView thumbnail;

        ThumbnailViewHolder(View view) {

            super(view);
            thumbnail = view.findViewById(R.id.imageView);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at click time, so it reflects inserts and removals made
            // after binding.
            if (clickListener != null) clickListener.onItemClick(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            if (longClickListener != null) longClickListener.onItemLongClick(view, getAdapterPosition());
            // Returning true consumes the long press, so no plain click follows it.
            return true;
        }
    }
}
