// Stand-in for the Firebase SDK's base exception (the Firebase services are not served here).
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
