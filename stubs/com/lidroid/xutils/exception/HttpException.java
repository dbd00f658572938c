// Stand-in for xUtils 2's com.lidroid.xutils.exception.HttpException: the failure handed to a request's onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }
}
