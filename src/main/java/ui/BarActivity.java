package ui;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity whose bar is the window's own support action bar (tabs need it, not a Toolbar).
 */
public class BarActivity extends AppCompatActivity {

    /**
     * Null when the theme gives the window no action bar.
     */
    public ActionBar getBar() {
        return getSupportActionBar();
    }
}
