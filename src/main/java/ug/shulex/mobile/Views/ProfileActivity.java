/*
 * Builds a profile screen from two stored preference values. onCreate inflates the layout,
 * installs the toolbar as the action bar with an up arrow, and copies the saved "name" and "email"
 * into two text views; choosing the up arrow ends the activity.
 */
package ug.shulex.mobile.Views;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ug.shulex.mobile.R;
import ug.shulex.mobile.Utils;

/**
 * Shows the signed-in user's name and email as stored at login.
 */
public class ProfileActivity extends AppCompatActivity {

    Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        utils = new Utils(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar calls rely on setSupportActionBar having run just before, so the toolbar
        // is the bar that gets the title and the up arrow.
        getSupportActionBar().setTitle("Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvEmail = (TextView) findViewById(R.id.tv_email);
        // The values are read once here, so a pref changed while this screen is open shows only
        // after it is created again.
        tvName.setText(utils.getPref("name"));
        tvEmail.setText(utils.getPref("email"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only the up arrow is handled here; every other item falls through to the default
            // handling.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
