// Stand-in for Google's User Messaging Platform, the consent form service (not served): an error of the consent form.
package com.google.android.ump;

public class FormError {
}
