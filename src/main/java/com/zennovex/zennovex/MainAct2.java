/*
 * Runs every screen of the app as a fragment in one container. The input screen comes first, and
 * each other screen is added to the back stack. Fragments report back through the listener
 * interfaces this activity implements. Example picks and variable picks are written into the live
 * input or result screen, and then the back stack is popped to return to it. Whether the user is
 * paid combines two sources: a login token kept in private preferences, and ownership reported by
 * the shared `BillingViewModel`, whose host is this activity.
 */
package com.zennovex.zennovex;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import java.util.Arrays;

/**
 * The app's only activity. It holds one fragment container, opens on the input screen
 * (HeadlinesFragment) and puts every other screen it opens on the back stack.
 */
public class MainAct2 extends AppCompatActivity implements
        HeadlinesFragment.OnHeadlineSelectedListener,
        ArticleFragment.OnArticleSelectedListener,
        ExamplesFragment.OnExampleSelectedListener,
        ExamplesFragment2.OnExampleSelectedListener2,
        MyListFragment.OnMyListSelectedListener,
        LoginFragment.OnLoginSelectedListener,
        UpgradeFragment.OnUpgradeSelectedListener {

    private static final String TAG = "MainAct2";
    private static final String PREFS_LOGIN = "LoginPreferences";
    private static final String PREF_TOKEN = "chainTokenPlus";
    private static final String PREF_USER = "mpUserName";
    /**
     * Base address for the terms and privacy pages, opened in a browser.
     */
    static final String SITE_URL = "https://www.algebrix.example/";

    /**
     * Read here, never set in this class: `firstFragment` must point at the live input screen and
     * `aFragment` at the live result screen before the callbacks that use them run.
     */
    HeadlinesFragment firstFragment;
    ArticleFragment aFragment;
    int screenWidthDp;
    /**
     * Example inputs from resources; a list position from either examples screen indexes into this
     * array.
     */
    String[] exampleList;
    BillingViewModel billingViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_articles);

        screenWidthDp = getResources().getConfiguration().screenWidthDp;
        exampleList = getResources().getStringArray(R.array.exampleList);
        // The provider returns the same view model after recreation, so the billing connection and
        // known purchases carry over.
        billingViewModel = new ViewModelProvider(this).get(BillingViewModel.class);
        // Set on every create, so after recreation the new instance replaces the old host.
        billingViewModel.host = this;

        // Only the first create adds the input screen; after recreation the fragment manager
        // restores the screens itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new HeadlinesFragment()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the reference only if it is still this instance, so a host set by a newer
        // instance stays in place.
        if (billingViewModel.host == this) billingViewModel.host = null;
        super.onDestroy();
    }

    private void showScreen(Fragment fragment) {
        // `replace` plus `addToBackStack` lets Back return to the previous screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null).commit();
    }

    /** Records a calculation; analytics can't be had here, so a log line stands in for it. */
    public void event2(String input, String option) {
        Log.i(TAG, "calculation: " + input + " [" + option + "]");
    }

    @Override
    public void onArticleSelected(String str0) {
        ArticleFragment articleFragment = new ArticleFragment();
        // The input is handed to the new screen before it is shown.
        articleFragment.updateCurrentString(str0);
        showScreen(articleFragment);
    }

    @Override
    public void onMenuBtnSelected() {
        new AlertDialog.Builder(this)
                .setItems(R.array.menu_items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Positions follow the order of `R.array.menu_items`: 0 examples, 1
                        // tutorial, 2 upgrade, and any other position opens login.
                        switch (which) {
                            case 0: onExamplesBtnSelected(); break;
                            case 1: showScreen(new TutorialFragment()); break;
                            case 2: onUpgradeBtnSelected(); break;
                            default: showScreen(new LoginFragment()); break;
                        }
                    }
                })
                .show();
    }

    @Override
    public void onExamplesBtnSelected() {
        showScreen(new ExamplesFragment());
    }

    @Override
    public void onExampleSelected(int position) {
        // The example is left on the input screen and flagged, then the whole back stack is
        // popped, because a null name with INCLUSIVE removes every entry, leaving the input screen
        // to pick the example up.
        firstFragment.myExample = exampleList[position];
        firstFragment.exampleSet = true;
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onExamplesBtnSelected2() {
        showScreen(new ExamplesFragment2());
    }

    @Override
    public void onExampleSelected2(int position) {
        // The result screen gets the example directly, and one pop removes only the examples list.
        aFragment.updateCurrentString(exampleList[position]);
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void addListFragment() {
        Bundle args = new Bundle();
        // The result screen's variables travel to the list as a serializable argument.
        args.putSerializable(MyListFragment.ARG_MYLISTV, aFragment.mMyVars);
        MyListFragment listFragment = new MyListFragment();
        listFragment.setArguments(args);
        showScreen(listFragment);
    }

    @Override
    public void onItemSelected(int position) {
        // The picked position goes back to the result screen, and then the list screen is popped.
        aFragment.pickVar(position);
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onUpgradeBtnSelected() {
        showScreen(new UpgradeFragment());
    }

    @Override
    public boolean isExample() {
        // True only when the result screen exists and its current string equals an example
        // exactly; "x^2+4x+4", which is not in the list, gives false.
        return aFragment != null && Arrays.asList(exampleList).contains(aFragment.mCurrentString);
    }

    @Override
    public boolean isPurchase() {
        // Paid if either a web login token is stored or the store reports the subscription as
        // owned.
        return webPurchased() || isAppPurchase();
    }

    @Override
    public boolean isAppPurchase() {
        return billingViewModel.isOwned(BillingViewModel.PREMIUM_MONTHLY);
    }

    @Override
    public void addTermsFragment() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SITE_URL + "terms/")));
    }

    @Override
    public void addPrivacyFragment() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SITE_URL + "privacy/")));
    }

    private SharedPreferences loginPrefs() {
        return getSharedPreferences(PREFS_LOGIN, Context.MODE_PRIVATE);
    }

    @Override
    public void setChainTokenPlus(String paramString) {
        // `apply` writes asynchronously, but a later read through the same preferences already
        // sees the value.
        loginPrefs().edit().putString(PREF_TOKEN, paramString).apply();
    }

    @Override
    public void setMPUserName(String paramString) {
        loginPrefs().edit().putString(PREF_USER, paramString).apply();
    }

    @Override
    public String getMPUserName() {
        // An empty string stands for "no user logged in".
        return loginPrefs().getString(PREF_USER, "");
    }

    @Override
    public void logoutWebAndReset() {
        // Removes both keys, which also makes `webPurchased` false.
        loginPrefs().edit().remove(PREF_TOKEN).remove(PREF_USER).apply();
    }

    @Override
    public boolean webPurchased() {
        // A token counts as a web purchase whenever it is present; nothing else is checked.
        return loginPrefs().getString(PREF_TOKEN, null) != null;
    }
}
