// Stand-in for com.google.android.ump.FormError (User Messaging Platform, not served here); the
// stand-in never fails, so no error is ever made.
package com.google.android.ump;

public class FormError {
    private FormError() {
    }
}
