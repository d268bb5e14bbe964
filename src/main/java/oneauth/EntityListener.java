package oneauth;

/**
 * Receiver of the One DT entity; the authenticator hands the entity to an oneentity.EntityHolder.
 */
public interface EntityListener {
}
