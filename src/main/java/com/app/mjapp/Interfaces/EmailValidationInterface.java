/*
 * Delivers the email validation result as a ValidationModel instance.
 */
package com.app.mjapp.Interfaces;

import com.app.mjapp.Models.ValidationModel;

public interface EmailValidationInterface {

    void validation(ValidationModel response);
}
