// Stand-in for drift.com.drift.Drift (the Drift support chat SDK, served only from JitPack, which
// is not reachable here, and its service needs a real Drift account). Plain stand-in: it keeps the
// embed id it is set up with and has no chat user to sign out.
package drift.com.drift;

import android.app.Application;

public class Drift {

    private static Drift drift;

    private final String embedId;

    private Drift(String embedId) {
        this.embedId = embedId;
    }

    public static Drift setupDrift(Application application, String embedId) {
        drift = new Drift(embedId);
        return drift;
    }

    /**
     * No chat user is ever registered with the stand-in, so there is nothing to end.
     */
    public static void logout() {
    }
}
