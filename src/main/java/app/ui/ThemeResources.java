/*
 * Maps screen elements and controls to colors, backgrounds, icons and fonts, and applies them to
 * Android views. ThemeResourcesBuilder fills default color and icon resource ids in its
 * constructor, lets setters override single entries, and build hands its maps to a new
 * ThemeResources. Each apply and resolve method looks for a ready Drawable or Typeface first, then
 * falls back to a stored id, and leaves the view unchanged when neither exists. A stored color id
 * may name a color or a drawable resource, so the background methods check the resource type name
 * to choose between tinting and replacing.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.capture.status.ScreenComponent;
import app.capture.status.ScreenControl;
import app.capture.status.UiElementId;

import com.ralnevio.facesdk.R;

import java.util.HashMap;

public class ThemeResources {
    /**
     * Ready background Drawables per UiElementId, checked before colorIds by the background
     * methods.
     */
    private HashMap backgrounds;
    /**
     * Values are ints: a color resource id, a drawable resource id, or a raw color given to
     * setColor; the resolve and background methods tell them apart by resource type.
     */
    private HashMap colorIds;
    /**
     * Font resource ids per ScreenComponent, used only when fonts has no Typeface for that
     * component.
     */
    private HashMap fontIds;
    private HashMap fonts;
    /**
     * Ready Drawables per ScreenControl; they win over the resource ids in iconIds.
     */
    private HashMap iconDrawables;
    private HashMap iconIds;

    public static final class ThemeResourcesBuilder {
        private final HashMap backgrounds = new HashMap();
        private final HashMap colorIds = new HashMap();
        private final HashMap fontIds = new HashMap();
        private final HashMap fonts = new HashMap();
        private final HashMap iconDrawables = new HashMap();
        private final HashMap iconIds = new HashMap();

        public ThemeResourcesBuilder() {
            // Defaults are filled first, so setters called afterwards overwrite them key by key.
            populateDefaults();
        }

        private void populateDefaults() {
            this.colorIds.put(UiElementId.ONBOARDING_SCREEN_BACKGROUND, R.color.screenBackground);
            // Button and hint label backgrounds are stored as drawable ids, not colors; the
            // background methods load these as drawables instead of tinting.
            this.colorIds.put(UiElementId.ONBOARDING_SCREEN_START_BUTTON_BACKGROUND, R.drawable.buttonBackground);
            this.colorIds.put(UiElementId.ONBOARDING_SCREEN_START_BUTTON_TITLE, android.R.color.white);
            this.colorIds.put(UiElementId.ONBOARDING_SCREEN_TITLE_LABEL_TEXT, R.color.primaryText);
            this.colorIds.put(UiElementId.ONBOARDING_SCREEN_MESSAGE_LABEL_TEXT, R.color.primaryText);
            this.colorIds.put(UiElementId.CAMERA_SCREEN_STROKE_NORMAL, R.color.strokeNormal);
            this.colorIds.put(UiElementId.CAMERA_SCREEN_STROKE_ACTIVE, R.color.strokeActive);
            this.colorIds.put(UiElementId.CAMERA_SCREEN_SECTOR_TARGET, R.color.sectorTarget);
            this.colorIds.put(UiElementId.CAMERA_SCREEN_SECTOR_ACTIVE, R.color.sectorActive);
            this.colorIds.put(UiElementId.CAMERA_SCREEN_FRONT_HINT_LABEL_BACKGROUND, R.drawable.frontHintBackground);
            this.colorIds.put(UiElementId.CAMERA_SCREEN_FRONT_HINT_LABEL_TEXT, R.color.frontHintText);
            this.colorIds.put(UiElementId.CAMERA_SCREEN_BACK_HINT_LABEL_BACKGROUND, R.drawable.backHintBackground);
            this.colorIds.put(UiElementId.CAMERA_SCREEN_BACK_HINT_LABEL_TEXT, R.color.backHintText);
            this.colorIds.put(UiElementId.CAMERA_SCREEN_LIGHT_TOOLBAR_TINT, R.color.lightToolbarTint);
            this.colorIds.put(UiElementId.CAMERA_SCREEN_DARK_TOOLBAR_TINT, android.R.color.white);
            this.colorIds.put(UiElementId.RETRY_SCREEN_BACKGROUND, R.color.screenBackground);
            this.colorIds.put(UiElementId.RETRY_SCREEN_RETRY_BUTTON_BACKGROUND, R.drawable.buttonBackground);
            this.colorIds.put(UiElementId.RETRY_SCREEN_RETRY_BUTTON_TITLE, android.R.color.white);
            this.colorIds.put(UiElementId.RETRY_SCREEN_TITLE_LABEL_TEXT, R.color.primaryText);
            this.colorIds.put(UiElementId.RETRY_SCREEN_HINT_LABELS_TEXT, R.color.primaryText);
            this.colorIds.put(UiElementId.PROCESSING_SCREEN_BACKGROUND, R.color.screenBackground);
            this.colorIds.put(UiElementId.PROCESSING_SCREEN_PROGRESS, R.color.progress);
            this.colorIds.put(UiElementId.PROCESSING_SCREEN_TITLE, R.color.primaryText);
            this.colorIds.put(UiElementId.SUCCESS_SCREEN_BACKGROUND, R.color.screenBackground);
            // Several close buttons share one drawable id, but each ScreenControl has its own
            // entry, so any one of them can be changed alone.
            this.iconIds.put(ScreenControl.ONBOARDING_SCREEN_CLOSE_BUTTON, R.drawable.closeButton);
            this.iconIds.put(ScreenControl.ONBOARDING_SCREEN_ILLUMINATION, R.drawable.illumination);
            this.iconIds.put(ScreenControl.ONBOARDING_SCREEN_ACCESSORIES, R.drawable.accessories);
            this.iconIds.put(ScreenControl.ONBOARDING_SCREEN_CAMERA_LEVEL, R.drawable.cameraLevel);
            this.iconIds.put(ScreenControl.CAMERA_SCREEN_CLOSE_BUTTON, R.drawable.closeButton);
            this.iconIds.put(ScreenControl.CAMERA_SCREEN_LIGHT_ON_BUTTON, R.drawable.lightOn);
            this.iconIds.put(ScreenControl.CAMERA_SCREEN_LIGHT_OFF_BUTTON, R.drawable.lightOff);
            this.iconIds.put(ScreenControl.PROCESSING_SCREEN_CLOSE_BUTTON, R.drawable.closeButton);
            this.iconIds.put(ScreenControl.RETRY_SCREEN_CLOSE_BUTTON, R.drawable.closeButton);
            this.iconIds.put(ScreenControl.RETRY_SCREEN_HINT_ENVIRONMENT, R.drawable.hintEnvironment);
            this.iconIds.put(ScreenControl.RETRY_SCREEN_HINT_SUBJECT, R.drawable.hintSubject);
            this.iconIds.put(ScreenControl.SUCCESS_SCREEN_IMAGE, R.drawable.successImage);
        }

        public ThemeResources build() {
            // The built theme gets the builder's own map objects, not copies, so setter calls on
            // the same builder after build also change that theme.
            ThemeResources theme = new ThemeResources();
            theme.colorIds = this.colorIds;
            theme.backgrounds = this.backgrounds;
            theme.iconIds = this.iconIds;
            theme.iconDrawables = this.iconDrawables;
            theme.fontIds = this.fontIds;
            theme.fonts = this.fonts;
            return theme;
        }

        public ThemeResourcesBuilder setColor(UiElementId uiElementId, int colorId) {
            // Any int is accepted: a color resource id, a drawable resource id, or a raw color
            // value such as 0xFF00FF00.
            this.colorIds.put(uiElementId, Integer.valueOf(colorId));
            return this;
        }

        public ThemeResourcesBuilder setFont(ScreenComponent screenComponent, Typeface typeface) {
            this.fonts.put(screenComponent, typeface);
            return this;
        }

        public ThemeResourcesBuilder setImageDrawable(ScreenControl screenControl, Drawable drawable) {
            this.iconDrawables.put(screenControl, drawable);
            return this;
        }
    }

    public void applyToImageButton(ImageButton imageButton, Resources resources, ScreenControl screenControl) {
        if (imageButton != null && resources != null) {
            // A Drawable set with setImageDrawable takes precedence; the resource id is consulted
            // only when none is set.
            Drawable customDrawable = (Drawable) this.iconDrawables.get(screenControl);
            int intValue = 0;
            if (customDrawable != null) {
                imageButton.setImageDrawable(customDrawable);
                return;
            }
            Integer num = (Integer) this.iconIds.get(screenControl);
            if (num != null) {
                intValue = num.intValue();
            }
            // A missing entry or an id of 0 leaves the button's current image, and an exception
            // while loading the drawable also leaves it unchanged.
            if (intValue != 0) {
                try {
                    imageButton.setImageDrawable(ResourcesCompat.getDrawable(resources, intValue, null));
                } catch (Exception ignored) {
                }
            }
        }
    }

    public void applyToImageView(ImageView imageView, Resources resources, ScreenControl screenControl) {
        if (imageView != null && resources != null) {
            // Same lookup as applyToImageButton: the ready drawable first, then a nonzero resource
            // id, and any loading error leaves the view as it was.
            Drawable customDrawable = (Drawable) this.iconDrawables.get(screenControl);
            int intValue = 0;
            if (customDrawable != null) {
                imageView.setImageDrawable(customDrawable);
                return;
            }
            Integer num = (Integer) this.iconIds.get(screenControl);
            if (num != null) {
                intValue = num.intValue();
            }
            if (intValue != 0) {
                try {
                    imageView.setImageDrawable(ResourcesCompat.getDrawable(resources, intValue, null));
                } catch (Exception ignored) {
                }
            }
        }
    }

    public void applyToTextView(TextView textView, Resources resources, ScreenControl screenControl) {
        if (textView != null && resources != null) {
            Drawable customDrawable = (Drawable) this.iconDrawables.get(screenControl);
            int intValue = 0;
            if (customDrawable != null) {
                // The icon goes in the top slot of the compound drawables (left, top, right,
                // bottom), at its intrinsic size, and the other three slots are cleared.
                textView.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, customDrawable, (Drawable) null, (Drawable) null);
                return;
            }
            Integer num = (Integer) this.iconIds.get(screenControl);
            if (num != null) {
                intValue = num.intValue();
            }
            if (intValue != 0) {
                try {
                    textView.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, ResourcesCompat.getDrawable(resources, intValue, null), (Drawable) null, (Drawable) null);
                } catch (Exception ignored) {
                }
            }
        }
    }

    // Returns the resolved color for a color resource, otherwise the stored value itself.
    public int resolveColor(UiElementId uiElementId, Resources resources) {
        // A missing entry gives 0. A raw color such as 0xFF00FF00 is not a resource id, so
        // getResourceTypeName throws NotFoundException, which is caught, and the value comes back
        // unchanged.
        Integer num = (Integer) this.colorIds.get(uiElementId);
        if (num == null) {
            return 0;
        }
        int intValue = num.intValue();
        try {
            if (resources.getResourceTypeName(intValue).equals("color")) {
                intValue = resources.getColor(intValue);
            }
        } catch (Resources.NotFoundException ignored) {
        }
        return intValue;
    }

    public Drawable resolveBackground(Drawable drawable, Resources resources, UiElementId uiElementId) {
        // Returns null when there is no base drawable or no resources, leaving the caller nothing
        // to apply.
        if (drawable == null || resources == null) {
            return null;
        }
        Drawable customDrawable = (Drawable) this.backgrounds.get(uiElementId);
        if (customDrawable != null) {
            return customDrawable;
        }
        Integer num = (Integer) this.colorIds.get(uiElementId);
        if (num == null) {
            // Without a themed entry the caller's drawable is returned untouched.
            return drawable;
        }
        int intValue = num.intValue();
        try {
            // A color resource is resolved and used as a tint. A drawable resource replaces the
            // base drawable outright. Any other type, or a raw color that makes
            // getResourceTypeName throw, tints with the stored value as it is.
            String resourceTypeName = resources.getResourceTypeName(intValue);
            if (resourceTypeName.equals("color")) {
                intValue = resources.getColor(num.intValue());
            } else if (resourceTypeName.equals("drawable")) {
                return ResourcesCompat.getDrawable(resources, num.intValue(), null);
            }
        } catch (Resources.NotFoundException ignored) {
        }
        // The base drawable is wrapped so DrawableCompat can tint it; callers should use the
        // returned drawable, which is the tinted one.
        Drawable tinted = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(tinted, intValue);
        return tinted;
    }

    public void applyToButtonBackground(Button button, Resources resources, UiElementId uiElementId) {
        if (button != null && resources != null) {
            Drawable customDrawable = (Drawable) this.backgrounds.get(uiElementId);
            if (customDrawable != null) {
                button.setBackground(customDrawable);
                return;
            }
            Integer num = (Integer) this.colorIds.get(uiElementId);
            // Unlike resolveBackground, an entry of 0 is skipped here, leaving the button's
            // background as it is.
            if (num != null && num.intValue() != 0) {
                int intValue = num.intValue();
                try {
                    String resourceTypeName = resources.getResourceTypeName(intValue);
                    if (resourceTypeName.equals("color")) {
                        intValue = resources.getColor(num.intValue());
                    } else if (resourceTypeName.equals("drawable")) {
                        button.setBackground(ResourcesCompat.getDrawable(resources, intValue, null));
                        return;
                    }
                } catch (Resources.NotFoundException ignored) {
                }
                // For a color resource or a raw color, the button's current background is wrapped
                // and tinted rather than replaced.
                DrawableCompat.setTint(DrawableCompat.wrap(button.getBackground()), intValue);
            }
        }
    }

    public void applyToButtonFont(ScreenComponent screenComponent, Context context, Button button) {
        if (button != null && context != null) {
            // A Typeface given to setFont wins; otherwise a nonzero font resource id from fontIds
            // is loaded through ResourcesCompat.getFont.
            Typeface typeface = (Typeface) this.fonts.get(screenComponent);
            if (typeface != null) {
                button.setTypeface(typeface);
                return;
            }
            Integer num = (Integer) this.fontIds.get(screenComponent);
            if (num != null && num.intValue() != 0) {
                button.setTypeface(ResourcesCompat.getFont(context, num.intValue()));
            }
        }
    }

    public void applyToTextViewFont(ScreenComponent screenComponent, Context context, TextView textView) {
        if (textView != null && context != null) {
            Typeface typeface = (Typeface) this.fonts.get(screenComponent);
            if (typeface != null) {
                textView.setTypeface(typeface);
                return;
            }
            Integer num = (Integer) this.fontIds.get(screenComponent);
            if (num != null && num.intValue() != 0) {
                // A font that fails to load is ignored, and the text view keeps its current
                // typeface.
                try {
                    textView.setTypeface(ResourcesCompat.getFont(context, num.intValue()));
                } catch (Exception ignored) {
                }
            }
        }
    }
}
