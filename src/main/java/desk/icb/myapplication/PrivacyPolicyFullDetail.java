/*
 * Shows one of four information screens, chosen by the "menu" string extra of the launching
 * intent: an about text, terms and conditions, a privacy policy, or a contact panel whose taps
 * start a phone call or an email. onCreate sets the layout and installs a custom action bar whose
 * title comes from the "detail_type" extra and whose logo closes the screen. It then either fills
 * the shared detail text view from one of the fixed-text methods or, for contact, clears that view
 * and wires the call and email handlers. A call is placed only after a CALL_PHONE permission
 * check, because ACTION_CALL dials without a confirmation step. getDataFromServer posts a key
 * through ServerHandler, renders the returned HTML into a given text view, and reports a failed
 * status with a toast.
 */
package desk.icb.myapplication;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import desk.icb.myapplication.communication.ServerHandler;
import desk.icb.myapplication.interfaces.CallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import validation.Showtoast;

/**
 * Single-screen activity; what it displays is decided once, in onCreate, from the intent extras,
 * and nothing re-reads them afterwards.
 */
public class PrivacyPolicyFullDetail extends AppCompatActivity {

    /**
     * Shared body view; the about, terms and privacy branches put their full text here, and the
     * contact branch sets it to an empty string so only the contact panel shows.
     */
    private TextView detailtextview;
    /**
     * Toast helper created in onCreate and used only from the server callback, so it must exist
     * before any server response arrives.
     */
    private Showtoast showtoast;
    /**
     * Container holding the call and email controls; onCreate makes it visible only when the menu
     * extra is "contactus", and every other branch leaves it in whatever state the layout defines.
     */
    private LinearLayout ontactuslinear;

    /**
     * Runs before onCreate, so every view inflated later goes through the Calligraphy wrapper,
     * which is how that library applies its custom fonts to text views.
     */
    @Override protected void attachBaseContext(Context newBase) {
        // Wrapping here rather than in onCreate matters: a context wrapped after inflation would
        // not affect views that already exist.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Order matters: the layout must be set before any findViewById, and the action bar is
     * customised before the body so its header views exist when the branches run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Supplies the detail text view, the contact container and its call and email controls
        // that the lookups below rely on.
        setContentView(R.layout.activity_privacy_policy_full_detail);

        // Must run after setContentView because it looks up header views through findViewById and
        // relies on the AppCompat action bar being installed.
        customizActionBar();
        // Created before any branch runs, so the toast helper is ready even though only the server
        // callback uses it.
        showtoast = new Showtoast();

        // Looked up for every menu value but only touched in the contact branch.
        ontactuslinear = (LinearLayout) findViewById(R.id.ontactuslinear);
        detailtextview = (TextView) findViewById(R.id.detailtextview);
        // Precondition: the intent must carry a "menu" extra, since a missing one makes
        // getStringExtra return null and equalsIgnoreCase then throws NullPointerException.
        // Matching ignores case, so "AboutUs" and "aboutus" both choose this branch; a value
        // matching none of the four leaves the text view with its layout default.
        if (getIntent().getStringExtra("menu").equalsIgnoreCase("aboutus")) {
            // The fixed text is set as plain text, so its "\n" breaks show as line breaks and
            // nothing in it is read as HTML.
            detailtextview.setText(getAbout());

        } else if (getIntent().getStringExtra("menu").equalsIgnoreCase("contactus")) {
            // Reveals the call and email controls, which appear only for the contact screen.
            ontactuslinear.setVisibility(View.VISIBLE);
            // Clearing the body keeps any layout default text from showing under the contact
            // controls.
            detailtextview.setText("");
            // These controls are looked up only in this branch, so the other screens never attach
            // listeners to them.
            TextView callus = (TextView) findViewById(R.id.calluson);
            // Declared final only because the anonymous listener below sits in the same scope; the
            // listener itself uses the clicked view instead.
            final ImageView email = (ImageView) findViewById(R.id.emailat);
            // Each tap on the call control goes through the permission helper first, then to
            // callToUser, which checks CALL_PHONE again and either requests it or dials.
            callus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // checkAndRequestPermissions returns 0 on both of its reachable paths, so in
                    // practice every tap reaches callToUser, which is where the permission request
                    // is actually made.
                    if (checkAndRequestPermissions() == 0) {
                        // The clicked view is passed along but callToUser builds its intent from
                        // fixed values and does not read it.
                        callToUser(view);
                    }

                }
            });


            // Builds an email intent on each tap, steers it to a Gmail activity when one is
            // installed, and otherwise leaves it implicit so the platform picks a handler.
            email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_SEND with a recipient array and subject and text extras is the
                    // standard shape that mail apps read to pre-fill a new message.
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    // The "message/rfc822" type narrows the matching activities to apps that
                    // declare they handle email, instead of every app accepting any shared text.
                    emailIntent.setType("message/rfc822");
                    // EXTRA_EMAIL expects a String array of recipients, not a single string, which
                    // is why the address is wrapped in an array.
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

                    // Prefer a Gmail activity when one is installed
                    ResolveInfo best = null;
                    // The package manager is taken from the activity explicitly because plain
                    // "this" inside the anonymous listener refers to the listener.
                    final PackageManager pm = PrivacyPolicyFullDetail.this.getPackageManager();
                    // Lists every activity that can handle this exact intent; flags 0 means no
                    // extra filtering, so an empty list simply leaves best null.
                    final java.util.List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
                    // Keeps the last match whose package name ends with ".gm" or whose activity
                    // name contains "gmail" ignoring case; with two such matches, the one later in
                    // the list wins.
                    for (final ResolveInfo info : matches)
                        if (info.activityInfo.packageName.endsWith(".gm") ||
                                info.activityInfo.name.toLowerCase().contains("gmail"))
                            best = info;
                    // With a match, setClassName turns the intent explicit so the mail app opens
                    // directly with no chooser; with none, the implicit intent is started
                    // unchanged.
                    if (best != null)
                        emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
                    // Starts the composer; the intent carries only the recipient and blank subject
                    // and body, so the user writes the rest.
                    startActivity(emailIntent);
                }
            });

        } else if (getIntent().getStringExtra("menu").equalsIgnoreCase("termsandconditions")) {
            // Same plain-text path as the about branch, with the long terms string from getTerms.
            detailtextview.setText(getTerms());

        } else if (getIntent().getStringExtra("menu").equalsIgnoreCase("privacypolicy")) {
            // Same plain-text path, using the fixed string from privacyPolicy.
            detailtextview.setText(privacyPolicy());

        }
    }

    /**
     * Places a direct call when CALL_PHONE is already granted; otherwise it only asks for the
     * permission and returns, so a later tap made once the grant exists is what reaches
     * startActivity.
     */
    private void callToUser(View view) {
        // The "tel:" scheme is what lets the parsed Uri act as a phone number for ACTION_CALL.
        String torequest = "tel:5550000000";
        // ACTION_CALL starts the call without a dialer confirmation, which is why the CALL_PHONE
        // runtime permission is checked before it is used.
        Intent caller = new Intent(Intent.ACTION_CALL);
        caller.setData(Uri.parse(torequest));
        // Checked here again rather than trusting the caller, because startActivity with
        // ACTION_CALL throws a SecurityException when the permission is missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CALL_PHONE)) {
                // shouldShowRequestPermissionRationale is true once the user has denied the
                // permission before; both branches still request it directly, differing only in
                // the request code passed along to the result callback.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        666);
            } else {
                // No explanation needed; request the permission
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        6666);
            }
        } else {
            // Permission has already been granted
            startActivity(caller);
        }
    }

    /**
     * Replaces the default title bar with the customactionbar layout, stretched to fill the bar,
     * sets its header text from the intent and makes the logo act as a close button.
     */
    private void customizActionBar() {
        // Precondition: the activity theme must provide an AppCompat action bar, since a null here
        // makes the setters below throw NullPointerException.
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        // Turning off the home icon and title and enabling the custom view leaves the inflated
        // layout as the only thing drawn in the bar.
        mActionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater mInflater = getLayoutInflater();

        // Inflated with no parent so setCustomView can attach it with its own MATCH_PARENT layout
        // parameters in both directions.
        View mCustomView = mInflater.inflate(R.layout.customactionbar, null);
        mActionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        // getParent is only non-null after setCustomView; with AppCompat's action bar that parent
        // is a Toolbar, so this cast depends on that call order.
        Toolbar parent = (Toolbar) mCustomView.getParent();
        // A Toolbar reserves a default start inset; zeroing both insets lets the custom view span
        // the full width of the bar.
        parent.setContentInsetsAbsolute(0, 0);

        // The header views live in the action bar, which belongs to the same window, so the
        // activity's findViewById reaches them.
        TextView txt_header_title_one = (TextView) findViewById(R.id.txt_user_name);
        // A missing "detail_type" extra gives null, and setText(null) leaves the header empty
        // rather than failing.
        txt_header_title_one.setText(getIntent().getStringExtra("detail_type"));
        ImageView logo = (ImageView) findViewById(R.id.logo);
        // Tapping the logo behaves like back: finish closes this activity and returns to whatever
        // started it.
        logo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts a two-entry parameter map and, on a response whose status reads "true", renders the
     * "meta_val" HTML of its "data" object into the given text view; other statuses show a "No
     * data found." toast, and parse errors are only printed.
     */
    private void getDataFromServer(String detailtype, final TextView detailtextview) {
        // A HashMap holds the request parameters; entry order does not matter here because each
        // value is looked up by its key.
        Map<String, String> parms = new HashMap<>();
        // The caller's detail type is sent as "key", so the response content depends on that
        // string.
        parms.put("key", detailtype);
        parms.put("type", "1");
        // The response arrives through the CallBack, so the text view is filled whenever it fires,
        // after this method has already returned.
        new ServerHandler().sendToServer(this, "", parms, 0, new CallBack() {
            @Override
            public void getRespone(String Response, ArrayList<Object> rowItems) {

                // Any parsing failure, such as a body that is not JSON or a missing "status",
                // "data" or "meta_val" field, raises a JSONException that lands in the catch below
                // and leaves the text view unchanged.
                try {

                    JSONObject jsonObject = new JSONObject(Response);
                    // Concatenating with "" turns either a boolean true or the string "true" into
                    // "true"; for example {"status":true} and {"status":"true"} both pass, while
                    // "TRUE" or 1 do not because equals is case-sensitive.
                    if (("" + jsonObject.get("status")).equals("true")) {
                        JSONObject dataobject = jsonObject.getJSONObject("data");
                        String htmltext = dataobject.getString("meta_val");
                        // The one-argument fromHtml works on every API level, so the text is
                        // always set once here.
                        detailtextview.setText((Html.fromHtml(htmltext)));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // On Android 7.0 (API 24) and later the text is set again in compact
                            // mode, which separates block elements with single line breaks instead
                            // of blank lines.
                            detailtextview.setText(Html.fromHtml(htmltext, Html.FROM_HTML_MODE_COMPACT));
                        }
                    } else {
                        // Runs for any status other than "true", including false; the text view
                        // keeps its previous content.
                        showtoast.showToast(PrivacyPolicyFullDetail.this, "No data found.");
                    }
                } catch (Exception e) {
                    // Failures are only logged to the stack trace, so the user sees neither a
                    // toast nor any change to the text.
                    e.printStackTrace();
                }
            }
        });
    }

    // A missing permission is only collected here; callToUser requests it.
    private int checkAndRequestPermissions() {
        // checkSelfPermission returns PERMISSION_GRANTED or PERMISSION_DENIED for CALL_PHONE, so
        // the comparison below is a plain granted or not granted test.
        int callPhone = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        // Only a denied permission takes this branch.
        if (callPhone != PackageManager.PERMISSION_GRANTED) {

            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        } else if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return 1;
        }

        // Both reachable paths end here with 0; for example with CALL_PHONE denied, the permission
        // is added to the local list and 0 is still returned, so the call click handler proceeds
        // to callToUser.
        return 0;
    }

    /**
     * Fixed about text shown as plain text; "\n\n" separates its sections, giving a blank line
     * between each heading block.
     */
    private String getAbout() {
        // The adjacent literals are joined into one string, so where a segment has no trailing
        // space the next sentence runs straight on.
        return "About us-\n\n" +
                "I Care You is the online platform of the Acme Co." +
                "This is a multi services provider company like as Food service, electrical and electronics appliances repair mechanic, " +
                "Refrigerator and AC mechanic, plumber, carpenter, auto mechanic,  car driver and mechanic and any other services which can be reached on sight.\n\n" +

                "Mission-\n" +
                "Services with the feeling of\" I Care You\".\n\n" +
                "Vision-\n" +
                "Prevent unemployment in the country. To save retail business and small employment with social concerns and to become the largest company in the region.\n" +
                "";
    }

    /**
     * Fixed terms text shown as plain text in the detail view; its headings and numbered clauses
     * are separated only by the embedded "\n" breaks and tab characters.
     */
    private String getTerms() {
        // Everything is one concatenated expression returned as a single string, so any edit must
        // keep the "+" joins and escaped quotes intact to compile.
        return "TERMS & CONDITIONS\n\n" +

                "This Documents is an electronic record in terms of information Technology Act.2000 and rules there under as applicable and the amended provisions pertaining to electronic records in various statutes as amended by the information Technology Act.2000. This document is published in accordance with the provisions of rule 3(1) of the information Technology (intermediary’s guidelines) Rules 2011 that require publishing the rules and regulations privacy policy and terms of use for access or usage of www.app.example  website and icareyou applications for mobile and handheld devices.    \n" +

                "Terms of Use\n" +

                "I.	These terms of use (the “terms of Use”) govern your use of our website www.app.example  (the “website”) and our “I care you “applications for mobile and handheld devices (the “App”) .The Website and the App are jointly referred to as the “Platform”. Please read these these Terms of Use carefully before you use the services. If you do not agree to these Terms of Use you may not use the services on the Platform, and we request you to uninstall the App. By installing downloading or even merely using the Platform, you shall be contracting with Acme Co. and you signify your acceptance to the Terms of Use and other Acme Co. policy (including but not limited to the cancellation & Refund Policy and take Down Policy) as posted on the Platform form time to time. Which takes effect on the date on which you download? Install or use the Services, and create a legally binding arrangement to abide by the same. \n" +

                "II.	“I care you” enables transactions between participant Service Provider and customers dealing in repair appliances (“Platform Services”).The customers (“customer/s”) can choose and place orders (“orders”) form variety of products listed .“I care you” enables delivery of such orders at select localities of service cities across India (“Delivery Services”) .The Platform Services And Delivery Services Are Collectively referred to as “Services”  \n" +

                "Amendments\n" +

                "These Terms of Use are subject to modifications at any time. We reserve the right to modify or change these Terms of Use and other Acme Co. policies at any time by posting changes on the Platform, and you shall be liable to update yourself of such changes if any by accessing the changes on the platform. You shall, at all times be responsible for regularly reviewing the Terms of Use and the other Acme Co. policies and note the changes made on the platform. Your Continued Usage of the services after any change is posted constitutes your acceptance of the amended Terms of Use and other Acme Co. grants you a personal, non-exclusive, non- transferable limited privilege to access enter and use the platform. By accepting these Terms of Use you also accept and agree to be bound by the other terms and conditions and Acme Co.  Policies (including but not limited to cancellation & Refund policy, Privacy policy and notice and take down policy) as may be posted on the platform form time to time. \n\n" +

                "Use of Platform and Services\n" +

                "1.	All commercial/contractual terms are offered by and agreed to between Customer and Services Provider alone. The commercial/contractual terms include without limitation price, taxes, shipping costs payment methods, payment terms, date, period and mode of delivery, warranties related to products and services and after sales services related to products and services Acme Co.  does not have any control or does not determine or advise or in any way involve itself in the offering or acceptance of such commercial/contractual terms between the buyers and merchants Acme Co. may however, offer support services to merchants in respect to order fulfilment, payment collection, call centre, and other services, pursuant to independent contracts executed by it with the merchants.\n" +

                "2.	Acme Co. does not make any representation or warranty as to the item-specifics (such as legal title, creditworthiness, Identity, etc.) of any of the service provider. You are advised to independently verify the bona fides of any particular services provider that you choose to deal with on the platform and use your best judgment in that behalf. All Service Provider offers and third party offers are subject to respective party terms and conditions. Acme Co.  Takes no responsibility for such offers.\n" +

                "3.	Acme Co.  Nether make any representation or warranty as to specifics (such as quality value saleability, etc.)  Of the products or services proposed to be sold offered to be sold and purchased on the platform nor does implicitly or explicitly support or endorse the sale or purchase of any products or services on the platform Acme Co.  Accepts no liability for any errors or omissions whether on behalf of itself or third parties.  \n" +

                "4.	Acme Co.is not responsible for any non-performance or breach of any contract entered into between customers and services provider on the platform Acme Co. cannot and aces not guarantee that concerned customers and services provider will perform any transaction performance of services or damages or delays as a results of products which are out of stock unavailable or back ordered.\n" +

                "5.	Acme Co. is operating an online marketplace and assumes the role of facilitator and does not at any point of time during any transactions between customer and services provider on the platform come into take possession of any of the products or services offered by services provider at no time shall Acme Co. hold any right ,title or interest over the products nor shall Acme Co. have any obligations or liabilities in respect of such contract entered into between customer and service provider.\n" +

                "6.	 Acme Co. is only providing a platform for communication and it is agreed that the contract for sale of any of the products or services shall be a strictly bipartite contract between the services provider and the customer .In case of complaints from the customer pertaining to service efficacy, quality, or any other such issues Acme Co. shall notify the same to services provider and shall also redirect the customer to the consumer call centre of the service provider . The service provider shall be liable for redressing customer complaints. In the event you raise any complaint on any service provider accessed using our platform. We shall assist you to the best of our abilities by providing relevant information to you such as details of the service provider and the specific order to which the complaint relates to enable satisfactory resolution of the complaint.\n" +

                "7.	In order to use more aspects of the services, you must register for and maintain an active personal user services account (“Account”). You must be at least 18 years of age of legal majority in your junsdiction (if different than 18) to obtain an account .Account registration requires you to submit to “I Care You”) certain personal information. Such as your name, address, mobile phone number and age as well as at least one valid payment method (ether a credit card or accepted payment partner). You agree to maintain accurate, complete and up-to-date information in your Account. Your failure to maintain accurate, complete and up-to-date Account information including an invalid or expired payment method on file, may result in your inability to access and use the services or “I Care You” termination of these terms with you. You are responsible for all activity that occurs under your Account and you agree to maintain the security and secrecy of your Account username and password at all times. Unless otherwise permitted by “I Care You” in writing. You may only possess one Account.\n" +

                "8.	The Services is not available for use by persons under the age of 18. You may not authorize third parties to use your account, and you may not allow persons under the age of 18 to receive transportation or logistics services from third parties providers unless they are accompanied by you. You may not assign or otherwise transfer your Account to any other person or entity. You agree to comply with all applicable laws when using the services and you may only use the services for lawful purpose (e.g. no transport of unlawful or hazardous materials). You will not in your use of the services cause nuisance annoyance inconveniences or property damage. Whether to the third party provider or any other party in certain instances you may be asked to provide proof of identity to access or use the services and you agree that you may be denied access to or use of the services if you refuse to provide proof of identity.\n" +

                "9.	Please note that three could be risks in dealing with underage persons or people acting under false pretence.\n" +

                "“I Care You – Use of the Website and Apps (Android and ios)\n" +

                "You Agree undertake and confirm that your use of platform shall be strictly governed by the following binding principles.\n" +

                "                  You shall not host display, upload, download, modify, publish, transmit update or share                                                                                any information which \n" +

                "a)	Belongs to another person and which you do not have any right to.\n" +

                "b)	Is grossly harmful, harassing, blasphemous, defamatory, obscene, pornographic, paedophilic, libellous, slanderous, criminally inciting or invasive of anther’s privacy, hateful, or racially. Ethnically objectionable, disparaging, relating or encouraging money laundering or gambling or otherwise unlawful in any manner whatsoever, or unlawfully threatening or unlawfully harassing including but not limited to “Indecent representation of women” within the meaning of the indecent representation of women (prohibition) Act, 1986.\n" +

                "c)	Is misleading or misrepresentative in any way?\n" +

                "d)	Is patently offensive to the online community, such as sexually explicit content or content that promotes obscenity, paedophile, racism, bigotry, hatred or physical harm of any kind against any group or individual.\n" +

                "e)	 Harasses or advocates harassment of another person.\n" +

                "f)	Involves the transmission of “junk mail”, “chain letters”, or unsolicited mass mailing or “spamming”.\n" +

                "g)	Promotes illegal activities or conduct that is abusive, threatening, obscene, defamatory or libellous.\n" +

                "h)	Infringes upon or violates any third party’s rights [including but not limited to intellectual property rights, rights of privacy (including without limitation unauthorized disclosure of a person’s name, email address, physical address or phone number) or right of publicity]:\n" +

                "i)	Promotes an illegal or unauthorized copy of another person’s copyrighted work (see “copyright complaint” below for instructions on how to lodge a complaint about uploaded copyrighted material). Such as providing pirated computer programs or links to them, providing information to circumvent manufacture-installed copy-product devices, or proving pirated music or links to pirated music files.\n" +

                "j)	Contains restricted or password-only access pages, or hidden pages or images (those not linked to or from another accessible page).\n" +

                "k)	Provides material that exploits people in a sexual, violent or otherwise inappropriate manner or solicits personal information from anyone.\n" +

                "l)	Provides instructional information about illegal activities such as making or buying illegal weapons, violating someone’s privacy, or providing or creating computer viruses.\n" +

                "m)	Contains video, photographs, or images of another person (with a minor or an adult).\n" +

                "n)	Tries to gain unauthorized access or exceeds the scope of authorized access to the platform or to profiles , blogs, communities, account information, bulletins, friend request or other areas of the platform or solicits passwords or personal identifying information for commercial or unlawful purposes from other users.\n" +

                "o)	Engages in commercial activities and or sales without our prior written consent such as contests, sweepstakes, barter, adverting and pyramid schemes or the buying or selling of products related to the platform. Throughout these terms of use. “I Care You” prior written consent means a communication coming from “I Care You” legal department, specifically in response to your request and expressly addressing and allowing the activity or conduct for which you seek authorization.\n" +

                "p)	Solicits gambling or engages in any gambling activity which is or could be construed as being illegal.\n" +

                "q)	Interferes with another user’s use and enjoyment of the platform or any third party’s user and enjoyment of similar services.\n" +

                "r)	Refers to any website or URL that in our sole discretion contains materials that is inappropriate for the platform or any other website, contains content that would be prohibited or violates the letter or sprit of these terms of use.\n" +

                "s)	 Harm minors in any way.\n" +

                "t)	Infringes any patent, trademark, copyright or other intellectual property rights or third party’s trade secrets or rights of publicity or privacy or shall not be fraudulent or involve the sale of counterfeit or stolen products.\n" +

                "u)	Violates any law for the time being in force.\n" +

                "v)	Deceives or misleads the address users about the origin of such messages or communicates any information which is grossly offensive or menacing in nature.\n" +

                "w)	Impersonate another person.\n" +

                "x)	Contains software viruses or any other computer code files or programs designed to interrupt destroy or limit the functionality of any computer resource or contains any Trojan horses worms, time bombs, cancel bots, Easter eggs or other computer programming routines that may damage, detrimentally interfere with diminish value of surreptitiously intercept or expropnate any system, data or personal information.\n" +

                "y)	Threatens the unity, intently, defence, scanty or sovereignty of India. Friendly relations with foreign states or public order or causes incitement to the commission of any criminal offence or prevents investigation of any offences or is insulting any other nation.\n" +

                "z)	Is false, inaccurate or misleading.\n" +

                "Network Access and Devices\n" +

                "               You are responsible for obtaining the data network access necessary to use the services. Your mobile network’s data and messaging rates and fees may apply if you access or use the services from wireless enabled device and you shall be responsible for such rates and fees. You are responsible for acquiring and updating compatible hardware or devices necessary to access and use the services and applications and any updates thereto.”I Care You” does not guarantee that the services or any portion thereof will function on any particular hardware or devices in addition; the services may be subject to malfunctions and delays inherent in the use of the internet and electronic communications.\n" +

                "Payment\n" +

                "                User can use Credit card, Debit card, Net Banking & other third party payment options available to subscribe to the “I Care You” program. However Cash on Delivery (COD) payment option can be used to subscribe to the “I Care You” program only when clubbed together with the placed order.\n" +

                "Services Provider put all the payment in company’s Account Company will pay all his payment after all the taxes within one week.\n" +

                "As between you and “I Care You” reserves the right to establish remove and or revise charges for any or all services or goods obtained through the use of the services at any time in I Care You’s sole Discretion. Further, you acknowledge and agree that charges applicable in certain geographical areas may increase substantially during times of high demand. “I Care You” will use reasonable efforts to inform you of charges that may apply, provided that you will be responsible for charges incurred under your Account regardless of your awareness of such charges or the amounts thereof “I Care You” may from time to time provide certain users with promotional offers and discounts that may result in different amounts charged for the same or similar services or goods obtained through the use of the services. And you agree that such promotional offers and discounts, unless also made available to you shall have no bearing on your use of the services or the charges applied to you. You May elect to cancel your request for services or goods from a third party provider at any time prior to such third party provider’s arrival. In which case you may be charged a cancellation fee.\n" +

                "\n\n" +

                "Cancellations\n" +

                "1)	As a general rule you shall not be entitled to cancel your order once you have receives confirmation of the same. If you cancel your order after it has been confirmed “Acme Co.” shall have a right to charge you cancellation fee of a minimum INR 70 up to the order value with a right to ether not to refund the order value or recover from your subsequent order the complete deficit cancellation fee, as applicable to compensate our restaurant and delivery partners “Acme Co.” for the reasons specifies under clause of this cancellation and refunds policy. In case of cancellations for the reasons attributable to “Acme Co.” or its restaurant and delivery partners “Acme Co.” shall not charge you any cancellation fee.\n" +

                "2)	We reserve the sole right to cancel your order in the following circumstance\n" +

                "a)	In the  event of the designated address falls outside the service zone offered by us\n" +

                "b)	Failure to contract you by phone or email at the time of confirming the order booking\n" +

                "c)	Failure to deliver your order due to lack of information, direction or authorization from you at the time of delivery or\n" +

                "d)	Unavailability of all services booked by you at the time of booking the order.\n" +

                "General\n" +

                "i.	You may not assign or transfer these terms in whole or in part without “Acme Co.” prior written approval. You give your approval to “Acme Co.” for it to assign or transfer these terms in whole or in part, Including to (I) A subsidiary or affiliate. (II) An acquirer of “Acme Co.”equity business or assets; or (III) A successor by merger No joint venture, partnership, employment or agency relationship exists between you, “Acme Co.” or any third party provider as a result of the contract between you and “Acme Co.” or use of the services.\n" +

                "ii.	Any provision of these terms is held to be illegal ,Invalid or unenforceable, in whole or in part under any law such provision or part thereof shall  to that extent be deemed not to form part of these terms but the legality validity and enforceability of the other provisions in these terms shall not be affected . In that event the parties small replace the illegal, invalid or unenforceable provision or part thereof with a provision or part thereof that is legal valid and enforceable and that has, to the greatest extent possible a similar effect as the illegal invalid or unenforceable provision or part thereof given the contents and purpose of these terms constitute the entire agreement and understanding of the p[arties with respect to its subject  matter and replaces and supersedes all prior or contemporaneous agreements or undertaking regarding such subject matter . In these terms the words “Including” and “Include” Mean “Including. But not Limited to.\n" +

                " \n\n";
    }

    /**
     * Fixed privacy policy text shown as plain text in the detail view, with its section breaks
     * given by embedded "\n" characters.
     */
    private String privacyPolicy() {
        // The literal ends with a run of newline characters, which adds blank lines below the last
        // line when the text view shows it.
        return "This Privacy Policy (“Policy”) describes the policies and procedures on the collection, use, disclosure and protection of your information when you use our website located at www.app.example, or the “I Care You” mobile application made available by Acme Co. (“Acme Co.”, “Company”, “we”, “us” and “our”), " +
               " a private Limited company established under the laws of India having its registered office at #1 Example Street, Sampletown-000000. Corporate office:-" +
                " #2 Example Road, Samplecity-000000\n" +

                "The terms “you” and “your” refer to the user of the “I Care You” Platform. Please read this policy carefully to understand “I Care You” policies and practices regarding your information and how “I Care You” " +

                "will treat it. By accessing or using its Services and/or registering for an account with “I Care You”, you agree to this privacy policy and you are consenting to “I Care You” collection, use, disclosure, retention, and protection of your personal" +
                " information as described here. . This Policy is a part of an incorporated within, and is to be read along with, the Terms of Use. This policy may change from time to time, your continued use of “I Care You” Services after it makes any change is deemed to be acceptance of those changes, so please check the policy periodically for updates.\n" +

                "The information we collect and how we use it \n" +

                "“I Care You” Media Private Limited (“I Care You”, the \"Company,\" \"we,\" \"us,\" and \"our”) collects several types of information from and about users of our Services, including: \n" +

                "\uf0a7	Your Personal Information - Personal Information is the information that can be associated with a specific person and could be used to identify that specific person whether from that data, or from the data and other information that we have, or is likely to have access to. \n" +

                "\uf0a7	By using the “I Care You” Platform and the Services, you agree and consent to the collection, transfer, use, disclosure and sharing of your information as described and collected by us in accordance with this Policy.  If you do not agree with the Policy, please do not use or access the “I Care You” Platform.\n" +

                "\uf0a7	Information about your internet connection, the equipment you use to access our Services and your usage details.\n" +

                "Information You Provide to Us \n" +

                "The information we collect on or through our Services may include:\n" +

                "•	Your account information: Your full name, email address, postal code, password and other information you may provide with your account, such as your gender, mobile phone number and website. Your profile picture that will be publicly displayed as part of your account profile." +

                " You may optionally provide us with this information through third-party sign-in services such as Facebook and Google Plus. In such cases, we fetch and store whatever information is made available to us by you through these sign-in services. \n" +

                "•	Your preferences: Your preferences and settings such as time zone and language.\n" +

                "•	Your content: Information you provide through our Services, including your reviews, photographs, comments, lists, followers, the users you follow, current and prior Services Provider  reservation details, food and others services order details and history, favorite services provider, special services provider requests, contact information of people you add to, or notify of, your services provider reservations through our Services, names, and other information you provide on our Services, and other information in your account profile. \n" +

                "•	Your searches and other activities: The search terms you have looked up and results you selected. \n" +

                "•	Your browsing information: How long you used our Services and which features you used; the ads you clicked on. \n" +

                "•	Your communications: Communications between you and other users or merchants through our Services; your participation in a survey, poll, sweepstakes, contest or promotion scheme; your request for certain features (e.g., newsletters, updates or other products); your communication with us about employment opportunities posted to the services. \n" +

                "•	Your transactional information: If you make reservations or purchases through our Services, we may collect and store information about you to process your requests and automatically complete forms for future transactions, including (but not limited to) your phone number, address, email, billing information and credit or payment card information. This information may be shared with third-parties which assist in processing and fulfilling your requests, including PCI compliant payment gateway processors. When you submit credit or payment card information, we encrypt the information using industry standard technologies, as further described below under \"Payment Card Information.\" If you write reviews about businesses with which you conduct transactions through our Services, we may publicly display information that you transacted with those businesses. \n" +

                "•	Your Public Posts: You also may provide information (such as ratings, reviews, tips, photos, comments, likes, bookmarks, friends, lists, etc.) to be published or displayed (hereinafter, \"posted\") on publicly accessible areas of our Services, or transmitted to other users of our Services or third-parties (collectively, \"User Contributions\"). Your User Contributions are posted on and transmitted to others at your own risk. Although we limit access to certain pages, you may set certain privacy settings for such information by logging into your account profile. Please be aware that no security measures are perfect or impenetrable (see \"Security\" section below). Additionally, we cannot control the actions of other users of our Services with whom you may choose to share your User Contributions. Therefore, we cannot and do not guarantee that your User Contributions will not be viewed by unauthorized persons. We may display this information on the Services, share it with businesses, and further distribute it to a wider audience through third party sites and services. You should be careful about revealing any sensitive details about yourself in such postings. \n" +

                "We use the information you provide to us to enhance the functionality and improve the quality of our Services, and to personalize your experience while using our Services. We also use this information to display relevant advertising, provide support to you, communicate with you, and comply with our legal obligations. \n" +

                "•	Information we receive from other sources - \n" +

                "i.	We may receive information about you from third parties, such as other users, partners (including ad partners, analytics providers, search information providers), or our affiliated companies or if you use any of the other websites/apps we operate or the other Services we provide. Users of our Ad Services and other third-parties may share information with us such as the cookie ID, device ID, or demographic or interest data, and information about content viewed or actions taken on a third-party website, online services or apps. For example, users of our Ad Services may also be able to share customer list information (e.g., email or phone number) with us to create customized audience segments for their ad campaigns.\n" +

                "ii.	When you sign in to “I Care You” Platform with your SNS account, or otherwise connect to your SNS account with the Services, you consent to our collection, storage, and use, in accordance with this Policy, of the information that you make available to us through the social media interface. This could include, without limitation, any information that you have made public through your social media account, information that the social media service shares with us or information that is disclosed during the sign-in process.  Please see your social media provider’s privacy policy and help centre for more information about how they share information when you choose to connect your account.\n" +

                "iii.	If you are partner service provider, merchant or a delivery partner, we may, additionally, receive feedback and rating from other users.\n" +

                "USES OF YOUR INFORMATION\n" +

                "We use the information we collect for following purposes, including:\n" +

                "i.	To provide, personalise, maintain and improve our products and services, such as to enable deliveries and other services.\n" +

                "ii.	To carry out our obligations arising from any contracts entered into between you and us and to provide you with the relevant information and services;\n" +

                "iii.	To administer and enhance the security of our “I care You” Platform and for internal operations, including troubleshooting, data analysis, testing, research, statistical and survey purposes;\n" +

                "iv.	To provide you with information about services we consider similar to those that you are already using, or have enquired about, or may interest you. If you are a registered user, we will contact you by electronic means (e-mail or SMS or telephone) with information about these services;\n" +

                "v.	To understand our users (what they do on our Services, what features they like, how they use them, etc.), improve the content and features of our Services (such as by personalizing content to your interests), process and complete your transactions, make special offers, provide customer support, process and respond to your queries;\n" +

                "vi.	To generate and review reports and data about, and to conduct research on, our user base and Service usage patterns;\n" +

                "vii.	To allow you to participate in interactive features of our Services, if any; or\n" +

                "viii.	To measure or understand the effectiveness of advertising we serve to you and others, and to deliver relevant advertising to you.\n" +

                "ix.	If you are a partner service provider or merchant or delivery partner, to track the progress of delivery or status of the order placed by our customers.\n" +

                "We may combine the information that we receive from third parties with the information you give to us and information we collect about you for the purposes set out above.  Further, we may anonymize and/or de-identify information collected from you through the Services or via other means, including via the use of third-party web analytic tools. As a result, our use and disclosure of aggregated and/or de-identified information is not restricted by this Policy, and it may be used and disclosed to others without limitation. \n" +

                "We analyse the log files of our “I Care You” Platform that may contain Internet Protocol (IP) addresses, browser type and language, Internet service provider (ISP), referring, app crashes, page viewed and exit websites and applications, operating system, date/time stamp, and click stream data. This helps us to administer the website, to learn about user behaviour on the site, to improve our product and services, and to gather demographic information about our user base as a whole. \n" +

                "Contact us\n" +

                "If you have any queries relating to the processing/ usage of information provided by you or “I Care You” Privacy Policy.\n" +

                "Acme Co.(Regd office)\n" +

                "1 Example Street\n" +

                "Sampletown-000000\n" +
                "Corporate office:- #2 Example Road,\n" +
                ", Samplecity-000000\n\n\n\n\n\n\n\n\n\n\n\n\n\n";
    }
}
