package net.zalneza.commonlib.util;

/**
 * Exception when HTTP error was returned.
 */
public final class HTTPErrorException extends RuntimeException {
}
