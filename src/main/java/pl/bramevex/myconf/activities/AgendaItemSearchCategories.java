/*
 * Search dialog for agenda streams, with autocomplete fields for the stream name and the
 * presenter, fed from string lists in the starting intent. On the button it broadcasts, limited to
 * this app, either the search action with each non-blank trimmed field as an extra, or the cancel
 * action when both are blank. It then closes. Back also broadcasts cancel, so a listener always
 * hears one outcome.
 */
package pl.bramevex.myconf.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;

import pl.bramevex.iatdmct2021.R;

/**
 * Search form for streams, by stream and presenter name, with the names it is given as
 * suggestions; reports "agendaitem_search_streams" or "agendaitem_search_cancelled" by broadcast.
 */
public class AgendaItemSearchCategories extends Activity {
    private AutoCompleteTextView streamField;
    private AutoCompleteTextView presenterField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.agendaitem_search_categories);
        streamField = (AutoCompleteTextView) findViewById(R.id.agendaitem_search_stream_name);
        presenterField = (AutoCompleteTextView) findViewById(R.id.agendaitem_search_presenter_name);
        streamField.setAdapter(suggestions("streamsItemsNames"));
        presenterField.setAdapter(suggestions("presenterItemsNames"));
        findViewById(R.id.agendaitem_search_cat_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stream = streamField.getText().toString().trim();
                String presenter = presenterField.getText().toString().trim();
                // Both fields blank counts as cancel: for example "  " and "" both trim to empty,
                // so the cancelled action goes out with no extras.
                Intent intent = new Intent(stream.isEmpty() && presenter.isEmpty() ? "agendaitem_search_cancelled" : "agendaitem_search_streams");
                if (!stream.isEmpty()) {
                    intent.putExtra("agendaitemname", stream);
                }
                if (!presenter.isEmpty()) {
                    intent.putExtra("presentername", presenter);
                }
                // Limiting the broadcast to this package means only this app's receivers get the
                // result.
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                finish();
            }
        });
    }

    private ArrayAdapter<String> suggestions(String extra) {
        // A missing extra gives null. It is replaced with an empty list, so the adapter offers no
        // suggestions instead of holding null.
        ArrayList<String> names = getIntent().getStringArrayListExtra(extra);
        return new ArrayAdapter<>(this, R.layout.c4me_dropdown_elem, names == null ? new ArrayList<String>() : names);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The cancel broadcast goes out before the default handling closes the activity, so
        // leaving with Back is reported too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendBroadcast(new Intent("agendaitem_search_cancelled").setPackage(getPackageName()));
        }
        return super.onKeyDown(keyCode, event);
    }
}
