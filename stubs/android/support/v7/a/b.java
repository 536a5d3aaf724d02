/*
 * Stand-in for the support library's obfuscated activity base (android.support.v7.a.b), which no
 * registry serves under this name. The framework Activity gives all that MediaPlayer calls.
 */
package android.support.v7.a;

import android.app.Activity;

public class b extends Activity {
}
