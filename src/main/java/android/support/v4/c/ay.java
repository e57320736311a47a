/*
 * Adds nothing to ax; au picks it from SDK level 14 up.
 */
package android.support.v4.c;

final class ay extends ax
{
}
