/*
 * Signs a user in with email and password through Firebase Auth and decides where to go next.
 * onViewCreated wires five buttons to onClick and makes the password field's keyboard send action
 * call the same login() as the login button. login() signs in asynchronously. On success it hides
 * the keyboard, registers the user with the activity, then opens returnFragment if newInstance
 * supplied one, or the Networking page if not. The other buttons open the side menu, the
 * forgot-password page or the create-user page, or pop the back stack.
 */
package br.com.zendemex.core.pages.network.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import br.com.zendemex.core.R;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;
import br.com.zendemex.core.navigation.Pages;
import br.com.zendemex.core.navigation.SelectorManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

public class LoginFragment extends ZendeMexFragment implements View.OnClickListener {
    private EditText textMail;
    private EditText textPass;
    /**
     * Set only through newInstance, so the plain constructor leaves it null, which sends a
     * successful login to the Networking page. It is held in this instance only and not in the
     * arguments Bundle, so a fragment that the system re-creates starts with null again.
     */
    private Fragment returnFragment;

    public LoginFragment() {
        this.setNavigationLayout(NavigationLayout.create(FooterIconSelected.Networking).setNoHeader());
    }

    /**
     * Use this factory when the login should return to a given page; the fragment passed in is
     * reused as it is, not copied.
     */
    public static LoginFragment newInstance(Fragment returnFragment) {
        LoginFragment fragment = new LoginFragment();
        fragment.returnFragment = returnFragment;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        ImageButton buttonMenu = (ImageButton)view.findViewById(R.id.buttonMenu);
        ImageButton buttonBack = (ImageButton)view.findViewById(R.id.buttonBack);
        Button buttonForgotPass = (Button)view.findViewById(R.id.buttonForgotPass);
        Button buttonLogin= (Button)view.findViewById(R.id.buttonLogin);
        Button buttonCreateUser = (Button)view.findViewById(R.id.buttonCreateUser);

        buttonMenu.setOnClickListener(this);
        buttonBack.setOnClickListener(this);
        buttonForgotPass.setOnClickListener(this);
        buttonLogin.setOnClickListener(this);
        buttonCreateUser.setOnClickListener(this);

        textMail = (EditText) view.findViewById(R.id.textMail);
        // Both fields are read fresh on each login() call, so no text is cached between attempts.
        textPass = (EditText) view.findViewById(R.id.textPass);

        textPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the send action is consumed. Other actions return false so the keyboard's
                // default handling, such as moving focus, still happens.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    login();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buttonMenu) {
            this.getAppActivity().openSideNavigation();
        } else if (id == R.id.buttonForgotPass) {
            ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
            // A new page instance is created on every click, so no state carries over between
            // visits.
            this.getAppActivity().navigateTo(forgotPasswordFragment);
        } else if (id == R.id.buttonLogin) {
            login();
        } else if (id == R.id.buttonCreateUser) {
            CreateUserFragment createUserFragment = new CreateUserFragment();
            this.getAppActivity().navigateTo(createUserFragment);
        } else if (id == R.id.buttonBack) {
            // Back pops the stack instead of navigating, so the previous page is restored rather
            // than rebuilt.
            this.getFragmentManager().popBackStack();
        }
    }

    private void login() {
        final String email = textMail.getText().toString();
        String password = textPass.getText().toString();

        getFirebaseInstance().getFirebaseAuth().signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            InputMethodManager imm = (InputMethodManager)getAppActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The keyboard is hidden before navigating, using the password field's
                            // window token, so it does not stay open over the next page.
                            imm.hideSoftInputFromWindow(textPass.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);

                            // The user is registered with the activity before navigation, so the
                            // target page already sees the signed-in user.
                            getAppActivity().addCurrentLoginUser();
                            if (returnFragment == null) {
                                getAppActivity().navigateTo(SelectorManager.selectPage(Pages.Networking));
                            } else {
                                getAppActivity().navigateTo(returnFragment);
                            }
                        } else {
                            // The task's exception is not inspected, so any failure, including a
                            // network error, shows the same wrong-password message.
                            Toast.makeText(getContext(), getResources().getString(R.string.login_wrong_password), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
