package com.ixnelio.android.mobilebiz.pro.util;

/**
 * A failure of an application operation, handed to its OperationListener.
 */
public final class AppException extends Exception {
}
