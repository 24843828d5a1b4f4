/*
 * Shows a username and password form, posts the credentials as JSON through Volley, and when the
 * response reports an active subscription it passes the token and user name to the host activity
 * and shows the logout button with a logged-in message. The host must be both an
 * OnLoginSelectedListener and a MainAct2, and onAttach sets the two fields that every click and
 * response handler uses. The Volley queue is created on the first login attempt and stopped in
 * onDestroy. Logout asks the host to reset and then hides the logged-in display. onCreateView asks
 * webPurchased whether to show that display immediately.
 */
package com.zennovex.zennovex;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment {
/**
 * Holds the same activity as mCallback, typed as MainAct2, and serves as the Context for toasts
 * and the Volley queue.
 */
MainAct2 myActivity;
OnLoginSelectedListener mCallback;
TextView pTextView;
Button logoutButton;

View myView;
/**
 * Stays null until the first login attempt, which is why onDestroy checks it before stopping.
 */
RequestQueue queue;
	   
	    // Container Activity must implement this interface
	    public interface OnLoginSelectedListener {
	        public void setChainTokenPlus(String paramString);
	        public void setMPUserName(String paramString);
	        public String getMPUserName();
	        void logoutWebAndReset();
			public boolean webPurchased();
	    }

	    @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);

	        // This makes sure that the container activity has implemented
	        // the callback interface. If not, it throws an exception
	        try {
	            // Both casts are inside the try, so an activity that implements the listener but
	            // is not a MainAct2 also fails here with the listener message.
	            mCallback = (OnLoginSelectedListener) activity;
	            myActivity = (MainAct2) activity;
	        } catch (ClassCastException e) {
	            throw new ClassCastException(activity.toString()
	                    + " must implement OnLoginSelectedListener");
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
			// Inflated with a null parent; the fragment manager attaches the returned view itself.
			View view = inflater.inflate(R.layout.login_form, null, false);
			myView = view;
			final EditText mUserField = view.findViewById(R.id.edittext0);
			final EditText mPassField = view.findViewById(R.id.edittext1);
			
	      Button button = view.findViewById(R.id.button_login);
	      button.setOnClickListener(new View.OnClickListener()
	      {
	        public void onClick(View paramView)
	        {
	        	String username = mUserField.getText().toString();
	        	String password = mPassField.getText().toString();
	        	// The fields are read when the button is pressed, and empty strings are sent as
	        	// they are.
	        	makeJsonRequest(username, password);
	     }
	      });

	        logoutButton = view.findViewById(R.id.button_logout);
	        logoutButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View paramView) {
	              Toast.makeText(myActivity, "Log out", Toast.LENGTH_SHORT).show();
	              mCallback.logoutWebAndReset();
	              // Only this fragment's views change here; clearing the stored token and name is
	              // left to logoutWebAndReset.
	              hideLogoutButton();
	            }
	        });

	      pTextView = view.findViewById(R.id.ptextview);
	        
	      // The logged-in display is restored from host state each time the view is rebuilt,
	      // because the fragment saves nothing itself.
	      if (mCallback.webPurchased()) {showLogoutButton();}
	        
	      return view;
	}
	
	
	  @Override
	    public void onStart() {
	        super.onStart();

	    }

	
	  @Override
	    public void onResume() {
	        super.onResume();

	      
	    }

	  @Override
	    public void onDestroy() {
	        super.onDestroy();
	        // Stopping the dispatchers keeps queued login requests from running after the fragment
	        // is gone.
	        if (queue != null) queue.stop();
	    }
	  
	    
	    
	 // making json object request
		
		private void makeJsonRequest(String username, String password) {
		
			// The first login attempt creates the Volley queue; later attempts reuse it.
			if (queue == null) queue = Volley.newRequestQueue(myActivity);
		     // Body sent, for example, as {"username":"ann","password":"pw"}.
		     JSONObject jsonBody = new JSONObject();
		     try{
		         //add elements to the jsonobject
		         jsonBody.put("username", username);
		         jsonBody.put("password", password);
		       }
		       catch(JSONException e){ 
		       e.printStackTrace();
		     }
		               
		 
		     // Uses the zennovex.loginUrl system property when it is set, and otherwise the
		     // built-in default.
		     JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
		              System.getProperty("zennovex.loginUrl", "https://www.algebrix.example/rest-auth/login/"), jsonBody,
		            		  new Response.Listener<JSONObject>() { //success listener
		            		  @Override
		              public void onResponse(JSONObject response) {
		                  try {
		                	  // Expects a top-level token string and a user object holding
		                	  // username and has_active_subscription; a missing key or wrong type
		                	  // throws JSONException and shows the restart message.
		                	  JSONObject userObject = response.getJSONObject("user");
		                	  String userName = userObject.getString("username");
		                	  boolean hasActiveSubscription = userObject.getBoolean("has_active_subscription");
		                	  String token = response.getString("token");
		                	  // Valid credentials without a subscription store nothing and leave
		                	  // the logout button hidden.
		                	  if (hasActiveSubscription) {
		                		  mCallback.setChainTokenPlus(token);
		                		  mCallback.setMPUserName(userName);
		                		  Toast.makeText(myActivity, "You are logged in!", Toast.LENGTH_SHORT).show();
		                		  // Must follow setMPUserName, because showLogoutButton reads the
		                		  // name back from the host.
		                		  showLogoutButton();
		                	  } else {
		                		  Toast.makeText(myActivity, "We could not find an active subscription for this account.  Please login using an account with an active subscription.", Toast.LENGTH_SHORT).show();
		                	  }
		                      
		                  } catch (JSONException e) {
		                	  Toast.makeText(myActivity, "Error. Please restart the app and try again.", Toast.LENGTH_SHORT).show();
		                  }


		              }
		          }, new Response.ErrorListener() {//error listener

		      		   @Override
		      		  public void onErrorResponse(VolleyError error) {
		      		  String errorString = "Error";
	                
		      		  // NoConnectionError means the network is unreachable, and ClientError, a 4xx
		      		  // response, is reported as bad credentials; any other failure, such as a
		      		  // timeout or server error, shows just "Error".
		      		  if ( error instanceof NoConnectionError) {
		      		   errorString = "Connection Error. Please check your internet connection and try again.";


		      		  } else if (error instanceof ClientError) {
		      		   errorString = "Wrong username and/or password.  Please check that you've typed them in correctly.";
		      		  }  
		      		 
		      		  Toast.makeText(myActivity, errorString, Toast.LENGTH_SHORT).show();

			                }
			              }) { //end of volley request

			    
			        /**
			         * No extra request headers
			         * */
			        @Override
			        public Map<String, String> getHeaders() throws AuthFailureError {
			            HashMap<String, String> headers = new HashMap<String, String>();
			            return headers;
			        }
			 
			    };
		
		
			  // Adding request to request queue
		queue.add(jsonObjReq); 
			
		}

		private void showLogoutButton() {
			// Reads the name from the host rather than the response, so this works both after a
			// login and when restoring from webPurchased.
			final String mpUserName = mCallback.getMPUserName();
			logoutButton.setVisibility(View.VISIBLE);
    		pTextView.setText(Html.fromHtml("You are logged in: " + mpUserName));
			
		}

		private void hideLogoutButton() {
			logoutButton.setVisibility(View.GONE);
    		pTextView.setText(Html.fromHtml(""));
			
		}


}
