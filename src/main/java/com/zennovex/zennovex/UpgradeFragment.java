/*
 * Builds the upgrade screen: two WebViews load HTML pages bundled as app assets, a text view shows
 * either the monthly price or a premium notice, and a purchase button changes its action and label
 * with host state. Billing work goes through a BillingViewModel scoped to the host activity. The
 * host must implement OnUpgradeSelectedListener, which onAttach checks, and the terms and privacy
 * links pass control back to the host.
 */
package com.zennovex.zennovex;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

public class UpgradeFragment extends Fragment{
	
	private static final String TAG = "UpgradeFragment";
	OnUpgradeSelectedListener mCallback;
	
	
	   // Container Activity must implement this interface
	    public interface OnUpgradeSelectedListener {
	    		/**
	    		 * isPurchase picks between the premium notice and the price, and isAppPurchase
	    		 * picks the button's label and action.
	    		 */
	    		public boolean isPurchase();
	    		public boolean isAppPurchase();
	    		public void addPrivacyFragment();
	    		public void addTermsFragment();
	    }

	    @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);

	        // This makes sure that the container activity has implemented
	        // the callback interface. If not, it throws an exception
	        try {
	            mCallback = (OnUpgradeSelectedListener) activity;
	        } catch (ClassCastException e) {
	            throw new ClassCastException(activity.toString()
	                    + " must implement OnUpgradeSelectedListener");
	        }
	    }

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	    }

	    @Override
	    public void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	    }
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	// Scoped to requireActivity, so the same instance outlives re-creation of this fragment and is
	// shared with other fragments of the activity that use the same provider.
	BillingViewModel billingViewModel =
	    new ViewModelProvider(requireActivity()).get(BillingViewModel.class);

		View myView = inflater.inflate(R.layout.activity_game_play, null, false);
	    Button purchaseButton = myView.findViewById(R.id.button_purchase);
	    View termsLink = myView.findViewById(R.id.terms_key);
	    View privacyLink = myView.findViewById(R.id.privacy_key);

	    purchaseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			 public void onClick(View paramView) {
	      		OnUpgradeSelectedListener activity = ((OnUpgradeSelectedListener)requireActivity());
	      		// An existing app purchase opens subscription management, and otherwise the
	      		// purchase flow starts.
	      		if (activity!= null && activity.isAppPurchase()) {
	      		billingViewModel.openPremiumPlayStoreSubscriptions();
	      		}
	      		else 
	      		{billingViewModel.buyUpgrade();}
	     }
	      });

	    // Only forwards to the host, which decides how to show the terms page.
	    termsLink.setOnClickListener(new View.OnClickListener() {
			@Override
			 public void onClick(View paramView) {
	      		OnUpgradeSelectedListener activity = ((OnUpgradeSelectedListener)requireActivity());
	      		if (activity!= null) activity.addTermsFragment();
	     }
	      });

	    
	    privacyLink.setOnClickListener(new View.OnClickListener() {
			@Override
			 public void onClick(View paramView) {
	      		OnUpgradeSelectedListener activity = ((OnUpgradeSelectedListener)requireActivity());
	      		if (activity!= null) activity.addPrivacyFragment();
	     }
	      });

	    
	      final WebView webview = myView.findViewById(R.id.webview);
	      // Both pages come from the app's assets and load without a network.
	      webview.loadUrl("file:///android_asset/BuyTop.html" );

	      final WebView webview2 = myView.findViewById(R.id.webview2);
	      webview2.loadUrl("file:///android_asset/BuyBottom.html" );
	        
	       final  TextView pTextView = myView.findViewById(R.id.ptextview);
	       
	       	// If anything here throws, the remaining steps are skipped and the text view and
	       	// button keep their layout defaults.
	       	try {
	        // The price is fetched even when premium is already owned, but it is only shown
	        // otherwise.
	        String priceString = billingViewModel.getPriceString(BillingViewModel.PREMIUM_MONTHLY);

	      OnUpgradeSelectedListener activity = ((OnUpgradeSelectedListener)requireActivity());
	       	if (activity!= null && activity.isPurchase() ) {
	        pTextView.setText(Html.fromHtml("You already have Premium!")); 
	       	}
	       	else
	         pTextView.setText(Html.fromHtml(priceString));
	      	// Independent of the branch above, this label matches the subscription-management
	      	// action chosen in the click handler.
	      	if (activity!= null && activity.isAppPurchase()) {
	  		purchaseButton.setText(Html.fromHtml("Manage Subscription"));
	      	}
	       	} catch (Exception e) {};
	      return myView;
	}
	
	
	  @Override
	    public void onStart() {
	        super.onStart();

	      }

	
	  @Override
	    public void onResume() {
	        super.onResume();

	      
	    }
	
}
