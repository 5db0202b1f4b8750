/*
 * Shows the cart as one collapsible card per dispensary order, with logo, name, shipping and tax
 * lines, totals, and a nested list of that order's items driven by CartItemsAdapter. The context
 * handed in must be the CartActivity, which the cards use to scroll an expanded card into view and
 * which the item adapters call on quantity changes. Every card's nested list gets its own
 * SwipeController, and swipe deletes from any card travel through one wrapper callback to the
 * SwipeControllerActions given to the constructor. The info icon opens a fee breakdown dialog
 * built from the card's dispensary.
 */
package com.app.mjapp.Adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.mjapp.CartActivity;
import com.app.mjapp.Interfaces.SwipeControllerActions;
import com.app.mjapp.Models.Dispensary;
import com.app.mjapp.Models.DispensaryOrder;
import com.app.mjapp.Models.Variant;
import com.app.mjapp.R;
import com.app.mjapp.Utils.Constants;
import com.app.mjapp.Utils.CustomDialogues;
import com.app.mjapp.Utils.SwipeController;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.MyViewHolder>{

    private Context mContext;
    private CartItemsAdapter mCartItemsAdapter;
    private ArrayList<Variant> mVariantsInCart;
    private LinkedHashMap<String,DispensaryOrder> mHashMapCart;
    private ArrayList<DispensaryOrder> mDispensaryOrders;
    private CustomDialogues mCustomDialogues;
    private CartActivity mCartActivity;
    /**
     * The first is the caller's callback; the second wraps it and is what the nested lists and
     * item adapters receive.
     */
    private SwipeControllerActions mSwipeControllerActions,mSwipeControllerActionsTemp;

    public CartAdapter(Context context, ArrayList<DispensaryOrder> arrayList, SwipeControllerActions swipeControllerActions,CustomDialogues customDialogues)
    {
        this.mContext = context;
        // Cast without a check, so constructing this adapter from a context that is not a
        // CartActivity throws ClassCastException.
        this.mCartActivity = (CartActivity) context;
        this.mCustomDialogues = customDialogues;
        this.mDispensaryOrders = arrayList;
        this.mSwipeControllerActions = swipeControllerActions;
        // Only the dispensary-and-variant form of onRightClicked is forwarded; the position-based
        // left and right clicks do nothing here. The outer callback field is read at call time.
        mSwipeControllerActionsTemp = new SwipeControllerActions() {
            @Override
            public void onLeftClicked(int position) {
            }

            @Override
            public void onRightClicked(int position) {

            }

            @Override
            public void onRightClicked(Dispensary dispensary, Variant variant) {
                mSwipeControllerActions.onRightClicked(dispensary,variant);
            }
        };
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemWiew = LayoutInflater.from(mContext).inflate(R.layout.row_layout_cart,parent,false);
        return new MyViewHolder(itemWiew);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DispensaryOrder dispensaryOrder = mDispensaryOrders.get(position);
        Dispensary dispensary = dispensaryOrder.getDispensary();
        // Loading with the application context ties the image request to the app's lifetime rather
        // than the activity's.
        Glide.with(mContext.getApplicationContext()).load(dispensary.getSquare_image()).into(holder.ivDispensaryLogo);
        holder.tvCartDispensaryName.setText(dispensary.getName());
        holder.tvDispensaryTotalHeader.setText(dispensaryOrder.getStrDispensaryTotal());
        holder.tvDispensarySubTotalFooter.setText(dispensaryOrder.getStrDispensarySubTotal());

        // Shipment shows the dispensary's total charges to two decimals, e.g. 4.5 becomes "$4.50".
        holder.tvShipment.setText(String.format("$%.2f",dispensary.getTotal_charges()));

        // The percentage label is fixed at 10.00 rather than read from the order; "%%" prints a
        // literal percent sign, giving "(10.00%)".
        holder.tvTaxPerCent.setText(String.format("(%.2f%%)",10.00));

        holder.tvTaxValue.setText(dispensaryOrder.getStrTaxSubtotal());

        holder.tvDispensaryTotalFooter.setText(dispensaryOrder.getStrDispensaryTotal());


        // A fresh item adapter is built on every bind over the order's variant list, and gets the
        // wrapper callback so its delete action reaches the caller.
        CartItemsAdapter cartItemsAdapter = new CartItemsAdapter(mContext,dispensaryOrder.getVariantsInCart(),mCartActivity,dispensary,dispensaryOrder,mSwipeControllerActionsTemp);
        holder.rvCartItems.setAdapter(cartItemsAdapter);

        // Expanded state lives only in the views' visibility, not in the order, and each tap flips
        // it. Collapsing hides the body and the subtotal footer; expanding shows them and asks the
        // activity to scroll to the position captured at this bind. The header total stays
        // invisible in both branches.
        holder.rlCartHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(holder.collapsingLayout.getVisibility() == View.VISIBLE) {
                    holder.collapsingLayout.setVisibility(View.GONE);
                    holder.ivCartDropDown.setImageResource(R.drawable.ic_expand);
                    holder.tvDispensaryTotalHeader.setVisibility(View.INVISIBLE);
                    holder.tvDispensarySubTotalFooter.setVisibility(View.INVISIBLE);
                }
                else {
                    holder.collapsingLayout.setVisibility(View.VISIBLE);
                    mCartActivity.scrollTo(position);
                    holder.ivCartDropDown.setImageResource(R.drawable.ic_collapse);
                    holder.tvDispensaryTotalHeader.setVisibility(View.INVISIBLE);
                    holder.tvDispensarySubTotalFooter.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDispensaryOrders.size();
    }

    /**
     * Each holder owns one nested item list with its own swipe handling; its views and fonts are
     * set up once here, while text comes from onBindViewHolder.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlCartHeader,collapsingLayout;
        private TextView tvCartDispensaryName, tvSubTotalTag, tvShipment, tvTxtTag,
                tvTaxPerCent, tvTaxValue, tvTotalTag,tvDispensaryTotalHeader,tvDispensaryTotalFooter,tvDispensarySubTotalFooter;
        private RecyclerView rvCartItems;
        private ImageView ivCartDropDown,ivDispensaryLogo,ivInfo;
        private SwipeController mSwipeController;
        private Typeface spartanMBTypeface,spartanMBBoldTypeface,semiboldSpartanMBTypeface;


        public MyViewHolder(View itemView) {
            super(itemView);
            this.rlCartHeader = (RelativeLayout) itemView.findViewById(R.id.rlCartHeader);
            this.collapsingLayout = (RelativeLayout) itemView.findViewById(R.id.collapsingLayout);
            this.tvCartDispensaryName = (TextView) itemView.findViewById(R.id.tvCartHeader);
            this.tvDispensaryTotalHeader = (TextView) itemView.findViewById(R.id.tvDispensaryTotal);
            this.tvDispensarySubTotalFooter = (TextView) itemView.findViewById(R.id.tvDispensarySubTotalFooter);
            this.tvSubTotalTag = (TextView) itemView.findViewById(R.id.tv_sub_total_tag);
            this.tvShipment = (TextView ) itemView.findViewById(R.id.tv_shipment);
            this.tvTxtTag = (TextView) itemView.findViewById(R.id.tv_tax_tag);
            this.tvTaxPerCent = (TextView) itemView.findViewById(R.id.tv_tax_percentage);
            this.tvTaxValue = (TextView) itemView.findViewById(R.id.tv_tax_value);
            this.tvTotalTag = (TextView) itemView.findViewById(R.id.tv_total_tag);
            this.tvDispensaryTotalFooter = (TextView) itemView.findViewById(R.id.tvDispensaryTotalFooter);
            this.rvCartItems = (RecyclerView) itemView.findViewById(R.id.rvCartItems);
            this.ivCartDropDown = (ImageView) itemView.findViewById(R.id.ivCartDropLogo);
            this.ivDispensaryLogo = (ImageView) itemView.findViewById(R.id.ivDispensaryLogo);
            this.ivInfo = (ImageView) itemView.findViewById(R.id.ivInfo);

            // The header total starts hidden, matching the toggle, which never makes it visible.
            this.tvDispensaryTotalHeader.setVisibility(View.INVISIBLE);

            rvCartItems.setLayoutManager(new LinearLayoutManager(mContext));
            // The controller is given the wrapper callback, not the caller's one, and is bound to
            // this holder's nested list through an ItemTouchHelper.
            mSwipeController = new SwipeController(mSwipeControllerActionsTemp,mContext);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mSwipeController);
            itemTouchHelper.attachToRecyclerView(rvCartItems);

            // Each time the nested list draws, the controller is handed the canvas so it can draw
            // on it during the list's own drawing pass; without this decoration it has no draw
            // hook.
            rvCartItems.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    super.onDraw(c, parent, state);
                    mSwipeController.onDraw(c);
                }
            });

            ivInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // NO_POSITION occurs when the holder is no longer bound to a row, for example
                    // during a removal animation; the tap is ignored then.
                    if (pos == RecyclerView.NO_POSITION) return;
                    DispensaryOrder dispensaryOrder = mDispensaryOrders.get(pos);
                    Dispensary dispensary = dispensaryOrder.getDispensary();
                    // Amounts are joined to "$" by plain concatenation, not formatted, so 2.5
                    // shows as "$2.5" while the shipment line shows "$2.50".
                    mCustomDialogues.showFeeBreakdownDialog(String.valueOf("$" + dispensary.getPlatform_fee()), String.valueOf("$" + dispensary.getDelivery_charge()),
                            String.valueOf("$" +dispensary.getTotal_charges()));
                }
            });
            setTypeFace();
        }

        /**
         * Fonts are created per holder from assets; the null checks only matter if this is called
         * again on the same holder, since the fields start empty. The regular face goes to the
         * shipment and tax views and the bold face to the name, totals and tags.
         */
        public void setTypeFace(){

            if (spartanMBTypeface == null) {
                spartanMBTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.FONT_PATH);
            }

            if (spartanMBBoldTypeface == null) {
                spartanMBBoldTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.BOLD_FONT_PATH);
            }

            if (semiboldSpartanMBTypeface == null) {
                semiboldSpartanMBTypeface = Typeface.createFromAsset(mContext.getAssets(), Constants.SEMI_BOLD_FONT_PATH);
            }

            if(spartanMBTypeface != null)
            {
                tvShipment.setTypeface(spartanMBTypeface);
                tvTxtTag.setTypeface(spartanMBTypeface);
                tvTaxPerCent.setTypeface(spartanMBTypeface);
                tvTaxValue.setTypeface(spartanMBTypeface);
            }
            if(spartanMBBoldTypeface != null)
            {
                tvCartDispensaryName.setTypeface(spartanMBBoldTypeface);
                tvDispensaryTotalHeader.setTypeface(spartanMBBoldTypeface);
                tvSubTotalTag.setTypeface(spartanMBBoldTypeface);
                tvTotalTag.setTypeface(spartanMBBoldTypeface);
                tvDispensaryTotalFooter.setTypeface(spartanMBBoldTypeface);
                tvDispensarySubTotalFooter.setTypeface(spartanMBBoldTypeface);
            }
            if(semiboldSpartanMBTypeface != null)
            {

            }
        }
    }
}
