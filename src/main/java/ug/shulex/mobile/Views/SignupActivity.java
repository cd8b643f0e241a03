/*
 * A sign-up screen that checks a form, posts the details as JSON to the server's /auth/signup
 * path, and on success moves the user to LoginActivity. setupView sets up the toolbar with an up
 * arrow and wires the Sign up and Login buttons. processSignUp validates the fields in turn and,
 * if all pass, shows the progress dialog and calls Utils.httpPost with this activity as the
 * callback. onSuccess hands the reply to signUpResult, and onError shows the error. Each path
 * closes the progress dialog.
 */
package ug.shulex.mobile.Views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ug.shulex.mobile.Interfaces.HandleHttpResponse;
import ug.shulex.mobile.R;
import ug.shulex.mobile.Utils;

public class SignupActivity extends AppCompatActivity implements HandleHttpResponse {
    /**
     * Shown while a sign-up request is pending, and closed by signUpResult or onError.
     */
    ProgressDialog pdialog;
    Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        pdialog = new ProgressDialog(this);
        pdialog.setMessage("Please wait...");
        // The Back key cannot close it, so it stays up until one of the response callbacks cancels
        // it.
        pdialog.setCancelable(false);
        utils = new Utils(this);
        setupView();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Adds no items, yet returning true still lets an empty menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar's up arrow, enabled in setupView, closes this screen.
            case android.R.id.home:
                /* Finish Activity*/
                this.finish();
                return true;
        }

        // Any other item is also reported as handled.
        return true;
    }

    public void setupView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Tints the up arrow enabled just above white.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        ((Button) findViewById(R.id.btnSignup)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processSignUp();
            }
        });

        ((Button) findViewById(R.id.btnLogin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LoginActivity opens on top without finishing this screen, so Back returns to the
                // form.
                startActivity(new Intent(getBaseContext(), LoginActivity.class));


            }
        });


    }

    public void processSignUp() {
        EditText txt_email = (EditText) findViewById(R.id.txt_email);
        EditText txt_name = (EditText) findViewById(R.id.txt_name);
        EditText txt_password = (EditText) findViewById(R.id.txt_password);
        EditText txt_cpassword = (EditText) findViewById(R.id.txt_cpassword);
        EditText txt_contact = (EditText) findViewById(R.id.txt_contact);
        EditText txt_school_code = (EditText) findViewById(R.id.txt_school_code);

        // validate
        if (txt_name.getText().toString().length() == 0) {
            Toast.makeText(this, "Provide your name", Toast.LENGTH_LONG).show();
        } else if (txt_contact.getText().toString().length() == 0) {
            Toast.makeText(this, "Provide your phone number", Toast.LENGTH_LONG).show();
        } else if (txt_email.getText().toString().length() == 0) {
            Toast.makeText(this, "Provide the email", Toast.LENGTH_LONG).show();
        } else if (txt_password.getText().toString().length() < 1) {
            Toast.makeText(this, "Password is too short", Toast.LENGTH_LONG).show();
        } else if (!txt_cpassword.getText().toString().equals(txt_password.getText().toString())) {
            Toast.makeText(this, "The two passwords do not match", Toast.LENGTH_LONG).show();
        } else {
            pdialog.show();


            JsonObject jsonParam = new JsonObject();
            jsonParam.addProperty("email", txt_email.getText().toString());
            // The email is sent both as the email and as the username.
            jsonParam.addProperty("username", txt_email.getText().toString());
            JsonObject campus = new JsonObject();
            // The campus id is fixed at 1 and the role list is always ["student"], whatever was
            // entered. The body looks like
            // {"email":e,"username":e,"campus":{"id":1},"role":["student"],"phone":p,"name":n,"password":pw}.
            campus.addProperty("id", 1);
            jsonParam.add("campus", campus);
            JsonArray roles = new JsonArray();
            roles.add("student");
            jsonParam.add("role", roles);
            jsonParam.addProperty("phone", txt_contact.getText().toString());
            jsonParam.addProperty("name", txt_name.getText().toString());
            jsonParam.addProperty("password", txt_password.getText().toString());
            // The reply arrives at onSuccess or onError on this activity.
            utils.httpPost(utils.getBaseUrl() + "/auth/signup", jsonParam, this);


        }
    }

    /**
     * The user is moved on only when the reply holds a non-empty "message". A missing field or a
     * reply that is not JSON ends in the catch block, which leaves the form open with an error
     * message.
     */
    public void signUpResult(String result) {
        // Closing the dialog first means it goes away even when parsing fails.
        pdialog.cancel();
        try {
            JsonObject out = new JsonParser().parse(result).getAsJsonObject();
            // An empty "message" shows no toast and no error, and the form stays open.
            if (out.get("message").getAsString().length() > 0) {
                Toast.makeText(this, out.get("message").getAsString(), Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, LoginActivity.class));
                // Finishing here means Back from the login screen does not return to the filled-in
                // form.
                finish();
            }
        } catch (Exception ee) {
            ee.printStackTrace();
            utils.displayMessage("Error", "Unable to read the server's reply");
        }
    }

    @Override
    public void onSuccess(String response) {
        // signUpResult closes the progress dialog, so this method does not.
        signUpResult(response);
    }

    @Override
    public void onError(String error) {
        pdialog.cancel();
        utils.displayMessage("Error", error);
    }
}
