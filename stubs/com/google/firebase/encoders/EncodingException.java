// Stand-in for Firebase's encoders library, which can't be had here: the error of a value that
// could not be encoded. Only the members the code calls.
package com.google.firebase.encoders;

public class EncodingException extends RuntimeException {
    public EncodingException(String message) {
        super(message);
    }

    public EncodingException(String message, Exception cause) {
        super(message, cause);
    }
}
