package testutil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.AdapterView;

import java.time.Duration;

import database.DatabaseHelper;
import locks.DatabaseLocks;
import model.UserSession;

/**
 * Puts a congress where the app keeps what it holds: its entry in the "congresses" preferences
 * and its data in its database; and lets the app's background work finish.
 */
public class Congresses {

	public static UserSession add(Context ctx, int id, String name, String properties, String sql) {
		// The name is put in unescaped, so it must hold no quote or backslash. properties, when
		// given, must already be a JSON value.
		String json = "{\"congressId\":" + id + ",\"name\":\"" + name + "\",\"languageId\":1"
				+ (properties == null ? "" : ",\"properties\":" + properties) + "}";
		// commit() writes synchronously, so loadCongresses on the next line sees the entry.
		ctx.getSharedPreferences("congresses", Context.MODE_PRIVATE).edit().putString(String.valueOf(id), json).commit();
		UserSession session = congress.VotePrefs.loadCongresses(ctx).get(id);
		if (sql != null) {
			execute(ctx, session.getDatabaseName(), sql);
		}
		return session;
	}

	static void execute(Context ctx, String databaseName, String sql) {
		DatabaseHelper helper = DatabaseHelper.getInstance(ctx, databaseName);
		SQLiteDatabase db = helper.open();
		// Each statement must end in ";" then optional whitespace and a newline. The empty piece
		// after the last one is skipped.
		for (String statement : sql.split(";\\s*\n")) {
			if (statement.trim().length() > 0) {
				db.execSQL(statement);
			}
		}
		helper.close();
	}

	/**
	 * Adds sql to the congress's database while holding its lock, so a reload that start sets off
	 * reads it only afterwards; waits until that reload has posted its result to the main looper;
	 * checks that until the list is told of the reload, its adapter still counts the rows the list
	 * shows; then lets the reload finish.
	 */
	public static void reloadBehindLock(Context ctx, int id, String sql, AdapterView<?> list, Runnable start)
			throws InterruptedException {
		String databaseName = congress.VotePrefs.loadCongresses(ctx).get(id).getDatabaseName();
		java.util.concurrent.locks.Lock lock = DatabaseLocks.getLock(databaseName).writeLock();
		// Holding the write lock makes the reload that start sets off wait until the sql is in.
		lock.lock();
		execute(ctx, databaseName, sql);
		start.run();
		// Runs what start posted while the reload is still blocked on the lock.
		shadowOf(Looper.getMainLooper()).idle();
		lock.unlock();
		// Waits at most 500 × 10 ms = 5 s, stopping as soon as the reload has posted to the main
		// looper.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		// The posted result has not run yet, so the adapter must still match the rows shown.
		assertEquals(list.getCount(), list.getAdapter().getCount());
		settle();
	}

	/** Runs the main looper and waits for worker threads until nothing is left to do. */
	public static void settle() {
		// 40 rounds of 25 ms give about one second of looper time and one second of real time for
		// worker threads.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				// An interrupt returns without the final idle.
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
