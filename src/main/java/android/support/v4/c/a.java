/*
 * A bare holder with one untyped field and no methods.
 */
package android.support.v4.c;

/**
 * Holds the platform accessibility delegate that ao installs.
 */
class a
{
    Object a;
}
