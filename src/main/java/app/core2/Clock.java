/*
 * Abstracts a source of the current time as a single long reading.
 */
package app.core2;

public interface Clock {
    long now();

}
