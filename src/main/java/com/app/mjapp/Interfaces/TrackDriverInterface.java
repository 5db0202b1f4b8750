/*
 * Delivers driver tracking data to whichever class implements this.
 */
package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.DriverTracking;

public interface TrackDriverInterface {

    void trackDriver(DriverTracking driver);

}
