/*
 * Covers app start-up under Robolectric. The welcome screen shows an agreement dialog whose three
 * buttons are tested, and the saved "xieyizhengce" flag skips that dialog on later launches. The
 * signed-in user is built from the "data" SharedPreferences and stored in plant.db. A version
 * check starts DownAPKService, which opens the installer, and StyleActivity switches between tabs.
 * prefs() and app() give every test the same application and prefs file. Background results are
 * waited for with the inherited await, often against the inherited server's request log.
 */
package com.kk.android.plant;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.kk.android.plant.Activity.MainActivity;
import com.kk.android.plant.Activity.Mybottomtabbar.HomeFragment;
import com.kk.android.plant.Activity.Mybottomtabbar.StyleActivity;
import com.kk.android.plant.Activity.Mybottomtabbar.personalcenterFragment;
import com.kk.android.plant.Activity.Update.DownAPKService;
import com.kk.android.plant.Activity.welcomeActivity;
import com.kk.android.plant.Activity.xieyizhengce;
import com.kk.android.plant.yongyuui.LoginUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, agreement dialog, sign-in call, update, main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends StandInTestBase {
    /**
     * Tests write to the same "data" prefs file before building an activity, so start-up reads the
     * values they set.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstRunAgreeOpensMainScreenWithHomeAndMeTabs() throws Exception {
        // On a first run no agreement flag is stored, so setup() must leave the dialog showing.
        welcomeActivity activity = Robolectric.buildActivity(welcomeActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the tasks posted by the click before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", prefs().getString("xieyizhengce", null));
        // The move to StyleActivity does not happen within the click, so the test waits for a
        // started activity instead of reading it at once.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StyleActivity.class.getName(), next.getComponent().getClassName());

        StyleActivity main = Robolectric.buildActivity(StyleActivity.class, next).setup().get();
        FragmentManager fragments = main.getSupportFragmentManager();
        HomeFragment home = (HomeFragment) fragments.findFragmentById(R.id.fragment_container);
        // Switching tabs before the Home articles load must hide the Home fragment, not remove it,
        // so the same fragment still receives its list later.
        main.findViewById(R.id.tab_me).performClick(); // before the articles arrive
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragments.findFragmentById(R.id.fragment_container) instanceof personalcenterFragment);
        assertTrue(home.isAdded() && home.isHidden());
        main.findViewById(R.id.tab_home).performClick();
        ListView list = home.getView().findViewById(R.id.lv);
        // More than three rows means the article data reached the fragment that was hidden and
        // shown again.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        assertFalse(home.isHidden());
        // Exactly one HomeFragment may exist after switching back, which shows that returning to
        // Home reuses it instead of adding another.
        assertEquals(1, fragments.getFragments().stream().filter(f -> f instanceof HomeFragment).count());
        // The Identify tab starts MainActivity as a separate activity rather than swapping a
        // fragment.
        main.findViewById(R.id.tab_identify).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dialogOtherButtonsAndLaterLaunch() throws Exception {
        // The negative button must finish the welcome screen and store no flag. The neutral button
        // opens the agreement screen. With the flag already "1", no dialog appears and
        // StyleActivity still starts.
        welcomeActivity refused = Robolectric.buildActivity(welcomeActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refused.isFinishing());
        assertNull(prefs().getString("xieyizhengce", null));

        welcomeActivity reader = Robolectric.buildActivity(welcomeActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(xieyizhengce.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());

        prefs().edit().putString("xieyizhengce", "1").commit();
        // Clearing earlier dialogs makes a null getLatestDialog prove that this launch showed
        // none.
        ShadowDialog.reset();
        welcomeActivity later = Robolectric.buildActivity(welcomeActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        await(() -> shadowOf(later).peekNextStartedActivity() != null);
        assertEquals(StyleActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void defaultUserIsSavedAndSignInIsAnonymous() throws Exception {
        // When "login" is "0", the default user is stored as row 0 and sign-in sends
        // phone=anonymity.
        prefs().edit().putString("login", "0").commit();
        Robolectric.buildActivity(welcomeActivity.class).setup();
        assertEquals("园艺新手", LoginUser.login_user.name);
        assertEquals("园艺新手", savedUser()[0]);
        await(() -> server.requests().contains("GET /user/signIn?phone=anonymity"));
    }

    @Test
    public void registeredUserComesFromPrefsAndSignsInWithPhone() throws Exception {
        // When "login" is "1", the profile fields come from these prefs keys and sign-in sends the
        // stored phone number.
        prefs().edit().putString("login", "1").putString("Name", "小王").putString("gender", "女")
                .putString("region", "杭州").putString("brithday", "2000-01-01").putString("phone", "13900000009").commit();
        Robolectric.buildActivity(welcomeActivity.class).setup();
        assertEquals("杭州", LoginUser.login_user.region);
        assertEquals("女", LoginUser.login_user.gender);
        assertArrayEquals(new String[]{"小王", "杭州"}, savedUser());
        await(() -> server.requests().contains("GET /user/signIn?phone=13900000009"));
    }

    /**
     * Reads name and region of the user row with id 0 from plant.db and fails if the row is
     * missing. The cursor closes through try-with-resources and the database in finally.
     */
    private static String[] savedUser() {
        SQLiteDatabase db = app().openOrCreateDatabase("plant.db", 0, null);
        try (Cursor cursor = db.rawQuery("SELECT name, region FROM user WHERE id = ?", new String[]{"0"})) {
            assertTrue(cursor.moveToFirst());
            return new String[]{cursor.getString(0), cursor.getString(1)};
        } finally {
            db.close();
        }
    }

    @Test
    public void newerVersionDownloadsApkAndOpensInstaller() throws Exception {
        // With the server's default version answer, start-up starts DownAPKService and passes the
        // APK URL under the server base as "apk_url".
        Robolectric.buildActivity(welcomeActivity.class).setup();
        await(() -> shadowOf(app()).peekNextStartedService() != null);
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(DownAPKService.class.getName(), service.getComponent().getClassName());
        assertEquals(server.base() + "/apk/gardenDoctor.apk", service.getStringExtra("apk_url"));

        // The service is driven by hand with create and then onStartCommand. It must open an
        // ACTION_VIEW installer intent with the APK MIME type, and the file saved in getFilesDir
        // must match the served stub byte for byte.
        Robolectric.buildService(DownAPKService.class, service).create().startCommand(0, 1);
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/gardenDoctor.apk").toPath()),
                Files.readAllBytes(new File(app().getFilesDir(), "gardenDoctor.apk").toPath()));
    }

    @Test
    public void versionNotNewerOrNotANumberStartsNothing() throws Exception {
        // restartWith swaps the served version.txt. Neither a version that is not newer nor a
        // reply that is not a number may start the service, and the 300 ms sleep gives a wrongly
        // started service time to appear.
        for (String version : new String[]{"1.1", "<html>"}) {
            restartWith("version.txt", version);
            Robolectric.buildActivity(welcomeActivity.class).setup();
            await(() -> server.requests().contains("GET /apk/lastVersion"));
            Thread.sleep(300);
            assertNull(shadowOf(app()).peekNextStartedService());
        }
    }

    @Test
    public void leavingRightAfterAgreeingOpensNothing() throws Exception {
        // The activity agrees and is then paused, stopped and destroyed before the pending move to
        // the main screen runs. After 2.5 s and an idle, no activity may have started.
        ActivityController<welcomeActivity> welcome = Robolectric.buildActivity(welcomeActivity.class).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        welcome.pause().stop().destroy();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(welcome.get()).peekNextStartedActivity());
    }
}
