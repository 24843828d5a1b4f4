/*
 * Puts a symbol keyboard defined in an XML layout into a KeyboardView of the host activity and
 * types its keys into one registered EditText, replacing the system keyboard. The constructor
 * loads the layout and attaches `mOnKeyboardActionListener`. `registerEditText` chooses the target
 * field, and until it runs, key presses are ignored. `showCustomKeyboard` and `hideCustomKeyboard`
 * only toggle the view, and hiding the system keyboard when one is passed in.
 */
package com.zennovex.zennovex;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The symbol keyboard of the input screen: shows the keys of an xml keyboard in a KeyboardView of
 * the host activity and types them into the registered field at its cursor, in place of the
 * system keyboard.
 */
public class CustomKeyboard2 {

    /**
     * Key codes the listener handles specially; any other code is inserted as a character.
     */
    static final int CODE_DELETE = Keyboard.KEYCODE_DELETE;
    static final int CODE_ABC = Keyboard.KEYCODE_MODE_CHANGE;
    /**
     * Negative, so they can never equal the code of a typed character, which is always
     * non-negative.
     */
    static final int CODE_LEFT = -10;
    static final int CODE_RIGHT = -11;

    private final Activity mHostActivity;
    private final KeyboardView mKeyboardView;
    /**
     * Null until `registerEditText`; keys pressed before then do nothing.
     */
    private EditText mEditText;

    final KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener =
            new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            EditText edittext = mEditText;
            if (edittext == null) return;
            Editable editable = edittext.getText();
            // The cursor is the selection start, so with a range selected, edits happen at its
            // start and the range is not replaced.
            int start = edittext.getSelectionStart();
            if (primaryCode == CODE_DELETE) {
                // Removes the character before the cursor; at position 0 there is nothing to
                // delete.
                if (start > 0) editable.delete(start - 1, start);
            } else if (primaryCode == CODE_LEFT) {
                // Both moves stop at the ends: left at 0, right at the text length.
                if (start > 0) edittext.setSelection(start - 1);
            } else if (primaryCode == CODE_RIGHT) {
                if (start < edittext.length()) edittext.setSelection(start + 1);
            } else if (primaryCode == CODE_ABC) {
                // The same switch to the system keyboard as the input screen's abc button.
                mHostActivity.findViewById(R.id.abc_key).performClick();
            } else {
                // The code is taken as one UTF-16 char; for example, code 94 inserts "^" at the
                // cursor, and Android then moves the cursor past it.
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

        // The other callbacks are unused; only onKey edits the field.
        @Override public void onPress(int primaryCode) { }
        @Override public void onRelease(int primaryCode) { }
        @Override public void onText(CharSequence text) { }
        @Override public void swipeLeft() { }
        @Override public void swipeRight() { }
        @Override public void swipeDown() { }
        @Override public void swipeUp() { }
    };

    public CustomKeyboard2(Activity host, int viewid, int layoutid) {
        mHostActivity = host;
        // The KeyboardView must already exist in the host's layout, so the host has to set its
        // content view before this object is built.
        mKeyboardView = mHostActivity.findViewById(viewid);
        mKeyboardView.setKeyboard(new Keyboard(mHostActivity, layoutid));
        // Turns off the pop-up key preview.
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
    }

    public void showCustomKeyboard(View v) {
        mKeyboardView.setVisibility(View.VISIBLE);
        mKeyboardView.setEnabled(true);
        // Without a view, the symbol keyboard is shown but the system keyboard is left as it is.
        if (v != null) {
            ((InputMethodManager) mHostActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void hideCustomKeyboard() {
        mKeyboardView.setVisibility(View.GONE);
        mKeyboardView.setEnabled(false);
    }

    /** The keys edit this field, and the system keyboard no longer comes up when it gets focus. */
    public void registerEditText(int resid) {
        mEditText = mHostActivity.findViewById(resid);
        // From here on, focusing the field does not raise the system keyboard; only the abc key
        // path brings it back.
        mEditText.setShowSoftInputOnFocus(false);
    }
}
