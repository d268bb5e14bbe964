/*
 * A plain holder whose public fields different threads share. The atomic flag and the volatile
 * fields make one thread's writes visible to the others without locking.
 */
package igniteclient;

import java.util.concurrent.atomic.AtomicBoolean;

import oneauth.EntityListener;
import oneentity.OneDtEntity;

/**
 * State of the Digital Turbine Ignite sign-in shared with its authenticator: whether the One DT request failed,
 * the raw token, the entity parsed from it, and who receives that entity.
 */
public class IgniteClient {
    public final AtomicBoolean oneDtFailed = new AtomicBoolean(false);
    public final TokenStore tokenStore = new TokenStore();
    public volatile EntityListener entityListener;
    public volatile OneDtEntity entity;
}
