/*
 * Binds agenda items to rows of the agenda_list_elem layout, each showing the item's time, title
 * and place. ArrayAdapter holds the list and does the filtering that the day list enables.
 */
package agenda;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import db.AgendaItem;
import pl.bramevex.iatdmct2021.R;

/**
 * Rows of agenda items: time, title and place; filtered by title.
 */
public class AgendaItemAdapter extends ArrayAdapter<AgendaItem> {

    public AgendaItemAdapter(Context context, List<AgendaItem> items) {
        super(context, R.layout.agenda_list_elem, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the row the ListView hands back and inflates only when there is none. All three
        // fields are set on every call, so a reused row never keeps the texts of its former item.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.agenda_list_elem, parent, false);
        AgendaItem item = getItem(position);
        ((TextView) view.findViewById(R.id.agenda_item_time)).setText(item.time);
        ((TextView) view.findViewById(R.id.agenda_item_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.agenda_item_place)).setText(item.place);
        return view;
    }
}
