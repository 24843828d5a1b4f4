/*
 * Shows the result for the current input string in a WebView page loaded from assets, with a row
 * of segmented buttons for switching between operation tabs. updateArticleView packs the input,
 * the selected tab and the related state into a JSON array and calls myCall3 in the page. The page
 * answers through the "Mob" JavaScript interface. Its doAddButton passes the reply to setTabs and
 * updateElems, which build the tabs, the label and the extra button. Tab changes and dialog
 * results update fields and send again. The view is built once by prepView, and JavaScript
 * callbacks switch to the UI thread before touching views.
 */
package com.zennovex.zennovex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleFragment extends Fragment implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener  {
	/**
	 * Bundle keys used by onSaveInstanceState and read back in onCreateView.
	 */
	static final String ARG_CURRENTSTRING = "currentString";
	static final String ARG_OPTNAME = "optName";
	static final String ARG_TABINDEX = "tabindex";

	/**
	 * Host activity, cast in onAttach; it supplies the purchase and example flags and handles the
	 * error and variable-list buttons.
	 */
	OnArticleSelectedListener mCallback;

	/**
	 * Request codes passed to the Eval and Graph dialogs via setTargetFragment and told apart in
	 * onActivityResult.
	 */
	private static final int REQUEST_EVAL = 0;
	private static final int REQUEST_GRAPH = 1;
	
	WebView xWebView;

    /**
     * hscroll holds the segmented tab row; errorView is the layout shown instead of it when the
     * page reports an "etab" value.
     */
    View hscroll, errorView;
	SegmentedGroup segmented5;
    Button addBtn,errorBtn;
    /**
     * Tab keys sent by the page; each tab's radio button id is its index in this array.
     */
    JSONArray mSubArray;
	View myView;
	
	String mCurrentString = "";
	/**
	 * Variable names from the page's "solvars", filled only while empty; mSolvarIndex selects one
	 * of them for the solvar label.
	 */
	String[] mMyVars = new String[0]; 
		
	String mOptName = "";
	/**
	 * myload 0 means the page has not yet supplied tabs for the current input, so setTabs rebuilds
	 * them; after that it stays 1 until updateCurrentString.
	 */
	int myload = 0, tabindex = 0, mSolvarIndex = 0;
	/**
	 * checkSeg is cleared by setSegCheck so that a check made in code does not re-render through
	 * onCheckedChanged.
	 */
	boolean mFirst= true, onFinish = false, donePrep=false, boolLoad = false, checkSeg = true;

	/**
	 * Error tab value from the page's "etab"; "" means no error, and "error" also blanks the
	 * label.
	 */
	String mEtab ="";
	
	/**
	 * myvar2 to myvar4 are persisted under "var2" to "var4"; testStep updates them and myvar2 is
	 * sent as "myc".
	 */
	int mynum = 0, myvar2 = 0, myvar3 = 0, myvar4 = 0;
	String mCurrentResult = "";
	String mEvalStr0 = "", mEvalStr1 = "", mEvalStr2 = "", mEvalStr3 = "";
	/**
	 * Graph window bounds kept as typed text; updateArticleView parses them and falls back to ±10
	 * when parsing fails.
	 */
	String mXminStr = "-10", mXmaxStr = "10", mYminStr = "-10", mYmaxStr = "10";

	/**
	 * Maps tab keys to display labels; filled in the constructor.
	 */
	Map<String,String> myNames = new HashMap<String,String>();
	
	/**
	 * Returns the label for a tab key, or the key itself when it has no entry, e.g. "foo" gives
	 * "foo". The "eval" entry "Eval" is widened here to "Evaluate".
	 */
	public String getMyName(String mStr) {
		String temp = myNames.get(mStr);
		if(temp == null) {
			return mStr;
		}
		
		if(temp.equals("Eval")) temp = "Evaluate";
		
		return temp;
	}
	
	public ArticleFragment() {
		myNames.put("sol", "Solve");
		myNames.put("factor", "Factor");
		myNames.put("simp", "Simplify");
		myNames.put("eval", "Eval");
		myNames.put("step", "Step-By-Step");
		myNames.put("solvar", "Solve for Variable");
		myNames.put("graph", "Graph");
	}
	
	/** Container Activity must implement this interface */
	public interface OnArticleSelectedListener {
		public void onUpgradeBtnSelected();
		public void onExamplesBtnSelected2();
		public void addListFragment();
		boolean isPurchase();
		boolean isExample();
	}

	/**
	 * Registers this fragment as aFragment on MainAct2 and ignores the failure when the host is
	 * another activity type. The callback cast is still required.
	 */
	@Override
	public void onAttach(Activity activity) { 
		super.onAttach(activity);
		
		try {
			
			((MainAct2) activity).aFragment = this;
			
		} catch (Exception e) {
		}
		
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mCallback = (OnArticleSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}
	/**
	 * Checks a tab with checkSeg off, so onCheckedChanged returns at once and does not send a
	 * second render request.
	 */
	public void setSegCheck(int tab) {
        checkSeg = false;
        segmented5.check(tab);
        checkSeg = true;
    }
    /**
     * Reads "etab"; a missing key leaves mEtab as "". A non-empty value hides the tab row and
     * shows the error layout; otherwise only the error layout is hidden.
     */
    public void doErrorTab(final JSONObject obj) {
        String etabStr = null;

        try {
            etabStr = obj.getString("etab");
        } catch (Exception e) {
        }

        if(etabStr != null) {
            mEtab = etabStr;
        }
        else {
            mEtab = "";
        }

        getActivity().runOnUiThread(new Runnable() {
            //getActivity().runOnUiThread will tell android to run this method on the ui thread
            public void run(){
                if(!mEtab.equals("")) {
                    hscroll.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
                else {
                    errorView.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Handles a page reply. On the first reply for an input (myload 0), it takes the tab list and
     * "maintab" and rebuilds the buttons. On later replies, it re-derives mOptName from tabindex,
     * or "" if tabindex is past the end. Any exception, such as a missing key, skips the rest and
     * still reaches doErrorTab.
     */
    public void setTabs(JSONObject obj) {
        try {

            if(myload==0) {
                mSubArray = obj.getJSONArray("tabs");

                mOptName = obj.getString("maintab");

                // No break, so the last tab equal to maintab wins; with no match, tabindex keeps
                // its value (0 after updateCurrentString).
                for(int ii = 0; ii < mSubArray.length(); ii++) {
                    String temp2 = mSubArray.getString(ii);
                    if(temp2.equals(mOptName)) tabindex = ii;
                }


                initSeg();
            }
            else {
                if(mSubArray.length()>tabindex)
                    mOptName = mSubArray.getString(tabindex);
                else mOptName = "";
            }

            myload=1;
            mFirst= false;

            //add vars if solvar or eval
            if(mOptName.equals("solvar") || mOptName.equals("eval")) {
                // Variables are loaded only once per input; updateCurrentString empties mMyVars to
                // allow a reload.
                if(mMyVars.length == 0) {

                //add them
                JSONArray myVarsJSON = obj.getJSONArray("solvars");
                List<String> mySubList = new ArrayList<String>();
                for(int ii = 0; ii < myVarsJSON.length(); ii++)
                    mySubList.add(myVarsJSON.getString(ii));

                mMyVars = mySubList.toArray(new String[mySubList.size()]);
                }
            }

            doErrorTab(obj);
            // The return keeps the fallback doErrorTab below from running twice on success.
            return;

        } catch (Exception e) {
        }

        doErrorTab(obj);
    }
    /**
     * Refreshes the label and the extra button on the UI thread from mOptName, mEtab and the
     * variable choice.
     */
    public void updateElems() {

        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                String str = getMyName(mOptName);

                if(mOptName.equals("solvar")) {

                    // If mSolvarIndex is outside mMyVars, the exception is swallowed and the label
                    // reads just "Solve for ".
                    String name = "";
                    try {
                        name = mMyVars[mSolvarIndex];
                    } catch (Exception e) {
                    }


                    str = "Solve for " + name;
                }


                TextView tempView = myView.findViewById(R.id.message_label);

                if(mEtab.equals("error")) {
                    tempView.setText("");
                }
                else {
                    tempView.setText(str);
                }

                // The button's text and visibility follow the tab: solvar, graph and eval each
                // show it, and any other tab hides it.
                if(addBtn != null) {
                    if(mOptName.equals("solvar")) {
                        addBtn.setText("Change Variable");
                        addBtn.setVisibility(View.VISIBLE);
                    }
                    else if(mOptName.equals("graph")) {
                        addBtn.setText("Change Window");
                        addBtn.setVisibility(View.VISIBLE);
                    }
                    else if(mOptName.equals("eval")) {
                        addBtn.setText("Plug In Values");
                        addBtn.setVisibility(View.VISIBLE);
                    }
                    else {
                        addBtn.setText("");
                        addBtn.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
    /**
     * Rebuilds the tab buttons on the UI thread. Each button's id is its array index. With one tab
     * or none, the row is hidden and nothing is checked.
     */
    public void initSeg() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                removeAllButtons(segmented5);
                // clearCheck reports id -1 to onCheckedChanged, which skips the index update for
                // negative ids.
                segmented5.clearCheck();

                if(mSubArray.length() > 1) {
                    hscroll.setVisibility(View.VISIBLE);
                    for(int ii = 0; ii < mSubArray.length(); ii++) {
                        try {
                            String temp = mSubArray.getString(ii);
                            String str = getMyName(temp);
                            addButtonWithText(segmented5, str, ii);
                        } catch (Exception e) {
                        }
                    }

                    setSegCheck(tabindex);
                }
                else {
                    hscroll.setVisibility(View.GONE);
                }
            }
        });
    }
	/**
	 * Stores the chosen variable index; the next updateArticleView sends it as "solvarindex".
	 */
	public void pickVar(int vIndex) {
		mSolvarIndex = vIndex;
	}
    /**
     * Builds the view once; later calls only set donePrep again. Because onCreate and onCreateView
     * both call it, onCreateView returns the same myView each time.
     */
    public void prepView(Context context) {
			
			if(donePrep==false) {
				LayoutInflater myInflater = LayoutInflater.from(context);
				
				myView = myInflater.inflate(R.layout.article_view, null, false);
				
				xWebView = myView.findViewById(R.id.webview);
				WebSettings webSettings = xWebView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setDefaultTextEncodingName("utf-8");

				// Exposes WebAppInterface to page scripts as "Mob". The page reports results
				// through it.
				xWebView.addJavascriptInterface(new WebAppInterface(getActivity()), "Mob");
				xWebView.setWebViewClient(new WebViewClient() {
				    @Override
				    public void onPageFinished(WebView view, String url) {
				    	// boolLoad marks that the page has finished loading. A pending input is
				    	// sent here, because a myCall3 call sent before the page loads would find
				    	// no function.
				    	boolLoad = true;
				    		if(mCurrentString.equals("")==false)
				    			updateArticleView(mCurrentString,mOptName);
				    }
				});
				

				xWebView.loadUrl("file:///android_asset/bob.html");
				
				hscroll = myView.findViewById(R.id.hscroll);
				
				segmented5 = myView.findViewById(R.id.segmented5);
	            addBtn = myView.findViewById(R.id.add_segmented);
	            addBtn.setOnClickListener(this);
	            
	            //underline text
	            addBtn.setPaintFlags(addBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                errorBtn = myView.findViewById(R.id.ErrorButton);
                errorBtn.setOnClickListener(this);
                errorView = myView.findViewById(R.id.ExamplesLayout);
                errorView.setVisibility(View.GONE);

	            
	            // The listener is attached last, after every view it uses has been looked up.
	            segmented5.setOnCheckedChangeListener(this);
			}
			
			donePrep=true;	
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		// Restores the counters that testStep writes with the same preference keys.
		SharedPreferences loadVars = getActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		myvar2 = loadVars.getInt("var2", 0);
		myvar3 = loadVars.getInt("var3", 0);
		myvar4 = loadVars.getInt("var4", 0);
		
		prepView(getActivity());

	}

    @Override
	public void onDestroy() {
		super.onDestroy();


	}

    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Save the current article selection in case we need to recreate the
		// fragment
		outState.putString(ARG_CURRENTSTRING, mCurrentString);
		outState.putString(ARG_OPTNAME, mOptName);
		outState.putInt(ARG_TABINDEX, tabindex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Restores the input, tab key and tab index saved in onSaveInstanceState; onResume then
		// sends them to the page again.
		if (savedInstanceState != null) {
			// Set article based on saved instance state defined during
			// onSaveInstanceState
			mCurrentString = savedInstanceState.getString(ARG_CURRENTSTRING);
			mOptName = savedInstanceState.getString(ARG_OPTNAME);
			tabindex = savedInstanceState.getInt(ARG_TABINDEX);
		}
		
			prepView(getActivity());
		

		return myView;
	}

	@Override
	public void onStart() {
		super.onStart();

	}
	@Override
	public void onResume() {
		super.onResume();

		// Shows "Loading..." until the page reply reaches updateElems, then sends the current
		// input again.
		TextView tempView = myView.findViewById(R.id.message_label);
		tempView.setText("Loading...");
		updateArticleView(mCurrentString,mOptName);
		
	}

	/**
	 * Starts a new input: clears tabs, variables, error state, eval values and the graph window,
	 * and sets myload to 0 so the next reply rebuilds the tabs. It renders nothing itself.
	 */
	public void updateCurrentString(String cs) {

		mFirst=true;
		mCurrentString = cs;
		mMyVars  = new String[0];
		mOptName = "";
		myload = 0;
		mEtab="";
		
		tabindex = 0;
		mSolvarIndex = 0;
		
		mEvalStr0 = "";
		mEvalStr1 = "";
		mEvalStr2 = "";
		mEvalStr3 = "";
		
		mXminStr = "-10";
		mXmaxStr = "10";
		mYminStr = "-10";
		mYmaxStr = "10";
	}
	/**
	 * Sends a render request as [input, option, state]. The state object carries the tab data,
	 * variables, window bounds, eval strings, width and purchase/example flags. A JSON error
	 * leaves the state partly filled, but the call is still made. The input and option are also
	 * reported to MainAct2.event2.
	 */
	public void updateArticleView(String mInput, String mOpt) {
		
		mCurrentString = mInput;
		
		JSONArray myVarsJSON=new JSONArray();
		
		for(String tempStr : mMyVars) {
			myVarsJSON.put(tempStr); 
		}
		
		JSONObject j3 = new JSONObject();
		try {

			j3.put("myload", myload);
			j3.put("tabindex", tabindex);
			j3.put("optName", mOptName);
			j3.put("itemName", "dummy");
			
			j3.put("solvarindex", mSolvarIndex);
			j3.put("solvars", myVarsJSON); 
			
			Double xmin = -10.0;
			try {
				// A blank or non-numeric bound keeps the default, e.g. mXminStr "abc" gives -10.0.
				xmin = Double.valueOf(mXminStr);
			} catch (Exception e) {
			}
			Double xmax = 10.0;
			try {
				xmax = Double.valueOf(mXmaxStr);
			} catch (Exception e) {
			}
			Double ymin = -10.0;
			try {
				ymin = Double.valueOf(mYminStr);
			} catch (Exception e) {
			}
			Double ymax = 10.0;
			try {
				ymax = Double.valueOf(mYmaxStr);
			} catch (Exception e) {
			}
			int myWidth = 380;
			try {
				// Width is at least 380, e.g. screenWidthDp 360 sends 380; if the host is not
				// MainAct2, it stays 380.
				myWidth = ((MainAct2) getActivity()).screenWidthDp;
				myWidth = Math.max(myWidth,380); 
			} catch (Exception e) {
			}
			
			j3.put("xmin", xmin); 
			j3.put("xmax", xmax); 
			j3.put("ymin", ymin); 
			j3.put("ymax", ymax); 
			
			j3.put("estr0", mEvalStr0); 
			j3.put("estr1", mEvalStr1); 
			j3.put("estr2", mEvalStr2); 
			j3.put("estr3", mEvalStr3); 
			
			j3.put("etab", mEtab); 
			
			j3.put("mk", 21); 
			j3.put("mywidth", myWidth);
			
			int mySub =0;
			
			mySub = mCallback.isPurchase() ? 1 : 0;
			
			j3.put("ispur", mySub);
			
			int mIsExample = 0;
			mIsExample = mCallback.isExample() ? 1 : 0;
			
			int myc = myvar2;
			
			j3.put("myc", myc);
			j3.put("isex", mIsExample);
			
			j3.put("source", mCurrentString); 

		} catch (Exception e) {
		}

		JSONArray jsonArray=new JSONArray();
		jsonArray.put(mCurrentString);
		jsonArray.put(mOpt);
		jsonArray.put(j3);
		
		String mMyCall = jsonArray.toString();
		
		// The input goes into the JSON as typed; the whole JSON array is escaped, as it is placed
		// inside a single-quoted string in a javascript: URL.
		if(xWebView != null)
			xWebView.loadUrl("javascript:myCall3('"+StringEscapeUtils.escapeEcmaScript(mMyCall)+"')");
		
		try {
			
			((MainAct2) getActivity()).event2(mCurrentString, mOpt);
			
		} catch (Exception e) {
		}
	
	}
	
	public class WebAppInterface {
		  Context mContext;

		  /** Instantiate the interface and set the context */
		  WebAppInterface(Context c) {
		    mContext = c;
		  }

		  /**
		   * Receives the page's result JSON, updates tabs and labels, then scrolls the page back
		   * to the top. A parse error drops the reply silently.
		   */
		  @JavascriptInterface
		  public void doAddButton(String temp) {
              try {
                  mCurrentResult = temp;

                  JSONObject obj = new JSONObject(mCurrentResult);

                  setTabs(obj);

                  updateElems();

                  getActivity().runOnUiThread(new Runnable() {
                      public void run() {
                          xWebView.scrollTo(0,0);
                      }
                  });

              } catch (Exception e) {
              }
		  }
		  
		  @JavascriptInterface
		  public void showUp() {
			  try {
				  
				  mynum++;
				  
					getActivity().runOnUiThread(new Runnable() {
		                  public void run() {

		            	mCallback.onUpgradeBtnSelected();
		              }
		            });
			  }
			  catch(Exception e) {
			  }
			  
		  }
		  
		  @JavascriptInterface
		  public void testStep() {
			  
			  try {
				  
				  mynum++;
				  
				  Date date = new Date();   // given date
				    Calendar calendar = Calendar.getInstance(TimeZone.getDefault()); // creates a new calendar instance
				    calendar.setTime(date);   // assigns calendar to given date 
				    
				    int year = calendar.get(Calendar.YEAR);
				    int month = calendar.get(Calendar.MONTH); // jan is 0.. dec is 11
				    int day = calendar.get(Calendar.DAY_OF_MONTH );
				    
				    // per-day key; the counter restarts when a new day is seen
				    int dateKey = year*998+month*88+day-16277;
				    
				    if(dateKey>myvar3) {
				    	myvar3 = dateKey;
				    	myvar2 = 8;
				    }
				    else {
				    	myvar2 += 10;
				    }
				    
				    // Math.random() is in [0,1), so the cast gives 23 to 88 inclusive.
				    myvar4 = (int)(Math.random() *  66 + 23);
				    
				    SharedPreferences loadVars = getActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
				    SharedPreferences.Editor editor = loadVars.edit();

				    
				    editor.putInt("var2", myvar2);
				    editor.putInt("var3", myvar3);
				    editor.putInt("var4", myvar4);
				    // apply writes the preferences asynchronously; the fields already hold the new
				    // values.
				    editor.apply();
				  
			  }
			  catch(Exception e) {
				  
			  }
			  
		  }
		  
		  @JavascriptInterface
		  public void showToast2(String temp) {
			  try {
				  mCurrentResult = temp;
				  this.showToast();
				  
			  }
			  catch(Exception e) {
				  
			  }
		  }
		  
		  @JavascriptInterface
		  public void showToast() {
			  try {
				  
				  mynum++;
				  
				  Toast.makeText(getActivity(), mCurrentResult + Integer.toString(mynum), Toast.LENGTH_SHORT).show();
				  
				  
			  }
			  catch(Exception e) {
				  
			  }
		  }
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		if(checkSeg==false) {
			return;
		}
		
		try {
            if(checkedId>=0) {
                tabindex = checkedId;
                mOptName = mSubArray.getString(tabindex);
            }
			
		} catch (Exception e) {
		}
		
		
			updateArticleView(mCurrentString,mOptName);
	}
	
	/**
	 * The error button opens the host's examples. The extra button acts on the current tab: a
	 * variable list for solvar, or a dialog for eval and graph whose answer comes back in
	 * onActivityResult. Other tabs do nothing.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
                case R.id.ErrorButton:
                    mCallback.onExamplesBtnSelected2();
                    break;
                case R.id.add_segmented:

                    if(mOptName.equals("solvar")) {
                        mCallback.addListFragment();
                    }
                    else if(mOptName.equals("eval")) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        EvalFragment editNameDialog = EvalFragment.newInstance(mEvalStr0, mEvalStr1, mEvalStr2, mEvalStr3, mMyVars);
                        editNameDialog.setTargetFragment(this, REQUEST_EVAL);
                        editNameDialog.show(fm, "EvalFrag");

                    }
                    else if(mOptName.equals("graph")) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        GwinFragment editNameDialog = GwinFragment.newInstance(mXminStr, mXmaxStr, mYminStr, mYmaxStr);
                        editNameDialog.setTargetFragment(this, REQUEST_GRAPH);
                        editNameDialog.show(fm, "GraphFrag");

                    }
                    break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_EVAL) {
				mEvalStr0 = (String) data.getSerializableExtra(EvalFragment.EXTRA_EVAL0);
				mEvalStr1 = (String) data.getSerializableExtra(EvalFragment.EXTRA_EVAL1);
				mEvalStr2 = (String) data.getSerializableExtra(EvalFragment.EXTRA_EVAL2);
				mEvalStr3 = (String) data.getSerializableExtra(EvalFragment.EXTRA_EVAL3);
				
		        updateArticleView(mCurrentString,mOptName);
			}
			else if (requestCode == REQUEST_GRAPH) {
				mXminStr = (String) data.getSerializableExtra(GwinFragment.EXTRA_GWIN0);
				mXmaxStr = (String) data.getSerializableExtra(GwinFragment.EXTRA_GWIN1);
				mYminStr = (String) data.getSerializableExtra(GwinFragment.EXTRA_GWIN2);
				mYmaxStr = (String) data.getSerializableExtra(GwinFragment.EXTRA_GWIN3);
				
		        updateArticleView(mCurrentString,mOptName);
			}
		}
	}
	/**
	 * Adds a button labelled by its position, e.g. with two buttons present the new one reads
	 * "Button 3".
	 */
	private void addButton(SegmentedGroup segmented) {
		RadioButton radioButton = (RadioButton) getActivity().getLayoutInflater().inflate(
                R.layout.radio_button_item, null);
        radioButton.setText("Button " + (segmented.getChildCount() + 1));
        segmented.addView(radioButton);
        segmented.updateBackground();

    }
	 /**
	  * The id set here is the tab index that onCheckedChanged reads back.
	  */
	 private void addButtonWithText(SegmentedGroup segmented, String option, int myid) {
	        RadioButton radioButton = (RadioButton) getActivity().getLayoutInflater().inflate(
	                R.layout.radio_button_item, null);
	        radioButton.setText(option);
	        radioButton.setId(myid);
	        segmented.addView(radioButton);
	        segmented.updateBackground();

	    }
	/**
	 * Removes the last button and resets the new last button's layout to wrap content with zero
	 * margins. With no buttons it does nothing.
	 */
	private void removeButton(SegmentedGroup segmented) {
        if (segmented.getChildCount() >= 1) {
            segmented.removeViewAt(segmented.getChildCount() - 1);
            segmented.updateBackground();
            if (segmented.getChildCount() >= 1) {
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                segmented.getChildAt(segmented.getChildCount() - 1).setLayoutParams(params);
            }
        }
    }
	 /**
	  * updateBackground redraws the group after its children change.
	  */
	 private void removeAllButtons(SegmentedGroup segmented) {
	        segmented.removeAllViews();
	        segmented.updateBackground();
	    }
	

}
