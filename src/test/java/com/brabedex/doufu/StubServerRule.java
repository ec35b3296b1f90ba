package com.brabedex.doufu;

import com.brabedex.doufu.net.NetSession;
import com.brabedex.doufu.services.personalcenter.AccountService;
import com.brabedex.doufu.stubserver.StubServer;
import com.brabedex.doufu.stubserver.Store;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Runs each test (@Rule) against a fresh server stand-in on a free loopback port: seed state, no
 * sessions, an empty app cookie store, the app signed out with no toast shown, and the system
 * property "doufu.server" pointing the app's three HTTP stacks at it (cleared afterwards, when the
 * app is signed out again).
 */
public class StubServerRule implements TestRule {
    private StubServer server;

    @Override
    public Statement apply(final Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                server = StubServer.start(0);
                System.setProperty(NetSession.PROPERTY, server.address());
                NetSession.clearCookies();
                AccountService.getInstance().clearAccount();
                ShadowToast.reset();
                try {
                    base.evaluate();
                } finally {
                    AccountService.getInstance().clearAccount();
                    System.clearProperty(NetSession.PROPERTY);
                    NetSession.clearCookies();
                    server.stop();
                    server = null;
                }
            }
        };
    }

    public StubServer server() {
        return server;
    }

    public Store store() {
        return server.store();
    }

    /** Back to the seed state in the middle of a test class. */
    public void reset() {
        server.reset();
        NetSession.clearCookies();
    }

    /**
     * Waits until the server has answered path count times and the app has handled the answers:
     * a call ends before its answer is parsed and posted to the main thread, so the main looper runs
     * until nothing more arrives for 200 ms (at most 2 s).
     */
    public void awaitAnswers(String path, long count) throws Exception {
        await(() -> server.logLines().stream().filter(l -> l.contains(" " + path + " ")).count() >= count
                && NetSession.client().dispatcher().runningCallsCount() == 0);
        for (int quiet = 0, round = 0; quiet < 10 && round < 100; round++) {
            Thread.sleep(20);
            if (ShadowLooper.shadowMainLooper().isIdle()) quiet++;
            else { quiet = 0; ShadowLooper.idleMainLooper(); }
        }
    }

    /**
     * Runs the main looper until done answers true (the app's answers arrive on the main thread);
     * fails after 10 seconds. done is asked while no handler runs, as it may read the server's state.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!answers(done)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer within 10 s");
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    private static boolean answers(Callable<Boolean> done) throws Exception {
        Object server = StubServer.current();
        if (server == null) return done.call();
        synchronized (server) {
            return done.call();
        }
    }
}
