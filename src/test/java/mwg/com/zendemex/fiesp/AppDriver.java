package mwg.com.zendemex.fiesp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListAdapter;
import android.widget.ListView;

import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.mainPage.ZendeMexActivity;
import br.com.zendemex.core.pages.splash.SplashActivity;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Does the host's part for the tests and the launcher: puts event data where the server would hold
 * it, starts the app from its launcher and looks at what it shows.
 */
public final class AppDriver {

    /** The activity startApp started last. */
    private static ActivityController<ZendeMexActivity> started;

    private AppDriver() {
    }

    /** The example event of the README, as the server holds it. */
    public static Map<String, Object> exampleEvent() throws Exception {
        return readEvent("example/event.json");
    }

    public static Map<String, Object> readEvent(String file) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        return toMap(new JSONObject(json));
    }

    private static Map<String, Object> toMap(JSONObject object) throws Exception {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws Exception {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        return value;
    }

    /** A node of the database stand-in, by the name of the string resource that holds its path. */
    public static DatabaseReference node(int pathResource) {
        return FirebaseDatabase.getInstance().getReference(RuntimeEnvironment.getApplication().getString(pathResource));
    }

    public static void putEvent(Map<String, Object> event) {
        node(R.string.firebase_database).setValue(event);
        idle();
    }

    /** The value now stored at a path of the database stand-in. */
    public static Object read(DatabaseReference reference) {
        final Object[] value = new Object[1];
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the launcher, lets the splash delay pass and starts the activity it asked for, with
     * that very intent.
     */
    public static ZendeMexActivity startApp() {
        return startApp(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    public static ZendeMexActivity startApp(Intent launch) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        started = Robolectric.buildActivity(ZendeMexActivity.class, next).setup();
        idle();
        return started.get();
    }

    /** Recreates the activity startApp started, as the system does on a rotation; the new one. */
    public static ZendeMexActivity recreate() {
        started.recreate();
        idle();
        return started.get();
    }

    /** The page shown in the main activity's content area. */
    public static Fragment page(ZendeMexActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(br.com.zendemex.core.R.id.contentFrame);
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** Taps the item with the given title in the popup menu shown last. */
    public static void clickPopupItem(String title) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        ListView list = findList(windows.getRootView(names[names.length - 1]));
        ListAdapter items = list.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(((MenuItem) items.getItem(i)).getTitle().toString())) {
                list.performItemClick(null, i, items.getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("No popup menu item " + title);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** Writes a picture of the activity's screen to the given PNG file. */
    public static void screenshot(ZendeMexActivity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(file);
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Each test gets a new application, but the process keeps the static singletons: the next
     * test starts from an empty database, no signed-in user and a new Glide.
     */
    public static void reset() throws Exception {
        clear(FirebaseInstance.class, "instance");
        clear(FirebaseDatabase.class, "instance");
        clear(FirebaseAuth.class, "instance");
        Glide.tearDown();
        AnsweringGeocoder.asked.clear();
        AnsweringGeocoder.answer = new ArrayList<>();
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
