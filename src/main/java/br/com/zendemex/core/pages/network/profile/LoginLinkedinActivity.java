/*
 * Signs a user into Firebase with a LinkedIn account, using a chain of callbacks in which this
 * activity is the listener for each stage. onCreate starts a LinkedIn session with three scopes,
 * or shows a dialog to get the LinkedIn app when its version check fails. The authorization result
 * arrives through onActivityResult and leads to onAuthSuccess, which fetches profile fields.
 * onApiSuccess turns those fields into query parameters on a URL taken from resources and sends a
 * GET request with Volley. onResponse expects JSON with a "token" and signs in with it as a custom
 * token. Each outcome except the store button ends in returnNetwork, which reopens the main
 * activity on the networking page and shows an error toast on failure.
 */
package br.com.zendemex.core.pages.network.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Toast;

import br.com.zendemex.core.R;
import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.mainPage.ZendeMexActivity;
import br.com.zendemex.core.social.linkedin.APIHelper;
import br.com.zendemex.core.social.linkedin.LISessionManager;
import br.com.zendemex.core.social.linkedin.errors.LIApiError;
import br.com.zendemex.core.social.linkedin.errors.LIAuthError;
import br.com.zendemex.core.social.linkedin.internals.AppStore;
import br.com.zendemex.core.social.linkedin.internals.LIAppVersion;
import br.com.zendemex.core.social.linkedin.listeners.ApiListener;
import br.com.zendemex.core.social.linkedin.listeners.ApiResponse;
import br.com.zendemex.core.social.linkedin.listeners.AuthListener;
import br.com.zendemex.core.social.linkedin.utils.Scope;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import org.json.JSONObject;

public class LoginLinkedinActivity extends Activity implements AuthListener, ApiListener, Response.Listener<String>,
        Response.ErrorListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_linkedin);

        LISessionManager manager = LISessionManager.getInstance(this.getApplication());
        // When the session manager already holds an auth listener, init is not called again from
        // here.
        if (manager.containsAuthListener()) {
            return;
        }

        if(!LIAppVersion.isLIAppCurrent(getApplication())) {
            noApp();
        } else {
            // This activity is passed as both the context and the AuthListener, so the outcome
            // comes back through onAuthSuccess or onAuthError.
            manager.init(this, buildScope(), this, true);
        }
    }

    private void noApp() {
        // Inside the anonymous listener, `this` is the listener itself, so the activity is
        // captured here for the store call.
        final LoginLinkedinActivity self = this;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.update_linkedin_app_message)
                .setTitle(R.string.update_linkedin_app_title);
        builder.setPositiveButton(R.string.update_linkedin_app_download,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The download button opens the store and closes the dialog but does not
                        // call returnNetwork, so this activity stays on screen.
                        AppStore.goToAppStore(self);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.update_linkedin_app_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Cancel is not treated as an error: the user goes back to the networking
                        // page with no toast.
                        returnNetwork(false);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every activity result is passed to the session manager so it can complete the
        // authorization started in onCreate.
        LISessionManager.getInstance(getApplication()).onActivityResult(this, requestCode, resultCode, intent);
    }

    @Override
    public void onAuthSuccess() {
        APIHelper apiHelper = APIHelper.getInstance(this);
        // The field selector asks for hyphenated fields, but onApiSuccess reads camel-case JSON
        // keys such as formattedName and pictureUrl from the response.
        String url = "https://api.linkedin.com/v1/people/~:" +
                "(id,first-name,last-name,formatted-name,picture-url,email-address)";

        // This activity is the ApiListener, so the reply goes to onApiSuccess or onApiError.
        apiHelper.getRequest(this, url, this);
    }

    @Override
    public void onAuthError(LIAuthError error) {
        returnNetwork(true);
    }

    @Override
    public void onApiSuccess(ApiResponse apiResponse) {
        // A query parameter is added only when its key is present in the response. For example, a
        // response with only id and emailAddress yields a URL carrying just linkedinID and email.
        // appendQueryParameter encodes each value.
        Uri.Builder builder = Uri.parse(getString(R.string.firebase_linkedin_url)).buildUpon();
        try {
            if (apiResponse.getResponseDataAsJson().has("id")) {
                builder = builder.appendQueryParameter("linkedinID", apiResponse.getResponseDataAsJson().getString("id"));
            }
            if (apiResponse.getResponseDataAsJson().has("formattedName")) {
                builder = builder.appendQueryParameter("displayName", apiResponse.getResponseDataAsJson().getString("formattedName"));
            }
            if (apiResponse.getResponseDataAsJson().has("pictureUrl")) {
                builder = builder.appendQueryParameter("photoURL", apiResponse.getResponseDataAsJson().getString("pictureUrl"));
            }
            if (apiResponse.getResponseDataAsJson().has("emailAddress")) {
                builder = builder.appendQueryParameter("email", apiResponse.getResponseDataAsJson().getString("emailAddress"));
            }

            // A new request queue is built for each call. Volley delivers the reply on the main
            // thread to onResponse or onErrorResponse, because this activity is both listeners.
            RequestQueue queue = Volley.newRequestQueue(this);
            String url = builder.build().toString();
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, this, this);
            queue.add(stringRequest);
        } catch (Exception e) {
            returnNetwork(true);
        }
    }

    @Override
    public void onApiError(LIApiError error) {
        returnNetwork(true);
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            // A reply that parses as JSON but has no "token" key is treated the same as a failed
            // request.
            if (jsonObject.has("token")) {
                String token = jsonObject.getString("token");
                FirebaseInstance.getInstance().getFirebaseAuth().signInWithCustomToken(token)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                // Success is judged only by the task having no exception. The
                                // stored current user is then set to null before the networking
                                // page opens.
                                if (task.getException() == null) {
                                    FirebaseInstance.getInstance().setCurrentUser(null);
                                    returnNetwork(false);
                                } else {
                                    returnNetwork(true);
                                }
                            }
                        });
            } else {
                returnNetwork(true);
            }
        } catch (Exception devException) {
            returnNetwork(true);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        returnNetwork(true);
    }

    // Define as liberações de uso.
    private static Scope buildScope() {
        // The email-address scope is needed for the email-address field requested in
        // onAuthSuccess; basic profile covers the remaining fields.
        return Scope.build(Scope.R_BASICPROFILE, Scope.W_SHARE, Scope.R_EMAILADDRESS);
    }

    private void returnNetwork(boolean withError) {
        if (withError) {
            // The error toast is shown with this activity's context just before the main activity
            // starts.
            Toast.makeText(this, this.getResources().getString(R.string.createUser_linkedin_fail), Toast.LENGTH_SHORT).show();
        }
        // The extra tells the main activity which page to open; this activity does not call finish
        // here.
        Intent pageIntent = new Intent(this, ZendeMexActivity.class);
        // Carrega a página conforme o código passado no extra.
        pageIntent.putExtra("NAVIGATE", "networking");
        startActivity(pageIntent);
    }
}
