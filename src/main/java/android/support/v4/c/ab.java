package android.support.v4.c;

/**
 * Used for SDK 9 to 11. Behaves as aa.
 */
class ab extends aa
{
}
