/*
 * Lists merchants from the "merchants" array of the JSON string in the nearestObj extra and lets
 * the user book one through a full-screen dialog. showBookingComplauinDiallog builds that dialog
 * and, once the address, city and complaint are filled in, gathers the booking fields into a map
 * for ShowVistingChargesDialog. startBooking posts such a map to the server's "dobooking" action.
 * bookAnComplainDialog is shared by startBooking, onActivityResult and getDateTimePicker, so these
 * expect a dialog to have been shown first. Success returns result 155 with setpin, and a location
 * pick returns result 20 with the new place.
 */
package desk.icb.myapplication.userpackage;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import desk.icb.myapplication.PickLocationActivity;
import desk.icb.myapplication.R;
import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;
import desk.icb.myapplication.useradapter.NearestTListing;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import model.ShowVistingChargesDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import validation.Showtoast;

public class ViewNearestT extends AppCompatActivity {
    private Showtoast showtoast;
    /**
     * Starts as "instant", which is the type sent if neither booking option is tapped. The
     * dialog's two options overwrite it.
     */
    private String bookingType = "instant";
    private Dialog bookAnComplainDialog;
    /**
     * Stays empty if the stored login details are missing or have no id. In that case an empty
     * user_id goes into the booking map.
     */
    private String user_id="";
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_nearest_t);
        customizActionBar();
        showtoast = new Showtoast();
        try{// logindetail obj
            // Reads the saved "login_detail" preference as JSON. Prefixing "" turns a null result
            // into the text "null", which fails to parse and lands in the catch.
            JSONObject   userobj = new JSONObject(""+new SaveImpPrefrences().reterivePrefrence(ViewNearestT.this,"login_detail"));
            user_id  = userobj.getString("id");
         }catch (Exception e){
            e.printStackTrace();
        }
        // Runs after user_id is read, though the list does not depend on it.
        viewNearestTech();
    }
    private void viewNearestTech() {
        RecyclerView viewtechRecycler = (RecyclerView) findViewById(R.id.viewtechRecycler);
        try {
            // A missing extra becomes the text "null", so parsing throws and the list is left
            // without an adapter.
            JSONObject nearestobj = new JSONObject(""+getIntent().getStringExtra("nearestObj"));
            JSONArray jarrobj = nearestobj.getJSONArray("merchants");
            // The adapter receives this activity and the "currentloc" extra along with the
            // merchant array.
            NearestTListing ads = new NearestTListing(jarrobj, ViewNearestT.this, getIntent().getStringExtra("currentloc"));
            viewtechRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            viewtechRecycler.setItemAnimator(new DefaultItemAnimator());
            viewtechRecycler.setAdapter(ads);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void customizActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.customactionbar, null);
        actionBar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        TextView txt_user_name = (TextView) findViewById(R.id.txt_user_name);
        // The bar title shows the service name from the intent, drawn at size 15 so longer names
        // fit.
        txt_user_name.setText(getIntent().getStringExtra("servicename"));
        txt_user_name.setTextSize(15);

        ImageView back = (ImageView) findViewById(R.id.logo);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Each call builds a fresh dialog and replaces bookAnComplainDialog, so later callbacks and
     * pickers act on the most recent dialog.
     */
    public void showBookingComplauinDiallog(String currentLoc,String merchantId) {
        bookAnComplainDialog = new Dialog(this);
        bookAnComplainDialog .requestWindowFeature(Window.FEATURE_NO_TITLE);
        bookAnComplainDialog .setContentView(R.layout.book_complain_dilog_by_user);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window =  bookAnComplainDialog .getWindow();
        // Copies the window's current attributes, then widens both sizes to MATCH_PARENT so the
        // dialog covers the screen.
        layoutParams.copyFrom(window.getAttributes());
        // Back presses and outside taps do not close the dialog. backdismiss, a successful booking
        // or a location pick are what close it.
        bookAnComplainDialog.setCancelable(false);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        bookAnComplainDialog.getWindow().setBackgroundDrawableResource(R.color.translucent_black);
        final EditText homeaddress = (EditText) bookAnComplainDialog.findViewById(R.id.homeaddress);
        final EditText commment = (EditText) bookAnComplainDialog.findViewById(R.id.commment);
        final TextView schedulebookingtime =(TextView) bookAnComplainDialog.findViewById(R.id.schedulebookingtime);

        final TextView currentLocation =(TextView) bookAnComplainDialog.findViewById(R.id.currentLoc);
        final EditText cityname = (EditText) bookAnComplainDialog.findViewById(R.id.cityname);
        final EditText landmark = (EditText) bookAnComplainDialog.findViewById(R.id.landmark);
        // A dim amount of zero leaves the translucent_black background as the only shading behind
        // the form.
        bookAnComplainDialog.getWindow().setDimAmount(0.0f);
        bookAnComplainDialog.show();
        final Calendar newCalendar = Calendar.getInstance();
        // The default time is the moment the dialog opens, formatted as yyyy-MM-dd HH:mm:ss with
        // zero-padded parts.
        String dateSet =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(newCalendar.getTime());
        schedulebookingtime.setText(dateSet);
        // This keeps the opening time, so tapping instant after schedule restores that moment
        // rather than the current time.
        final String finalDateSet = dateSet;
        bookAnComplainDialog.findViewById(R.id.booknow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Address, city and complaint are required, in that order, with one toast per tap.
                // Landmark is optional.
                if (homeaddress.getText().toString().length() == 0) {
                    showtoast.showToast(ViewNearestT.this, "Enter Address details");
                }else if (cityname.getText().toString().length() == 0) {
                    showtoast.showToast(ViewNearestT.this,"Enter City name");
                }  else if (commment.getText().toString().length() == 0) {
                    showtoast.showToast(ViewNearestT.this, "Enter complain ");
                } else {
                    try {
                        Map<String,String> dobookingModal = new HashMap<>();
                        // Prefixing "" turns a missing lat or lng extra into the text "null"
                        // instead of a null map value.
                        dobookingModal.put("lat",""+getIntent().getStringExtra("lat"));
                        dobookingModal.put("lng",""+getIntent().getStringExtra("lng"));
                        dobookingModal.put("location",currentLoc);
                        // Joins address, city and landmark with commas. An empty landmark leaves a
                        // trailing comma, e.g. "12 Main St,Springfield,".
                        dobookingModal.put("home_address",""+homeaddress.getText().toString()+","+cityname.getText()+","+landmark.getText());
                        dobookingModal.put("comment",""+commment.getText());
                        dobookingModal.put("user_id",user_id);
                        // bookingType is read at tap time, so the last option tapped in the dialog
                        // wins.
                        dobookingModal.put("booking_type",bookingType);
                        // Sends whatever the time text shows: either the opening time, or a picked
                        // value such as year-3-5 9:07 whose month, day and hour are not
                        // zero-padded.
                        dobookingModal.put("date",""+schedulebookingtime.getText());
                        dobookingModal.put("merchant_id",merchantId);
                        dobookingModal.put("service_id",getIntent().getStringExtra("sub_serviceid"));
                        // No request is sent here; the map is handed to ShowVistingChargesDialog
                        // together with this activity.
                        new ShowVistingChargesDialog(ViewNearestT.this,dobookingModal);

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });

        bookAnComplainDialog.findViewById(R.id.backdismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the dialog; the activity and the merchant list stay as they
                // are.
                bookAnComplainDialog.dismiss();
            }
        });

        bookAnComplainDialog.findViewById(R.id.chaangeLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewNearestT.this, PickLocationActivity.class);
                // Request code 20 is the one onActivityResult waits for to forward the picked
                // location.
                startActivityForResult(intent, 20);
            }
        });

        // Shows the location string that will be sent as "location" with the booking.
        currentLocation.setText(currentLoc);
        final ImageView instantbookingimg =(ImageView)  bookAnComplainDialog.findViewById(R.id.instantbookingimg);
        final ImageView schedulebookingimg =(ImageView) bookAnComplainDialog.findViewById(R.id.schedulebookingimg);
        final TextView instantBookingText =(TextView)bookAnComplainDialog.findViewById(R.id.intanctbookingtext);
        final TextView scheduleBookingText =(TextView) bookAnComplainDialog.findViewById(R.id.schedulebookingtext);

        instantBookingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Instant shows its tick, hides the schedule tick and resets the time text to the
                // dialog's opening time.
                instantbookingimg.setVisibility(View.VISIBLE);
                schedulebookingimg.setVisibility(View.GONE);
                schedulebookingtime.setText(finalDateSet);
                bookingType="instant";
            }
        });
        scheduleBookingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                instantbookingimg.setVisibility(View.GONE);
                // Schedule opens a date picker that is followed by a time picker. The time text
                // changes only once a time is set.
                getDateTimePicker();
                schedulebookingimg.setVisibility(View.VISIBLE);
                bookingType="schedule";
            }
        });
    }

    public void startBooking(Map<String,String> map){
        // Posts the booking map to "dobooking". The callback handles the reply without checking
        // for a literal error string, so non-JSON replies end in the catch.
        new ServerHandler().sendToServer(this, "dobooking", map,0,new CallBack() {
            @Override
            public void getRespone(String responce, ArrayList<Object> list) {
                try {
                    JSONObject jobj = new JSONObject(responce);
                    String status = "" + jobj.get("status");
                    // Only "false" or "False" count as failure. Any other status is treated as
                    // success.
                    if (status.equals("false") || status.equals("False")) {
                        showtoast.showToast(ViewNearestT.this,jobj.getString("message"));
                                      }else{
                        // Closes the dialog, then returns code 155 with setpin "true" so the
                        // caller can react to the new booking.
                        bookAnComplainDialog.dismiss();
                        Intent  returnIntent= new Intent();
                        returnIntent.putExtra("setpin","true");
                        ViewNearestT.this.setResult(155, returnIntent);
                        finish();
                      }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 20 with returned data is handled, whatever the result code. The picked
        // place is forwarded as result 20, and this screen closes rather than reopening the
        // dialog.
        if (requestCode == 20 && data != null) {
            bookAnComplainDialog.dismiss();
            Intent  returnIntent= new Intent();
            returnIntent.putExtra("sourcename", data.getStringExtra("sourcename"));
            returnIntent.putExtra("lat", data.getStringExtra("lat"));
            returnIntent.putExtra("lng", data.getStringExtra("lng"));
            ViewNearestT.this.setResult(20, returnIntent);
            finish();
        }
    }

    private void getDateTimePicker(){
        // Finds the time text in the current dialog, so it must be called while
        // bookAnComplainDialog is set.
        final TextView checkdate =(TextView) bookAnComplainDialog.findViewById(R.id.schedulebookingtime);
        final Calendar myCalendar = Calendar.getInstance();
        // Stores the picked date in myCalendar so the next reopen starts there. The month is
        // zero-based and gets 1 added for the text, e.g. index 2 becomes 3.
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                getTime(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth, checkdate);
            }

        };
        // The first picker starts at today and does not write myCalendar, so a later tap on the
        // text reopens at today until a date is picked there.
        new DatePickerDialog(ViewNearestT.this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
                getTime(selectedYear + "-" + (selectedMonth + 1) + "-" +selectedDay,checkdate);
            }
        }, myCalendar
                .get(Calendar.YEAR), myCalendar
                .get(Calendar.MONTH), myCalendar
                .get(Calendar.DAY_OF_MONTH)).show();
        // A later tap on the time text opens a date picker that keeps its date in myCalendar and
        // then asks the time again.
        checkdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(ViewNearestT.this, date, myCalendar.get(Calendar.YEAR), myCalendar
                        .get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }
    /**
     * Shared by every time picker. Both start at 0, so the first picker opens at 0:00, and later
     * ones open at the last time set.
     */
    int hour,minutes;
    private void getTime(final String date, final TextView timeview){
        TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
                hour=hourOfDay;
                minutes=minute;
                String minutString;
                // Pads single-digit minutes only, e.g. 7 becomes "07". The hour is not padded, so
                // 9:07 appears as "9:07".
                if (minutes < 10)
                    minutString = "0" + minutes;
                else
                    minutString = String.valueOf(minutes);

                String aTime = new StringBuilder().append(hour).append(':')
                        .append(minutString).toString();
                timeview.setText(date+" "+aTime);
            }
        };
        // The last argument selects the 24-hour view, matching the hour value written into the
        // text.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, myTimeListener, hour, minutes, true);
        timePickerDialog.show();
    }
}
