/*
 * Turns a customization JSON object into images, labels and buttons placed inside one or two
 * ConstraintLayouts. applyCustomization parses the JSON through JsonCustomizationParser and clears
 * each layout of every child except buttons whose tag appears in the new customization. It then
 * walks the parsed objects in list order and hands each one to addImage, addLabel or addButton.
 * Each add method builds or reuses a view, styles it through the shared apply helpers and sets
 * size-based layout params. It then adds the view to the parent, clones the parent's constraints,
 * adds the view's own constraints and applies the set back, so the view must already be a child
 * when its ConstraintSet is built. Every dp value is converted to pixels with the current display
 * density.
 */
package com.ralnevio.common.customization;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;

import org.json.JSONObject;

/**
 *  Util class used to convert customization json objects into instances of view classes.
 *  @see Image
 *  @see Label
 *  @see Button
 */
public class CustomizationViewBuilder {

    /**
     * Converts a JSONObject, with the typical customization json structure, into views that can be added.
     * On button: buttons already present in the layout with a matching tag are reused.
     *
     * @param parent        view group to which views will be added
     * @param backParent    optional view group for objects placed on the back layer
     * @param json          customization json object. Passing null will result in removing all views from parent
     * @param listener      on click listener that will respond to button actions
     *
     */
    public static void applyCustomization(ConstraintLayout parent, ConstraintLayout backParent, JSONObject json, View.OnClickListener listener) {
        // The parser returns null both for a null json and for any json it fails to read, so a
        // malformed customization also clears the layouts below and adds nothing.
        JsonCustomization customization = JsonCustomizationParser.parseCustomization(json);

        // Clearing runs before the null check so both layouts are emptied even when there is
        // nothing to add; buttons kept here are found again by tag in addButton and restyled
        // instead of duplicated.
        removeUntaggedViews(parent, customization);
        // backParent may be null; removeUntaggedViews returns at once in that case.
        removeUntaggedViews(backParent, customization);

        //No customization provided, views are now removed
        if (customization == null) {
            return;
        }

        // Each ViewObject is checked for an image first, then a label, then a button; if several
        // are set only the first one found is used, and an object with none of them is skipped.
        for (ViewObject object : customization.getObjects()) {
            if (object.getImage() != null) {
                Image image = object.getImage();
                ConstraintLayout layout = parent;
                // Only a back layer value of exactly 1 sends the element to backParent; any other
                // value, or a null backParent, keeps it in parent. Labels and buttons below follow
                // the same rule.
                if (backParent != null && image.getBackLayer() == 1)
                    layout = backParent;

                addImage(layout, image);
            } else if (object.getLabel() != null) {
                Label label = object.getLabel();
                ConstraintLayout layout = parent;
                if (backParent != null && label.getBackLayer() == 1)
                    layout = backParent;

                addLabel(layout, label);
            } else if (object.getButton() != null) {
                Button button = object.getButton();
                ConstraintLayout layout = parent;
                if (backParent != null && button.getBackLayer() == 1)
                    layout = backParent;

                addButton(layout, button, listener);
            }

        }
    }

    /**
     * @param tag           button tag
     * @param customization parsed customization json object
     * @return              true if customization json contains a button with provided tag.
     */
    private static boolean hasButtonTag(int tag, JsonCustomization customization) {
        // With no parsed customization no tag can match, so removeUntaggedViews drops every button
        // as well.
        if (customization == null)
            return false;
        for (ViewObject object : customization.getObjects()) {
            if (object.getButton() != null && object.getButton().getTag() == tag) {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes every child of parent except Button views whose tag matches a button in the
     * customization. The index only advances when a child is kept, because removeView shifts the
     * following children down by one: with children A, B, C, D where only B is kept, A is removed
     * at index 0, B is kept at index 0, then C and D are both removed at index 1.
     */
    private static void removeUntaggedViews(ConstraintLayout parent, JsonCustomization customization) {
        if (parent == null) {
            return;
        }

        int index = 0;
        while (index < parent.getChildCount()) {
            // The tag is read only for Button children and is cast to int below, so kept buttons
            // are expected to carry the integer tag that addButton sets from button.getTag().
            Object tag = parent.getChildAt(index) instanceof android.widget.Button ? parent.getChildAt(index).getTag() : null;
            if (parent.getChildAt(index) instanceof android.widget.Button && hasButtonTag((int) tag, customization)) {
                index++;
            } else {
                parent.removeView(parent.getChildAt(index));
            }
        }
    }


    /**
     * A new TextView is created on every call; labels are never reused, which is why
     * removeUntaggedViews removes every non-button child first.
     */
    private static void addLabel(ConstraintLayout parent, Label label) {

        Context context = parent.getContext();

        TextView textView = new TextView(context);
        // ConstraintSet addresses views by id, and clone needs every child of the layout to have
        // one, so each created view gets a generated id.
        textView.setId(View.generateViewId());
        textView.setText(label.getText());

        // A font size of zero or less keeps the TextView's default size; the value is read as sp,
        // so it scales with the user's font setting.
        if (label.getFontSize() > 0)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, label.getFontSize());

        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for text it cannot read.
        if (label.getFontColor() != null)
            textView.setTextColor(Color.parseColor(label.getFontColor()));

        applyBackground(context, label.getBackground(), label.getBorderRadius(), textView);
        applyPadding(context, label.getPadding(), textView);
        applyAlignment(label.getAlignment(), textView);
        applyFontStyle(label.getFontStyle(), textView);
        applyAlpha(textView, label.getAlpha());

        if (label.getFontName() != null) {
            // The font name is looked up as a font resource in the app package; an unknown name
            // gives 0 and the label keeps the typeface applyFontStyle set. A found font replaces
            // that typeface.
            int fontId = parent.getResources().getIdentifier(label.getFontName(), "font", context.getPackageName());
            if (fontId != 0) {
                // Resources.getFont exists from API 26; older devices load the same font through
                // ResourcesCompat.
                Typeface typeface = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                        parent.getResources().getFont(fontId) :
                        ResourcesCompat.getFont(context, fontId);
                textView.setTypeface(typeface);
            }
        }

        // Layout params are set before addView so the parent uses them instead of generating
        // default ones.
        textView.setLayoutParams(buildLayoutParams(context, label.getSize(), label.getMargin()));

        parent.addView(textView);

        // The set is built after addView so the cloned constraints already include this view when
        // applyTo runs.
        ConstraintSet constraintSet = buildConstraints(context, parent, textView, label.getPosition(), label.getMargin());

        constraintSet.applyTo(parent);
    }

    /**
     * The picture comes from inline Base64 data when present, otherwise from a drawable resource
     * named by the image; with neither, the view shows only its background.
     */
    private static void addImage(ConstraintLayout parent, Image image) {
        Context context = parent.getContext();

        ImageView view = new ImageView(context);
        view.setId(View.generateViewId());
        applyBackground(context, image.getBackground(), image.getBorderRadius(), view);
        applyPadding(context, image.getPadding(), view);
        applyAlpha(view, image.getAlpha());
        view.setLayoutParams(buildLayoutParams(context, image.getSize(), image.getMargin()));
        applyContentMode(image.getContentMode(), view);

        parent.addView(view);
        if (image.getData() != null) {
            // NO_WRAP matches data without line breaks; BitmapFactory returns null for bytes it
            // cannot decode, which leaves the view without a picture.
            byte[] dec = Base64.decode(image.getData(), Base64.NO_WRAP);
            Bitmap bitmap = BitmapFactory.decodeByteArray(dec, 0, dec.length);
            view.setImageBitmap(bitmap);
        } else if (image.getName() != null) {
            // An unknown drawable name returns 0 and no picture is set.
            int id = parent.getResources().getIdentifier(image.getName(), "drawable", context.getPackageName());
            if (id != 0)
                view.setImageResource(id);
        }
        // The picture is set after the view was added, so a layout pass is requested to measure
        // its new content.
        view.requestLayout();

        ConstraintSet constraintSet = buildConstraints(context, parent, view, image.getPosition(), image.getMargin());

        constraintSet.applyTo(parent);
    }

    /**
     * A Button already in the parent with the same tag is reused, keeping its listener and id;
     * only its text, look, size and constraints are updated.
     */
    private static void addButton(ConstraintLayout parent, Button button, View.OnClickListener listener) {
        Context context = parent.getContext();
        android.widget.Button buttonView;

        // findViewWithTag searches the whole subtree and returns the first match; if that match is
        // not a Button it counts as absent and a new Button is created.
        View checkView = parent.findViewWithTag(button.getTag());
        boolean exists = checkView instanceof android.widget.Button;

        if (exists) {
            buttonView = (android.widget.Button) checkView;
        } else {
            buttonView = createButton(context, parent, button);
            // The listener is set only on new buttons, so a reused button keeps the listener it
            // received when it was created.
            buttonView.setOnClickListener(listener);
            buttonView.setId(View.generateViewId());
            buttonView.setTag(button.getTag());
        }

        buttonView.setText(button.getTitle());
        buttonView.setEnabled(button.getEnabled());

        if (button.getFontSize() > 0)
            buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, button.getFontSize());

        if (button.getFontColor() != null)
            buttonView.setTextColor(Color.parseColor(button.getFontColor()));

        if (button.getImage() != null) {
            ButtonImage image = button.getImage();
            // A padding of 0 leaves the current gap between icon and text unchanged instead of
            // setting it to zero.
            if (image.getPadding() != 0)
                buttonView.setCompoundDrawablePadding(dpToPx(context, image.getPadding()));

            // Inline data takes priority over a named drawable, as it does for images.
            if (image.getData() != null) {
                byte[] dec = Base64.decode(image.getData(), Base64.NO_WRAP);
                Bitmap bitmap = BitmapFactory.decodeByteArray(dec, 0, dec.length);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                setButtonDrawable(image.getPlacement(), buttonView, bitmapDrawable);
            } else if (image.getName() != null) {
                int id = parent.getResources().getIdentifier(image.getName(), "drawable", context.getPackageName());
                if (id != 0)
                    setButtonIcon(image.getPlacement(), buttonView, id);
            }
        }

        // applyBackground only replaces the background when a color is given, so a button built
        // from a style keeps its themed background otherwise.
        applyBackground(context, button.getBackground(), button.getBorderRadius(), buttonView);
        applyPadding(context, button.getPadding(), buttonView);
        applyAlignment(button.getAlignment(), buttonView);
        applyFontStyle(button.getFontStyle(), buttonView);
        applyAlpha(buttonView, button.getAlpha());

        // Fresh params are set on every call, which also drops the constraints a reused button
        // held; the parent's clone in buildConstraints then reads these fresh params, so only the
        // constraints built below apply to it.
        ConstraintLayout.LayoutParams layoutParams = buildLayoutParams(context, button.getSize(), button.getMargin());

        buttonView.setLayoutParams(layoutParams);

        // A reused button is already a child; adding it again would throw, since a view can have
        // only one parent.
        if (!exists)
            parent.addView(buttonView);

        ConstraintSet constraintSet = buildConstraints(context, parent, buttonView, button.getPosition(), button.getMargin());

        constraintSet.applyTo(parent);
    }

    /**
     * Create either the default button or an {@link android.widget.Button} view with a theme,
     * if the theme (or style) is provided in Button object
     */
    private static android.widget.Button createButton(Context context, ConstraintLayout parent, Button button) {
        // The style name is looked up as a style resource in the app package; when found, the
        // button is built with that theme and defStyleAttr 0, so its look comes from the wrapped
        // theme. An unknown or missing style gives a plain Button.
        if (button.getStyle() != null) {
            int themeId = parent.getResources().getIdentifier(button.getStyle(), "style", context.getPackageName());
            if (themeId != 0)
                return new android.widget.Button(new ContextThemeWrapper(context, themeId), null, 0);
        }
        return new android.widget.Button(context);
    }

    /**
     * Draws a filled rounded rectangle in the given color, with the same radius on every corner;
     * with no color the view keeps its existing background. A radius of 8 dp at density 2.0 gives
     * 16 px corners.
     */
    private static void applyBackground(Context context, String background, int borderRadius, View view) {
        if (background != null) {
            float radius = dpToPx(context, borderRadius);
            // RoundRectShape takes eight values, an x and a y radius for each of the four corners.
            float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};

            ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));

            shapeDrawable.getPaint().setColor(Color.parseColor(background));

            view.setBackground(shapeDrawable);
        }
    }

    /**
     * A missing or unknown alignment falls back to left and vertically centered, the same result
     * as left.
     */
    private static void applyAlignment(String alignment, TextView textView) {
        if (alignment != null) {
            switch (alignment) {
                case "left":
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    return;
                case "center":
                    textView.setGravity(Gravity.CENTER);
                    return;
                case "right":
                    textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    return;
            }
        }
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    /**
     * A null style leaves the typeface untouched, while any unknown text resets it to normal in
     * the default family.
     */
    private static void applyFontStyle(String fontStyle, TextView textView) {
        if (fontStyle != null) {
            switch (fontStyle) {
                case "bold":
                    textView.setTypeface(null, Typeface.BOLD);
                    break;
                case "italic":
                    textView.setTypeface(null, Typeface.ITALIC);
                    break;
                case "normal":
                default:
                    textView.setTypeface(null, Typeface.NORMAL);
                    break;
            }
        }
    }

    /** Create an instance of {@link ConstraintLayout.LayoutParams} for provided view,
     * depending on available margins or size.<br/>
     * Sizes take priority over margins.
     *
     * @param context   used for dp to px conversion
     * @param size      element's size
     * @param margin    element's margin
     * @return          layout attributes
     * @see ConstraintLayout.LayoutParams
     */
    private static ConstraintLayout.LayoutParams buildLayoutParams(Context context, Size size, Margin margin) {
        ConstraintLayout.LayoutParams layoutParams;

        if (size == null) {
            // In ConstraintLayout a size of 0 means match constraints, so without a size a view
            // with both start and end margins stretches between them; start 16 and end 16 fill the
            // width less 16 dp on each side. Top and bottom work the same way vertically.
            int width = margin != null && margin.getStart() != null && margin.getEnd() != null ? 0 : ConstraintLayout.LayoutParams.WRAP_CONTENT;
            int height = margin != null && margin.getTop() != null && margin.getBottom() != null ? 0 : ConstraintLayout.LayoutParams.WRAP_CONTENT;
            layoutParams = new ConstraintLayout.LayoutParams(width, height);
        } else {
            // With a size given, a width or height of zero or less means wrap content, so one axis
            // can be fixed while the other follows the content; margins no longer stretch the view
            // here.
            int w = size.getWidth() > 0 ? dpToPx(context, size.getWidth()) : ConstraintLayout.LayoutParams.WRAP_CONTENT;
            int h = size.getHeight() > 0 ? dpToPx(context, size.getHeight()) : ConstraintLayout.LayoutParams.WRAP_CONTENT;
            layoutParams = new ConstraintLayout.LayoutParams(w, h);
        }

        return layoutParams;
    }

    /**
     * Create an instance of {@link ConstraintSet} for provided view,
     * depending on its relative position (to the parent)
     * and available margins. When a position is provided,
     * margins only apply along the axes without a position value.
     *
     * @param context           used for dp to px conversion
     * @param parent            parent layout
     * @param view              view to be constrained
     * @param position          element's relative position
     * @param margin            element's margin
     * @return                  ConstraintSet for this view
     * @see ConstraintSet
     */
    private static ConstraintSet buildConstraints(Context context, ConstraintLayout parent, View view, @Nullable Position position, @Nullable Margin margin) {
        ConstraintSet constraintSet = new ConstraintSet();

        // Cloning copies the constraints of every current child, so applyTo keeps the existing
        // views in place while adding this view's constraints.
        constraintSet.clone(parent);

        // Position and margins exclude each other per axis: a guideline is used on an axis with a
        // position, and margins only on an axis without one.
        if (position != null) {
            if (position.getH() == null) {
                //no horizontal position provided, apply margins
                applyHorizontalMargins(context, constraintSet, margin, view.getId(), parent.getId());
            } else {
                // create guideline for the horizontal position
                int guide = View.generateViewId();
                // applyTo later adds each created guideline to the layout as a child, so the next
                // applyCustomization call removes it together with the other non-button views.
                constraintSet.create(guide, ConstraintSet.VERTICAL);
                // H is a percentage of the width: H = 50 places the guideline at the middle.
                // Pinning both edges to it centers the view on that line.
                constraintSet.setGuidelinePercent(guide,(float) (position.getH() / 100.0));
                constraintSet.connect(view.getId(), ConstraintSet.START, guide, ConstraintSet.START);
                constraintSet.connect(view.getId(), ConstraintSet.END, guide, ConstraintSet.END);
            }

            if (position.getV() == null) {
                //no vertical position provided, apply margins
                applyVerticalMargins(context, constraintSet, margin, view.getId(), parent.getId());
            }
            else {
                //create guideline for the vertical position
                int guide = View.generateViewId();
                constraintSet.create(guide, ConstraintSet.HORIZONTAL);
                // The same for the height: V = 100 puts the guideline at the bottom.
                constraintSet.setGuidelinePercent(guide, (float) (position.getV() / 100.0));
                constraintSet.connect(view.getId(), ConstraintSet.TOP, guide, ConstraintSet.TOP);
                constraintSet.connect(view.getId(), ConstraintSet.BOTTOM, guide, ConstraintSet.BOTTOM);
            }
        }
        else if (margin != null) {
            // With no position, each margin side that is set pins that edge to the parent; a view
            // with no margins gets no constraints and ConstraintLayout draws it at the top start
            // corner.
            applyAllMargins(context, constraintSet, margin, view.getId(), parent.getId());
        }

        return constraintSet;
    }

    /**
     * Each non-null side connects the view's edge to the same parent edge, with the margin
     * converted to pixels; sides left null stay unconstrained.
     */
    private static void applyAllMargins(Context context, ConstraintSet constraintSet, @NonNull Margin margin, int view, int parent) {
        if (margin.getTop() != null)
            constraintSet.connect(view, ConstraintSet.TOP, parent, ConstraintSet.TOP, dpToPx(context, margin.getTop()));
        if (margin.getBottom() != null)
            constraintSet.connect(view, ConstraintSet.BOTTOM, parent, ConstraintSet.BOTTOM, dpToPx(context, margin.getBottom()));
        if (margin.getStart() != null)
            constraintSet.connect(view, ConstraintSet.START, parent, ConstraintSet.START, dpToPx(context, margin.getStart()));
        if (margin.getEnd() != null)
            constraintSet.connect(view, ConstraintSet.END, parent, ConstraintSet.END, dpToPx(context, margin.getEnd()));
    }

    /**
     * Same connection rule as applyAllMargins, limited to start and end; a null margin adds
     * nothing.
     */
    private static void applyHorizontalMargins(Context context, ConstraintSet constraintSet, @Nullable Margin margin, int view, int parent) {
        if (margin == null)
            return;
        if (margin.getStart() != null)
            constraintSet.connect(view, ConstraintSet.START, parent, ConstraintSet.START, dpToPx(context, margin.getStart()));
        if (margin.getEnd() != null)
            constraintSet.connect(view, ConstraintSet.END, parent, ConstraintSet.END, dpToPx(context, margin.getEnd()));
    }

    /**
     * Same connection rule, limited to top and bottom.
     */
    private static void applyVerticalMargins(Context context, ConstraintSet constraintSet, @Nullable Margin margin, int view, int parent) {
        if (margin == null)
            return;
        if (margin.getTop() != null)
            constraintSet.connect(view, ConstraintSet.TOP, parent, ConstraintSet.TOP, dpToPx(context, margin.getTop()));
        if (margin.getBottom() != null)
            constraintSet.connect(view, ConstraintSet.BOTTOM, parent, ConstraintSet.BOTTOM, dpToPx(context, margin.getBottom()));
    }

    /**
     * All four sides are converted and set together, so a side given as 0 clears any padding the
     * view already had there; start and end follow the layout direction.
     */
    private static void applyPadding(Context context, Padding padding, View view) {
        if (padding != null) {

            int start = dpToPx(context, padding.getStart());
            int top = dpToPx(context, padding.getTop());
            int end = dpToPx(context, padding.getEnd());
            int bottom = dpToPx(context, padding.getBottom());

            view.setPaddingRelative(start, top, end, bottom);
        }
    }

    /**
     * Alpha is set on every call, including on reused buttons, so a later customization can make a
     * kept button opaque again.
     */
    private static void applyAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /**
     * Sets the icon on button. By default, button icon will be displayed at the start.
     *
     * @param placement placement value, nullable
     * @param button    actual button or button mock
     * @param image     resource id
     */
    private static void setButtonIcon(String placement, android.widget.Button button, int image) {
        // A null or unknown placement puts the icon at the start; the relative setter places start
        // and end by layout direction and sizes the drawable to its intrinsic bounds.
        if (placement == null) {
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(image, 0, 0, 0);
            return;
        }
        switch (placement) {
            case "top":
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(0, image, 0, 0);
                break;
            case "bottom":
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, image);
                break;
            case "start":
            default:
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(image, 0, 0, 0);
                break;
            case "end":
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, image, 0);
                break;
        }
    }

    /**
     * Follows the same placement rules as setButtonIcon, for a decoded drawable instead of a
     * resource id.
     */
    private static void setButtonDrawable(String placement, android.widget.Button button, Drawable drawable) {
        if (placement == null) {
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            return;
        }
        switch (placement) {
            case "top":
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
                break;
            case "bottom":
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawable);
                break;
            case "start":
            default:
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                break;
            case "end":
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
                break;
        }
    }


    /**
     * A missing or unknown mode keeps the ImageView's default scale type; center also turns on
     * adjustViewBounds so a wrap-content view can size itself to the picture's aspect ratio.
     */
    private static void applyContentMode(String contentMode, ImageView imageView) {
        if (contentMode == null) {
            return;
        }

        switch (contentMode) {
            case "fill":
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case "crop":
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case "center":
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setAdjustViewBounds(true);
                break;
        }
    }

    /**
     * Multiplies by the display density and truncates toward zero: 10 dp at density 2.625 gives
     * 26.25, returned as 26 px.
     */
    private static int dpToPx(Context context, int dp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }
}
