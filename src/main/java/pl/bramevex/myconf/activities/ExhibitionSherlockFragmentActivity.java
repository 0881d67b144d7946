/*
 * Hosts the exhibition screen with info, stands and visited fragments in one of two modes. If the
 * layout has the exhibition_stands_fragment container, all three fragments are placed side by side
 * and fragmentStacks stays null. Otherwise action bar tabs are used, and each tab keeps a stack of
 * fragment tags in fragmentStacks. The null check on fragmentStacks acts as the tab-mode test
 * throughout. In tab mode, addFragment pushes onto the current tab's stack and the back key pops
 * it; at a tab's root, back opens AgendaSherlockFragmentActivity. The selected tab and the stacks
 * are saved in onSaveInstanceState and read back in onCreate and onRestoreInstanceState.
 */
package pl.bramevex.myconf.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mikepenz.aboutlibraries.Libs;
import com.mikepenz.aboutlibraries.LibsBuilder;

import exhibition.ExhibitionInfoFragment;
import exhibition.ExhibitionOverviewFragment;
import exhibition.ExhibitionStandsFragment;
import exhibition.ExhibitionVisitedFragment;

import host.FragmentHost;

import common.BaseFragment;
import common.IntentExtras;

import java.util.HashMap;
import java.util.Stack;
import java.util.UUID;

import pl.bramevex.iatdmct2021.R;

public class ExhibitionSherlockFragmentActivity extends IntentExtras
        implements FragmentHost {
    /**
     * Tab tags. Each value is also the key of that tab's stack in fragmentStacks.
     */
    enum TabType { INFO, STANDS, VISITED }

    /**
     * Read only in onTabSelected, where a non-null value is given a visible user hint.
     */
    private BaseFragment tabContentFragment;
    /**
     * Per tab, the tags of fragments added to android.R.id.tabcontent, bottom to top. The top tag
     * is the fragment being shown. This map is null in the side-by-side layout.
     */
    private HashMap<TabType, Stack<String>> fragmentStacks;
    private int savedTab = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.exhibition_fragment_activity);

        ActionBar bar = getSupportActionBar();
        super.setupToolbar(getString(R.string.main_app_tabs_view_button_exhibition),
                R.drawable.exhibition_toolbar_icon_merge);
        // Without the stands fragment container the content is shown in tabs,
        // otherwise all three fragments are placed in the layout at once.
        FrameLayout tmp = (FrameLayout) findViewById(R.id.exhibition_stands_fragment);
        if (tmp == null) {
            // onRestoreInstanceState checks for the tabs mode.
            bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            // A bundle saved in the multi-pane layout holds no stacks, so the tabs start afresh.
            //noinspection unchecked
            HashMap<TabType, Stack<String>> savedstacks = bundle == null ? null
                    : (HashMap<TabType, Stack<String>>) bundle.getSerializable("stacks");
            // Each saved stack is copied in order into a new Stack under the same tab key.
            if (savedstacks != null) {
                fragmentStacks = new HashMap<>();
                for (TabType key : savedstacks.keySet()) {
                    Stack<String> tmpStack = new Stack<>();
                    tmpStack.addAll(savedstacks.get(key));
                    fragmentStacks.put(key, tmpStack);
                }
            } else {
                fragmentStacks = new HashMap<>();
                fragmentStacks.put(TabType.INFO, new Stack<String>());
                fragmentStacks.put(TabType.STANDS, new Stack<String>());
                fragmentStacks.put(TabType.VISITED, new Stack<String>());
            }

            ActionBar.Tab t1 = bar.newTab().setTag(TabType.INFO);
            ActionBar.Tab t2 = bar.newTab().setTag(TabType.STANDS);
            ActionBar.Tab t3 = bar.newTab().setTag(TabType.VISITED);
            t1.setText(getString(R.string.exhibition_tabs_view_button_info));
            t2.setText(getString(R.string.exhibition_tabs_view_button_stands));
            t3.setText(getString(R.string.exhibition_tabs_view_button_visited));
            t1.setTabListener(new TabCallbacks());
            t2.setTabListener(new TabCallbacks());
            t3.setTabListener(new TabCallbacks());
            // Only t2 is added as selected, so STANDS is the starting tab. Its onTabSelected call
            // creates the stands root fragment.
            bar.addTab(t1, false);
            bar.addTab(t2, true);
            bar.addTab(t3, false);
        } else {
            // Side-by-side layout: three separate commits, then executePendingTransactions so all
            // three fragments exist before onCreate returns.
            ExhibitionInfoFragment infoFrag = new ExhibitionInfoFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.exhibition_info_fragment, infoFrag).commit();
            ExhibitionStandsFragment standFrag = new ExhibitionStandsFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.exhibition_stands_fragment, standFrag).commit();
            ExhibitionVisitedFragment visitedFrag = new ExhibitionVisitedFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.exhibition_visited_fragment, visitedFrag).commit();
            getSupportFragmentManager().executePendingTransactions();
        }
        // isInForeground is set true here and in onResume, and false in onPause.
        notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        isInForeground = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int menuResId = R.menu.main_app_menu;
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        // Custom apps get custom_app_menu and all others get main_app_menu.
        if (!getCongressContext().isCustomApp()) {
            menuResId = R.menu.main_app_menu;
            inflater.inflate(menuResId, menu);
        } else {
            menuResId = R.menu.custom_app_menu;

            inflater.inflate(menuResId, menu);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here only when the fragment manager back stack is empty. Otherwise super
        // pops that stack. The order is: close an open drawer, then pop the tab stack, then leave
        // for the agenda screen.
        if (keyCode == KeyEvent.KEYCODE_BACK
                    && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (drawerLayout.isDrawerOpen(drawerPanel)) {
                drawerLayout.closeDrawer(drawerPanel);
                return true;
            } else if (fragmentStacks != null) {
                ActionBar bar = getSupportActionBar();
                ActionBar.Tab t = bar.getSelectedTab();
                Stack<String> stack = fragmentStacks.get(t.getTag());
                // A tab showing only its root, or nothing, leaves for the agenda screen with the
                // same congress id and no animation.
                if (stack.size() < 2) {
                    Intent secondActivity = new Intent(getApplicationContext(),
                            AgendaSherlockFragmentActivity.class);
                    secondActivity.putExtra(IntentExtras.EXTRA_CONGRESS_ID,
                            getCongressContext().getCongressId());
                    secondActivity.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(secondActivity);
                    finish();
                } else {
                    // Pops and removes the top fragment, then shows the new top, which
                    // replaceTabFragment had hidden. For example, stack [A, B] becomes [A], with B
                    // removed and A shown.
                    String tag = stack.pop();
                    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                    Fragment removeFragment = getSupportFragmentManager().findFragmentByTag(tag);
                    if (removeFragment != null) {
                        trans.remove(removeFragment);
                    }
                    showTopFragment(stack, trans);
                    trans.commit();
                }
            } else {
                Intent secondActivity = new Intent(getApplicationContext(),
                        AgendaSherlockFragmentActivity.class);
                secondActivity.putExtra(IntentExtras.EXTRA_CONGRESS_ID,
                        getCongressContext().getCongressId());
                secondActivity.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(secondActivity);
                finish();
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ids that no case handles.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.menuCongressInfo:
                Intent intent1 = new Intent(getApplicationContext(), CongressDescriptionListView.class);
                intent1.putExtra(IntentExtras.EXTRA_CONGRESS_ID,
                        getCongressContext().getCongressId());
                startActivity(intent1);
                break;
            case R.id.menuSettings:
                Intent intent = new Intent(getApplicationContext(), Preferences.class);
                intent.putExtra(IntentExtras.EXTRA_CONGRESS_ID,
                        getCongressContext().getCongressId());
                startActivity(intent);
                break;
            case R.id.menuAbout:
                Intent intent2 = new Intent(getApplicationContext(), AboutView.class);
                startActivity(intent2);
                break;
            case R.id.menuLicences:
                new LibsBuilder()
                        .withAutoDetect(true)
                        .withLicenseShown(true)
                        .withActivityStyle(Libs.ActivityStyle.LIGHT_DARK_TOOLBAR)
                        .withFields(pl.bramevex.myconf.R.string.class.getFields())
                        .start(this);
                break;
            case R.id.menuCongresses:
                Intent intentCong = new Intent(getApplicationContext(), CongressManager.class);
                startActivity(intentCong);
                // Marks a congress switch and clears all notifications before finishing, so the
                // congress manager takes over.
                congressSwitched = true;
                notificationManager.cancelAll();
                finish();
                break;


            case R.id.menuCheckUpdate:
                Toast.makeText(getApplicationContext(),
                        this.getString(R.string.update_checking_updates),
                        Toast.LENGTH_SHORT)
                        .show();
                checkForUpdates();
                break;
            case R.id.menuRateApp:
                // ActivityNotFoundException is thrown when no installed app can open the store
                // URL. It is caught, printed, and the activity stays open.
                try {
                    Intent rateIntent =
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(
                                            getString(R.string.google_play_store_c4me_url)))
                    ;
                    startActivity(rateIntent);
                } catch (android.content.ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInForeground = false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring is done only in tab mode. Selecting a different index fires the tab listeners,
        // which rebuild that tab's content.
        if ((fragmentStacks != null)
                && (getSupportActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS)) {
            savedTab = savedInstanceState.getInt("tab", 0);
            if (savedTab != getSupportActionBar().getSelectedNavigationIndex()) {
                getSupportActionBar().setSelectedNavigationItem(savedTab);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInForeground = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The side-by-side layout saves nothing here, so onCreate finds no "stacks" entry after a
        // restart in that layout.
        if (fragmentStacks != null) {
            outState.putInt("tab", getSupportActionBar().getSelectedNavigationIndex());
            outState.putSerializable("stacks", fragmentStacks);
        }
    }

    /**
     * Hides the current top rather than removing it, so it keeps its state and can be shown again
     * when back pops the new fragment. This needs tab mode and a non-empty stack for the selected
     * tab, because peek on an empty Stack throws EmptyStackException.
     */
    private void replaceTabFragment(Fragment someFragment) {
        ActionBar bar = getSupportActionBar();
        ActionBar.Tab t = bar.getSelectedTab();
        Stack<String> stack = fragmentStacks.get(t.getTag());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        String tag = stack.peek();
        Fragment removeFragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (removeFragment != null) {
            ft.hide(removeFragment);
        }
        addTabFragment(someFragment, stack, ft);
        ft.commit();
    }

    private void addTabFragment(Fragment someFragment, Stack<String> stack,
            FragmentTransaction trans) {
        // A random UUID gives each added fragment a distinct tag, which findFragmentByTag later
        // uses to find it.
        String tag = UUID.randomUUID().toString();
        trans.add(android.R.id.tabcontent, someFragment, tag);
        stack.push(tag);
    }

    /**
     * The stack must not be empty, since peek throws EmptyStackException. If no fragment has the
     * top tag, nothing is shown.
     */
    private void showTopFragment(Stack<String> stack, FragmentTransaction trans) {
        String tag = stack.peek();

        Fragment addFragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (addFragment != null) {
            trans.show(addFragment);
        }
    }

    /**
     * Tab callbacks: selection, reselection and unselection.
     */
    private class TabCallbacks implements ActionBar.TabListener {
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
            if (tabContentFragment != null) {
                tabContentFragment.setUserVisibleHint(true);
            }
            Stack<String> stack = fragmentStacks.get(tab.getTag());
            if (stack.isEmpty()) {
                Fragment newFragment = null;
                TabType tabType = (TabType) tab.getTag();
                switch (tabType) {
                    case INFO:
                        newFragment = Fragment.instantiate(
                                ExhibitionSherlockFragmentActivity.this,
                                ExhibitionInfoFragment.class.getName());
                        break;
                    case STANDS:
                        newFragment = Fragment.instantiate(
                                ExhibitionSherlockFragmentActivity.this,
                                ExhibitionStandsFragment.class.getName());
                        // Only the stands fragment gets setRetainInstance(true).
                        newFragment.setRetainInstance(true);
                        break;
                    case VISITED:
                        newFragment = Fragment.instantiate(
                                ExhibitionSherlockFragmentActivity.this,
                                ExhibitionVisitedFragment.class.getName());
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown tab");
                }
                addTabFragment(newFragment, stack, transaction);
            } else {
                showTopFragment(stack, transaction);
            }
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
            // Reselecting a tab pops back to its root. For example, [R, X, Y] becomes [R], with X
            // and Y removed and R shown.
            initialTabPending = false;
            Stack<String> stack = fragmentStacks.get(tab.getTag());
            clearStack(tab, transaction, stack);
            showTopFragment(stack, transaction);
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
            // The stack must hold at least one tag here, or the pop below throws
            // EmptyStackException.
            Stack<String> stack = fragmentStacks.get(tab.getTag());
            clearStack(tab, transaction, stack);
            // Leaving a tab removes its root as well, so the stack is empty and onTabSelected creates a new
            // root on the next selection.
            String tag = stack.pop();
            Fragment removeFragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (removeFragment != null) {
                transaction.remove(removeFragment);
            }
        }

        /**
         * Pops every tag above the bottom one and queues the removal of each fragment in the given
         * transaction. executePendingTransactions flushes only transactions that were already
         * committed, not this one, which the caller's ActionBar commits later.
         */
        private void clearStack(ActionBar.Tab tab, FragmentTransaction transaction,
                Stack<String> stack) {
            while (stack.size() > 1) {
                String tag = stack.pop();
                Fragment removeFragment = getSupportFragmentManager().findFragmentByTag(tag);
                if (removeFragment != null) {
                    transaction.remove(removeFragment);
                }
            }
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * In tab mode the v, anim and transaction arguments are ignored, and the fragment is pushed
     * onto the selected tab's stack.
     */
    @Override
    public void addFragment(int v, Fragment someFragment,
            Integer anim, String transaction) {
        if (fragmentStacks != null) {
            replaceTabFragment(someFragment);
        } else {

            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            FrameLayout tmp;
            tmp = (FrameLayout) findViewById(R.id.exhibition_stands_fragment);
            // Without the stands container, the fragment goes into android.R.id.tabcontent.
            // ExhibitionOverviewFragment or BaseFragment instances get no back stack entry, and
            // other fragments get the "Child" entry.
            if (tmp == null) {
                v = android.R.id.tabcontent;
                if (someFragment instanceof ExhibitionOverviewFragment || someFragment instanceof BaseFragment) {
                    transaction = null;
                } else {
                    transaction = "Child";
                }
            }
            trans.replace(v, someFragment);
            if (anim != null) {
                trans.setTransition(anim);
            }
            // A back stack entry makes getBackStackEntryCount non-zero, so onKeyDown lets super
            // undo this replace.
            if (transaction != null) {
                trans.addToBackStack(transaction);
            }
            trans.commit();
            // Runs the replace at once, so the new fragment is attached when addFragment returns.
            getSupportFragmentManager().executePendingTransactions();
        }

    }



}
