// Stand-in for AliRTC's AliStatusInfo (not served by any registry): the app only names the type.
package org.webrtc.alirtcInterface;

public class AliStatusInfo {
    public String user_id;
}
