/*
 * Logs an account in by id and token in up to two network steps and reports one LoginResult to the
 * caller's callback. The first request's reply is parsed as JSON, and its "ret" code picks the
 * path. An existing account whose server data UserManager accepts is synced with step 2 and bound
 * locally by login type. An account whose server data is rejected is synced with step 3. The steps
 * share the login parameters and the callback through instance fields.
 */
package app.net;

import app.core.UserManager;

import app.debug.Log;

import app.facebook.ResponseBase;

import network.ResponseCallback;

import callback.ValueCallback;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import exec.GameUtils;

import game.util.GameUtil;

/**
 * id账号,登陆API.
 */
public class IdLoginHandler
{

	/**
	 * @param loginType loginType
	 * @param loginId loginId
	 * @param token token
	 * @param bindCallback callback
	 */
	public void login(final int loginType, final String loginId, final String token, ValueCallback<LoginResult> bindCallback)
	{
		// The step-2 and step-3 requests and notifyResult read these fields, not the parameters,
		// so they must be set before the first request goes out.
		this.loginType = loginType;
		this.loginId = loginId;
		this.token = token;
		this.callback = bindCallback;
		NetManager.linkAccountStep1(loginType, loginId, token, new ResponseCallback<ResponseBase>("IDLogin")
		{

			@Override
			public void onSuccess(ResponseBase o)
			{
				onLoginResponse(o);

			}

			@Override
			public void onError()
			{
				// Only a failed request maps to Error_NetConnect; a reply that cannot be used is
				// reported as Error_NetData instead.
				notifyResult(LoginResult.Error_NetConnect);
			}
		});
	}

	void onLoginResponse(ResponseBase o)
	{
		// An empty reply is rejected before parsing.
		if (GameUtil.isEmptyString(o.getMessage()))
		{
			notifyResult(LoginResult.Error_NetData);
			return;
		}
		Log.debug(":UserM", "loginID:[" + o.getMessage() + "]");
		JsonElement retElt = GameUtils.emptyJson.parse(o.getMessage());
		// Gson throws here if the reply is valid JSON but not an object; that case is not caught.
		JsonObject retObj = retElt.getAsJsonObject();
		JsonElement code = retObj.get("ret");

		if (code == null)
		{
			notifyResult(LoginResult.Error_NetData);
			return;
		} else
		{
			int retCode = code.getAsInt();
			// ret 1 means a new user and is reported at once. ret 2 means an existing account, and
			// its "user" object decides the sync. Any other ret value reports Error_NetData.
			if (retCode == 1)
			{
				Log.debug(":UserM", "首次登陆,不需要其它处理..");
				notifyResult(LoginResult.Success_NewUser);

			} else if (retCode == 2)
			{
				if (retObj.get("user") != null)
				{
					JsonObject userObj = retObj.getAsJsonObject("user");
					// Three outcomes: true keeps the server data, false falls back to local data,
					// and null reports a data error.
					Boolean hasData = UserManager.applyServerData(userObj);
					if (hasData != null && hasData)
					{
						// The step-2 request is sent first, and the account is bound locally at
						// once without waiting for its reply. A loginType other than 1, 2 or 3 is
						// synced but bound to nothing.
						this.syncOldData();
						if (loginType == 3)
							UserManager.getPlayer().bindAccountType3(loginId, UserManager.getPlayer().getBindInfo());
						else if (loginType == 1)
							UserManager.getPlayer().bindAccountType1(loginId, UserManager.getPlayer().getBindInfo());
						else if (loginType == 2)
							UserManager.getPlayer().bindAccountType2(loginId, UserManager.getPlayer().getBindInfo());

					}
					// 如果服务端数据无效
					// 使用本地数据
					else if (hasData != null && !hasData)
					{
						this.syncNewData();

					} else
					{
						GameUtils.showMessage("Data Error!");
						notifyResult(LoginResult.Error_NetData);
					}

				} else
				{
					notifyResult(LoginResult.Error_NetData);
				}
			} else
			{
				notifyResult(LoginResult.Error_NetData);
			}
		}
	}

	private void syncNewData()
	{
		Log.debug(":UserM", "网络数据无效.直接使用新数据.");
		NetManager.linkAccountStep3(loginType, loginId, token, new ResponseCallback<ResponseBase>("SyncLoginNew")
		{

			@Override
			public void onSuccess(ResponseBase o)
			{
				notifyResult(LoginResult.Success_UseNewData);
			}

			@Override
			public void onError()
			{
				notifyResult(LoginResult.Error_NetServerUseNewData);
			}
		});

	}

	private void syncOldData()
	{
		Log.debug(":UserM", "触发同步.使用旧数据.");
		NetManager.linkAccountStep2(loginType, loginId, token, new ResponseCallback<ResponseBase>("SyncLoginOld")
		{
			@Override
			public void onSuccess(ResponseBase o)
			{
				notifyResult(LoginResult.Success_UseOldData);
			}

			@Override
			public void onError()
			{
				notifyResult(LoginResult.Error_NetServerUseOldData);
			}
		});
	}

	int							loginType;
	String						loginId;
	ValueCallback<LoginResult>	callback;

	public void notifyResult(LoginResult result)
	{
		// With no callback set, the result is dropped.
		if (callback != null)
			callback.onResult(result);
	}

	String	token;

	public enum LoginResult
	{
		/**
		 * The success flag lets callers test the outcome without listing each constant.
		 */
		Error_NetConnect(false), Error_NetData(false), Error_NetServerUseNewData(false), Error_NetServerUseOldData(false), Success_NewUser(
				true), Success_UseNewData(true), Success_UseOldData(true);

		public final boolean	success;
		private LoginResult(boolean success)
		{
			this.success = success;
		}
	}

}
