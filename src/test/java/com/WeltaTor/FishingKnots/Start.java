/*
 * Acts as the Android host for an activity chosen by system properties and reports every screen it
 * reaches. start builds the first intent. open creates the activity and hands it to show. Each
 * step then acts on the current activity and either opens the next activity it started or shows
 * the same one again. show settles the main looper, prints the visible text, the dialog, the map
 * state, the result and the latest toast, and saves a picture. The activity field and the picture
 * counter are shared by all of these.
 */
package com.WeltaTor.FishingKnots;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.kb.android.toolkit.MapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the Android host's part. Creates the Application from the manifest, then the
 * activity (-Dactivity, default the launcher) with the intent extras of -Dextras (k=v,... ints,
 * 12L longs, true/false, 1.5;2.5 double arrays, else strings), prints what the screen shows and
 * writes target/start-N.png. -Dsteps (comma separated) acts as a user: a shown text is clicked,
 * menu:ID picks an options item, type:TEXT fills the shown text field, tap:LAT;LNG taps the map,
 * allow grants the asked permissions, back presses Back; an activity started on the way is
 * opened in turn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * The screen the steps act on. Each open replaces it and leaves the earlier activity as it
     * was.
     */
    private Activity activity;
    /**
     * Numbers the pictures. It is pre-incremented, so the first file is start-1.png.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                Class.forName(System.getProperty("activity", MainActivity.class.getName())));
        // With no extras the split yields one empty pair, which the length check skips.
        for (String pair : System.getProperty("extras", "").split(",")) {
            // Limit 2 keeps any further = sign inside the value.
            String[] kv = pair.split("=", 2);
            if (kv.length < 2) continue;
            String v = kv[1];
            // Checked in this order. 12 becomes an int, 12L a long with the L cut off, true or
            // false a boolean, and 1.5;2.5 a two-element double array built from the first two
            // parts only. Anything else becomes a String, including 1.5 on its own. Digits beyond
            // the int range make parseInt throw.
            if (v.matches("-?\\d+")) intent.putExtra(kv[0], Integer.parseInt(v));
            else if (v.matches("-?\\d+L")) intent.putExtra(kv[0], Long.parseLong(v.substring(0, v.length() - 1)));
            else if (v.equals("true") || v.equals("false")) intent.putExtra(kv[0], Boolean.parseBoolean(v));
            else if (v.contains(";")) intent.putExtra(kv[0], new double[]{Double.parseDouble(v.split(";")[0]), Double.parseDouble(v.split(";")[1])});
            else intent.putExtra(kv[0], v);
        }
        open(intent);
        for (String step : System.getProperty("steps", "").split(",")) {
            // Empty entries are skipped, including the single empty entry produced when steps is
            // unset.
            if (step.isEmpty()) continue;
            System.out.println("== step: " + step);
            // Read before acting, so typing and text clicks aim at a dialog left showing by the
            // previous step. A showing dialog is searched first, and the activity only if nothing
            // in the dialog matched.
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The menu: prefix looks up its id name among the app's resource ids. tap:5;6 takes
            // latitude 5 from the text after the prefix and longitude 6 from the part after the
            // semicolon.
            if (step.equals("back")) activity.onBackPressed();
            else if (step.startsWith("menu:")) shadowOf(activity).clickMenuItem(activity.getResources()
                    .getIdentifier(step.substring(5), "id", activity.getPackageName()));
            else if (step.startsWith("tap:")) ((MapActivity) activity).getMap().click(new LatLng(
                    Double.parseDouble(step.substring(4).split(";")[0]), Double.parseDouble(step.split(";")[1])));
            else if (step.equals("allow")) {
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                // A new int array is all zeros, which is PERMISSION_GRANTED for every requested
                // permission.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
            } else if (step.startsWith("type:")) type(dialog != null && dialog.isShowing()
                    ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView(), step.substring(5));
            else if (!(dialog != null && dialog.isShowing() && click(dialog.getWindow().getDecorView(), step))
                    && !click(activity.getWindow().getDecorView(), step)) System.out.println("(no view shows " + step + ")");
            // getNextStartedActivity consumes the intent, so each started activity is handled only
            // once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            ResolveInfo target = next == null ? null : activity.getPackageManager().resolveActivity(next, 0);
            // An implicit intent that resolves through the package manager is given that
            // activity's class, so it can be built like an explicit intent.
            if (next != null && next.getComponent() == null && target != null)
                next.setClassName(target.activityInfo.packageName, target.activityInfo.name);
            if (next != null && next.getComponent() != null) open(next);
            else {
                // An intent with no class to build is printed, and the current screen is shown
                // again instead.
                if (next != null) System.out.println("(started outside the app: " + next.toUri(0) + ")");
                show();
            }
        }
    }

    private void open(Intent intent) throws Exception {
        // The intent must carry a component. The first intent always does, since it is built with
        // a class.
        System.out.println("== start " + intent.getComponent().getClassName() + " " + intent.getExtras());
        activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        show();
    }

    private void show() throws Exception {
        // 40 rounds of idling with 25 ms sleeps give about a second for posted work to settle
        // before anything is read.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        System.out.println("title: " + activity.getTitle() + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        if (activity instanceof MapActivity && ((MapActivity) activity).getMap() != null) {
            GoogleMap map = ((MapActivity) activity).getMap();
            System.out.print("map: type " + map.mapType + ", my location " + map.myLocationEnabled + ", markers");
            for (Marker marker : map.markers) System.out.print(" " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
            System.out.println();
        }
        if (shadowOf(activity).getResultIntent() != null)
            System.out.println("result: " + shadowOf(activity).getResultCode() + " " + shadowOf(activity).getResultIntent().getExtras());
        // The latest toast is never cleared here, so it may be one shown during an earlier step.
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero size, so a window that was never measured still
        // yields a 1 x 1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Centres the dialog over the activity. For example, a 1080 x 1920 window and an 800 x
            // 400 dialog give an offset of 140, 760.
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // FileOutputStream does not create directories, so the target directory must already
        // exist.
        String file = "target/start-" + (++shot) + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file);
    }

    /**
     * Walks the tree depth first and stops at any view that is not VISIBLE, so hidden subtrees
     * print nothing. The indent is passed on unchanged, so the output stays flat.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        // A WebView reports the HTML last passed to loadDataWithBaseURL.
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null)
            System.out.println(indent + "web page: " + shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
        // Buttons and text fields are TextViews too, so their non-empty text is printed as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
    }

    /**
     * Fills the first EditText found in depth-first order and returns true once one is found.
     * Unlike print and click, it ignores visibility.
     */
    private static boolean type(View view, String text) {
        if (view instanceof EditText) ((EditText) view).setText(text);
        // An EditText ends the search with true; any other view that is not a group ends it with
        // false.
        if (view instanceof EditText || !(view instanceof ViewGroup)) return view instanceof EditText;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            if (type(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * Looks for a visible TextView whose text equals the step exactly, case included.
     */
    private static boolean click(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // Climbs from the matching view through its ancestors. The walk ends at the root,
            // whose parent is not a View.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                // Tested before clickability at each level. A row of an AdapterView gets an item
                // click at its own position, which is what list listeners receive.
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    return list.performItemClick(v, list.getPositionForView(v), 0);
                }
                // Otherwise the nearest clickable view on the way up is clicked. If none is
                // clickable, the search goes on among the children.
                if (v.isClickable()) return v.performClick();
            }
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
