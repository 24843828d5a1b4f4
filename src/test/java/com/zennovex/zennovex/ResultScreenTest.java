/*
 * Robolectric tests of the result screen and its bridge with the page. `calculate` types an input
 * and starts it. `lastCall` reads back the last `myCall3` URL that the result WebView loaded and
 * decodes it into `[input, option, params]`. `answer` plays the page's reply through the `Mob`
 * JavaScript interface. The tests cover how tabs are built from that reply and which options
 * clicks send. They also cover the variable and example lists, the value and window dialogs, the
 * error view, the menu, step counting, and state kept across recreation.
 */
package com.zennovex.zennovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import info.hoang8f.android.segmented.SegmentedGroup;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {

    /**
     * A fresh controller and activity per test, since JUnit makes a new instance for each one.
     */
    private final ActivityController<MainAct2> controller =
            Robolectric.buildActivity(MainAct2.class).setup();
    private MainAct2 activity = controller.get();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Types the input and presses the start button: the result screen opens for it. */
    private void calculate(String input) {
        ((EditText) activity.findViewById(R.id.edittext0)).setText(input);
        // The start button opens the result screen for the typed input; idling lets the
        // transaction and the first call run.
        activity.findViewById(R.id.start_addition).performClick();
        idle();
    }

    /** The last myCall3 the result screen sent: [input, option, params]. */
    private JSONArray lastCall() throws Exception {
        return lastCall(activity);
    }

    static JSONArray lastCall(MainAct2 activity) throws Exception {
        // The URL must be a single-quoted JavaScript string with backslash escapes; the prefix and
        // the trailing `')` (2 chars) are cut off, the text is unescaped, and it is parsed as
        // JSON.
        String url = shadowOf(activity.aFragment.xWebView).getLastLoadedUrl();
        assertTrue(url, url.matches("javascript:myCall3\\('([^'\\\\]|\\\\.)*'\\)"));
        return new JSONArray(StringEscapeUtils.unescapeEcmaScript(
                url.substring("javascript:myCall3('".length(), url.length() - 2)));
    }

    private JSONObject lastParams() throws Exception {
        return lastCall().getJSONObject(2);
    }

    /** The page's answer, through the bridge as the page sends it. */
    private void answer(String json) {
        // The page reaches the app through the object registered under the name `Mob`; calling it
        // here stands in for the page's own call.
        ArticleFragment.WebAppInterface mob = (ArticleFragment.WebAppInterface)
                shadowOf(activity.aFragment.xWebView).getJavascriptInterface("Mob");
        mob.doAddButton(json);
        idle();
    }

    private String label() {
        return ((TextView) activity.findViewById(R.id.message_label)).getText().toString();
    }

    private void pickFromList(int position) {
        ListView list = ((ListFragment) screen()).getListView();
        // The position is passed as the row id as well, as a real tap would do.
        list.performItemClick(null, position, position);
        idle();
    }

    private Dialog dialog(String tag) {
        idle();
        // Dialog fragments are found by tag after idling, because showing them is a queued
        // transaction.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private void clickOk(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void startOpensTheResultScreenAndBackReturnsToTheInput() throws Exception {
        calculate("2x+3=13");
        assertTrue(screen() instanceof ArticleFragment);
        assertEquals("2x+3=13", lastCall().getString(0));
        // A fresh calculation sends myload 0; isex is 1 because "2x+3=13" is one of the examples.
        assertEquals(0, lastParams().getInt("myload"));
        assertEquals(1, lastParams().getInt("isex"));

        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertTrue(screen() instanceof HeadlinesFragment);
        assertEquals("2x+3=13", ((EditText) activity.findViewById(R.id.edittext0)).getText().toString());
    }

    @Test
    public void thePagesAnswerMakesTheTabsAndATabClickSendsItsOption() throws Exception {
        calculate("x^2+2x+1");
        // Each tab name becomes a radio button with a label, so "eval" shows "Evaluate"; the main
        // tab's label goes into `message_label`.
        answer("{\"tabs\":[\"simp\",\"factor\",\"step\",\"eval\"],\"maintab\":\"simp\",\"solvars\":[\"x\"],\"etab\":\"\"}");
        SegmentedGroup tabs = activity.findViewById(R.id.segmented5);
        assertEquals(4, tabs.getChildCount());
        assertEquals("Evaluate", ((RadioButton) tabs.getChildAt(3)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hscroll).getVisibility());
        assertEquals("Simplify", label());
        // With "simp" as the main tab there is no extra action, so the add button is hidden;
        // "solvar", "eval" and "graph" show one in the later tests.
        assertEquals(View.GONE, activity.findViewById(R.id.add_segmented).getVisibility());

        tabs.getChildAt(1).performClick();
        // A tab click sends that tab's option and index at once; the label changes only after the
        // page answers again.
        assertEquals("factor", lastParams().getString("optName"));
        assertEquals(1, lastParams().getInt("tabindex"));
        answer("{\"tabs\":[\"simp\",\"factor\",\"step\",\"eval\"],\"maintab\":\"simp\",\"solvars\":[\"x\"],\"etab\":\"\"}");
        assertEquals("Factor", label());
    }

    @Test
    public void changeVariablePicksTheVariableToSolveFor() throws Exception {
        calculate("3x+2y=12");
        answer("{\"tabs\":[\"solvar\"],\"maintab\":\"solvar\",\"solvars\":[\"x\",\"y\"],\"etab\":\"\"}");
        assertEquals("Solve for x", label());
        TextView add = activity.findViewById(R.id.add_segmented);
        assertEquals("Change Variable", add.getText().toString());
        add.performClick();
        idle();
        assertTrue(screen() instanceof MyListFragment);
        // The list shows the solvars from the page's answer in order, so position 1 is "y".
        assertEquals("y", ((ListFragment) screen()).getListAdapter().getItem(1));
        pickFromList(1);
        assertTrue(screen() instanceof ArticleFragment);
        // The picked index and the variable list go back to the page in the next call.
        assertEquals(1, lastParams().getInt("solvarindex"));
        assertEquals("y", lastParams().getJSONArray("solvars").getString(1));
        answer("{\"tabs\":[\"solvar\"],\"maintab\":\"solvar\",\"solvars\":[\"x\",\"y\"],\"etab\":\"\"}");
        assertEquals("Solve for y", label());
    }

    @Test
    public void plugInValuesSendsTheValues() throws Exception {
        calculate("f'(x)+y");
        answer("{\"tabs\":[\"simp\",\"eval\"],\"maintab\":\"eval\",\"solvars\":[\"x\",\"y\"],\"etab\":\"\"}");
        activity.findViewById(R.id.add_segmented).performClick();
        Dialog dialog = dialog("EvalFrag");
        assertEquals("x = ", ((TextView) dialog.findViewById(R.id.ename_label0)).getText().toString());
        // With two variables, only two value rows are used, so the third row stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.heval2).getVisibility());
        ((EditText) dialog.findViewById(R.id.eval_text0)).setText("3");
        ((EditText) dialog.findViewById(R.id.eval_text1)).setText("1");
        clickOk(dialog);
        assertEquals("3", lastParams().getString("estr0"));
        assertEquals("1", lastParams().getString("estr1"));
        assertEquals("eval", lastParams().getString("optName"));
        assertEquals("f'(x)+y", lastCall().getString(0));
    }

    @Test
    public void changeWindowSendsTheNewWindowAndBadBoundsFallBack() throws Exception {
        calculate("y=2x^2+1");
        answer("{\"tabs\":[\"graph\",\"solvar\"],\"maintab\":\"graph\",\"solvars\":[\"x\",\"y\"],\"etab\":\"\"}");
        assertEquals("Change Window", ((TextView) activity.findViewById(R.id.add_segmented)).getText().toString());
        activity.findViewById(R.id.add_segmented).performClick();
        Dialog dialog = dialog("GraphFrag");
        // Window fields start at the default bounds; an unreadable entry such as "abc" falls back
        // to its default.
        assertEquals("-10", ((EditText) dialog.findViewById(R.id.g_text0)).getText().toString());
        ((EditText) dialog.findViewById(R.id.g_text0)).setText("-2");
        ((EditText) dialog.findViewById(R.id.g_text1)).setText("abc");
        ((EditText) dialog.findViewById(R.id.g_text3)).setText("40");
        clickOk(dialog);
        JSONObject params = lastParams();
        // Trace: xmin is typed as -2; xmax, given "abc", falls back to 10; ymin is left at -10;
        // ymax is typed as 40.
        assertEquals(-2.0, params.getDouble("xmin"), 0);
        assertEquals(10.0, params.getDouble("xmax"), 0);
        assertEquals(-10.0, params.getDouble("ymin"), 0);
        assertEquals(40.0, params.getDouble("ymax"), 0);
        assertEquals(380, params.getInt("mywidth"));
    }

    @Test
    public void anErrorShowsTheErrorViewWhoseExamplesShowAnExamplesResult() throws Exception {
        calculate("2x+)");
        // An error answer shows the examples view instead of the tabs and clears the label.
        answer("{\"tabs\":[],\"maintab\":\"\",\"solvars\":[],\"etab\":\"error\"}");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ExamplesLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.hscroll).getVisibility());
        assertEquals("", label());
        activity.findViewById(R.id.ErrorButton).performClick();
        idle();
        assertTrue(screen() instanceof ExamplesFragment2);
        pickFromList(0);
        assertTrue(screen() instanceof ArticleFragment);
        // Picking from the error view's examples restarts the result screen with that example, as
        // a fresh (myload 0) example (isex 1) call.
        assertEquals(activity.exampleList[0], lastCall().getString(0));
        assertEquals(1, lastParams().getInt("isex"));
        assertEquals(0, lastParams().getInt("myload"));
        answer("{\"tabs\":[\"sol\",\"step\"],\"maintab\":\"sol\",\"solvars\":[\"x\"],\"etab\":\"\"}");
        // A normal answer hides the error view again.
        assertEquals(View.GONE, activity.findViewById(R.id.ExamplesLayout).getVisibility());
        assertEquals("Solve", label());
    }

    @Test
    public void examplesPutTheExampleInTheInputField() {
        activity.findViewById(R.id.examples_btn).performClick();
        idle();
        assertTrue(screen() instanceof ExamplesFragment);
        // Picking from the input screen's examples pops back to the input field with the example
        // in it, and the preview takes the place of the examples button.
        pickFromList(2);
        assertTrue(screen() instanceof HeadlinesFragment);
        assertEquals(activity.exampleList[2], ((EditText) activity.findViewById(R.id.edittext0)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview0).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.examples_btn).getVisibility());
        // The tutorial test and other tests use these inputs, so they must remain in the example
        // list.
        assertTrue(java.util.Arrays.asList(activity.exampleList).containsAll(java.util.Arrays.asList(
                "2x+3=13", "y=2x^2+1", "(3,4)", "y=2x^2+1, y=3x-1", "x^2 + x + 2 + (2x^2 - 2x)", "(x+3)^2")));
    }

    @Test
    public void theMenuOpensEachOfItsScreens() {
        Class<?>[] screens = {ExamplesFragment.class, TutorialFragment.class, UpgradeFragment.class, LoginFragment.class};
        for (int i = 0; i < screens.length; i++) {
            // The menu shows four items each time; item i must open `screens[i]`, following the
            // order `MainAct2.onMenuBtnSelected` handles.
            shadowOf(activity).clickMenuItem(R.id.menu_item_show_menu);
            idle();
            AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(4, menu.getListView().getCount());
            menu.getListView().performItemClick(null, i, i);
            idle();
            assertEquals(screens[i], screen().getClass());
            activity.getOnBackPressedDispatcher().onBackPressed();
            idle();
        }
    }

    @Test
    public void theTutorialTeachesTheExamples() {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new TutorialFragment()).commit();
        idle();
        String text = ((TextView) activity.findViewById(R.id.ptextview)).getText().toString();
        assertTrue(text, text.contains("2x+3=13") && text.contains("(x+3)^2"));
    }

    @Test
    public void theBridgeCountsStepsAndOpensTheUpgradeScreen() throws Exception {
        calculate("2x+3=13");
        answer("{\"tabs\":[\"sol\",\"step\"],\"maintab\":\"sol\",\"solvars\":[\"x\"],\"etab\":\"\"}");
        ArticleFragment.WebAppInterface mob = (ArticleFragment.WebAppInterface)
                shadowOf(activity.aFragment.xWebView).getJavascriptInterface("Mob");
        // Each `testStep` call raises the count sent with the next call: 8 after the first, 18
        // after the second.
        mob.testStep();
        ((SegmentedGroup) activity.findViewById(R.id.segmented5)).getChildAt(1).performClick();
        assertEquals(8, lastParams().getInt("myc"));
        mob.testStep();
        ((SegmentedGroup) activity.findViewById(R.id.segmented5)).getChildAt(0).performClick();
        assertEquals(18, lastParams().getInt("myc"));

        // `showUp` opens the upgrade screen the same way the menu does.
        mob.showUp();
        idle();
        assertTrue(screen() instanceof UpgradeFragment);
    }

    @Test
    public void theResultScreenKeepsItsStateWhenRecreated() throws Exception {
        calculate("x^2+4x+4");
        answer("{\"tabs\":[\"simp\",\"factor\",\"step\",\"eval\"],\"maintab\":\"simp\",\"solvars\":[\"x\"],\"etab\":\"\"}");
        ((SegmentedGroup) activity.findViewById(R.id.segmented5)).getChildAt(2).performClick();
        controller.recreate();
        activity = controller.get();
        idle();
        assertTrue(screen() instanceof ArticleFragment);
        JSONArray call = lastCall();
        assertEquals("x^2+4x+4", call.getString(0));
        assertEquals("step", call.getJSONObject(2).getString("optName"));
        assertEquals(2, call.getJSONObject(2).getInt("tabindex"));
        // "x^2+4x+4" is not in the example list, so the recreated screen is not an example.
        assertFalse(activity.isExample());
    }
}
