package android.support.v4.c;

/**
 * Sits between the defaults of ak and ao. Adds nothing.
 */
class an extends ak
{
}
