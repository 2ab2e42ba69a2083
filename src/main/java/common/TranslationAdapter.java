/*
 * Binds each TranslationEntry of the given list to one row of the item_translation layout, with
 * the entry's first text in tvStrLang1 and its second in tvStrLang2; ListView asks for the count,
 * then for a view per visible position.
 */
package common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinerex.englishtelugutranslator.R;

import java.util.ArrayList;

/**
 * Lists the entries of the very list it is given, so clearing that list and calling
 * notifyDataSetChanged empties the view.
 */
public class TranslationAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<TranslationEntry> entries;

    public TranslationAdapter(Context context, ArrayList<TranslationEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public int getCount() { return entries.size(); }

    @Override
    public Object getItem(int position) { return entries.get(position); }

    /**
     * The position doubles as the id, so an id names a row slot, not a stored pair, and shifts
     * when entries before it are removed.
     */
    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row the ListView hands back for reuse is filled again as it is; a new one is inflated
        // only when none is offered, with attachToRoot false so the ListView adds it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_translation, parent, false);
        }
        TranslationEntry entry = entries.get(position);
        ((TextView) convertView.findViewById(R.id.tvStrLang1)).setText(entry.getStrLang1());
        ((TextView) convertView.findViewById(R.id.tvStrLang2)).setText(entry.getStrLang2());
        return convertView;
    }
}
