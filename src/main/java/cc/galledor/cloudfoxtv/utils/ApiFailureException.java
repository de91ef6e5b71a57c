/*
 * Unchecked exception that carries an API failure message.
 */
package cc.galledor.cloudfoxtv.utils;

public class ApiFailureException extends RuntimeException {
    public ApiFailureException(String message) {
        super(message);
    }
}
