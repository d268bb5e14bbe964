/*
 * Receives the result of a token request as a ResultCallback and feeds it into the shared
 * IgniteClient state. A non-empty token is stored, parsed into the client's entity, and handed to
 * the client's entity listener. An empty token or a failure sets the client's oneDtFailed flag and
 * logs instead; only the empty-token case also emits a tracking failure event. Both callbacks do
 * nothing when no client was supplied.
 */
package app.auth.ignite;

import android.text.TextUtils;

import app.callback2.ResultCallback;
import app.log2.Logger2;

import com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI;

import igniteclient.IgniteClient;

import oneauth.AuthenticatorListener;
import oneauth.EntityListener;

import oneentity.EntityHolder;
import oneentity.OneDtEntity;

import parsing.OneDtParser;

import tracking.ErrorCode;
import tracking.EventType;
import tracking.Tracker;

public final class OneDtAuthenticator implements ResultCallback {
    public AuthenticatorListener listener;
    public IIgniteServiceAPI apiService;
    public IgniteClient manager;

    public OneDtAuthenticator(IIgniteServiceAPI apiService, IgniteClient manager) {
        this.manager = manager;
        // The listener is created with a reference back to this authenticator.
        this.listener = new AuthenticatorListener(this);
        this.apiService = apiService;
    }

    @Override
    public final void onSuccess(String token) {
        if (this.manager != null) {
            // TextUtils.isEmpty is true for both null and "", so either is handled like a failure:
            // the flag is set, ONE_DT_EMPTY_ENTITY is tracked, and nothing is stored or parsed.
            if (TextUtils.isEmpty(token)) {
                Logger2.debug("%s : on one dt error", new Object[]{"OneDTAuthenticator"});
                this.manager.oneDtFailed.set(true);
                if (this.manager.entityListener != null) {
                    Logger2.warn("%s : on one dt error : %s", new Object[]{"IgniteManager", "One DT is empty"});
                }
                Tracker.emitFailure(EventType.RAW_ONE_DT_ERROR, "error_code", ErrorCode.ONE_DT_EMPTY_ENTITY.getCode());
                return;
            }

            // The raw token is stored first, then parsed, and the parsed entity replaces
            // manager.entity.
            this.manager.tokenStore.store(token);
            this.manager.entity = OneDtParser.parse(token);

            if (this.manager.entityListener != null) {
                EntityListener callback = this.manager.entityListener;
                OneDtEntity entity = this.manager.entity;
                // The cast requires the registered listener to be an EntityHolder; any other
                // EntityListener type throws ClassCastException here.
                EntityHolder holder = (EntityHolder) callback;
                Logger2.debug("%s : setting one dt entity", new Object[]{"IgniteManager"});
                holder.entity = entity;
            }
        }
    }

    @Override
    public final void onFailure(String reason) {
        if (this.manager != null) {
            Logger2.debug("%s : on one dt error", new Object[]{"OneDTAuthenticator"});
            // The reason is logged only when an entity listener is registered.
            this.manager.oneDtFailed.set(true);
            if (this.manager.entityListener != null) {
                Logger2.warn("%s : on one dt error : %s", new Object[]{"IgniteManager", reason});
            }
        }
    }


}
