/**
 * A source that saved state is loaded from: the record readers of the record stores.
 */
public interface Persistable {
}
