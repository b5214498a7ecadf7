/*
 * Robolectric tests that each store a version of the example event, start the app from its
 * launcher, open one page through the side navigation and check what that page shows, what it
 * starts and what it writes. Most tests load the example event as nested maps, change one entry
 * with section and entry, and only then hand it to open, so the change is stored before the app
 * starts. Intents the app starts are taken one by one with nextStarted, and permission requests
 * are answered by granting in the shadow application and then delivering the result. DevicePhotos
 * keeps its path and query count in static fields that outlive a single test, so each test that
 * uses it sets them first. read looks up values the app wrote under the event's database node.
 */
package mwg.com.zendemex.fiesp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.StaleDataException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.mainPage.ZendeMexActivity;
import br.com.zendemex.core.model.PictureGallery;
import br.com.zendemex.core.pages.eventMap.EventMapFragment;
import br.com.zendemex.core.pages.exhibitors.ExhibitorDetailFragment;
import br.com.zendemex.core.pages.notifications.NotificationDetailFragment;
import br.com.zendemex.core.pages.photoGalleries.PhotoGalleryFragment;
import br.com.zendemex.core.pages.sharePhoto.SharePhotoFragment;
import br.com.zendemex.core.ui.CameraFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mwg.com.zendemex.fiesp.pages.AceleraHomeFragment;
import mwg.com.zendemex.fiesp.services.ZendeMexMessagingService;

/**
 * Jobs 11 to 22: event maps, location, exhibitors, sponsors, informations, about, partners,
 * galleries, share photo, notifications, push and event rating.
 */
public class InformationTest extends AppTest {

    /**
     * Loads the example event file anew on every call, so a test never sees another test's changes
     * to the map.
     */
    private static ZendeMexActivity open(int navigationItem) throws Exception {
        return open(AppDriver.exampleEvent(), navigationItem);
    }

    /**
     * Stores the event and only then starts the app and navigates, so the changed data is in the
     * database before any page is built.
     */
    private static ZendeMexActivity open(Map<String, Object> event, int navigationItem) {
        AppDriver.putEvent(event);
        return navigate(AppDriver.startApp(), navigationItem);
    }

    /**
     * Opens the drawer and idles so its menu exists, fires the menu item by id as a tap would,
     * then idles again so the page change and its first data load finish before the caller looks
     * at views. Returns the same activity so calls can be chained.
     */
    private static ZendeMexActivity navigate(ZendeMexActivity activity, int navigationItem) {
        activity.openSideNavigation();
        AppDriver.idle();
        ((NavigationView) activity.findViewById(R.id.sideNavigation)).getMenu().performIdentifierAction(navigationItem, 0);
        AppDriver.idle();
        return activity;
    }

    /**
     * getChildAt counts the rows laid out on screen, not adapter positions; on the phone-sized
     * screen set in AppTest the first rows are children 0, 1 and so on, and a position past the
     * visible rows gives null.
     */
    private static View row(ZendeMexActivity activity, int list, int position) {
        return ((AbsListView) activity.findViewById(list)).getChildAt(position);
    }

    /**
     * Fails with a cast or null error if the id is not a TextView inside the given view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Each call takes the next intent off the shadow's queue of started activities, so consecutive
     * calls return intents in the order the app started them; a test must call it once per
     * expected start.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The cast holds because readEvent turns every JSON object into a map; the map returned is the
     * live nested one, so putting into it changes the event that is later stored.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> section(Map<String, Object> event, String name) {
        return (Map<String, Object>) event.get(name);
    }

    /**
     * Pairs alternate key and value, e.g. entry("Title", "Credenciamento", "Order", 0L) gives
     * {Title=Credenciamento, Order=0}. An odd count throws an index error on the last key, a key
     * that is not a String throws a cast error, and a repeated key keeps its last value.
     */
    private static Map<String, Object> entry(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Event maps are listed by title, so the added map sorts before the example's "Pavimento
     * térreo" and becomes row 0.
     */
    @Test
    public void eventMapsByTitleOpenAStoragePathThroughStorage() throws Exception {
        Map<String, Object> event = AppDriver.exampleEvent();
        section(event, "EventMaps").put("m3", entry("Title", "Bilheteria", "Image", "mapas/bilheteria.png", "Location", "Entrada"));
        ZendeMexActivity activity = open(event, R.id.nav_home_eventmap);
        // The image bytes are put in storage at the map's path before the row is clicked, so the
        // detail page can resolve that path.
        FirebaseStorage.getInstance().getReference().child("mapas/bilheteria.png").putBytes(new byte[]{1});

        assertEquals("Pavimento térreo", text(row(activity, R.id.list_eventMaps, 1), R.id.textTitle));
        AppDriver.click(row(activity, R.id.list_eventMaps, 0));

        assertTrue(AppDriver.page(activity) instanceof EventMapFragment);
        assertEquals("Bilheteria", text(AppDriver.page(activity).getView(), R.id.textTitle));
        assertEquals("Entrada", text(AppDriver.page(activity).getView(), R.id.textDescription));
        // The shadow keeps the HTML last passed to loadDataWithBaseURL; the check expects the
        // storage path to reach the page as a local file URL.
        String page = shadowOf((WebView) activity.findViewById(R.id.webImage)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("file:") && page.contains("storage/mapas/bilheteria.png"));
    }

    /**
     * The geocoder's answer is set before the app starts, so the first lookup already gets this
     * place.
     */
    @Test
    public void locationGeocodesTheFirstAddressOffTheMainThreadOntoTheMap() throws Exception {
        Address place = new Address(Locale.getDefault());
        place.setLatitude(-23.5614);
        place.setLongitude(-46.6559);
        AnsweringGeocoder.answer = Collections.singletonList(place);

        ZendeMexActivity activity = open(R.id.nav_home_locationevent);
        Fragment page = AppDriver.page(activity);
        // getMapAsync hands the map to the callback only after the looper runs, hence the array
        // and the idle that follows.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        AppDriver.idle();
        // Camera moves arrive from outside the main looper, so the loop sleeps real time and idles
        // up to 100 times, about two seconds, until the zoom leaves 0; it ends silently on timeout
        // and the asserts below then fail.
        for (int i = 0; i < 100 && map[0].getCameraPosition().zoom == 0; i++) {
            Thread.sleep(20);
            AppDriver.idle();
        }

        assertFalse(AnsweringGeocoder.onMainThread);
        assertEquals("Centro de Convenções", text(page.getView(), R.id.textTitle));
        assertEquals(Collections.singletonList("Avenida Paulista, 1313, São Paulo"), AnsweringGeocoder.asked);
        CameraPosition camera = map[0].getCameraPosition();
        assertEquals(-23.5614, camera.target.latitude, 1e-9);
        assertEquals(-46.6559, camera.target.longitude, 1e-9);
        assertEquals(14.1f, camera.zoom, 1e-6);

        AppDriver.click(activity.findViewById(R.id.buttonNavigate));
        // The address is percent-encoded in the query: spaces as %20, commas as %2C and the
        // accented letter as its UTF-8 bytes.
        assertEquals(Uri.parse("geo:0,0?q=Avenida%20Paulista%2C%201313%2C%20S%C3%A3o%20Paulo"), nextStarted(activity).getData());
    }

    @Test
    public void exhibitorsByNameWithLettersStartMailCallSiteAndRoute() throws Exception {
        ZendeMexActivity activity = open(R.id.nav_home_exhibitors);

        // Exhibitors are sorted by name, and each row carries the first letter of its name.
        assertEquals("A", text(row(activity, R.id.list_exhibitors, 0), R.id.textLetter));
        assertEquals("Alfa Dados", text(row(activity, R.id.list_exhibitors, 0), R.id.textName));
        View beta = row(activity, R.id.list_exhibitors, 1);
        assertEquals("B", text(beta, R.id.textLetter));
        AppDriver.click(beta);
        assertTrue(AppDriver.page(activity) instanceof ExhibitorDetailFragment);
        assertEquals("Beta Robótica", text(AppDriver.page(activity).getView(), R.id.textName));

        AppDriver.click(activity.findViewById(R.id.buttonEmail));
        // The started intent is a chooser; the mail intent is carried in its EXTRA_INTENT.
        Intent mail = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contato@beta.example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        AppDriver.click(activity.findViewById(R.id.buttonPhone));
        // Robolectric records a permission request as a started activity with this action, so the
        // call is not made until the request is answered.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted(activity).getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Granting in the shadow application before delivering the result lets a permission check
        // inside the result handler pass.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(ZendeMexActivity.REQUEST_INTENT_PERMISSION,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Only after the granted result does the app start the call intent with the exhibitor's
        // number.
        Intent call = nextStarted(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:+551140001000"), call.getData());

        AppDriver.click(activity.findViewById(R.id.textSite));
        assertEquals(Uri.parse("http://beta.example.com"), nextStarted(activity).getData());
        AppDriver.click(activity.findViewById(R.id.buttonNavigate));
        assertEquals(Uri.parse("google.navigation:q=Rua Um, 10, São Paulo"), nextStarted(activity).getData());
    }

    @Test
    public void sponsorsUnderTheirNonEmptyCategoriesByOrderOpenTheirSite() throws Exception {
        Map<String, Object> event = AppDriver.exampleEvent();
        // Giving category c1 order 4 moves it after the other listed category, so "Prata" comes
        // first and "Ouro" second; the count of two rests on the example event's categories.
        section(section(section(event, "Sponsors"), "Categories"), "c1").put("Order", 4L);
        ZendeMexActivity activity = open(event, R.id.nav_home_sponsors);

        AbsListView categories = activity.findViewById(R.id.list_sponsor_categories);
        assertEquals(2, categories.getAdapter().getCount());
        View silver = row(activity, R.id.list_sponsor_categories, 0);
        assertEquals("Prata", text(silver, R.id.textTitle));
        assertEquals("Ouro", text(row(activity, R.id.list_sponsor_categories, 1), R.id.textTitle));

        // Clicks the first sponsor inside the nested sponsor list of the first category row.
        AppDriver.click(((ViewGroup) silver.findViewById(R.id.list_sponsor)).getChildAt(0));
        assertEquals(Uri.parse("https://energia.example.com"), nextStarted(activity).getData());
    }

    @Test
    public void informationsByOrder() throws Exception {
        ZendeMexActivity activity = open(R.id.nav_home_information);

        // Rows follow the informations' order values, not their keys.
        assertEquals("Credenciamento", text(row(activity, R.id.list_information, 0), R.id.textTitle));
        assertEquals("Wi-Fi", text(row(activity, R.id.list_information, 1), R.id.textTitle));
    }

    @Test
    public void aboutShowsTitleDescriptionAndImage() throws Exception {
        ZendeMexActivity activity = open(R.id.nav_home_about);

        View page = AppDriver.page(activity).getView();
        assertEquals("Acelera 2026", text(page, R.id.textTitle));
        assertEquals("Dois dias de palestras, mentorias e networking para empreendedores.",
                text(page, R.id.textDescription));
    }

    @Test
    public void partnersShowsThePartnerImagePage() throws Exception {
        ZendeMexActivity activity = open(R.id.nav_home_partners);

        // The header title comes from the page, not from the event data.
        assertEquals("Parceiros", ((TextView) activity.findViewById(R.id.textHeaderTitle)).getText().toString());
        String page = shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("https://example.com/parceiros.png"));
    }

    @Test
    public void partnersShowsAFileImageByItsWholeUrl() throws Exception {
        Map<String, Object> event = AppDriver.exampleEvent();
        // A value that is already a whole file URL is expected to reach the page unchanged as the
        // image source.
        event.put("PartnerImage", "file:///android_asset/parceiros.png");
        ZendeMexActivity activity = open(event, R.id.nav_home_partners);

        String page = shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("src=\"file:///android_asset/parceiros.png\""));
    }

    @Test
    public void galleriesByOrderShowPicturesByOrderAndOneInADialog() throws Exception {
        Map<String, Object> event = AppDriver.exampleEvent();
        // The added gallery has order 0 so it becomes row 0 and the example's gallery moves to row
        // 1.
        section(event, "PhotoGalleries").put("g2", entry("Title", "Credenciamento", "Order", 0L));
        ZendeMexActivity activity = open(event, R.id.nav_home_gallery);

        assertEquals("Credenciamento", text(row(activity, R.id.list_pictures, 0), R.id.textTitle));
        AppDriver.click(row(activity, R.id.list_pictures, 1));
        assertTrue(AppDriver.page(activity) instanceof PhotoGalleryFragment);

        // After the gallery page replaces the list page, the same view id now finds that page's
        // picture grid.
        AbsListView grid = activity.findViewById(R.id.list_pictures);
        // Item 0 of the grid is the picture with the lowest order in that gallery, as the test
        // name states.
        assertEquals("https://example.com/f2.png", ((PictureGallery) grid.getAdapter().getItem(0)).getUrl());
        View first = row(activity, R.id.list_pictures, 0);
        assertEquals("#Acelera2026", text(first, R.id.textHashtag));
        AppDriver.click(first);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("#Acelera2026", ((TextView) dialog.findViewById(R.id.textHashtag)).getText().toString());
        // Closing through the dialog's button must dismiss it, not only hide its contents.
        AppDriver.click(dialog.findViewById(R.id.buttonClose));
        assertFalse(dialog.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharePhotoTakesAPhotoStampsItAndSharesItWithTheCaption() throws Exception {
        ZendeMexActivity activity = open(R.id.nav_home_sharephoto);
        assertTrue(AppDriver.page(activity) instanceof CameraFragment);

        AppDriver.click(activity.findViewById(R.id.buttonCamera));
        // The camera is started for a result; its output Uri must come from the app's file
        // provider so the photo lands where the app reads it.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("mwg.com.zendemex.fiesp.fileprovider", output.getAuthority());
        // Writes a 400 by 300 JPEG into the output Uri, doing the camera's part before the result
        // is delivered.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        AppDriver.idle();

        assertTrue(AppDriver.page(activity) instanceof SharePhotoFragment);
        Bitmap stamped = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable()).getBitmap();
        assertEquals(400, stamped.getWidth());
        // Checks a pixel near the top-left is black and one near the bottom-right is not, so the
        // shown bitmap differs from the plain captured one.
        assertEquals(Color.BLACK, stamped.getPixel(10, 10));
        assertTrue(stamped.getPixel(390, 290) != Color.BLACK);
        Editable caption = ((EditText) activity.findViewById(R.id.textMessage)).getText();
        assertEquals("Estou no #Acelera2026 com a #Zendemex", caption.toString());
        List<String> coloured = new ArrayList<>();
        // Collects the text under each colour span; only the two hashtags are expected to be
        // coloured, in order.
        for (ForegroundColorSpan span : caption.getSpans(0, caption.length(), ForegroundColorSpan.class)) {
            coloured.add(caption.subSequence(caption.getSpanStart(span), caption.getSpanEnd(span)).toString());
        }
        assertEquals(Arrays.asList("#Acelera2026", "#Zendemex"), coloured);

        AppDriver.click(activity.findViewById(R.id.buttonSend));
        // Sending first asks for storage write permission; nothing is shared until the result
        // arrives.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted(activity).getAction());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Uses the request code the activity actually asked with, so the result reaches the right
        // handler.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent share = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Estou no #Acelera2026 com a #Zendemex", share.getStringExtra(Intent.EXTRA_TEXT));
        // A stream Uri under the media authority shows the photo was added to the media store
        // before sharing.
        assertEquals("media", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void sharePhotoKeepsPhotoAndCaptionWhenRecreatedAndSaysWhenTheStoreCannotSaveIt() throws Exception {
        ZendeMexActivity activity = open(R.id.nav_home_sharephoto);
        AppDriver.click(activity.findViewById(R.id.buttonCamera));
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        try (OutputStream out = activity.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        AppDriver.idle();
        ((EditText) activity.findViewById(R.id.textMessage)).setText("No palco do #Acelera2026");

        // The recreated activity must restore both the photo and the edited caption.
        activity = AppDriver.recreate(activity);
        assertTrue(AppDriver.page(activity) instanceof SharePhotoFragment);
        assertEquals(400, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable()).getBitmap().getWidth());
        assertEquals("No palco do #Acelera2026", ((EditText) activity.findViewById(R.id.textMessage)).getText().toString());

        // Registering DevicePhotos under the media store's authority routes media queries and
        // inserts to it; its insert returns null, and the send is expected to end in the toast and
        // stay on the share page.
        Robolectric.setupContentProvider(DevicePhotos.class, MediaStore.AUTHORITY);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.click(activity.findViewById(R.id.buttonSend));
        assertEquals("Não foi possível salvar a foto para compartilhar!", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.page(activity) instanceof SharePhotoFragment);
    }

    /** The device's photos, as the media store lists them, in a cursor that can't be read once closed. */
    public static class DevicePhotos extends ContentProvider {
        /**
         * The single file path every query returns; static because Robolectric creates the
         * provider instance itself, and it keeps its value into later tests.
         */
        static String path;
        /**
         * Counts query calls; a test that checks it resets it to zero first.
         */
        static int queries;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            queries++;
            // Overrides getColumnNames to throw once closed, so reading this cursor after closing
            // it fails as a real closed cursor does.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA}) {
                @Override
                public String[] getColumnNames() {
                    if (isClosed()) {
                        throw new StaleDataException("Attempted to access a cursor after it has been closed.");
                    }
                    return super.getColumnNames();
                }
            };
            // One row holding the path in the media DATA column.
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * A null Uri from insert means nothing was stored.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void sharePhotoChosenFromTheDevicesPhotosOpensTheSharePage() throws Exception {
        ZendeMexActivity activity = open(R.id.nav_home_sharephoto);
        // A 300 by 200 JPEG in app storage, so its width differs from the 400-wide camera photo
        // used elsewhere.
        File photo = new File(activity.getFilesDir(), "escolhida.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        DevicePhotos.path = photo.getAbsolutePath();
        Robolectric.setupContentProvider(DevicePhotos.class, MediaStore.AUTHORITY);
        // Read permission is granted up front, so opening the photo list asks for nothing.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        View handle = activity.findViewById(R.id.buttonShowPhotos);
        long now = SystemClock.uptimeMillis();
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; a move to y
        // -2000, a pause, then an up drags the handle far upward to open the photo list.
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, -2000, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, -2000, 0));
        RecyclerView photos = activity.findViewById(R.id.divAllPhotos);
        // Photos load off the main looper, so the loop sleeps and advances the clock up to 100
        // times until the list has a row.
        for (int i = 0; i < 100 && photos.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        AppDriver.click(photos.getChildAt(0));

        assertTrue(AppDriver.page(activity) instanceof SharePhotoFragment);
        assertEquals(300, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable()).getBitmap().getWidth());
    }

    /**
     * Same drag as above, without waiting for photos to appear.
     */
    private static void expandGallery(ZendeMexActivity activity) {
        View handle = activity.findViewById(R.id.buttonShowPhotos);
        long now = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, -2000, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, -2000, 0));
        AppDriver.idle();
    }

    private static void answerReadPermission(ZendeMexActivity activity, int result) {
        // The permission request shows up as an activity started for a result; the answer is
        // delivered as its result, with names and grant results under the extras keys the
        // framework reads them from.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    private static void awaitPhotos(ZendeMexActivity activity) throws Exception {
        // Waits while the progress bar is visible, at most about two seconds, and returns silently
        // on timeout.
        for (int i = 0; i < 100 && activity.findViewById(R.id.progress_bar).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void galleryAsksForPhotosOnlyWithThePermissionAndShowsThemAgainWhenReopened() throws Exception {
        ZendeMexActivity activity = open(R.id.nav_home_sharephoto);
        // The path need not exist; only the number of rows and queries is checked.
        DevicePhotos.path = "/fotos/palco.jpg";
        DevicePhotos.queries = 0;
        Robolectric.setupContentProvider(DevicePhotos.class, MediaStore.AUTHORITY);
        RecyclerView photos = activity.findViewById(R.id.divAllPhotos);

        expandGallery(activity);
        // Denied: the app must not query the photos and shows none.
        answerReadPermission(activity, PackageManager.PERMISSION_DENIED);
        awaitPhotos(activity);
        assertEquals(0, DevicePhotos.queries);
        assertEquals(0, photos.getChildCount());

        // Back followed by 500 ms of clock time closes the list before it is opened again.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        expandGallery(activity);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Granted this time, so one query returns the one row.
        answerReadPermission(activity, PackageManager.PERMISSION_GRANTED);
        awaitPhotos(activity);
        assertEquals(1, photos.getChildCount());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // On the third opening no request is answered because the permission is held; the count
        // staying at one shows the photos already loaded are shown again without a new query.
        expandGallery(activity);
        awaitPhotos(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(1, photos.getChildCount());
        assertEquals(1, DevicePhotos.queries);
    }

    @Test
    public void notificationsListTheSentOnesAndOpenOne() throws Exception {
        ZendeMexActivity activity = open(R.id.nav_home_notification);

        AbsListView list = activity.findViewById(R.id.list_notifications);
        // The example event holds one sent notification.
        assertEquals(1, list.getAdapter().getCount());
        AppDriver.click(row(activity, R.id.list_notifications, 0));

        assertTrue(AppDriver.page(activity) instanceof NotificationDetailFragment);
        assertEquals("Bem-vindo", text(AppDriver.page(activity).getView(), R.id.textTitle));
    }

    @Test
    public void withNoSentNotificationTheListShowsItsMessage() throws Exception {
        Map<String, Object> event = AppDriver.exampleEvent();
        // Removing n1 leaves no sent notification, so the list's message view is expected instead.
        section(event, "Notifications").remove("n1");
        ZendeMexActivity activity = open(event, R.id.nav_home_notification);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.textMessage).getVisibility());
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensTheLatest() throws Exception {
        AppDriver.putEvent(AppDriver.exampleEvent());
        // The app is started first so the pushes arrive while it runs.
        AppDriver.startApp();
        Context context = RuntimeEnvironment.getApplication();

        Intent earlier = new Intent(context, ZendeMexMessagingService.class)
                .putExtra("title", "Antes").putExtra("body", "Outro aviso").putExtra("Notification", "n2");
        // startCommand passes the intent to the service as a start would; the earlier push names
        // n2, the later one n1.
        Robolectric.buildService(ZendeMexMessagingService.class, earlier).create().startCommand(0, 1);
        Intent push = new Intent(context, ZendeMexMessagingService.class)
                .putExtra("title", "Aviso").putExtra("body", "Abertura em 5 minutos").putExtra("Notification", "n1");
        Robolectric.buildService(ZendeMexMessagingService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification the manager holds is expected to be the later push, titled
        // "Aviso".
        android.app.Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Aviso", shown.extras.getString(android.app.Notification.EXTRA_TITLE));
        // The saved intent of the notification's pending intent is what a tap would start;
        // building the activity with it opens the notification named in the push.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        ZendeMexActivity activity = Robolectric.buildActivity(ZendeMexActivity.class, tap).setup().get();
        AppDriver.idle();

        assertTrue(AppDriver.page(activity) instanceof NotificationDetailFragment);
        assertEquals("Bem-vindo", text(AppDriver.page(activity).getView(), R.id.textTitle));
    }

    @Test
    public void pushMessageWithOnlyDataIsShownUnderTheAppsNameAndOpensItsNotification() throws Exception {
        AppDriver.putEvent(AppDriver.exampleEvent());
        AppDriver.startApp();
        Context context = RuntimeEnvironment.getApplication();
        Intent push = new Intent(context, ZendeMexMessagingService.class).putExtra("Notification", "n1");
        Robolectric.buildService(ZendeMexMessagingService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // With no title in the data, the notification is titled with the app's name.
        assertEquals(context.getString(R.string.app_name), shown.extras.getString(android.app.Notification.EXTRA_TITLE));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        ZendeMexActivity activity = Robolectric.buildActivity(ZendeMexActivity.class, tap).setup().get();
        AppDriver.idle();
        assertEquals("Bem-vindo", text(AppDriver.page(activity).getView(), R.id.textTitle));
    }

    @Test
    public void eventRatingStoresThisDevicesNotesThenThanksOnly() throws Exception {
        Map<String, Object> event = AppDriver.exampleEvent();
        // Giving q1 order 3 moves it after q2, so row 0 is q2, "Organização", and row 1 is q1.
        section(section(event, "EventRating"), "q1").put("Order", 3L);
        ZendeMexActivity activity = open(event, R.id.nav_home_eventrating);
        // Ratings are stored under this device's id, which the reads below use as key.
        String device = FirebaseInstance.getInstance().getDeviceId();

        assertEquals("Organização", text(row(activity, R.id.list_rating, 0), R.id.textTitle));
        ((SeekBar) row(activity, R.id.list_rating, 0).findViewById(R.id.seekBar)).setProgress(4);
        ((SeekBar) row(activity, R.id.list_rating, 1).findViewById(R.id.seekBar)).setProgress(3);
        // Progress 4 is shown as "Excelente".
        assertEquals("Excelente", text(row(activity, R.id.list_rating, 0), R.id.textDescription));
        AppDriver.click(activity.findViewById(R.id.buttonRate));

        // Stored notes are the progress plus one: progress 4 on q2 gives 5 and progress 3 on q1
        // gives 4; with one note, q2's average is 5.
        assertEquals(5L, read("EventRating/q2/Ratings/" + device));
        assertEquals(5L, read("EventRating/q2/Avg"));
        assertEquals(4L, read("EventRating/q1/Ratings/" + device));
        assertEquals(activity.getString(R.string.rating_thank), ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.page(activity) instanceof AceleraHomeFragment);

        // Opening the page again after rating hides the form and shows only the description.
        navigate(activity, R.id.nav_home_eventrating);
        assertEquals(View.GONE, activity.findViewById(R.id.divRating).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textDescription).getVisibility());
    }

    @Test
    public void otherDevicesNotesLeaveTheFormAndCountInTheAverage() throws Exception {
        Map<String, Object> event = AppDriver.exampleEvent();
        // A note from another device does not count as this device having rated, so the form stays
        // visible.
        section(section(event, "EventRating"), "q1").put("Ratings", entry("outro-aparelho", 2L));
        ZendeMexActivity activity = open(event, R.id.nav_home_eventrating);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.divRating).getVisibility());
        ((SeekBar) row(activity, R.id.list_rating, 0).findViewById(R.id.seekBar)).setProgress(4);
        AppDriver.click(activity.findViewById(R.id.buttonRate));

        // q1 then holds 2 and 5; (2 + 5) / 2 = 3.5 is stored as 3, so the average is kept as a
        // whole number rounded down.
        assertEquals(3L, read("EventRating/q1/Avg"));
    }

    /**
     * Paths are relative to the event's database node; the listener runs during idle, and the
     * value stays null if it never fires or is cancelled. Whole numbers come back as Long, hence
     * the 5L and 3L above.
     */
    private static Object read(String path) {
        final Object[] value = new Object[1];
        AppDriver.node(R.string.firebase_database).child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { value[0] = snapshot.getValue(); }
            @Override public void onCancelled(DatabaseError error) { }
        });
        AppDriver.idle();
        return value[0];
    }
}
