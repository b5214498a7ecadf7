/*
 * Drives the whole app under Robolectric through AppDriver. FirebaseAuth, the database and storage
 * are called directly to set up accounts, profiles and chats and to read back what the screens
 * stored. Each test puts its data with the helpers here, opens the app, then clicks and types as a
 * user would. It then checks the page shown, the latest toast, the intents started and the stored
 * nodes. Signing in happens inside account, so whether a test starts signed in depends on whether
 * signOut follows account. The people and chats fixtures are put only by the tests that use them.
 */
package mwg.com.zendemex.fiesp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.zendemex.core.mainPage.ZendeMexActivity;
import br.com.zendemex.core.pages.chat.ChatFragment;
import br.com.zendemex.core.pages.chat.ChatMessageFragment;
import br.com.zendemex.core.pages.network.ContactFragment;
import br.com.zendemex.core.pages.network.NetworkFragment;
import br.com.zendemex.core.pages.network.NetworkingListFragment;
import br.com.zendemex.core.pages.network.profile.CreateUserFragment;
import br.com.zendemex.core.pages.network.profile.EditUserFormFragment;
import br.com.zendemex.core.pages.network.profile.ForgotPasswordFragment;
import br.com.zendemex.core.pages.network.profile.LoginFragment;
import br.com.zendemex.core.pages.network.profile.LoginLinkedinActivity;
import br.com.zendemex.core.pages.notifications.NotificationsFragment;
import br.com.zendemex.core.pages.splash.SplashActivity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import mwg.com.zendemex.fiesp.pages.AceleraHomeFragment;

/**
 * Jobs 23 to 27: sign in, create account, profile, networking and chat.
 */
public class AccountsTest extends AppTest {

    /**
     * Puts the example event before each test, ahead of any profiles and chats the test adds
     * itself.
     */
    @Before
    public void putExampleEvent() throws Exception {
        AppDriver.putEvent(AppDriver.exampleEvent());
    }

    /** Creates the account, which signs it in; returns its uid. */
    private static String account(String email) {
        // The returned task is not waited on: the next line needs the new account to be the
        // current user already, and every test that calls this depends on that.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "segredo1");
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    private static DatabaseReference profiles() {
        // Profiles sit under the node named by the firebase_networking string, in Profiles, one
        // child per profile id.
        return AppDriver.node(R.string.firebase_networking).child("Profiles");
    }

    private static DatabaseReference chats() {
        // Chats sit directly under the firebase_chat node, one child per chat id.
        return AppDriver.node(R.string.firebase_chat);
    }

    /**
     * Writes only Name, Email, Company, Role, AllowList and uID. The email's local part is the
     * name lower-cased with spaces turned to dots, so Carla Dias becomes carla.dias before the
     * domain, which the add-contact check expects.
     */
    private static void putProfile(String id, String uid, String name, String company, boolean allowList) {
        Map<String, Object> profile = new HashMap<>();
        profile.put("Name", name);
        profile.put("Email", name.toLowerCase().replace(' ', '.') + "@example.com");
        profile.put("Company", company);
        profile.put("Role", "Sócia");
        profile.put("AllowList", allowList);
        profile.put("uID", uid);
        // setValue replaces any profile already stored under that id.
        profiles().child(id).setValue(profile);
    }

    /** Ana (p0) is signed in; Carla (p1), Bruno (p2) and Bia (p3) are listed, Davi (p4) is not. */
    private static void putPeople() {
        // Only p0 is tied to an account made here, and account signs it in, so p0 is the current
        // user's profile. The others carry plain uids u1 to u4 with no account behind them.
        putProfile("p0", account("ana.prado@example.com"), "Ana Prado", "Acme", true);
        putProfile("p1", "u1", "Carla Dias", "Beta", true);
        putProfile("p2", "u2", "Bruno Reis", "Gama", true);
        putProfile("p3", "u3", "Bia Lopes", "Delta", true);
        // AllowList is false here; the networking list test expects this profile to be left out.
        putProfile("p4", "u4", "Davi Melo", "Oculta", false);
    }

    /** Ana with Carla (c1) and with Bruno (c2, newer); Carla with Bia (c3). */
    private static void putChats() {
        // c1 and c2 include p0 and c3 does not, so p0's chat list has two rows. The last message
        // of c2 comes from p2 at the later time.
        putChat("c1", Arrays.asList("p0", "p1"), "m1", message("Oi Ana", "p1", "10:00"));
        // p0 is second in this Users list and first in c1's, so the chat list must find the
        // signed-in profile in either slot to show both chats.
        putChat("c2", Arrays.asList("p2", "p0"), "m1", message("Bom dia", "p0", "09:00"), "m2", message("Até logo", "p2", "11:00"));
        putChat("c3", Arrays.asList("p1", "p3"), "m1", message("Olá", "p1", "12:00"));
    }

    private static Map<String, Object> message(String text, String user, String time) {
        Map<String, Object> message = new HashMap<>();
        message.put("Text", text);
        message.put("User", user);
        // Every stamp has the same day and the -03:00 offset, so the time passed in alone decides
        // which message is newer.
        message.put("DateTime", "2024-05-20T" + time + ":00-03:00");
        return message;
    }

    private static void putChat(String id, List<String> users, Object... messages) {
        Map<String, Object> byId = new HashMap<>();
        // messages alternates keys and message maps, for example "m1", message(...), "m2",
        // message(...) gives byId with m1 and m2. With no arguments byId stays empty, as for c4.
        // An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < messages.length; i += 2) {
            byId.put((String) messages[i], messages[i + 1]);
        }
        Map<String, Object> chat = new HashMap<>();
        chat.put("Users", users);
        chat.put("Messages", byId);
        chats().child(id).setValue(chat);
    }

    private static Map<String, Object> first(Object map) {
        // Takes the value that comes first in the map's iteration order and casts it to a map. An
        // empty map throws NoSuchElementException, and a value that is not a map throws
        // ClassCastException.
        return (Map<String, Object>) ((Map<String, Object>) map).values().iterator().next();
    }

    /** Types into a field the user has tapped, so that it holds the focus. */
    private static void type(ZendeMexActivity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        // The focus is set on the shadow before the text, so a screen that reads the focused field
        // sees this one when it reacts to the change.
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    private static String text(ZendeMexActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<View> rows(ZendeMexActivity activity, int listId) {
        ListView list = activity.findViewById(listId);
        List<View> rows = new ArrayList<>();
        // Each row is asked from the adapter as a fresh view for its position, not taken from the
        // list on screen, so rows beyond the visible area are included too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        // Idles after building the rows, so the work the rows posted has run before the caller
        // checks them.
        AppDriver.idle();
        return rows;
    }

    private static void back(ZendeMexActivity activity) {
        // Idles so the work posted by the back press has run before the test checks which page is
        // shown.
        activity.onBackPressed();
        AppDriver.idle();
    }

    private static ZendeMexActivity openNetworking() {
        ZendeMexActivity activity = AppDriver.startApp();
        // Footer buttons are found by their tag, not by an id.
        AppDriver.click(activity.findViewById(R.id.divFooter).findViewWithTag("Networking"));
        return activity;
    }

    private static ZendeMexActivity openCreateUser() {
        ZendeMexActivity activity = openNetworking();
        AppDriver.click(activity.findViewById(R.id.buttonCreateUser));
        // Callers reach this page signed out: every test that uses it has either made no account
        // or signed out first.
        assertTrue(AppDriver.page(activity) instanceof CreateUserFragment);
        return activity;
    }

    private static String save(ZendeMexActivity activity, String name, String email, String company, String role,
                               String password, String confirmation) {
        type(activity, R.id.textName, name);
        type(activity, R.id.textEmail, email);
        type(activity, R.id.textCompany, company);
        type(activity, R.id.textRole, role);
        type(activity, R.id.textPass, password);
        type(activity, R.id.textConfirmPass, confirmation);
        // The toast record is cleared first, so a save that shows no toast returns null instead of
        // an older message.
        ShadowToast.reset();
        AppDriver.click(activity.findViewById(R.id.buttonSave));
        return ShadowToast.getTextOfLatestToast();
    }

    private static Bitmap awaitBitmap(ImageView image) throws InterruptedException {
        // Polls up to 200 times, sleeping 10 ms each time (about two seconds), and idles on every
        // round, because the image arrives only after loads that need both real time and the main
        // looper.
        for (int i = 0; i < 200; i++) {
            AppDriver.idle();
            if (image.getDrawable() instanceof BitmapDrawable) {
                return ((BitmapDrawable) image.getDrawable()).getBitmap();
            }
            Thread.sleep(10);
        }
        // The failure names whatever the view shows instead, if anything.
        throw new AssertionError("No image shown: " + image.getDrawable());
    }

    private static void chooseMenuItem(ZendeMexActivity activity, int itemId) {
        AppDriver.click(activity.findViewById(R.id.buttonOptionsMenu));
        // The options menu opens as a popup whose content is a ListView of MenuItems; the
        // application's latest popup is taken to be that menu.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                // Clicks position i, the row whose MenuItem has the wanted id.
                menu.performItemClick(null, i, 0);
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("No menu item " + itemId);
    }

    /**
     * A wrong password shows the wrong-password toast and leaves the form open. The right one
     * opens the networking page showing the profile whose uID is this account's.
     */
    @Test
    public void signInWithTheRightPasswordOpensNetworking() {
        String uid = account("ana@example.com");
        // account signed the new user in, so this sign-out makes the test start on the sign-in
        // page.
        FirebaseAuth.getInstance().signOut();
        // A second profile with another uID shows that the profile displayed is picked by uID, not
        // by being the only one stored.
        putProfile("p1", "outra", "Bruno Reis", "Fábrica", true);
        putProfile("p2", uid, "Ana Prado", "Acme", true);
        ZendeMexActivity activity = openNetworking();
        assertTrue(AppDriver.page(activity) instanceof LoginFragment);

        type(activity, R.id.textMail, "ana@example.com");
        type(activity, R.id.textPass, "errada1");
        AppDriver.click(activity.findViewById(R.id.buttonLogin));
        assertEquals(activity.getString(R.string.login_wrong_password), ShadowToast.getTextOfLatestToast());

        // Only the password is typed again; the email field keeps its text from the first try.
        type(activity, R.id.textPass, "segredo1");
        AppDriver.click(activity.findViewById(R.id.buttonLogin));

        assertTrue(AppDriver.page(activity) instanceof NetworkFragment);
        assertEquals("Ana Prado", text(activity, R.id.textName));
    }

    @Test
    public void signInWithoutAStoredProfileOpensTheProfileFormWithTheAccountsEmail() {
        account("bia@example.com");
        FirebaseAuth.getInstance().signOut();
        // The only stored profile belongs to another uid, so no profile matches the account that
        // signs in.
        putProfile("p1", "outra", "Bruno Reis", "Fábrica", true);
        ZendeMexActivity activity = openNetworking();

        type(activity, R.id.textMail, "bia@example.com");
        type(activity, R.id.textPass, "segredo1");
        AppDriver.click(activity.findViewById(R.id.buttonLogin));

        assertTrue(AppDriver.page(activity) instanceof EditUserFormFragment);
        // The new-profile form starts with an empty name and the account's email already filled
        // in.
        assertEquals("", text(activity, R.id.textName));
        assertEquals("bia@example.com", text(activity, R.id.textEmail));
    }

    @Test
    public void forgotPasswordSendsTheResetForAWellFormedEmailAndReturnsToSignIn() {
        account("ana@example.com");
        FirebaseAuth.getInstance().signOut();
        ZendeMexActivity activity = openNetworking();
        AppDriver.click(activity.findViewById(R.id.buttonForgotPass));
        assertTrue(AppDriver.page(activity) instanceof ForgotPasswordFragment);

        // An email without a full domain is refused before any reset is sent, and the page stays
        // open.
        type(activity, R.id.textMail, "ana@");
        AppDriver.click(activity.findViewById(R.id.buttonLogin));
        assertEquals(activity.getString(R.string.forgot_email_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.page(activity) instanceof ForgotPasswordFragment);

        // An email with an account gets the sent toast and returns to sign-in; a later test
        // expects the fail toast for an email with no account.
        type(activity, R.id.textMail, "ana@example.com");
        AppDriver.click(activity.findViewById(R.id.buttonLogin));
        assertEquals(activity.getString(R.string.forgot_mail_sended), ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.page(activity) instanceof LoginFragment);
    }

    @Test
    public void createAccountByFormStoresTheProfileSignsInAndOpensNetworking() {
        ZendeMexActivity activity = openCreateUser();
        // From the create-account page, buttonCadForm opens the same EditUserFormFragment that is
        // used to edit a profile.
        AppDriver.click(activity.findViewById(R.id.buttonCadForm));
        assertTrue(AppDriver.page(activity) instanceof EditUserFormFragment);

        save(activity, "Ana Prado", "ana@example.com", "Acme", "Diretora", "segredo1", "segredo1");

        // Exactly one profile is stored, under a key the app chooses, so it is read back with
        // first.
        Map<String, Object> stored = (Map<String, Object>) AppDriver.read(profiles());
        assertEquals(1, stored.size());
        Map<String, Object> profile = first(stored);
        assertEquals("Ana Prado", profile.get("Name"));
        assertEquals("ana@example.com", profile.get("Email"));
        // uID ties the stored profile to the account the form created and signed in.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), profile.get("uID"));
        assertTrue(AppDriver.page(activity) instanceof NetworkFragment);
        assertEquals("Ana Prado", text(activity, R.id.textName));

        // After editing and saving, back lands on the form again, so the save put the networking
        // page on top of the form instead of going back from it.
        AppDriver.click(activity.findViewById(R.id.buttonProfile));
        type(activity, R.id.textRole, "Presidente");
        AppDriver.click(activity.findViewById(R.id.buttonSave));
        back(activity);
        assertTrue(AppDriver.page(activity) instanceof EditUserFormFragment);
    }

    @Test
    public void createAccountFormChecksItsFieldsAndShowsAnEmailInUse() {
        // An account for one email exists but is signed out, so the last save runs into an email
        // already in use.
        account("ana@example.com");
        FirebaseAuth.getInstance().signOut();
        ZendeMexActivity activity = openCreateUser();
        AppDriver.click(activity.findViewById(R.id.buttonCadForm));

        // Each call breaks exactly one rule and expects that rule's toast: an empty name, company
        // or role, an email without a dot in its domain, an empty password, a five-character
        // password, a confirmation that differs, and an email already in use.
        assertEquals(activity.getString(R.string.create_user_form_message_name),
                save(activity, "", "bia@example.com", "Acme", "Diretora", "segredo1", "segredo1"));
        assertEquals(activity.getString(R.string.create_user_form_message_company),
                save(activity, "Bia", "bia@example.com", "", "Diretora", "segredo1", "segredo1"));
        assertEquals(activity.getString(R.string.create_user_form_message_role),
                save(activity, "Bia", "bia@example.com", "Acme", "", "segredo1", "segredo1"));
        assertEquals(activity.getString(R.string.create_user_form_message_email),
                save(activity, "Bia", "bia@example", "Acme", "Diretora", "segredo1", "segredo1"));
        assertEquals(activity.getString(R.string.create_user_form_message_pass),
                save(activity, "Bia", "bia@example.com", "Acme", "Diretora", "", ""));
        // Five characters are refused as too short, while segredo1, with eight, passes.
        assertEquals(activity.getString(R.string.create_user_form_message_short_pass),
                save(activity, "Bia", "bia@example.com", "Acme", "Diretora", "12345", "12345"));
        assertEquals(activity.getString(R.string.create_user_form_message_confirm_pass),
                save(activity, "Bia", "bia@example.com", "Acme", "Diretora", "segredo1", "segredo2"));
        assertEquals(activity.getString(R.string.create_user_form_message_fail_user_collision),
                save(activity, "Bia", "ana@example.com", "Acme", "Diretora", "segredo1", "segredo1"));

        assertTrue(AppDriver.page(activity) instanceof EditUserFormFragment);
        // No failed attempt leaves anyone signed in or any profile stored.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(AppDriver.read(profiles()));
    }

    @Test
    public void facebookSignUpStoresTheProfileOnceItsProfileRequestAnswersThenItsForm() throws Exception {
        // Kept so the finally block can put the SDK's own executor back for the tests that follow.
        Executor sdkExecutor = FacebookSdk.getExecutor();
        // The SDK's background work is dropped, but for its Graph requests, kept to run later.
        List<Runnable> requests = new ArrayList<>();
        FacebookSdk.setExecutor(command -> {
            if (command.getClass().getEnclosingClass() == AsyncTask.class) requests.add(command);
        });
        try {
            ZendeMexActivity activity = openCreateUser();
            AppDriver.click(activity.findViewById(R.id.buttonCadFacebbokMask));

            // peek leaves the started intent in place; its request bundle is needed below to build
            // the result.
            ShadowActivity.IntentForResult login = shadowOf(activity).peekNextStartedActivityForResult();
            assertEquals("com.facebook.FacebookActivity", login.intent.getComponent().getClassName());
            // A LoginClient result is built by hand in its parcel layout: a SUCCESS code, a token
            // with email and public_profile granted, two null strings, the original request and
            // -1. It is then read back through the CREATOR found by reflection.
            Parcel parcel = Parcel.obtain();
            parcel.writeString("SUCCESS");
            parcel.writeParcelable(new AccessToken("fb-token", FacebookSdk.getApplicationId(), "fb-user",
                    Arrays.asList("email", "public_profile"), null, AccessTokenSource.WEB_VIEW, null, null), 0);
            parcel.writeString(null);
            parcel.writeString(null);
            parcel.writeParcelable(login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request"), 0);
            parcel.writeInt(-1);
            // The read position goes back to the start before the CREATOR reads the parcel.
            parcel.setDataPosition(0);
            Parcelable result = (Parcelable) ((Parcelable.Creator<?>) Class.forName("com.facebook.login.LoginClient$Result")
                    .getField("CREATOR").get(null)).createFromParcel(parcel);
            // The result is delivered as the Facebook activity's answer, which completes the
            // sign-in on the app's side.
            shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK,
                    new Intent().putExtra("com.facebook.LoginFragment:Result", result));
            AppDriver.idle();
            // Nothing is stored yet, because the profile is written only after the held profile
            // request has run.
            assertNull(AppDriver.read(profiles()));
            // The profile request runs, and fails, as no network is reached here.
            requests.forEach(Runnable::run);
            // The idle lets the callbacks of the failed request run and store the profile.
            AppDriver.idle();

            Map<String, Object> stored = (Map<String, Object>) AppDriver.read(profiles());
            assertEquals(1, stored.size());
            // The profile is stored even though the profile request failed, and it is tied to the
            // Firebase user that the token signed in.
            assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), first(stored).get("uID"));
            assertTrue(AppDriver.page(activity) instanceof EditUserFormFragment);

            // An account that came from Facebook saves the form with both password fields empty.
            save(activity, "Ana Prado", "ana@example.com", "Acme", "Diretora", "", "");
            assertEquals("Ana Prado", first(AppDriver.read(profiles())).get("Name"));
            assertTrue(AppDriver.page(activity) instanceof NetworkFragment);
            // Back from networking gives the form, and back again gives the create-account page,
            // so each step put its own page on the stack.
            back(activity);
            assertTrue(AppDriver.page(activity) instanceof EditUserFormFragment);
            back(activity);
            assertTrue(AppDriver.page(activity) instanceof CreateUserFragment);
        } finally {
            // Logging out of the SDK and restoring its executor keep this test's token and dropped
            // commands away from later tests.
            LoginManager.getInstance().logOut();
            FacebookSdk.setExecutor(sdkExecutor);
        }
    }

    @Test
    public void linkedinWithoutItsAppShowsTheUpdateDialogAndCancelReturnsToNetworking() {
        ZendeMexActivity activity = openCreateUser();
        AppDriver.click(activity.findViewById(R.id.buttonCadLinkedin));

        // The click starts LoginLinkedinActivity only as a recorded intent, so the test builds
        // that activity itself from the intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginLinkedinActivity.class.getName(), started.getComponent().getClassName());
        LoginLinkedinActivity linkedin = Robolectric.buildActivity(LoginLinkedinActivity.class, started).setup().get();
        // Nothing is installed under Robolectric, so the activity shows the dialog that asks to
        // update the LinkedIn app.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(linkedin.getString(R.string.update_linkedin_app_message), shadowOf(dialog).getMessage().toString());

        // Cancel starts the main activity with NAVIGATE set to networking.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();

        Intent back = shadowOf(linkedin).getNextStartedActivity();
        assertEquals(ZendeMexActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("networking", back.getStringExtra("NAVIGATE"));
    }

    /**
     * Native graphics mode makes bitmaps hold real pixels, which the round-crop and colour checks
     * below read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileOpensFilledAndAPickedPhotoIsShownRoundUploadedAndLoadedBack() throws Exception {
        // Signed in with a stored profile, so the profile button on the networking page opens the
        // form filled from that profile.
        putProfile("p1", account("ana@example.com"), "Ana Prado", "Acme", true);
        ZendeMexActivity activity = openNetworking();
        AppDriver.click(activity.findViewById(R.id.buttonProfile));

        assertTrue(AppDriver.page(activity) instanceof EditUserFormFragment);
        assertEquals("Ana Prado", text(activity, R.id.textName));
        assertEquals("Acme", text(activity, R.id.textCompany));
        // The password fields stay hidden when an existing profile is edited.
        assertEquals(View.GONE, activity.findViewById(R.id.divPass).getVisibility());

        AppDriver.click(activity.findViewById(R.id.buttonImage));
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PickImageDialog");
        // The second child of the picker dialog's view is the camera choice.
        AppDriver.click(((ViewGroup) picker.getView()).getChildAt(1));
        ShadowActivity.IntentForResult camera = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The camera answers with a 64 by 64 red bitmap in the data extra, not with a file.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Bitmap shown = awaitBitmap(activity.findViewById(R.id.imageProfile));
        // The corner is transparent and the centre is red, so the picture shown is cut to a
        // circle.
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        AppDriver.click(activity.findViewById(R.id.buttonSave));

        String picture = (String) AppDriver.read(profiles().child("p1/Picture"));
        // The picture is stored as a path under acelera/Profiles, named by the profile id and a
        // 14-digit time stamp, and that file must exist in storage.
        assertTrue(picture, picture.matches("acelera/Profiles/p1_\\d{14}\\.jpg"));
        // isSuccessful is read at once, so both the upload and this read must already have
        // completed.
        assertTrue(FirebaseStorage.getInstance().getReference().child(picture).getBytes(Long.MAX_VALUE).isSuccessful());
        assertTrue(AppDriver.page(activity) instanceof NetworkFragment);
        Bitmap loaded = awaitBitmap(activity.findViewById(R.id.imageProfile));
        // Only a mostly red centre is checked for the image loaded back from storage, since JPEG
        // compression can change the exact colour.
        assertTrue(Color.red(loaded.getPixel(loaded.getWidth() / 2, loaded.getHeight() / 2)) > 200);

        // A second edit with no new photo saves as well, and back once more lands on the form.
        AppDriver.click(activity.findViewById(R.id.buttonProfile));
        type(activity, R.id.textCompany, "Acme Brasil");
        AppDriver.click(activity.findViewById(R.id.buttonSave));
        assertTrue(AppDriver.page(activity) instanceof NetworkFragment);
        back(activity);
        assertTrue(AppDriver.page(activity) instanceof EditUserFormFragment);
    }

    @Test
    public void networkingListsTheListedProfilesByLetterAndOpensAContact() {
        putPeople();
        ZendeMexActivity activity = openNetworking();
        AppDriver.click(activity.findViewById(R.id.buttonNetworking));
        assertTrue(AppDriver.page(activity) instanceof NetworkingListFragment);

        // p4, with AllowList false, is absent, while p0, the signed-in profile, is listed with the
        // others.
        List<View> rows = rows(activity, R.id.list_contact);
        // Sorted by name, so Bia Lopes comes before Bruno Reis. The letter header shows only on
        // the first row of each letter, which is why Bruno's entry is empty.
        String[] names = {"Ana Prado", "Bia Lopes", "Bruno Reis", "Carla Dias"};
        String[] letters = {"A", "B", "", "C"};
        assertEquals(names.length, rows.size());
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(names[i], text(rows.get(i), R.id.textName));
            TextView letter = rows.get(i).findViewById(R.id.textLetter);
            // A letter header that is not visible counts as an empty string.
            assertEquals(letters[i], letter.getVisibility() == View.VISIBLE ? letter.getText().toString() : "");
        }

        AppDriver.click(rows.get(3));
        assertTrue(AppDriver.page(activity) instanceof ContactFragment);
        assertEquals("Carla Dias", text(activity, R.id.textName));
        assertEquals("Beta", text(activity, R.id.textCompany));

        AppDriver.click(activity.findViewById(R.id.buttonAdd));
        // Adding to contacts starts the system insert intent, carrying the contact's name and
        // stored email.
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ContactsContract.Intents.Insert.ACTION, add.getAction());
        assertEquals("Carla Dias", add.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("carla.dias@example.com", add.getStringExtra(ContactsContract.Intents.Insert.EMAIL));

        // The chat button on a contact opens a chat titled with that contact's name.
        AppDriver.click(activity.findViewById(R.id.buttonChat));
        assertTrue(AppDriver.page(activity) instanceof ChatMessageFragment);
        assertEquals("Carla Dias", text(activity, R.id.textHeaderTitle));
    }

    @Test
    public void networkingMenuOpensItsPagesAndSignsOut() {
        putPeople();
        ZendeMexActivity activity = openNetworking();

        chooseMenuItem(activity, R.id.nav_networking_networking);
        assertTrue(AppDriver.page(activity) instanceof NetworkingListFragment);
        back(activity);
        chooseMenuItem(activity, R.id.nav_networking_notification);
        assertTrue(AppDriver.page(activity) instanceof NotificationsFragment);
        back(activity);
        chooseMenuItem(activity, R.id.nav_networking_profile);
        assertTrue(AppDriver.page(activity) instanceof EditUserFormFragment);
        back(activity);
        // Signing out goes to the home page and clears the user; the Networking footer then shows
        // the sign-in page again.
        chooseMenuItem(activity, R.id.nav_networking_signout);

        assertTrue(AppDriver.page(activity) instanceof AceleraHomeFragment);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        AppDriver.click(activity.findViewById(R.id.divFooter).findViewWithTag("Networking"));
        assertTrue(AppDriver.page(activity) instanceof LoginFragment);
    }

    @Test
    public void aContactOutlivesQuickRotationsAndAQuickHomeAndBackWhileItReloads() {
        putPeople();
        ZendeMexActivity activity = openNetworking();
        AppDriver.click(activity.findViewById(R.id.buttonNetworking));
        AppDriver.click(rows(activity, R.id.list_contact).get(3));
        // Turned twice quickly: the second turn comes while the contact reloads.
        activity.recreate();
        // The second turn follows the first without idling in between, so it lands while the
        // contact is still reloading.
        activity = AppDriver.recreate(activity);
        assertEquals("Carla Dias", text(activity, R.id.textName));

        // Home is opened, then the screen is recreated while that page is shown.
        AppDriver.click(activity.findViewById(R.id.divFooter).findViewWithTag("Home"));
        activity = AppDriver.recreate(activity);
        // Back to it, to Home and back again, quicker than it reloads.
        activity.onBackPressed();
        // performClick here does not idle, so the Home tap lands before the contact page has
        // reloaded.
        activity.findViewById(R.id.divFooter).findViewWithTag("Home").performClick();
        back(activity);
        // After all of this, back still reaches the contact page, showing the same contact.
        assertTrue(AppDriver.page(activity) instanceof ContactFragment);
        assertEquals("Carla Dias", text(activity, R.id.textName));
    }

    @Test
    public void aFailedPasswordResetIsToldAndSignInNeedsNoFocusedField() {
        putProfile("p1", account("ana@example.com"), "Ana Prado", "Acme", true);
        FirebaseAuth.getInstance().signOut();
        ZendeMexActivity activity = openNetworking();
        AppDriver.click(activity.findViewById(R.id.buttonForgotPass));
        ((EditText) activity.findViewById(R.id.textMail)).setText("bia@example.com");
        // The text was set without focusing the field, unlike with type, and a reset for an email
        // with no account shows the fail toast.
        AppDriver.click(activity.findViewById(R.id.buttonLogin));
        assertEquals(activity.getString(R.string.forgot_mail_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.page(activity) instanceof ForgotPasswordFragment);

        // Back returns to the sign-in page, whose fields are then filled, again without focus.
        back(activity);
        ((EditText) activity.findViewById(R.id.textMail)).setText("ana@example.com");
        ((EditText) activity.findViewById(R.id.textPass)).setText("segredo1");
        AppDriver.click(activity.findViewById(R.id.buttonLogin));
        assertTrue(AppDriver.page(activity) instanceof NetworkFragment);
        assertEquals("Ana Prado", text(activity, R.id.textName));
    }

    @Test
    public void chatListsOwnChatsNewestFirstAndSendsAMessage() {
        putPeople();
        putChats();
        ZendeMexActivity activity = openNetworking();
        AppDriver.click(activity.findViewById(R.id.buttonChat));
        assertTrue(AppDriver.page(activity) instanceof ChatFragment);

        // Only chats that include p0 are listed, newest last message first: c2, whose last message
        // is later, comes before c1, and c3 is left out.
        List<View> rows = rows(activity, R.id.list_contact);
        assertEquals(2, rows.size());
        assertEquals("Bruno Reis", text(rows.get(0), R.id.textName));
        // The second line of each row shows the chat's last message.
        assertEquals("Até logo", text(rows.get(0), R.id.textRole));
        assertEquals("Carla Dias", text(rows.get(1), R.id.textName));
        assertEquals("Oi Ana", text(rows.get(1), R.id.textRole));

        AppDriver.click(rows.get(0));
        assertTrue(AppDriver.page(activity) instanceof ChatMessageFragment);
        assertEquals("Bruno Reis", text(activity, R.id.textHeaderTitle));
        List<View> bubbles = rows(activity, R.id.list_message);
        assertEquals("Bom dia", text(bubbles.get(0), R.id.textContent));
        // imageSelf marks a message sent by the signed-in profile, and imageOther marks one from
        // the other side.
        assertEquals(View.VISIBLE, bubbles.get(0).findViewById(R.id.imageSelf).getVisibility());
        assertEquals("Até logo", text(bubbles.get(1), R.id.textContent));
        assertEquals(View.VISIBLE, bubbles.get(1).findViewById(R.id.imageOther).getVisibility());

        type(activity, R.id.textMessage, "Tudo certo");
        AppDriver.click(activity.findViewById(R.id.buttonSend));

        // Three messages after the send. The new one is expected to be the first entry of the map
        // as read, ahead of m1 and m2.
        Map<String, Object> messages = (Map<String, Object>) AppDriver.read(chats().child("c2/Messages"));
        assertEquals(3, messages.size());
        assertEquals("Tudo certo", first(messages).get("Text"));
        assertEquals("p0", first(messages).get("User"));
        assertEquals("Tudo certo", text(rows(activity, R.id.list_message).get(2), R.id.textContent));
        // The input is cleared once the message is sent.
        assertEquals("", text(activity, R.id.textMessage));
    }

    @Test
    public void contactChatOpensTheChatSharedWithThatContactOrCreatesItWithTheFirstMessage() {
        putPeople();
        putChats();
        ZendeMexActivity activity = openNetworking();
        AppDriver.click(activity.findViewById(R.id.buttonNetworking));

        // Row 2 is Bruno Reis, who already shares c2 with p0, so that chat opens with its two
        // messages.
        AppDriver.click(rows(activity, R.id.list_contact).get(2));
        AppDriver.click(activity.findViewById(R.id.buttonChat));
        List<View> bubbles = rows(activity, R.id.list_message);
        assertEquals(2, bubbles.size());
        assertEquals("Até logo", text(bubbles.get(1), R.id.textContent));

        back(activity);
        back(activity);
        // Row 1 is Bia Lopes, who shares no chat with p0 (c3 is with p1), so her chat starts
        // empty.
        AppDriver.click(rows(activity, R.id.list_contact).get(1));
        AppDriver.click(activity.findViewById(R.id.buttonChat));
        assertEquals("Bia Lopes", text(activity, R.id.textHeaderTitle));
        assertEquals(0, ((ListView) activity.findViewById(R.id.list_message)).getAdapter().getCount());
        type(activity, R.id.textMessage, "Prazer, Bia");
        AppDriver.click(activity.findViewById(R.id.buttonSend));

        Map<String, Object> all = (Map<String, Object>) AppDriver.read(chats());
        // The first message creates a fourth chat, whose Users list starts with the signed-in
        // profile.
        assertEquals(4, all.size());
        Map<String, Object> created = first(all);
        assertEquals(Arrays.asList("p0", "p3"), created.get("Users"));
        assertEquals("Prazer, Bia", first(created.get("Messages")).get("Text"));
        assertEquals("Prazer, Bia", text(rows(activity, R.id.list_message).get(0), R.id.textContent));
        // Back returns to the contact page, not to a chat list.
        back(activity);
        assertTrue(AppDriver.page(activity) instanceof ContactFragment);
    }

    @Test
    public void chatIdExtraOpensThatChatAtStart() {
        putPeople();
        putChats();
        // A ChatId extra on the splash launch opens that chat as soon as the app starts.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("ChatId", "c2");
        ZendeMexActivity activity = AppDriver.startApp(launch);

        assertTrue(AppDriver.page(activity) instanceof ChatMessageFragment);
        assertEquals("Bruno Reis", text(activity, R.id.textHeaderTitle));
        List<View> bubbles = rows(activity, R.id.list_message);
        assertEquals(2, bubbles.size());
        assertEquals("Bom dia", text(bubbles.get(0), R.id.textContent));
    }

    private static void assertLetGo(WeakReference<?> reference) throws InterruptedException {
        // Gives the collector up to 20 rounds, about 20 ms apart, to clear the reference before
        // the assertion fails.
        for (int i = 0; i < 20 && reference.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(reference.get());
    }

    @Test
    public void chatListShowsChatsThatArriveLaterAlsoOneWithoutMessagesYet() {
        putPeople();
        ZendeMexActivity activity = openNetworking();
        AppDriver.click(activity.findViewById(R.id.buttonChat));
        // divNoContent shows while no chat includes p0.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.divNoContent).getVisibility());

        putChats();
        // c4 has no messages. It is still listed last, with an empty second line.
        putChat("c4", Arrays.asList("p3", "p0"));
        // The list updates from the stored data without the page being opened again.
        AppDriver.idle();

        assertEquals(View.GONE, activity.findViewById(R.id.divNoContent).getVisibility());
        List<View> rows = rows(activity, R.id.list_contact);
        assertEquals(3, rows.size());
        assertEquals("Bia Lopes", text(rows.get(2), R.id.textName));
        assertEquals("", text(rows.get(2), R.id.textRole));
    }

    @Test
    public void chatPagesAndTheirViewsAreLetGoOnceLeft() throws Exception {
        putPeople();
        putChats();
        ZendeMexActivity activity = openNetworking();
        AppDriver.click(activity.findViewById(R.id.buttonChat));
        // Only weak references are kept, so the test itself does not hold the pages in memory.
        WeakReference<Object> list = new WeakReference<>(AppDriver.page(activity));
        WeakReference<Object> listView = new WeakReference<>(AppDriver.page(activity).getView());
        AppDriver.click(rows(activity, R.id.list_contact).get(0));
        WeakReference<Object> chat = new WeakReference<>(AppDriver.page(activity));
        assertEquals("Bruno Reis", text(activity, R.id.textHeaderTitle));

        back(activity);
        back(activity);
        assertTrue(AppDriver.page(activity) instanceof NetworkFragment);
        // The list's view, the list page and the chat page must all be collectable once the test
        // is back on networking.
        assertLetGo(listView);
        assertLetGo(list);
        assertLetGo(chat);
    }

    @Test
    public void aReplyInANewChatIsShownAndLeavesTheDraft() {
        putPeople();
        ZendeMexActivity activity = openNetworking();
        AppDriver.click(activity.findViewById(R.id.buttonNetworking));
        AppDriver.click(rows(activity, R.id.list_contact).get(1));
        AppDriver.click(activity.findViewById(R.id.buttonChat));
        type(activity, R.id.textMessage, "Prazer, Bia");
        AppDriver.click(activity.findViewById(R.id.buttonSend));

        type(activity, R.id.textMessage, "Vamos");
        // The new chat is the only one stored in this test, so its key is the first and only key.
        String key = ((Map<String, Object>) AppDriver.read(chats())).keySet().iterator().next();
        // A reply from p3 is written straight into the stored chat as m2.
        chats().child(key + "/Messages/m2").setValue(message("Oi Ana", "p3", "12:00"));
        AppDriver.idle();

        assertEquals(2, rows(activity, R.id.list_message).size());
        // The arriving reply leaves the draft in the input untouched.
        assertEquals("Vamos", text(activity, R.id.textMessage));
    }

    @Test
    public void aNewChatKeepsItsContactAndItsStoredChatWhenTheSystemRecreatesTheScreen() {
        putPeople();
        putChats();
        ZendeMexActivity activity = openNetworking();
        AppDriver.click(activity.findViewById(R.id.buttonNetworking));
        AppDriver.click(rows(activity, R.id.list_contact).get(1));
        AppDriver.click(activity.findViewById(R.id.buttonChat));

        // Recreated before the first message, while the chat exists only on the page.
        activity = AppDriver.recreate(activity);
        assertEquals("Bia Lopes", text(activity, R.id.textHeaderTitle));
        type(activity, R.id.textMessage, "Prazer, Bia");
        AppDriver.click(activity.findViewById(R.id.buttonSend));
        // Recreated again after the chat is stored, so the second message must go to that stored
        // chat.
        activity = AppDriver.recreate(activity);
        type(activity, R.id.textMessage, "Tudo bem?");
        AppDriver.click(activity.findViewById(R.id.buttonSend));

        Map<String, Object> all = (Map<String, Object>) AppDriver.read(chats());
        // There are still four chats and two messages in the new one, so the second send did not
        // make a fifth chat.
        assertEquals(4, all.size());
        assertEquals(Arrays.asList("p0", "p3"), first(all).get("Users"));
        assertEquals(2, ((Map<String, Object>) first(all).get("Messages")).size());
        assertEquals(2, rows(activity, R.id.list_message).size());
    }
}
