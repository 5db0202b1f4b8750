/*
 * Runs the store screen: a row of business category tabs loaded from the server, and below it a
 * paged, searchable and sortable list of outlets for the selected tab. On view creation, init
 * wires the listeners and the outlet callback. Categories are then either reused from
 * StoreActivity's static copies (same selected state, non-empty list) or fetched through
 * GetBusinessListTask into setupCategoriesTab. Selecting a tab clears the search box, and the text
 * watcher then reaches loadData through the debounced searchListing. loadData fetches outlets, and
 * load-more appends later pages through the same store_delegate. Page, tab index, category list
 * and outlet list are mirrored into StoreActivity statics so a recreated view can restore them,
 * and static delegates let other classes submit or cancel a driver rating.
 */
package com.app.mjapp.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mjapp.Adapters.DispensaryAdapter;
import com.app.mjapp.Interfaces.DispensariesInterface;
import com.app.mjapp.Interfaces.EmailValidationInterface;
import com.app.mjapp.Interfaces.GetPendingRatingInterface;
import com.app.mjapp.Interfaces.OnLoadMoreListener;
import com.app.mjapp.Interfaces.businessListInterface;
import com.app.mjapp.Models.BusinessListModel;
import com.app.mjapp.Models.Container;
import com.app.mjapp.Models.Dispensary;
import com.app.mjapp.Models.PendingRating;
import com.app.mjapp.Models.ValidationModel;
import com.app.mjapp.R;
import com.app.mjapp.StoreActivity;
import com.app.mjapp.Tasks.GetBusinessListTask;
import com.app.mjapp.Tasks.GetDispensariesTask;
import com.app.mjapp.Tasks.GetPendingRatingTask;
import com.app.mjapp.Tasks.RateDriverTask;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.CustomDialogues;
import com.app.mjapp.Utils.Prefs;
import com.app.mjapp.Utils.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.paginate.Paginate;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import net.rimoto.intlphoneinput.Country;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreFragment extends Fragment {

	private final String TAG = "StoreFragment";
	/**
	 * Request code given to SortByFragment through setTargetFragment; onActivityResult only reads
	 * the chosen sort when this code comes back with RESULT_OK.
	 */
	private final int RC_SORT_BY = 0;
	private final int RC_LOCATION_PERMISSION = 100;

	Paginate.Callbacks callbacks;
	private Paginate paginate;
	/**
	 * Set true when loadData starts a fetch and reset to false by store_delegate when a result
	 * arrives.
	 */
	public static boolean isLoading;
	/**
	 * True when the view was rebuilt from cached categories; the first tab selection then shows
	 * StoreActivity.sDispensary_list instead of fetching, and clears the flag.
	 */
	private boolean isLoadStaticData;

	/**
	 * Static and reassigned on every init, so static callers such as getDispensaries deliver
	 * results to the most recently created view.
	 */
	public static DispensariesInterface store_delegate;
	/**
	 * Updated with the search layout's top on every layout pass of that layout.
	 */
	private static int search_height;
	int target = 1;
	public static String code;

	LinearLayoutManager llm;
	CustomDialogues customDialogues;
	NestedScrollView nestedScrollView;

	/**
	 * Static so the static submitRating and cancelRatingDialogue can reach them; both are set in
	 * setPendingRatingDelegates during init.
	 */
	static EmailValidationInterface ratingSubmittedDelegate;
	static EmailValidationInterface cancelRatingDelegate;
	GetPendingRatingInterface pendingRatingDelegate;

	/**
	 * Marks a swipe-to-refresh in progress so the response and offline paths know to stop the
	 * spinner and reset the flag.
	 */
	public static boolean refreshed;
	private int page = 0;
	private boolean is = false;
	public RecyclerView rv_dispensary;

	/**
	 * Sent as the sort argument of each outlet request; 1 is the default, and 0 also triggers a
	 * location lookup.
	 */
	public static int sortBy = 1;
	TextView msg;
	ImageView im;
	public static Boolean current_state;
	ProgressBar loader;
	AutoCompleteTextView et_search;
	RelativeLayout rl_unauthrize;

	GridLayoutManager staggerd_glm;
	/**
	 * Created in init; the static request methods read the auth token from it, so they depend on a
	 * view having been created.
	 */
	public static Prefs prefs;
	DispensaryAdapter home_adapter;
	/**
	 * Outlets shown in the list; while a page is loading it ends with a null entry that stands for
	 * the loading row.
	 */
	ArrayList<Dispensary> dispensary_list;
	ArrayList<Dispensary> dispensary_list_1;

	Country mSelectedCountry;
	ArrayList<Country> countries;

	TextView tv_thanksForSingUp,tv_soon;

	private Dialog location_dialogue;
	private TextView tvEmptyPlaceholder, decline, allow;
	private TextView tvGeolocationLbl;
	private TextView location_message;
	private LinearLayout layoutSearch;
	private RelativeLayout layoutEmptyPlaceholder;

	Typeface spartanMBBoldTypeface;
	Typeface spartanMBTypeface;
	RelativeLayout search_layout;

	private Context mContext;
	private businessListInterface mBusinessListInterface;
	/**
	 * Same list object as StoreActivity.sArrayListBusiness; tab positions index into it.
	 */
	private static ArrayList<BusinessListModel> mArrayListBusiness;
	public static ArrayList<Bitmap> sArrayListCategoryHolders;
	/**
	 * Category icon bitmaps keyed by tab position, filled as Glide finishes each icon.
	 */
	public static HashMap<Integer, Bitmap> sHashMapCategoryHolders;
	private TabLayout mTabLayout;
	private TabLayout.OnTabSelectedListener mOnTabSelectedListener;
	SwipeRefreshLayout swipeRefreshLayout;
	private EditText etSearch;
	private ImageView ivSortBy;
	TextView tryAgain;
	RelativeLayout no_internet;
	private FusedLocationProviderClient mFusedLocationProviderClient;
	private LocationRequest mLocationRequest;
	private LocationCallback mLocationCallback;
	/**
	 * Page of outlets requested last; 0 makes store_delegate build a new list, and higher values
	 * append.
	 */
	int pageNumber = 0;
	int currentPage = 0;
	// The outlet request in flight and the pending page requests; a reload drops both.
	private GetDispensariesTask outletsTask;
	/**
	 * Runs the delayed load-more requests; getBusinessOutlets removes all its pending posts so a
	 * reload discards them.
	 */
	private final Handler pageHandler = new Handler();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is kept so later uses do not hold on to the activity.
		mContext = getActivity().getApplicationContext();
		mArrayListBusiness = StoreActivity.sArrayListBusiness;
		sArrayListCategoryHolders = new ArrayList<Bitmap>();
		sHashMapCategoryHolders = new HashMap<Integer, Bitmap>();
		mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(mContext);
		createLocationRequest();
		location_dialogue = new Dialog(getActivity(), R.style.CustomDialog);
		location_dialogue.setContentView(R.layout.location_dialogue);
		location_dialogue.setCancelable(false);
		// Takes the first location in the result, saves latitude and longitude to prefs as strings
		// for the outlet requests, reloads through searchListing, then removes the updates so each
		// getUserCurrentLocation call yields one fix.
		mLocationCallback = new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult locationResult) {
				super.onLocationResult(locationResult);
				if (locationResult != null) {
					Location location = locationResult.getLocations().get(0);
					prefs.setValue("longitude", String.valueOf(location.getLongitude()));
					prefs.setValue("latitude", String.valueOf(location.getLatitude()));
					searchListing();
					mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
				}
			}
		};
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_store, container, false);
		init(mView);
		((StoreActivity) getActivity()).showCartFab();
		// Reuse applies only when the saved state equals the selected one and categories are
		// cached, e.g. coming back from the sort screen; the saved page number is restored and
		// tabs are rebuilt without a server call.
		if (StoreActivity.sCurrentSelectedState.equalsIgnoreCase(prefs.getValue("selected_state", "N/A")) && !mArrayListBusiness.isEmpty()) {
			pageNumber = StoreActivity.sPageNumber;
			isLoadStaticData = true;
			setupCategoriesTab(mArrayListBusiness);
		} else {
			isLoadStaticData = false;
			// A different state starts over from the first tab and page 0 before categories are
			// fetched.
			StoreActivity.sCurrentSelectedTabIndex = 0;
			StoreActivity.sPageNumber = 0;
			getBusinessCategory();
			StoreActivity.sCurrentSelectedState = prefs.getValue("selected_state", "N/A");
		}
		return mView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_SORT_BY && resultCode == Activity.RESULT_OK) {
			// A result without the extra falls back to sort type 1.
			sortBy = data.getIntExtra(Constants.EXTRA_SORT_BY, 1);
			// sort type 0 orders by distance and needs the current location; the store view that
			// the sort screen's return recreates reloads the list
			if (sortBy == 0) {
				getUserCurrentLocation();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == RC_LOCATION_PERMISSION) {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				getUserCurrentLocation();
			}
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void init(View view) {
		// Created first because the title, delegates and requests below all read from it.
		prefs = new Prefs(getActivity());
		setPendingRatingDelegates();
		StoreActivity.title.setText(prefs.getValue("selected_city", ""));

		loadMoreLayout = (LinearLayout) view.findViewById(R.id.ll_loadMore);
		im=(ImageView)view.findViewById(R.id.im);
		msg=(TextView)view.findViewById(R.id.msg);

		tryAgain = (TextView)view.findViewById(R.id.tryAgain);
		no_internet = (RelativeLayout)view.findViewById(R.id.no_internet);
		mTabLayout = (TabLayout) view.findViewById(R.id.tabLayoutCategory);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayoutHome);
		etSearch = (EditText) view.findViewById(R.id.etSearch);
		ivSortBy = (ImageView) view.findViewById(R.id.ivSortBy);
		tvGeolocationLbl = (TextView) location_dialogue.findViewById(R.id.tvGeolocationLbl);
		location_message = (TextView)location_dialogue.findViewById( R.id.loc_message);
		decline = (TextView)location_dialogue.findViewById( R.id.tv_decline);
		allow = (TextView)location_dialogue.findViewById( R.id.tv_allow);
		layoutSearch = (LinearLayout) view.findViewById(R.id.layoutSearch);
		decline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				location_dialogue.dismiss();
			}
		});
		allow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Asked on the fragment, so the answer comes back to onRequestPermissionsResult
				// here and a grant resumes getUserCurrentLocation.
				requestPermissions(
						new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
								Manifest.permission.ACCESS_FINE_LOCATION},
						RC_LOCATION_PERMISSION);
				location_dialogue.dismiss();
			}
		});

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Set before the fetch so the category or offline path can stop the spinner.
				refreshed = true;
				getBusinessCategory();
			}
		});
		no_internet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				no_internet.setVisibility(View.GONE);
				getBusinessCategory();
			}
		});
		swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_bar));
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Each keystroke only asks searchListing, which batches rapid changes into one
				// delayed load.
				searchListing();
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		ivSortBy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StoreActivity.title.setText("Sort By");
				// Replaces this fragment in the container and adds to the back stack; the target
				// fragment link returns the chosen sort to onActivityResult.
				SortByFragment sortByFragment = new SortByFragment();
				sortByFragment.setTargetFragment(StoreFragment.this, RC_SORT_BY);
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.activity_slide_to_top, R.anim.activity_slide_to_bottom)
						.replace(R.id.fragment_container, sortByFragment)
						.addToBackStack(null);
				fragmentTransaction.commit();
			}
		});
		// Receives each outlet page. With results and no error, page 0 builds a new list and
		// adapter and attaches load-more, while a later page first removes the trailing null
		// loading row and then appends. For example, 10 outlets plus the loading row is 11
		// entries; removing the row gives 10, and a page of 10 more gives 20.
		store_delegate = new DispensariesInterface() {
			@Override
			public void getDispensaries(ArrayList<Dispensary> dispensaries, String error) {
				// Saved so a recreated view resumes load-more from the same page.
				StoreActivity.sPageNumber = pageNumber;
				loader.setVisibility(View.GONE);
				if (refreshed) {
					swipeRefreshLayout.setRefreshing(false);
					refreshed = false;
				}

				isLoading = false;
				if (dispensaries != null && dispensaries.size() > 0 && error == null) {
					setEmptyOutletsView(false);
					if (pageNumber == 0) {
						dispensary_list = new ArrayList<Dispensary>();
						for (int i = 0; i < dispensaries.size(); i++) {
							dispensary_list.add(dispensaries.get(i));
						}
						Log.d("List Size", dispensary_list.size() + "");
						home_adapter = new DispensaryAdapter(getActivity(), "" + prefs.getValue("state", "la"), dispensary_list, countries, rv_dispensary);
						rv_dispensary.setAdapter(home_adapter);
						home_adapter.notifyDataSetChanged();
						setLoadmoreListener(home_adapter, dispensary_list);
					} else if (pageNumber > 0) {
						Log.d("Lst sz b4 del", dispensary_list.size() + "");
						dispensary_list.remove(dispensary_list.size() - 1);
						Log.d("Lst sz aftr del", dispensary_list.size() + "");
						dispensary_list.addAll(dispensaries);
						Log.d("Lst sz aftr ic", dispensary_list.size() + "");
						home_adapter.setLoaded();
						home_adapter.notifyDataSetChanged();
					}
					// Fires once after the next layout, logs the list's top, then unregisters
					// itself.
					rv_dispensary.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							Log.d("RV Top>>", "" + rv_dispensary.getTop());
							rv_dispensary.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					});
					// Shared so a view rebuilt with cached categories can show this list without a
					// request.
					StoreActivity.sDispensary_list = dispensary_list;
				} else if (pageNumber > 0) {
					// A later page that came back empty or failed only drops its loading row, and
					// the same page is asked for again at the next load-more.
					dispensary_list.remove(dispensary_list.size() - 1);
					home_adapter.setLoaded();
					home_adapter.notifyDataSetChanged();
					pageNumber = pageNumber - 1;
					StoreActivity.sPageNumber = pageNumber;
					if (error != null && getActivity() != null) {
						Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
					}
				} else if (error == null) {
					if (getActivity() != null && (Container.getDispensaries() == null || Container.getDispensaries().size() <= 0)) {
						if (dispensary_list != null) {
							dispensary_list.clear();
							home_adapter.notifyDataSetChanged();
						}
						setEmptyOutletsView(true);
					}
				} else {
					// First page failed: only a toast; whatever list was on screen stays.
					if (getActivity() != null) {
						Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();

					}
				}

			}
		};

		mBusinessListInterface = new businessListInterface() {
			@Override
			public void businessCategoryResponse(String errorMessage, ArrayList<BusinessListModel> arrayListBusinessModels) {
				// The response can arrive after the screen is gone; nothing is touched then.
				if (!Util.isActivityRunning(getActivity())) {
					return;
				}
				if (errorMessage != null || arrayListBusinessModels == null) {
					// On error the tabs are not rebuilt, so the loading shimmer tab stays until a
					// refresh or retry.
					Toast.makeText(getContext(), Constants.ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
					return;
				}

				// Both references are updated so the activity copy and this fragment index the
				// same list.
				StoreActivity.sArrayListBusiness = arrayListBusinessModels;
				mArrayListBusiness = arrayListBusinessModels;
				setupCategoriesTab(arrayListBusinessModels);
			}
		};

		mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Stored so a recreated view reselects this tab.
				StoreActivity.sCurrentSelectedTabIndex = mTabLayout.getSelectedTabPosition();
				// Setting the text fires the text watcher, which schedules searchListing and so
				// loads outlets for the new tab.
				etSearch.setText("");
				etSearch.setHint("Search " + mArrayListBusiness.get(mTabLayout.getSelectedTabPosition()).getName());
				Util.hideKeyBoard(mContext, etSearch);
				// After a restore the first selection shows the cached list; the flag is cleared
				// so later selections go to the restyling branch.
				if (isLoadStaticData) {
					isLoadStaticData = false;
					home_adapter = new DispensaryAdapter(getActivity(), "" + prefs.getValue("state", "la"), StoreActivity.sDispensary_list, countries, rv_dispensary);
					rv_dispensary.setAdapter(home_adapter);
				} else {
					setSelectedTabBg();
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		};

		rl_unauthrize = (RelativeLayout) view.findViewById(R.id.rl_unauthorized_user);
		rv_dispensary = (RecyclerView) view.findViewById(R.id.rv_dispensary);
		loader = (ProgressBar) view.findViewById(R.id.pb_store);
		et_search = (AutoCompleteTextView) view.findViewById(R.id.et_search);
		et_search.setImeActionLabel("Done", EditorInfo.IME_ACTION_DONE);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Done hides the keyboard and drops focus; returning true tells the editor the
				// action was handled.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					Log.d("Action Done", "Search");
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
					et_search.clearFocus();
					handled = true;
				}
				return handled;
			}
		});
		search_layout = (RelativeLayout) view.findViewById(R.id.rl_search_layout);
		// This listener is never removed, so search_height follows every layout of the search
		// layout.
		search_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				search_height = search_layout.getTop();
			}
		});

		et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		// Columns come from a resource integer; the grid manager is created but the list is given
		// the vertical linear manager.
		final int _type = getContext().getResources().getInteger(R.integer.items_per_row); //number of columns
		staggerd_glm = new GridLayoutManager(getActivity(), _type);
		llm = new LinearLayoutManager(getActivity());
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		rv_dispensary.setLayoutManager(llm);
		tv_thanksForSingUp = (TextView) view.findViewById(R.id.tv_thanksForSingUp);
		tv_soon = (TextView) view.findViewById(R.id.tv_soon);
		tvEmptyPlaceholder = (TextView) view.findViewById(R.id.tvEmptyBusinessPlaceholderText);
		layoutEmptyPlaceholder = (RelativeLayout) view.findViewById(R.id.layoutEmptyBusiness);
		// Fills countries before any DispensaryAdapter is built, since each adapter receives that
		// list.
		getCountries(getActivity());
		setTypeFace();

	}


	/**
	 * Sends a listing request only when type is true; it uses StoreActivity's current coordinates
	 * and sends its result to the latest store_delegate.
	 */
	public static void getDispensaries(boolean type) {
		if (type)
			new GetDispensariesTask(store_delegate).execute(Constants.SERVER_URL + "get_dispensary_listing", prefs.getValue("auth_token", ""), StoreActivity.current_latitude + "", StoreActivity.current_longitude + "", "88.0");
	}


	/**
	 * Each typeface is loaded from assets once per fragment and then applied to the screen's text
	 * views and the location dialog's labels.
	 */
	public void setTypeFace() {
		if (spartanMBTypeface == null) {
			spartanMBTypeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.FONT_PATH);
		}
		if (spartanMBBoldTypeface == null) {
			spartanMBBoldTypeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.BOLD_FONT_PATH);
		}
		if (spartanMBTypeface != null) {
			tv_thanksForSingUp.setTypeface(spartanMBTypeface);
			tv_soon.setTypeface(spartanMBTypeface);
			msg.setTypeface(spartanMBTypeface);
			tryAgain.setTypeface(spartanMBTypeface);
			tvEmptyPlaceholder.setTypeface(spartanMBTypeface);
			etSearch.setTypeface(spartanMBTypeface);
			tvGeolocationLbl.setTypeface(spartanMBTypeface);
			location_message.setTypeface(spartanMBTypeface);
			decline.setTypeface(spartanMBTypeface);
			allow.setTypeface(spartanMBTypeface);
		}
		if (spartanMBBoldTypeface != null) {
		}
	}

	/**
	 * getBusinessCategory passes null here to clear the list while categories reload.
	 */
	private void setHomeAdapter(ArrayList<Dispensary> dispensaryArrayList) {
		home_adapter = new DispensaryAdapter(getActivity(), "" + prefs.getValue("state", "la"), dispensaryArrayList, countries, rv_dispensary);
		rv_dispensary.setAdapter(home_adapter);

	}

	/**
	 * Rebuilds all tabs from the given categories: clears the icon caches, then shows the empty
	 * placeholder, worded with the selected city, when the list is empty.
	 */
	private void setupCategoriesTab(ArrayList<BusinessListModel> businessListModels) {
		sArrayListCategoryHolders.clear();
		sHashMapCategoryHolders.clear();
		if (businessListModels.isEmpty()) {
			setEmptyBusinessViewVisibility(true, String.format(mContext.getResources().getString(R.string.stringEmptyBusinessPlaceholder), prefs.getValue("selected_city", "")));
		} else {
			setEmptyBusinessViewVisibility(false, "");
		}
		// The listener is detached while tabs are removed and re-attached before the new ones are
		// added; addTab with false does not select, so only the explicit select below fires it.
		mTabLayout.removeOnTabSelectedListener(mOnTabSelectedListener);
		mTabLayout.removeAllTabs();
		mTabLayout.addOnTabSelectedListener(mOnTabSelectedListener);
		for (int iLoop = 0; iLoop < businessListModels.size(); iLoop++) {
			BusinessListModel model;
			TextView title;
			ImageView icon;
			model = businessListModels.get(iLoop);
			TabLayout.Tab tab1 = mTabLayout.newTab();
			View tabView = LayoutInflater.from(mContext).inflate(R.layout.row_layout_business_category, null);
			title = (TextView) tabView
					.findViewById(R.id.tvBusinessCategory);
			icon = (ImageView) tabView
					.findViewById(R.id.ivBusinessCategory);
			title.setText(model.getName());
			// Final copy of the loop index for the Glide callback.
			final int position = iLoop;
			// Icons load asynchronously; onResourceReady stores each bitmap by tab position, and
			// returning false lets Glide still place it into the tab's icon view.
			Glide.with(getContext().getApplicationContext()).load(model.getImg()).asBitmap().listener(new RequestListener<String, Bitmap>() {
				@Override
				public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
					return false;
				}

				@Override
				public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
					Log.d(TAG, "onResourceReady: " + position);
					sHashMapCategoryHolders.put(position, resource);
					return false;
				}
			}).into(icon);
			if (spartanMBTypeface != null) {
				title.setTypeface(spartanMBTypeface);
			}
			tab1.setCustomView(tabView);
			mTabLayout.addTab(tab1, false);
		}
		// The saved index selects its tab, which runs onTabSelected; if it is past the last tab,
		// e.g. 4 with 3 tabs, getTabAt gives null and no tab is selected.
		if (mTabLayout.getTabAt(StoreActivity.sCurrentSelectedTabIndex) != null) {
			mTabLayout.getTabAt(StoreActivity.sCurrentSelectedTabIndex).select();
		}
		setSelectedTabBg();
	}

	/**
	 * Tints the selected tab's icon and label with the app bar color and every other tab light
	 * gray; each tab must carry the category row's custom view.
	 */
	private void setSelectedTabBg() {
		TabLayout.Tab selectedTab;
		int tabCount;
		tabCount = mTabLayout.getTabCount();
		for (int iLoop = 0; iLoop < tabCount; iLoop++) {
			selectedTab = mTabLayout.getTabAt(iLoop);
			if (selectedTab.isSelected()) {
				((ImageView) selectedTab
						.getCustomView().findViewById(R.id.ivBusinessCategory)).setColorFilter(getResources()
						.getColor(R.color.app_bar), android.graphics.PorterDuff.Mode.SRC_ATOP);
				((TextView) selectedTab
						.getCustomView().findViewById(R.id.tvBusinessCategory)).setTextColor(getResources()
						.getColor(R.color.app_bar));
			} else {
				((ImageView) selectedTab
						.getCustomView().findViewById(R.id.ivBusinessCategory)).setColorFilter(Color.LTGRAY, android.graphics.PorterDuff.Mode.SRC_ATOP);
				((TextView) selectedTab
						.getCustomView().findViewById(R.id.tvBusinessCategory)).setTextColor(Color.LTGRAY);
			}
		}
	}

	/**
	 * Online, it restarts at page 0 and either fetches categories, when none are cached, or
	 * fetches outlets for the saved tab index. Offline during a refresh it only stops the spinner;
	 * otherwise it shows the retry view and hides the list while keeping its space.
	 */
	public void loadData() {
		if (Util.checkInternetConnection(getActivity())) {
		no_internet.setVisibility(View.GONE);
			pageNumber = 0;
			currentPage = 0;
			isLoading = true;
			if (getActivity() !=null){
		if (mArrayListBusiness.isEmpty()) {
			getBusinessCategory();
		} else {
			getBusinessOutlets(mArrayListBusiness.get(StoreActivity.sCurrentSelectedTabIndex));
		}
			}
		} else {
			if (refreshed) {
				swipeRefreshLayout.setRefreshing(false);
				refreshed = false;
			} else {
				no_internet.setVisibility(View.VISIBLE);
				rv_dispensary.setVisibility(View.INVISIBLE);
			}
		}

	}

	private void getBusinessCategory() {
		if (Util.checkInternetConnection(getActivity())) {

			// A single shimmer tab stands in for the categories and the list is cleared until the
			// response rebuilds them.
			startBusinessCategoryShimmer();
			setHomeAdapter(null);
			new GetBusinessListTask(mBusinessListInterface).execute(
					Constants.SERVER_URL + "get_business_category",
					prefs.getValue("auth_token", ""),
					"" + prefs.getInt("selected_id", 0));
		} else {
			Toast.makeText(getActivity(), "Internet connection seems offline!", Toast.LENGTH_SHORT).show();
			if (refreshed) {
				swipeRefreshLayout.setRefreshing(false);
				refreshed = false;
			}
		}
	}

	private void startBusinessCategoryShimmer() {
		mTabLayout.removeAllTabs();
		TabLayout.Tab tab1 = mTabLayout.newTab();
		View tabView = LayoutInflater.from(mContext).inflate(R.layout.row_layout_shimmer_business_category_shimmer, null);
		tab1.setCustomView(tabView);
		ShimmerFrameLayout parentShimmerLayout = (ShimmerFrameLayout) tabView
				.findViewById(R.id.shimmer_view_container);
		mTabLayout.addTab(tab1, false);
		parentShimmerLayout.startShimmerAnimation();
	}

	private void getBusinessOutlets(BusinessListModel model) {
		// Asks the previous outlet task to cancel and drops pending page posts, so a reload starts
		// without leftover requests.
		if (outletsTask != null) outletsTask.cancel(false);
		pageHandler.removeCallbacksAndMessages(null);
		outletsTask = new GetDispensariesTask(store_delegate);
		// Arguments are endpoint, token, page, selected id, category id, trimmed search text,
		// sort, latitude and longitude; the coordinates default to "0.0" when never stored.
		outletsTask.execute(Constants.SERVER_URL + "get_business_outlets", prefs.getValue("auth_token", ""), "" + pageNumber, "" + prefs.getInt("selected_id", 0),
				"" + model.getId(), etSearch.getText().toString().trim(), "" + sortBy, prefs.getValue("latitude", "0.0"), prefs.getValue("longitude", "0.0"));
	}


	/**
	 * Parses the raw countries JSON array into Country objects; an entry missing name, iso2 or an
	 * integer dialCode is skipped on its own, and a failure to parse the array leaves the list
	 * empty. The result is also stored in countries for the adapters.
	 */
	public ArrayList<Country> getCountries(Context context) {
		JSONObject obj = null;
		ArrayList<Country> countryArrayList = new ArrayList<Country>();
		JSONArray jsonArr = null;
		try {
			jsonArr = new JSONArray(getJsonFromRaw(context, R.raw.countries));

			for (int i = 0; i < jsonArr.length(); i++) {
				try {
					obj = (JSONObject) jsonArr.get(i);
					countryArrayList.add(new Country(obj.getString("name"), obj.getString("iso2"), obj.getInt("dialCode")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();

		}
		this.countries = countryArrayList;
		return countryArrayList;
	}


	/**
	 * Reads the raw resource in one read sized by available() and decodes it as UTF-8; an
	 * IOException makes it return null.
	 */
	private static String getJsonFromRaw(Context ctx, int rawID) {
		String json = null;
		try {

			InputStream is = ctx.getResources().openRawResource(rawID);

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			json = new String(buffer, "UTF-8");


		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}


	/**
	 * Static and set in init, so the static show and hide methods act on the most recently created
	 * view.
	 */
	static LinearLayout loadMoreLayout;

	public static void showLoadingLayout() {
		loadMoreLayout.setVisibility(View.VISIBLE);
	}

	public static void hideLoadingLayout() {
		loadMoreLayout.setVisibility(View.GONE);
	}

	/**
	 * When Container does not report the last page, a null loading row is appended and shown.
	 * Online, the page number is raised at once and the request sent 1000 ms later with the
	 * selected tab's category, so a list at page 0 asks for page 1; the answer reaches
	 * store_delegate's later-page branch. Offline, the row is removed again after 1000 ms and the
	 * adapter marked loaded.
	 */
	private void setLoadmoreListener(DispensaryAdapter adapter, ArrayList<Dispensary> dispensaries) {
		adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (!Container.isDispensaryLastPage()) {
					// null entry shows the loading row at the end of the list
					dispensaries.add(null);
					adapter.notifyItemInserted(dispensaries.size() - 1);
					if (Util.checkInternetConnection(getActivity())) {
						pageNumber = pageNumber + 1;
						pageHandler.postDelayed(new Runnable() {
							@Override
							public void run() {

								outletsTask = new GetDispensariesTask(store_delegate);
								outletsTask.execute(Constants.SERVER_URL + "get_dispensary_listing", prefs.getValue("auth_token", ""), "" + pageNumber, "" + prefs.getInt("selected_id", 0),
										"" + mArrayListBusiness.get(mTabLayout.getSelectedTabPosition()).getId(), etSearch.getText().toString().trim(), "" + sortBy, prefs.getValue("latitude", "0.0"), prefs.getValue("longitude", "0.0"));
							}
						}, 1000);
					} else {
						Toast.makeText(getActivity(), "Internet connection seems offline!", Toast.LENGTH_SHORT).show();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								dispensaries.remove(dispensaries.size() - 1);
								home_adapter.setLoaded();
								home_adapter.notifyDataSetChanged();
							}
						}, 1000);
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Marks the current screen in the shared Constants field.
		Constants.CURRENT_UI = "dispensaries";
		hideKeyboard(getActivity());

		// Each resume asks the server for a pending driver rating; pendingRatingDelegate shows the
		// dialog if one exists.
		new GetPendingRatingTask(pendingRatingDelegate).execute(Constants.SERVER_URL + "get_pending_rating", prefs.getValue("auth_token", ""));

	}

	/**
	 * Without a focused view there is no window token, so nothing is hidden.
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		//Find the currently focused view, so we can grab the correct window token from it.
		View view = activity.getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void setPendingRatingDelegates() {
		pendingRatingDelegate = new GetPendingRatingInterface() {
			@Override
			public void isRatingPending(PendingRating pendingRating, String message) {

				// The rating dialog is shown only for a rating with no message while the fragment
				// is attached.
				if (pendingRating != null && message == null && getActivity() != null) {
					customDialogues = new CustomDialogues(getActivity());
					customDialogues.setUpDriverRatingDialogue(pendingRating);
					customDialogues.setFontsOfDriverRatingDialogue();
					customDialogues.showRatingDialogue();
				} else if (message != null) {
					message.equals("does not exist");
				}
			}
		};
		ratingSubmittedDelegate = new EmailValidationInterface() {
			@Override
			public void validation(ValidationModel validationModel) {

				if (validationModel != null) {
					if (validationModel.isSuccess()) {
						// A successful submission resets the stored cancel count to 0.
						prefs.setInt("cancel_rating_count", 0);
						if (getActivity() != null)
							Toast.makeText(getActivity(), "Rating Submitted!", Toast.LENGTH_SHORT).show();
					} else if (getActivity() != null) {
						Toast.makeText(getActivity(), "Rating Submission Failed", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		cancelRatingDelegate = new EmailValidationInterface() {
			@Override
			public void validation(ValidationModel validationModel) {
				if (validationModel != null) {
					if (validationModel.isSuccess()) {
						Log.d("cancel rating", "True");
						prefs.setInt("cancel_rating_count", 0);
					} else {
						Log.d("cancel rating", "False");
					}
				}
			}
		};
	}

	/**
	 * Sends endpoint, token, order id, "rate", quality, message, driver id and speed; the reply
	 * goes to ratingSubmittedDelegate from the latest init.
	 */
	public static void submitRating(int order_id, int driver_id, float quality, String message, float speed) {

		new RateDriverTask(ratingSubmittedDelegate).execute(Constants.SERVER_URL + "rate_driver", prefs.getValue("auth_token", ""), order_id + "", "rate", quality + "", message, driver_id + "", speed + "");

	}

	public static void cancelRatingDialogue(int order_id, int driver_id) {
		// Same request shape as submitRating with "cancel" and empty rating fields.
		new RateDriverTask(cancelRatingDelegate).execute(Constants.SERVER_URL + "cancel_rating", prefs.getValue("auth_token", ""), order_id + "", "cancel", "", "", driver_id + "", "");
	}

	@Override
	public void onStop() {
		super.onStop();

			// The rating dialog is closed when the screen stops so it does not remain for a screen
			// no longer in front.
			if (customDialogues !=null)
            	customDialogues.dismissRatingDialogue();

	}
	/**
	 * With no categories, tabs, list and search are hidden and the given text is shown in the
	 * placeholder.
	 */
	private void setEmptyBusinessViewVisibility(boolean isVisible, String businessName) {
		if (isVisible) {
			mTabLayout.setVisibility(View.GONE);
			rv_dispensary.setVisibility(View.GONE);
			layoutSearch.setVisibility(View.GONE);
			layoutEmptyPlaceholder.setVisibility(View.VISIBLE);
			tvEmptyPlaceholder.setText(businessName);
		} else {
			mTabLayout.setVisibility(View.VISIBLE);
			rv_dispensary.setVisibility(View.VISIBLE);
			layoutSearch.setVisibility(View.VISIBLE);
			layoutEmptyPlaceholder.setVisibility(View.GONE);
		}
	}

	/**
	 * For an empty result, a non-empty search keeps the search bar visible and names the query and
	 * the selected category, e.g. "Couldn't find X in Y!"; with no search the bar is hidden and
	 * the generic message mentions "this category".
	 */
	private void setEmptyOutletsView(boolean isEmpty) {
		String emptyPlaceholderMessage = String.format(mContext.getResources().getString(R.string.stringEmptyBusinessPlaceholder), "this category");
		if (isEmpty) {
			rv_dispensary.setVisibility(View.GONE);
			layoutEmptyPlaceholder.setVisibility(View.VISIBLE);
			if (!etSearch.getText().toString().trim().isEmpty()) {
				layoutSearch.setVisibility(View.VISIBLE);
				emptyPlaceholderMessage = String.format("Couldn't find %s in %s!",
						etSearch.getText().toString(), mArrayListBusiness.get(mTabLayout.getSelectedTabPosition()).getName());
			} else {
				layoutSearch.setVisibility(View.GONE);
			}
			tvEmptyPlaceholder.setText(emptyPlaceholderMessage);
		} else {
			rv_dispensary.setVisibility(View.VISIBLE);
			layoutSearch.setVisibility(View.VISIBLE);
			layoutEmptyPlaceholder.setVisibility(View.GONE);
		}
	}

	private void searchListing() {
		// the tag marks a pending delayed load, so rapid text changes trigger only one request
		if (etSearch.getTag() == null) {
			etSearch.setTag(" ");
			// Waits 1500 ms; typing three letters within that time sets the tag once and sends a
			// single request, which reads the text at run time and so uses all three letters.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// A search still waiting when the store was left is dropped with it.
					if (getActivity() == null) return;
					// Once the request is sent, a new change schedules another load.
					etSearch.setTag(null);
					// The progress bar appears only for a non-empty search.
					if (!etSearch.getText().toString().isEmpty())
						loader.setVisibility(View.VISIBLE);
					loadData();
				}
			}, 1500);
		}
	}

	protected void createLocationRequest() {
		mLocationRequest = new LocationRequest();
		// Updates at 10 s intervals, at most every 5 s, with high accuracy; the callback removes
		// them after the first result.
		mLocationRequest.setInterval(10000);
		mLocationRequest.setFastestInterval(5000);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

	public void getUserCurrentLocation() {
		// With neither location permission granted, the dialog is shown; its allow button requests
		// permission and a grant comes back here through onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			location_dialogue.show();
		} else {
			mFusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
		}
	}

}
