// Stand-in for the desugar runtime (com.google.devtools.build.android.desugar.runtime), which the
// Android build adds to desugared code and no package registry serves; written from the project's
// calls.
package com.google.devtools.build.android.desugar.runtime;

public class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
