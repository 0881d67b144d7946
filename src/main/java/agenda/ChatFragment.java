/*
 * Shows a chat room in a WebView. newInstance packs nickname, uuid, congress id, room type and
 * room id into the argument bundle, and onCreate copies them into fields. onResume then builds the
 * chat page address from those fields, half the screen height and the device language, and loads
 * it. When a page starts, the WebViewClient swaps the WebView for the progress bar. When a page
 * finishes, it calls the page's initChatroom script with the escaped nickname and uuid and swaps
 * the two back.
 */
package agenda;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import pl.bramevex.iatdmct2021.R;

public class ChatFragment extends Fragment {
    private WebView webView;
    private String nickname;
    private String language;
    private String uuid;
    private int congressId;
    private int roomId;
    private String roomType;
    /**
     * Default sent as autoscroll when computeChatHeight can't read the screen size.
     */
    private int chatHeight = 300;

    private ProgressBar progressBar;

    /**
     * The keys used here must match the ones onCreate reads back.
     */
    public static ChatFragment newInstance(String nickname, String uuid, int congressId, String roomType, int roomId) {
        ChatFragment chatFragment = new ChatFragment();

        Bundle args = new Bundle();

        args.putString("nickname", nickname);
        args.putString("uuid", uuid);
        args.putInt("congressid", congressId);
        args.putString("type", roomType);
        args.putInt("roomid", roomId);
        chatFragment.setArguments(args);

        return chatFragment;
    }

    /**
     * Sets chatHeight to half the default display's height in pixels, so a 1920-pixel screen gives
     * 960. Any exception, such as no activity being attached, is swallowed and chatHeight keeps
     * its previous value.
     */
    private void computeChatHeight() {
        try {
            Context context = getActivity().getApplicationContext();

            Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            Point size = new Point();
            display.getSize(size);

            chatHeight = size.y / 2;
        }
        catch (Exception ex) {

        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        if(value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added by the later replacements are
        // not doubled again. For example, O'Neil becomes O\'Neil.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_fragment, container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.chat_progress_large);

        webView = (WebView) view.findViewById(R.id.chat_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page load, including each reload from onResume, so the chat
                // room is set up again each time. The third argument is always empty.
                view.loadUrl("javascript:initChatroom('" +
                        escapeJs(nickname) + "','" + escapeJs(uuid) + "','');");

                // Only on releases before API 11 is the page's android22fix script called as well.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    view.loadUrl("javascript:android22fix();");
                }

                progressBar.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // The WebView stays hidden behind the progress bar until onPageFinished shows it
                // again.
                progressBar.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recomputed on each resume, so the autoscroll value follows the current screen size.
        computeChatHeight();

        language = Locale.getDefault().getLanguage();

        // For example, congress 12, type chat, room 5, height 960 and language en give the path
        // 12/chat/5?autoscroll=960&css=mobile&lang=en.
        webView.loadUrl("https://chat.eventhub.example/chat/openchat/" + congressId + "/" + roomType + "/" +
                roomId + "?autoscroll=" + chatHeight + "&css=mobile&lang=" + language );

        webView.requestFocus(View.FOCUS_DOWN);

        // On a press or release, gives the WebView focus if it lacks it. Returning false leaves
        // the touch for the WebView to handle as usual.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Keys that are absent leave their fields at the defaults: null for strings and 0 for ids.
        if(args != null && !args.isEmpty()) {
            if(args.containsKey("nickname")) {
                nickname = args.getString("nickname");
            }

            if(args.containsKey("uuid")) {
                uuid = args.getString("uuid");
            }

            if(args.containsKey("congressid")) {
                congressId = args.getInt("congressid");
            }

            if(args.containsKey("type")) {
                roomType = args.getString("type");
            }

            if(args.containsKey("roomid")) {
                roomId = args.getInt("roomid");
            }
        }
    }
}
