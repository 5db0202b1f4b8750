/*
 * Declares ValidateCodeModel with no fields, constructors or methods of its own.
 */
package com.app.mjapp.Models;

public class ValidateCodeModel {
}
