/*
 * Drives the real sign-up and login activities under Robolectric against the backend started by
 * TestSupport.start, typing into fields by view id and clicking the buttons. Each test checks the
 * local validation toasts, during which no dialog may appear. It also checks the asynchronous
 * outcome, using TestSupport.waitFor to wait for a started activity or for a showing error dialog
 * that is not a progress dialog. Session storage is checked by reading the stored prefs back
 * through Utils.
 */
package ug.shulex.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


import ug.shulex.mobile.Views.LoginActivity;
import ug.shulex.mobile.Views.MainActivity;
import ug.shulex.mobile.Views.SignupActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up and sign in against the backend, with their rules and error paths. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Utils utils;

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        // The assertions read prefs through this instance, which is built on the application
        // context rather than on an activity.
        utils = new Utils(RuntimeEnvironment.getApplication());
    }

    /** Form rules stop the post; a valid form creates the account, toasts, and the account signs in. */
    @Test
    public void signUpCreatesAccountThatSignsIn() throws Exception {
        // The nanoTime suffix gives each run a fresh email, so running again against the same
        // backend does not hit the taken-email refusal.
        String email = "new" + System.nanoTime() + "@example.com";
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        fill(signup, R.id.txt_email, email);
        fill(signup, R.id.txt_contact, "0700000000");
        fill(signup, R.id.txt_password, "secret1");
        fill(signup, R.id.txt_cpassword, "secret1");
        // The name is the only empty field at this point and the passwords still match, so the
        // first toast names the missing name.
        signup.findViewById(R.id.btnSignup).performClick();
        assertEquals("Provide your name", ShadowToast.getTextOfLatestToast());
        fill(signup, R.id.txt_name, "New Pupil");
        // With the name filled in, the mismatched passwords are the first rule to fail; the null
        // dialog check shows the rules stopped the click before any dialog opened.
        fill(signup, R.id.txt_cpassword, "secret2");
        signup.findViewById(R.id.btnSignup).performClick();
        assertEquals("The two passwords do not match", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        fill(signup, R.id.txt_cpassword, "secret1");
        signup.findViewById(R.id.btnSignup).performClick();
        // The post is asynchronous, so the test polls until the next activity is queued. The peek
        // leaves it in place for the get below.
        TestSupport.waitFor(() -> shadowOf(signup).peekNextStartedActivity() != null);
        assertEquals("Account created, you may now sign in", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(signup).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(signup.isFinishing());

        // The intent SignupActivity started is reused to launch LoginActivity, so any extras it
        // carries reach the login screen.
        LoginActivity login = signIn(next, email, "secret1");
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The stored name matches the one typed at sign-up, showing the account kept it through to
        // login.
        assertEquals(email, utils.getPref("email"));
        assertEquals("New Pupil", utils.getPref("name"));
    }

    /** A taken email is refused by the server; its message shows in an error dialog. */
    @Test
    public void signUpWithTakenEmailShowsServerMessage() throws Exception {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        fill(signup, R.id.txt_name, "Again");
        fill(signup, R.id.txt_contact, "0700000000");
        // This is the demo account that signInStoresSessionAndOpensHome signs into, so the backend
        // already holds it.
        fill(signup, R.id.txt_email, "student@example.com");
        fill(signup, R.id.txt_password, "x");
        fill(signup, R.id.txt_cpassword, "x");
        signup.findViewById(R.id.btnSignup).performClick();
        assertEquals("An account with this email already exists", awaitErrorDialog());
        assertNull(shadowOf(signup).getNextStartedActivity());
    }

    /** Empty email is toasted; the demo account's session is stored and home opens. */
    @Test
    public void signInStoresSessionAndOpensHome() throws Exception {
        // The first click, inside signIn, has an empty email and fails validation; the email is
        // then filled in and the button clicked again.
        LoginActivity login = signIn(null, "", "student123");
        assertEquals("Provide the email", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        fill(login, R.id.txt_email, "student@example.com");
        login.findViewById(R.id.btnLogin).performClick();
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("student@example.com", utils.getPref("email"));
        // The demo account's id is 1, stored as a string.
        assertEquals("1", utils.getPref("id"));
        for (String key : new String[]{"token", "name", "xmppUsername", "xmppPassword"}) {
            assertTrue(key, utils.getPref(key).length() > 0);
        }
        assertTrue(login.isFinishing());
        // Scans every captured log line to check that neither the stored token nor the chat
        // password was written to the log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains(utils.getPref("token")) || item.msg.contains(utils.getPref("xmppPassword")));
        }
    }

    /** Utils' error paths: an HTTP refusal shows the server's message, an unreachable server "connection error". */
    @Test
    public void signInErrorsShowDialogs() throws Exception {
        LoginActivity login = signIn(null, "student@example.com", "wrong-password");
        assertEquals("Invalid email or password", awaitErrorDialog());
        // A refused login stores no token; as asserted, getPref returns "" for it here.
        assertEquals("", utils.getPref("token"));

        // Points the app's server setting at a closed port so the next click cannot connect. The
        // old dialog is dismissed so that awaitErrorDialog waits for a new one that is showing,
        // not the one already shown.
        TestSupport.pointAtClosedPort();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(Utils.CONNECTION_ERROR, awaitErrorDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Launches LoginActivity with the given intent (null allowed), fills both fields and clicks
     * once. It returns without waiting, so each caller does its own waiting.
     */
    private LoginActivity signIn(Intent intent, String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        fill(login, R.id.txt_email, email);
        fill(login, R.id.txt_password, password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Polls until the latest dialog is a showing AlertDialog that is not a ProgressDialog, which
     * skips the busy indicator. It then checks that the title is "Error" and returns the message.
     */
    private static String awaitErrorDialog() throws Exception {
        TestSupport.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && !(d instanceof ProgressDialog) && d.isShowing();
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(dialog).getTitle().toString());
        return shadowOf(dialog).getMessage().toString();
    }
}
