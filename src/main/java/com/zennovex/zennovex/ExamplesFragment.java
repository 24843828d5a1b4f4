package com.zennovex.zennovex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

/**
 * The host activity must be MainAct2, and it must also implement OnExampleSelectedListener.
 */
public class ExamplesFragment extends ListFragment {

    OnExampleSelectedListener mCallback;

    // The container Activity must implement this interface so the frag can deliver messages
    public interface OnExampleSelectedListener {
        // Called by ExamplesFragment when a list item is selected
        public void onExampleSelected(int position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The rows come from the host's exampleList. It must already be filled when onCreate runs,
        // and the cast fails for any other host type.
        setListAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_activated_1,
                ((MainAct2)getActivity()).exampleList));
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            mCallback = (OnExampleSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnExampleSelectedListener");
        }
    }

    /**
     * position is the index into the host's exampleList.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Notify the parent activity of selected item
        mCallback.onExampleSelected(position);

        // Set the item as checked to be highlighted when in two-pane layout
        getListView().setItemChecked(position, true);

    }


}
