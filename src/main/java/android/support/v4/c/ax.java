package android.support.v4.c;

/**
 * Used for SDK 11 to 13. Behaves as aw.
 */
class ax extends aw
{
}
