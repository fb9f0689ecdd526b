/*
 * Shows one filtered flight list as expandable rows, reading every row from the local flight
 * database by its position instead of from a list held in memory. onCreateView reads scope, sort,
 * search query and tab from the arguments and counts the matching rows. It then picks a start
 * position and calls loadListAdapter, which builds the list, the empty state, the date header and
 * the pull-to-refresh action. initActionButton must run after that, because it needs the list and
 * the refresh layout. Expanding a row fills in a detail table, and collapsing it clears the table.
 * A floating button scrolls back to the top, and the refresh gesture is enabled only while that
 * button is hidden.
 */
package com.ralbelor.nepflights.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbelor.nepflights.R;
import com.ralbelor.nepflights.AnimatedExpandableListVIew.ExpandableLayoutListView;
import com.ralbelor.nepflights.AnimatedExpandableListVIew.NewExpandableLayoutItem;
import com.ralbelor.nepflights.AnimatedExpandableListVIew.PoppyViewHelper;
import com.ralbelor.nepflights.cache.ImageLoader;
import com.ralbelor.nepflights.misc.Flight;
import com.ralbelor.nepflights.misc.FlightTrack;
import com.ralbelor.nepflights.sqlite.FlightDBHelper;
import com.ralbelor.nepflights.sqlite.FlightTrackDBHelper;
import com.software.shell.fab.ActionButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class FlightListsFragment extends Fragment {

    /**
     * Duration in ms of the smooth scroll that brings a newly expanded row into view once its
     * content height stops changing.
     */
    private static final int SCROLL_DELAY_TIME = 400;
    /**
     * Delay in ms before onActionButtonClick starts its scroll back to the top.
     */
    private static final int ACTION_BUTTON_SHOW_DELAY_MS = 200;
    private ExpandableLayoutListView lView;
    private FlightArrayAdapter flightArrayAdapter;
    private ArrayList<Flight> flightsList;
    /**
     * Row count from getEntryCount for the current filter. getCount returns it, it chooses between
     * the list and the no-data layout, and zero suppresses the header date lookup.
     */
    private int size;
    /**
     * Row to select when the list first appears: the index nearest the current time under time
     * sort, otherwise 0.
     */
    private int scrollPosition;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Together with sort, searchQuery and tab, this is copied from the arguments and passed
     * unchanged to every FlightDBHelper query, so the count, the rows, the header date and the
     * scroll index all use one filter.
     */
    private int scope;
    private String sort;
    private String searchQuery;
    private int tab;

    private ActionButton actionButton;
    private SearchButtonHideCallback searchButtonHideCallback = null;
    private Context context;
    private View rootView;
    private ArrayList<Flight> returnItemDetails;
    private Typeface font;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // calculateScrollPosition reads this field, so it has to be set before scrollPosition is
        // computed below.
        context = getActivity();

        // get the bundle passed by the activity
        scope = this.getArguments().getInt("scope");
        sort = this.getArguments().getString("sort");
        searchQuery = this.getArguments().getString("searchQuery");
        tab = this.getArguments().getInt("tab");

        // This query string is used only to count the matching rows. Each row is fetched later by
        // its position with the same filter values.
        String sqlQuery = FlightDBHelper.getInstance(context.getApplicationContext()).getSortedFlightsQuery(scope, sort, searchQuery, tab, "");
        size = FlightDBHelper.getInstance(context.getApplicationContext()).getEntryCount(sqlQuery);

        // Only time sort jumps to the flight nearest the present moment. Every other sort starts
        // at the first row.
        scrollPosition = (NewDashboardActivity.SORT_STATUS == NewDashboardActivity.SORT_BY_TIME) ? calculateScrollPosition() : 0;

        rootView = loadListAdapter(getActivity(), flightsList, container);

        // Runs after loadListAdapter because it uses lView, swipeRefreshLayout and rootView, which
        // that call assigns.
        initActionButton();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {

        super.onResume();

    }
    /**
     * Inflates the list layout without attaching it, because onCreateView returns the view to the
     * framework. It wires the adapter, the keyboard-hiding touch handler and the refresh action,
     * chooses between the list and the no-data view, and adds the date header.
     */
    @SuppressWarnings("ResourceType")
    public View loadListAdapter(Context context, ArrayList<Flight> flightList, ViewGroup container) {

        // Uses the context parameter, which onCreateView passes as the hosting activity, not the
        // fragment's field of the same name.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.fragment_all_flight_list, container,false);

        lView = (ExpandableLayoutListView) rootView.findViewById(R.id.listView);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);

        lView.setTextFilterEnabled(true);

        // The adapter gets the list, but getView queries the database by position and getCount
        // returns size.
        flightArrayAdapter = new FlightArrayAdapter(context, R.layout.fragment_all_flight_list,
                flightList);

        lView.setAdapter(flightArrayAdapter);
        //hide keypad when lView is touched
        lView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((NewDashboardActivity) context).hideSoftKeyboard();
                return false;
            }
        });

        // Refresh starts disabled. The list's action-button callback in initActionButton enables
        // it only while the button is hidden.
        swipeRefreshLayout.setEnabled(false);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The Handler is created in onRefresh on the main thread, so the runnable also
                // runs there. After one second it stops the spinner and starts a data pull,
                // passing the activity's yesterday-data flag negated.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Stop refresh animation
                        swipeRefreshLayout.setRefreshing(false);

                        DataPullerFromWithin dataPullerByRefresh = new DataPullerFromWithin(context, !((NewDashboardActivity) context).isYesterdayData, true);
                        Log.e("FlightListsFragment -> loadListAdapter()", "" + ((NewDashboardActivity) context).isYesterdayData);
                        dataPullerByRefresh.executeThread();
                    }
                }, 1000);
            }
        });

        LinearLayout noDataLayout = (LinearLayout) rootView.findViewById(R.id.noDataLayout);

        // The selection is applied before visibility is decided, so it is set even when the list
        // ends up hidden.
        lView.setSelection(scrollPosition);

        // With zero rows only the no-data layout is visible, and with any rows only the list is
        // visible.
        if (size == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            lView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            lView.setVisibility(View.VISIBLE);
        }

        // showPoppy is cleared before the header view is created. The header text is the first
        // row's local arrival date, reformatted to day, month and year without the time of day.
        PoppyViewHelper mPoppyViewHelper = new PoppyViewHelper(getActivity());
        mPoppyViewHelper.showPoppy = false;
        // The size check keeps get(0) from running on an empty query result.
        mPoppyViewHelper.createPoppyViewOnListView(lView, R.layout.poppyview,
                (size == 0) ? "" : convertToSuitableFormat(FlightDBHelper.getInstance(context).getSingleFlight(scope, sort, searchQuery, tab, 0).get(0).getArrivalDateLocal(),"yyyy-MM-dd HH:mm:ss","dd MMM, yyyy"));

        return rootView;
    }

    /**
     * Parse and format both use the default locale and time zone, so no zone shift happens. An
     * unparsable string yields "", and so does a null date, as findSuitableDate gives for a track
     * without any of its times.
     */
    public static String convertToSuitableFormat(String date, String currentFormat, String newFormat)
    {
        // Starts as "", so a parse failure falls through and returns this value.
        String returnStr = "";
        if (date == null)
            return returnStr;

        // Fresh formatter instances are built on each call, so none is shared between callers.
        // With the patterns used in this class, "hh:mm a" turns a stored 13:05:00 into "01:05 PM".
        SimpleDateFormat gotDateFormat = new SimpleDateFormat(currentFormat);
        SimpleDateFormat suitableFormat = new SimpleDateFormat(newFormat);

        try {
            // DateFormat.parse reads from the start of the string and may leave trailing text
            // unread.
            Date dt = gotDateFormat.parse(date);
            returnStr = suitableFormat.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return returnStr;
    }

    /**
     * Caches the views of one inflated row. It is made once per inflation and kept as the view's
     * tag, so recycled rows skip findViewById.
     */
    private static class ExpandableListItemHolder {
        ImageView flightImage;
        TextView airlineNameHeader;
        TextView airlineCarrierCodeHeader;
        TextView flightLocation1Header;
        TextView flightLocation2Header;
        ImageView imageViewToHeader;
        TextView textViewTimeHeader;
        TextView textViewStatus;
        ImageView imageViewStatus;

        TextView tableTextDeptAirportName, tableTextArvlAirportName, tableTextDeptDateLocal, tableTextArvlDateLocal, tableTextDeptDateNst, tableTextArvlDateNst;
        LinearLayout linearLayoutContent;
        /**
         * The expandable row whose click callbacks fill linearLayoutContent on start and empty it
         * on finish.
         */
        NewExpandableLayoutItem item;
    }

    /**
     * An inner class, so it reads the fragment's size, scope, sort, searchQuery, tab and lView
     * directly.
     */
    public class FlightArrayAdapter extends ArrayAdapter<Flight> {
        /**
         * Logo address used when a flight has no airline logo.
         */
        private String defaultLogoUrl;
        private ArrayList<Flight> flightList;
        private ImageLoader imageLoader;
        private Context context;

        private float dpHeight;
        private float widthPixels;
        private float density;

        /**
         * Overwritten by each status lookup in getView, so it holds only the most recently bound
         * row's track.
         */
        private FlightTrack flightTrack;

        private int screenWidth;
        private boolean heightFound;
        /**
         * Holds only the listener from the latest expansion. Each listener removes itself from its
         * own row's observer.
         */
        private ViewTreeObserver.OnGlobalLayoutListener onGloballayoutListener;
        private Animation.AnimationListener myAnimationListener;
        /**
         * Last content height seen by any expansion's layout listener. All rows share it, and it
         * starts at 0.
         */
        private int contentHeight = 0;

        public FlightArrayAdapter(Context context, int textViewResourceId, ArrayList<Flight> nFlightList) {
            // No list is handed to ArrayAdapter, so its own count and items are unused. getCount
            // and getItem below supply them.
            super(context, textViewResourceId);

            defaultLogoUrl = "http://tinyurl.com/oeeuktj";

            this.context = context;
            flightList = nFlightList;
            imageLoader = new ImageLoader(context.getApplicationContext());

            // Setting up the screen attibutes.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            // dpHeight divides screen pixels by density. For example, 1920 px at density 3.0 gives
            // 640 dp.
            density = getResources().getDisplayMetrics().density;

            dpHeight = outMetrics.heightPixels / density;

            // Every width derived from widthPixels is in pixels. On a 1080 px wide screen, each
            // header column is 270 px and each detail column is 540 px.
            widthPixels = outMetrics.widthPixels;
        }

        @Override
        public int getCount() {
            // Fixed when the fragment creates its view, so rows added to the database later appear
            // only after the view is recreated.
            return size;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Reuses convertView and its holder when given one. Each header field, colour and
            // click listener is set again below, so a recycled row keeps nothing from its last
            // flight.
            ExpandableListItemHolder holder;

            if (convertView == null) {

                // inflate the layout
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.layout_holder, parent, false);
                // Repaints the list's background each time a row is inflated.
                parent.setBackgroundColor(getResources().getColor(R.color.white));

                holder = new ExpandableListItemHolder();

                holder.flightImage = (ImageView) convertView.findViewById(R.id.flightImage);
                holder.item = (NewExpandableLayoutItem) convertView.findViewById(R.id.row);
                holder.airlineNameHeader = (TextView) convertView.findViewById(R.id.textViewFlightName);
                holder.airlineCarrierCodeHeader = (TextView) convertView.findViewById(R.id.textViewFlightCarrierCode);
                holder.flightLocation1Header = (TextView) convertView.findViewById(R.id.flightLocation);
                holder.flightLocation2Header = (TextView) convertView.findViewById(R.id.flightLocation2);
                holder.imageViewToHeader = (ImageView) convertView.findViewById(R.id.destSrcimageView);
                holder.textViewTimeHeader = (TextView) convertView.findViewById(R.id.textViewTime);
                holder.textViewStatus = (TextView) convertView.findViewById(R.id.textViewStatus);
                holder.imageViewStatus = (ImageView) convertView.findViewById(R.id.imageViewStatus);

                // set the tableText Views
                holder.tableTextDeptAirportName = (TextView) convertView.findViewById(R.id.tableTextView5);
                holder.tableTextDeptDateLocal = (TextView) convertView.findViewById(R.id.tableTextView7);
                holder.tableTextDeptDateNst = (TextView) convertView.findViewById(R.id.tableTextView8);
                holder.tableTextArvlAirportName = (TextView) convertView.findViewById(R.id.tableTextView9);
                holder.tableTextArvlDateLocal = (TextView) convertView.findViewById(R.id.tableTextView11);
                holder.tableTextArvlDateNst = (TextView) convertView.findViewById(R.id.tableTextView12);
                holder.linearLayoutContent = (LinearLayout) convertView.findViewById(R.id.linearLayoutContent);

                convertView.setTag(holder);
            } else {
                holder = (ExpandableListItemHolder) convertView.getTag();
            }

            // One database query per bound row. It fetches the flight at this position under the
            // fragment's filter, and only element 0 is used.
            final List<Flight> flightList = FlightDBHelper.getInstance(context.getApplicationContext()).getSingleFlight(scope, sort, searchQuery, tab, position);

            // On an empty result the view is returned as it is, so a recycled view keeps showing
            // its previous flight.
            if (flightList == null || flightList.size() == 0) {
                Log.e("FlightListsFragment -> getView()", "FlightDBHElper -> getSingleEntry() returned empty listss");
                return convertView;
            }


            holder.airlineNameHeader.setText(flightList.get(0).getAirlineName());
            // selected so that long names can scroll
            holder.airlineNameHeader.setSelected(true);
            // Each header column gets a quarter of the screen width in pixels, reassigned on every
            // bind.
            holder.airlineNameHeader.setLayoutParams(new LinearLayout.LayoutParams((int) widthPixels / 4, LinearLayout.LayoutParams.WRAP_CONTENT));

            // A missing logo falls back to defaultLogoUrl, and ImageLoader loads whichever address
            // is chosen into the row's image.
            String listImgName = (flightList.get(0).getAirlineLogo() == null) ? defaultLogoUrl : flightList.get(0).getAirlineLogo();
            imageLoader.DisplayImage(listImgName, holder.flightImage);

            // Joins code and number with a hyphen. For example, code "AB" and number "123" show
            // "AB-123".
            holder.airlineCarrierCodeHeader.setText(flightList.get(0).getCarrierFsCode() + "-" + flightList.get(0).getFlightNumber());

            holder.airlineCarrierCodeHeader.setFocusable(false);

            holder.flightLocation1Header.setText(flightList.get(0).getDepartureCity());
            holder.flightLocation2Header.setText(flightList.get(0).getArrivalCity());
            // selected so that long names can scroll
            holder.flightLocation1Header.setSelected(true);
            holder.flightLocation2Header.setSelected(true);
            holder.flightLocation1Header.setLayoutParams(new LinearLayout.LayoutParams((int) widthPixels / 4, LinearLayout.LayoutParams.WRAP_CONTENT));
            holder.flightLocation2Header.setLayoutParams(new LinearLayout.LayoutParams((int) widthPixels / 4, LinearLayout.LayoutParams.WRAP_CONTENT));

            // For scheduled or delayed departures from VNKT, swap the carrier code and the flight time

            String depTime= (flightList.get(0).getArrivalAirportIcao().equals(NewDashboardActivity.TribhuwanIntlIcao))?flightList.get(0).getArrivalDateLocal():flightList.get(0).getDepartureDateLocal();
            String convertedTime=convertToSuitableFormat(depTime, "yyyy-MM-dd HH:mm:ss", "hh:mm a");
            holder.textViewTimeHeader.setText(convertedTime);
            holder.textViewStatus.setText(flightList.get(0).getFlightStatus());

            // Tests the status text just set. The colours swap along with the texts, so the time
            // is yellow and the code orange in both branches.
            if((holder.textViewStatus.getText().equals(context.getResources().getString(R.string.flight_scheduled)) || holder.textViewStatus.getText().equals(context.getResources().getString(R.string.flight_delayed))) && flightList.get(0).getDepartureAirportIcao().equals(NewDashboardActivity.TribhuwanIntlIcao)) {
                holder.textViewTimeHeader.setTextColor(getResources().getColor(R.color.orange));
                holder.airlineCarrierCodeHeader.setTextColor(getResources().getColor(R.color.yellow));
                String tempTime=holder.textViewTimeHeader.getText().toString();
                holder.textViewTimeHeader.setText(holder.airlineCarrierCodeHeader.getText().toString());
                holder.airlineCarrierCodeHeader.setText(tempTime);

            } else {
                holder.textViewTimeHeader.setTextColor(getResources().getColor(R.color.yellow));
                holder.airlineCarrierCodeHeader.setTextColor(getResources().getColor(R.color.orange));
            }

            // Each status gets a text colour and a dot image. Every branch sets both, so recycled
            // rows don't keep an earlier colour.
            if (holder.textViewStatus.getText().equals(context.getResources().getString(R.string.flight_delayed))) {
                holder.textViewStatus.setTextColor(getResources().getColor(R.color.yellow));
                holder.imageViewStatus.setImageResource(R.drawable.yellow_dot);
            } else if (holder.textViewStatus.getText().equals(context.getResources().getString(R.string.flight_scheduled))) {

                // A scheduled flight with a departure delay value is shown as delayed. The swap
                // above was already decided on the scheduled text.
                if (!(flightList.get(0).getDelay_departure() == null || flightList.get(0).getDelay_departure().isEmpty()))
                {
                    holder.textViewStatus.setTextColor(getResources().getColor(R.color.yellow));
                    holder.imageViewStatus.setImageResource(R.drawable.yellow_dot);
                    holder.textViewStatus.setText(R.string.flight_delayed);

                } else {
                    holder.textViewStatus.setTextColor(getResources().getColor(R.color.action_bar_color));
                    holder.imageViewStatus.setImageResource(R.drawable.blue_dot);
                }

            } else if (holder.textViewStatus.getText().equals(context.getResources().getString(R.string.flight_enroute))) {


                // En route is yellow when an arrival delay value is present and green otherwise.
                // The header time is then replaced by a tracked or displayed arrival time.
                if (!(flightList.get(0).getDelay_arrival() == null || flightList.get(0).getDelay_arrival().isEmpty())) {
                    holder.textViewStatus.setTextColor(getResources().getColor(R.color.yellow));
                    holder.imageViewStatus.setImageResource(R.drawable.yellow_dot);

                } else {
                    holder.textViewStatus.setTextColor(getResources().getColor(R.color.green));
                    holder.imageViewStatus.setImageResource(R.drawable.green_dot);
                }

                FlightTrackDBHelper flightTrackDBHelper = FlightTrackDBHelper.getInstance(context.getApplicationContext());
                // A stored track takes priority, and its arrival time is chosen by
                // findSuitableDate. Without a track, the arrival display date is used. If neither
                // exists, the header keeps the time from above.
                flightTrack = flightTrackDBHelper.getFlightTrackFromId(flightList.get(0).getFlightId());
                if(flightTrack != null)
                    holder.textViewTimeHeader.setText(convertToSuitableFormat(findSuitableDate(false, flightTrack), "yyyy-MM-dd HH:mm:ss", "hh:mm a"));

                 else if(flightList.get(0).getArrival_date_display() != null && !flightList.get(0).getArrival_date_display().isEmpty())
                    holder.textViewTimeHeader.setText(convertToSuitableFormat(flightList.get(0).getArrival_date_display(), "yyyy-MM-dd HH:mm:ss", "hh:mm a"));


            } else if (holder.textViewStatus.getText().equals(context.getResources().getString(R.string.flight_landed))) {
                // Landed is always green and uses the same arrival-time lookup as en route.
                holder.textViewStatus.setTextColor(getResources().getColor(R.color.green));
                holder.imageViewStatus.setImageResource(R.drawable.green_dot);

                FlightTrackDBHelper flightTrackDBHelper = FlightTrackDBHelper.getInstance(context.getApplicationContext());
                flightTrack = flightTrackDBHelper.getFlightTrackFromId(flightList.get(0).getFlightId());
                if(flightTrack != null)
                    holder.textViewTimeHeader.setText(convertToSuitableFormat(findSuitableDate(false, flightTrack), "yyyy-MM-dd HH:mm:ss", "hh:mm a"));

                else if(flightList.get(0).getArrival_date_display() != null && !flightList.get(0).getArrival_date_display().isEmpty())
                    holder.textViewTimeHeader.setText(convertToSuitableFormat(flightList.get(0).getArrival_date_display(), "yyyy-MM-dd HH:mm:ss", "hh:mm a"));

            } else if (holder.textViewStatus.getText().equals(context.getResources().getString(R.string.flight_cancelled)) || holder.textViewStatus.getText().equals(context.getResources().getString(R.string.flight_unknown)) || holder.textViewStatus.getText().equals(context.getResources().getString(R.string.flight_diverted))) {
                holder.textViewStatus.setTextColor(getResources().getColor(R.color.orange));
                holder.imageViewStatus.setImageResource(R.drawable.orange_dot);
                FlightTrackDBHelper flightTrackDBHelper = FlightTrackDBHelper.getInstance(context.getApplicationContext());
                flightTrack = flightTrackDBHelper.getFlightTrackFromId(flightList.get(0).getFlightId());
                if(flightTrack != null)
                    holder.textViewTimeHeader.setText(convertToSuitableFormat(findSuitableDate(false, flightTrack), "yyyy-MM-dd HH:mm:ss", "hh:mm a"));

                else if(flightList.get(0).getArrival_date_display() != null && !flightList.get(0).getArrival_date_display().isEmpty())
                    holder.textViewTimeHeader.setText(convertToSuitableFormat(flightList.get(0).getArrival_date_display(), "yyyy-MM-dd HH:mm:ss", "hh:mm a"));


            } else {
                // Any other status text gets blue.
                holder.textViewStatus.setTextColor(getResources().getColor(R.color.action_bar_color));
                holder.imageViewStatus.setImageResource(R.drawable.blue_dot);
            }

            // The plane image shows direction: one for arrivals into TribhuwanIntlIcao and another
            // for all other flights.
            if (flightList.get(0).getArrivalAirportIcao().equals(NewDashboardActivity.TribhuwanIntlIcao))
                holder.imageViewToHeader.setBackgroundResource(R.drawable.plane1);

            else
                holder.imageViewToHeader.setBackgroundResource(R.drawable.plane2);

            // A final copy of the holder, so the listeners below can reach this row's views.
            final ExpandableListItemHolder holder1=holder;

            // Set again on every bind, so a recycled row's callbacks use the flightList fetched
            // for its current position.
            holder.item.setOnListItemClickFinishListener(new NewExpandableLayoutItem.ListItemClickFinishCallback() {

                @Override
                public void onListItemClickFinish(NewExpandableLayoutItem item) {
                    // Clearing on collapse means the next expansion inflates exactly one table.
                    // Without it, repeated expansions would stack copies.
                    holder1.linearLayoutContent.removeAllViews();
                }

                @SuppressWarnings("ConstantConditions")
                @Override
                public void onListItemClickStart(NewExpandableLayoutItem item) {

                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with no parent. Its width and the widths of its halves are set
                    // explicitly below.
                    LinearLayout tableLayout = (LinearLayout) inflater.inflate(R.layout.layout_content_files_1, null);

                    holder1.linearLayoutContent.addView(tableLayout);

                    LinearLayout departureLayout = (LinearLayout) holder1.linearLayoutContent.findViewById(R.id.departureLayout);
                    LinearLayout arrivalLayout = (LinearLayout) holder1.linearLayoutContent.findViewById(R.id.arrivalLayout);

                    // The content takes the full screen width in pixels, and the departure and
                    // arrival halves take half each.
                    holder1.linearLayoutContent.setLayoutParams(new FrameLayout.LayoutParams((int) widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT));
                    departureLayout.setLayoutParams(new LinearLayout.LayoutParams((int) widthPixels / 2, LinearLayout.LayoutParams.WRAP_CONTENT));
                    arrivalLayout.setLayoutParams(new LinearLayout.LayoutParams((int) widthPixels / 2, LinearLayout.LayoutParams.WRAP_CONTENT));

                    TextView departureAirportName = (TextView) holder1.linearLayoutContent.findViewById(R.id.departureAirportName);
                    departureAirportName.setText(flightList.get(0).getDepartureAirportName());
                    // Caps each name at half the width minus 30 px. For example, 1080 px gives 510
                    // px. Selecting the view lets a long name scroll.
                    departureAirportName.setMaxWidth((int) widthPixels / 2 - 30);
                    departureAirportName.setSelected(true);

                    TextView departureLocation = (TextView) holder1.linearLayoutContent.findViewById(R.id.departureLocation);
                    departureLocation.setText(flightList.get(0).getDepartureCity());
                    departureLocation.setMaxWidth((int) widthPixels / 2 - 30);
                    departureLocation.setSelected(true);

                    TextView arrivalAirportName = (TextView) holder1.linearLayoutContent.findViewById(R.id.arrivalAirportName);
                    arrivalAirportName.setText(flightList.get(0).getArrivalAirportName());
                    arrivalAirportName.setMaxWidth((int) widthPixels / 2 - 30);
                    arrivalAirportName.setSelected(true);

                    TextView arrivalLocation = (TextView) holder1.linearLayoutContent.findViewById(R.id.arrivalLocation);
                    arrivalLocation.setText(flightList.get(0).getArrivalCity());
                    arrivalLocation.setMaxWidth((int) widthPixels / 2 - 30);
                    arrivalLocation.setSelected(true);


                    TextView departureHourMin = (TextView) holder1.linearLayoutContent.findViewById(R.id.departureHourMin);
                    // "hh : mm" turns 13:05 into "01 : 05". The AM/PM marker goes in its own view
                    // below.
                    departureHourMin.setText(convertToSuitableFormat(flightList.get(0).getDepartureDateLocal(), "yyyy-MM-dd HH:mm:ss", "hh : mm"));

                    TextView arrivalHourMin = (TextView) holder1.linearLayoutContent.findViewById(R.id.arrivalHourMin);
                    arrivalHourMin.setText(convertToSuitableFormat(flightList.get(0).getArrivalDateLocal(), "yyyy-MM-dd HH:mm:ss", "hh : mm"));

                    TextView departureOtherTimePMAM = (TextView) holder1.linearLayoutContent.findViewById(R.id.departureOtherTimePMAM);
                    departureOtherTimePMAM.setText(convertToSuitableFormat(flightList.get(0).getDepartureDateLocal(), "yyyy-MM-dd HH:mm:ss", "a"));

                    TextView arrivalOtherTimePMAM = (TextView) holder1.linearLayoutContent.findViewById(R.id.arrivalOtherTimePMAM);
                    arrivalOtherTimePMAM.setText(convertToSuitableFormat(flightList.get(0).getArrivalDateLocal(), "yyyy-MM-dd HH:mm:ss", "a"));

                    TextView departureOtherTimeGMT = (TextView) holder1.linearLayoutContent.findViewById(R.id.departureOtherTimeGMT);

                    // TimeZone.getTimeZone falls back to GMT for an unknown id. The long display
                    // name in the default locale is reduced to the first letter of each word. For
                    // example, "Nepal Time" becomes "NT" and "Greenwich Mean Time" becomes "GMT".
                    String departureZoneId = flightList.get(0).getDeparture_airport_time_zone_region_name();
                    TimeZone departureZone = TimeZone.getTimeZone(departureZoneId);

                    String[] departureZoneWords = departureZone.getDisplayName().split(" ");
                    String departureZoneLetters = "";
                    for(String word: departureZoneWords)
                        departureZoneLetters = departureZoneLetters + word.charAt(0);

                    departureOtherTimeGMT.setText(departureZoneLetters);

                    TextView arrivalOtherTimeGMT = (TextView) holder1.linearLayoutContent.findViewById(R.id.arrivalOtherTimeGMT);

                    // Builds the same initials for the arrival airport's zone.
                    String arrivalZoneId = flightList.get(0).getArrival_airport_time_zone_region_name();
                    TimeZone arrivalZone = TimeZone.getTimeZone(arrivalZoneId);

                    String[] arrivalZoneWords = arrivalZone.getDisplayName().split(" ");
                    String arrivalZoneLetters = "";
                    for(String word: arrivalZoneWords)
                        arrivalZoneLetters = arrivalZoneLetters + word.charAt(0);

                    arrivalOtherTimeGMT.setText(arrivalZoneLetters);

                    TextView departureTimeNST = (TextView) holder1.linearLayoutContent.findViewById(R.id.departureTimeNST);
                    // 13:05 prints as "NST  01 : 05 PM", with two spaces after the prefix.
                    departureTimeNST.setText("NST  "+convertToSuitableFormat(flightList.get(0).getDepartureDateNst(), "yyyy-MM-dd HH:mm:ss", "hh : mm a"));

                    TextView arrivalTimeNST = (TextView) holder1.linearLayoutContent.findViewById(R.id.arrivalTimeNST);
                    arrivalTimeNST.setText("NST  "+convertToSuitableFormat(flightList.get(0).getArrivalDateNst(), "yyyy-MM-dd HH:mm:ss", "hh : mm a"));

                    // The task gets this row's status text, dot, time and code views, so it can
                    // refresh the header itself when it finishes.
                    Button buttonViewStatus = (Button) holder1.linearLayoutContent.findViewById(R.id.buttonViewStatus);
                    buttonViewStatus.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {

                            FlightTrackAsyncTask flightTrackAsyncTask = new FlightTrackAsyncTask(getActivity(), flightList.get(0).getFlightId(), holder1.textViewStatus, holder1.imageViewStatus, holder1.textViewTimeHeader,holder1.airlineCarrierCodeHeader);
                            flightTrackAsyncTask.execute();

                        }
                    });

                    // once the expanded content height settles, scroll the row into view
                    onGloballayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            Log.e("FlightListsFragment -> onGlobalLayoutListener()", "content height: " + holder1.linearLayoutContent.getHeight());
                            // Fires on every layout pass. It scrolls only when two passes in a row
                            // report the same non-zero height. For example, heights 0, 240, 480,
                            // 480 trigger on the fourth pass.
                            if (holder1.linearLayoutContent.getHeight() != 0 && holder1.linearLayoutContent.getHeight() == contentHeight) {

                                Log.e("FlightListsFragment -> onGlobalLayoutListener()", "OK BOSS !! :D");

                                // Puts the expanded row 1 px below the top of the list, scrolling
                                // over SCROLL_DELAY_TIME ms.
                                lView.smoothScrollToPositionFromTop(position, 1, SCROLL_DELAY_TIME);

                                // API levels below 16 only have the older method name, which
                                // removes the same listener.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                                    holder1.linearLayoutContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                else
                                    holder1.linearLayoutContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            // Updated after the check, so the next pass compares against this
                            // height.
                            contentHeight = holder1.linearLayoutContent.getHeight();

                        }
                    };

                    holder1.linearLayoutContent.getViewTreeObserver().addOnGlobalLayoutListener(onGloballayoutListener);

                }
            });

            return convertView;
        }
        @Override
        public Flight getItem(int position) {
            // Unlike getView, this reads the list given to the constructor, not the database.
            // getItemId below is just the position.
            return flightList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


    }

    /**
     * This picks the first set time in the order listed below; "0000-00-00 00:00:00" counts as not
     * set. It returns null when all five are unset. isDeparture selects departure fields, but every call
     * in this class passes false.
     */
    private String findSuitableDate(boolean isDeparture, FlightTrack flightTrack)
    {
        //1)Actual Gate 2) Actual Runway 3) Estimated Gate 4) Estimated Runway 5) Scheduled Gate

        if(isDeparture)
        {
            // Each field is compared with equals, so every departure time on the track must be
            // non-null.
            if(!flightTrack.getActualGateDeparture().equals("0000-00-00 00:00:00"))
                return flightTrack.getActualGateDeparture();

            else if(!flightTrack.getActualRunwayDeparture().equals("0000-00-00 00:00:00"))
                return flightTrack.getActualRunwayDeparture();

            else if(!flightTrack.getEstimatedGateDeparture().equals("0000-00-00 00:00:00"))
                return flightTrack.getEstimatedGateDeparture();

            else if(!flightTrack.getEstimatedRunwayDeparture().equals("0000-00-00 00:00:00"))
                return flightTrack.getEstimatedRunwayDeparture();

            else if(!flightTrack.getScheduledGateDeparture().equals("0000-00-00 00:00:00"))
                return flightTrack.getScheduledGateDeparture();

            else
                return null;
        }

        else {
            // Arrival times are checked in the same order as departure times.
            if(!flightTrack.getActualGateArrival().equals("0000-00-00 00:00:00"))
                return flightTrack.getActualGateArrival();

            else if(!flightTrack.getActualRunwayArrival().equals("0000-00-00 00:00:00"))
                return flightTrack.getActualRunwayArrival();

            else if(!flightTrack.getEstimatedGateArrival().equals("0000-00-00 00:00:00"))
                return flightTrack.getEstimatedGateArrival();

            else if(!flightTrack.getEstimatedRunwayArrival().equals("0000-00-00 00:00:00"))
                return flightTrack.getEstimatedRunwayArrival();

            else if(!flightTrack.getScheduledGateArrival().equals("0000-00-00 00:00:00"))
                return flightTrack.getScheduledGateArrival();

            else
                return null;

        }
    }

    /**
     * Formats the current time in the same pattern as the stored flight times and asks the
     * database for the index at that time under the current filter. It reads the context field, so
     * onCreateView must set that first.
     */
    private int calculateScrollPosition() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        Date date =cal.getTime();

        String currentDate = dateFormat.format(date);

        return FlightDBHelper.getInstance(context.getApplicationContext()).getIndexAccToDate(scope, sort, searchQuery, tab, currentDate);
    }

    /**
     * Sets up the back-to-top button hidden. The list then drives its visibility and transparency
     * through onActionButtonCallback.
     */
    private void initActionButton() {
        actionButton = (ActionButton) rootView.findViewById(R.id.fab_activity_action_button);
        actionButton.setType(ActionButton.Type.DEFAULT);
        actionButton.setImageResource(R.drawable.up_arrow_icon);
        actionButton.setButtonColor(getResources().getColor(R.color.action_bar_color));
        actionButton.setButtonColorPressed(getResources().getColor(R.color.caldroid_light_pink_color));
        AnimationInfo animInfo = new AnimationInfo(R.string.fab_animation_roll_from_down_roll_to_down_text, ActionButton.Animations.ROLL_FROM_DOWN, ActionButton.Animations.ROLL_TO_DOWN);
        actionButton.setShowAnimation(animInfo.animationOnShow);
        actionButton.setHideAnimation(animInfo.animationOnHide);
        actionButton.setShadowRadius(5.0f);
        actionButton.setShadowYOffset(1.0f);
        actionButton.setShadowXOffset(1.0f);
        // Starts hidden, which matches the refresh layout being disabled at this point.
        actionButton.hide();
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionButtonClick(v);
            }
        });
        // Showing the button disables pull-to-refresh, and hiding it enables refresh again. The
        // isAdded checks skip changes after detachment, when getResources would throw.
        lView.onActionButtonCallback = new ExpandableLayoutListView.OnActionButtonCallback() {
            @Override
            public void setVisibility(boolean shouldDisplay) {

                if (isAdded()) {
                    if (shouldDisplay) {
                        actionButton.show();

                        swipeRefreshLayout.setEnabled(false);

                    } else {
                        actionButton.hide();

                        swipeRefreshLayout.setEnabled(true);
                    }
                }
            }

            @Override
            public void setTransparency(boolean shouldMakeTransparent) {
                // Only the button colour changes between the opaque and transparent action-bar
                // colours. Its visibility stays as it is.
                if (isAdded()) {
                    if (shouldMakeTransparent) {
                        actionButton.setButtonColor(getResources().getColor(R.color.action_bar_color_transparent));
                    } else {
                        actionButton.setButtonColor(getResources().getColor(R.color.action_bar_color));
                    }
                }
            }
        };

    }

    /**
     * After ACTION_BUTTON_SHOW_DELAY_MS, jumps to row 6 and then scrolls smoothly to 0, so the
     * animated part covers at most six rows however far down the list was.
     */
    public void onActionButtonClick(View v) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lView.setSelection(6);
                lView.smoothScrollToPosition(0);
            }
        }, ACTION_BUTTON_SHOW_DELAY_MS);
    }

    /**
     * Replaces any listener stored earlier.
     */
    public void setOnSearchButtonHideCallbackListener(SearchButtonHideCallback listener) {
        searchButtonHideCallback = listener;
    }

    public interface SearchButtonHideCallback {
        void onSearchButtonHideRequired();
    }

    /**
     * Groups a label resource with the show and hide animations used for the floating button.
     */
    static class AnimationInfo {

        ActionButton.Animations animationOnShow;
        ActionButton.Animations animationOnHide;
        int animationTextResId;

        AnimationInfo(int animationTextResId, ActionButton.Animations animationOnShow, ActionButton.Animations animationOnHide) {
            this.animationTextResId = animationTextResId;
            this.animationOnShow = animationOnShow;
            this.animationOnHide = animationOnHide;
        }

    }

}
