/*
 * View controller that opens activities from the Activity last passed to attach and, on refresh,
 * shows the transaction result on the card list tab. attach must run before show, because
 * startActivityWithAction builds the Intent from that activity. Most lifecycle and paging
 * callbacks do nothing here.
 */
package com.lannelor.mobilewalletapp.view;

import android.app.Activity;
import android.content.Intent;

import com.lannelor.mobilewalletapp.ui.controller.ViewController;
import com.lannelor.mobilewalletapp.view.activity.CardListActivity;
import com.lannelor.mobilewalletapp.view.activity.MainActivity;
import com.lannelor.mobilewalletapp.view.activity.MainMenuActivity;
import com.brivarex.nfc.log.LevelLogger;

import org.slf4j.Logger;

public class ActivityNavigator implements ViewController {

    protected static final Logger LOG = new LevelLogger(ActivityNavigator.class);

    Activity activity;
    MainActivity mainActivity;

    /**
     * The Intent carries the caller's simple class name under "caller" and a possibly null action;
     * when the caller is a MainActivity it is remembered as mainActivity, which getMainActivity
     * later returns.
     */
    private void startActivityWithAction(Class class1, String action) {
        Intent intent = new Intent(activity, class1);
        if (activity.getClass().getSimpleName().equals("MainActivity"))
            mainActivity = (MainActivity) activity;
        intent.putExtra("caller", activity.getClass().getSimpleName());
        intent.setAction(action);
        activity.startActivity(intent);
    }

    @Override
    public void hide() {
    }

    @Override
    public void onBack() {
    }

    @Override
    public void refresh() {
        LOG.debug("@@ displayTransactionCompleteView... ");
        // The card list is looked up as the "tab2" activity of MainMenuActivity's shared manager;
        // if that tab is not loaded nothing happens, otherwise the result is shown on its UI
        // thread.
        CardListActivity activity =
                (CardListActivity) MainMenuActivity.localActivityManager.getActivity("tab2");

        if (activity != null) {
            activity.runOnUiThread(new CompletionRunnable(this, activity));
        }
    }

    @Override
    public void show() {
        startActivity(MainMenuActivity.class);
    }

    @Override
    public void showPage(int d) {
    }

    protected void startActivity(Class class1) {
        startActivityWithAction(class1, null);
    }

    /**
     * Only the activity is stored and main is ignored; mainActivity is set later, when that
     * activity starts another one.
     */
    public void attach(Activity activity, boolean main) {
        this.activity = activity;
    }

    public MainActivity getMainActivity() {
        return this.mainActivity;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    public void onResume2() {
    }

    public void onPause2() {
    }

    public void setBusy(boolean b) {
    }

    public void showTab(int i) {
    }

    @Override
    public void showFirstTap() {
    }

    @Override
    public void showSecondTap() {
    }
}
