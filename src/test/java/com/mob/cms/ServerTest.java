/*
 * Base for the tests: before each one it starts the CMS server on a free port with the data file
 * and points the SDK at it through the system property, and after each it stops the server and
 * logs out of UMSSDK. Result turns the asynchronous callbacks into blocking get and error calls.
 */
package com.mob.cms;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mob.ums.UMSSDK;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.CMSServer;

/** Starts the stand-in CMS server on a free port with the shipped data file for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks for a free port, whose number is read back for the property; each test gets
        // a new server started from the same data file.
        server = CMSServer.start(0, "stubs/cms-data.json");
        System.setProperty("cmssdk.server", "http://localhost:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Logging out keeps one test's UMSSDK login from reaching the next.
        UMSSDK.logout();
    }

    /**
     * Only the id is set, which is all the behavior calls send from a News.
     */
    protected static News news(String id) {
        News news = new News();
        news.id = id;
        return news;
    }

    protected static List<String> ids(List<News> news) {
        List<String> ids = new ArrayList<>();
        for (News item : news) {
            ids.add(item.id);
        }
        return ids;
    }

    /** A callback that the test waits for, idling the main looper where the answer is delivered. */
    protected static class Result<T> extends Callback<T> {
        private T value;
        private Throwable error;
        /**
         * Separates a finished call from a null value, since Void calls succeed with null.
         */
        private boolean done;

        @Override
        public void onSuccess(T data) {
            value = data;
            done = true;
        }

        @Override
        public void onFailed(Throwable t) {
            error = t;
            done = true;
        }

        private void await() throws InterruptedException {
            // The answer is posted to the main looper, so idling it on the test thread runs the
            // callback; 1000 rounds of 10 ms allow about ten seconds.
            for (int i = 0; i < 1000 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer", done);
        }

        public T get() throws InterruptedException {
            await();
            if (error != null) {
                // A failure where a value was expected fails the test with the cause attached.
                throw new AssertionError(error);
            }
            return value;
        }

        public String error() throws InterruptedException {
            await();
            // A success where a failure was expected fails with the value in the message; the
            // returned message is what tests compare.
            assertNotNull("expected a failure, got " + value, error);
            return error.getMessage();
        }
    }
}
