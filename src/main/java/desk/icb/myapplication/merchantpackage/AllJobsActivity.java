/*
 * Shows a list of jobs under a custom action bar titled "All Jobs", with fonts applied through
 * Calligraphy. onCreate first replaces the action bar, then sets up the RecyclerView. The
 * RecyclerView gets a JobAdapters built on an empty list, so it starts with no rows.
 */
package desk.icb.myapplication.merchantpackage;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import desk.icb.myapplication.R;
import desk.icb.myapplication.merchantadapter.JobAdapters;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AllJobsActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy substitute its configured fonts whenever
        // views are inflated. This has to happen here, before any layout is inflated in onCreate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_jobs);
        customizActionBar();
        initRecycler();
    }


    private void initRecycler() {
        RecyclerView jobRecycler = (RecyclerView)findViewById(R.id.jobRecycler);

        JobAdapters jobadapter = new JobAdapters(new ArrayList<>(), this);

        // A LinearLayoutManager stacks the rows top to bottom. Without a layout manager, a
        // RecyclerView lays out no rows at all.
        jobRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        jobRecycler.setItemAnimator(new DefaultItemAnimator());
        jobRecycler.setAdapter(jobadapter);
    }



    private void customizActionBar(){
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = getLayoutInflater();
        View mCustomView = mInflater.inflate(R.layout.customactionbar, null);

        mActionBar.setCustomView(mCustomView,new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        Toolbar parent =(Toolbar) mCustomView.getParent();
        // Removes the Toolbar's default start inset so the custom bar fills its full width.
        parent.setContentInsetsAbsolute(0,0);
        TextView title = (TextView) findViewById(R.id.txt_user_name);
        title.setText("All Jobs");
    }

}
