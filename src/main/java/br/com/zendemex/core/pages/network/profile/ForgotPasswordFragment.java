/*
 * Lets a user ask for a password-reset email, or go back with the back button, which pops the
 * fragment stack. The login button runs sendPassword, which checks the typed address against the
 * platform email pattern before asking Firebase Auth to send the reset message. On success it
 * shows a long toast and opens a new LoginFragment; on failure it shows only a toast and the
 * screen stays. textMail is bound in onViewCreated, and clicks can only arrive after that.
 */
package br.com.zendemex.core.pages.network.profile;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import br.com.zendemex.core.R;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class ForgotPasswordFragment extends ZendeMexFragment implements View.OnClickListener {
    /**
     * Bound in onViewCreated and read by sendPassword, so it is null until the view exists.
     */
    private EditText textMail;

    public ForgotPasswordFragment() {
        // Runs in the constructor, so the Networking footer icon and the hidden header are set
        // before the fragment is ever shown.
        this.setNavigationLayout(NavigationLayout.create(FooterIconSelected.Networking).setNoHeader());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgot_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageButton buttonBack = (ImageButton)view.findViewById(R.id.buttonBack);
        Button buttonLogin = (Button)view.findViewById(R.id.buttonLogin);

        textMail = (EditText)view.findViewById(R.id.textMail);

        // Both buttons share this fragment as listener, and onClick tells them apart by view id.
        buttonBack.setOnClickListener(this);
        buttonLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buttonBack) {
            // Back goes to whatever page is below on the back stack; it does not build a new page.
            this.getFragmentManager().popBackStack();
        } else if (id == R.id.buttonLogin) {
            sendPassword();
        }
    }

    private void sendPassword() {
        String email = textMail.getText().toString();
        // An empty field or an incomplete address such as "user@" fails the pattern, so no request
        // is sent; focus returns to the field so the user can correct it.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(this.getContext(), getResources().getString(R.string.forgot_email_fail), Toast.LENGTH_SHORT).show();
            textMail.requestFocus();
        } else {
            // The request is asynchronous: this method returns at once, and the listener below
            // runs later with the outcome.
            getFirebaseInstance().getFirebaseAuth().sendPasswordResetEmail(email)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                Toast.makeText(getAppActivity(), getResources().getString(R.string.forgot_mail_sended),
                                        Toast.LENGTH_LONG)
                                        .show();
                                // The new LoginFragment is created without a return fragment, so a
                                // later successful login from it lands on the Networking page.
                                getAppActivity().navigateTo(new LoginFragment());
                            } else {
                                Toast.makeText(getAppActivity(), getResources().getString(R.string.forgot_mail_fail),
                                        Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    });
        }
    }
}
