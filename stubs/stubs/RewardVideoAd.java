/*
 * Stand-in for the rewarded-video ad service (no ad network is part of this project). Loading
 * only notes the id; showing always answers that no ad was available.
 */
package stubs;

import java.util.ArrayList;
import java.util.List;

public class RewardVideoAd {
    public interface Listener {
        void onResult(boolean rewarded, String message);
    }

    public final List<String> loaded = new ArrayList<>();

    public void load(String mediaId) {
        loaded.add(mediaId);
    }

    public void show(String codeId, Listener listener) {
        listener.onResult(false, "暂无可用广告");
    }
}
