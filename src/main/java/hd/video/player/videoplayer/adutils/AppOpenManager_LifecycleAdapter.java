package hd.video.player.videoplayer.adutils;

import b.o.e_2;
import b.o.h;
import b.o.l;
import b.o.q;

@SuppressWarnings("deprecation")
public class AppOpenManager_LifecycleAdapter implements e_2 {

    public final AppOpenManager appOpenManager;

    public AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    /**
     * Events with onAny are ignored, and only ON_START reaches onStart. With a logger, bit 1 of
     * its "onStart" entry marks delivery. For example, an absent entry gives 0, then 1 is stored
     * and the call runs. A repeat reads 1 and returns.
     */
    @Override
    public void a(l owner, h.a_2 event, boolean onAny, q logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == h.a_2.ON_START) {
            if (hasLogger) {
                // Skip the call if onStart was already delivered for this event
                Integer called = logger.a.get("onStart");
                int mask = called != null ? called : 0;
                boolean alreadyCalled = (mask & 1) != 0;
                logger.a.put("onStart", mask | 1);
                if (alreadyCalled) {
                    return;
                }
            }
            appOpenManager.onStart();
        }
    }
}
