/*
 * Formats and prints debug log lines. Each level method (v, d, i, w, e, wtf) checks the shared on
 * flag and the optional onlyThread filter. getMessage then builds a line from the thread id padded
 * to three characters, up to maxParrentCallers parent frames, and an "at
 * Class.method(File.java:line)" location for the first stack frame outside this class. out sends
 * that line through Gdx.app.log under TAG, or to System.out when there is no application.
 * printCallers dumps raw stack frames instead, and every setting is static and shared by all
 * callers.
 */
package com.zalvotec.game.fantasy.common;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class D
{
    static long mainThreadID = 0;
    /**
     * Blank padding source for fixLenStr; asking for a length beyond its size makes substring
     * throw.
     */
    static String longPad = "                                                                                                                                       ";
    /**
     * When true, output from threads whose id is 1 or lower is dropped.
     */
    static boolean onlyThread = false;

	/**
	 * Null is treated the same as false.
	 */
	public static Boolean on = true;
	/**
	 * Tag for every message from the level methods, because getTag ignores its argument.
	 */
	public static String TAG = "";
	/**
	 * Number of parent frames shown before the caller's location; 0 shows none.
	 */
	static int maxParrentCallers = 2;

	public static void debug(Matrix4 cam)
	{
		Vector3 pos = new Vector3();
		cam.getTranslation(pos);
		w("pos= x:" + pos.x + " y:" + pos.y + " z:" + pos.z);
	}

	/**
	 * Without a Gdx application, for example before startup, the tag is dropped and only the
	 * message is printed.
	 */
	public static void out(String tag, String message) {
		if (Gdx.app != null) {
			Gdx.app.log(tag, message);
		} else {
			System.out.println(message);
        }
	}
	
	public static void v(String mes)
	{
		if (on!=null && on)
            if(!onlyThread || Thread.currentThread().getId() > 1)
                out(getTag(mes), getMessage(mes));
	}

	public static void d(String mes)
	{
		if (on!=null && on)
            if(!onlyThread || Thread.currentThread().getId() > 1)
                out(getTag(mes), getMessage(mes));
	}

	public static void i(String mes)
	{
		if (on!=null && on)
            if(!onlyThread || Thread.currentThread().getId() > 1)
                out(getTag(mes), getMessage(mes));
	}

	public static void w(String mes)
	{
		if (on!=null && on)
            if(!onlyThread || Thread.currentThread().getId() > 1)
                out(getTag(mes), getMessage(mes));
	}

	public static void e(String mes)
	{
		if (on!=null && on)
            if(!onlyThread || Thread.currentThread().getId() > 1)
                out(getTag(mes), getMessage(mes));
	}

	public static void wtf(String mes)
	{
		if (on!=null && on)
            if(!onlyThread || Thread.currentThread().getId() > 1)
                out(getTag(mes), getMessage(mes));
	}

	/**
	 * Prints ten blank lines to separate runs of output, then records the calling thread's id.
	 */
	public static void clear()
	{
		if (on!=null && on)
		{
			for (int i = 0; i < 10; i++)
				out(" "," ");

			mainThreadID = Thread.currentThread().getId();
		}
	}

	public static boolean isAndroid()
	{
		return Gdx.app.getType().equals(Application.ApplicationType.Android);
	}

	public static void printCallers(int levels)
	{
		printCallers(levels, false);
	}

	/**
	 * A levels value of zero or less prints every frame, and forceOutput bypasses both the on flag
	 * and the thread filter. Frames are counted from the top of the array with none skipped, and
	 * each line is tagged with the thread id.
	 */
	public static void printCallers(int levels, boolean forceOutput)
	{
		boolean print = true;

		if (on==null || !on) print = false;
		if (onlyThread && Thread.currentThread().getId() <= 1) print = false;

		if ( print || forceOutput)
		{
			StackTraceElement st[] = Thread.currentThread().getStackTrace();
			if (levels <= 0) levels = Integer.MAX_VALUE;

			for (int i = 0; i < Math.min(st.length, levels); i++)
			{
				String methodName = st[i].getMethodName();
				String fullClassName = st[i].getClassName();
				String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);

				out(String.valueOf(Thread.currentThread().getId()), getMessage(className + "." + methodName, st[i]));
			}
		}
	}

	private static String getTag(String message)
	{
		return TAG;
	}

	static String getShortClassName(String fullClassName)
	{
		return fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
	}

	/**
	 * Example: thread 12, maxParrentCallers 2, stack A.run, B.go, C.call, D.d. The caller is
	 * C.call and the parents B.go and A.run are printed outermost first, giving "12 A.run( )>B.go(
	 * )>at pkg.C.call(C.java:40) text". Colons are removed from the text.
	 */
	private static String getMessage(String message)
	{
		message = message.replace(":", "");
		StackTraceElement st[] = Thread.currentThread().getStackTrace();
		StackTraceElement caller = null;
		String str;

		try
		{
			str = fixLenStr(String.valueOf(Thread.currentThread().getId()), 3);
		}
		catch (Throwable e)
		{
			str = fixLenStr("?", 3);
		}

		boolean found = false;
		int i, j = 0;
		ArrayList<StackTraceElement> stes = new ArrayList<StackTraceElement>();

		// skip the frames of this class; the first frame after them is the caller,
		// the following ones (up to maxParrentCallers) are its parents
		for (i = 0; i < st.length; i++)
		{
			StackTraceElement ste = st[i];
			// Frames are matched by short class name, so any class whose simple name is D is
			// skipped.
			if (getShortClassName(ste.getClassName()).equals("D"))
			{
				found = true;
			}
			else if (found)
			{
				if (caller == null)
					caller = ste;
				else
				{
					// With a limit of 0 the loop stops at the first parent, before adding it.
					if (maxParrentCallers == 0) break;

					stes.add(ste);
					j++;
					if (j >= maxParrentCallers) break;
				}
			}
		}

		for (i = stes.size() - 1; i >= 0; i--)
		{
			StackTraceElement ste = stes.get(i);
			String methodName = ste.getMethodName();
			String className = getShortClassName(ste.getClassName());
			str += className + "." + methodName + "( )>";
		}

		return str + getMessage(message, caller);
	}

	private static String getMessage(String message, StackTraceElement ste)
	{
		// The inner-class suffix is cut so the file name is the outer one, for example Foo$1 gives
		// Foo.java.
		String fullClassName = ste.getClassName();
		String shortClassName = getShortClassName(fullClassName);
		int p = shortClassName.indexOf("$");
		if (p > -1)
			shortClassName = shortClassName.substring(0, p);

		String methodName = ste.getMethodName();
		int lineNumber = ste.getLineNumber();

		return "at " + fullClassName + "." + methodName + "(" + shortClassName + ".java:" + lineNumber + ") " + message;
	}

	/**
	 * Pads with spaces or truncates to exactly len characters: ("7", 3) gives "7  " and ("1234",
	 * 3) gives "123".
	 */
	private static String fixLenStr(String str, int len)
	{
		return (str + longPad.substring(Math.min(str.length(), len), len)).substring(0, len);
	}
}
