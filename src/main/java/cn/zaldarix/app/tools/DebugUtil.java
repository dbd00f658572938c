/*
 * Wraps Android Log.e and Toast for debugging and adds a simple timer: setCurTime stores a
 * timestamp, and each duration_time call logs the milliseconds since the last stored time, then
 * restarts from now. The log tag is a static field, so constructing a DebugUtil with a tag changes
 * it for every later call to error(String).
 */
package cn.zaldarix.app.tools;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class DebugUtil {
	public final static boolean DEBUG = false;
	private static String Tag = "aaaa ";

	public static void toast(Context context,String content){
		Toast.makeText(context,content,Toast.LENGTH_SHORT).show();
	}
	public static void error(String tag,String error){
		Log.e(tag,error);
	}
	
	public static void error(String error){
		Log.e(Tag,"tag  "+error);
	}

	int count=0;
	public DebugUtil(){

	}
	public DebugUtil(String Tag){
		// Assigns the static tag, so the new tag affects all instances and all static calls.
		DebugUtil.Tag=Tag;
	}
	public void errorStep(){
		// Logs count times 1111 and then increments count, so successive calls on one instance log
		// 0, 1111, 2222 and so on.
		Log.e(Tag,"tag  "+ count++*1111);

	}
	private static long time_stamp;
	public static void setCurTime(){
		time_stamp = System.currentTimeMillis();
	}
	public static void duration_time(String str){
		// The old stamp is saved before being replaced, so consecutive calls measure back-to-back
		// intervals rather than time since setCurTime.
		long temp_time = time_stamp;
		time_stamp = System.currentTimeMillis();
		error("\ufffd?"+str +" \ufffd?"+(System.currentTimeMillis() - temp_time));
	}
}
