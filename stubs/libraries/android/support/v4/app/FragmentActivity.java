// Stand-in for the Android support library's FragmentActivity (the registry serves that library
// only as a chain of AARs): an Activity, as Grideview uses it.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
