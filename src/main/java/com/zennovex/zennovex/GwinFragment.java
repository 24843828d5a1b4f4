/*
 * Shows a dialog titled Change Window with four text fields and sends the four edited strings back
 * to the fragment that opened it. newInstance stores the starting texts as arguments, and
 * onCreateDialog fills the fields from them. Pressing OK passes the current texts to sendResult,
 * which delivers them as Intent extras to the target fragment's onActivityResult. With no target
 * fragment set, nothing is delivered.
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class GwinFragment extends DialogFragment {

    private EditText gText0;
    private EditText gText1;
    private EditText gText2;
    private EditText gText3;

    /**
     * Keys under which the receiving fragment reads the four returned strings.
     */
    public static final String EXTRA_GWIN0 = "com.zennovex.zennovex.gwin0";
    public static final String EXTRA_GWIN1 = "com.zennovex.zennovex.gwin1";
    public static final String EXTRA_GWIN2 = "com.zennovex.zennovex.gwin2";
    public static final String EXTRA_GWIN3 = "com.zennovex.zennovex.gwin3";

    private static final String ARG_GWIN0 = "agwin0";
    private static final String ARG_GWIN1 = "agwin1";
    private static final String ARG_GWIN2 = "agwin2";
    private static final String ARG_GWIN3 = "agwin3";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The parent is null because the AlertDialog, not a container, hosts the inflated form.
        View v = LayoutInflater.from(getActivity())
                .inflate(R.layout.graph_form, null);

        gText0 = v.findViewById(R.id.g_text0);
        gText1 = v.findViewById(R.id.g_text1);
        gText2 = v.findViewById(R.id.g_text2);
        gText3 = v.findViewById(R.id.g_text3);

        // Needs the arguments set by newInstance; without them getArguments returns null.
        String gw0 = (String)getArguments().getSerializable(ARG_GWIN0);
        String gw1 = (String)getArguments().getSerializable(ARG_GWIN1);
        String gw2 = (String)getArguments().getSerializable(ARG_GWIN2);
        String gw3 = (String)getArguments().getSerializable(ARG_GWIN3);

        gText0.setText(gw0);
        gText1.setText(gw1);
        gText2.setText(gw2);
        gText3.setText(gw3);

        // Only OK is offered, so dismissing the dialog any other way returns nothing.
        return new AlertDialog.Builder(getActivity())
                .setView(v)
                .setTitle("Change Window")
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String adata0 = gText0.getText().toString();
                                String adata1 = gText1.getText().toString();
                                String adata2 = gText2.getText().toString();
                                String adata3 = gText3.getText().toString();
                                sendResult(Activity.RESULT_OK, adata0, adata1, adata2, adata3);
                            }
                        })
                .create();

    }

    /**
     * The values travel through the arguments bundle, so they are still there when the dialog is
     * rebuilt after the fragment is recreated.
     */
    public static GwinFragment newInstance(String str0, String str1, String str2, String str3) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_GWIN0, str0);
        args.putSerializable(ARG_GWIN1, str1);
        args.putSerializable(ARG_GWIN2, str2);
        args.putSerializable(ARG_GWIN3, str3);
        GwinFragment fragment = new GwinFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * resultCode is always RESULT_OK from the only caller. The target request code is passed back
     * so the receiver can match the reply.
     */
    private void sendResult(int resultCode, String adata0, String adata1, String adata2, String adata3) {
        if (getTargetFragment() == null) {
            return;
        }
        Intent i = new Intent();
        i.putExtra(EXTRA_GWIN0, adata0);
        i.putExtra(EXTRA_GWIN1, adata1);
        i.putExtra(EXTRA_GWIN2, adata2);
        i.putExtra(EXTRA_GWIN3, adata3);
        getTargetFragment()
                .onActivityResult(getTargetRequestCode(), resultCode, i);
    }

}
