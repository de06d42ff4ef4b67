/*
 * Backs a list of trips: getView fills each row with the destination and cause capitalized, the
 * start and end dates, and a highlighted background for selected trips. The shown rows live in
 * items, which is swapped for each filter result, while filteredItems holds the full snapshot
 * after the first filter; the add, remove and update methods write to both. Selection is the
 * selected flag on each trip, and toggleSelection clears every shown flag first, so at most one
 * shown row stays selected. An empty batch passed to addItems yields a single hint row instead of
 * an empty list.
 */
package list.example.expusiness.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import list.example.s8919sj.expusiness.R;
import list.example.s8919sj.expusiness.model.ItemDetails;

/**
 * Adapter for trip rows. The selected flag marks the row selection and drives the highlighted
 * background.
 */
public class TripAdapter extends ArrayAdapter implements Filterable
{
    private final Context context;
    /**
     * The rows shown; after a filter runs, this is the filter's result list rather than the full
     * set.
     */
    private ArrayList<ItemDetails> items = new ArrayList<>();
    /**
     * Null until the first filter runs, then the full set that filters search; after an empty
     * constraint it is the same object as items.
     */
    private List<ItemDetails> filteredItems;
    private final LayoutInflater inflater;
    
    
    // view lookup cache
    static class ViewHolder
    {
        TextView titleView;
        TextView detailsView;
        TextView subtitleView;
        RelativeLayout container;
    }
    
    public TripAdapter(Context context, int resource)
    {
        super(context, resource);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    public void addItems(List<ItemDetails> items)
    {
        if (items.isEmpty())
        {
            // The placeholder trip is built from the startup hint strings and added to the
            // caller's list itself, so that list must accept additions.
            ItemDetails item = new ItemDetails();
            
            item.setDestination(context.getString(R.string.startup_hint_title));
            item.setCause(context.getString(R.string.startup_hint_subtitle));
            
            items.add(item);
        }
        
        this.items.addAll(items);
        // The identity check keeps the batch from being added twice when both fields point at one
        // list after an empty-constraint filter.
        if (filteredItems != null && filteredItems != this.items)
            filteredItems.addAll(items);
        notifyDataSetChanged();
    }
    
    public void toggleSelection(int position)
    {
        // The flag is read before clearing, so toggling the selected row 2 leaves no row selected,
        // while toggling row 3 moves the selection there.
        boolean alreadySelected = items.get(position).isSelected();
        
        clearSelection();
        
        items.get(position).setSelected(!alreadySelected);
        notifyDataSetChanged();
    }
    
    public void removeItem(int position)
    {
        // The trip leaves the snapshot by equality while the position still names it.
        if (filteredItems != null && filteredItems != items)
            filteredItems.remove(items.get(position));
        this.items.remove(position);
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount()
    {
        return items.size();
    }
    
    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence)
            {
                FilterResults filterResults = new FilterResults();
                List<ItemDetails> filteredItems = new ArrayList<>();
                
                // The snapshot is taken once, on the first filter call. Later filters search it,
                // not the current items; rows added, updated or removed meanwhile change it too.
                if (TripAdapter.this.filteredItems == null)
                    TripAdapter.this.filteredItems = new ArrayList<>(items);
                
                // match destinations against the lowercased constraint; an empty constraint returns all items
                if (charSequence != null && charSequence.length() != 0)
                {
                    Locale locale = Locale.getDefault();

                    // Both the constraint and the destinations are lowercased with the same
                    // locale, so matching ignores case.
                    charSequence = charSequence.toString().toLowerCase(locale);

                    for (int i = 0; i < TripAdapter.this.filteredItems.size(); i++)
                    {
                        ItemDetails trip = TripAdapter.this.filteredItems.get(i);

                        // A trip matches when its destination contains the constraint anywhere,
                        // e.g. "par" matches "Paris" and "Sparta".
                        if (trip.getDestination().toLowerCase(locale).contains(charSequence.toString()))
                            filteredItems.add(trip);
                    }
    
                    filterResults.count = filteredItems.size();
                    filterResults.values = filteredItems;
                }
                else
                {
                    filterResults.count = TripAdapter.this.filteredItems.size();
                    // The snapshot is handed over itself, so after an empty constraint items and
                    // filteredItems are one list.
                    filterResults.values = TripAdapter.this.filteredItems;
                }
                
                return filterResults;
            }
            
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults)
            {
                // Both branches put an ArrayList into values, so the cast holds.
                items = (ArrayList<ItemDetails>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
    
    @Override
    public long getItemId(int i)
    {
        // The position serves as the id, so ids shift after sorting, filtering or removal.
        return i;
    }
    
    @Override
    public View getView(int i, View reusableView, ViewGroup parent)
    {
        final ItemDetails item = items.get(i);
        final ViewHolder holder;
        View result;
        
        // check if we already have this view in the cache
        if (reusableView == null)
        {
            holder = new ViewHolder();
            result = inflater.inflate(R.layout.trip_item, parent, false);
            holder.titleView = result.findViewById(R.id.textView);
            holder.subtitleView = result.findViewById(R.id.textView1);
            holder.detailsView = result.findViewById(R.id.textView2);
            holder.container = result.findViewById(R.id.itemRelativeLayout);
            // The holder is kept as the view's tag so recycled rows skip the findViewById lookups.
            result.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) reusableView.getTag();
            result = reusableView;
        }
        
        // capitalize first letter of title
        if (item.getDestination().length() > 1)
        {
            holder.titleView.setText(
                    String.format(
                            "%s%s",
                            item.getDestination().substring(0, 1).toUpperCase(),
                            item.getDestination().substring(1)
                    )
            );
        }
        else
        {
            // A one-character destination is only upper-cased; the substring calls need at least
            // one character.
            holder.titleView.setText(item.getDestination().substring(0, 1).toUpperCase());
        }
        
        // The cause must be non-null and non-empty. The hint row sets one explicitly.
        if (item.getCause().length() > 1)
        {
            holder.subtitleView.setText(
                    String.format(
                            "%s%s",
                            item.getCause().substring(0, 1).toUpperCase(),
                            item.getCause().substring(1)
                    )
            );
        }
        else
        {
            holder.subtitleView.setText(item.getCause().substring(0, 1).toUpperCase());
        }
        
        // Both dates are shown as stored text, joined by a dash.
        holder.detailsView.setText(String.format("%s - %s", item.getDateStart(), item.getDateEnd()));
    
        if (item.isSelected())
        {
            // Every row gets one of the two backgrounds, so a recycled view never keeps the
            // highlight of the trip it showed before.
            holder.container.setBackground(
                    context.getResources().getDrawable(R.drawable.item_selected_background)
            );
        }
        else
        {
            holder.container.setBackgroundColor(
                    context.getResources().getColor(R.color.transparent)
            );
        }
        
        return result;
    }
    
    public void removeByTitle(String title)
    {
        // The loop does not break, so with several exact, case-sensitive matches the last one is
        // removed: "Rome" at positions 1 and 4 removes row 4.
        int matchedIndex = -1;
        
        for (int i = 0; i < items.size(); i++)
        {
            if (items.get(i).getDestination().equals(title))
                matchedIndex = i;
        }
        
        if (matchedIndex > -1)
            removeItem(matchedIndex);
    }
    
    public void clearSelection()
    {
        // Clears only the shown rows; trips hidden by a filter keep their flag, and does not call
        // notifyDataSetChanged.
        for (ItemDetails item : items)
            item.setSelected(false);
    }
    
    public ArrayList<ItemDetails> getItems()
    {
        // Returns the live shown list, not a copy.
        return items;
    }
    
    @Override
    public ItemDetails getItem(int index)
    {
        // Reads from items, not from the ArrayAdapter's own storage.
        return items.get(index);
    }
    
    public ItemDetails findByTitle(String title)
    {
        for (ItemDetails item : items)
        {
            // Both sides are trimmed but the comparison stays case-sensitive; only shown rows are
            // searched, the first match wins, and null means no match.
            if (item.getDestination().trim().equals(title.trim()))
                return item;
        }
        
        return null;
    }
    
    /**
     * Collects every selected row, which can be more than one if rows arrived already flagged.
     */
    public ArrayList<ItemDetails> getSelectedItems()
    {
        ArrayList<ItemDetails> selectedItems = new ArrayList<>();
        
        for (ItemDetails item : items)
        {
            if (item.isSelected())
                selectedItems.add(item);
        }
        
        return selectedItems;
    }
    
    public void sortByName()
    {
        Collections.sort(items, new Comparator<ItemDetails>()
        {
            @Override
            public int compare(ItemDetails left, ItemDetails right)
            {
                // Upper-casing in the default locale gives an ascending order that ignores case.
                return left.getDestination()
                        .toUpperCase()
                        .compareTo(right.getDestination().toUpperCase());
            }
        });
        
        notifyDataSetChanged();
    }
    
    public void updateItem(int code, ItemDetails item)
    {
        boolean notFound = true;
        
        for (int i = 0; i < items.size(); i++)
        {
            // Every shown row with this code is replaced; a code not among the shown rows appends
            // the trip to items and, when the lists differ, to the snapshot too.
            if (items.get(i).getCode() == code)
            {
                if (filteredItems != null)
                    Collections.replaceAll(filteredItems, items.get(i), item);
                items.set(i, item);
                notFound = false;
            }
        }
        
        // if item was not found, add it
        if (notFound)
        {
            items.add(item);
            if (filteredItems != null && filteredItems != items)
                filteredItems.add(item);
        }
        
        // update the listview
        notifyDataSetChanged();
    }
}
