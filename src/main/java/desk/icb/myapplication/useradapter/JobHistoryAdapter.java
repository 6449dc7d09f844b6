/*
 * Fills a RecyclerView of history rows from a JSONArray, one row per element, using a single row
 * layout that holds both a food-order section and a service-booking section and shows only one of
 * them. onBindViewHolder reads each JSON object and sets texts, colors and visibility. It also
 * wires click listeners that call back into the hosting BookingDetailsActivity, start another
 * activity, or open one of two dialogs built here. The cancel dialog sends a jobAction request
 * through ServerHandler. The rating dialog sends a rating request; on success it writes the new
 * rating into the shared JSONArray and rebinds every row. The star chosen in the rating dialog
 * lives in the adapter-wide index field, which rateNow resets before each dialog.
 */
package desk.icb.myapplication.useradapter;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import desk.icb.myapplication.R;
import desk.icb.myapplication.Support;
import desk.icb.myapplication.TrackMerchant;
import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;
import desk.icb.myapplication.userpackage.BookingDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import validation.Showtoast;

/**
 * Builds history rows from a JSONArray of server objects. When historytype is "food", the rows are
 * food orders; any other value gives service bookings. type ("merchant" or "user") chooses which
 * income, tracking, support and rating controls appear. The activity supplies resources,
 * hosts the dialogs, and starts the follow-up screens.
 */
public class JobHistoryAdapter extends RecyclerView.Adapter<JobHistoryAdapter.MyViewHolder> {
    /**
     * Held by reference exactly as passed to the constructor. getItemCount reads its length, and a
     * successful rating edits one element in place, so the caller's array changes too.
     */
    private JSONArray jobsList;
    /**
     * Only one rating dialog is kept at a time. rateNow dismisses one that is showing before
     * building a new one, and the submit response handler closes it through this field.
     */
    private Dialog rateNowDialog;
    private Map<Integer,String>map=new HashMap<>();
    /**
     * Zero-based index of the star chosen in the rating dialog, shared by every row. The submitted
     * rating is index + 1, so the starting value 4 stands for five stars.
     */
    int index=4;
    Context mContext;
    /**
     * Follows the same single-instance rule as rateNowDialog, for the cancel dialog built by
     * deleteBookingReson.
     */
    private Dialog deleteBookingDialog;
    private   BookingDetailsActivity activity;
    /**
     * Compared without regard to case against "merchant" and "user". It is also sent as
     * cancelled_by when cancelling and as the type parameter when rating.
     */
    private String type;

    /**
     * Only "food", in any letter case, selects the order section; every other value selects the
     * booking section. A null value throws inside onBindViewHolder's try block and is caught
     * there.
     */
    private String historytype;
    /**
     * Looks up every view of the row layout once, for both the food and booking sections, so
     * binding can toggle either section without further findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView userProfileimage,scanqrcode;
        TextView usernametext,jobdate,current_location,booking_type,yourincoe,adminamount;
        LinearLayout yourincomelinear,adminincomelinear;
        LinearLayout linearfoodlistrow,linearbookinglayout;
        TextView rateNowTextView;
        private ArrayList<ImageView> imageStarArray;
        LinearLayout linearInvoice;
        TextView bookingcharges,componentcharges,timecharges,tax,totalEarn,jobstatus,kitchenname,date,menuitms,ordertype,totalamount,jobstatusfood,paymentfood,paymentmodegoogleay,
        orderid,discountedprice;
        LinearLayout discountedpricelinear;
        TextView cancelbooking,complain_type,booking_id,mobilenumber,componentsAdded;
        ImageView dialnumber;
        TextView ratenow;
        LinearLayout ratinglinear;
        TextView trackmerchant,issuewithbooking,newservicecharges;

        public MyViewHolder(View view) {
            super(view);

            userProfileimage=(ImageView)view.findViewById(R.id.userProfileimage);
            scanqrcode=(ImageView)view.findViewById(R.id.scanqrcode);
            usernametext=(TextView)view.findViewById(R.id.usernametext);
            jobdate=(TextView)view.findViewById(R.id.jobdate);
            current_location=(TextView)view.findViewById(R.id.current_location);
            booking_type=(TextView)view.findViewById(R.id.booking_type);
            yourincoe=(TextView)view.findViewById(R.id.yourincoe);
            adminamount=(TextView)view.findViewById(R.id.adminamount);
            yourincomelinear=(LinearLayout)view.findViewById(R.id.yourincomelinear);
            adminincomelinear=(LinearLayout)view.findViewById(R.id.adminincomelinear);
            linearfoodlistrow=(LinearLayout)view.findViewById(R.id.linearfoodlistrow);
            linearbookinglayout=(LinearLayout)view.findViewById(R.id.linearbookinglayout);
            rateNowTextView=(TextView)view.findViewById(R.id.rateNowTextView);
            // Holds the five row stars in order, so the binding loop can light the first ones by
            // index.
            imageStarArray=new ArrayList<ImageView>();
            imageStarArray.add((ImageView)view.findViewById(R.id.starone));
            imageStarArray.add((ImageView)view.findViewById(R.id.startwo));
            imageStarArray.add((ImageView)view.findViewById(R.id.starthree));
            imageStarArray.add((ImageView)view.findViewById(R.id.starfour));
            imageStarArray.add((ImageView)view.findViewById(R.id.starfive));
            linearInvoice=(LinearLayout)view.findViewById(R.id.linearInvoice);
            bookingcharges=(TextView)view.findViewById(R.id.bookingcharges);
            componentcharges=(TextView)view.findViewById(R.id.componentcharges);
            timecharges=(TextView)view.findViewById(R.id.timecharges);
            tax=(TextView)view.findViewById(R.id.tax);
            totalEarn=(TextView)view.findViewById(R.id.totalEarn);
            jobstatus=(TextView)view.findViewById(R.id.jobstatus);
            kitchenname=(TextView)view.findViewById(R.id.kitchenname);
            date=(TextView)view.findViewById(R.id.datetime);
            menuitms=(TextView)view.findViewById(R.id.menuitms);
            ordertype=(TextView)view.findViewById(R.id.ordertype);
            totalamount=(TextView)view.findViewById(R.id.totalamount);
            jobstatusfood=(TextView)view.findViewById(R.id.jobstatusfood);
            paymentfood=(TextView)view.findViewById(R.id.paymentfood);
            paymentmodegoogleay=(TextView)view.findViewById(R.id.paymentmodegooglepay);
            orderid=(TextView)view.findViewById(R.id.orderid);
            discountedprice=(TextView)view.findViewById(R.id.discountedprice);
            discountedpricelinear=(LinearLayout)view.findViewById(R.id.discountedpricelinear);
            cancelbooking=(TextView)view.findViewById(R.id.cancelbooking);
            complain_type=(TextView)view.findViewById(R.id.complain_type);
            booking_id=(TextView)view.findViewById(R.id.booking_id);
            mobilenumber=(TextView)view.findViewById(R.id.mobilenumber);
            componentsAdded=(TextView)view.findViewById(R.id.componentsAdded);
            dialnumber=(ImageView)view.findViewById(R.id.dialnumber);
            ratenow=(TextView)view.findViewById(R.id.ratenow);
            ratinglinear=(LinearLayout)view.findViewById(R.id.ratinglinear);
            trackmerchant=(TextView)view.findViewById(R.id.trackmerchant);
            issuewithbooking=(TextView)view.findViewById(R.id.issuewithbooking);
            newservicecharges=(TextView)view.findViewById(R.id.newservicecharges);


        }
    }


    /**
     * activity must not be null: binding reads its resources, and every listener uses it to show
     * dialogs, start screens or call scanQrcode.
     */
    public JobHistoryAdapter(JSONArray jobsList, BookingDetailsActivity activity, String type,String historytype) {
        this.jobsList = jobsList;
        this.activity = activity;
        this.type=type;
        this.historytype=historytype;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the returned view to the parent itself.
        // Passing parent still lets the row's layout params resolve against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.jobhistoryadapter_list_row, parent, false);
        mContext = parent.getContext();

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // A missing key, a number string that will not parse, or a null historytype or type throws
        // here. The catch at the end handles it, leaving the row filled only up to the failing
        // step.
        try {
            if(historytype.equalsIgnoreCase("food")){
                // In the food section the QR icon delegates straight to the activity's scanQrcode.
                holder.scanqrcode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.scanQrcode();
                    }
                });
                JSONObject obj = jobsList.getJSONObject(position);
                holder.linearfoodlistrow.setVisibility(View.VISIBLE);
                holder.linearbookinglayout.setVisibility(View.GONE);
                // Each order item must carry quantity, item_name and created, or getString throws
                // and the row stops filling here.
                JSONArray orderItems = obj.getJSONArray("orderitems");
                // The loop prepends each item as quantity.item_name plus a comma, so the text
                // comes out in reverse order with a trailing comma. Items (2, Tea) then (1, Rice)
                // give "1.Rice,2.Tea,". date ends up as the last item's created value; with no
                // items, both stay empty.
                String itemname= "",date="";
                for(int l=0;l<orderItems.length();l++) {
                    JSONObject object=orderItems.getJSONObject(l);
                    itemname= ( object.getString("quantity") + "."+ object.getString("item_name") +","+itemname);
                    date=object.getString("created");
                }


                holder.kitchenname.setText(obj.getString("kitchen_name"));
                holder.date.setText(date);
                holder.menuitms.setText(itemname);
                holder.ordertype.setText(obj.getString("order_type"));
                // The currency prefix comes from the Rs string resource, and the total is appended
                // exactly as the server sent it; the same pattern is used for every amount below.
                holder.totalamount.setText(activity.getResources().getString(R.string.Rs)+obj.getString("total"));
                holder.jobstatusfood.setText(obj.getString("cooking_status"));
                holder.orderid.setText("ORDER ID :- "+obj.getString("order_id"));

                // The discount row appears only when discount_amount parses to a value above zero.
                // A missing key, or a value of zero or less, hides the row. A value that will not
                // parse throws and is caught by the outer handler.
                if(obj.has("discount_amount")){

                    if(Double.parseDouble(obj.getString("discount_amount"))>0){
                        holder.discountedprice.setText(activity.getResources().getString(R.string.Rs)+obj.getString("discount_amount"));
                    }else{
                        holder.discountedpricelinear.setVisibility(View.GONE);
                    }

                }else{
                    holder.discountedpricelinear.setVisibility(View.GONE);
                }

                // An unpaid status, matched without regard to case, gets its own color and shows
                // the payment instructions. Any other status hides the instructions and uses a
                // second color.
                if(obj.getString("payment_status").equalsIgnoreCase("unpaid")){
                    holder.paymentfood.setTextColor(Color.parseColor("#BF3A2C"));
                    holder.paymentmodegoogleay.setVisibility(View.VISIBLE);

                    // From API 24 on, the overload of Html.fromHtml that takes a flag is used.
                    // Older releases only have the single-argument form, which API 24 deprecates.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.paymentmodegoogleay.setText(Html.fromHtml("You can Pay this amount through the <font color='red'>Google Pay App at Mob:-5550100002</font>,but don`t forget to send us <font color='red'>ORDER ID</font>" + " " + "while make payment.Payment reflection can take 3 to 4 hours." + " " + "<br>", Html.FROM_HTML_MODE_LEGACY)); // for 24 api and more
                    } else {
                        holder.paymentmodegoogleay.setText(Html.fromHtml("You can Pay this amount through the <font color='red'>Google Pay App at Mob:-5550100002</font>,but don`t forget to send us <font color='red'>ORDER ID</font>" + " " + "while make payment.Payment reflection can take 3 to 4 hours." + " " + "<br>"));//for below 24 api
                    }


                }else{
                    holder.paymentmodegoogleay.setVisibility(View.GONE);
                    holder.paymentfood.setTextColor(Color.parseColor("#00A450"));
                }


                holder.paymentfood.setText(obj.getString("payment_status"));

            }else{

                // The booking branch reads the same position from jobsList but expects the booking
                // keys instead of the order keys.
                JSONObject obj = jobsList.getJSONObject(position);
                System.out.println("object==="+obj);
            holder.linearfoodlistrow.setVisibility(View.GONE);
            holder.linearbookinglayout.setVisibility(View.VISIBLE);
            System.out.println("obj====" + obj);
            // Merchants see their own amount and the admin amount, and never get the track or
            // support links in this step. Users have the income row and the admin row hidden.
            if(type.equalsIgnoreCase("merchant")){
                holder.yourincomelinear.setVisibility(View.VISIBLE);
                holder.yourincoe.setText(activity.getResources().getString(R.string.Rs)+obj.getString("merchant_amt"));
                holder.trackmerchant.setVisibility(View.GONE);
                holder.adminamount.setText(activity.getResources().getString(R.string.Rs)+obj.getString("admin_amt"));
                holder.issuewithbooking.setVisibility(View.GONE);
            }else{
                holder.yourincomelinear.setVisibility(View.GONE);
                holder.adminincomelinear.setVisibility(View.GONE);
            }

            holder.usernametext.setText(obj.getString("name"));
            holder.jobdate.setText(obj.getString("date"));
            holder.mobilenumber.setText(obj.getString("mob_no"));
            holder.current_location.setText(obj.getString("home_address")+","+obj.getString("location"));
            holder.complain_type.setText("Booking for : "+obj.getString("comment"));
            holder.booking_id.setText("#"+obj.getString("job_id"));
            holder.booking_type.setText("Booking Type : "+obj.getString("booking_type"));
            // The invoice is hidden for every status here; only the COMPLETED branch shows it
            // again.
            holder.linearInvoice.setVisibility(View.GONE);
            // The number travels in the view's tag, so callToUser can build the tel: URI from the
            // clicked view alone.
            holder.dialnumber.setTag(obj.getString("mob_no"));
            holder.dialnumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int isPermissionNotGranted=checkAndRequestPermissions();
                    // callToUser runs only when the helper returns 0. callToUser checks CALL_PHONE
                    // again itself before it dials.
                    if(isPermissionNotGranted==0) {
                        callToUser(v);
                    }
                }
            });
            // Each of the six known bookingstatus values, matched without regard to case, sets the
            // status text, its own color and which actions appear. For any other value none of
            // these branches run, and only the common fields and the stars are updated.
            if(obj.getString("bookingstatus").equalsIgnoreCase("PENDING")){
                holder.rateNowTextView.setVisibility(View.INVISIBLE);
                holder.jobstatus.setText(obj.getString("bookingstatus"));
                holder.jobstatus.setTextColor(Color.parseColor("#158D50"));
                holder.cancelbooking.setVisibility(View.VISIBLE);
                // job_id is carried in the tag so the listener can pass it to deleteBookingReson
                // without keeping the JSON object.
                holder.cancelbooking.setTag(obj.getString("job_id"));
                holder.cancelbooking.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteBookingReson(v.getTag().toString());
                    }
                });
                holder.trackmerchant.setVisibility(View.GONE);
                holder.issuewithbooking.setVisibility(View.GONE);

            }else if(obj.getString("bookingstatus").equalsIgnoreCase("ACCEPTED")){
                holder.rateNowTextView.setVisibility(View.INVISIBLE);
                holder.jobstatus.setText(obj.getString("bookingstatus"));
                holder.jobstatus.setTextColor(Color.parseColor("#F4E40F"));
                holder.cancelbooking.setVisibility(View.VISIBLE);
                holder.cancelbooking.setTag(obj.getString("job_id"));
                holder.cancelbooking.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteBookingReson(v.getTag().toString());
                    }
                });
                // Only users get a tracking link keyed by merchant_id, plus a support link that
                // starts Support with the job_id extra.
                if(type.equalsIgnoreCase("user")) {
                    holder.trackmerchant.setVisibility(View.VISIBLE);
                    holder.trackmerchant.setTag(obj.getString("merchant_id"));
                    holder.trackmerchant.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackmerchant(""+v.getTag());
                        }
                    });
                    holder.issuewithbooking.setVisibility(View.VISIBLE);
                    holder.issuewithbooking.setTag(obj.getString("job_id"));
                    holder.issuewithbooking.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(activity, Support.class);
                            intent.putExtra("job_id",""+v.getTag());
                            activity.startActivity(intent);
                        }
                    });
                }

            }else if(obj.getString("bookingstatus").equalsIgnoreCase("ONGOING")){
                // ONGOING does not touch cancelbooking, so no cancel listener is attached for this
                // status.
                holder.rateNowTextView.setVisibility(View.INVISIBLE);
                holder.jobstatus.setText(obj.getString("bookingstatus"));
                holder.jobstatus.setTextColor(Color.parseColor("#2A3F54"));

                if(type.equalsIgnoreCase("user")) {
                    holder.trackmerchant.setVisibility(View.VISIBLE);
                    holder.trackmerchant.setTag(obj.getString("merchant_id"));
                    holder.trackmerchant.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackmerchant(""+v.getTag());
                        }
                    });
                    holder.issuewithbooking.setVisibility(View.VISIBLE);
                    holder.issuewithbooking.setTag(obj.getString("job_id"));
                    holder.issuewithbooking.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(activity, Support.class);
                            intent.putExtra("job_id",""+v.getTag());
                            activity.startActivity(intent);
                        }
                    });
                }



            }else if(obj.getString("bookingstatus").equalsIgnoreCase("COMPLETED")){
                // This visibility is provisional: the rating check below decides whether the rate
                // link finally shows.
                holder.rateNowTextView.setVisibility(View.VISIBLE);
                holder.jobstatus.setText(obj.getString("bookingstatus"));
                holder.jobstatus.setTextColor(Color.parseColor("#94C601"));
                // String.replace matches the two-character text "/\" literally, not as a regex, so
                // "Fan/\Wire" becomes "Fan Wire".
                holder.componentsAdded.setText(obj.getString("components_name").replace("/\\"," "));
                holder.linearInvoice.setVisibility(View.VISIBLE);
                // cgst and sgst are added and then rounded, and the long result is stored in a
                // double. For example, 4.3 + 4.3 = 8.6 rounds to 9, and the text ends in "9.0".
                double tax=Double.parseDouble(obj.getString("cgst"))+Double.parseDouble(obj.getString("sgst"));
                double gst=Math.round(tax);
                holder.bookingcharges.setText(activity.getResources().getString(R.string.Rs)+obj.getString("service_charges"));
                holder.componentcharges.setText(activity.getResources().getString(R.string.Rs)+obj.getString("component_charges"));
                // Time charges are always shown as zero, whatever the object holds.
                holder.timecharges.setText(activity.getResources().getString(R.string.Rs)+"0");
                holder.tax.setText(activity.getResources().getString(R.string.Rs)+gst);
                holder.totalEarn.setText(activity.getResources().getString(R.string.Rs)+obj.getString("total"));
                holder.ratenow.setVisibility(View.GONE);
                holder.trackmerchant.setVisibility(View.GONE);
                holder.newservicecharges.setText(activity.getResources().getString(R.string.Rs)+obj.getString("new_component_charges"));

                // A rating above zero counts as already rated: the stored stars show and the rate
                // link hides. A rating of zero or less shows the link instead.
                if(Double.parseDouble(obj.getString("rating"))>0){
                    holder.ratinglinear.setVisibility(View.VISIBLE);
                    holder.rateNowTextView.setVisibility(View.GONE);
                }else{
                    holder.ratinglinear.setVisibility(View.GONE);
                    holder.rateNowTextView.setVisibility(View.VISIBLE);

                }
                // tag format: ratedId-position-jobId, read back in rateNow
                if(type.equalsIgnoreCase("user")) {
                    holder.issuewithbooking.setVisibility(View.GONE);
                    // A user rates merchant_id and a merchant rates user_id. For example, id 17 at
                    // position 3 for job 245 gives the tag "17-3-245".
                    holder.rateNowTextView.setTag(obj.getString("merchant_id")+"-"+position+"-"+obj.getString("job_id"));
                }else{
                    holder.rateNowTextView.setTag(obj.getString("user_id")+"-"+position+"-"+obj.getString("job_id"));
                }

                // The listener reads the tag at click time, so it always reflects the last bind of
                // this row.
                holder.rateNowTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rateNow(""+v.getTag());
                    }
                });




            }else if(obj.getString("bookingstatus").equalsIgnoreCase("CANCELLED")){
                // CANCELLED and REJECTED differ only in color; both hide tracking, support and the
                // rate link.
                holder.rateNowTextView.setVisibility(View.INVISIBLE);
                holder.trackmerchant.setVisibility(View.GONE);
                holder.jobstatus.setText(obj.getString("bookingstatus"));
                holder.jobstatus.setTextColor(Color.parseColor("#D5171D"));
                holder.issuewithbooking.setVisibility(View.GONE);


            }else if(obj.getString("bookingstatus").equalsIgnoreCase("REJECTED")){

                holder.trackmerchant.setVisibility(View.GONE);
                holder.rateNowTextView.setVisibility(View.INVISIBLE);
                holder.jobstatus.setText(obj.getString("bookingstatus"));
                holder.jobstatus.setTextColor(Color.parseColor("#EC008C"));
                holder.issuewithbooking.setVisibility(View.GONE);

            }

            // The rating is parsed for every booking row, not only completed ones. Star i is lit
            // when i < rating, so a rating of 3 lights stars 0 to 2. A rating of 2.5 also lights
            // three stars, since 2 < 2.5. A rating of 0 lights none.
            double rating=Double.parseDouble(obj.getString("rating"));

            for(int i=0;i<holder.imageStarArray.size();i++){



                if(i<rating){
                    holder.imageStarArray.get(i).setImageResource(R.mipmap.litebluestar);
                }else{
                    holder.imageStarArray.get(i).setImageResource(R.mipmap.litegreystar);
                }

            }
        }
        }catch (Exception e){
            e.printStackTrace();

        }

    }


    @Override
    public int getItemCount() {
        // Counts every element, so each food or booking object is exactly one row.
        return jobsList.length();
    }


    private void showImage(String imageName,ImageView profileimage){

        String url=new SaveImpPrefrences().reterivePrefrence(activity,"image_url")+"";

       Picasso.with(activity).load(url+"/"+imageName).into(profileimage, new Callback() {
           @Override
           public void onSuccess() {

           }

           @Override
           public void onError() {
               Picasso.with(activity).load(R.mipmap.liteblueprofilepic).into(profileimage);
           }
       });


    }
    /**
     * Ids equal positions, so a row's id changes whenever rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Returning the position gives each row its own view type. RecyclerView then reuses a holder
     * only for the same position, so any visibility left over from an earlier bind belongs to that
     * same row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Opens a full-screen, cancelable confirmation dialog for one job. Done calls deleteBooking
     * with the captured job id and then closes the dialog; Cancel only closes it. A dialog that is
     * already showing is dismissed first, so the field holds just one.
     */
    private void deleteBookingReson(final String jobid){

        if (deleteBookingDialog != null && deleteBookingDialog.isShowing()) {
            deleteBookingDialog.dismiss();
            deleteBookingDialog = null;
        }
        deleteBookingDialog = new Dialog(activity);
        deleteBookingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteBookingDialog.setContentView(R.layout.reasonforcancellayoutrecycler);

        // Copying the window's current attributes before changing them keeps its other settings.
        // MATCH_PARENT in both directions makes the dialog fill the screen.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = deleteBookingDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        deleteBookingDialog.setCancelable(true);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        deleteBookingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deleteBookingDialog.show();
        // The buttons are found after setContentView, because findViewById on the dialog searches
        // that content.
        deleteBookingDialog.findViewById(R.id.reasondone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deleteBooking(jobid);
                deleteBookingDialog.dismiss();
            }
        });
        deleteBookingDialog.findViewById(R.id.reasoncancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteBookingDialog.dismiss();
            }
        });

    }

    /**
     * The reason is a fixed string; cancelled_by is the adapter's type.
     */
    private void deleteBooking(String s) {

        try {

            Map<String, String> parms = new HashMap<>();
            parms.put("booking_id", s);
            parms.put("status", "CANCELLED");
            parms.put("reason", "Out of area");
            parms.put("cancelled_by", type);

            ServerHandler handler = new ServerHandler();
            // The response handler treats only a status of "false" or "False" as failure, so a
            // JSON boolean false also counts through its string form. Both outcomes show the
            // server's message.
            handler.sendToServer(activity, "jobAction", parms, 0, new CallBack() {
                @Override
                public void getRespone(String data, ArrayList<Object> arrayList) {
                    try {

                        JSONObject jobObj = new JSONObject(data.toString());

                        String status = jobObj.get("status") + "";
                        if (status.equals("false") || status.equals("False")) {

                            new Showtoast().showToast(activity, jobObj.get("message") + "");

                        } else {

                            new Showtoast().showToast(activity, jobObj.get("message") + "");
                            // On success the hosting activity finishes 2000 ms after the toast,
                            // rather than the list being updated in place.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.finish();
                                }
                            }, 2000);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private int checkAndRequestPermissions() {
        int cp = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (cp != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        } else {
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
                return 1;
            } else if (listPermissionsNeeded.isEmpty()) {
                //Permissions Are Allowed
            }
        }
        return 0;
    }

    /**
     * Dials the number stored in the clicked view's tag. Without CALL_PHONE it requests the
     * permission instead and places no call: request code 666 is used when the system says a
     * rationale should be shown, and 6666 otherwise. The user must tap again after granting.
     */
    private void callToUser(View v) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:"+v.getTag()));
        if(ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED)
        {
            if(ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.CALL_PHONE))
            {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE},666);
            }
            else {

                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE},
                        6666);

            }
        }
        else{
            activity.startActivity(callIntent);
        }

    }

    /**
     * Parses the tag written in onBindViewHolder: part 0 is the id being rated, part 1 the row
     * position, and part 2 the job id, which must parse as an int. For "17-3-245" it rates id 17
     * for job 245 and later updates row 3.
     */
    private void rateNow(String idanduser){

        index=4;
        String userid=  idanduser.split("-")[0];
        int postion = Integer.parseInt(idanduser.split("-")[1]);
        int bookingidf = Integer.parseInt(idanduser.split("-")[2]);
        if (rateNowDialog != null && rateNowDialog.isShowing()) {
            rateNowDialog.dismiss();
            rateNowDialog = null;
        }
        rateNowDialog = new Dialog(activity);
        rateNowDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateNowDialog.setContentView(R.layout.ratenowdialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = rateNowDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        // Back press and outside taps do not close this dialog; the only dismiss here follows a
        // successful rating response.
        rateNowDialog.setCancelable(false);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        rateNowDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateNowDialog.show();
        TextView submitRating=(TextView)rateNowDialog.findViewById(R.id.submitrating);
        final ArrayList<ImageView> rateNowDialogAr = new ArrayList<ImageView>();
        rateNowDialogAr.add((ImageView)rateNowDialog.findViewById(R.id.straOne));
        rateNowDialogAr.add((ImageView)rateNowDialog.findViewById(R.id.straTwo));
        rateNowDialogAr.add((ImageView)rateNowDialog.findViewById(R.id.straThree));
        rateNowDialogAr.add((ImageView)rateNowDialog.findViewById(R.id.straFour));
        rateNowDialogAr.add((ImageView)rateNowDialog.findViewById(R.id.straFive));
        // Each star's listener reads that star's tag as the new index. It then makes stars 0
        // through index fully opaque and fades the rest to 0.3 alpha: tag 2 leaves stars 0, 1 and
        // 2 opaque and stars 3 and 4 faded.
        for (int i = 0; i < rateNowDialogAr.size(); i++) {

            rateNowDialogAr.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    index=Integer.parseInt(""+v.getTag());
                    for(int sizeIndex=0;sizeIndex<rateNowDialogAr.size();sizeIndex++){

                        if(sizeIndex<=index){

                            rateNowDialogAr.get(sizeIndex).setAlpha(1.0f);
                        }else {

                            rateNowDialogAr.get(sizeIndex).setAlpha(0.3f);
                        }

                    }

                }
            });

        }


        // The submit listener reads index when tapped, not when the dialog opened. The last star
        // tapped therefore wins, and with no tap the reset value of 4 is sent.
        submitRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Map<String, String> parms = new HashMap<>();
                parms.put("id", userid + "");
                // The server receives index + 1. For example, a star tagged 2 sends rating 3.
                // index is shared across the whole adapter and is reset to 4 (all five stars) at the start of each
                // rateNow call.
                parms.put("rating",  (index+1) + "");
                parms.put("type", type+"");
                parms.put("booking_id", bookingidf + "");
                System.out.println("before to ==="+parms);

                ServerHandler handler = new ServerHandler();
                // On failure it only shows the message and keeps the dialog open. On success it
                // also updates the row and closes the dialog.
                handler.sendToServer(activity, "rating", parms, 0, new CallBack() {
                    @Override
                    public void getRespone(String data, ArrayList<Object> arrayList) {
                        try {

                            JSONObject jobObj = new JSONObject(data.toString());
                            String status = jobObj.get("status") + "";
                            if (status.equals("false") || status.equals("False")) {
                                new Showtoast().showToast(activity, jobObj.getString("message"));
                            }else{
                                new Showtoast().showToast(activity, jobObj.getString("message"));
                                try {
                                    // jobsList is the same array the caller passed in, so this
                                    // edit changes the caller's data as well. The row keeps its
                                    // place; notifyDataSetChanged rebinds it with the new rating.
                                    JSONObject obj = jobsList.getJSONObject(postion);
                                    // remove followed by put replaces the rating with a string,
                                    // matching the getString and parseDouble reads in
                                    // onBindViewHolder. put(postion, obj) stores the same object
                                    // back at its index.
                                    obj.remove("rating");
                                    obj.put("rating", (index+1) + "");
                                    jobsList.put(postion, obj);
                                    notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                rateNowDialog.dismiss();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    /**
     * Starts TrackMerchant with the id taken from the clicked link's tag as the merchantId extra.
     */
    private void trackmerchant(String merchantId){

        Intent intent=new Intent(activity, TrackMerchant.class);
        intent.putExtra("merchantId",merchantId);
        activity.startActivity(intent);

    }

}
