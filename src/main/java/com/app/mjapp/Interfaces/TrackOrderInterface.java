/*
 * Delivers order tracking data to whichever class implements this.
 */
package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.TrackOrder;

public interface TrackOrderInterface {

    void trackOrder(TrackOrder order);

}
