/*
 * Keeps the device's offset from server time and a separate elapsed-time base. syncFromString
 * parses a server timestamp, records it with the Clock reading at that moment, and stores the
 * server-minus-local difference in a persisted preference; getServerTime adds that stored offset
 * to the system time. The preference is only created in onComplete, so that must run before
 * getServerTime or applyOffset.
 */
package app.core2;

import app.prefs2.LongCounterPreference;
import app.prefs2.PrefsRegistry;

import callback.CompletionListener;

import game.manager.ModuleManager;

import java.util.Date;

public class ServerTime implements CompletionListener {
	LongCounterPreference timer;
	private static long serverTimeMillis, localTimeAtSync;
	private static Clock clock;

	private ServerTime() {

	}

	public static long getServerTime() {
		return getInstance().timer.getLong() + System.currentTimeMillis();
	}

	public static long getElapsedTime() {
        // Server time at the last sync plus the Clock time passed since then; setClock must have
        // been called first.
        return serverTimeMillis + clock.now() - localTimeAtSync;
	}

	private static ServerTime getInstance() {
		ServerTime ins = ModuleManager.get(ServerTime.class);
		if(ins == null) {
			ins = new ServerTime();
			ModuleManager.addInstance(ServerTime.class, ins);
		}
		return ins;
	}

	public static void setClock(Clock clock) {
		ServerTime.clock = clock;
	}

	public static boolean hasClock() {
		return clock != null;
	}

	public static boolean isSynced() {
		return serverTimeMillis != 0;
	}

	public static void syncFromString(String timestamp) {
		if (clock == null || timestamp == null || timestamp.length() <= 0)
			return;
		serverTimeMillis = new Date(timestamp).getTime();
		localTimeAtSync = clock.now();

		applyOffset(serverTimeMillis - System.currentTimeMillis());
	}

	public static void applyOffset(long offset) {
		ServerTime st = getInstance();
		st.timer.putLong(offset).flush();
	}

	@Override
	public void onComplete() {
		timer = new LongCounterPreference("ServerTimeOff", PrefsRegistry.getSetting());
	}

	@Override
	public void dispose() {
	}
}
