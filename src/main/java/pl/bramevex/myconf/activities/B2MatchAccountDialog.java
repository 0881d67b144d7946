/*
 * Dialog that asks for a b2match user id, with the title taken from the intent. On OK, a non-blank
 * trimmed id is saved under "user_id" in the b2match preferences of the congress named by "cName",
 * and the dialog closes. A blank entry leaves the dialog open and stores nothing.
 */
package pl.bramevex.myconf.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import congress.VotePrefs;
import pl.bramevex.iatdmct2021.R;

/**
 * Asks for the visitor's b2match user id ("dialog_title") and keeps it as "user_id" of the
 * congress "cName".
 */
public class B2MatchAccountDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b2match_account_dialog);
        ((TextView) findViewById(R.id.b2match_account_title)).setText(getIntent().getStringExtra("dialog_title"));
        final EditText userId = (EditText) findViewById(R.id.b2match_account_user_id);
        findViewById(R.id.b2match_account_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = userId.getText().toString().trim();
                if (id.length() > 0) {
                    // apply writes in the background. The meetings screen reads this same key in
                    // its onResume once the dialog has finished.
                    VotePrefs.getB2MatchPrefs(getApplicationContext(), getIntent().getStringExtra("cName")).edit()
                            .putString("user_id", id).apply();
                    finish();
                }
            }
        });
    }
}
