/*
 * Drives the app inside Robolectric as a single test. It starts MainActivity, then repeatedly runs
 * queued main-looper work, starts activities the app launched and prints the top screen. The
 * shared state is the screens stack: perform acts on the top activity, settle pushes new
 * activities and pops finished ones, and show prints the top one along with any open dialogs. Each
 * step runs perform, then settle, then show, so what is printed after a step is the screen once
 * loading has stopped or ten seconds have passed.
 */
package com.melvevio.olav7byerezis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.util.AppConfig;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * README's start: the host's part of running the app. Creates Picasso's provider, starts
 * MainActivity (the class Android starts) against AppConfig.API_URL (system property api.url),
 * prints what the screen shows, then plays the steps of system property "steps", separated by
 * ';': tap:LABEL, longpress:LABEL, drawer:ITEM, search:TEXT, type:TEXT, back, wait:SECONDS,
 * key:KEY (e.g. DPAD_RIGHT), install:PACKAGE, offline. Activities the app starts are started in turn; other intents are
 * printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * The top of the stack is the activity on screen. The bottom one, MainActivity, is never
     * popped.
     */
    private final Deque<Activity> screens = new ArrayDeque<>();
    /**
     * The last toast seen, so the same toast object is not printed again after later steps.
     */
    private CharSequence lastToast;

    @Test
    public void run() throws Exception {
        AppConfig.API_URL = System.getProperty("api.url", AppConfig.API_URL);
        AppConfig.IMAGE_PATH = AppConfig.API_URL.replaceFirst("/[^/]*$", "/images/");
        // Picasso.get() takes its context from this provider, so the provider must exist before
        // any screen loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.melvevio.olav7byerezis.com.squareup.picasso");
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // first screen can be inspected straight away.
        screens.push(Robolectric.buildActivity(MainActivity.class).setup().get());
        settle();
        show();
        // Blank steps, such as the one after a trailing ';', are skipped. With no steps property,
        // nothing runs after the first screen.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println("\n>>> " + step.trim());
                perform(step.trim());
                settle();
                show();
            }
        }
    }

    private void perform(String step) {
        // Splits on the first colon only, so an argument may itself contain colons. "search:a:b"
        // gives verb search and argument a:b, while "back" gives an empty argument.
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.substring(verb.length()).replaceFirst("^:", "");
        Activity screen = screens.peek();
        switch (verb) {
            case "tap":
                // The labelled text view may not be clickable itself, so clickable walks up to the
                // nearest ancestor that is.
                clickable(find(arg)).performClick();
                break;
            case "longpress":
                clickable(find(arg)).performLongClick();
                break;
            case "drawer":
                NavigationView nav = screen.findViewById(R.id.nav_view);
                for (int i = 0; i < nav.getMenu().size(); i++) {
                    // Titles are compared exactly. Every matching item is triggered, and no match
                    // does nothing.
                    if (nav.getMenu().getItem(i).getTitle().toString().equals(arg)) {
                        nav.getMenu().performIdentifierAction(nav.getMenu().getItem(i).getItemId(), 0);
                    }
                }
                break;
            case "search":
                MenuItem item = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
                // The action view must be expanded before its SearchView takes a query. Passing
                // true to setQuery also submits it.
                item.expandActionView();
                ((SearchView) item.getActionView()).setQuery(arg, true);
                break;
            case "type":
                for (View view : views(screen.getWindow().getDecorView(), new ArrayList<View>())) {
                    // Every visible EditText on the screen gets the same text, not only the
                    // focused one.
                    if (view instanceof EditText) ((EditText) view).setText(arg);
                }
                break;
            case "key":
                // The argument is the key name without the KEYCODE_ prefix, for example
                // DPAD_RIGHT.
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg);
                // Sent as down then up, like a real key press. Only the result of the down event
                // decides whether focus is moved below.
                boolean handled = screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                // what the window does with an unhandled arrow key: focus moves that way
                int[] keys = {KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN};
                int[] directions = {View.FOCUS_LEFT, View.FOCUS_UP, View.FOCUS_RIGHT, View.FOCUS_DOWN};
                View focused = null;
                // If several views report focus, the last one in traversal order is used.
                for (View view : views(screen.getWindow().getDecorView(), new ArrayList<View>())) if (view.isFocused()) focused = view;
                for (int i = 0; i < keys.length; i++) {
                    // Only an unhandled arrow key moves focus. For example, a DPAD_RIGHT the
                    // activity did not handle searches FOCUS_RIGHT from the focused view and
                    // focuses what it finds, if anything.
                    View next = !handled && code == keys[i] && focused != null ? focused.focusSearch(directions[i]) : null;
                    if (next != null) next.requestFocus(directions[i]);
                }
                break;
            case "back":
                // Runs the top activity's back handling. If that finishes the activity, the
                // following settle pops it.
                screen.onBackPressed();
                break;
            case "wait":
                // Advances the main looper's clock, running everything due within that span.
                // wait:1.5 idles 1500 ms, enough for an ad dialog's countdown to move on by one or
                // two seconds.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(arg) * 1000)));
                break;
            case "install":
                PackageInfo info = new PackageInfo();
                info.packageName = arg;
                // Makes the package manager report the package as installed, for app code that
                // checks whether another app is present.
                shadowOf(screen.getPackageManager()).installPackage(info);
                break;
            case "offline":
                ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
                // With no active network info, NetworkUtils.isNetworkAvailable returns false on
                // every later check.
                shadowOf(cm).setActiveNetworkInfo(null);
                break;
            default:
                // An unknown verb stops the whole run with an exception.
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** The view showing text, in the topmost dialog first, then on the screen. */
    private View find(String text) {
        List<View> roots = new ArrayList<>();
        // Inserting each dialog at index 0 reverses the shown order, so the dialog shown last is
        // searched first, then older dialogs, then the screen.
        for (Dialog dialog : openDialogs()) roots.add(0, dialog.getWindow().getDecorView());
        roots.add(screens.peek().getWindow().getDecorView());
        for (View root : roots) {
            for (View view : views(root, new ArrayList<View>())) {
                // The first exact, case-sensitive match wins, in traversal order.
                if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
            }
        }
        throw new IllegalArgumentException("nothing on screen reads '" + text + "'");
    }

    private static View clickable(View view) {
        // Stops at the first clickable or long-clickable view. If there is none, it returns the
        // topmost view that has no View parent.
        while (!view.isClickable() && !view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static List<View> views(View view, List<View> into) {
        // Views that are not visible are skipped along with their subtrees, except NavigationView,
        // which is always listed so a closed drawer still prints. The children of a NavigationView
        // are never walked.
        if (view.getVisibility() != View.VISIBLE && !(view instanceof NavigationView)) return into;
        into.add(view);
        if (view instanceof ViewGroup && !(view instanceof NavigationView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    private static List<Dialog> openDialogs() {
        List<Dialog> open = new ArrayList<>();
        // Robolectric records every dialog ever shown, so only those still showing are kept.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.isShowing()) open.add(dialog);
        return open;
    }

    /** Runs what is due, starts the activities the app asked for, and waits out loading. */
    private void settle() throws Exception {
        // Loops until ten passes in a row find no visible ProgressBar, or until ten seconds pass.
        // Each pass sleeps 30 ms so HTTP callbacks from other threads can post to the looper.
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 10) {
            shadowOf(Looper.getMainLooper()).idle();
            Activity screen = screens.peek();
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Only intents aimed at the app's own package become new screens. The class is loaded
            // by name and started with the intent, and the quiet count restarts from zero.
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(screen.getPackageName())) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screens.push(Robolectric.buildActivity(cls, next).setup().get());
                quiet = 0;
            } else if (next != null) {
                // Any other intent, such as an ACTION_VIEW for an ad link, is only printed, with
                // any text extra and the headers array joined by '='.
                System.out.println("opens: " + next.getAction() + " " + next.getData() + (next.getPackage() != null ? " in " + next.getPackage() : "")
                        + (next.hasExtra(Intent.EXTRA_TEXT) ? " text=" + next.getStringExtra(Intent.EXTRA_TEXT) : "")
                        + (next.hasExtra("headers") ? " headers=" + String.join("=", next.getStringArrayExtra("headers")) : ""));
            }
            while (screens.size() > 1 && screens.peek().isFinishing()) screens.pop();
            // After finished activities are popped, keeping at least the first, the new top is
            // laid out at 1080 by 1920 pixels so its views get real sizes and positions before
            // they are inspected.
            View root = screens.peek().getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            boolean loading = false;
            // Any visible ProgressBar counts as still loading, whatever it is there for.
            for (View view : views(root, new ArrayList<View>())) loading |= view instanceof ProgressBar;
            quiet = loading ? 0 : quiet + 1;
            Thread.sleep(30);
        }
    }

    private void show() {
        Activity screen = screens.peek();
        // "(leaving)" marks a top screen that is finishing but is the only one on the stack, so
        // settle did not pop it.
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (leaving)" : ""));
        print(screen.getWindow().getDecorView(), "  ");
        for (Dialog dialog : openDialogs()) {
            System.out.println("  -- dialog --");
            print(dialog.getWindow().getDecorView(), "    ");
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // Toasts are compared by identity: a new toast with the same text still prints, and one
        // already printed does not.
        if (toast != null && toast != lastToast) System.out.println("  toast: " + toast);
        lastToast = toast;
    }

    private static void print(View root, String indent) {
        for (View view : views(root, new ArrayList<View>())) {
            // A focused view with a GradientDrawable background, such as a cell painted by
            // paintCell, prints its fill colour as six hex digits with alpha masked off.
            if (view.isFocused() && view.getBackground() instanceof GradientDrawable) {
                System.out.println(indent + "[focus] " + String.format("fill #%06X", 0xFFFFFF & shadowOf((GradientDrawable) view.getBackground()).getLastSetColor()) + ":");
            }
            if (view instanceof Toolbar) {
                System.out.println(indent + "toolbar: " + ((Toolbar) view).getTitle());
            } else if (view instanceof NavigationView) {
                StringBuilder items = new StringBuilder();
                for (int i = 0; i < ((NavigationView) view).getMenu().size(); i++) items.append(" | ").append(((NavigationView) view).getMenu().getItem(i).getTitle());
                // The drawer shows as open when the NavigationView is visible. substring(2) drops
                // the first " |" and keeps its space, so " | Home | Settings" prints as "drawer
                // (open): Home | Settings".
                System.out.println(indent + "drawer (" + (view.getVisibility() == View.VISIBLE ? "open" : "closed") + "):" + items.substring(2));
            } else if (view instanceof VideoView) {
                System.out.println(indent + "video: " + shadowOf((VideoView) view).getVideoURIString() + (((VideoView) view).isPlaying() ? " (playing)" : " (paused)"));
            } else if (view instanceof WebView) {
                System.out.println(indent + "web: " + (shadowOf((WebView) view).getLastLoadDataWithBaseURL() == null ? "" : shadowOf((WebView) view).getLastLoadDataWithBaseURL().data));
            } else if (view instanceof TextView && !insideToolbar(view) && ((TextView) view).getText().length() > 0) {
                // Switches and checkboxes show [on] or [off]; text fields show [field].
                String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[on] " : "[off] ") : view instanceof EditText ? "[field] " : "";
                System.out.println(indent + state + ((TextView) view).getText());
            }
        }
    }

    private static boolean insideToolbar(View view) {
        // Walks up the parents until one is a Toolbar, or until the chain leaves the view tree.
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) if (v.getParent() instanceof Toolbar) return true;
        return false;
    }
}
