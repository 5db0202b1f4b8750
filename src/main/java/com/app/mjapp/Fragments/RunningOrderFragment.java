/*
 * Shows the user's running orders in a staggered grid with pull-to-refresh, infinite scroll, and
 * separate empty and offline screens. The first view is filled from the orders cached in Container
 * when there are any; otherwise loadData asks GetOrdersTask for page 0, and onResume reloads page
 * 0 again each time. Every response comes back through the delegate built in init, which either
 * rebuilds the list and adapter for page 0 or swaps the trailing null loading row for the next
 * page's orders. The NestedScrollView scroll listener is attached only after a non-empty page 0.
 * At the bottom it appends that null row, sets isLoading and calls loadMore, which raises
 * pageNumber and sends the request one second later.
 */
package com.app.mjapp.Fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mjapp.Adapters.OrdersAdapter;
import com.app.mjapp.Interfaces.GetOrdersInterface;
import com.app.mjapp.Interfaces.RefreshViewInterface;
import com.app.mjapp.Models.Container;
import com.app.mjapp.Models.Order;
import com.app.mjapp.Models.OrderListing;
import com.app.mjapp.R;
import com.app.mjapp.StoreActivity;
import com.app.mjapp.Tasks.GetOrdersTask;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.CustomDialogues;
import com.app.mjapp.Utils.Prefs;
import com.app.mjapp.Utils.Util;

import java.util.ArrayList;

public class RunningOrderFragment extends Fragment{

    RecyclerView items;
    /**
     * Set by the swipe gesture so that the next response, or loadData when offline, knows to stop
     * the refresh spinner. It is static, so all instances of this fragment share it.
     */
    public static boolean refreshed;
    /**
     * Static hook assigned in init that lets outside code force a reload of page 0 with
     * updateView. It points at whichever instance ran init last.
     */
    public static RefreshViewInterface refreshView;
    OrdersAdapter order_adapter;
    StaggeredGridLayoutManager staggerd_glm;
    Prefs prefs;
    ImageView im;
    TextView msg;
    TextView tryAgain;
    RelativeLayout no_internet;
    GetOrdersInterface delegate;
    /**
     * Backs the adapter. While a next page is pending, its last element is a null placeholder row,
     * which the delegate and loadMore remove by deleting the last element.
     */
    ArrayList<Order> running_orders_list;
    private static boolean is_stopped;
    ProgressBar load_more;
    public RunningOrderFragment(){}
    LinearLayout empty_holder;
    TextView tv_no_order;
    /**
     * pageNumber is the page last requested and is sent as the page parameter. loadData resets it
     * to 0, loadMore raises it, and the delegate lowers it again when a later page comes back
     * empty.
     */
    int pageNumber = 0, currentPage = 0;
    /**
     * Stops the scroll listener from adding a second placeholder and request while a page is
     * pending. It is cleared when that page returns or fails, and on every reload.
     */
    boolean isLoading = false;
    // The page request in flight and the pending ones; a reload drops both.
    private GetOrdersTask ordersTask;
    private final Handler pageHandler = new Handler();
    TextView tv_to_order_call;
    TextView tv_browse_store;
    TextView tv_call_for_order;
    TextView tv_call;
    LinearLayout call_layout;
    ProgressBar progressBar;
    private CustomDialogues mCustomDialogues;
    Typeface spartanMBTypeface, spartanMBBoldTypeface;
    SwipeRefreshLayout swipeRefreshLayout;
    NestedScrollView nestedScrollView;
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_running_order, container, false);
        init(v);
        ((StoreActivity)getActivity()).showCartFab();
        // Cached orders are copied into a fresh list, so adding the loading row later does not
        // touch the list Container returns. This path attaches no scroll listener; that happens
        // once the reload started by onResume returns a non-empty page 0.
        if(Container.getRunning_orders() != null && Container.getRunning_orders().size() > 0 ){
            no_internet.setVisibility(View.GONE);
            running_orders_list = new ArrayList<>();
            for(int i=0;i<Container.getRunning_orders().size(); i++){
                running_orders_list.add(Container.getRunning_orders().get(i));
            }
            order_adapter = new OrdersAdapter(getActivity(), "running", running_orders_list, items, mCustomDialogues);
            staggerd_glm = new StaggeredGridLayoutManager(getContext().getResources().getInteger(R.integer.items_per_row), StaggeredGridLayoutManager.VERTICAL);
            items.setLayoutManager(staggerd_glm);
            items.setAdapter(order_adapter);
            order_adapter.notifyDataSetChanged();
        }else{
            loadData(false);
        }

        return v;
    }

    public void init(View v){
        prefs = new Prefs(getActivity());
        mCustomDialogues = new CustomDialogues(getActivity());
        load_more = v.findViewById(R.id.load_more);
        im = v.findViewById(R.id.im);
        msg = v.findViewById(R.id.msg);
        tryAgain = v.findViewById(R.id.tryAgain);
        no_internet = v.findViewById(R.id.no_internet);
        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayoutOrders);
        // A pull marks the load as a refresh, so the delegate (or loadData when offline) switches
        // the spinner off again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshed = true;
                loadData(false);
            }
        });
        // Tapping the offline screen hides it and retries page 0.
        no_internet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                no_internet.setVisibility(View.GONE);
                loadData(true);
            }
        });
        nestedScrollView = v.findViewById(R.id.nestedScrollView);
        // Fires on every scroll of the NestedScrollView while attached, and triggers the next page
        // only when the bottom is reached exactly.
        mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                // distance left between the bottom of the content and the bottom of the visible area
                int diff = (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));

                // Example: with content bottom 2000, view height 800 and scrollY 1200, diff is 0,
                // so the next page is requested. Any positive diff means content is still left
                // below.
                if (diff == 0) {
                    if(!isLoading){
                        // Nothing more is requested once Container reports the last page of
                        // running orders, or while the list is null or empty.
                        if(!Container.isRunningOrdersLastpage()){
                            if (running_orders_list != null && running_orders_list.size() > 0) {
                                // The null element is the loading row. It must be in place before
                                // loadMore, because both the success and failure paths remove the
                                // last element and expect it to be this row.
                                running_orders_list.add(null);
                                order_adapter.notifyItemInserted(running_orders_list.size() - 1);
                                isLoading = true;
                                loadMore();

                                // Scrolls down by the full content height so the newly added
                                // loading row is brought into view.
                                nestedScrollView.smoothScrollBy(0, nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getBottom());
                            }
                        }
                    }
                }

            }
        };

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_bar));
        empty_holder = v.findViewById(R.id.empty_order_layout);
        tv_no_order = v.findViewById(R.id.tv);
        tv_to_order_call = v.findViewById(R.id.tv_to_order_call);
        // Both this link and the browse-stores link below switch the activity to its store
        // fragment.
        tv_to_order_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StoreActivity)getActivity()).loadStoreFragment();
            }
        });
        tv_call = v.findViewById(R.id.tv_call);
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call. This link and tv_call_for_order use two different number constants.
        tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+Constants.CELL_NUMBER_FOR_ORDER));
                startActivity(intent);
            }
        });
        progressBar = v.findViewById(R.id.progressBar_order);
        call_layout = v.findViewById(R.id.ll_call_now);
        tv_browse_store = v.findViewById(R.id.tv_browse_stores);
        tv_browse_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StoreActivity)getActivity()).loadStoreFragment();
            }
        });
        tv_call_for_order = v.findViewById(R.id.tv_call_number);
        tv_call_for_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+Constants.CELL_NUMBER_FOR_ORDER_1));
                startActivity(intent);
            }
        });
        items = v.findViewById(R.id.rv_running_orders);
        staggerd_glm = new StaggeredGridLayoutManager(getContext().getResources().getInteger(R.integer.items_per_row), StaggeredGridLayoutManager.VERTICAL);
        items.setLayoutManager(staggerd_glm);
        // Callback for every GetOrdersTask started here. Whether a response is treated as the
        // first page or a follow-on page depends on pageNumber at the moment it arrives.
        delegate = new GetOrdersInterface() {
            @Override
            public void getOrder(OrderListing list, String error) {
                // Stops the spinner only for loads started by a pull, then clears the flag so that
                // later page loads leave the spinner alone.
                if(RunningOrderFragment.refreshed) {
                    swipeRefreshLayout.setRefreshing(false);
                    RunningOrderFragment.refreshed = false;
                }
                progressBar.setVisibility(View.GONE);
                // A null list, a missing order array, an empty page or a detached fragment end up in
                // the empty state on page 0; a later page only drops its loading row.
                if(list != null && list.getRunning_orders() != null && list.getRunning_orders().size() > 0 && getActivity() != null) {
                    empty_holder.setVisibility(View.GONE);
                    items.setVisibility(View.VISIBLE);
                    // Page 0 replaces the list and adapter entirely and only then attaches the
                    // scroll listener, so infinite scroll starts only after a non-empty first page
                    // is on screen.
                    if(pageNumber == 0) {
                        setLoadMoreListener();
                        running_orders_list = new ArrayList<>();
                        for (int i = 0; i < list.getRunning_orders().size(); i++) {
                            running_orders_list.add(list.getRunning_orders().get(i));
                        }
                        order_adapter = new OrdersAdapter(getActivity(), "running", running_orders_list, items, mCustomDialogues);
                        staggerd_glm = new StaggeredGridLayoutManager(getActivity().getResources().getInteger(R.integer.items_per_row), StaggeredGridLayoutManager.VERTICAL);
                        items.setLayoutManager(staggerd_glm);
                        items.setAdapter(order_adapter);
                        items.setVisibility(View.VISIBLE);
                        order_adapter.notifyDataSetChanged();
                    }else if(pageNumber > 0) {
                        // drop the loading placeholder before appending the next page
                        running_orders_list.remove(running_orders_list.size() - 1);
                        Log.d("Lst sz aftr del", "" + running_orders_list.size());
                        // Example: 10 orders plus the placeholder make 11 elements; removing the
                        // placeholder leaves 10, and a page of 10 more brings the list to 20.
                        running_orders_list.addAll(list.getRunning_orders());
                        Log.d("Lst sz aftr ic_add new", "" + running_orders_list.size());
                        order_adapter.setLoaded();
                        isLoading = false;
                        order_adapter.notifyDataSetChanged();
                    }
                }else if(pageNumber > 0) {
                    running_orders_list.remove(running_orders_list.size() - 1);
                    order_adapter.setLoaded();
                    isLoading = false;
                    // The same page is asked for again at the next scroll.
                    pageNumber--;
                    order_adapter.notifyDataSetChanged();
                }else{
                    // Only a page 0 with no usable orders reaches here, so the empty-orders layout
                    // replaces the grid.
                    items.setVisibility(View.GONE);
                    empty_holder.setVisibility(View.VISIBLE);
                }
            }
        };

        // Outside callers pass a string that is ignored; every call simply reloads page 0.
        refreshView = new RefreshViewInterface() {
            @Override
            public void updateView(String s) {
                loadData(true);
            }
        };
        setTypeFace();
    }
    /**
     * Paired with removeLoadMoreListener in loadData, so each reload detaches the listener before
     * the next page 0 attaches it again.
     */
    private void setLoadMoreListener(){
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);
    }

    private void removeLoadMoreListener(){
        nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
    }

    public void setTypeFace(){
        // Each typeface is created from assets only once per instance and then kept in its field.
        if (spartanMBTypeface == null) {
            spartanMBTypeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.FONT_PATH);
        }
        if (spartanMBBoldTypeface == null) {
            spartanMBBoldTypeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.BOLD_FONT_PATH);
        }
        if(spartanMBTypeface != null){
            msg.setTypeface(spartanMBTypeface);
            tryAgain.setTypeface(spartanMBTypeface);
            tv_to_order_call.setTypeface(spartanMBTypeface);
            tv_browse_store.setTypeface(spartanMBTypeface);
            tv_call_for_order.setTypeface(spartanMBTypeface);
        }
        if(spartanMBBoldTypeface != null){
            tv_no_order.setTypeface(spartanMBBoldTypeface);
        }
    }
    public void loadData(boolean progress_bar){
        // Restarts paging from page 0 when online. When offline, it shows the offline screen or,
        // for a pull-to-refresh, only stops the spinner.
        empty_holder.setVisibility(View.GONE);
        if(Util.checkInternetConnection(getActivity())){
            no_internet.setVisibility(View.GONE);
            items.setVisibility(View.VISIBLE);
            if(!refreshed && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            // Detaches the scroll listener, asks the in-flight task to cancel, and drops any
            // delayed page request, so that an older page cannot be appended while the list is
            // rebuilt. Paging state then starts again at page 0.
            removeLoadMoreListener();
            if(ordersTask != null) ordersTask.cancel(false);
            pageHandler.removeCallbacksAndMessages(null);
            isLoading = false;
            pageNumber = 0;
            currentPage = 0;
            // Until the response arrives, the grid shows an adapter built with a null list.
            startShimmer();
            ordersTask = new GetOrdersTask(delegate);
            // The arguments are the order-listing endpoint, the saved auth token (or an empty
            // string if none is saved), the page number as text, and a constant "1".
            ordersTask.execute(Constants.SERVER_URL+"get_order_listing", prefs.getValue("auth_token",""), pageNumber+"", "1");

        }else if(refreshed){
            // Offline during a pull, the offline screen appears only if a cached running-orders
            // list exists and is empty; otherwise the items already shown stay and only the
            // spinner stops.
            if(Container.getRunning_orders() != null && Container.getRunning_orders().size() == 0) {
                no_internet.setVisibility(View.VISIBLE);
            }
            swipeRefreshLayout.setRefreshing(false);
            refreshed = false;
        }else{
            // Offline outside a pull, the grid is hidden but keeps its space while the offline
            // screen is shown.
            no_internet.setVisibility(View.VISIBLE);
            items.setVisibility(View.INVISIBLE);
        }

    }

    private void startShimmer(){
        order_adapter = new OrdersAdapter(getActivity(), "running", null, items, mCustomDialogues);
        staggerd_glm = new StaggeredGridLayoutManager(getActivity().getResources().getInteger(R.integer.items_per_row), StaggeredGridLayoutManager.VERTICAL);
        items.setLayoutManager(staggerd_glm);
        items.setAdapter(order_adapter);
    }
    /**
     * pageNumber is raised now but read only when the delayed runnable runs one second later. A
     * loadData in between removes that runnable and resets pageNumber to 0.
     */
    public void loadMore(){
        if(Util.checkInternetConnection(getActivity())) {
            pageNumber++;
            pageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ordersTask = new GetOrdersTask(delegate);
                    ordersTask.execute(Constants.SERVER_URL+"get_order_listing", prefs.getValue("auth_token",""), pageNumber+"", "1");
                }
            }, 1000);
        }else{
            // Offline, the toast appears at once and the loading row is removed after the same
            // one-second delay, so the user sees the row briefly before it disappears.
            if(getActivity() != null) {
                Toast.makeText(getActivity(), "Internet connection seems offline!", Toast.LENGTH_SHORT).show();
            }
            pageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    running_orders_list.remove(running_orders_list.size() - 1);
                    order_adapter.setLoaded();
                    isLoading = false;
                    order_adapter.notifyDataSetChanged();
                }
            }, 1000);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        is_stopped = false;
        loadData(false);
        Log.d("RunningFragmentResumed", "called");
    }
    @Override
    public void onStop() {
        super.onStop();
        is_stopped = true;
    }
}
