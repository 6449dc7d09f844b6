/*
 * Main screen for a merchant account: it loads the merchant's jobs from the server into a list,
 * and lets the merchant act on one job through a full-screen detail dialog and switch between
 * online and offline duty. The four job actions (accept, cancel, start, reject) each post to the
 * "jobAction" endpoint; when the reply is not false they reload the list through
 * getCurrentBookingList, so the list always shows the server's view of each job. Finishing a job
 * goes through CreateInvoice instead, and the list reloads when that screen returns. onCreate
 * reads the merchant id from saved login details before the first list request, and onResume
 * fetches profile data on every resume. The profile data sets the duty indicator, promo points and
 * document prompt, and attaches the duty toggle's click handler. A new-job sound plays when any
 * listed job is PENDING, and the lifecycle callbacks stop and release it.
 */
package desk.icb.myapplication.merchantpackage;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import desk.icb.myapplication.GlobalNotification;
import desk.icb.myapplication.R;
import desk.icb.myapplication.Support;
import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;
import desk.icb.myapplication.merchantadapter.NewJobAdapter;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;
import desk.icb.myapplication.userpackage.BookingDetailsActivity;
import desk.icb.myapplication.userpackage.ViewAllTicketReplyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.AppUpdateDialog;
import model.FusedLocationNew;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import validation.Showtoast;

public class MerchantDashboard extends AppCompatActivity {
    /**
     * Duty toggle image. Its tag holds "1" when online and "0" when offline, and the toggle's
     * click handler reads the tag to decide which state to ask the server for.
     */
    private ImageView onlineoffline;
    /**
     * The job dialog most recently opened by viewJobFullDetails. The job action callbacks dismiss
     * whatever this field holds once the server answers.
     */
    private Dialog bookAnComplainDialog;
    private Showtoast showtoast;
    /**
     * Hidden in onCreate, though the profile response still writes the online hours into it.
     */
    private TextView onlinehr;
    private SaveImpPrefrences imp;
    /**
     * Static handle to the latest created dashboard, assigned at the start of onCreate.
     */
    public static MerchantDashboard merchantAct;
    private TextView onlineofflinetext;
    /**
     * Underline views for the bottom tabs. They are kept in the same order as textlinearMainMenuAr
     * (Home, Earning, Rating, Account), so index i in both lists is the same tab.
     */
    private ArrayList<View> textViewlineAr;
    private ArrayList<LinearLayout> textlinearMainMenuAr;
    /**
     * Stays "0" if the saved login details can't be parsed, and in that case list and duty
     * requests are sent with "0" as the id.
     */
    private String user_id = "0";
    /**
     * Filled from the profile response and passed to MenuActivity from the Account tab. It is an
     * empty string until that response arrives.
     */
    private String promopoints = "";
    /**
     * Service charge of the job last shown in the dialog, forwarded to CreateInvoice when the job
     * is ended. A JSON null is stored as "0".
     */
    public String service_charge = "";
    /**
     * The list last given to initRecycler; startjob scans it to see whether a job is already
     * ongoing.
     */
    private JSONArray jobArray;
    /**
     * Number of jobs in the last successful list response. A false response leaves the old count
     * in place.
     */
    public static int listItemSize;
    /**
     * Review state from the profile response; the duty toggle checks it before allowing a change.
     */
    public String profile_status;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that custom fonts apply to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_dashboard);
        getSupportActionBar().hide();
        imp = new SaveImpPrefrences();
        // Assigned before anything else so the static handle is set as soon as the activity
        // exists.
        merchantAct = MerchantDashboard.this;
        showtoast = new Showtoast();
        // Must run after setContentView, because it looks up the tab views and highlights Home.
        topActionBar();
        onlinehr = (TextView) findViewById(R.id.onlinehr);
        onlinehr.setVisibility(View.GONE);
        // Starts the first job list request and sets the duty indicator from the saved preference.
        // The server value from getProfileData in onResume replaces that indicator later.
        init();
        // When the dashboard is opened from a notification, "notitype" picks a second screen to
        // open on top of it. "broadcast" opens GlobalNotification in merchant mode,
        // "ticket_reply_admin" opens the ticket reply thread, and any other value opens nothing.
        if(getIntent().hasExtra("notitype")){
            if(getIntent().getStringExtra("notitype").equalsIgnoreCase("broadcast")){
                Intent intent = new Intent(this, GlobalNotification.class);
                intent.putExtra("type", "merchant");
                startActivity(intent);
            }else if (getIntent().getStringExtra("notitype").equalsIgnoreCase("ticket_reply_admin")) {
                Intent intent = new Intent(this, ViewAllTicketReplyActivity.class);
                intent.putExtra("ticket_title", "Ticket");
                intent.putExtra("isnoti", "yes");
                // For ticket replies the "booking_id" extra carries the ticket id.
                intent.putExtra("ticket_id", getIntent().getStringExtra("booking_id"));
                startActivity(intent);
            }
        }
    }

    private void init() {
        try {
            // The login details are kept as a JSON string. Prefixing "" turns a missing preference
            // into the text "null", which fails to parse, so user_id keeps its default of "0".
            user_id = new JSONObject("" + imp.reterivePrefrence(this, "login_detail")).getString("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request is asynchronous; its callback fills the list later, so the setup below runs
        // before any jobs are shown.
        getCurrentBookingList(0);
        // The on-screen back button shows the same exit confirmation as the system back key.
        findViewById(R.id.backibutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExit();
            }
        });
        onlineofflinetext = (TextView) findViewById(R.id.onlineofflinetext);
        onlineoffline = (ImageView) findViewById(R.id.onlineoffline);

        // Only "on" shows online. "0", any other value and a missing preference (read as "null")
        // all show offline. The tag set with each image is what the toggle reads to pick the next
        // state.
        String duty = "" + imp.reterivePrefrence(this, "duty");
        if (duty.equalsIgnoreCase("0")) {
            onlineoffline.setTag(0);
            onlineoffline.setImageResource(R.mipmap.dutyoff);
            onlineoffline.setTag("0");
            onlineofflinetext.setText("You are Offline");
        } else if (duty.equalsIgnoreCase("on")) {
            onlineoffline.setImageResource(R.mipmap.dutyon);
            onlineoffline.setTag("1");
            onlineofflinetext.setText("You are Online");
        } else {
            onlineoffline.setImageResource(R.mipmap.dutyoff);
            onlineoffline.setTag("0");
            onlineofflinetext.setText("You are Offline");
        }
    }

    //method to initialize the joblist
    private void initRecycler(JSONArray jArray) {
        // Empty-state view, shown only when the array holds no jobs.
        LinearLayout linerarnewjob = (LinearLayout) findViewById(R.id.linerarnewjob);
        jobArray = jArray;
        if (jobArray.length() == 0) {
            linerarnewjob.setVisibility(View.VISIBLE);
        } else {
            linerarnewjob.setVisibility(View.GONE);
        }
        RecyclerView jobRecycler = (RecyclerView) findViewById(R.id.newjobrecyclerview);
        // A new adapter and layout manager are built on every call, so each refresh rebuilds the
        // whole list instead of updating single rows.
        NewJobAdapter adapter = new NewJobAdapter(jArray, this);
        jobRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        jobRecycler.setItemAnimator(new DefaultItemAnimator());
        jobRecycler.setAdapter(adapter);
    }


    //topactionbar
    public void topActionBar() {
        // Builds the bottom tab bar. It gathers the four underlines and four tab layouts in
        // matching order, highlights Home, and tags each tab with its index so that one shared
        // listener can tell the tabs apart.
        textViewlineAr = new ArrayList<View>();
        textlinearMainMenuAr = new ArrayList<LinearLayout>();
        textViewlineAr.add(findViewById(R.id.line1));
        textViewlineAr.add(findViewById(R.id.line2));
        textViewlineAr.add(findViewById(R.id.line3));
        textViewlineAr.add(findViewById(R.id.line4));
        textlinearMainMenuAr.add((LinearLayout) findViewById(R.id.linearHome));
        textlinearMainMenuAr.add((LinearLayout) findViewById(R.id.linearEarning));
        textlinearMainMenuAr.add((LinearLayout) findViewById(R.id.linearRating));
        textlinearMainMenuAr.add((LinearLayout) findViewById(R.id.linearAccount));
        setInvisible(0);

        for (int i = 0; i < textlinearMainMenuAr.size(); i++) {
            // The index is stored as a string and parsed back in onClick; for example, tapping the
            // third tab gives tag "2", which opens MerchantProfile.
            textlinearMainMenuAr.get(i).setTag(i + "");
            textViewlineAr.get(i).setVisibility(View.INVISIBLE);
            textlinearMainMenuAr.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Home reloads the job list in place; the other tabs open their own screens.
                    // In every case the highlight moves to the tapped tab.
                    int currentpos = Integer.parseInt(((LinearLayout) v).getTag() + "");
                    if (currentpos == 0) {
                        // The 0 is passed to ServerHandler as the showProgress argument, the same
                        // value the other list reloads use.
                        getCurrentBookingList(0);
                    } else if (currentpos == 1) {
                        Intent intent = new Intent(MerchantDashboard.this, BookingDetailsActivity.class);
                        intent.putExtra("type", "merchant");
                        startActivity(intent);
                    } else if (currentpos == 2) {
                        Intent intent = new Intent(MerchantDashboard.this, MerchantProfile.class);
                        startActivity(intent);
                    } else if (currentpos == 3) {
                        Intent intent = new Intent(MerchantDashboard.this, MenuActivity.class);
                        intent.putExtra("promo_amount", promopoints);
                        startActivity(intent);
                    }
                    setInvisible(currentpos);
                }
            });
        }
    }

    /**
     * Highlights the tab at position. Child 1 of each tab layout is cast to TextView as its label,
     * so the layout must keep the label at that index or the cast fails. The selected label turns
     * white, the others take the second colour, and only the selected underline is visible. A
     * position outside 0 to 3 leaves every label unselected and every underline hidden.
     */
    private void setInvisible(int position) {
        for (int i = 0; i < textlinearMainMenuAr.size(); i++) {
            TextView textView = (TextView) textlinearMainMenuAr.get(i).getChildAt(1);
            if (position == i) {
                textView.setTextColor(Color.parseColor("#ffffff"));
            } else {
                textView.setTextColor(Color.parseColor("#f4f4f4f4"));
            }
        }
        for (int i = 0; i < textViewlineAr.size(); i++) {
            if (position == i) {
                textViewlineAr.get(i).setVisibility(View.VISIBLE);
            } else {
                textViewlineAr.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    //to view the job full details
    public void viewJobFullDetails(String data) {
        // Parses one job's JSON and shows it in a full-screen dialog whose buttons depend on the
        // job status. ACCEPTED gives Start and Cancel, ONGOING gives End and Contact Support, and
        // both of these add map and call actions. Any other status is treated as a new offer, with
        // accept and reject. Any missing key throws a JSONException, which the catch below
        // handles.
        try {
            bookAnComplainDialog = new Dialog(this);
            bookAnComplainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            bookAnComplainDialog.setContentView(R.layout.newjobreceivedlayout);
            // Copies the window's current attributes first so that only width and height change.
            // The result is a full-screen dialog over a translucent background with dimming
            // switched off.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = bookAnComplainDialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            bookAnComplainDialog.setCancelable(true);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            bookAnComplainDialog.getWindow().setBackgroundDrawableResource(R.color.translucent_black);
            window.setDimAmount(0.0f);
            // The dialog is shown before its fields are filled, which is why a parsing failure
            // below has to dismiss it again.
            bookAnComplainDialog.show();
            TextView bookingdate = (TextView) bookAnComplainDialog.findViewById(R.id.bookingDate);
            TextView bookingtype = (TextView) bookAnComplainDialog.findViewById(R.id.bookingType);
            LinearLayout linearlayoutmobilenumber = (LinearLayout) bookAnComplainDialog.findViewById(R.id.linearlayoutmobilenumber);


            JSONObject object = new JSONObject(data);

            final String jobid = object.getString("id");

            // Only "instant" (in any case) counts as instant. Every other booking type is treated
            // as scheduled and also shows the date.
            if (object.getString("booking_type").equalsIgnoreCase("instant")) {
                bookingtype.setText("Booking Type : Instant");
            } else {
                bookingtype.setText("Scheduled Booking  ");
                bookingdate.setText(object.getString("date"));
            }
            // getString returns the text "null" for a JSON null, so the string comparison is what
            // turns a null charge into "0".
            service_charge = object.getString("service_charge");
            if (service_charge == null || service_charge.equalsIgnoreCase("null"))
                service_charge = "0";


            TextView jobIdText = (TextView) bookAnComplainDialog.findViewById(R.id.jobid);
            TextView currentlocation = (TextView) bookAnComplainDialog.findViewById(R.id.job_current_location);

            TextView jobusername = (TextView) bookAnComplainDialog.findViewById(R.id.jobusername);
            ImageView jobuserimage = (ImageView) bookAnComplainDialog.findViewById(R.id.jobuserimage);

            TextView jobhousenumber = (TextView) bookAnComplainDialog.findViewById(R.id.jobhousenumber);
            TextView job_complain = (TextView) bookAnComplainDialog.findViewById(R.id.job_complain);
            TextView usermobilenumber = (TextView) bookAnComplainDialog.findViewById(R.id.usermobilenumber);
            jobIdText.setText("Job Id #" + object.getString("id"));
            job_complain.setText(object.getString("comment"));
            currentlocation.setText(object.getString("home_address"));
            jobusername.setText(object.getString("customername"));
            showImage(object.getString("profile_pic"), jobuserimage);
            jobhousenumber.setText(object.getString("location"));
            // The rating is parsed as a double and truncated. For example, "3.7" becomes 3, so
            // stars 0 to 2 turn blue and stars 3 and 4 stay grey. A rating of 5 or more lights all
            // five stars; a rating below 1 lights none.
            int customerRating = (int) Double.parseDouble(object.getString("rating"));
            final String mobileno = object.getString("mob_no");
            usermobilenumber.setText(mobileno);
            ArrayList<ImageView> ratingImage = new ArrayList<>();
            ratingImage.add((ImageView) bookAnComplainDialog.findViewById(R.id.starone));
            ratingImage.add((ImageView) bookAnComplainDialog.findViewById(R.id.startwo));
            ratingImage.add((ImageView) bookAnComplainDialog.findViewById(R.id.starthree));
            ratingImage.add((ImageView) bookAnComplainDialog.findViewById(R.id.starfour));
            ratingImage.add((ImageView) bookAnComplainDialog.findViewById(R.id.starfive));
            for (int i = 0; i < ratingImage.size(); i++) {
                if (i < customerRating)
                    ratingImage.get(i).setImageResource(R.mipmap.litebluestar);
                else
                    ratingImage.get(i).setImageResource(R.mipmap.litegreystar);
            }
            // Kept final so the map click handlers can use the job's destination coordinates.
            final String lat = object.getString("lat");
            final String lng = object.getString("lng");
            TextView bookNow = (TextView) bookAnComplainDialog.findViewById(R.id.bookNow);
            TextView cancelJOb = (TextView) bookAnComplainDialog.findViewById(R.id.cancelJOb);
            ImageView mobileicon = (ImageView) bookAnComplainDialog.findViewById(R.id.mobileicon);

            // Statuses are compared ignoring case, so "accepted" and "ACCEPTED" take the same
            // branch.
            if (object.getString("status").equalsIgnoreCase("ACCEPTED")) {
                bookAnComplainDialog.findViewById(R.id.switchtomaplinear).setVisibility(View.VISIBLE);
                bookAnComplainDialog.findViewById(R.id.gotomap).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a maps directions URL. The start point is
                        // FusedLocationNew.mCurrentLocation read at the moment of the tap, and the
                        // end point is the job's lat/lng. setClassName ties the intent to the
                        // Google Maps app's activity rather than letting the system choose an app.
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("http://maps.google.com/maps?saddr="+ FusedLocationNew.mCurrentLocation.getLatitude()+","+FusedLocationNew.mCurrentLocation.getLongitude()+"&daddr="+lat+","+lng));
                        intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
                        startActivity(intent);
                    }
                });
                bookNow.setText("Start Job");
                cancelJOb.setText("Cancel Job");

                // Goes through makeCall, which first asks for the phone permission if it is not
                // yet granted.
                mobileicon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        makeCall(mobileno);
                    }
                });

                // startjob refuses when another listed job is already ONGOING.
                bookNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startjob(jobid);
                    }
                });
                cancelJOb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelJob(jobid);
                    }
                });
            } else if (object.getString("status").equalsIgnoreCase("ONGOING")) {
                // The customer's number row is made visible only for ongoing jobs; in the other
                // states it keeps its layout default.
                linearlayoutmobilenumber.setVisibility(View.VISIBLE);
                bookAnComplainDialog.findViewById(R.id.switchtomaplinear).setVisibility(View.GONE);
                bookNow.setText("End Job");
                cancelJOb.setText("Contact Support");
                mobileicon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        makeCall(mobileno);
                    }
                });
                bookNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is closed before leaving. Request code 101 makes
                        // onActivityResult reload the list once the invoice screen returns.
                        bookAnComplainDialog.dismiss();
                        Intent intent = new Intent(MerchantDashboard.this, CreateInvoice.class);
                        intent.putExtra("jobid", jobid);
                        intent.putExtra("service_charges", service_charge);
                        startActivityForResult(intent, 101);
                    }
                });
                cancelJOb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MerchantDashboard.this, Support.class);
                        intent.putExtra("job_id", jobid);
                        startActivity(intent);
                    }
                });

                // Navigation to the customer stays available while the job is ongoing.
                bookAnComplainDialog.findViewById(R.id.switchtomaplinear).setVisibility(View.VISIBLE);
                bookAnComplainDialog.findViewById(R.id.gotomap).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("http://maps.google.com/maps?saddr="+ FusedLocationNew.mCurrentLocation.getLatitude()+","+FusedLocationNew.mCurrentLocation.getLongitude()+"&daddr="+lat+","+lng));
                        intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
                        startActivity(intent);
                    }
                });
            } else {
                // Any other status, PENDING for example, is handled as a new job offer. Both
                // buttons silence the new-job sound before sending the answer.
                bookNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mediaPlayer != null)
                            mediaPlayer.stop();
                        acceptJob(jobid);
                    }
                });
                cancelJOb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mediaPlayer != null)
                            mediaPlayer.stop();

                        rejectJob(jobid);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A half-filled dialog would have no working buttons.
            bookAnComplainDialog.dismiss();
        }
    }

    //to accept job
    private void acceptJob(String jobid) {
        // Sends ACCEPTED for the booking. The callback dismisses the dialog whatever the outcome,
        // then shows the server's message on a false status or reloads the list otherwise. The
        // outer catch covers only failures while building or sending the request.
        try {
            Map<String, String> params = new HashMap<>();
            params.put("booking_id", jobid);
            params.put("status", "ACCEPTED");
            new ServerHandler().sendToServer(this, "jobAction", params, 0, new CallBack() {
                @Override
                public void getRespone(String s, ArrayList<Object> object) {
                    try {
                        bookAnComplainDialog.dismiss();
                        JSONObject jsonObject = new JSONObject(s);
                        String status = "" + jsonObject.get("status");
                        // Only "false" and "False" count as failure; any other value is taken as
                        // success. A reply without a "status" key throws, and the exception is
                        // only logged.
                        if (status.equals("false") || status.equals("False")) {
                            showtoast.showToast(MerchantDashboard.this, "" + jsonObject.get("message"));
                        } else {
                            getCurrentBookingList(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //to cancel job
    private void cancelJob(String jobid) {
        // Same flow as acceptJob with status CANCELLED. The reason is always "Out of area" and
        // cancelled_by is always "merchant"; the merchant is not asked for a reason.
        try {
            Map<String, String> params = new HashMap<>();
            params.put("booking_id", jobid);
            params.put("status", "CANCELLED");
            params.put("reason", "Out of area");
            params.put("cancelled_by", "merchant");


            new ServerHandler().sendToServer(this, "jobAction", params, 0, new CallBack() {
                @Override
                public void getRespone(String s, ArrayList<Object> object) {
                    try {
                        bookAnComplainDialog.dismiss();
                        JSONObject jsonObject = new JSONObject(s);
                        String status = "" + jsonObject.get("status");
                        if (status.equals("false") || status.equals("False")) {
                            showtoast.showToast(MerchantDashboard.this, "" + jsonObject.get("message"));
                        } else {
                            getCurrentBookingList(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //to start job
    private void startjob(String jobid) {
        try {
            // Client-side guard: if any job in the last loaded list is ONGOING, a toast is shown
            // and nothing is sent. It depends on jobArray having been set by an earlier list
            // response.
            boolean alreadyOnGoing = false;
            for (int i = 0; i < jobArray.length(); i++) {
                if (jobArray.getJSONObject(i).getString("status").equalsIgnoreCase("ONGOING")) {
                    alreadyOnGoing = true;
                    break;
                }
            }
            if (!alreadyOnGoing) {
                Map<String, String> params = new HashMap<>();
                params.put("booking_id", jobid);
                params.put("status", "ONGOING");

                // On success the reload brings the job back as ONGOING, and the next open of its
                // dialog offers End Job.
                new ServerHandler().sendToServer(this, "jobAction", params, 0, new CallBack() {
                    @Override
                    public void getRespone(String s, ArrayList<Object> object) {
                        try {
                            bookAnComplainDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(s);
                            String status = "" + jsonObject.get("status");
                            if (status.equals("false") || status.equals("False")) {
                                showtoast.showToast(MerchantDashboard.this, "" + jsonObject.get("message"));
                            } else {
                                getCurrentBookingList(0);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                new Showtoast().showToast(this, "You have already ongoing job,before to start please complete previous job");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //to reject job
    private void rejectJob(String jobid) {
        // Same flow as acceptJob with status REJECTED; the list reload removes the offer if the
        // server no longer lists it.
        try {
            Map<String, String> params = new HashMap<>();
            params.put("booking_id", jobid);
            params.put("status", "REJECTED");
            new ServerHandler().sendToServer(this, "jobAction", params, 0, new CallBack() {
                @Override
                public void getRespone(String s, ArrayList<Object> object) {
                    try {
                        bookAnComplainDialog.dismiss();
                        JSONObject jsonObject = new JSONObject(s);
                        String status = "" + jsonObject.get("status");
                        if (status.equals("false") || status.equals("False")) {
                            showtoast.showToast(MerchantDashboard.this, "" + jsonObject.get("message"));
                        } else {
                            getCurrentBookingList(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //to get current booking list
    public void getCurrentBookingList(int showProgress) {
        try {
            // Posts the merchant id to "listJob", forwarding showProgress to ServerHandler. A
            // false status shows the empty state. Otherwise the data array is shown, and the
            // new-job sound plays once if at least one job is PENDING; the break keeps several
            // pending jobs from playing it several times.
            Map<String, String> map = new HashMap<>();
            map.put("merchantId", user_id);
            System.out.println("gte list of merchant===="+map);
            new ServerHandler().sendToServer(this, "listJob", map, showProgress, new CallBack() {
                @Override
                public void getRespone(String s, ArrayList<Object> object) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String status = "" + jsonObject.get("status");
                        if (status.equalsIgnoreCase("false")) {
                            initRecycler(new JSONArray());
                        } else {
                            JSONArray array = jsonObject.getJSONArray("data");
                            listItemSize = jsonObject.getJSONArray("data").length();
                            initRecycler(array);
                            for (int i = 0; i < array.length(); i++) {
                                if (array.getJSONObject(i).getString("status").equalsIgnoreCase("PENDING")) {
                                    playVoice();
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so one player is shared by every instance of this activity. onStop stops it, and
     * playVoice releases it on the next alert, onDestroy when the screen goes.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Handler and runnable posted by playVoice. They are kept so that the next alert and onDestroy
     * can remove a callback that has not run yet.
     */
    Handler hnd;
    Runnable r;
    int hour;
    int minutes;

    /**
     * Stops and releases any previous player and drops its pending runnable, then creates a player
     * for the gotanewjob sound and starts it. It also posts a runnable with zero delay that calls
     * start on the same player. MediaPlayer.create returns null when the sound can't be prepared;
     * the resulting exception is only logged, so a failed alert never breaks the list refresh that
     * called it.
     */
    private void playVoice() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }

            if (hnd != null) {
                hnd.removeCallbacks(r);
            }

            mediaPlayer = MediaPlayer.create(this, R.raw.gotanewjob);
            mediaPlayer.start();
            hnd = new Handler();
            hnd.postDelayed(r = new Runnable() {
                @Override
                public void run() {
                    mediaPlayer.start();
                }
            }, 0);
        } catch (Exception e) {
            System.out.println("inside exception===" + e.getMessage());
            e.printStackTrace();
        }
    }

    //to load the user image
    private void showImage(String linkToImage, final ImageView profileimage) {
        // The image URL is the saved "image_url" preference plus "/" plus the job's file name; for
        // example, base "img" and "a.png" give "img/a.png". That preference is written from the
        // profile response, so before that response arrives the URL starts with "null".
        String url = "" + new SaveImpPrefrences().reterivePrefrence(this, "image_url");
        url = url + "/" + linkToImage;
        Picasso.with(this)
                .load(url)
                .into(profileimage, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        // If the load fails, the default profile picture is shown instead.
                        Picasso.with(MerchantDashboard.this).load(R.mipmap.liteblueprofilepic).into(profileimage);
                    }
                });
    }

    //to make call
    private void makeCall(String mobNo) {
        // The call is placed only if the permission is already granted. Otherwise the check below
        // requests it and this tap does nothing more, so the call needs another tap once the
        // permission has been granted.
        if (checkAndRequestPermissions() == 0) {
            callToUser(mobNo);
        }
    }

    //check runtime permissions and request if permission not allowed
    private int checkAndRequestPermissions() {
        // Returns 0 when CALL_PHONE is granted, and 1 after it has asked for the permission with
        // request code 1.
        int callPhone = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (callPhone != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), 1);
            return 1;
        }
        return 0;
    }

    //to make call after permission granted
    private void callToUser(String phoneNumber) {
        // ACTION_CALL dials without a confirmation screen and needs CALL_PHONE, so the permission
        // is checked again here. Both rationale branches simply ask again with request code 666.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        666);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        666);
            }
        } else {
            startActivity(callIntent);
        }
    }

    //to go online or offline
    private void changeDuty(final String duty) {
        // Sends the requested duty, "on" or "off". The image, tag, label and saved preference
        // change only when the reply status is "TRUE" in any case. Any other status just shows the
        // server's message, and a reply of exactly "error" is ignored without feedback.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("duty", duty);
        new ServerHandler().sendToServer(this, "change_duty", params, 0, new CallBack() {
            @Override
            public void getRespone(String s, ArrayList<Object> object) {
                if (!s.equals("error")) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (("" + jsonObject.get("status")).equalsIgnoreCase("TRUE")) {
                            if (duty.equalsIgnoreCase("on")) {
                                onlineoffline.setImageResource(R.mipmap.dutyon);
                                onlineoffline.setTag("1");
                                onlineofflinetext.setText("You are Online");
                                // The saved value is what init reads on the next launch and what
                                // the toggle's listener checks.
                                imp.savePrefrencesData(MerchantDashboard.this, duty, "duty");
                            } else {
                                onlineoffline.setImageResource(R.mipmap.dutyoff);
                                onlineoffline.setTag("0");
                                onlineofflinetext.setText("You are Offline");
                                imp.savePrefrencesData(MerchantDashboard.this, duty, "duty");
                            }
                            showtoast.showToast(MerchantDashboard.this, jsonObject.getString("message"));
                        } else {
                            showtoast.showToast(MerchantDashboard.this, jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //to get the merchant profile data
    private void getProfileData() {
        // Runs from onResume with progress flag 1, so the profile reloads each time the screen
        // returns to the front. Only the first entry of profile_data is read; an empty array skips
        // the profile fields but still sets the hours, image base URL and update dialog.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("type", "merchant");
        new ServerHandler().sendToServer(this, "get_profiledata", params, 1, new CallBack() {
            @Override
            public void getRespone(String s, ArrayList<Object> object) {
                if (!s.equals("error")) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String status = "" + jsonObject.get("status");
                        if (!status.equalsIgnoreCase("false")) {


                            JSONArray profileDataArray = jsonObject.getJSONArray("profile_data");
                            if (profileDataArray.length() > 0) {
                                JSONObject profileData = profileDataArray.getJSONObject(0);

                                final String identity_proof_front = profileData.getString("identity_proof_front");
                                final String identity_proof_back = profileData.getString("identity_proof_back");
                                String pancard = profileData.getString("pancard");
                                String liscence = profileData.getString("liscence");
                                profile_status = profileData.getString("profile_status");

                                // Shows the server's duty state, which can differ from the saved
                                // preference. The preference itself is not updated here.
                                if (profileData.getString("duty").equalsIgnoreCase("on")) {
                                    onlineoffline.setImageResource(R.mipmap.dutyon);
                                    onlineoffline.setTag("1");
                                    onlineofflinetext.setText("You are Online");
                                } else {
                                    onlineoffline.setImageResource(R.mipmap.dutyoff);
                                    onlineoffline.setTag("0");
                                    onlineofflinetext.setText("You are Offline");
                                }

                                promopoints = profileData.getString("promo_points");


                                TextView uploadkyc = (TextView) findViewById(R.id.uploadkyc);
                                // The upload prompt appears when any one of the four documents is
                                // still "noimage.png", and tapping it opens the profile screen.
                                if (identity_proof_back.equalsIgnoreCase("noimage.png") || identity_proof_front.equalsIgnoreCase("noimage.png")
                                        || pancard.equalsIgnoreCase("noimage.png") || liscence.equalsIgnoreCase("noimage.png")) {
                                    uploadkyc.setVisibility(View.VISIBLE);

                                    uploadkyc.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(MerchantDashboard.this, MerchantProfile.class);
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    uploadkyc.setVisibility(View.GONE);
                                }
                            }

                            onlinehr.setText(jsonObject.getString("onlinehr"));
                            // Saves the base URL that showImage puts in front of each customer's
                            // picture file name.
                            imp.savePrefrencesData(MerchantDashboard.this, jsonObject.getString("image_url"), "image_url");
                            // Passes the server's app URL and version to the update dialog
                            // together with a fixed release note.
                            new AppUpdateDialog().appupdatedDialog(MerchantDashboard.this, jsonObject.getString("appurl"), jsonObject.getString("appversion"), "Added new features and made the app more easy and user friendly");
                        }

                        // The toggle's only click listener is attached here, so tapping it does
                        // nothing until the first profile response has been parsed. It is attached
                        // even when the status is false, in which case profile_status keeps its
                        // earlier value.
                        onlineoffline.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String duty = "" + imp.reterivePrefrence(MerchantDashboard.this, "duty");
                                // With profile_status "1" the toggle always works. With "0" it
                                // works only while the saved duty is "on". For example, an
                                // unreviewed merchant who is online can switch off, after which
                                // the saved duty is "off" and further taps only show the review
                                // message. The view's tag picks the direction: "0" asks for on,
                                // anything else asks for off.
                                if ("1".equalsIgnoreCase(profile_status)) {
                                    if (v.getTag().toString().equalsIgnoreCase("0")) {
                                        changeDuty("on");
                                    } else {
                                        changeDuty("off");
                                    }
                                } else if ("0".equalsIgnoreCase(profile_status) && duty.equalsIgnoreCase("on")) {
                                    if (v.getTag().toString().equalsIgnoreCase("0")) {
                                        changeDuty("on");
                                    } else {
                                        changeDuty("off");
                                    }
                                } else {
                                    showtoast.showToast(MerchantDashboard.this, getResources().getString(R.string.app_name) + " team is reviewing your account");
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of closing the activity straight away.
        doExit();
    }

    public void doExit() {
        // Full-screen confirmation dialog. Yes calls finishAffinity, which finishes this activity
        // and those below it in the task with the same affinity; No only closes the dialog.
        final Dialog dialog = new Dialog(MerchantDashboard.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.logout_layout);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawableResource(R.color.translucent_black);
        window.setDimAmount(0.0f);
        dialog.show();
        TextView logoutMaintitle = (TextView) dialog.findViewById(R.id.logoutMaintitle);
        TextView popuptitle = (TextView) dialog.findViewById(R.id.popuptitle);
        logoutMaintitle.setText("I care you");
        popuptitle.setText("Are you sure you want to exit?");
        dialog.findViewById(R.id.logoutyes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
        dialog.findViewById(R.id.logoutno).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume keeps the duty state, promo points and document prompt in
        // step with the server after the merchant returns from other screens.
        getProfileData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("request code========" + requestCode + "==" + resultCode);
        // 101 is the request code used for CreateInvoice; the list reloads whatever result code
        // comes back.
        if (requestCode == 101) {
            getCurrentBookingList(0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping without releasing keeps the player object valid, so later stop calls still
        // work; playVoice releases it before creating the next one.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending runnable is removed before the release so it cannot start a player that has
        // already been released.
        if (hnd != null) {
            hnd.removeCallbacks(r);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the shared field makes the later null checks in playVoice and onStop skip
            // the released player.
            mediaPlayer = null;
        }
    }
}
