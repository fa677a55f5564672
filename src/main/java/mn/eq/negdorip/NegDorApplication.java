/*
 * Application subclass whose startup only runs the base setup; it keeps one static
 * AbstractActivity field.
 */
package mn.eq.negdorip;

import android.app.Application;

import mn.eq.negdorip.Abstract.AbstractActivity;

public class NegDorApplication extends Application {
    public static AbstractActivity abstractActivity;
   @Override
    public void onCreate() {
        super.onCreate();

    }
}
