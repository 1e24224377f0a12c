/*
 * Reports the device's local IPv4 address and passes the connectivity check through to Utils.
 */
package lorvomex.ubidit.utility;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class GetIPAddress {

    /** The device's first non-loopback IPv4 address as text, or "" when it has none. */
    public static String getIPAddressOFDevice(Context context) {
        try {
            // Interfaces and their addresses are walked in the order the system lists them, and
            // the first match wins, so with several networks up the result depends on that order.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isNetworkAvailable(Context context) {
        // Same result as Utils.isNetworkAvailable.
        return Utils.isNetworkAvailable(context);
    }
}
