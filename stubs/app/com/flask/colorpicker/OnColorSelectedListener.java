/* Stand-in for the QuadFlask colour picker's selection listener (not served). */
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
