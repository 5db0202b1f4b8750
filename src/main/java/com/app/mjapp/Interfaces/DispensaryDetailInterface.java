package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.DispensaryDetail;

/**
 * Delivers one dispensary's detail together with the success flag of the request.
 */
public interface DispensaryDetailInterface {

    void dispensaryDetailResponse(String isSuccess, DispensaryDetail response);
}
