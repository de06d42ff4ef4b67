/*
 * Backs a list of expense records: getView inflates or recycles a row, picks an icon by category
 * index, shows a date header when the date differs from the row above, and formats the amount with
 * two decimals. The rows shown come from items, which publishResults swaps for each filter result,
 * while filteredItems holds the full snapshot that filters search once the first filter has run.
 * The add, remove and update methods write to both lists so that a later filter sees the change.
 * Sorting reorders only the shown list and refreshes it, and date headers group rows only when
 * equal dates sit next to each other, as after sortByDate.
 */
package list.example.expusiness.modules;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import list.example.s8919sj.expusiness.R;
import list.example.s8919sj.expusiness.model.ListItemRecord;

public class ExpenseAdapter extends ArrayAdapter implements Filterable
{
    private final Context context;
    /**
     * The rows the views are built from; after a filter runs this is the filter's result list, not
     * the full set, so every position used here refers to the filtered view.
     */
    private ArrayList<ListItemRecord> items = new ArrayList<>();
    /**
     * Null until the first filter runs; from then on it holds the complete set that filters
     * search, and after an empty constraint it is the same object as items.
     */
    private List<ListItemRecord> filteredItems;
    private final LayoutInflater inflater;
    
    
    // view lookup cache
    static class ViewHolder
    {
        ImageView iconView;
        TextView dateView;
        TextView amountView;
        TextView titleView;
        
        /**
         * GONE rather than INVISIBLE, so rows without a header take no space for one.
         */
        void bindDateHeader(boolean showHeader, String date)
        {
            // show available date headers
            if (showHeader)
            {
                dateView.setVisibility(TextView.VISIBLE);
                dateView.setText(date);
            }
            else
            {
                dateView.setVisibility(TextView.GONE);
            }
        }
    }
    
    public ExpenseAdapter(Context context, int resource)
    {
        super(context, resource);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    public void addItems(List<ListItemRecord> items)
    {
        this.items.addAll(items);
        // After an empty-constraint filter both fields point at one list, so this identity check
        // keeps the records from being added twice; while a narrower result is shown, the new
        // records join the snapshot and also appear at once, whether or not they match the
        // constraint.
        if (filteredItems != null && filteredItems != this.items)
            filteredItems.addAll(items);
        notifyDataSetChanged();
    }
    
    public void addItem(ListItemRecord item)
    {
        this.items.add(item);
        if (filteredItems != null && filteredItems != items)
            filteredItems.add(item);
        notifyDataSetChanged();
    }
    
    public void removeItem(int position)
    {
        // The record is removed from the snapshot by equality before the position is dropped,
        // because afterwards items.get(position) would name the next row.
        if (filteredItems != null && filteredItems != items)
            filteredItems.remove(items.get(position));
        this.items.remove(position);
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount()
    {
        // Counts the shown list, so after a filter this is the number of matches.
        return items.size();
    }
    
    @Override
    public long getItemId(int i)
    {
        // The position serves as the id, so ids change whenever rows are sorted, filtered or
        // removed.
        return i;
    }
    
    @Override
    public View getView(int i, View reusableView, ViewGroup parent)
    {
        final ListItemRecord item = items.get(i);
        final ViewHolder holder;
        View result;
        
        // check if we already have this view in the cache
        if (reusableView == null)
        {
            holder = new ViewHolder();
            result = inflater.inflate(R.layout.list_item, parent, false);
            
            holder.iconView = result.findViewById(R.id.imageView);
            holder.titleView = result.findViewById(R.id.textView);
            holder.dateView = result.findViewById(R.id.textView3);
            holder.amountView = result.findViewById(R.id.textView2);
            
            // Storing the holder as the view's tag lets a recycled row skip the findViewById
            // lookups.
            result.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) reusableView.getTag();
            result = reusableView;
        }
        
        // configure the icon view based on the item category
        switch (item.findCategoryIndex(context))
        {
            // An index outside 0 to 7 sets no image, so a recycled row keeps the icon it showed
            // before.
            case 0:
                holder.iconView.setImageResource(R.drawable.ic_transport);
                break;
                
            case 1:
                holder.iconView.setImageResource(R.drawable.ic_hotel);
                break;
    
            case 2:
                holder.iconView.setImageResource(R.drawable.ic_meal);
                break;
    
            case 3:
                holder.iconView.setImageResource(R.drawable.ic_school);
                break;
    
            case 4:
                holder.iconView.setImageResource(R.drawable.ic_day);
                break;
    
            case 5:
                holder.iconView.setImageResource(R.drawable.ic_night);
                break;
    
            case 6:
                holder.iconView.setImageResource(R.drawable.ic_other);
                break;
    
            case 7:
                holder.iconView.setImageResource(R.drawable.ic_private);
                break;
        }
    
        // SRC_IN paints every icon in the primary color and keeps only the drawable's shape from
        // its alpha.
        holder.iconView.setColorFilter(
                ContextCompat.getColor(context, R.color.colorPrimary),
                PorterDuff.Mode.SRC_IN
        );
        
        // check if it's the first item or the previous item has another date as the following item
        boolean showDateHeader = true;
        // For dates A, A, B in list order, rows 0 and 2 get a header and row 1 does not, since
        // each row is compared, ignoring case, with the row above it in the shown list.
        ListItemRecord previousItem;
        
        if (i > 0 && i < getCount())
        {
            previousItem = getItem(i - 1);
            showDateHeader =
                    !item.getDate().equalsIgnoreCase(previousItem != null ? previousItem.getDate() : null);
        }
        
        holder.bindDateHeader(showDateHeader, item.getDate());
        
        // capitalize first letter of title
        holder.titleView.setText(
                String.format(
                        "%s%s",
                        item.getName().substring(0, 1).toUpperCase(),
                        item.getName().substring(1)
                )
        );
        
        // A default-locale format with exactly two fraction digits, so 12.5 becomes 12.50 and
        // 1234.567 rounds to 1,234.57 in an English locale, using that locale's grouping and
        // decimal signs.
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
        
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);
        
        // The currency comes before the amount, e.g. "EUR 12.50".
        holder.amountView.setText(String.format("%s %s", item.getCurrency(), numberFormat.format(item.getAmount())));
        
        return result;
    }
    
    public ArrayList<ListItemRecord> getItems()
    {
        // Returns the live shown list, not a copy; changes made through it skip
        // notifyDataSetChanged and the snapshot.
        return items;
    }
    
    @Override
    public ListItemRecord getItem(int index)
    {
        // Reads from items, not from the ArrayAdapter's own storage, which the methods here never
        // fill.
        return items.get(index);
    }
    
    @Override
    public Filter getFilter()
    {
        // Android runs performFiltering on a worker thread and publishResults on the UI thread, so
        // items is replaced only on the UI thread.
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence)
            {
                FilterResults filterResults = new FilterResults();
                List<ListItemRecord> filteredItems = new ArrayList<>();
                
                // The snapshot is taken once, on the first filter call. Every later filter
                // searches it, not the current items; rows added, updated or removed meanwhile
                // change it too.
                if (ExpenseAdapter.this.filteredItems == null)
                    ExpenseAdapter.this.filteredItems = new ArrayList<>(items);
                
                // match names against the lowercased constraint; an empty constraint returns all items
                if (charSequence != null && charSequence.length() != 0)
                {
                    Locale locale = Locale.getDefault();
                    
                    charSequence = charSequence.toString().toLowerCase(locale);
                    
                    // Substring match: the constraint "ta" keeps names such as "Taxi" and "Hotel
                    // tax".
                    for (int i = 0; i < ExpenseAdapter.this.filteredItems.size(); i++)
                    {
                        ListItemRecord expense = ExpenseAdapter.this.filteredItems.get(i);
                        
                        if (expense.getName().toLowerCase(locale).contains(charSequence.toString()))
                            filteredItems.add(expense);
                    }
                    
                    filterResults.count = filteredItems.size();
                    filterResults.values = filteredItems;
                }
                else
                {
                    // The snapshot itself is returned rather than a copy, which is why the add and
                    // remove methods check identity before writing to both lists.
                    filterResults.count = ExpenseAdapter.this.filteredItems.size();
                    filterResults.values = ExpenseAdapter.this.filteredItems;
                }
                
                return filterResults;
            }
            
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults)
            {
                // The cast holds because both branches put an ArrayList into values.
                items = (ArrayList<ListItemRecord>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
    
    public void sortByDate()
    {
        // The pattern comes from a string resource and uses the default locale; the format is
        // built once per sort and shared by every comparison.
        final SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.pdf_date));
        Collections.sort(items, new Comparator<ListItemRecord>()
        {
            @Override
            public int compare(ListItemRecord left, ListItemRecord right)
            {
                // Negated for descending order. The dates are compared as dates, so the newest
                // comes first across months and years; text that is no date compares as text.
                try
                {
                    return -format.parse(left.getDate()).compareTo(format.parse(right.getDate()));
                }
                catch (ParseException e)
                {
                    return -left.getDate().compareTo(right.getDate());
                }
            }
        });
        
        notifyDataSetChanged();
    }
    
    public void sortByName()
    {
        // Both names are upper-cased in the default locale, so the order is ascending and ignores
        // case, e.g. "apple" before "Banana".
        Collections.sort(items, new Comparator<ListItemRecord>()
        {
            @Override
            public int compare(ListItemRecord left, ListItemRecord right)
            {
                return left.getName()
                        .toUpperCase()
                        .compareTo(right.getName().toUpperCase());
            }
        });
        
        notifyDataSetChanged();
    }
    
    public void updateItemById(int id, ListItemRecord item)
    {
        // The loop does not stop at the first hit, so every row with this id is replaced; an
        // unknown id changes nothing but still refreshes the list.
        for (int i = 0; i < items.size(); i++)
        {
            if (items.get(i).getRecordId() == id)
            {
                // replaceAll matches by equals, so the snapshot swaps in the new record as well
                // and later filters find it.
                if (filteredItems != null)
                    Collections.replaceAll(filteredItems, items.get(i), item);
                items.set(i, item);
            }
        }
        
        // update the listview
        notifyDataSetChanged();
    }
}
