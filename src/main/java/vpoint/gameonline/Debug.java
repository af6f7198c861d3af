/*
 * Static debug helpers: startWatch records a start time, and stopWatch passes the elapsed
 * milliseconds to log, whose body is empty.
 */
package vpoint.gameonline;

public class Debug {
	public static final String TAG = "vpoint";
	public static final boolean DEBUG = false;
	public static int DEPTH = 2;

	public static void log(Object ob) {
	}
	static long time;
	public static void startWatch(){
		time=System.currentTimeMillis();
	}
	public static void stopWatch(String message){
         log(message+": "+(System.currentTimeMillis()-time));
	}
}
