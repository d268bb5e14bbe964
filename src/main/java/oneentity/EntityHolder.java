/*
 * The entity field is volatile, so a write on one thread becomes visible to readers on other
 * threads.
 */
package oneentity;

import oneauth.EntityListener;

/**
 * The entity listener that keeps the One DT entity the authenticator hands it.
 */
public class EntityHolder implements EntityListener {
    public volatile OneDtEntity entity;
}
