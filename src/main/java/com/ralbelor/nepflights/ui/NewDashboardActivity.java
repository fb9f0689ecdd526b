/*
 * Builds the flight home screen: a navigation drawer with scope and sort radio groups plus date,
 * live-flights and about entries, and a content frame that shows a FlightFragment holding three
 * tabs. The current scope and sort live in static fields, and each drawer change goes through
 * selectItem, which updates one of them and replaces the content with a fresh FlightFragment. That
 * fragment's scope, sort and query go to every tab page through FlightViewPagerAdapter. Search
 * text either rebuilds the fragment or applies the query in place through reinit, which resets the
 * adapter and makes the pager rebuild its pages. init must run right after setContentView, since
 * the menu, back and drawer callbacks all use the drawer, toggle and title state it sets up.
 */
package com.ralbelor.nepflights.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelor.backend.lib.HttpConnection;
import com.ralbelor.nepflights.AnimatedExpandableListVIew.AnimatedExpandableListView;
import com.ralbelor.nepflights.misc.ParseJSON;
import com.ralbelor.nepflights.misc.Utils;
import com.ralbelor.nepflights.sqlite.RalbelorAppsDBHelper;
import com.ralbelor.nepflights.sqlite.FlightDBHelper;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.ParseAnalytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the query listener for the action-bar SearchView and as the click listener for the
 * three drawer entries wired in init.
 */
public class NewDashboardActivity extends ActionBarActivity implements
		SearchView.OnQueryTextListener, View.OnClickListener {

	public static final String FONT_BEGINNER_OF_SUMMER = "fonts/BeginningofSummer.ttf";

	private DrawerLayout mDrawerLayout;
	private RelativeLayout mDrawerRelativeLayout;
	private AnimatedExpandableListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Title text for each drawer selection, indexed [position][childPosition]. Row 0 has one entry
	 * per scope value 0 to 2 and row 1 one entry per sort value 0 to 1; selectItem copies the
	 * chosen entry into mTitleSection.
	 */
	private String[][] mOptionMenu;

	public static String[] domesticAirlinesCarriesFSCode = {"YT", "BHA"};
	public static String TribhuwanIntlIcao = "VNKT";

	private CharSequence mTitleApp;
	private CharSequence mTitleSection;

	/**
	 * SCOPE_NUMBER and SORT_NUMBER are the position argument of selectItem. They tell it whether
	 * childPosition is a scope or a sort value, because both sets reuse the numbers 0 and 1.
	 */
	public static int SCOPE_NUMBER = 0;
	public static int SORT_NUMBER = 1;

	public static int SORT_BY_TIME = 0;
	public static int SORT_BY_NAME = 1;
	/**
	 * Current sort, kept static, so it outlives this activity instance and is read by every
	 * fragment built afterwards.
	 */
	public static int SORT_STATUS = SORT_BY_TIME;

	public static int BOTH_FLIGHT = 0;
	public static int DOMESTIC_FLIGHT = 1;
    public static int INTL_FLIGHT = 2;
    /**
     * Current scope, also static. onCreateOptionsMenu reads it to pick the icon on the drawer
     * button.
     */
    public static int SCOPE_OF_FLIGHT = INTL_FLIGHT;

	/**
	 * These values 0, 1 and 2 follow the same order as the tab titles All, Arrival, Departure in
	 * FlightViewPagerAdapter.
	 */
	public static int ALL = 0;
	public static int ARRIVAL = 1;
	public static int DEPARTURE = 2;


	private RadioGroup scopeRadioGroup;
	private RadioButton scopeRadioButton;
	private RadioGroup sortRadioGroup;
	private RadioButton sortRadioButton;
	private LinearLayout dateSelectLayout;
	private LinearLayout aboutLayout;
    /**
     * Passed to DataPullerFromWithin by the date entry and compared with the tapped child in the
     * drawer's child-click listener.
     */
    public boolean isYesterdayData = true;
	private DataPullerFromWithin dataPuller;
	private SearchView searchView;

	private ImageView searchImage;


	private LinearLayout linearLayoutLiveFlights;

	/**
	 * The latest fragment from selectItem. onQueryTextChange calls reinit through this reference.
	 */
	private FlightFragment flightFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_dashboard_activity);
		ParseAnalytics.trackAppOpenedInBackground(getIntent());

		/**
		 * google analytics tracking
		 * */
		// Obtain the shared Tracker instance.
		FlightBuzzApp application = (FlightBuzzApp) getApplication();
		// The cast requires the app's Application class to be FlightBuzzApp, otherwise it throws
		// here.
		Tracker t = application.getTracker(FlightBuzzApp.TrackerName.APP_TRACKER);
		t.setScreenName("Home page");
		t.send(new HitBuilders.ScreenViewBuilder().build());

		// days[0] is today and days[1] yesterday, both formatted dd MMM yyyy. init shows the first
		// as the action-bar subtitle and the second in textViewDate.
		String[] days = todayAndYesterday();
		init(days[0], days[1]);

		RalbelorAppsDBHelper dbHelper = RalbelorAppsDBHelper.getInstance(getApplicationContext());
		// The retriever task starts with an empty string argument and is skipped whenever the
		// helper reports at least one entry.
		if(dbHelper.getEntryCount()<=0) { // only if no entry in database for ralbelor apps run this
			OtherRalbelorAppsRetrieverOnce otherRalbelorAppsRetrieverOnce = new OtherRalbelorAppsRetrieverOnce(this);
			otherRalbelorAppsRetrieverOnce.execute("");
		}

	}

	/**
	 * Today and yesterday, formatted "dd MMM yyyy"; DataPullerFromWithin shows them too.
	 */
	static String[] todayAndYesterday() {
		// Today comes from ParseJSON.todayNepalTime when it is set and parses as yyyy-MM-dd
		// HH:mm:ss. A parse failure or a null value falls back to the device clock.
		SimpleDateFormat newSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// this sdf is for displaying
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
		Calendar cal = Calendar.getInstance();
		Date todayDate;
		if(ParseJSON.todayNepalTime!=null) {
			try {
				todayDate = newSdf.parse(ParseJSON.todayNepalTime);
			} catch (ParseException e) {
				e.printStackTrace();
				todayDate = cal.getTime();
			} catch (NullPointerException e) {
				e.printStackTrace();
				todayDate = cal.getTime();
			}
		} else {
			todayDate = cal.getTime();
		}

		cal.setTime(todayDate);
		// Calendar.add rolls across month and year, so a today on the first of a month yields the
		// last day of the previous month as yesterday.
		cal.add(Calendar.DATE, -1);
		Date yesterday = cal.getTime();
		return new String[] {sdf.format(todayDate), sdf.format(yesterday)};
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("NewDashboardActivity -> onResume()", "onResume()");
		FlightDBHelper db = FlightDBHelper.getInstance(getApplicationContext());
		if(db.isNotTodaysDate()) {
			Context context = getBaseContext();
			PackageManager packageManager = context.getPackageManager();
			Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Google Analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Google Analytics
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * timeAtNavDrawer is the today label and secondaryTime the yesterday label, in the form
	 * todayAndYesterday returns them. The method resets the statics, wires the drawer controls,
	 * shows the first content fragment and installs the toggle and custom action bar.
	 */
	public void init(String timeAtNavDrawer, String secondaryTime) {

		mOptionMenu = new String[][]{
				{"  TIA - FLIGHTSTATS", "  TIA - FLIGHTSTATS",
						"  TIA - FLIGHTSTATS"},
				{"  TIA - FLIGHTSTATS",
						"  TIA - FLIGHTSTATS"}};

		// The statics survive across activity instances in one process, so each new screen starts
		// as international and sorted by time, whatever an earlier instance left behind.
		SCOPE_OF_FLIGHT = INTL_FLIGHT;
		SORT_STATUS = SORT_BY_TIME;

		TextView textViewDate = (TextView) findViewById(R.id.textViewDate);
		textViewDate.setText(secondaryTime);

		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
		String todayDateString = sdf.format(Calendar.getInstance().getTime());

		boolean isYesterday = true;// it's yesterday initially
		// The label is compared with the device's own date in the same format. When ParseJSON's
		// time falls on a different calendar day than the device clock, isYesterday ends up true
		// and the first date image is shown in place of the left arrow.
		if (todayDateString.equals(timeAtNavDrawer)) {
			isYesterday = false;
		} else {
			isYesterday = true;
		}

		ImageView imageViewDate = (ImageView) findViewById(R.id.imageViewDate1);
		imageViewDate.setVisibility(isYesterday ? View.VISIBLE : View.GONE);

		ImageView imageViewDateSideArrowLeft = (ImageView) findViewById(R.id.imageViewDateSideArrowLeft);
		imageViewDateSideArrowLeft.setVisibility(isYesterday ? View.GONE : View.VISIBLE);

		scopeRadioGroup = (RadioGroup) findViewById(R.id.radioGroupScope);
		RadioButton sortItemTime = (RadioButton) findViewById(R.id.sortItemTime);
		sortItemTime.setChecked(true);
		scopeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				// The choice is made by matching the button text against string resources, not by
				// the button id. A text that matches none of the three changes nothing.
				scopeRadioButton = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
				// mDrawerLayout and mDrawerRelativeLayout are assigned further down in init, so
				// this listener depends on running after init has finished.
				mDrawerLayout.closeDrawer(mDrawerRelativeLayout);
				// The fragment swap is posted 300 ms later, so the drawer starts closing before
				// the content is replaced.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
					if (scopeRadioButton.getText().toString().equals(getResources().getString(R.string.all))) {
						flightFragment = (FlightFragment) selectItem(SCOPE_NUMBER, BOTH_FLIGHT);
					} else if (scopeRadioButton.getText().toString().equals(getResources().getString(R.string.domestic))) {
						flightFragment = (FlightFragment) selectItem(SCOPE_NUMBER, DOMESTIC_FLIGHT);
					} else if (scopeRadioButton.getText().toString().equals(getResources().getString(R.string.international))) {
						flightFragment = (FlightFragment) selectItem(SCOPE_NUMBER, INTL_FLIGHT);
					}
				}
			}, 300);

			}
		});
		sortRadioGroup = (RadioGroup) findViewById(R.id.radioGroupSort);
		RadioButton sortItemInternational = (RadioButton) findViewById(R.id.sortItemInternational);
		sortItemInternational.setChecked(true);
		sortRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				// Uses the same text matching as the scope group. An unmatched button shows a
				// short toast and leaves the sort as it is.
				sortRadioButton = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
				mDrawerLayout.closeDrawer(mDrawerRelativeLayout);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
					if (sortRadioButton.getText().toString().equals(getResources().getString(R.string.sort_by_time))) {
						flightFragment = (FlightFragment) selectItem(SORT_NUMBER, SORT_BY_TIME);
					} else if (sortRadioButton.getText().toString().equals(getResources().getString(R.string.sort_by_name))) {
						flightFragment = (FlightFragment) selectItem(SORT_NUMBER, SORT_BY_NAME);
					} else {
						Toast.makeText(NewDashboardActivity.this, "else", Toast.LENGTH_SHORT).show();
					}
					}
				}, 300);

			}
		});

		// data select layout
		dateSelectLayout = (LinearLayout) findViewById(R.id.dateSelectLayout);
		// All three entries share this activity's onClick, which switches on the view id.
		dateSelectLayout.setOnClickListener(this);

		aboutLayout = (LinearLayout) findViewById(R.id.aboutLayout);
		aboutLayout.setOnClickListener(this);

		linearLayoutLiveFlights = (LinearLayout) findViewById(R.id.linearLayoutLiveFlights);
		linearLayoutLiveFlights.setOnClickListener(this);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerRelativeLayout = (RelativeLayout) findViewById(R.id.left_drawer);

		mDrawerList = (AnimatedExpandableListView) findViewById(R.id.list_view_drawer);

		// Set the adapter for the list view
		setUpExpandableListView(mDrawerList);
		// This must come after mDrawerList and mDrawerLayout are found, because selectItem uses
		// both. It must also come before the custom title below, which shows the mTitleSection
		// that selectItem sets. SCOPE_OF_FLIGHT was just reset, so the first content is
		// international.
		flightFragment = (FlightFragment) selectItem(SCOPE_NUMBER, SCOPE_OF_FLIGHT);

		mTitleApp = getTitle();

		mDrawerToggle = new ActionBarDrawerToggle(
				this,                  /* host Activity */
				mDrawerLayout,         /* DrawerLayout object */
				R.string.navigation_drawer_open,
				/* "open drawer" description */
				R.string.navigation_drawer_close
				/* "close drawer" description */
		) {
			@Override
			public void onDrawerClosed(View view) {
				// Both drawer callbacks invalidate the options menu, so onCreateOptionsMenu runs
				// again and picks the scope icon from the current SCOPE_OF_FLIGHT.
				getSupportActionBar().setTitle(R.string.white_spaces);

				ActivityCompat.invalidateOptionsMenu(NewDashboardActivity.this);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(R.string.white_spaces);

				ActivityCompat.invalidateOptionsMenu(NewDashboardActivity.this);
			}
		};

		/*
		 * Layout For Custom CustomActionBar
		 */
		LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);

		TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
		mTitleTextView.setText(mTitleSection);

		TextView mDescTextView = (TextView) mCustomView.findViewById(R.id.title_desc);
		// Today's label appears in parentheses under the title, for example (dd MMM yyyy) as
		// produced by todayAndYesterday.
		mDescTextView.setText("(" + timeAtNavDrawer + ")");

		// Set custom view in action bar
		getSupportActionBar().setCustomView(mCustomView);
		getSupportActionBar().setDisplayShowCustomEnabled(true); //show custom title

		mDrawerLayout.setDrawerListener(mDrawerToggle);

		mDrawerToggle.setDrawerIndicatorEnabled(true);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// Called here and again in onPostCreate, so the indicator matches the drawer's restored
		// open or closed state.
		mDrawerToggle.syncState();
	}

	/**
	 * Swaps fragments in the main content view
	 */
	private Fragment selectItem(int position, int childPosition) {
		// Create a new fragment based on position and child position

		Fragment fragment = null;

		// Each branch first updates one static, then builds a FlightFragment from the current
		// scope and the label of the current sort, with an empty query. Example:
		// selectItem(SORT_NUMBER, SORT_BY_NAME) sets SORT_STATUS to 1, keeps SCOPE_OF_FLIGHT,
		// passes the sort_by_name label and takes its title from mOptionMenu[1][1]. Every call in
		// this class passes one of the five handled pairs.
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (position == SCOPE_NUMBER && childPosition == BOTH_FLIGHT) {
			SCOPE_OF_FLIGHT = BOTH_FLIGHT;
			fragment = FlightFragment.newInstance(SCOPE_OF_FLIGHT, SORT_STATUS == SORT_BY_NAME ?
					FlightBuzzApp.getContext().getString(R.string.sort_by_name) : FlightBuzzApp.getContext().getString(R.string.sort_by_time), "");
			flightFragment = (FlightFragment)fragment;
		} else if (position == SCOPE_NUMBER && childPosition == DOMESTIC_FLIGHT) {
			SCOPE_OF_FLIGHT = DOMESTIC_FLIGHT;
			fragment = FlightFragment.newInstance(SCOPE_OF_FLIGHT, SORT_STATUS == SORT_BY_NAME ?
					FlightBuzzApp.getContext().getString(R.string.sort_by_name) : FlightBuzzApp.getContext().getString(R.string.sort_by_time), "");
			flightFragment = (FlightFragment)fragment;
		} else if (position == SCOPE_NUMBER && childPosition == INTL_FLIGHT) {
			SCOPE_OF_FLIGHT = INTL_FLIGHT;
			fragment = FlightFragment.newInstance(SCOPE_OF_FLIGHT, SORT_STATUS == SORT_BY_NAME ?
					FlightBuzzApp.getContext().getString(R.string.sort_by_name) : FlightBuzzApp.getContext().getString(R.string.sort_by_time), "");
			flightFragment = (FlightFragment)fragment;
        } else if (position == SORT_NUMBER && childPosition == SORT_BY_TIME) {
			SORT_STATUS = SORT_BY_TIME;
			fragment = FlightFragment.newInstance(SCOPE_OF_FLIGHT, SORT_STATUS == SORT_BY_NAME ?
					FlightBuzzApp.getContext().getString(R.string.sort_by_name) : FlightBuzzApp.getContext().getString(R.string.sort_by_time), "");
			flightFragment = (FlightFragment)fragment;
		} else if (position == SORT_NUMBER && childPosition == SORT_BY_NAME) {
			SORT_STATUS = SORT_BY_NAME;
			fragment = FlightFragment.newInstance(SCOPE_OF_FLIGHT, SORT_STATUS == SORT_BY_NAME ?
					FlightBuzzApp.getContext().getString(R.string.sort_by_name) : FlightBuzzApp.getContext().getString(R.string.sort_by_time), "");
			flightFragment = (FlightFragment)fragment;
		}
		// commitAllowingStateLoss lets the replace go through even after the activity state was
		// saved, as can happen with the delayed radio-group posts. The transaction is then lost if
		// the activity is restored from that saved state.
		fragmentManager.beginTransaction()
				.replace(R.id.content_frame, fragment).commitAllowingStateLoss();


		mDrawerList.setItemChecked(position, true);
		// mTitleSection is read only by init when it builds the custom action-bar view, so later
		// selections update this field without changing the title already shown.
		mTitleSection = mOptionMenu[position][childPosition];
		getSupportActionBar().setTitle(R.string.white_spaces);
		getSupportActionBar().setIcon(R.drawable.ic_launcher);

		mDrawerLayout.closeDrawer(mDrawerRelativeLayout);

		return fragment;
	}


	@Override
	public void onBackPressed() {
		// The drawer indicator is turned off only by the search click handler in
		// onCreateOptionsMenu, which also sets searchView and searchImage. So when it is off,
		// search is open and both fields are set: back closes search instead of leaving the
		// activity.
		if(!mDrawerToggle.isDrawerIndicatorEnabled()) {
			hideSoftKeyboardForSearch();
		} else {
			super.onBackPressed();
        }
    }

	@Override
	protected void onPause() {
		super.onPause();

		// Closes an open search when the activity leaves the foreground, using the same indicator
		// check as onBackPressed.
		if(!mDrawerToggle.isDrawerIndicatorEnabled()){
			hideSoftKeyboardForSearch();
		}
	}

	/**
	 * The null guard makes this usable before search has ever been opened, when searchView is
	 * still unset.
	 */
	public void hideSoftKeyboard() {
		if(searchView!=null) {
			Utils.hideSoftKeyboard(NewDashboardActivity.this, searchView);
		}
	}


	public void hideSoftKeyboardForSearch() {
		// Clearing the query reaches onQueryTextChange with an empty string, which replaces the
		// content with an unfiltered fragment. SearchView does not submit an empty query.
		searchView.setQuery("", true); // clears the last search query
		// Turning the indicator back on marks search as closed for onBackPressed and onPause.
		mDrawerToggle.setDrawerIndicatorEnabled(true);
		searchView.setIconifiedByDefault(true);
		searchImage.setVisibility(View.VISIBLE);
		searchView.setVisibility(View.GONE);

		Utils.hideSoftKeyboard(NewDashboardActivity.this, searchView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dashboard, menu);

		// Depends on the order of the dashboard menu. Item 1 must carry a LinearLayout action view
		// containing actionButtonItem, which becomes the drawer button, and item 0 receives the
		// search layout inflated below.
		MenuItem item = menu.getItem(1);

		LayoutInflater inflater = (LayoutInflater) getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout drawerButtonLayout = (LinearLayout) MenuItemCompat.getActionView(item);
		final ImageView rightmostImage = (ImageView) drawerButtonLayout.findViewById(R.id.actionButtonItem);

		drawerButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				// The same button opens the left drawer when it is closed and closes it when it is
				// open.
				if(!mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
					mDrawerLayout.openDrawer(Gravity.LEFT);
				} else {
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
			}
		});

		// A new search layout is inflated each time the menu is built. searchView and searchImage
		// point at the copy that was last tapped.
		final LinearLayout searchLL = (LinearLayout) inflater.inflate(R.layout.searchview, null, false);

		searchLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				// Tapping search while the drawer is open only closes the drawer.
				if(!mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
					LinearLayout searchHolder = (LinearLayout) clickedView;
					searchImage = (ImageView) searchHolder.findViewById(R.id.actionButtonItem);
					searchImage.setVisibility(View.GONE);

                    searchView = (SearchView) searchHolder.findViewById(R.id.searchView);
                    searchView.setVisibility(View.VISIBLE);

                    onSearchRequested();
                    searchView.setIconifiedByDefault(false);
                    searchView.setOnQueryTextListener(NewDashboardActivity.this);
                    searchView.setSubmitButtonEnabled(true);
                    searchView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            Log.e("onSystemUiVisibilityChange", "onSystemUiVisibilityChange");
                        }
                    });
                    searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            Log.e("focus change", "focus change: "+b);
                        }
                    });
                    searchView.setQueryHint("Search Here");
                    searchView.requestFocus();
                    // The keyboard is shown from a post, so it runs after the focus request has
                    // been processed on the UI thread.
                    searchView.post(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showKeyboard(NewDashboardActivity.this);
                        }
                    });
                    // This is the only place the indicator is turned off, and that serves as the
                    // open-search flag checked by onBackPressed and onPause.
                    mDrawerToggle.setDrawerIndicatorEnabled(false);
                } else {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
			}
		});

		MenuItem searchmenuItem = menu.getItem(0);
		searchmenuItem.setActionView(searchLL);

		// The icon follows the scope chosen last, and it is refreshed each time the drawer toggle
		// invalidates the menu.
		if(SCOPE_OF_FLIGHT==BOTH_FLIGHT){
			rightmostImage.setImageResource(R.drawable.all_icon);
		}
        else if(SCOPE_OF_FLIGHT==INTL_FLIGHT){
            rightmostImage.setImageResource(R.drawable.globe_icon);
        }
        else if(SCOPE_OF_FLIGHT==DOMESTIC_FLIGHT){
            rightmostImage.setImageResource(R.drawable.nepal_icon);
        }
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;

			case R.id.action_search:
				// Works on locals that shadow the searchView and searchImage fields and leaves the
				// drawer indicator on. None of the open-search checks therefore treat this view as
				// open.
				LinearLayout searchHolder = (LinearLayout) MenuItemCompat.getActionView(item);
				ImageView searchImage = (ImageView) searchHolder.findViewById(R.id.actionButtonItem);
				searchImage.setVisibility(View.GONE);

				SearchView searchView = (SearchView) searchHolder.findViewById(R.id.searchView);
				searchView.setVisibility(View.VISIBLE);

				onSearchRequested();
				searchView.setIconifiedByDefault(false);
				searchView.setOnQueryTextListener(NewDashboardActivity.this);
				searchView.setSubmitButtonEnabled(true);
				searchView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						Log.e("onSystemUiVisibilityChange", "onSystemUiVisibilityChange");
					}
				});
				searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean b) {
						Log.e("focus change", "focus change");
					}
				});
				searchView.setQueryHint("Search Here");
				return true;
			default:
				// Any other item shows a toast and then still goes on to the superclass handler
				// below.
				Toast.makeText(this,"Default", Toast.LENGTH_SHORT).show();
		}

		// Handle your other action bar items...
		return super.onOptionsItemSelected(item);

	}


	@SuppressWarnings("deprecation")
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("NewDashboardActivity -> onDestroy()", "NewDashboardActivity is destroyed, I repeat destroyed !!");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.dateSelectLayout:
				// A connection is required. DataPullerFromWithin receives this activity and the
				// current isYesterdayData flag and is started through executeThread.
				if (HttpConnection.getConnectionAvailable(this)) {
					dataPuller = new DataPullerFromWithin(NewDashboardActivity.this,isYesterdayData);
					dataPuller.executeThread();
				} else {

					Toast.makeText(NewDashboardActivity.this, "Please make sure you are connected to internet", Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.linearLayoutLiveFlights: // this is for the live flights
				Intent intentLiveFlights = new Intent(NewDashboardActivity.this, LiveFlightsActivity.class);
				startActivity(intentLiveFlights);
				break;

			case R.id.aboutLayout:
				Intent intent = new Intent(NewDashboardActivity.this, AboutActivity.class);
				startActivity(intent);
				break;

		}

	}

	private void setUpExpandableListView(final AnimatedExpandableListView expListView) {

		// Builds a single Settings group with two children, Today at child 0 and Yesterday at
		// child 1, which the child-click listener below relies on.
		List<GroupItem> items = new ArrayList<GroupItem>();

		// Initialize the data in the array
		GroupItem item = new GroupItem();

		item.title = "Settings";

		ChildItem child = new ChildItem();
		child.title = "Today";   // Item Name Menu 1
		// logo is a drawable name, looked up by name in getRealChildView.
		child.logo = "all";

		item.items.add(child);

		child = new ChildItem();
		child.title = "Yesterday";         // Item Name Menu 2
		child.logo = "domestic";

		item.items.add(child);

		items.add(item);

		final ExpandableListViewAdapter adapter = new ExpandableListViewAdapter(NewDashboardActivity.this);

		// Pass the data to adapter
		adapter.setData(items);

		// set the adapter to the ListView
		expListView.setAdapter(adapter);

		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent,
										View v, int groupPosition, long id) {

				// Only one group exists, at position 0 with two children, so a tap reaches the
				// last branch and toggles its expansion with animation. Returning true keeps the
				// list from running its own expand handling as well.
				int childCount = adapter.getRealChildrenCount(groupPosition);

				if (groupPosition == 3) {
					SortSelectDialog dialog = new SortSelectDialog();
					dialog.show(NewDashboardActivity.this.getSupportFragmentManager(), "HowToUseDialog");
				}
				else if (childCount == 0) { // group item that is not expandable
				} else {
					if (expListView.isGroupExpanded(groupPosition)) {
						expListView.collapseGroupWithAnimation(groupPosition);
					} else {
						expListView.expandGroupWithAnimation(groupPosition);
					}
				}
				return true;
			}

		});
		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {

				// Today (child 0) and Yesterday (child 1) switch the day as the date entry does,
				// when the other day is shown. Returning false leaves the default child click
				// handling in place.
				if ((childPosition == 1) == isYesterdayData) {
					// Tapping Yesterday (1) while isYesterdayData is true gives true == true and
					// triggers a pull; tapping Today (0) triggers one only when the flag is false.
					// The date entry's handler then checks the network and passes the flag on.
					onClick(findViewById(R.id.dateSelectLayout));
				}

				return false;
			}
		});
	}

	/**
	 * Items entry of Drawer
	 */
	private static class GroupItem {
		String title;
		/**
		 * Created with the item, so a child can be added without any further setup.
		 */
		List<ChildItem> items = new ArrayList<>();
	}

	private static class ChildItem {
		String title;
		String logo;
	}

	/**
	 * The holders are stored in each row's tag, so recycled rows skip the findViewById lookups.
	 */
	private static class ChildHolder {
		TextView title;
		ImageView logo;
	}

	private static class GroupHolder {
		TextView title;
	}

	/**
	 * Feeds the drawer list through the animated list's real-child methods, reusing row views
	 * through the holder objects kept in their tags.
	 */
	private class ExpandableListViewAdapter extends
			AnimatedExpandableListView.AnimatedExpandableListAdapter {

		private LayoutInflater inflater;

		private List<GroupItem> items;

		public ExpandableListViewAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * items stays null until this call, and every getter and count reads it. setData must
		 * therefore run before the list asks for any views.
		 */
		public void setData(List<GroupItem> items) {
			this.items = items;
		}

		@Override
		public ChildItem getChild(int groupPosition, int childPosition) {
			return items.get(groupPosition).items.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions. hasStableIds returning true matches this, since the data is
			// set once and not changed afterwards.
			return childPosition;
		}

		@Override
		public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildItem item = getChild(groupPosition, childPosition);
			ChildHolder holder;
			if (convertView == null) {
				holder = new ChildHolder();
				convertView = inflater.inflate(R.layout.expandable_list_item_drawer,
						parent, false);
				holder.title = (TextView) convertView.findViewById(R.id.textTitle);
				holder.logo = (ImageView) convertView.findViewById(R.id.listLogo);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}

			holder.title.setText(item.title);


			// getIdentifier resolves the logo name among this package's drawables. It returns 0
			// when no drawable has that name.
			holder.logo.setBackground(getResources().getDrawable(getResources().getIdentifier(item.logo,
					"drawable", getPackageName())));

			return convertView;
		}

		@Override
		public int getRealChildrenCount(int groupPosition) {
			return items.get(groupPosition).items.size();
		}

		@Override
		public GroupItem getGroup(int groupPosition) {
			return items.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return items.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
			GroupItem item = getGroup(groupPosition);
			GroupHolder holder;
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = inflater.inflate(R.layout.expandable_group_item_drawer,
						parent, false);
				holder.title = (TextView) convertView.findViewById(R.id.textTitle);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}

			holder.title.setText(item.title);

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}


	@SuppressLint("ValidFragment")
	private class SortSelectDialog extends DialogFragment {

		private Dialog dialog;
		private Button okDialog;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {

			View view = inflater.inflate(R.layout.sort_select_dialog, container);

			return view;
		}

		@SuppressWarnings("NullableProblems")
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			dialog = new Dialog(getActivity(), R.style.DialogStyle);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}

	@Override
	public boolean onQueryTextSubmit(String s) {
		// Builds a new fragment for the submitted query with the current scope and sort. Returning
		// false lets SearchView also run its default submit handling.
		FlightFragment fragment = FlightFragment.newInstance(SCOPE_OF_FLIGHT, SORT_STATUS == SORT_BY_NAME ?
				FlightBuzzApp.getContext().getString(R.string.sort_by_name) : FlightBuzzApp.getContext().getString(R.string.sort_by_time), s);

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commitAllowingStateLoss();

		return false;
	}

	@Override
	public boolean onQueryTextChange(String s) {

		if(s!=null && !TextUtils.isEmpty(s)){

			// Once any FlightFragment exists, the query is applied in place through reinit rather
			// than building a new fragment on every keystroke. reinit acts on the static
			// FlightFragment.fragment, the instance from the latest newInstance call.
			if(FlightFragment.fragment!=null){
				flightFragment.reinit(SCOPE_OF_FLIGHT, SORT_STATUS == SORT_BY_NAME ?
						FlightBuzzApp.getContext().getString(R.string.sort_by_name) : FlightBuzzApp.getContext().getString(R.string.sort_by_time), s);
			}
			else {
				FlightFragment fragment = FlightFragment.newInstance(SCOPE_OF_FLIGHT, SORT_STATUS == SORT_BY_NAME ?
						FlightBuzzApp.getContext().getString(R.string.sort_by_name) : FlightBuzzApp.getContext().getString(R.string.sort_by_time), s);

				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, fragment).commitAllowingStateLoss();
			}

		} else {
			// Empty or null text rebuilds the content with that value as the query, which restores
			// the unfiltered list.
			FlightFragment fragment = FlightFragment.newInstance(SCOPE_OF_FLIGHT, SORT_STATUS == SORT_BY_NAME ?
					FlightBuzzApp.getContext().getString(R.string.sort_by_name) : FlightBuzzApp.getContext().getString(R.string.sort_by_time), s);

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, fragment).commitAllowingStateLoss();
		}
		return true;
	}




	/**
	 * Hosts one pager with the tabs All, Arrival and Departure. Its scope, sort and query come
	 * from the arguments set in newInstance and are handed unchanged to each tab through
	 * FlightViewPagerAdapter.
	 */
	public static class FlightFragment extends Fragment {

		private static final String ARG_SCOPE = "scope";
		private static final String ARG_SORT = "sort";
		private static final String ARG_SEARCH_QUERY = "search_query";

		public ViewPager viewPager;
		private ActionBarActivity context;
		public int scope;
		public String sort;
		public String searchQuery;
		public FlightViewPagerAdapter flightViewPagerAdapter;
		/**
		 * Set by every newInstance call, so it holds the instance from the latest call, wherever
		 * that call was made.
		 */
		public static FlightFragment fragment  = null;

		/**
		 * Returns a new instance of this fragment for the given scope,
		 * sort and search query.
		 */
		public static FlightFragment newInstance(int scope, String sort, String s) {

			fragment = new FlightFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SCOPE, scope);
			args.putString(ARG_SORT, sort);
			args.putString(ARG_SEARCH_QUERY, s);
			fragment.setArguments(args);

			return fragment;
		}

		public FlightFragment() {
		}

		/**
		 * Writes to the static fragment, not to this, then resets its adapter's parameters and
		 * notifies it. Because getItemPosition returns POSITION_NONE, the pager drops every page
		 * and calls getItem again, so the new pages carry the new arguments. The adapter is
		 * created in onCreate, so the target must have passed onCreate first.
		 */
		private void reinit(int scope, String sort, String s) {
			fragment.scope = scope;
			fragment.sort = sort;
			fragment.searchQuery = s;

			fragment.flightViewPagerAdapter.setParams(scope, sort, s);
			fragment.flightViewPagerAdapter.notifyDataSetChanged();
		}

		@Override
		public void onAttach(Activity activity) {
			// Stored before super.
			context = (ActionBarActivity)activity;
			super.onAttach(activity);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			try {
				// With no arguments, as with a bare constructor call, getArguments is null. The
				// NullPointerException catch then leaves scope at 0 and sort and searchQuery null,
				// and those values still reach the adapter.
				scope = getArguments().getInt(ARG_SCOPE);
				sort = getArguments().getString(ARG_SORT);
				searchQuery = getArguments().getString(ARG_SEARCH_QUERY);
			}
			catch (BadParcelableException exception) {
				Log.e("NewDashboardActivity -> onCreate()", "bad parcelable exception: " + exception.getMessage());
			}
			catch (NullPointerException exception) {
				Log.e("NewDashboardActivity -> onCreate()", "NullPointerException exception: " + exception.getMessage());
			}
			// The pages are this fragment's children, so they go when it is replaced.
			flightViewPagerAdapter = new FlightViewPagerAdapter(getChildFragmentManager(), scope, sort, searchQuery);

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.fragment_flight_list, container, false);

			viewPager = (ViewPager) rootView.findViewById(R.id.flightViewPager);

			if(flightViewPagerAdapter!=null) {

				viewPager.setAdapter(flightViewPagerAdapter);
				viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
					@Override
					public void onPageSelected(int position) {
						Log.e("page selected", "page selected is : "+position);
					}
				});

				SlidingTabLayout slidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.slidingTabLayout);
				slidingTabLayout.setDistributeEvenly(true);
				// The tab layout takes its labels from the adapter's getPageTitle, so the tabs
				// follow the titles array.
				slidingTabLayout.setViewPager(viewPager);
				slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
					@Override
					public int getIndicatorColor(int position) {
						// Every tab uses the same indicator colour, whatever its position.
						return getResources().getColor(R.color.action_bar_color);
					}
				});
			}

			return rootView;
		}
	}

	public static class FlightViewPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Indexed by page position 0 to 2, matching getCount.
		 */
		private final String[] titles = {"All", "Arrival", "Departure"};

		private int scope = 0;

		private String sort;

		private String searchQuery;

		/**
		 * Maps each page position to the page object, added in instantiateItem and removed in
		 * destroyItem.
		 */
		private HashMap<Integer, Object> hMap = new HashMap<Integer, Object>();

		public FlightViewPagerAdapter(FragmentManager fm, int scope, String sort, String searchQuery) {
			super(fm);
			setParams(scope, sort, searchQuery);
		}

		public void setParams(int scope, String sort, String searchQuery) {
			this.scope = scope;
			this.sort = sort;
			this.searchQuery = searchQuery;
		}



		@Override
		public Fragment getItem(int pos) {
			Bundle args = new Bundle();
			FlightListsFragment flightsFragment;
			// All three tabs get the same scope, sort and query; only the tab value, equal to pos,
			// tells them apart. getCount returns 3, so the pager asks only for positions 0 to 2.
			switch (pos) {
				case 0:
					flightsFragment = new FlightListsFragment();

					args.putInt("scope", scope);
					args.putString("sort", sort);
					args.putString("searchQuery", searchQuery);
					args.putInt("tab", pos);

					flightsFragment.setArguments(args);
					return flightsFragment;
				case 1:
					flightsFragment = new FlightListsFragment();

					args.putInt("scope", scope);
					args.putString("sort", sort);
					args.putString("searchQuery", searchQuery);
					args.putInt("tab", pos);

					flightsFragment.setArguments(args);
					return flightsFragment;
				case 2:
					flightsFragment = new FlightListsFragment();

					args.putInt("scope", scope);
					args.putString("sort", sort);
					args.putString("searchQuery", searchQuery);
					args.putInt("tab", pos);

					flightsFragment.setArguments(args);
					return flightsFragment;
				default:
					return new FlightListsFragment();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			// Records whatever the superclass returns for this position, whether that is a newly
			// built page or one restored from saved state.
			hMap.put(position, obj);
			return obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			hMap.remove(Integer.valueOf(position));
		}


		@Override
		public Parcelable saveState() {
			return super.saveState();
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}




		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes notifyDataSetChanged destroy and rebuild all
			// pages, which is how reinit's new parameters reach the tabs.
			return FragmentStatePagerAdapter.POSITION_NONE;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();

			for (int i = 0; i < hMap.size(); i++) {
				Object page = hMap.get(i);
				hMap.remove(i);
				hMap.put(i, page);
			}
		}
	}




}
