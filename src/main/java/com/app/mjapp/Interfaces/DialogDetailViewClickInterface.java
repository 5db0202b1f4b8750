/*
 * Click callbacks for a detail dialog's get-directions, call and cancel actions.
 */
package com.app.mjapp.Interfaces;

public interface DialogDetailViewClickInterface {

    void dialogDetailViewOnClickGetDirections();

    void dialogDetailViewOnClickCall();

    void dialogDetailViewOnClickCancel();
}
