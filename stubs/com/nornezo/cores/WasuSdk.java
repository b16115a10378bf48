// Stand-in for the content provider's player SDK (com.nornezo.cores, proprietary, not served by
// any registry): only the member the app calls. The real SDK loads its native play-string
// signer in init(); this stand-in has nothing to load, and the play strings go unsigned.
package com.nornezo.cores;

public class WasuSdk {

    public static void init() {
        // no native signer in this stand-in
    }
}
