package ui.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

/**
 * Check box that can tint its button with colors taken from the current theme.
 */
public class ThemedCheckBox extends AppCompatCheckBox {

    // Variables
    private static final int themeStyleRes = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
    /**
     * Stays false unless the styled attribute sets it or the setter is called.
     */
    private boolean useMaterialThemeColors;
    /**
     * Built on first use and then reused, so theme colors read after that point are not picked up.
     */
    private ColorStateList materialThemeTintList;
    /**
     * Each row sets both the enabled and checked states, and its index must match the color index
     * filled in getMaterialThemeColorsTintList.
     */
    private static final int[][] stateSets = new int[][]{
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, // Checked.
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, // Unchecked.
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, // Disabled & checked.
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked} // Disabled & unchecked.
    };

    // Constructors
    public ThemedCheckBox(Context context, AttributeSet attrs) {
        // Falls back to the checkbox style attribute from the theme when no explicit style
        // attribute is given.
        this(context, attrs, R.attr.checkboxStyle);
    }

    /**
     * @param context the context to use
     * @param attrs AttributeSet; if not null, look up attributes in the Attribute database
     * @param defStyleAttr theme attribute holding the default style
     */
    public ThemedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(
                MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, themeStyleRes),
                attrs,
                defStyleAttr
        );
        // Reads the context back from the view so the lookups below use the context handed to
        // super, not the caller's.
        context = getContext();
        TypedArray a = ThemeEnforcement.obtainStyledAttributes(context,
                attrs,
                R.styleable.MaterialCheckBox,
                defStyleAttr,
                themeStyleRes);
        if (a.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(context, a, R.styleable.MaterialCheckBox_buttonTint));
        }
        // Only stored here; the tint for this flag is applied in onAttachedToWindow.
        useMaterialThemeColors = a.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
        // A TypedArray must be recycled once read; nothing reads from it after this line.
        a.recycle();
    }

    /**
     * Returns the cached list when present, otherwise builds it from colors resolved through this
     * view's context.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (materialThemeTintList == null) {
            // Build the tint list once from the theme colors.
            int[] colorArray = new int[this.stateSets.length];
            int switchColor = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int themeOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int themeSurface = MaterialColors.getColor(this, R.attr.colorSurface);

            colorArray[0] = MaterialColors.layer(themeOnSurface, switchColor, 1f);
            // The weights differ per state: 1 for checked, 0.54 for unchecked and 0.38 for both
            // disabled states.
            colorArray[1] = MaterialColors.layer(themeSurface, themeOnSurface, 0.54f);
            colorArray[2] = MaterialColors.layer(themeSurface, themeOnSurface, 0.38f);
            // Disabled rows get the same color, so a disabled box looks the same checked or
            // unchecked.
            colorArray[3] = MaterialColors.layer(themeSurface, themeOnSurface, 0.38f);

            materialThemeTintList = new ColorStateList(this.stateSets, colorArray);
        }
        return materialThemeTintList;
    }

    /**
     * Applies the flag read in the constructor, which stored it without setting any tint.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only apply material tint if we're using the material theme colors and there's no tint already specified.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Sets whether to use the theme's colors as the default tint for this button.
     */
    public void setUseMaterialThemeColors(boolean useThemeColors) {
        this.useMaterialThemeColors = useThemeColors;
        if (useThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Clear the tint list.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
