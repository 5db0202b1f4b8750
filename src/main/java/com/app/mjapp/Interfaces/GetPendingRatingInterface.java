/*
 * Reports pending rating information, or the error of the request.
 */
package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.PendingRating;

public interface GetPendingRatingInterface {

    void isRatingPending(PendingRating pendingRating, String error);
}
