/*
 * Checks the SDK's custom views one at a time. shown() places each view in a 600 by 400 frame
 * inside an SdkActivity, measures and lays it out, and gives the main looper a pass. The tests
 * cover the loading indicator's title and animation, the drop-down's hint, items and selection
 * callback, and the sub action bar's merchant text and logo, which Picasso loads from a file. They
 * also cover the orange button's text, enabled state and clicks, the bumped card's drawing and
 * icon, and the web view's touch handling. Native graphics mode makes drawing into a Bitmap
 * produce real pixels that can be read back.
 */
package com.bradarix.monnify.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bradarix.monnify.sdk.customview.BumpedTopLayout;
import com.bradarix.monnify.sdk.customview.MonnifyDropDownView;
import com.bradarix.monnify.sdk.customview.MonnifyLoadingIndicatorView;
import com.bradarix.monnify.sdk.customview.RoundedOrangeGradientButton;
import com.bradarix.monnify.sdk.customview.SubActionBar;
import com.bradarix.monnify.sdk.customview.TouchableWebView;
import com.bradarix.monnify.sdk.module.view.activity.SdkActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentViewsTest {
    private SdkActivity activity;
    private FrameLayout screen;

    /**
     * Each test gets a new activity and an empty frame, so views from one test never sit beside
     * another's.
     */
    @Before
    public void openScreen() {
        activity = Robolectric.buildActivity(SdkActivity.class).setup().get();
        screen = new FrameLayout(activity);
        activity.setContentView(screen);
    }

    /**
     * Exact 600 x 400 specs give every view a real size, which the touch and pixel checks need;
     * idling then runs any work the view posted while being attached and laid out.
     */
    private <V extends View> V shown(V view) {
        screen.addView(view, new FrameLayout.LayoutParams(600, 400));
        screen.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 600, 400);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * DOWN then UP at the same point and time, 10 px in from the top-left corner, makes a tap
     * inside any view laid out by shown().
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void loadingIndicatorShowsItsTitleWhileAnimating() {
        MonnifyLoadingIndicatorView loading = shown(new MonnifyLoadingIndicatorView(activity));
        loading.showLoadingIndicator("Verifying payment");
        assertEquals("Verifying payment", ((TextView) loading.findViewById(R.id.progressTitleTextView)).getText().toString());
        loading.hideLoadingIndicator();
        // Hiding the indicator must stop its Lottie animation.
        assertFalse(((com.airbnb.lottie.LottieAnimationView) loading.findViewById(R.id.animationView)).isAnimating());
    }

    @Test
    public void dropDownOffersTheHintThenTheItemsAndReportsTheSelection() {
        MonnifyDropDownView<String> dropDown = shown(new MonnifyDropDownView<>(activity));
        List<String> selected = new ArrayList<>();
        // selected::add records every selection callback, so the last entry is the most recent
        // selection.
        dropDown.setupView("Bank", Arrays.asList("Alpha Bank", "Beta Bank"), "Choose a bank", selected::add);
        Spinner spinner = dropDown.findViewById(R.id.spinner);
        assertEquals("Bank", ((TextView) dropDown.findViewById(R.id.titleTextView)).getText().toString());
        // The adapter holds the hint first and then the two items, giving 3 entries, so index 2 is
        // "Beta Bank".
        assertEquals(3, spinner.getAdapter().getCount());
        assertEquals("Choose a bank", spinner.getAdapter().getItem(0));
        // A status label is set before selecting; after the selection it must be GONE.
        dropDown.showStatusLabelWithText(R.string.com_monnify_sdk_title_error);
        spinner.setSelection(2);
        // Spinner reports a selection change during layout, so a further shown() pass with a
        // throwaway view lays the frame out again and lets the callback run.
        shown(new View(activity));
        assertEquals("Beta Bank", selected.get(selected.size() - 1));
        assertEquals(View.GONE, dropDown.findViewById(R.id.statusMessageTextView).getVisibility());
    }

    @Test
    public void subActionBarShowsTheMerchantAndLoadsItsLogo() throws Exception {
        try {
            // Picasso allows one singleton per process and throws IllegalStateException when one
            // is already set, so a later test in the same process simply keeps the existing one.
            Picasso.setSingletonInstance(new Picasso.Builder(activity).build());
        } catch (IllegalStateException alreadySet) {
            // one Picasso per process, as the host app's provider makes it
        }
        File logo = new File(activity.getCacheDir(), "logo.png");
        // An 8 x 8 blue PNG in the cache gives Picasso a local file URI to load, without any
        // network.
        Bitmap square = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(logo)) {
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SubActionBar bar = shown(new SubActionBar(activity));
        bar.setMerchantName("Corner Shop");
        bar.setEmail("pay@corner.example");
        bar.setMerchantLogoUrl(logo.toURI().toString());
        ImageView logoView = bar.findViewById(R.id.merchantLogoView);
        // Picasso decodes on its own threads and delivers the result on the main looper, so the
        // loop waits in real time and advances the main looper, for at most 200 rounds, until the
        // drawable arrives.
        for (int i = 0; i < 200 && logoView.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertNotNull(logoView.getDrawable());
        assertEquals("Corner Shop", ((TextView) bar.findViewById(R.id.merchantNameTextView)).getText().toString());
        assertEquals("pay@corner.example", ((TextView) bar.findViewById(R.id.emailTextView)).getText().toString());
    }

    @Test
    public void orangeButtonTakesItsTextAndClicksOnlyWhenEnabled() {
        // The text and the disabled state come from XML-style attributes, so the constructor's
        // attribute reading is what gets tested.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "Pay NGN 150")
                .addAttribute(android.R.attr.enabled, "false").build();
        RoundedOrangeGradientButton button = shown(new RoundedOrangeGradientButton(activity, attrs));
        List<View> clicks = new ArrayList<>();
        button.setOnClickListener(clicks::add);
        assertEquals("Pay NGN 150", button.getText().toString());
        // The disabled state is held by the inner button returned by getButton.
        assertFalse(button.getButton().isEnabled());
        tap(button);
        assertTrue(clicks.isEmpty());
        button.setIsEnabled(true);
        button.setText("Pay now");
        tap(button);
        // The list holds the outer button once: the listener is called with the outer view, and
        // only the tap made after enabling counts.
        assertEquals(Arrays.asList(button), clicks);
        assertEquals("Pay now", button.getText().toString());
        long now = SystemClock.uptimeMillis();
        // A press that ends at x = 700, outside the 600-wide view, must not count as a click, so
        // the count stays at 1.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 700, 10, 0));
        assertEquals(1, clicks.size());
    }

    @Test
    public void bumpedTopLayoutDrawsItsCardWithTheIconInTheBump() {
        // Sizes are given in px, so the drawn geometry is not scaled by screen density.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.monnifyIconRadius, "40px")
                .addAttribute(R.attr.monnifyIconPadding, "10px")
                .addAttribute(R.attr.monnifyCornerRadius, "20px")
                .addAttribute(R.attr.monnifyBumpLapRadius, "10px")
                .addAttribute(R.attr.monnifyBorderSize, "2px")
                .addAttribute(R.attr.monnifyBumpIcon, "@drawable/com_monnify_sdk_rounded_orange_gradient").build();
        BumpedTopLayout card = shown(new BumpedTopLayout(activity, attrs));
        List<View> clicks = new ArrayList<>();
        card.setBumpIconOnClickListener(clicks::add);
        card.getBumpIconView().performClick();
        assertEquals(1, clicks.size());
        // The icon view shows the same drawable object the layout holds.
        assertSame(card.getBumpIcon(), card.getBumpIconView().getDrawable());
        Bitmap drawn = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(drawn));
        // the card is white below the bump, and the corner beside the bump is left clear
        assertEquals(Color.WHITE, drawn.getPixel(300, 300));
        assertNotEquals(Color.WHITE, drawn.getPixel(5, 5));
    }

    @Test
    public void touchableWebViewTakesTheTouchFromItsParentAndClicks() {
        TouchableWebView page = shown(new TouchableWebView(activity));
        List<View> clicks = new ArrayList<>();
        page.setOnClickListener(clicks::add);
        tap(page);
        assertFalse(clicks.isEmpty());
        // Robolectric's shadow records requestDisallowInterceptTouchEvent, so true means the web
        // view asked its parent frame not to intercept the touch.
        assertTrue(shadowOf(screen).getDisallowInterceptTouchEvent());
    }
}
