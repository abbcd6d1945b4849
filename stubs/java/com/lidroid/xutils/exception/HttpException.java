// Stand-in for xUtils' HTTP failure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable cause) {
        // Here the message is the cause's own message, which may be null.
        super(cause.getMessage(), cause);
    }
}
