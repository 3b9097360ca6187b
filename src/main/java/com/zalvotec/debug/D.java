/*
 * Wraps android.util.Log behind a static on-switch. Activate decides once whether logging is on
 * from the app's debuggable flag, takes the app label as TAG and prints a separator. Each level
 * method (v, d, i, w, e, wtf) drops the call when logging is off, then getMessage walks the
 * current stack to the first frame after the D frames and adds the thread id, parent callers and a
 * file:line location. The printCallers variants dump a range of stack frames, and getTrace renders
 * a stack as one comma-joined line. All state is static, and until Activate or a direct write sets
 * on to true, every logging method returns at once.
 */
package com.zalvotec.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;


public class D {
	static final int index = 4;
	
	static long mainThreadID = 0;
	
	/**
	 * When true, calls from threads whose id is 1 or lower are dropped by the level methods and by
	 * _printCallers.
	 */
	static boolean onlyThread = false;
	
	/**
	 * Chooses the layout built by getMessage: true puts thread id, parent callers and location
	 * before the text, while false pads the text to 200 columns, appends the location and lists no
	 * parent callers.
	 */
	static boolean prefixCallLocation = true;

	/**
	 * Null until Activate or a direct write; Activate only computes it while it is still null, so
	 * a value set beforehand overrides the debuggable check.
	 */
	public static Boolean on  = null;
	/**
	 * Names classes in the Android, Dalvik and reflection packages; matching frames are trimmed
	 * from the end of dumps and traces and marked with '*' in printCallers output.
	 */
	public static String callerBreakerReg = "^(com.android|android|dalvik|java.lang.reflect)\\..*";
	
	/**
	 * How many frames above the caller getMessage lists, outermost first; 0 lists none.
	 */
	static int maxParrentCallers = 1;


	public static String TAG = "";
	
	/**
	 * Throws Error on a null context instead of continuing without a tag. clear runs after TAG is
	 * set, so its separator lines carry the app label.
	 */
	public static boolean Activate (Context context){
		if (context==null) throw(new Error());
		
		if (on == null) {
			// When reached from here, on is still null, so the w call inside isTestDevice logs
			// nothing.
			on = isTestDevice(context);
		}
		
		System.out.println("System: D.Activate() on="+on+", context="+context);
		
		TAG = getAppName(context);
		
		clear();
		Log.e(TAG, "Log: D.Activate() on="+on+", context="+context);
		
		return on;
	}
	
	/**
	 * Falls back to "?????" when the package lookup throws and to "???" when it yields no info.
	 */
	private static String getAppName(Context context){
		PackageManager pm;
	    ApplicationInfo ai;
	    try {
	      pm = context.getPackageManager();
	      ai = pm.getApplicationInfo(context.getPackageName(), 0);
	    } catch (Throwable e2) {
	      e2.printStackTrace();
	      return "?????";
	    }
	    return (String) (ai!=null ? pm.getApplicationLabel(ai) : "???");
	}
	
	/**
	 * True only when the app was built debuggable; any exception while reading the info gives
	 * false.
	 */
	public static boolean isTestDevice(Context context) {
		w("context="+context);
		System.out.println("#context="+context);
		ApplicationInfo ai;
	    try {
	      ai = context.getApplicationInfo();
	    } catch (Throwable e2) {
	      e2.printStackTrace();
	      return false;
	    }
	    boolean debuggable = (ai != null && (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
	    return debuggable;
	}

	public static boolean isPrefixCallLocation() {
		return prefixCallLocation;
	}

	public static void setPrefixCallLocation(boolean prefixCallLocation) {
		D.prefixCallLocation = prefixCallLocation;
	}


	public static void v(String m) {
    	if (on==null || on==false) return;

    	if (onlyThread == true && Thread.currentThread().getId() <= 1) return;
    	
    	Log.v(getTag(m), getMessage(m)); 
    }
	
	public static void d(String m) {
    	if (on==null || on==false) return;
    	
    	if (onlyThread == true && Thread.currentThread().getId() <= 1) return;
    	
    	Log.d(getTag(m), getMessage(m)); 
    }
	
	public static void i(String m) {
    	if (on==null || on==false) return;

    	if (onlyThread == true && Thread.currentThread().getId() <= 1) return;
    	
    	Log.i(getTag(m), getMessage(m)); 
    }
	
	public static void w(String m) {
    	if (on==null || on==false) return;

    	if (onlyThread == true && Thread.currentThread().getId() <= 1) return;
    	
    	Log.w(getTag(m), getMessage(m)); 
    }
	
	public static void e(String m) {
    	if (on==null || on==false) return;

    	if (onlyThread == true && Thread.currentThread().getId() <= 1) return;
    	
    	Log.e(getTag(m), getMessage(m)); 
    }
	
	public static void wtf(String m) {
    	if (on==null || on==false) return;
    	
    	if (onlyThread == true && Thread.currentThread().getId() <= 1) return;
    	
		Log.wtf(getTag(m), getMessage(m)); 
	}

	/**
	 * Prints ten "-" lines under TAG as a visible separator, then records the calling thread's id;
	 * does nothing while logging is off.
	 */
	public static void clear (){
    	if (on==null || on==false) return;
    	
    	for (int i = 0; i < 10; i++) {
    		Log.e(TAG, "-");    		
    	}
    	mainThreadID = Thread.currentThread().getId();
	}
	
	/**
	 * The overloads default to 100 frames, a four-space indent and trimming of trailing framework
	 * frames.
	 */
	public static void printCallers (){
		_printCallers(100, "    ", false);
	}

	public static void printCallers (boolean full){
		_printCallers(100, "    ", full);
	}
	
	public static void printCallers (int count){
		_printCallers(count, "    ", false);
	}
	
	public static void printCallers (String prefix){
		_printCallers(100, prefix, false);
	}
	
	public static void printCallers (int count, String prefix){
		_printCallers(count, prefix, false);
	}


	public static void printCallersFull (){
		_printCallers(100, "    ", true);
	}

	/**
	 * Frames below index 5 are never printed, and count caps how many follow; for example, count 3
	 * on a 20-frame stack gives end 8 and prints st[5] to st[7].
	 */
	protected static void _printCallers (int count, String prefix, boolean full){
    	if (on==null || on==false) return;
    	
    	if (onlyThread == true && Thread.currentThread().getId() <= 1) return;
    	
    	StackTraceElement[] st = Thread.currentThread().getStackTrace();
    	
    	if (count <= 0) count = Integer.MAX_VALUE;
    	int end = Math.min(st.length, 5+count);
    	if (!full) {
	    	// trim trailing framework frames
	    	while (end>6) {    	
	    		// The loop stops at end 6 so st[5] is kept even when it is itself a framework
	    		// frame.
	    		String fullClassName = st[end-1].getClassName();
	    		if (fullClassName.matches(callerBreakerReg) == false) break;
	    		end--;
	    	}
    	}
		
		// Tagged with the thread id rather than TAG, so dumps from different threads can be told
		// apart.
		String tag = String.valueOf(Thread.currentThread().getId());
		for (int k=4+1; k<end; k++){
			String methodName = st[k].getMethodName();
			String fullClassName = st[k].getClassName();
			String className = getShortClassName(fullClassName);
			className = className+"."+methodName;
			// Padded to 60 columns so the class names in parentheses line up.
			className = String.format("%1$-60s", className);
			
			Log.e(tag, prefix+getMessage(className + " (" + 
					fullClassName + 
					(fullClassName.matches(callerBreakerReg) ? "*" : "")+
					")", st[k]));
		}
	}

	/**
	 * Ignores the message; every level logs under the single TAG set by Activate.
	 */
	private static String getTag(String message) {
		return TAG;
	}

	/**
	 * With no dot, lastIndexOf gives -1 and the whole name is returned; "com.a.Foo$Bar" gives
	 * "Foo$Bar".
	 */
	static String getShortClassName(String fullClassName) {
		int p = fullClassName.lastIndexOf(".");
		return fullClassName.substring(p + 1);
	}
	
	/**
	 * Example with the defaults (prefixCallLocation true, one parent), thread 1, and the text "x:
	 * y" logged from Game.update called by Game.render: "1  Game.render( )>at
	 * com.a.Game.update(Game.java:42) x; y".
	 */
	private static String getMessage(String message){
		// Encode ':' as ';'
		message = message.replace(":", ";");
		
		StackTraceElement[] st = Thread.currentThread().getStackTrace();

		String str = ""; 
		if (prefixCallLocation) {
			try {
				str = fixLenStr(String.valueOf(Thread.currentThread().getId()), 3);
			} catch (Throwable t) {
				str = fixLenStr("?", 3);
			}
		}
		int j=0;
		ArrayList<StackTraceElement> stes = new ArrayList<StackTraceElement>();
		StackTraceElement ste, caller = null;
		String methodName=null, className=null;
		int i;
		boolean found=false;
		// the first frame after the D frames is the caller, the following ones are its parents
		for (i = 0; i < st.length; i++) {
			ste = st[i];
			className = getShortClassName(ste.getClassName());
			// Any class whose short name is D counts as a logger frame, and frames above the first
			// such frame are skipped.
			if (className.equals("D")) { 
				found = true;
			} else if (found == false) {
				continue;
			} else if (caller == null) {
				caller = ste;
			} else if (maxParrentCallers==0 || !prefixCallLocation) { 
				break;
			} else {
				j++;
				stes.add(ste);
				if (j >= maxParrentCallers) break;
			}
		}
		
		//get the method and class names
		for (i = stes.size() - 1; i >= 0; i--) {
			// Parents are collected innermost first, so walking backwards prints the outermost
			// parent first.
			ste = stes.get(i);
			methodName = ste.getMethodName();
			className = getShortClassName(ste.getClassName());
			str += className+"."+methodName+"( )>";
		}
		str += getMessage(message, caller);
		
		return str;
	}

	 /**
	  * The inner-class suffix after '$' is cut so the file part reads Foo.java for Foo$1, while
	  * the full class name stays in the method part.
	  */
	 private static String getMessage(String message, StackTraceElement ste){
		String fullClassName = ste.getClassName();
		String shortClassName = getShortClassName(fullClassName);
			
		int p = shortClassName.indexOf("$");
		if (p>-1) shortClassName = shortClassName.substring(0, p);
		
		String methodName = ste.getMethodName();
		int lineNumber = ste.getLineNumber();
		
		String str = "";
		if (prefixCallLocation) {
			str = 	"at "+fullClassName+"."+methodName+
					"("+shortClassName+".java:"+lineNumber+") " + 
			"" + message;		
			
		} else {
			// Padding to 200 columns pushes the location to a fixed column after short messages.
			str = 	fixLenStr(message, 200)+
					"at "+shortClassName+"."+methodName+"("+shortClassName+".java:"+lineNumber+")";
		}
		return str;
	}

	private static String fixLenStr(String str, int len) {
		str = String.format("%1$-"+len+"s", str);
		return str;
	}
	
	public static String getTrace(int skip, String packagePrefix){
		//skips the frames of the trace lookup itself on top of the given skip
		int TRACE_DEFAULT_SKIP = 3;
		StackTraceElement[] traceElems = Thread.currentThread().getStackTrace();
		return getTrace(traceElems, TRACE_DEFAULT_SKIP+skip, packagePrefix);
	}

	/**
	 * Trailing framework frames are dropped first, and a skip at or past what remains yields "".
	 * With prefix "com.zalvotec." an entry reads "game.Foo.bar():42".
	 */
	public static String getTrace(StackTraceElement[] traceElems, int skip, String packagePrefix){
		// With callerBreakerReg null nothing is trimmed; otherwise the whole stack can be trimmed
		// away, giving an empty result.
		int traceEnd = traceElems.length;
    	if (callerBreakerReg != null) {
	    	while (traceEnd>0) {    	
	    		String fullClassName = traceElems[traceEnd-1].getClassName();
	    		if (fullClassName.matches(callerBreakerReg) == false) break;
	    		traceEnd--;
	    	}
    	}
		StringBuilder sb = new StringBuilder();
		for (int k=skip; k<traceEnd; k++) {
			StackTraceElement traceElem = traceElems[k]; 
			String func = unprefix(traceElem.getClassName(), packagePrefix);
			if (k>skip) sb.append(", ");
			sb.append(func+"."+traceElem.getMethodName()+"():"+traceElem.getLineNumber());
		}
		return sb.toString();
	}
	
	/**
	 * A null prefix, or one the name does not start with, leaves the name unchanged.
	 */
	protected static String unprefix(String str, String prefix) {
		if (prefix != null && str.startsWith(prefix)) {
			return str.substring(prefix.length());
		}
		return str;
	}
}
