package com.kk.android.plant;

import android.os.Looper;

import com.kk.android.plant.standin.StandInServer;

import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server from stubs/data for each test and points the app at it; an exception
 * that ends a background thread (a crash on a device) fails the test.
 */
public abstract class StandInTestBase {
    protected StandInServer server;
    static final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        crashes.clear();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        server = StandInServer.start(new File("stubs/data"));
        System.setProperty("plant.server", server.base());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("plant.server");
        assertEquals(Collections.emptyList(), crashes);
    }

    /** Restarts the stand-in on a data folder that holds only the given file. */
    protected void restartWith(String file, String content) throws Exception {
        File data = Files.createTempDirectory("standin").toFile();
        Files.write(new File(data, file).toPath(), content.getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = StandInServer.start(data);
        System.setProperty("plant.server", server.base());
    }

    /** Runs the main looper until the condition holds (network callbacks post to it). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
