/*
 * The start, with Robolectric standing in for the Android host: starts the stand-in portal, asks
 * the package manager for the app's launch intent, creates that activity as Android would and
 * prints what the screen shows (its title, then the text or hint of each view).
 * Run: mvn -q process-test-classes exec:exec
 */
package portal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class Start {

	public static void main(String[] args) throws Exception {
		Portal.start();
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** the activity the launcher starts, created and shown */
	public static Activity launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		System.out.println(activity.getTitle() + " (" + activity.getClass().getSimpleName() + ")");
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
	}

	static void print(View view) {
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			String kind = view.getClass().getSimpleName();
			if (tv.getText().length() > 0) System.out.println(kind + ": " + tv.getText());
			else if (tv.getHint() != null) System.out.println(kind + " [" + tv.getHint() + "]");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
		}
	}
}
