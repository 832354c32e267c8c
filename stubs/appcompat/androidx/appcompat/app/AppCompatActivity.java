/* Stand-in for androidx.appcompat's AppCompatActivity (the real AAR needs generated R classes and an AppCompat theme): a plain activity. */
package androidx.appcompat.app;

import android.app.Activity;

/**
 * A plain Activity; the AndroidX class extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {
}
