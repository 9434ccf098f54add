package com.pridadex.dorvafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/**
 * README's start command ({@code mvn -q test -Dtest=StartRun}): runs the program as its host does, under
 * Robolectric. The application is the manifest's (MyApplication, with the signing check in force), the first
 * screen the manifest's launcher, the backend stand-in listens on the port of the base_url setting. Every screen
 * that opens is printed with the texts it shows. Not a test: its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class StartRun {

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer();
        // The application was already created before this method ran, so only requests made from
        // here on reach this server.
        server.start(BackendServer.DEFAULT_PORT);
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("START application " + app.getClass().getName());
        // Registered before the launcher is built, so the first screen's resume is printed too.
        app.registerActivityLifecycleCallbacks(new Printer());
        // SuperApplication's signing check ends the process (System.exit) when the certificate differs
        // (on the process's own stderr: Maven's channel for System.out is gone by then)
        Runtime.getRuntime().addShutdownHook(new Thread(() -> new java.io.PrintStream(
                new java.io.FileOutputStream(java.io.FileDescriptor.err), true).println(
                "START the process ended; last toast: " + ShadowToast.getTextOfLatestToast())));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        if (found.isEmpty()) {
            System.out.println("START the manifest names no launcher activity");
        } else {
            String name = found.get(0).activityInfo.name;
            System.out.println("START launcher " + name);
            // The activity gets the launcher intent itself, and setup() runs create, start and
            // resume.
            Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
                    launcher.setClassName(app, name)).setup();
        }
        // the main looper runs as on a device: posted work, the splash delay, network answers
        for (int i = 0; i < 100; i++) {
            // 100 rounds of 100 ms give 10 s of looper time. The 20 ms sleep lets Volley's threads
            // deliver their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("START toast: " + ShadowToast.getTextOfLatestToast());
                // Each toast is printed once. Only the latest toast of a round is seen, so earlier
                // ones from the same round go unprinted.
                ShadowToast.reset();
            }
        }
        System.out.println("START still running after 10 s");
        // Reached only on a normal end; after System.exit only the shutdown hook runs.
        server.stop();
    }

    /** prints each screen with its texts when it resumes */
    static class Printer implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            StringBuilder texts = new StringBuilder();
            collect(activity.getWindow().getDecorView(), texts);
            System.out.println("SCREEN " + activity.getClass().getName() + texts);
        }

        private void collect(View view, StringBuilder texts) {
            // A view that is not visible is skipped together with all its children.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                // Newlines are flattened so each screen stays on one output line.
                texts.append(" | ").append(((TextView) view).getText().toString().replace('\n', ' '));
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
