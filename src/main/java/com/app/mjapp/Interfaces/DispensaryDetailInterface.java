package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.DispensaryDetail;

/**
 * Delivers one dispensary's detail or the error of the request.
 */
public interface DispensaryDetailInterface {

    void dispensaryDetailResponse(String error, DispensaryDetail response);
}
