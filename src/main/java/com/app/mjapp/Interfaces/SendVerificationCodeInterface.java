/*
 * Reports whether a verification code was sent, along with a message.
 */
package com.app.mjapp.Interfaces;

public interface SendVerificationCodeInterface {

    void codeSent(boolean isSent, String message);
}
