package android.support.v4.c;

/**
 * Used for SDK 12 and up. Behaves as ab.
 */
class ac extends ab
{
}
