/*
 * Logging helper: when DEBUG is true, log() prefixes each message with the calling file, line and
 * method taken from the stack trace at DEPTH, and startWatch and stopWatch log an elapsed time in
 * milliseconds.
 */
package vpoint.ads;

import com.badlogic.gdx.Gdx;

class Debug {
	/**
	 * One shared start time, so overlapping timings overwrite each other.
	 */
	static long time;

	public static final boolean DEBUG = false;
	public static final String TAG = "vpoint";
	public static int DEPTH = 2;

	public static void log(Object ob) {
		if (DEBUG) {
			StringBuilder builder = new StringBuilder();
			builder.append(TAG).append("[");
			builder.append(Thread.currentThread().getStackTrace()[DEPTH]
					.getFileName())
					.append("->");
			builder.append(Thread.currentThread().getStackTrace()[DEPTH]
					.getLineNumber())
					.append("->");
			builder.append(Thread.currentThread().getStackTrace()[DEPTH]
					.getMethodName())
					.append("]: ");
			builder.append(ob);
			Gdx.app.log(TAG, builder.toString());
		}
	}

	public static void startWatch() {
		time = System.currentTimeMillis();
	}

	public static void stopWatch(String message) {
		log(message + ": " + (System.currentTimeMillis() - time));
	}
}
