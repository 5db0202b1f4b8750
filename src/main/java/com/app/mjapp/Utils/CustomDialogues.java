/*
 * Builds, styles and shows the app's custom dialogs for one context that can host dialogs. Six
 * fixed dialogs are created once in the constructor and reused: a message box, an alert, a
 * location prompt, a detail-view option sheet, a forced-update prompt and a fee breakdown. The
 * driver rating and add-to-cart dialogs are rebuilt on each setup call. Clicks either dismiss a
 * dialog or forward to the host through callback interfaces it may implement, or to static methods
 * on the store and order fragments. The rating flow keeps its ids in Prefs between filling the
 * dialog and submitting or cancelling, and all dialogs share typefaces loaded from asset paths.
 */
package com.app.mjapp.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.mjapp.Adapters.CartVariantsAdapter;
import com.app.mjapp.Adapters.ProductAdapter;
import com.app.mjapp.Adapters.ServerAdapter;
import com.app.mjapp.Fragments.OrderFragment;
import com.app.mjapp.Fragments.StoreFragment;
import com.app.mjapp.Interfaces.CartInterface;
import com.app.mjapp.Interfaces.DialogDetailViewClickInterface;
import com.app.mjapp.Interfaces.DialogMessageClickInterface;
import com.app.mjapp.Models.Dispensary;
import com.app.mjapp.Models.DispensaryFeaturedProduct;
import com.app.mjapp.Models.PendingRating;
import com.app.mjapp.Models.Product;
import com.app.mjapp.Models.Server;
import com.app.mjapp.Models.Variant;
import com.app.mjapp.R;
import com.app.mjapp.UpdateProfileActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class CustomDialogues {

    /**
     * driverRatingDialogue is replaced on each setUpDriverRatingDialogue call, while
     * alert_dialogue and location_dialogue are built once in the constructor; changeServerdialogue
     * is only shown in this class and never built here, so showChangerServerDialogue guards it
     * against null.
     */
    Dialog driverRatingDialogue, changeServerdialogue,alert_dialogue, location_dialogue;
    private Context context;
    ServerAdapter serverAdapter;
    ProductAdapter productAdapter;
    ArrayList<Server> serverArrayList;
    Prefs prefs;
    /**
     * Both bars are read together at submit time, so both must exist, which holds only once
     * setUpDriverRatingDialogue has run.
     */
    RatingBar ratingBarDriver,ratingBarBusiness;
    LinearLayoutManager llm;

    ImageView dismiss, iv_delivery_icon, driverimg;
    /**
     * Rating dialog views, reassigned each time that dialog is rebuilt; they stay null until then,
     * which is why setFontsOfDriverRatingDialogue must come after setUpDriverRatingDialogue.
     */
    TextView submitRating,tvSubTotal, tvRateDriver, total_bill, tv_pharmacy_name, tvYouBought, tv_shipment, tv_tax_tag, drivername, ordernum, rateDriverTag, tvRateBusiness,tvRateLbl,tvOptionalLbl;

    EditText et_comment;
    TextView location_message,
            decline, allow;

    /**
     * Views of the alert dialog; done is never looked up in this class, so setTypeFace checks it
     * for null before styling it.
     */
    TextView ok, message, heading, done;
    Typeface spartanMBTypeface, spartanMBBoldTypeface, semiBoldspartanMBTypeface;

    RecyclerView servers, products;

    /**
     * Add-to-cart views, valid only after setupAddToCartDialog has run; setVariantsSubtotal writes
     * into them.
     */
    private RecyclerView addToCartRvVariants;
    private TextView addToCartTvProductName;
    private TextView addToCartTvSubtotal;
    private TextView addToCartTvSubtotalValue;
    Dialog addToCartDialog;
    private Dialog detailScreenOptionsDialog;
    private TextView tvMessageHeading,tvMessage,tvMessageBtn;

    private Dialog messageDialog;
    /**
     * Self reference set in the constructor and handed to each new variants adapter.
     */
    private CustomDialogues mCustomDialogues;
    /**
     * Cart callback given to the variants adapter; showAddToCartDialog stores it before building
     * the dialog, so each new adapter receives the latest one.
     */
    private CartInterface mCartInterface;

    private Dialog feeBreakdownDialog;
    private TextView tvLmFeeAmount;
    private TextView tvDeliveryFeeAmout;
    private TextView tvTotalFeeAmount;
    private Dialog forceUpdateDialog;
    private TextView tvForeUpdateDialogMsg;
    /**
     * URL for the force-update button, read when the button is tapped rather than when the dialog
     * is built, so the value from the latest showForceUpdateDialog call wins.
     */
    private String androidAppUrl = "";

    /**
     * All fixed dialogs are built eagerly here, so the context must be able to host dialogs (an
     * Activity) at construction. Typefaces must be loaded before the setup calls, since those
     * apply them directly.
     */
    public CustomDialogues(Context context) {
        this.context = context;
        prefs = new Prefs(context);
        mCustomDialogues = this;
        if (spartanMBTypeface == null) {
            spartanMBTypeface = Typeface.createFromAsset(context.getAssets(), Constants.FONT_PATH);

        }
        if (spartanMBBoldTypeface == null) {
            spartanMBBoldTypeface = Typeface.createFromAsset(context.getAssets(), Constants.BOLD_FONT_PATH);

        }
        if (semiBoldspartanMBTypeface == null) {
            semiBoldspartanMBTypeface = Typeface.createFromAsset(context.getAssets(), Constants.SEMI_BOLD_FONT_PATH);

        }
        // Each setup call applies typefaces itself, so the three faces above must be loaded first;
        // setTypeFace then restyles alert and location views and needs both of those dialogs
        // already built.
        setupMessageDialog();
        setUpAlertDialogue();
        setUpLocationDialogue();
        setupDetailScreenOptionsDialog();
        setupForceUpdateDialog();
        setupFeeBreakdownDialog();
        setTypeFace();

    }

    /**
     * Casting the context decides the callback once: a host that does not implement
     * DialogMessageClickInterface throws ClassCastException, which is caught and printed, leaving
     * the button to only close the dialog.
     */
    private void setupMessageDialog() {
        DialogMessageClickInterface dialogMessageClickInterface = null;
        try {
            dialogMessageClickInterface = (DialogMessageClickInterface) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // A final copy is needed so the anonymous listener below can capture the interface.
        final DialogMessageClickInterface finalClickInterface = dialogMessageClickInterface;
        messageDialog = new Dialog(context, R.style.CustomDialog);
        messageDialog.setContentView(R.layout.dialog_message);

        tvMessageHeading = messageDialog.findViewById(R.id.heading);
        tvMessage = messageDialog.findViewById(R.id.message);
        tvMessageBtn = messageDialog.findViewById(R.id.ok);

        tvMessageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding first means the callback runs with the dialog already gone, so it may
                // show the dialog again with new text.
                hideMessageDialog();
                if (finalClickInterface != null) {
                    finalClickInterface.dialogMessageOnClick();
                }
            }
        });

        tvMessageHeading.setTypeface(spartanMBBoldTypeface);
        tvMessage.setTypeface(spartanMBTypeface);
        tvMessageBtn.setTypeface(spartanMBTypeface);

    }

    /**
     * While the dialog is already on screen the call does nothing, so a second message is dropped
     * rather than replacing the first.
     */
    public void showMessageDialog(String message, String btnText, String headingText) {
        if (!messageDialog.isShowing()) {
            tvMessage.setText(message);
            tvMessageBtn.setText(btnText);
            tvMessageHeading.setText(headingText);
            messageDialog.show();
        }
    }

    public void hideMessageDialog() {
        messageDialog.dismiss();
    }

    /**
     * Builds a fresh, non-cancelable rating dialog on each call, widens its window to full width,
     * wires the close, rating and submit controls, and fills it from pendingRating; it does not
     * show it, so showRatingDialogue must follow.
     */
    public void setUpDriverRatingDialogue(final PendingRating pendingRating) {
        ////code for rating
        driverRatingDialogue = new Dialog(context);
        driverRatingDialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
        driverRatingDialogue.setContentView(R.layout.driver_rating_dialogue_copy);
        // The window attributes object is a WindowManager.LayoutParams, which is why the cast back
        // below is valid; width and height take effect only once setAttributes is called.
        ViewGroup.LayoutParams layoutParams = driverRatingDialogue.getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        driverRatingDialogue.getWindow().setAttributes((WindowManager.LayoutParams) layoutParams);
        driverRatingDialogue.setCancelable(false);
        ordernum = driverRatingDialogue.findViewById(R.id.ordernum);
        drivername = driverRatingDialogue.findViewById(R.id.drivername);
        rateDriverTag = driverRatingDialogue.findViewById(R.id.tvRateDriver);
        tv_pharmacy_name = driverRatingDialogue.findViewById(R.id.tv_pharmacy_name);
        ratingBarDriver = driverRatingDialogue.findViewById(R.id.ratingBarDriver);
        ratingBarBusiness=driverRatingDialogue.findViewById(R.id.ratingBarBusiness);
        submitRating = driverRatingDialogue.findViewById(R.id.submitRating);
        tvSubTotal= driverRatingDialogue.findViewById(R.id.tvSubTotal);
        tv_shipment = driverRatingDialogue.findViewById(R.id.tv_shipment);
        tv_tax_tag = driverRatingDialogue.findViewById(R.id.tv_tax_tag);
        total_bill = driverRatingDialogue.findViewById(R.id.total_bill);
        iv_delivery_icon = driverRatingDialogue.findViewById(R.id.iv_delivery_icon);
        driverimg = driverRatingDialogue.findViewById(R.id.driverimg);
        dismiss = driverRatingDialogue.findViewById(R.id.dismiss);
        et_comment = driverRatingDialogue.findViewById(R.id.et_comment);
        tvRateBusiness =driverRatingDialogue.findViewById(R.id.tvRateBusiness);
        tvSubTotal= driverRatingDialogue.findViewById(R.id.subtotal);
        tvYouBought=driverRatingDialogue.findViewById(R.id.tvYouBought);
        tvOptionalLbl=driverRatingDialogue.findViewById(R.id.tvOptional);
        tvRateLbl=driverRatingDialogue.findViewById(R.id.tvRateLbl);
        // Submit starts disabled and is enabled by the first change to either rating bar, so one
        // of the two must be touched before submitting.
        submitRating.setEnabled(false);

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button has two stages tracked in Prefs under cancel_rating_count: at 0
                // it only hides the dialog and stores 1; at 1 it hides it and also cancels the
                // pending rating. This class never sets the count back to 0, so after the first
                // close every later close cancels.
                Prefs prefs=new Prefs(context);
                int count=prefs.getInt("cancel_rating_count",0);
                if (count==0)
                {
                    dismissRatingDialogue();
                    prefs.setInt("cancel_rating_count", 1);
                }
                else if (prefs.getInt("cancel_rating_count",0)==1)
                {
                    dismissRatingDialogue();
                    cancelDriverRating();
                }

            }
        });
        // Any change enables submit, including changes not made by the user, because fromUser is
        // not checked.
        ratingBarDriver.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean fromUser) {
                submitRating.setEnabled(true);
            }
        });
        ratingBarBusiness.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean fromUser) {
                submitRating.setEnabled(true);
            }
        });

        submitRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before submitting, so the fragment call runs with it off
                // screen; the trimmed comment is sent even when it is empty.
                if (driverRatingDialogue!=null) {
                    driverRatingDialogue.dismiss();
                }
                String value = et_comment.getText().toString().trim();
                submitDriverRating(value);

            }
        });
        fillUpDataOfRatingDialogue(pendingRating);
    }

    public void cancelDriverRating()
    {
        Prefs prefs=new Prefs(context);
        // Routes to a static method of whichever fragment is current; if CURRENT_UI is neither
        // "dispensaries" nor "orders" the cancel is silently dropped. The ids come from prefs
        // written by fillUpDataOfRatingDialogue, defaulting to 0 if it never ran with a non-null
        // rating.
        if (Constants.CURRENT_UI.equals("dispensaries"))
            StoreFragment.cancelRatingDialogue(prefs.getInt("rating_id", 0), prefs.getInt("dispensary_rating_id", 0));
        else if (Constants.CURRENT_UI.equals("orders"))
            OrderFragment.cancelRatingDialogue(prefs.getInt("rating_id", 0), prefs.getInt("dispensary_rating_id", 0));

    }

    /**
     * Uses the same CURRENT_UI routing as cancelDriverRating, sending both stored ids, both star
     * values as floats and the comment; the rating bars must exist, so setUpDriverRatingDialogue
     * must have run.
     */
    public void submitDriverRating(String value) {
        Prefs prefs=new Prefs(context);
        if (Constants.CURRENT_UI.equals("dispensaries"))
            StoreFragment.submitRating(prefs.getInt("rating_id", 0), prefs.getInt("dispensary_rating_id", 0), ratingBarDriver.getRating(), value, ratingBarBusiness.getRating());
        else if (Constants.CURRENT_UI.equals("orders"))
            OrderFragment.submitRating(prefs.getInt("rating_id", 0), prefs.getInt("dispensary_rating_id", 0), ratingBarDriver.getRating(), value, ratingBarBusiness.getRating());
    }



    /**
     * Stores both rating ids in Prefs first so submit and cancel can read them later, then fills
     * the texts; a null rating leaves the dialog and the stored ids untouched, and the driver, tax
     * and subtotal texts are set only when a driver profile is present.
     */
    public void fillUpDataOfRatingDialogue(PendingRating pendingRating) {
        if (pendingRating != null) {
            Prefs prefs = new Prefs(context);
            prefs.setInt("rating_id", pendingRating.getRating_id());
            prefs.setInt("dispensary_rating_id", pendingRating.getDispensary_rating_id());
            ordernum.setText("Order " + pendingRating.getOrder_id());
            SpannableStringBuilder stringBuilder=new SpannableStringBuilder(String.format(context.getResources()
                    .getString(R.string.string_rating_heading),pendingRating.getDispensary_name()));
            // bold the dispensary name at the end of the heading
            int start = stringBuilder.length() - pendingRating.getDispensary_name().length() - 1;
            int end = stringBuilder.length();
            // The span covers the last name-length-plus-one characters: with a 30-character
            // heading and a 4-character name, start is 25 and end 30, so 5 characters get the bold
            // face.
            stringBuilder.setSpan(new CustomTypefaceSpan("", spartanMBBoldTypeface), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_pharmacy_name.setText(stringBuilder);
            et_comment.setHint(String.format(context.getResources().getString(R.string.string_hint_rating_feedback),pendingRating.getDispensary_name()));

            // Costs become text through string concatenation, with no currency formatting.
            tv_shipment.setText(pendingRating.getShipping_cost() + "");
            total_bill.setText("" + pendingRating.getTotal_price());
            if (pendingRating.getDriver_profile() != null) {
                if (pendingRating.getDriver_profile().getImg_url() != null && !pendingRating.getDriver_profile().getImg_url().equals("")) {
                    // Glide is bound to the application context, so the load is not tied to the
                    // host's lifecycle; a null or empty URL skips the load and leaves the image
                    // view as it was.
                    Glide.with(context.getApplicationContext()).load(pendingRating.getDriver_profile().getImg_url()).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(driverimg);
                }
                drivername.setText(pendingRating.getDriver_profile().getFirst_name() + " " + pendingRating.getDriver_profile().getLast_name());
                rateDriverTag.setText("Rate " + pendingRating.getDriver_profile().getFirst_name() + " " + pendingRating.getDriver_profile().getLast_name());
                tvRateBusiness.setText(String.format("Rate %s",pendingRating.getDispensary_name()));
                // A percentage of 8 and a price of 4.5 give the text Tax(8) 4.5.
                tv_tax_tag.setText(String.format("Tax(%s) %s", pendingRating.getTax_percentage(), pendingRating.getTax_price()));
                tvSubTotal.setText(pendingRating.getTotal_price());
            }
        }
    }

    /**
     * Both this and showRatingDialogue do nothing until setUpDriverRatingDialogue has built the
     * dialog.
     */
    public void dismissRatingDialogue() {
        if (driverRatingDialogue != null)
        {
            driverRatingDialogue.dismiss();
        }
    }
    public void showRatingDialogue() {
        if (driverRatingDialogue != null)
        {
            driverRatingDialogue.show();
        }
    }

    /**
     * Applies the regular and then the bold face to the rating views; each group is wrapped in a
     * try, so a missing view only prints a stack trace and leaves the later views of that group
     * unstyled. rateDriverTag gets both faces and ends bold because the bold block runs second.
     */
    public void setFontsOfDriverRatingDialogue() {
        if (spartanMBTypeface == null) {
            spartanMBTypeface = Typeface.createFromAsset(context.getAssets(), Constants.FONT_PATH);
        }
        if (spartanMBBoldTypeface == null) {
            spartanMBBoldTypeface = Typeface.createFromAsset(context.getAssets(), Constants.BOLD_FONT_PATH);
        }
        if (spartanMBTypeface != null) {
            try {
                tv_pharmacy_name.setTypeface(spartanMBTypeface);
                rateDriverTag.setTypeface(spartanMBTypeface);
                et_comment.setTypeface(spartanMBTypeface);
                et_comment.setTypeface(spartanMBTypeface);
                tv_shipment.setTypeface(spartanMBTypeface);
                tv_tax_tag.setTypeface(spartanMBTypeface);
                tvSubTotal.setTypeface(spartanMBTypeface);
                tvOptionalLbl.setTypeface(spartanMBTypeface);
                tvRateLbl.setTypeface(spartanMBTypeface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (spartanMBBoldTypeface != null) {
            try {
                ordernum.setTypeface(spartanMBBoldTypeface);
                total_bill.setTypeface(spartanMBBoldTypeface);
                submitRating.setTypeface(spartanMBBoldTypeface);
                rateDriverTag.setTypeface(spartanMBBoldTypeface);
                tvRateBusiness.setTypeface(spartanMBBoldTypeface);
                tvYouBought.setTypeface(spartanMBBoldTypeface);
                drivername.setTypeface(spartanMBBoldTypeface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a list holding the same Product instance four times, so changing one entry changes
     * all four.
     */
    public ArrayList<Product> setStaticProducts() {
        Product product = new Product("Medibud", "THC 11-17%", "50", "2", "25", "", false);
        ArrayList<Product> products = new ArrayList<Product>();
        products.add(product);
        products.add(product);
        products.add(product);
        products.add(product);
        return products;
    }

    /**
     * Not cancelable, so a back press cannot close it and only decline or allow do; allow closes
     * it first, then passes the same context to Util.checkLocationPermission.
     */
    public void setUpLocationDialogue() {
        location_dialogue = new Dialog(context,R.style.CustomDialog);
        location_dialogue.setContentView(R.layout.location_dialogue);
        location_dialogue.setCancelable(false);
        location_message = location_dialogue.findViewById(R.id.loc_message);
        decline = location_dialogue.findViewById(R.id.tv_decline);
        allow = location_dialogue.findViewById(R.id.tv_allow);
        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                location_dialogue.dismiss();
            }
        });
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                location_dialogue.dismiss();
                Util.checkLocationPermission(context);
            }
        });

    }

    /**
     * Cancelable, so a back press or outside tap closes it without running the OK handler; only OK
     * also calls the static UpdateProfileActivity.closeIt.
     */
    public void setUpAlertDialogue()
    {
        alert_dialogue = new Dialog(context,R.style.CustomDialog);
        alert_dialogue.setContentView(R.layout.notification_dialogue);
        alert_dialogue.setCancelable(true);
        ok = alert_dialogue.findViewById(R.id.ok);
        heading = alert_dialogue.findViewById(R.id.heading);
        message = alert_dialogue.findViewById(R.id.message);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert_dialogue.dismiss();
                UpdateProfileActivity.closeIt();
            }
        });
    }

    /**
     * Prefixing an empty string turns a null msg into the text null instead of throwing; the null
     * checks matter only if this runs before setUpAlertDialogue.
     */
    public void showAlertDialogue(String msg)
    {
        if (message!=null)
        {
            message.setText(""+msg);
        }
        if(alert_dialogue!=null)
        {
            alert_dialogue.show();

        }
    }


    /**
     * Reloads any missing typeface, then styles the alert and location views; it uses message,
     * location_message, ok, heading, decline and allow without null checks, so setUpAlertDialogue
     * and setUpLocationDialogue must run first.
     */
    public void setTypeFace() {
        if (spartanMBTypeface == null) {
            spartanMBTypeface = Typeface.createFromAsset(context.getAssets(), Constants.FONT_PATH);

        }
        if (spartanMBBoldTypeface == null) {
            spartanMBBoldTypeface = Typeface.createFromAsset(context.getAssets(), Constants.BOLD_FONT_PATH);
        }
        if (semiBoldspartanMBTypeface == null) {
            semiBoldspartanMBTypeface = Typeface.createFromAsset(context.getAssets(), Constants.SEMI_BOLD_FONT_PATH);
        }

        if (spartanMBTypeface != null) {
            message.setTypeface(spartanMBTypeface);
            location_message.setTypeface(spartanMBTypeface);

        }
        if (spartanMBBoldTypeface != null) {
            if (done != null)
                done.setTypeface(spartanMBBoldTypeface);
            ok.setTypeface(spartanMBBoldTypeface);
            heading.setTypeface(spartanMBBoldTypeface);
            decline.setTypeface(spartanMBBoldTypeface);
            allow.setTypeface(spartanMBBoldTypeface);
        }
        if (semiBoldspartanMBTypeface != null) {

        }
    }


    /**
     * Shows the dialog only if other code has assigned it, since this class never builds it.
     */
    public void showChangerServerDialogue() {
        if (changeServerdialogue != null) {
            changeServerdialogue.show();
        }
    }

    /**
     * Relies on the constructor having built location_dialogue, so it is not null here.
     */
    public void showLocationDialogue() {
        location_dialogue.show();
    }


    /**
     * Builds a new dialog on each call with the product name and a list of its variants; the
     * adapter receives this instance and mCartInterface, which must already hold the caller's
     * interface, as showAddToCartDialog ensures. The cross and Done both only dismiss it.
     */
    public void setupAddToCartDialog(DispensaryFeaturedProduct product, Dispensary dispensary) {
        addToCartDialog = new Dialog(context, R.style.CustomDialog);
        addToCartDialog.setContentView(R.layout.row_layout_variant_dialog);
        final ImageView ivCross = addToCartDialog.findViewById(R.id.ivCross);
        addToCartTvProductName = addToCartDialog.findViewById(R.id.tvDispensaryName);
        addToCartTvSubtotal = addToCartDialog.findViewById(R.id.tvSubTotal);
        addToCartTvSubtotalValue = addToCartDialog.findViewById(R.id.tvSubTotalValue);
        addToCartRvVariants = addToCartDialog.findViewById(R.id.rvVariants);
        addToCartTvProductName.setText(product.getName());
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAddToCartDialog();
            }
        });
        final TextView tvDone = addToCartDialog.findViewById(R.id.tvDone);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAddToCartDialog();
            }
        });
        // The RecyclerView needs a layout manager before it can lay out the adapter's rows.
        addToCartRvVariants.setLayoutManager(new LinearLayoutManager(context));
        final CartVariantsAdapter adapter = new CartVariantsAdapter(context, product,dispensary,mCartInterface,mCustomDialogues);
        addToCartRvVariants.setAdapter(adapter);

        if (spartanMBTypeface == null) {
            spartanMBTypeface = Typeface.createFromAsset(context.getAssets(), Constants.FONT_PATH);

        }
        if (spartanMBBoldTypeface == null) {
            spartanMBBoldTypeface = Typeface.createFromAsset(context.getAssets(), Constants.BOLD_FONT_PATH);

        }
        if (semiBoldspartanMBTypeface == null) {
            semiBoldspartanMBTypeface = Typeface.createFromAsset(context.getAssets(), Constants.SEMI_BOLD_FONT_PATH);

        }
        if (spartanMBTypeface != null) {
            addToCartTvSubtotal.setTypeface(spartanMBTypeface);

        }
        if (spartanMBBoldTypeface != null) {
            addToCartTvProductName.setTypeface(spartanMBBoldTypeface);
            addToCartTvSubtotalValue.setTypeface(spartanMBBoldTypeface);
        }
        if (semiBoldspartanMBTypeface != null) {
            tvDone.setTypeface(semiBoldspartanMBTypeface);
        }

    }

    /**
     * Order matters: the interface is stored before setup so the new adapter gets it, and setup
     * replaces addToCartDialog, so the isShowing check looks at the newly built dialog.
     */
    public void showAddToCartDialog(DispensaryFeaturedProduct product, Dispensary dispensary, CartInterface mCartInterface) {
        this.mCartInterface=mCartInterface;
        setupAddToCartDialog(product,dispensary);
        if (!addToCartDialog.isShowing()) {
            addToCartDialog.show();
        }
    }

    /**
     * Each show call builds a new dialog, so the old one is dismissed, not kept hidden.
     */
    public void dismissAddToCartDialog() {
        addToCartDialog.dismiss();
    }

    /**
     * Sums each variant's subtotal and writes it as dollars with two decimals: subtotals 12.5 and
     * 7.25 give $19.75. A total of exactly 0, as with an empty list, hides the label and value
     * with INVISIBLE, which keeps their space so the layout does not shift. It writes into the
     * add-to-cart views, so setupAddToCartDialog must have run.
     */
    public void setVariantsSubtotal(ArrayList<Variant> variants) {
        double totalSubtotal = 0;
        for(Variant variant : variants) {
            totalSubtotal = totalSubtotal+variant.getSubTotal();
        }
        if(totalSubtotal == 0) {
            addToCartTvSubtotal.setVisibility(View.INVISIBLE);
            addToCartTvSubtotalValue.setVisibility(View.INVISIBLE);
        } else {
            addToCartTvSubtotal.setVisibility(View.VISIBLE);
            addToCartTvSubtotalValue.setVisibility(View.VISIBLE);
        }
        addToCartTvSubtotalValue.setText(String.format("$%.2f",totalSubtotal));
    }

    /**
     * Uses the same optional-callback pattern as the message dialog, for the call and directions
     * actions; the window background is made transparent so that only the layout's own drawing
     * shows.
     */
    private void setupDetailScreenOptionsDialog() {
        DialogDetailViewClickInterface dialogDetailViewClickInterface = null;
        try {
            dialogDetailViewClickInterface = (DialogDetailViewClickInterface) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        final DialogDetailViewClickInterface finalClickInterface = dialogDetailViewClickInterface;

        detailScreenOptionsDialog = new Dialog(context);
        detailScreenOptionsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        detailScreenOptionsDialog.setContentView(R.layout.dialog_detail_view_options);

        Button btnCallBusiness = detailScreenOptionsDialog.findViewById(R.id.btnCallBusiness);
        Button btnGetDirections = detailScreenOptionsDialog.findViewById(R.id.btnGetDirections);
        Button btnCancel = detailScreenOptionsDialog.findViewById(R.id.btnCancel);

        btnCallBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before hiding, so the host acts while the sheet is still up;
                // without an implementing host both buttons just close the sheet.
                if (finalClickInterface != null) {
                    finalClickInterface.dialogDetailViewOnClickCall();
                }
                hideDetailScreenOptionsDialog();
            }
        });

        btnGetDirections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalClickInterface != null) {
                    finalClickInterface.dialogDetailViewOnClickGetDirections();
                }
                hideDetailScreenOptionsDialog();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDetailScreenOptionsDialog();
            }
        });

        btnCallBusiness.setTypeface(spartanMBTypeface);
        btnGetDirections.setTypeface(spartanMBTypeface);
        btnCancel.setTypeface(spartanMBTypeface);

    }

    /**
     * Repeated calls while the sheet is visible are ignored.
     */
    public void showDetailScreenOptionsDialog() {
        if (!detailScreenOptionsDialog.isShowing()) {
            detailScreenOptionsDialog.show();
        }
    }

    public void hideDetailScreenOptionsDialog() {
        detailScreenOptionsDialog.dismiss();
    }

    /**
     * Not cancelable, so only the Update button closes it, and only after it launches a view
     * intent for androidAppUrl.
     */
    private void setupForceUpdateDialog() {
        forceUpdateDialog = new Dialog(context);
        forceUpdateDialog.setContentView(R.layout.dialog_layout_force_update);
        forceUpdateDialog.setCancelable(false);

        TextView tvHeadingMsg = forceUpdateDialog.findViewById(R.id.heading);
        TextView tvUpdate = forceUpdateDialog.findViewById(R.id.tvUpdate);
        tvForeUpdateDialogMsg = forceUpdateDialog.findViewById(R.id.message);

        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW on the parsed URL lets the system pick an app that handles it; the
                // URL is the one from the latest showForceUpdateDialog call, or an empty string if
                // there was none.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(androidAppUrl));
                context.startActivity(intent);
                dismissForceUpdateDialog();
            }
        });

        tvHeadingMsg.setTypeface(spartanMBBoldTypeface);
        tvForeUpdateDialogMsg.setTypeface(spartanMBTypeface);
        tvUpdate.setTypeface(spartanMBTypeface);
    }

    /**
     * The message and URL are updated even while the dialog is visible, so a second call changes
     * the shown text and the Update target without reopening it.
     */
    public void showForceUpdateDialog(String message, String androidAppUrl) {
        tvForeUpdateDialogMsg.setText(message);
        this.androidAppUrl = androidAppUrl;
        if (!forceUpdateDialog.isShowing()) {
            forceUpdateDialog.show();
        }
    }

    public void dismissForceUpdateDialog() {
        forceUpdateDialog.dismiss();
    }
    /**
     * Built once; only the three amount views are kept in fields, since they are the only texts
     * that change between shows.
     */
    private void setupFeeBreakdownDialog() {
        feeBreakdownDialog = new Dialog(context, R.style.CustomDialog);
        feeBreakdownDialog.setContentView(R.layout.dialog_layout_fee_breakdown);

        TextView tvTitle = feeBreakdownDialog.findViewById(R.id.tvTitle);

        TextView tvPlatformFeeLbl = feeBreakdownDialog.findViewById(R.id.tvPlatformFeeLbl);
        TextView tvDeliveryFeeLbl = feeBreakdownDialog.findViewById(R.id.tvDeliveryFeeLbl);
        TextView tvTotalFeeLbl = feeBreakdownDialog.findViewById(R.id.tvTotalFeeLbl);

        tvLmFeeAmount = feeBreakdownDialog.findViewById(R.id.tvPlatformFeeAmount);
        tvDeliveryFeeAmout = feeBreakdownDialog.findViewById(R.id.tvDeliveryFeeAmount);
        tvTotalFeeAmount = feeBreakdownDialog.findViewById(R.id.tvTotalFeeAmount);

        TextView tvOk = feeBreakdownDialog.findViewById(R.id.tvOk);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFeeBreakdownDialog();
            }
        });

        tvTitle.setTypeface(spartanMBBoldTypeface);

        tvPlatformFeeLbl.setTypeface(spartanMBTypeface);
        tvDeliveryFeeLbl.setTypeface(spartanMBTypeface);
        tvTotalFeeLbl.setTypeface(spartanMBTypeface);

        tvLmFeeAmount.setTypeface(spartanMBTypeface);
        tvDeliveryFeeAmout.setTypeface(spartanMBTypeface);

        tvTotalFeeAmount.setTypeface(spartanMBBoldTypeface);

        tvOk.setTypeface(spartanMBTypeface);
    }

    /**
     * Amounts are shown as given, with no formatting or summing here, so the caller must supply a
     * total that matches the parts; the texts change even while the dialog is open.
     */
    public void showFeeBreakdownDialog(String platformFee, String deliveryFee, String totalFee) {
        tvLmFeeAmount.setText(platformFee);
        tvDeliveryFeeAmout.setText(deliveryFee);
        tvTotalFeeAmount.setText(totalFee);
        if (!feeBreakdownDialog.isShowing()) {
            feeBreakdownDialog.show();
        }
    }

    /**
     * Private, so only the dialog's own OK button closes it.
     */
    private void hideFeeBreakdownDialog() {
        feeBreakdownDialog.dismiss();
    }


}
