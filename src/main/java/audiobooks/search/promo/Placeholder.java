package audiobooks.search.promo;

public final class Placeholder {
}
