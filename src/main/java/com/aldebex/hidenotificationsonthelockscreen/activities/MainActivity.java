/*
 * Main screen of an app that keeps a list of chosen installed apps, persists it as JSON in shared
 * preferences, and announces each add or removal by broadcast. On create, the saved list is
 * parsed, icons are restored, and the list is handed to a swipe-to-dismiss RecyclerView adapter
 * that shares the same list object. Every add, dismissal or undo runs the same order: change the
 * list, refresh the header/tip/empty cards, then broadcast with a result receiver whose reply
 * shows a Snackbar. The options menu toggles debug text and launcher-icon hiding, and posts test
 * notifications. The list is saved on Back and on pause.
 */
package com.aldebex.hidenotificationsonthelockscreen.activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldebex.fabcirclerevealactivityanimation.activities.FabCircleRevealActivity;
import com.aldebex.fabcirclerevealactivityanimation.interfaces.FabCircleRevealAnimatorListener;
import com.aldebex.hidenotificationsonthelockscreen.R;
import com.aldebex.hidenotificationsonthelockscreen.adapters.SelectedAppsListAdapter;
import com.aldebex.hidenotificationsonthelockscreen.dialogs.AboutDialog;
import com.aldebex.hidenotificationsonthelockscreen.dialogs.ChangelogDialog;
import com.aldebex.hidenotificationsonthelockscreen.dialogs.DonationDialog;
import com.aldebex.hidenotificationsonthelockscreen.dialogs.InstalledAppsListDialog;
import com.aldebex.hidenotificationsonthelockscreen.fragments.HiddenPreferenceFragment;
import com.aldebex.hidenotificationsonthelockscreen.helper.SimpleItemTouchHelperCallback;
import com.aldebex.hidenotificationsonthelockscreen.interfaces.InstalledAppSelected;
import com.aldebex.hidenotificationsonthelockscreen.interfaces.SelectedAppDismissListener;
import com.aldebex.hidenotificationsonthelockscreen.model.InstalledApp;
import com.aldebex.hidenotificationsonthelockscreen.receivers.XposedHideNotifResultReceiver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FabCircleRevealActivity implements InstalledAppSelected {

    /**
     * Shared with the adapter as the same instance, so any add here must be followed by a notify
     * call on the adapter.
     */
    public List<InstalledApp> selectedAppsList = null;
    private SelectedAppsListAdapter selectedAppsListAdapter;
    private TextView debugTextView;

    //SharedPreferences
    private SharedPreferences pref;
    private PackageManager packageManager;
    private View cardNoContent;
    private CoordinatorLayout coordinatorLayout;

    //Test notification
    private NotificationManager notifManager;
    /**
     * Incremented after each test post, so every test notification gets a new id and none replaces
     * an earlier one.
     */
    private int NOTIFICATION_ID = 1;

    /**
     * Static, so it is picked once and kept across instances until onDestroy draws a new one for
     * the next launch.
     */
    public static int ANIMATION_TYPE = FabCircleRevealActivity.getRandomAnimationType();

    /**
     * Holds only the most recently dismissed app; an older dismissal cannot be undone once another
     * app is dismissed.
     */
    private InstalledApp mLastRemovedApp = null;

    /**
     * Callback for replies to the add/remove broadcasts; result code 654 shows an added message
     * and 321 shows a removal message with Undo, and any other code shows nothing.
     */
    private XposedHideNotifResultReceiver.Receiver mXposedReceiver = new XposedHideNotifResultReceiver.Receiver() {
        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == 654) {
                Snackbar.make(coordinatorLayout, "App added!", Snackbar.LENGTH_LONG).show();

            } else if (resultCode == 321) {
                Snackbar.make(coordinatorLayout, "App removed!", Snackbar.LENGTH_LONG)
                        .setAction("Undo", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mLastRemovedApp != null) {
                                    // Undo appends to the end rather than restoring the old
                                    // position, which is why size - 1 is the inserted index; the
                                    // same app is then announced again with the add action.
                                    selectedAppsList.add(mLastRemovedApp);
                                    selectedAppsListAdapter.notifyItemInserted(selectedAppsList.size() - 1);
                                    cardsRecView();
                                    cardNoContent();

                                    sendBroadcastAddRemoveApp("com.aldebex.hidenotificationsonthelockscreen.ACTION_ADD_APP", mLastRemovedApp);
                                }
                            }
                        }).show();
            }
        }
    };


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getAnimationType() {
        return ANIMATION_TYPE;
    }

    @Override
    protected boolean isTheMainActivity() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // World-readable mode lets processes other than this app read this preference file, which
        // holds the list and the flags written below.
        pref = getSharedPreferences("hidenotificationsonthelockscreen", Context.MODE_WORLD_READABLE);

        packageManager = getPackageManager();

        debugTextView = (TextView) findViewById(R.id.debugTextView);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        cardNoContent = findViewById(R.id.cardNoContent);

        cardNoContent.findViewById(R.id.addImgCardNoContent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstalledAppsListDialog installedAppsListDialog = new InstalledAppsListDialog();
                installedAppsListDialog.show(getSupportFragmentManager(), "installedAppsListDialog");
            }
        });

        findViewById(R.id.fabAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstalledAppsListDialog installedAppsListDialog = new InstalledAppsListDialog();
                installedAppsListDialog.show(getSupportFragmentManager(), "installedAppsListDialog");
            }
        });

        notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //Load the SelectedAppsList
        String json_list = pref.getString("SelectedAppsList", "");
        // The anonymous TypeToken subclass keeps the generic List<InstalledApp> type, which Gson
        // needs to build InstalledApp elements instead of plain maps.
        Type type = new TypeToken<List<InstalledApp>>() {
        }.getType();
        selectedAppsList = new Gson().fromJson(json_list, type);

        // When nothing has been saved yet or the stored text yields no list, start with an empty
        // list so later isEmpty and add calls never hit null.
        if (selectedAppsList == null) {
            selectedAppsList = new ArrayList<>();
        }

        // Each app's icon is rebuilt through the package manager before the adapter binds it.
        for (InstalledApp conf : selectedAppsList) {
            conf.restoreAppIcon(packageManager);
        }

        RecyclerView recView = (RecyclerView) findViewById(R.id.recView);
        selectedAppsListAdapter = new SelectedAppsListAdapter(selectedAppsList, coordinatorLayout);
        recView.setAdapter(selectedAppsListAdapter);
        recView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recView.setItemAnimator(new DefaultItemAnimator());
        recView.setNestedScrollingEnabled(false);

        // On a swipe dismissal the cards are refreshed first, the app is kept for Undo, and only
        // then is the removal broadcast; the reply with code 321 offers the Undo.
        selectedAppsListAdapter.setOnItemDismissListener(new SelectedAppDismissListener() {
            @Override
            public void onDismiss(InstalledApp mInstalledApp) {
                cardsRecView();
                cardNoContent();

                mLastRemovedApp = mInstalledApp;

                sendBroadcastAddRemoveApp("com.aldebex.hidenotificationsonthelockscreen.ACTION_REMOVE_APP", mInstalledApp);
            }
        });

        // Swipe gestures reach the adapter through this callback, which is what ends up calling
        // the dismiss listener above.
        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(selectedAppsListAdapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recView);

        cardsRecView();
        cardNoContent();

        hiddenFeatures();

        // The changelog waits for the opening reveal animation to finish, and isNewVersion also
        // records the current version, so it shows once per version change.
        setOnStartActivityAnimationListener(new FabCircleRevealAnimatorListener() {
            @Override
            public void onAnimationEnd() {
                if (isNewVersion()) {
                    ChangelogDialog changelogDialog = new ChangelogDialog();
                    changelogDialog.show(getSupportFragmentManager(), "changelogDialogTag");
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Checkable menu items start unchecked, so their state is restored from the stored flags
        // each time the menu is built.
        menu.findItem(R.id.debugSettings).setChecked(pref.getBoolean("debug_mode", false));
        debugTextView.setVisibility(pref.getBoolean("debug_mode", false) ? View.VISIBLE : View.GONE);

        menu.findItem(R.id.hideIconSettings).setChecked(pref.getBoolean("hide_icon", false));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.debugSettings:

                // Checkable action items do not toggle themselves, so the check is flipped by hand
                // before it is read and saved.
                item.setChecked(!item.isChecked());
                if (item.isChecked()) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.debug_b), Toast.LENGTH_LONG).show();
                }
                // commit writes synchronously, so the flag is on disk before the handler returns.
                pref.edit().putBoolean("debug_mode", item.isChecked()).commit();
                debugTextView.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
                break;

            case R.id.restoreTipSettings:
                // Re-enabling the flag only takes effect through cardsRecView, which shows the tip
                // card again if the list is not empty.
                pref.edit().putBoolean("showRecViewTipsCard", true).commit();
                cardsRecView();
                break;

            case R.id.changelogSettings:
                ChangelogDialog changelogDialog = new ChangelogDialog();
                changelogDialog.show(getSupportFragmentManager(), "changelogDialog");
                break;

            case R.id.aboutSettings:
                AboutDialog aboutDialog = new AboutDialog();
                aboutDialog.show(getSupportFragmentManager(), "aboutDialog");
                break;

            case R.id.postNotifSettings:
                postTestNotification();
                break;

            case R.id.hideIconSettings:
                item.setChecked(!item.isChecked());

                // Disabling this activity's component removes its launcher entry; DONT_KILL_APP
                // keeps the running process alive, and the DEFAULT state brings back whatever the
                // manifest declares.
                ComponentName componentName = new ComponentName(this, MainActivity.class);
                if (item.isChecked()) {
                    packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                } else {
                    packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
                }
                pref.edit().putBoolean("hide_icon", item.isChecked()).commit();

                break;

            case R.id.donateSettings:
                DonationDialog donationDialog = new DonationDialog();
                donationDialog.show(getSupportFragmentManager(), "donationDialog");
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Header and tip cards show only while the list has items; the tip card is touched only while
     * its flag is true, otherwise its visibility is left as it is.
     */
    private void cardsRecView() {
        //0. Load card RecView Header
        CardView cardRecyclerViewHeader = (CardView) findViewById(R.id.cardRecyclerViewHeader);
        cardRecyclerViewHeader.setVisibility(selectedAppsList.isEmpty() ? View.GONE : View.VISIBLE);
        // The long click is consumed with no action, so it does nothing else.
        cardRecyclerViewHeader.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        //1. Load card RecView Tips
        if (pref.getBoolean("showRecViewTipsCard", true)) {
            final CardView cardRecyclerViewTips = (CardView) findViewById(R.id.cardRecyclerViewTips);
            cardRecyclerViewTips.setVisibility(selectedAppsList.isEmpty() ? View.GONE : View.VISIBLE);
            cardRecyclerViewTips.findViewById(R.id.buttonCardRecViewTips).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Snackbar.make(coordinatorLayout, "Long click to hide", Snackbar.LENGTH_LONG).show();
                }
            });
            cardRecyclerViewTips.findViewById(R.id.buttonCardRecViewTips).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press hides the tip for good by clearing the flag; only the
                    // restore-tips menu item sets it again.
                    cardRecyclerViewTips.setVisibility(View.GONE);
                    pref.edit().putBoolean("showRecViewTipsCard", false).apply();
                    return true;
                }
            });
        }
    }

    /**
     * The fade-in runs only when the card goes from GONE to visible, so repeated calls while the
     * list stays empty do not restart it; it goes from alpha 0 and scale 0.8 to 1 over 700 ms.
     */
    private void cardNoContent() {
        if (selectedAppsList.isEmpty()) {
            if (cardNoContent.getVisibility() == View.GONE) {
                cardNoContent.setAlpha(0);
                cardNoContent.setScaleX(0.8f);
                cardNoContent.setScaleY(0.8f);
                cardNoContent.setVisibility(View.VISIBLE);
                cardNoContent.animate().alpha(1).scaleX(1).scaleY(1).setDuration(700);
            }
        } else {
            cardNoContent.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true whenever the installed version name differs, ignoring case, from the stored
     * one, and stores the new name at once. Example: stored "1.2", installed "1.3" saves "1.3" and
     * returns true; the next call returns false. On the first run the default "defValue" never
     * matches, so it returns true.
     */
    private boolean isNewVersion() {
        boolean ret = false;

        // If the package lookup throws, this fallback is what gets compared and stored.
        String versionName = "exception";

        try {
            versionName = packageManager.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (!versionName.equalsIgnoreCase(pref.getString("othersVersionName", "defValue"))) {
            pref.edit().putString("othersVersionName", versionName).apply();
            ret = true;
        }
        return ret;
    }

    private void hiddenFeatures() {
        findViewById(R.id.hiddenGift).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long-pressing the gift fades its container to alpha 0 over 3000 ms, then removes
                // it from layout with GONE.
                MainActivity.this.findViewById(R.id.hiddenGiftContainer).animate().alpha(0).setDuration(3000).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.findViewById(R.id.hiddenGiftContainer).setVisibility(View.GONE);
                    }
                }).start();
                return true;
            }
        });

        // Uses the platform fragment manager, not the support one used for the dialogs, to place
        // the preference fragment.
        getFragmentManager().beginTransaction()
                .replace(R.id.hiddenFeaturesContent, new HiddenPreferenceFragment())
                .commit();
    }

    /**
     * Each call makes a new result receiver whose Handler is bound to the calling thread's looper,
     * here the main thread, so replies reach mXposedReceiver on the UI thread. The receiver and
     * the app go in the intent as extras for whatever handles the action.
     */
    private void sendBroadcastAddRemoveApp(String action, InstalledApp mInstalledApp) {
        XposedHideNotifResultReceiver mReceiver = new XposedHideNotifResultReceiver(new Handler());

        mReceiver.setReceiver(mXposedReceiver);

        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("mReceiver", mReceiver);
        intent.putExtra("mInstalledApp", mInstalledApp);
        sendBroadcast(intent);

        Toast.makeText(getApplicationContext(), "Broadcast sent", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onInstalledAppSelected(InstalledApp installedAppSelected) {
        // Duplicates are found through InstalledApp's equals; a duplicate only shows a Snackbar
        // and sends no broadcast.
        if (selectedAppsList.contains(installedAppSelected)) {
            Snackbar.make(debugTextView, "App previously added", Snackbar.LENGTH_SHORT).show();
        } else {

            selectedAppsList.add(installedAppSelected);
            selectedAppsListAdapter.notifyItemInserted(selectedAppsList.size() - 1);

            cardsRecView();
            cardNoContent();

            sendBroadcastAddRemoveApp("com.aldebex.hidenotificationsonthelockscreen.ACTION_ADD_APP", installedAppSelected);
        }
    }

    /**
     * In this class, the list is written from onBackPressed and onPause.
     */
    private void saveSelectedAppsListToDisc() {
        //Save the selectedAppsList
        SharedPreferences.Editor prefsEditor = pref.edit();
        // The whole list is written as one JSON string under the same key onCreate reads it from;
        // commit blocks until it is written.
        Gson gson = new Gson();
        String out = gson.toJson(selectedAppsList);
        prefsEditor.putString("SelectedAppsList", out);
        prefsEditor.commit();
    }

    private void postTestNotification() {
        Notification.Builder builder = new Notification.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.whats_new)
                .setWhen(System.currentTimeMillis())
                .setContentTitle("Hide notifications on the lock screen")
                .setContentText("Test notification");

        // The launcher mipmap is cast to BitmapDrawable so its bitmap can become the large icon.
        BitmapDrawable largeIconDrawable = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher_c, null);
        if (largeIconDrawable != null) builder.setLargeIcon(largeIconDrawable.getBitmap());

        notifManager.notify(NOTIFICATION_ID++, builder.build());
    }



    @Override
    public void onBackPressed() {
        // Saving comes first because finish only happens after the close animation ends.
        saveSelectedAppsListToDisc();
        finishActivity();
    }

    private void finishActivity() {
        startCloseAnimation(new FabCircleRevealAnimatorListener() {
            @Override
            public void onAnimationEnd() {
                MainActivity.this.finish();
            }
        });

    }

    @Override
    protected void onPause() {
        // Home and a rotation leave the screen without Back, and a paused process may be killed.
        saveSelectedAppsListToDisc();
        super.onPause();
    }

    /**
     * The next instance reads the static value drawn here, so each new launch can animate
     * differently.
     */
    @Override
    protected void onDestroy() {
        //Refresh animation type
        ANIMATION_TYPE = FabCircleRevealActivity.getRandomAnimationType();
        super.onDestroy();
    }

}
