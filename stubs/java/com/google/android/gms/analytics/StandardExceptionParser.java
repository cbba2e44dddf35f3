// Stand-in for Google Analytics (com.google.android.gms.analytics.StandardExceptionParser):
// describes an exception as "Name (@Class:method:line) {thread}" from its root cause.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {

    /** The stand-in takes the root cause's first stack frame, so neither argument is used. */
    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    public String getDescription(String threadName, Throwable t) {
        while (t.getCause() != null && t.getCause() != t) t = t.getCause();
        StringBuilder description = new StringBuilder(t.getClass().getSimpleName());
        StackTraceElement[] frames = t.getStackTrace();
        if (frames.length > 0) {
            description.append(" (@").append(frames[0].getClassName()).append(':')
                    .append(frames[0].getMethodName()).append(':').append(frames[0].getLineNumber()).append(')');
        }
        if (threadName != null) description.append(" {").append(threadName).append('}');
        return description.toString();
    }
}
