/*
 * Shows a dialog of up to four labelled text rows where the user types values, and hands all four
 * strings back to the fragment that opened it. newInstance packs the four starting texts and an
 * array of row names into the arguments bundle. onCreateDialog inflates the form, fills the fields
 * and shows one row per name. Pressing OK reads the fields, and sendResult passes them as Intent
 * extras to the target fragment's onActivityResult with the target request code. With no target
 * fragment set, the typed values are dropped.
 */
package com.zennovex.zennovex;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class EvalFragment extends DialogFragment {

    private EditText evalText0;
    private EditText evalText1;
    private EditText evalText2;
    private EditText evalText3;
    private TextView evalLabel0;
    private TextView evalLabel1;
    private TextView evalLabel2;
    private TextView evalLabel3;
    /**
     * Row containers; each is shown or removed according to how many names the caller passed.
     */
    private View hView0;
    private View hView1;
    private View hView2;
    private View hView3;

    /**
     * Public keys the receiving fragment uses to read the four typed values from the result
     * Intent.
     */
    public static final String EXTRA_EVAL0 = "com.zennovex.zennovex.eval0";
    public static final String EXTRA_EVAL1 = "com.zennovex.zennovex.eval1";
    public static final String EXTRA_EVAL2 = "com.zennovex.zennovex.eval2";
    public static final String EXTRA_EVAL3 = "com.zennovex.zennovex.eval3";

    /**
     * Private argument keys; the first four hold starting texts, and ARG_EVALV holds the String
     * array of row names.
     */
    private static final String ARG_EVAL0 = "aeval0";
    private static final String ARG_EVAL1 = "aeval1";
    private static final String ARG_EVAL2 = "aeval2";
    private static final String ARG_EVAL3 = "aeval3";
    private static final String ARG_EVALV = "aevalv";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The parent is null because the AlertDialog, not a container, hosts the inflated form.
        View v = LayoutInflater.from(getActivity())
                .inflate(R.layout.eval_form, null);

        evalText0 = v.findViewById(R.id.eval_text0);
        evalText1 = v.findViewById(R.id.eval_text1);
        evalText2 = v.findViewById(R.id.eval_text2);
        evalText3 = v.findViewById(R.id.eval_text3);
        evalLabel0 = v.findViewById(R.id.ename_label0);
        evalLabel1 = v.findViewById(R.id.ename_label1);
        evalLabel2 = v.findViewById(R.id.ename_label2);
        evalLabel3 = v.findViewById(R.id.ename_label3);
        hView0 = v.findViewById(R.id.heval0);
        hView1 = v.findViewById(R.id.heval1);
        hView2 = v.findViewById(R.id.heval2);
        hView3 = v.findViewById(R.id.heval3);

        // Arguments exist only when the fragment was built through newInstance, and these casts
        // match the types stored there.
        String aEval0 = (String)getArguments().getSerializable(ARG_EVAL0);
        String aEval1 = (String)getArguments().getSerializable(ARG_EVAL1);
        String aEval2 = (String)getArguments().getSerializable(ARG_EVAL2);
        String aEval3 = (String)getArguments().getSerializable(ARG_EVAL3);
        evalText0.setText(aEval0);
        evalText1.setText(aEval1);
        evalText2.setText(aEval2);
        evalText3.setText(aEval3);

        // The array length sets how many rows show: for names x and y, rows 0 and 1 read "x = "
        // and "y = " while rows 2 and 3 are GONE. Entries past index 3 are ignored, and the array
        // must not be null.
        String[] evalArr = (String[])getArguments().getSerializable(ARG_EVALV);
        if (evalArr.length > 0) {
            evalLabel0.setText(evalArr[0] + " = ");
            hView0.setVisibility(View.VISIBLE);
        } else {
            hView0.setVisibility(View.GONE);
        }
        if (evalArr.length > 1) {
            evalLabel1.setText(evalArr[1] + " = ");
            hView1.setVisibility(View.VISIBLE);
        } else {
            hView1.setVisibility(View.GONE);
        }
        if (evalArr.length > 2) {
            evalLabel2.setText(evalArr[2] + " = ");
            hView2.setVisibility(View.VISIBLE);
        } else {
            hView2.setVisibility(View.GONE);
        }
        if (evalArr.length > 3) {
            evalLabel3.setText(evalArr[3] + " = ");
            hView3.setVisibility(View.VISIBLE);
        } else {
            hView3.setVisibility(View.GONE);
        }

        // Only a positive button is set, so closing the dialog with Back or an outside tap sends
        // no result.
        return new AlertDialog.Builder(getActivity())
                .setView(v)
                .setTitle("Plug In Values")
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // All four fields are read even when their rows are hidden, so a
                                // hidden row still returns its starting text.
                                String newEval0 = evalText0.getText().toString();
                                String newEval1 = evalText1.getText().toString();
                                String newEval2 = evalText2.getText().toString();
                                String newEval3 = evalText3.getText().toString();
                                sendResult(Activity.RESULT_OK, newEval0, newEval1, newEval2, newEval3);
                            }
                        })
                .create();

    }

    public static EvalFragment newInstance(String str0, String str1, String str2, String str3,
                                            String[] aevalv) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_EVAL0, str0);
        args.putSerializable(ARG_EVAL1, str1);
        args.putSerializable(ARG_EVAL2, str2);
        args.putSerializable(ARG_EVAL3, str3);
        args.putSerializable(ARG_EVALV, aevalv);
        EvalFragment fragment = new EvalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hands the values straight to the target fragment's onActivityResult rather than through the
     * activity. The target request code goes with them so the receiver can tell this dialog's
     * reply apart.
     */
    private void sendResult(int resultCode, String newEval0, String newEval1, String newEval2, String newEval3) {
        if (getTargetFragment() == null) {
            return;
        }
        Intent i = new Intent();
        i.putExtra(EXTRA_EVAL0, newEval0);
        i.putExtra(EXTRA_EVAL1, newEval1);
        i.putExtra(EXTRA_EVAL2, newEval2);
        i.putExtra(EXTRA_EVAL3, newEval3);
        getTargetFragment()
                .onActivityResult(getTargetRequestCode(), resultCode, i);
    }

}
