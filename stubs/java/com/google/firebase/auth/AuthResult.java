// Stand-in for the Firebase phone-auth SDK: the result of a successful sign-in (Login only
// checks that the task succeeded).
package com.google.firebase.auth;

public class AuthResult {
}
