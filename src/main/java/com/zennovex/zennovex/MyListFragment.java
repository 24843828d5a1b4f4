package com.zennovex.zennovex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

/**
 * List of strings taken from the fragment arguments; a click reports the item's position to the
 * host activity.
 */
public class MyListFragment extends ListFragment {

	  public static final String ARG_MYLISTV = "amylistv";
	  OnMyListSelectedListener mCallback;

	  // Container Activity must implement this interface
	  public interface OnMyListSelectedListener {
	      public void onItemSelected(int position);
	  }
	  
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // Requires arguments holding a String[] under ARG_MYLISTV; with no arguments,
	    // getArguments() returns null and this throws.
	    String[] myListv = (String[]) getArguments().getSerializable(ARG_MYLISTV);

	    // The activated layout is what makes setItemChecked show a highlight.
	    setListAdapter(new ArrayAdapter<String>(getActivity(),
	        android.R.layout.simple_list_item_activated_1, myListv));

	  }

	   @Override
	  public void onStart() {
	    super.onStart();

	    }
	
	   // The container Activity must implement this interface so the frag can deliver messages
	   @Override
	   public void onAttach(Activity activity) {
	       super.onAttach(activity);

	       try {
	           mCallback = (OnMyListSelectedListener) activity;
	       } catch (ClassCastException e) {
	           throw new ClassCastException(activity.toString()
	                   + " must implement OnMyListSelectedListener");
	       }
	   }

	   
	    @Override
	   public void onListItemClick(ListView l, View v, int position, long id) {
	   	// Notify the parent activity of selected item
		   mCallback.onItemSelected(position);
		   
	       // Set the item as checked to be highlighted when in two-pane layout
	       getListView().setItemChecked(position, true);
	   }
			  
		  
		} //end of MyListFragment class
