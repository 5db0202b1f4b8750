/*
 * Delivers the login number check result as an ActivationModel.
 */
package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.ActivationModel;

public interface LoginResultInterface {

    void isNumberExist(ActivationModel isExist);
}
