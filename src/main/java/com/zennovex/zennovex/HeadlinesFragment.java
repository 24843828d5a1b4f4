/*
 * Runs an input screen where text typed in a field is pushed, escaped for JavaScript, into a
 * bundled HTML page shown in a WebView. It also has buttons to start, to open examples, and to
 * switch between a custom keyboard and the system one. prepView0 builds the whole view once,
 * guarded by donePrep0, and keeps it in myView0; onCreate and onCreateView both call it, and
 * onCreateView returns that view. Every text change calls printText, which forwards the text
 * through updateArticleView0 once the page has loaded and swaps the page and the examples button
 * in and out. Button and menu events go to the host activity through OnHeadlineSelectedListener,
 * which is set in onAttach.
 */
package com.zennovex.zennovex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.apache.commons.lang3.StringEscapeUtils;

public class HeadlinesFragment extends Fragment {

    EditText mTitleField;
    View myView0;
    Button exButton;
    Button abcButton;
    Button symButton;
    OnHeadlineSelectedListener mCallback;
    /**
     * When exampleSet is true, the next onResume puts myExample into the field, shows the page and
     * clears the flag.
     */
    String myExample = "";
    boolean exampleSet = false;
    /**
     * Becomes true when the page finishes loading. Before that, updateArticleView0 sends nothing,
     * and onPageFinished then replays the current text through printText.
     */
    boolean boolLoad0 = false;
    WebView xWebView0;
    CustomKeyboard2 mCustomKeyboard;
    /**
     * Set after the first prepView0 call, so the second call from onCreateView reuses the view
     * built in onCreate.
     */
    boolean donePrep0 = false;

    /**
     * The host activity must implement this interface; onAttach throws if it does not.
     */
    public interface OnHeadlineSelectedListener {
        // Called by HeadlinesFragment when the start button is clicked
        public void onArticleSelected(String str0);
        public void onMenuBtnSelected();
        public void onExamplesBtnSelected();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment add its own menu item through onCreateOptionsMenu.
        setHasOptionsMenu(true);
        // Builds the view here, before onCreateView runs, so the fields and buttons exist for all
        // later callbacks.
        prepView0(getActivity());
    }

    public class WebAppInterface0 {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface0(Context c) {
            mContext = c;
        }
    }

    /**
     * An empty field still sends the empty string to the page, then hides the page with INVISIBLE,
     * which keeps its layout space, and shows the examples link. Any other text shows the page and
     * removes the examples link with GONE.
     */
    public void printText() {

        final String mess0 = mTitleField.getText().toString();

        if (!mess0.equals("")) {
            updateArticleView0(mess0);
            exButton.setVisibility(View.GONE);
            xWebView0.setVisibility(View.VISIBLE);
        } else {
            updateArticleView0(mess0);
            xWebView0.setVisibility(View.INVISIBLE);
            exButton.setVisibility(View.VISIBLE);
        }

    }

    public void prepView0(Context aContext) {

        if (!donePrep0) {

            LayoutInflater aInflater = LayoutInflater.from(aContext);

            myView0 = aInflater.inflate(R.layout.activity_main, null, false);

            mTitleField = myView0.findViewById(R.id.edittext0);
            mTitleField.addTextChangedListener(new TextWatcher() {

                // Fires on every change, including the setText done in onResume, so the page
                // always tracks the field.
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                    printText();
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                }
            });

            myView0.findViewById(R.id.start_addition).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            final String mess0 = mTitleField.getText().toString();
                            // Passes the raw, unescaped text; escaping happens only on the path to
                            // the WebView.
                            mCallback.onArticleSelected(mess0);
                        }
                    });

            exButton = myView0.findViewById(R.id.examples_btn);

            myView0.findViewById(R.id.examples_btn).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mCallback.onExamplesBtnSelected();
                        }
                    });
            // Underlines the examples button text so it looks like a link.
            exButton.setPaintFlags(exButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            symButton = myView0.findViewById(R.id.sym_key);

            myView0.findViewById(R.id.sym_key).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Switching to the custom keyboard hides both switch buttons.
                            if (mCustomKeyboard != null) {
                                mCustomKeyboard.showCustomKeyboard(
                                        myView0.findViewById(R.id.edittext0));
                            }
                            symButton.setVisibility(View.INVISIBLE);
                            abcButton.setVisibility(View.INVISIBLE);
                        }
                    });

            abcButton = myView0.findViewById(R.id.abc_key);

            myView0.findViewById(R.id.abc_key).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Only when the custom keyboard exists does it swap back to the system
                            // keyboard and bring the symbol button back; abcButton stays hidden.
                            if (mCustomKeyboard != null) {
                                mCustomKeyboard.hideCustomKeyboard();
                                InputMethodManager mgr = (InputMethodManager) getActivity()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                mgr.showSoftInput(myView0.findViewById(R.id.edittext0),
                                        InputMethodManager.SHOW_IMPLICIT);
                                symButton.setVisibility(View.VISIBLE);
                            }
                        }
                    });

            // load the article
            xWebView0 = myView0.findViewById(R.id.webview0);
            // Enable Javascript
            WebSettings webSettings = xWebView0.getSettings();
            // JavaScript must be on for the javascript: URLs that updateArticleView0 loads to call
            // myCall0.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            // Now set the WebViewClient that should be used to handle the various
            // actions that can occur on this WebView.
            xWebView0.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    boolLoad0 = true;
                    printText();
                }
            });
            xWebView0.loadUrl("file:///android_asset/bob0.html");

            // Focus on the page is sent back to the text field so typing keeps going to the field.
            xWebView0.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasfocus) {
                    mTitleField.requestFocus();
                }
            });
            xWebView0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { mTitleField.requestFocus();
                }
            });
            xWebView0.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mTitleField.requestFocus();
                    // Returning true consumes every touch, so the page itself never receives touch
                    // input.
                    return true;
                }
            });

        }

        donePrep0 = true;

    }

    @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

        // Returns the view built in prepView0; the donePrep0 guard stops a second build.
        prepView0(getActivity());

        return myView0;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

        // A new keyboard object is made on each resume, bound to the keyboard view, the key layout
        // and, by id, the text field.
        mCustomKeyboard = new CustomKeyboard2(getActivity(), R.id.keyboardview, R.xml.hexkbd);
        mCustomKeyboard.registerEditText(R.id.edittext0);

        mTitleField.requestFocus();
        if (mCustomKeyboard != null) {
            mCustomKeyboard.showCustomKeyboard(
                    myView0.findViewById(R.id.edittext0));
        }
        // Both are hidden while the custom keyboard is showing, matching the state after the
        // symbol button is pressed.
        if (symButton != null) symButton.setVisibility(View.INVISIBLE);
        if (abcButton != null) abcButton.setVisibility(View.INVISIBLE);
        if (exampleSet) {
            mTitleField.setText(myExample);
            mTitleField.setSelection(mTitleField.getText().length());
            if (xWebView0!=null) xWebView0.setVisibility(View.VISIBLE);
            if (exButton!=null) exButton.setVisibility(View.GONE);
            exampleSet = false;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.my_menu_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the show-menu item is handled here; any other item goes to the default handling.
        switch(item.getItemId()) {
            case R.id.menu_item_show_menu:

                if (mCallback != null) {
                    mCallback.onMenuBtnSelected();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Records this fragment on the host when it is a MainAct2. Any failure, such as a
        // different host type, is ignored so attach continues to the listener check.
        try {
            ((MainAct2) activity).firstFragment = this;
        } catch(Exception e) {

        }

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            mCallback = (OnHeadlineSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    public void updateArticleView0(String aMessage) {
        // Escaping keeps the text inside the single-quoted literal: a'b becomes a\'b, giving
        // javascript:myCall0('a\'b').
        final String mess0 = StringEscapeUtils.escapeEcmaScript(aMessage);
        // Skipped until the page has loaded or when no WebView exists. Nothing is queued; the
        // current text is resent when onPageFinished calls printText.
        if (boolLoad0) {
            if (xWebView0 != null) {
                xWebView0.loadUrl("javascript:myCall0('" + mess0 + "')");
            }
        }
    }

}
