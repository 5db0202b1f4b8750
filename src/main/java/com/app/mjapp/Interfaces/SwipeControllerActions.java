/*
 * Swipe action callbacks by list position, plus a right-click overload taking a dispensary and a
 * variant.
 */
package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.Dispensary;
import com.app.mjapp.Models.Variant;

public interface SwipeControllerActions {

    void onLeftClicked(int position);

    void onRightClicked(int position);

    void onRightClicked(Dispensary dispensary, Variant productDetail);
}
