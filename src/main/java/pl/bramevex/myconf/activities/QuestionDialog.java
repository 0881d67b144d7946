/*
 * General-purpose question dialog whose message and button texts come from the intent. OK
 * broadcasts, within this app, the action named by "broadcast_intent", copying "b2match_id" when
 * present, and then closes. Cancel only closes and sends nothing.
 */
package pl.bramevex.myconf.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pl.bramevex.iatdmct2021.R;

/**
 * Asks a question ("message", "ok_button", "cancel_button"); OK sends the "broadcast_intent"
 * action, with "b2match_id" when given.
 */
public class QuestionDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_dialog);
        // Kept final so both click handlers read the extras of the intent that started the dialog.
        final Intent asked = getIntent();
        ((TextView) findViewById(R.id.question_message)).setText(asked.getStringExtra("message"));
        Button ok = (Button) findViewById(R.id.question_ok);
        Button cancel = (Button) findViewById(R.id.question_cancel);
        ok.setText(asked.getStringExtra("ok_button"));
        cancel.setText(asked.getStringExtra("cancel_button"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent answer = new Intent(asked.getStringExtra("broadcast_intent"));
                // Limited to this package, so only this app's receivers get the answer.
                answer.setPackage(getPackageName());
                // The id is copied only when present, so a receiver can tell an answer with an id
                // from one without.
                if (asked.hasExtra("b2match_id")) {
                    answer.putExtra("b2match_id", asked.getStringExtra("b2match_id"));
                }
                sendBroadcast(answer);
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
