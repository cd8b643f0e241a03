/*
 * Signs a user in. processSignIn checks the email and password fields, shows a progress dialog and
 * posts a JSON body to the base URL's /auth/login through Utils, with this activity as the
 * callback. The reply comes back through the HandleHttpResponse methods. onSuccess hands the body
 * to signInResult, which parses it, stores the session fields in the default shared preferences
 * and opens MainActivity; onError shows the message instead. The progress dialog is shared by all
 * these steps, and signInResult posts its UI work through runOnUiThread.
 */
package ug.shulex.mobile.Views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

import ug.shulex.mobile.Interfaces.HandleHttpResponse;
import ug.shulex.mobile.R;
import ug.shulex.mobile.Utils;
import ug.shulex.mobile.repository.UserRepository;

public class LoginActivity extends AppCompatActivity implements HandleHttpResponse {

    String url = "";
    EditText apiurl;
    ProgressDialog pdialog;
    Utils utils;
    private UserRepository userRepository;
    HashMap<String, String> dataToPost;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        pdialog = new ProgressDialog(this);
        pdialog.setMessage("Please wait...");
        utils = new Utils(this);
        setupRepositories();
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled, and it closes this screen. Every item is
        // reported as handled because true is always returned.
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }

    public void setupViews(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation icon is set by the home-as-up calls just above, so it is tinted after
        // them.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processSignIn();
            }
        });

        Button btnSignup = (Button) findViewById(R.id.btnSignup);
        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sign-up from this screen only shows a toast; no request is sent.
                Toast.makeText(getApplicationContext(), "This feature is not active in your region", Toast.LENGTH_LONG).show();
            }
        });
    }
    public void processSignIn(){
        EditText emailInput = (EditText) findViewById(R.id.txt_email);
        EditText passwordInput = (EditText) findViewById(R.id.txt_password);

        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();

        // Validation stops at the first failing check. An empty email is reported before the
        // password is looked at, and any non-empty password passes.
        if(email.length() == 0){
            Toast.makeText(this, "Provide the email", Toast.LENGTH_LONG).show();
        } else if(password.length() < 1){
            Toast.makeText(this, "Password is too short", Toast.LENGTH_LONG).show();
        } else {
            try{
                pdialog.show();
            } catch (Exception e){
                e.printStackTrace();
            }

            pdialog.show();

            // The email field is sent under the key username, and the server's reply is delivered
            // to this activity's onSuccess or onError.
            JsonObject payload = new JsonObject();
            payload.addProperty("username", emailInput.getText().toString());
            payload.addProperty("password", passwordInput.getText().toString());
            utils.httpPost(utils.getBaseUrl() + "/auth/login", payload, this);
        }
    }

    /**
     * Parses the login reply as a JSON object. The numeric id is stored as a string, so 42 becomes
     * "42". A reply that is not valid JSON or not an object falls into the catch block.
     */
    public void signInResult(String result){
        try{
            // Posted to the UI thread so the dialog is touched there, whichever thread calls this
            // method.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pdialog.cancel();
                }
            });
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(result);
            JsonObject loginReply = element.getAsJsonObject();
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPref.edit();

            // All six fields must be present in the response; a missing key throws before the
            // editor is applied, so no preference is written, and the catch block says so.
            editor.putString("email", loginReply.get("email").getAsString());
            editor.putString("token", loginReply.get("accessToken").getAsString());
            editor.putString("name", loginReply.get("username").getAsString());
            editor.putString("id", loginReply.get("id").getAsInt() + "");
            editor.putString("xmppUsername", loginReply.get("xmppUsername").getAsString());
            editor.putString("xmppPassword", loginReply.get("xmppPassword").getAsString());
            // apply writes to disk in the background, but the new values are visible in memory at
            // once, so MainActivity can read the token as soon as it starts.
            editor.apply();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadHomeActivity();
                }
            });
        } catch(Exception e){
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pdialog.cancel();
                    utils.displayMessage("Error", "Unable to read the server's reply");
                }
            });
        }
    }

    @Override
    public void onSuccess(String data) {
        // The dialog is cancelled before parsing; a failed parse leaves the user on this screen
        // with an error message.
        pdialog.cancel();
        signInResult(data);
    }

    @Override
    public void onError(String error) {
        pdialog.cancel();
        // A null error is replaced by a generic text, so displayMessage always receives a message.
        if(error == null) error = "An error has occured";
        utils.displayMessage("Error", error);
    }

    public void setupRepositories(){
        userRepository = new UserRepository(getApplication());
    }

    /**
     * Opens MainActivity and finishes this activity, so going back from the main screen does not
     * return to the login form.
     */
    public void loadHomeActivity(){
        try{
            pdialog.cancel();
        } catch (Exception e){
            e.printStackTrace();
        }
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }


}
