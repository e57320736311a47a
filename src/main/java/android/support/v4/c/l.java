package android.support.v4.c;

/**
 * Sits between k and m. Adds nothing.
 */
class l extends k
{
}
