/*
 * Delivers the phone number update result as an ActivationModel.
 */
package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.ActivationModel;

public interface UpdatePhoneNumberInterface {

    void updatePhoneNumber(ActivationModel isExist);
}
