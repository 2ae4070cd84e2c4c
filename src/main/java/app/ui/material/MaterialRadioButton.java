/*
 * Radio button that applies a theme overlay to its context and reads two styled attributes: index
 * 0 as an explicit button tint and index 1 as the useMaterialThemeColors flag. When the flag is on
 * and no tint is set by the time the view is attached, it builds a tint from the theme's surface,
 * on-surface and control-activated colors. That tint is built once per instance and then cached.
 */
package app.ui.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import b6.MaterialResources;

import com.kaz.braunthermometer.R;

import e.Utils;

import k6.MaterialThemeOverlay;

import x5.ThemeAttributes;

public class MaterialRadioButton extends AppCompatRadioButton {

  // Enabled/checked state combinations, matched by index with the tint colors below.
  public static final int[][] ENABLED_CHECKED_STATES = new int[][] {
      new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
      new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
      new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
      new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
  };

  public ColorStateList materialTintList;

  public boolean useMaterialThemeColors;

  public MaterialRadioButton(Context context, AttributeSet attrs) {
    super(MaterialThemeOverlay.wrap(context, attrs, R.attr.radioButtonStyle,
        R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attrs,
        R.attr.radioButtonStyle);

    // This is the context the superclass was built with, so attributes resolve against the overlay
    // theme.
    Context context2 = getContext();

    TypedArray a =
        ThemeAttributes.obtainStyledAttributes(
                context2,
                attrs,
                g5.Styleables.MaterialRadioButton,
                R.attr.radioButtonStyle,
                R.style.Widget_MaterialComponents_CompoundButton_RadioButton);

    // A tint is set only when the attribute is actually present; otherwise the button keeps
    // whatever tint it already had.
    if (a.hasValue(0)) {
      setButtonTintList(MaterialResources.getColorStateList(context2, a, 0));
    }

    useMaterialThemeColors = a.getBoolean(1, false);

    // Recycling returns the TypedArray to its pool, so it must not be read after this point.
    a.recycle();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // An explicit tint, from XML or code, wins over theme colors; the flag replaces only a missing
    // tint.
    if (useMaterialThemeColors && (getButtonTintList() == null)) {
      setUseMaterialThemeColors(true);
    }
  }

  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    if (useMaterialThemeColors) {
      setButtonTintList(getMaterialThemeColorsTintList());
    } else {
      // Turning the flag off clears any tint, including one that was set explicitly.
      setButtonTintList(null);
    }
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    // Built on first use and kept, so later theme or color changes are not picked up by this
    // instance.
    if (materialTintList == null) {
      int[] colorControlActivated = new int[ENABLED_CHECKED_STATES.length];
      int colorControlActivatedColor =
          Utils.resolveColor(this, R.attr.colorControlActivated);
      int colorOnSurface = Utils.resolveColor(this, R.attr.colorOnSurface);
      int colorSurface = Utils.resolveColor(this, R.attr.colorSurface);

      // Entries match ENABLED_CHECKED_STATES by index: enabled and checked uses
      // colorControlActivated with factor 1, enabled and unchecked uses colorOnSurface at 0.54,
      // and both disabled states use colorOnSurface at 0.38, each layered over colorSurface.
      colorControlActivated[0] =
          Utils.layer(colorSurface, colorControlActivatedColor, 1f);

      colorControlActivated[1] =
          Utils.layer(colorSurface, colorOnSurface, 0.54f);

      colorControlActivated[2] =
          Utils.layer(colorSurface, colorOnSurface, 0.38f);

      colorControlActivated[3] =
          Utils.layer(colorSurface, colorOnSurface, 0.38f);

      materialTintList = new ColorStateList(ENABLED_CHECKED_STATES, colorControlActivated);
    }
    return materialTintList;
  }
}
