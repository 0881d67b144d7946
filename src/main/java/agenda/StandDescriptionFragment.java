/*
 * Shows one exhibition stand's details and lets the user cast a single vote for it. A plain thread
 * started in onCreateView loads the stand and any stored vote under a per-conference database read
 * lock, then posts a message to uiHandler, which fills the views on the handler's looper. A vote
 * goes from the rating bar through showVoteDialog, which opens a confirmation dialog carrying a
 * broadcast action, to VoteResultReceiver, which runs VoteTask; VoteTask builds an encoded vote
 * code, sends it to a server and updates the bar. The fields stand, voteState, voteCheckPending
 * and regionPoints are written by the loader or drawPointer and read by later UI callbacks.
 * onCreate must read the arguments before onCreateView starts the loader, because the loader uses
 * standId and exhibitionId.
 */
package agenda;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import common.BaseFragment;
import common.ImageLoader;
import common.AppLog;
import common.IntentExtras;
import common.ViewUtils;
import stand.StandInfo;
import stand.StandLoader;
import stand.StandContact;
import details.StandRepresentative;
import details.AdditionalInfo;
import map.MapShape;
import map.CircleRegion;
import map.RectRegion;
import network.HttpClient;
import model.UserSession;
import locks.DatabaseLocks;
import congress.VotePrefs;
import database.DatabaseHelper;
import queries.VoteEligibility;
import pl.bramevex.iatdmct2021.R;
import pl.bramevex.myconf.activities.B2MatchAccountDialog;
import pl.bramevex.myconf.activities.MapRegionActivity;
import pl.bramevex.myconf.activities.QuestionDialog;
import pl.bramevex.myconf.common.ui.RobotoTextView;
import pl.bramevex.myconf.common.ui.WebViewFormatted;

public class StandDescriptionFragment extends BaseFragment {

    /**
     * True for null, empty or whitespace-only text; for example "   " trims to "" and counts as
     * blank.
     */
    private static boolean isBlank(String str) {
        return str == null || str.trim().equals("");
    }


    /**
     * Stores both ids in the arguments bundle, and onCreate reads them back. The keys "stand_id"
     * and "exhibition_id" must stay the same in both places.
     */
    public static StandDescriptionFragment newInstance(int standId, int exhibitionId) {

        StandDescriptionFragment f = new StandDescriptionFragment();

        /**
         * Supply config parameters as an argument.
         */
        Bundle args = new Bundle();
        args.putInt("stand_id", standId);
        args.putInt("exhibition_id", exhibitionId);

        f.setArguments(args);

        return f;

    }


    /**
     * View references are bound in onCreateView and read by uiHandler, VoteTask and
     * showVoteDialog, so those callbacks depend on onCreateView having run first.
     */
    private ImageView logo;
    private RelativeLayout nameContainer;
    private RatingBar voteBar;
    private RobotoTextView nameText;
    private WebViewFormatted description;
    private TextView personsValue;
    private TextView personsLabel;
    private TextView contactLabel;
    private TextView contactValue;
    private ImageView mapView;
    private TextView mapInfo;
    private ScrollView scrollView;
    private ProgressBar progressBar;

    private TextView additionalInfo;

    /**
     * Created and registered in onCreate. The flag makes onDestroy unregister only a receiver that
     * was actually registered.
     */
    private VoteResultReceiver receiver = null;
    private Boolean receiverRegistered = false;

    /**
     * Boxed so that null can mean "no exhibition argument". In that case loadRunnable skips the
     * vote lookup and voteCheckPending stays true, so the handler hides the bar.
     */
    private Integer exhibitionId = null;

    /**
     * Drives how the handler sets up the bar. VOTED_THIS shows a filled, locked bar; VOTED_OTHER
     * shows an empty, locked bar; NON_VOTED leaves the bar open for input.
     */
    public enum VoteState {
        VOTED_THIS,
        VOTED_OTHER,
        NON_VOTED
    }

    private VoteState voteState = VoteState.NON_VOTED;
    /**
     * Starts true and is cleared only by loadRunnable, when an exhibition id exists and voting is
     * open. While it stays true the handler hides the vote bar and ignores voteState.
     */
    private boolean voteCheckPending = true;

    /**
     * Listens for the same action string that showVoteDialog puts into its dialog intent. When the
     * broadcast carries an id, it becomes VoteTask's third argument, and doInBackground detects it
     * through args.length > 2.
     */
    protected class VoteResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("pl.bramevex.myconf.standvote")) {
                if (intent.hasExtra("b2match_id")) {
                    // standId and exhibitionId here are the fragment's fields. They are boxed into
                    // the Object varargs, and doInBackground casts them back to Integer.
                    new VoteTask().execute(standId, exhibitionId, intent.getStringExtra("b2match_id"));
                } else {
                    new VoteTask().execute(standId, exhibitionId);
                }
            }
        }

    }

    /**
     * Its result has three values. True means the code was built, sent and answered with exactly
     * "ok". False covers every other failure, including any exception. Null means the eligibility
     * check said voting is closed.
     */
    private class VoteTask extends  AsyncTask<Object, Void, Boolean> {

        private int standId;
        private int exhibitionId;
        private String b2matchId = null;
        /**
         * Evaluated when the task object is built, so it holds the conference id current at that
         * moment. onPostExecute reuses it to record the vote.
         */
        private int accountId = StandDescriptionFragment.this.conferenceState.getConferenceId();

        // Returns the value as ten zero-padded digits followed by a four-digit weighted checksum.
        private String buildCode(long value) {

            // contrId starts at 9 and counts down, so the least significant digit is weighted by
            // the last entry and the most significant digit by the first.
            int[] contr = new int[] {93, 7, 12, 9, 4, 2, 5, 3, 1, 8};


            long controll_digit = 0;
            int contrId = 9;

            try {
                // Runs for i = 1, 10, …, 10^9, which is exactly ten passes, one per digit, so
                // contrId steps from 9 to 0 and stays in range. Example: value 12 gives 2*8 + 1*1
                // = 17.
                for (long i = 1l; i < 10000000000l; i *= 10) {
                    controll_digit += (value / i % 10) * contr[contrId--];
                }

                // The weights sum to 144, so the checksum is at most 9*144 = 1296 and fits four
                // digits. For value 12 the result is "00000000120017". sendVote keeps value below
                // 10^10, so it fills exactly ten digits.
                String result = String.format("%1$010d%2$04d", value, controll_digit);
                return result;

            } catch (Exception e) { }

            return null;

        }

        private String sendVote(int accountId, int exhibitionId, int standId, String b2matchId) {

            try {

                // The remainder keeps the random value below 10^10, within the ten-digit field
                // that buildCode formats.
                long val = new Random().nextLong();
                val = Math.abs(val) % 10000000000l;

                final String controlCode = buildCode(val);
                if (controlCode != null) {

                    // The payload is the 14-character code, a comma, then semicolon-separated
                    // conference id, exhibition id and stand id, plus the optional extra id.
                    // Example: "00000000120017,5;3;7".
                    String codeContent;
                    if (b2matchId != null) {
                        codeContent = controlCode + "," + accountId + ";" + exhibitionId + ";" + standId + ";" + b2matchId;
                    } else {
                        codeContent = controlCode + "," + accountId + ";" + exhibitionId + ";" + standId;
                    }

                    // URL-safe Base64 without line wrapping lets the payload sit directly in the
                    // query string, with no '+', '/' or newline characters to escape.
                    codeContent = Base64.encodeToString(codeContent.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
                    return codeContent;

                }


            } catch (Exception e) { }

            return null;

        }

        /**
         * Arguments are expected in this order: stand id, exhibition id, then an optional id. Any
         * exception, including a bad cast, leaves result false.
         */
        @Override
        protected Boolean doInBackground(Object... args) {

            boolean result = false;

            try {

                standId = (Integer)args[0];
                exhibitionId = (Integer)args[1];

                String votePath = "/standvote/resources/vote";
                String codeContent;

                if (args.length > 2) {
                    b2matchId = args[2].toString();
                    codeContent = sendVote(accountId, exhibitionId, standId, b2matchId);
                } else {
                    codeContent = sendVote(accountId, exhibitionId, standId, null);
                }


                if (codeContent != null) {

                    String query = "?vote=" + codeContent;

                    // Eligibility is checked after the code is built but before any network call.
                    // Returning null, rather than false, tells onPostExecute to hide the bar
                    // instead of reporting an invalid vote.
                    if (!VoteEligibility.isVotingOpen(exhibitionId, StandDescriptionFragment.this.conferenceState, StandDescriptionFragment.this.getActivity())) {
                        return null;
                    }

                    // The request combines the vote path and query with the server list from
                    // resources. Only a response exactly equal to "ok" counts as success.
                    String response = HttpClient.request(votePath + query,
                            StandDescriptionFragment.this.getActivity().getResources().getStringArray(R.array.master_servers), null);


                    if (response != null && response.equals("ok")) {
                        result = true;
                    }

                }

            } catch (Exception e) { }

            return result;

        }


        /**
         * Runs on the main thread and maps the three result values to bar states and toasts.
         */
        @Override
        protected void onPostExecute(Boolean result) {

            if (result == null) {

                voteBar.setVisibility(View.GONE);
                Toast.makeText(StandDescriptionFragment.this.getActivity(), StandDescriptionFragment.this.getString(R.string.exhibition_voting_not_available), Toast.LENGTH_SHORT).show();

            } else if (result) {
                voteState = VoteState.VOTED_THIS;
                voteBar.setRating(1);
                voteBar.setIsIndicator(true);
                voteBar.setEnabled(false);

                // The vote is recorded through VotePrefs only after the server has accepted it.
                VotePrefs.saveVote(StandDescriptionFragment.this.getActivity(), accountId, exhibitionId, standId);

                Toast.makeText(StandDescriptionFragment.this.getActivity(), StandDescriptionFragment.this.getString(R.string.exhibition_thank_you_for_your_vote), Toast.LENGTH_SHORT).show();
            } else {
                // After a failure the bar is re-enabled and reset to 0, so the user can try again
                // from the same screen.
                voteState = VoteState.NON_VOTED;
                voteBar.setRating(0);
                voteBar.setIsIndicator(false);
                voteBar.setEnabled(true);
                Toast.makeText(StandDescriptionFragment.this.getActivity(), StandDescriptionFragment.this.getString(R.string.exhibition_invalid_vote), Toast.LENGTH_SHORT).show();
            }


        }

    }

    /**
     * Written by the loader thread before it posts its message. uiHandler reads it only after that
     * message arrives.
     */
    private StandInfo stand;
    /**
     * Runs on a plain background thread started in onCreateView. It returns early when the
     * fragment is no longer attached to an activity.
     */
    private Runnable loadRunnable = new Runnable() {

        @Override
        public void run() {

            Context context = StandDescriptionFragment.this.getActivity();

            if (context == null) {
                return;
            }

            // The application context is passed to the database helper and loader instead of the
            // activity itself.
            context = context.getApplicationContext();

            // A read lock from the per-conference lock guards the stand load and vote lookup. It
            // is released only after the helper is released.
            ReentrantReadWriteLock rwl = DatabaseLocks.getLock(StandDescriptionFragment.this.conferenceState.getSession().getConferenceName());
            ReentrantReadWriteLock.ReadLock rl = rwl.readLock();

            rl.lock();

            DatabaseHelper dbh = DatabaseHelper.getInstance(context, StandDescriptionFragment.this.conferenceState.getSession().getConferenceName());
            SQLiteDatabase db = dbh.getDatabase();

            stand = StandLoader.load(standId, context, db);

            // Checking the exhibition id first avoids unboxing a null. With no stored vote,
            // voteState stays NON_VOTED, so the bar is offered for input.
            if (StandDescriptionFragment.this.exhibitionId != null && VoteEligibility.isVotingOpen(StandDescriptionFragment.this.exhibitionId, StandDescriptionFragment.this.conferenceState, StandDescriptionFragment.this.getActivity())) {
                voteCheckPending = false;
                Integer votedStandId = VotePrefs.getVotedStandId(context, StandDescriptionFragment.this.conferenceState.getConferenceId(),
                        StandDescriptionFragment.this.exhibitionId);

                if (votedStandId != null) {

                    // votedStandId is unboxed here and compared by value with the int stand id.
                    if (votedStandId == StandDescriptionFragment.this.standId) {

                        voteState = VoteState.VOTED_THIS;

                    } else {

                        voteState = VoteState.VOTED_OTHER;

                    }

                }
            }

            dbh.release();
            rl.unlock();


            // The value 0x01 must match the check in handleMessage, or the results are never
            // shown.
            Message msg = uiHandler.obtainMessage();
            msg.what = 0x01;
            uiHandler.sendMessage(msg);

        }

    };

    /**
     * Bound to the looper of the thread that constructs the fragment. It applies the loaded stand
     * and vote state to the views.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0x01) {

                // When loading found no stand, only the progress bar and scroll view are switched
                // below.
                if (stand != null) {

                    if (!voteCheckPending) {

                        switch (voteState) {

                            case VOTED_THIS:
                                voteBar.setRating(1);
                                voteBar.setIsIndicator(true);
                                voteBar.setEnabled(false);
                                break;

                            case VOTED_OTHER:
                                voteBar.setRating(0);
                                voteBar.setIsIndicator(true);
                                voteBar.setEnabled(false);
                                break;

                            case NON_VOTED:
                                // Reacts only to changes made by the user. Calls to setRating in
                                // this class pass fromUser false, so they do not re-trigger the
                                // dialog.
                                voteBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                                    @Override
                                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                                        if (fromUser) {

                                            Context context = StandDescriptionFragment.this.getActivity();

                                            if (context == null) {
                                                return;
                                            }

                                            UserSession session = StandDescriptionFragment.this.conferenceState.getSession();
                                            // When the session property "b2match" equals "true",
                                            // voting needs a linked account. Without one, the bar
                                            // is reset, the account dialog opens, and a warning
                                            // toast follows 1500 ms later.
                                            if (session.getProperties() != null &&
                                                    session.getProperties().containsKey("b2match") &&
                                                    session.getProperties().get("b2match").equals("true")) {

                                                if (!VotePrefs.hasB2MatchAccount(context, session.getConferenceName())) {

                                                    voteBar.setRating(0);
                                                    Intent i = new Intent(context, B2MatchAccountDialog.class);
                                                    i.putExtra("cName", session.getConferenceName());
                                                    i.putExtra("can_vote", true);
                                                    i.putExtra("dialog_title", context.getString(R.string.b2match_vote_case_dialog_title));
                                                    i.putExtra(IntentExtras.CONFERENCE_ID, StandDescriptionFragment.this.conferenceState.getConferenceId());
                                                    StandDescriptionFragment.this.startActivity(i);

                                                    uiHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(StandDescriptionFragment.this.getActivity(), R.string.b2match_stand_vote_warn, Toast.LENGTH_LONG).show();
                                                        }
                                                    }, 1500);

                                                } else {

                                                    // The stored user id may be null. showVoteDialog
                                                    // adds it to the intent only when it is non-null.
                                                    SharedPreferences prefs = VotePrefs.getB2MatchPrefs(context, session.getConferenceName());
                                                    String uid = prefs.getString("user_id", null);
                                                    showVoteDialog(uid);

                                                }
                                            } else {
                                                showVoteDialog(null);
                                            }
                                        }
                                    }
                                });

                                // The listener is attached before the bar is enabled, so the first
                                // user touch already reaches it.
                                voteBar.setEnabled(true);
                                voteBar.setRating(0);
                                voteBar.setIsIndicator(false);
                                break;



                        }

                    } else {

                        voteBar.setVisibility(View.GONE);

                    }


                    nameContainer.setVisibility(View.VISIBLE);

                    if (stand.getName() != null) {

                        // A null or empty department gives just the name. Otherwise it becomes a
                        // prefix, so "Hall A" and "Acme" become "Hall A: Acme".
                        String department = stand.getDepartment();
                        if (department == null) department = "";

                        if (department.length()>0) {
                            department += ": ";
                        }

                        nameText.setText(department + stand.getName());
                        nameText.setVisibility(View.VISIBLE);
                    }

                    String descString = stand.getDescription();
                    if (!isBlank(descString)) {

                        description.showFormattedText(descString);
                        description.setVisibility(View.VISIBLE);

                    }



                    if (stand.getAdditionalInfo() != null) {

                        // Each non-empty title, content and detail field is followed by "<br />".
                        // The substring drops the last 6 characters, which is exactly one "<br
                        // />". The label also ends with one, so this holds even when every field
                        // is empty. The fields must be non-null.
                        String str = "<b>" + getString(R.string.stand_description_label_additional_info) + ":</b><br />";

                        for (AdditionalInfo i : stand.getAdditionalInfo()) {

                            String s = i.getTitle();
                            str += s.length()>0?s + "<br />":"";

                            s = i.getContent();
                            str += s.length()>0?s + "<br />":"";

                            s = i.getDetails();
                            str += s.length()>0?s + "<br />":"";

                        }

                        str = str.substring(0, str.length()-6);

                        additionalInfo.setText(Html.fromHtml(str));
                        additionalInfo.setVisibility(View.VISIBLE);

                    }


                    if (stand.getPersons() != null) {


                        personsLabel.setVisibility(View.VISIBLE);
                        // The label's current text is replaced by its upper-case form.
                        personsLabel.setText(personsLabel.getText().toString().toUpperCase());

                        String pers = "";
                        for (StandContact c : stand.getPersons()) {

                            // Names are joined with ", ", and a person whose first and last names
                            // are both empty is skipped. Two people give "Ann Lee, Bo Kim" once
                            // the trailing separator is removed.
                            String p = c.getFirstName() + " " + c.getLastName();
                            pers += p.trim().length()>0?p + ", ":"";

                        }

                        if (pers.endsWith(", ")) {
                            pers = pers.substring(0, pers.length()-2);
                        }

                        personsValue.setText(Html.fromHtml(pers));
                        personsValue.setVisibility(View.VISIBLE);

                    }


                    StandRepresentative rep = stand.getRepresentative();
                    if (rep != null) {

                        contactLabel.setVisibility(View.VISIBLE);

                        String contact = "";

                        // Name, email and phone each get a trailing "<br />" when non-empty. The
                        // address is appended last without one, so there is no trailing break to
                        // strip.
                        String s = rep.getFirstName() + " " + rep.getLastName();
                        contact += s.trim().length()>0?s + "<br />":"";

                        s = rep.getEmail();
                        contact += s.length()>0?s + "<br />":"";

                        s = rep.getPhone();
                        contact += s.length()>0?s + "<br />":"";

                        s = rep.getAddress();
                        contact += s;

                        contactValue.setText(Html.fromHtml(contact));
                        contactValue.setVisibility(View.VISIBLE);
                    }


                    // The logo view is hidden when no drawable could be loaded for the logo path.
                    Drawable logoDrawable = ImageLoader.loadDrawable(stand.getLogoPath(),
                            StandDescriptionFragment.this.getActivity());

                    if (logoDrawable != null) {
                        logo.setImageDrawable(logoDrawable);
                        logo.setVisibility(View.VISIBLE);
                    } else {
                        logo.setVisibility(View.GONE);
                    }

                    Bitmap mapBitmap = ImageLoader.loadBitmap(stand.getMapPath(),
                            StandDescriptionFragment.this.getActivity());

                    if (mapBitmap != null) {

                        // The offset is subtracted from each scaled region coordinate, shifting
                        // the pointer bitmap 6 px left and 45 px up from the region point.
                        Drawable pointer = StandDescriptionFragment.this.getResources().getDrawable(R.drawable.pointer_big);
                        Point pointerOffset = new Point(6, 45);

                        if (stand.getMapShape() != null) {

                            // The map is scaled to the fragment root view's current width. If
                            // there is no view, the width stays 0.
                            int mapWidth = 0;
                            View view = StandDescriptionFragment.this.getView();
                            if (view != null) {
                                mapWidth = view.getWidth();
                            }

                            drawPointer(mapView, mapBitmap, pointer, stand.getMapShape(), pointerOffset,
                                    mapWidth);

                        }

                        // The listener opens MapRegionActivity only when drawPointer has filled
                        // regionPoints. Each region is passed as an unscaled "x,y" string,
                        // together with the map path.
                        mapView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


                                if (stand.getMapPath() != null && stand.getMapPath().length() > 0) {

                                    try {

                                        Intent intent = new Intent(StandDescriptionFragment.this.getActivity(), MapRegionActivity.class);

                                        if (regionPoints != null) {

                                            ArrayList<String> coordStrings = new ArrayList<String>();

                                            for (int i = 0; i < regionPoints.size(); i++) {
                                                coordStrings.add(regionPoints.get(i).x + "," + regionPoints.get(i).y);
                                            }

                                            intent.putStringArrayListExtra("regions", coordStrings);
                                            intent.putExtra("map_path", stand.getMapPath());

                                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                            StandDescriptionFragment.this.startActivity(intent);

                                        }

                                    } catch (Exception e) {
                                        AppLog.error("StandDescriptionView", e.getMessage());
                                    }

                                }

                            }
                        });

                        mapInfo.setVisibility(View.VISIBLE);
                        mapView.setVisibility(View.VISIBLE);

                    }




                }

                // Runs whether or not a stand was loaded, so the spinner always gives way to the
                // content area.
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);



            }


        }


    };


    /**
     * Unscaled region coordinates, set by drawPointer and read by the map click listener. It stays
     * null when the stand has no circle or rectangle regions.
     */
    private ArrayList<Point> regionPoints = null;

    // Scales the map to the given width and draws the pointer at every region of the stand.
    private void drawPointer(ImageView mapImageView, Bitmap mapBmp,
                            Drawable pointer, MapShape polygon, Point pointerOffset,
                            int maxWidth) {


        // Example: a 2000x1500 map with maxWidth 1000 gives scale 0.5, so the map becomes
        // 1000x750. A circle centred at (400,300) then puts the pointer at (400*0.5-6, 300*0.5-45)
        // = (194,105).
        int imageWidth = mapBmp.getWidth();
        int imageHeight = mapBmp.getHeight();
        float scale = (float)maxWidth/(float)imageWidth;

        int scaledWidth = (int) (imageWidth * scale);
        int scaledHeight = (int) (imageHeight * scale);

        int pointerWidth = pointer.getIntrinsicWidth();
        int pointerHeight = pointer.getIntrinsicHeight();

        ArrayList<Point> points = null;

        // Only CIRCLE and RECTANGLE shapes produce points. For any other type, points stays null,
        // and the map is drawn without pointers.
        if (polygon.getType() == MapShape.ShapeType.CIRCLE) {

            if (polygon.getCircles() != null) {

                points = new ArrayList<Point>();
                regionPoints = new ArrayList<Point>();

                for (CircleRegion cr : polygon.getCircles()) {

                    int x = (int)(cr.getCenter().x * scale - pointerOffset.x);
                    int y = (int)(cr.getCenter().y * scale - pointerOffset.y);

                    points.add(new Point(x, y));
                    regionPoints.add(new Point(cr.getCenter().x, cr.getCenter().y));

                }

            }

        } else if (polygon.getType() == MapShape.ShapeType.RECTANGLE) {

            if (polygon.getRectangles() != null) {

                points = new ArrayList<Point>();
                regionPoints = new ArrayList<Point>();

                // Rectangles use their position point, scaled and offset the same way as circle
                // centres.
                for (RectRegion rr : polygon.getRectangles()) {

                    int x = (int)(rr.getPosition().x * scale - pointerOffset.x);
                    int y = (int)(rr.getPosition().y * scale - pointerOffset.y);

                    points.add(new Point(x, y));
                    regionPoints.add(new Point(rr.getPosition().x, rr.getPosition().y));

                }


            }

        }


        // Allows at most two attempts. An Exception or OutOfMemoryError uses one up, and success
        // sets the counter to 0 to leave the loop. After two failures the image view keeps
        // whatever it showed before.
        int retries = 2;


        while (retries > 0) {

            if (retries < 2) {
                AppLog.debug("StandDescriptionFragment.putPointer", String.valueOf(retries));
            }

            try {

                Bitmap bitmap;

                // At scale 1 the map is copied as a mutable RGB_565 bitmap, because a Canvas can
                // only draw into a mutable bitmap.
                if (scale == 1.f) {
                    bitmap = mapBmp.copy(Bitmap.Config.RGB_565, true);
                } else {
                    bitmap = Bitmap.createScaledBitmap(mapBmp, scaledWidth, scaledHeight, true);
                }

                Canvas canvas = new Canvas();
                canvas.setBitmap(bitmap);

                // The pointer drawable must be a BitmapDrawable. Any other kind throws a
                // ClassCastException here, which counts as a failed attempt.
                Bitmap pointerBitmap = ((BitmapDrawable)pointer).getBitmap();

                if (points != null) {


                    for (Point p : points) {
                        canvas.drawBitmap(pointerBitmap, p.x, p.y, new Paint());
                    }

                }

                // The view's height is set to the scaled map height plus 10 px, so the layout
                // follows the scaled bitmap.
                mapImageView.getLayoutParams().height = scaledHeight + 10;
                mapImageView.setImageBitmap(bitmap);

                retries = 0;



            }
            catch (Exception ex) {
                ex.printStackTrace();
                retries--;
            }
            catch (OutOfMemoryError oome) {

                retries--;

            }

        }

    }

    /**
     * Set from the arguments in onCreate. It stays 0 when no stand id was supplied.
     */
    private int standId;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);


    }

    /**
     * The loader thread starts only after every view is bound, because its posted message makes
     * the handler write to those views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.new_stand_description_view, container, false);

        logo = view.findViewById(R.id.new_stand_descripiton_logo);
        nameContainer = view.findViewById(R.id.new_stand_description_name_cont);
        voteBar = view.findViewById(R.id.new_stand_description_vote);
        nameText = view.findViewById(R.id.new_stand_description_name);
        description = view.findViewById(R.id.new_stand_description_description);
        additionalInfo = view.findViewById(R.id.new_stand_description_additional_info);
        personsValue = view.findViewById(R.id.new_stand_persons_value);
        personsLabel = view.findViewById(R.id.new_stand_persons_label);
        contactLabel = view.findViewById(R.id.new_contact_persons_label);
        contactValue = view.findViewById(R.id.new_contact_persons_value);
        mapView = view.findViewById(R.id.new_stand_description_map);
        mapInfo = view.findViewById(R.id.new_stand_description_map_info);
        scrollView = view.findViewById(R.id.stand_description_scrollview);
        progressBar = view.findViewById(R.id.stand_description_progress_large);


        ViewUtils.applyTransition(scrollView, 1, 100);
        ViewUtils.applyTransition(progressBar, 2, 50);

        new Thread(loadRunnable).start();


        return view;

    }

    /**
     * Unregisters the receiver only if onCreate registered it, and clears the flag so this cannot
     * happen twice.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        if (receiverRegistered) {

            getActivity().unregisterReceiver(receiver);
            receiverRegistered = false;

        }

    }

    /**
     * Registers the vote receiver and reads the stand and exhibition ids from the arguments. On
     * API 33 and later the receiver is registered as not exported.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        receiver = new VoteResultReceiver();

        if (!receiverRegistered) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(receiver, new IntentFilter("pl.bramevex.myconf.standvote"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                // Only senders holding the app's own signature permission reach the receiver.
                getActivity().registerReceiver(receiver, new IntentFilter("pl.bramevex.myconf.standvote"),
                        getActivity().getPackageName() + ".permission.STANDVOTE", null);
            }
            receiverRegistered = true;
        }


        Bundle args = getArguments();
        if (args != null && !args.isEmpty()) {
            if (args.containsKey("stand_id")) {
                standId = args.getInt("stand_id");
            }
            if (args.containsKey("exhibition_id")) {
                exhibitionId = args.getInt("exhibition_id");
            }
        }

        if (exhibitionId == null) {
            voteBar.setVisibility(View.GONE);
        }

    }

    /**
     * Resets the bar so it shows no vote until the server confirms one. It passes the broadcast
     * action that VoteResultReceiver listens for, plus the optional id. Any exception ends the
     * call without opening the dialog.
     */
    private void showVoteDialog(String matchId) {

        Intent i;

        try {

            if (getActivity() == null) {
                return;
            }

            voteBar.setRating(0);

            i = new Intent(getActivity(), QuestionDialog.class);

            i.putExtra("message", getString(R.string.stand_description_vote_info));
            i.putExtra("ok_button", getString(R.string.stand_description_vote));
            i.putExtra("cancel_button", getString(R.string.stand_description_votecancel));
            if (matchId != null) {
                i.putExtra("b2match_id", matchId);
            }
            i.putExtra("broadcast_intent", "pl.bramevex.myconf.standvote");

            startActivity(i);

        } catch (Exception e) {
            return;
        }


    }

}
