/*
 * Shows the user's past orders in a paged grid inside a scroll view, starting from orders cached
 * in Container or from a first-page request. loadData resets paging, cancels any request or
 * pending page, and asks GetOrdersTask for page 0. The result comes back through delegate, which
 * builds the list and only then attaches the scroll listener. Reaching the exact bottom of the
 * scroll view appends a null footer entry and calls loadMore, which requests the next page after a
 * one-second delay; delegate removes that footer before appending or giving up. Swipe-to-refresh,
 * the offline panel and the static refreshView hook all restart through loadData.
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

@SuppressWarnings("ALL")
public class PastOrderFragment extends Fragment {

    NestedScrollView nestedScrollView;
    /**
     * Static so other code can make the fragment reload; it holds the instance created by the
     * latest init.
     */
    public static RefreshViewInterface refreshView;
    RelativeLayout no_internet;
    LinearLayout call_layout, empty_holder;
    TextView tv_to_order_call, tv_call_for_order, tv_call, tv_no_order, tv_browse_store, msg, tryAgain;
    ImageView im;
    ProgressBar progressBar;
    GetOrdersInterface delegate;
    StaggeredGridLayoutManager staggerd_glm;
    private static boolean is_stopped;
    RecyclerView items;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Static flag marking a swipe-to-refresh in progress; delegate and the offline branch of
     * loadData clear it and stop the spinner.
     */
    public static boolean refreshed;
    OrdersAdapter order_adapter;
    Prefs prefs;
    /**
     * Zero-based index of the latest page asked for, sent to GetOrdersTask as a string. loadMore
     * raises it before the delayed request and delegate lowers it when that page comes back empty,
     * so with pages 0 and 1 shown, a failed page 2 leaves it at 1.
     */
    int pageNumber = 0;
    int currentPage = 0;
    /**
     * While a later page loads, the last entry is a null footer that delegate or the offline path
     * of loadMore removes; the code removing it assumes the list is non-empty.
     */
    ArrayList<Order> past_orders_list;
    private CustomDialogues mCustomDialogues;
    /**
     * Blocks the scroll trigger while a later page is pending, so reaching the bottom once adds
     * only one footer and one request.
     */
    boolean isLoading = false;
    // The page request in flight and the pending ones; a reload drops both.
    private GetOrdersTask ordersTask;
    private final Handler pageHandler = new Handler();
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;
    Typeface spartanMBTypeface;
    Typeface spartanMBBoldTypeface;


    public PastOrderFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_running_order, container, false);
        // init must run before the cache check, since the branch below uses the views and
        // mCustomDialogues that init sets.
        init(view);
        ((StoreActivity) getActivity()).showCartFab();
        // Cached orders are copied into a fresh list and shown at once. The scroll listener is not
        // attached on this path, so paging starts only after loadData, which onResume runs right
        // after.
        if (Container.getPast_orders() != null && Container.getPast_orders().size() > 0) {
            no_internet.setVisibility(View.GONE);
            past_orders_list = new ArrayList<>();
            for (int i = 0; i < Container.getPast_orders().size(); i++) {
                past_orders_list.add(Container.getPast_orders().get(i));
            }
            order_adapter = new OrdersAdapter(getActivity(), "past", past_orders_list, items, this.mCustomDialogues);
            staggerd_glm = new StaggeredGridLayoutManager(getContext().getResources().getInteger(R.integer.items_per_row), StaggeredGridLayoutManager.VERTICAL);
            items.setLayoutManager(staggerd_glm);
            items.setAdapter(order_adapter);
            order_adapter.notifyDataSetChanged();

        } else loadData();
        return view;
    }

    public void init(View view) {
        prefs = new Prefs(getActivity());
        mCustomDialogues = new CustomDialogues(getActivity());
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayoutOrders);
        // Marking refreshed lets delegate stop the swipe spinner when the response arrives,
        // instead of leaving it running.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshed = true;
                loadData();
            }
        });
        im = (ImageView) view.findViewById(R.id.im);
        msg = (TextView) view.findViewById(R.id.msg);
        tryAgain = (TextView) view.findViewById(R.id.tryAgain);
        no_internet = (RelativeLayout) view.findViewById(R.id.no_internet);
        no_internet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                no_internet.setVisibility(View.GONE);
                loadData();
            }
        });

        nestedScrollView = (NestedScrollView) view.findViewById(R.id.nestedScrollView);
        mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The difference is zero only when the scroll view sits exactly at its bottom
                // edge; e.g. a child ending at 2400 px with height 800 and scrollY 1600 gives 2400
                // - 2400 = 0.
                if (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()) == 0) {
                    // A page request needs a non-empty list, no request already pending, and
                    // Container not reporting the last page.
                    if (!isLoading && !Container.isPastOrdersLastPage() && past_orders_list != null && past_orders_list.size() > 0) {
                        // The null entry is the loading footer, which the adapter receives as the
                        // last row.
                        past_orders_list.add(null);
                        order_adapter.notifyItemInserted(past_orders_list.size() - 1);
                        isLoading = true;
                        loadMore();
                        // Scrolls by the content height so the new footer comes into view.
                        nestedScrollView.smoothScrollBy(0, nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getBottom());
                    }
                }
            }
        };


        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_bar));
        empty_holder = (LinearLayout) view.findViewById(R.id.empty_order_layout);
        tv_no_order = (TextView) view.findViewById(R.id.tv);
        tv_to_order_call = (TextView) view.findViewById(R.id.tv_to_order_call);
        tv_to_order_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StoreActivity) getActivity()).loadStoreFragment();
            }
        });

        tv_call = (TextView) view.findViewById(R.id.tv_call);
        tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + Constants.CELL_NUMBER_FOR_ORDER));
                startActivity(intent);
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar_order);

        call_layout = (LinearLayout) view.findViewById(R.id.ll_call_now);

        tv_browse_store = (TextView) view.findViewById(R.id.tv_browse_stores);
        tv_browse_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StoreActivity) getActivity()).loadStoreFragment();
            }
        });

        tv_call_for_order = (TextView) view.findViewById(R.id.tv_call_number);
        tv_call_for_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel" + ":" + Constants.CELL_NUMBER_FOR_ORDER_1));
                startActivity(intent);

            }
        });

        items = (RecyclerView) view.findViewById(R.id.rv_running_orders);
        staggerd_glm = new StaggeredGridLayoutManager(getContext().getResources().getInteger(R.integer.items_per_row), StaggeredGridLayoutManager.VERTICAL);
        items.setLayoutManager(staggerd_glm);
        delegate = new GetOrdersInterface() {
            @Override
            public void getOrder(OrderListing order_listing, String error) {
                if (refreshed) {
                    swipeRefreshLayout.setRefreshing(false);
                    refreshed = false;
                }
                progressBar.setVisibility(View.GONE);
                // Success needs a non-empty page and an attached activity; a detached fragment
                // falls through to the branches below.
                if (order_listing != null && order_listing.getPast_orders() != null && order_listing.getPast_orders().size() > 0 && getActivity() != null) {
                    empty_holder.setVisibility(View.GONE);
                    items.setVisibility(View.VISIBLE);
                    // Page 0 replaces the list and adapter entirely, and it is the only point
                    // where the scroll listener is attached.
                    if (pageNumber == 0) {
                        setLoadMoreListener();
                        past_orders_list = new ArrayList<>();
                        for (int i = 0; i < order_listing.getPast_orders().size(); i++) {
                            past_orders_list.add(order_listing.getPast_orders().get(i));
                        }
                        order_adapter = new OrdersAdapter(getActivity(), "past", past_orders_list, items, mCustomDialogues);
                        staggerd_glm = new StaggeredGridLayoutManager(getActivity().getResources().getInteger(R.integer.items_per_row), StaggeredGridLayoutManager.VERTICAL);
                        items.setLayoutManager(staggerd_glm);
                        items.setAdapter(order_adapter);
                        items.setVisibility(View.VISIBLE);
                        order_adapter.setLoaded();
                        order_adapter.notifyDataSetChanged();
                    } else if (pageNumber > 0) {
                        // The last entry is the null footer added by the scroll listener; it must
                        // go before the new orders are appended, or it would sit between pages.
                        past_orders_list.remove(past_orders_list.size() - 1);
                        Log.d("Lst sz aftr del", "" + past_orders_list.size());
                        past_orders_list.addAll(order_listing.getPast_orders());
                        Log.d("Lst sz aftr ic_add new", "" + past_orders_list.size());
                        // setLoaded and clearing isLoading reopen the scroll trigger for the next
                        // page.
                        order_adapter.setLoaded();
                        isLoading = false;
                        order_adapter.notifyDataSetChanged();
                    }
                } else if (pageNumber > 0) {
                    // An empty or failed later page only drops its footer; the pages already
                    // shown stay.
                    past_orders_list.remove(past_orders_list.size() - 1);
                    order_adapter.setLoaded();
                    isLoading = false;
                    // The same page is asked for again at the next scroll.
                    pageNumber--;
                    order_adapter.notifyDataSetChanged();
                } else {
                    // A failed or empty first page hides the grid and shows the empty-orders
                    // panel.
                    items.setVisibility(View.GONE);
                    empty_holder.setVisibility(View.VISIBLE);
                }
            }
        };

        // Reassigned on every init, so the static hook reloads the latest created view; its
        // message argument is ignored.
        refreshView = new RefreshViewInterface() {
            @Override
            public void updateView(String msg) {
                loadData();
            }
        };

        setTypeFace();
    }

    private void setLoadMoreListener() {
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);
    }

    private void removeLoadMoreListener() {
        nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
    }


    public void setTypeFace() {
        // Typefaces are loaded from assets once and reused across later init calls on the same
        // fragment instance.
        if (spartanMBTypeface == null)
            spartanMBTypeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.FONT_PATH);
        if (spartanMBBoldTypeface == null)
            spartanMBBoldTypeface = Typeface.createFromAsset(getActivity().getAssets(), Constants.BOLD_FONT_PATH);
        if (spartanMBTypeface != null) {
            msg.setTypeface(spartanMBTypeface);
            tryAgain.setTypeface(spartanMBTypeface);
            tv_to_order_call.setTypeface(spartanMBTypeface);
            tv_browse_store.setTypeface(spartanMBTypeface);
            tv_call_for_order.setTypeface(spartanMBTypeface);
        }
        if (spartanMBBoldTypeface != null)
            tv_no_order.setTypeface(spartanMBBoldTypeface);
    }


    public void loadData() {
        empty_holder.setVisibility(View.GONE);
        if (Util.checkInternetConnection(getActivity())) {
            no_internet.setVisibility(View.GONE);
            items.setVisibility(View.VISIBLE);
            if (!refreshed) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
            // The listener is detached first, then the request and the delayed page requests are
            // cancelled, so no stale later-page response or trigger adds to the list that page 0
            // is about to replace.
            removeLoadMoreListener();
            if (ordersTask != null) ordersTask.cancel(false);
            pageHandler.removeCallbacksAndMessages(null);
            isLoading = false;
            pageNumber = 0;
            currentPage = 0;
            startShimmer();
            ordersTask = new GetOrdersTask(delegate);
            // Arguments are the endpoint URL, the stored auth token (empty when none is stored),
            // the page index as a string, and a fixed second numeric parameter.
            ordersTask.execute(Constants.SERVER_URL + "get_order_listing", prefs.getValue("auth_token", ""), pageNumber + "", 2 + "");
        } else {
            // Offline during a swipe only stops the spinner. The offline panel appears just when
            // Container holds a non-null, empty past-order list, so cached orders stay visible.
            if (refreshed) {
                swipeRefreshLayout.setRefreshing(false);
                refreshed = false;
                if (Container.getPast_orders() != null && Container.getPast_orders().size() == 0) {
                    no_internet.setVisibility(View.VISIBLE);
                }
            } else {
                // Offline on a normal load shows the panel, whose tap retries loadData, and hides
                // the grid while keeping its space.
                no_internet.setVisibility(View.VISIBLE);
                items.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void startShimmer() {
        // The adapter gets a null list, so any orders shown before a reload are dropped until page
        // 0 arrives.
        order_adapter = new OrdersAdapter(getActivity(), "past", null, items, mCustomDialogues);
        staggerd_glm = new StaggeredGridLayoutManager(getContext().getResources().getInteger(R.integer.items_per_row), StaggeredGridLayoutManager.VERTICAL);
        items.setLayoutManager(staggerd_glm);
        items.setAdapter(order_adapter);
    }

    public void loadMore() {


        if (Util.checkInternetConnection(getActivity())) {
            // Incremented before the delayed run, and the runnable reads pageNumber when it fires,
            // so the request is for the page after the last one shown; loadData clears pending
            // runnables and resets this to 0.
            pageNumber++;
            pageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ordersTask = new GetOrdersTask(delegate);
                    ordersTask.execute(Constants.SERVER_URL + "get_order_listing", prefs.getValue("auth_token", ""), pageNumber + "", 2 + "");
                }
            }, 1000);
        } else {
            if (getActivity() != null)
                Toast.makeText(getActivity(), "Internet connection seems offline!", Toast.LENGTH_SHORT).show();

            // Offline, the footer is removed after the same one-second delay and pageNumber is
            // left unchanged, so the next bottom-reach asks for the same page again.
            pageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    past_orders_list.remove(past_orders_list.size() - 1);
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
        // Every resume reloads from page 0, replacing even the cached orders shown by
        // onCreateView.
        loadData();
        Log.d("Past Fragment Resumed", "called");
    }

    @Override
    public void onStop() {
        super.onStop();
        is_stopped = true;
    }

    public void setUpStaticData() {
    }
}
