package org.belrerio.vr.colorpicker;

import java.awt.Color;

/**
 * Callback for ColorButton, called after each non-null color is applied.
 */
public interface ColorListener {
    public void onColorChanged(Color newColor);
}
