/*
 * Robolectric tests of the input screen: the app opens on it, the preview WebView loads its local
 * page, and typed text reaches the preview only after that page has finished loading. They also
 * check that the symbol keyboard's keys edit the field at the cursor and switch to and from the
 * system keyboard. Each test drives the activity built in the field initializer.
 */
package com.zennovex.zennovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputScreenTest {

    /**
     * JUnit makes a new test instance per test, so every test gets its own activity taken through
     * create, start and resume.
     */
    private final MainAct2 activity = Robolectric.setupActivity(MainAct2.class);

    @Test
    public void startsOnTheInputScreen() {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof HeadlinesFragment);
        assertEquals("file:///android_asset/bob0.html",
                shadowOf((WebView) activity.findViewById(R.id.webview0)).getLastLoadedUrl());
    }

    @Test
    public void typingReachesThePreviewOnceLoaded() {
        EditText field = activity.findViewById(R.id.edittext0);
        WebView preview = activity.findViewById(R.id.webview0);
        field.setText("x^2");
        // Before the page has finished loading, typing sends nothing and the last URL is still the
        // page itself.
        assertEquals("file:///android_asset/bob0.html", shadowOf(preview).getLastLoadedUrl());
        shadowOf(preview).getWebViewClient().onPageFinished(preview, "file:///android_asset/bob0.html");
        // Once the page has finished, the current text is sent at once; later edits are sent
        // directly, with a single quote escaped by a backslash.
        assertEquals("javascript:myCall0('x^2')", shadowOf(preview).getLastLoadedUrl());
        field.setText("it's");
        assertEquals("javascript:myCall0('it\\'s')", shadowOf(preview).getLastLoadedUrl());
    }

    @Test
    public void keyboardKeysEditTheFieldAndSwitchKeyboards() {
        EditText field = activity.findViewById(R.id.edittext0);
        KeyboardView keyboard = activity.findViewById(R.id.keyboardview);
        View sym = activity.findViewById(R.id.sym_key);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        KeyboardView.OnKeyboardActionListener keys =
                activity.firstFragment.mCustomKeyboard.mOnKeyboardActionListener;
        // Each character's code is passed as the key code, as the keyboard's XML keys would send
        // it.
        for (char c : "2x=4".toCharArray()) keys.onKey(c, null);
        assertEquals("2x=4", field.getText().toString());
        // Trace: after typing "2x=4", the cursor is at 4; LEFT moves it to 3, DELETE removes "="
        // leaving "2x4" with the cursor at 2, and "+" gives "2x+4" with the cursor at 3.
        keys.onKey(CustomKeyboard2.CODE_LEFT, null);
        keys.onKey(CustomKeyboard2.CODE_DELETE, null);
        keys.onKey('+', null);
        assertEquals("2x+4", field.getText().toString());
        // RIGHT moves the cursor back to the end at 4, so "^" is appended.
        keys.onKey(CustomKeyboard2.CODE_RIGHT, null);
        keys.onKey('^', null);
        assertEquals("2x+4^", field.getText().toString());

        // The abc key clicks the screen's abc button, which hides the symbol keyboard and shows
        // the sym button; clicking sym reverses both.
        keys.onKey(CustomKeyboard2.CODE_ABC, null);
        assertEquals(View.GONE, keyboard.getVisibility());
        assertEquals(View.VISIBLE, sym.getVisibility());
        sym.performClick();
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        assertEquals(View.INVISIBLE, sym.getVisibility());
    }
}
