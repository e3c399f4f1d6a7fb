/*
 * Reports the device's network state. It answers whether a connection is up, gives the Wi-Fi MAC,
 * gives a non-loopback IP address, and returns a small numeric network type that selects an icon
 * string. isNetworkAvailable keeps a persisted "networkUnavailableTimestamp" key: it is stored on
 * the first failed check and removed on the next successful one. networkType and networkTypeIcon
 * branch on the SDK level, using legacy NetworkInfo types below M and NetworkCapabilities
 * transports from M on. The two paths code ethernet differently (9 versus 3), so each icon method
 * maps its own codes.
 */
package com.android.foundation.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.android.foundation.FNApplication;
import com.android.foundation.FNApplicationHelper;
import com.android.foundation.R;
import com.android.foundation.exception.FNExceptionUtil;
import com.android.foundation.ui.component.FNFontViewField;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public final class FNNetworkUtil {

    /**
     * Any exception during the lookup is logged and leaves the result false, so it is handled like
     * a missing connection, including the timestamp bookkeeping below.
     */
    public static boolean isNetworkAvailable() {
        boolean available = false;
        final FNApplication application = FNApplicationHelper.application();

        try {
            final ConnectivityManager connMgr = (ConnectivityManager) application.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeNetworkInfo = connMgr != null ? connMgr.getActiveNetworkInfo() : null;

            available = activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
        } catch (Exception exception) {
            FNExceptionUtil.sendToLogger(exception);
        }

        if (available) {
            application.removePersistedKey("networkUnavailableTimestamp");
        } else {
            FNLogUtil.sendToLogger("******* No Internet Connection *******");

            // The timestamp is written only while the key is empty. Repeated failed checks
            // therefore keep the moment the outage was first seen instead of overwriting it.
            if (FNObjectUtil.isEmptyStr(application.getPersistedString("networkUnavailableTimestamp"))) {
                application.persistString("networkUnavailableTimestamp", FNTimeUtil.currentTime().toServerFormat());
            }
        }

        return available;
    }

    public static String getMacAddress() {
        try {
            // Only the interface named wlan0 is examined, case-insensitively. If it has no
            // hardware address, "" is returned at once. Any exception, or no such interface, also
            // ends in "".
            final List<NetworkInterface> interfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (final NetworkInterface networkInterface : interfaceList) {
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                final byte[] macBytes = networkInterface.getHardwareAddress();

                if (macBytes == null) {
                    return "";
                }

                final StringBuilder macStringBuilder = new StringBuilder();
                for (byte macByte : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon. Negative bytes print
                    // as their unsigned value, so bytes 0x0A and -1 give "0A:FF:".
                    macStringBuilder.append(String.format("%02X:", macByte));
                }

                // The guard skips an empty array. Otherwise the trailing colon is dropped, turning
                // "0A:FF:" into "0A:FF".
                if (macStringBuilder.length() > 0) {
                    macStringBuilder.deleteCharAt(macStringBuilder.length() - 1);
                }

                return macStringBuilder.toString();
            }
        } catch (Exception exception) {
            // empty
        }

        return "";
    }

    /**
     * Returns the first non-loopback address of the requested family, in interface enumeration
     * order. An address counts as IPv4 when its text has no colon. Returns "" on any exception or
     * when nothing matches.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            final List<NetworkInterface> interfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (final NetworkInterface networkInterface : interfaceList) {
                final List<InetAddress> addressList = Collections.list(networkInterface.getInetAddresses());

                for (final InetAddress address : addressList) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }

                    final String addressString = address.getHostAddress();
                    final boolean isIPv4 = addressString.indexOf(':') < 0;

                    if (useIPv4) {
                        if (isIPv4) {
                            return addressString;
                        }
                    } else if (!isIPv4) {
                        final int interfacePos = addressString.indexOf('%');
                        // An IPv6 scope suffix after '%' is cut off and the rest uppercased, so
                        // "fe80::1%wlan0" becomes "FE80::1".
                        return interfacePos < 0 ? addressString.toUpperCase() : addressString.substring(0, interfacePos).toUpperCase();
                    }
                }
            }
        } catch (Exception exception) {
            // empty
        }

        return "";
    }

    /**
     * Maps legacy types to mobile 0, wifi 1 and ethernet 9. Any other type, no active network, or
     * an exception gives -1.
     */
    @SuppressWarnings("deprecation")
    private static int networkTypeOld() {
        int networkType;

        try {
            final ConnectivityManager connMgr = (ConnectivityManager) FNApplicationHelper.application().getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeNetworkInfo = connMgr != null ? connMgr.getActiveNetworkInfo() : null;
            networkType = activeNetworkInfo != null ? activeNetworkInfo.getType() : -1;
        } catch (Exception exception) {
            FNExceptionUtil.logException(exception);
            return -1;
        }

        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:
                return 0;

            case ConnectivityManager.TYPE_WIFI:
                return 1;

            case ConnectivityManager.TYPE_ETHERNET:
                return 9;

            default:
                return -1;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static int networkType() {


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return networkTypeOld();
        }

        try {
            final ConnectivityManager connMgr = (ConnectivityManager) FNApplicationHelper.application().getSystemService(Context.CONNECTIVITY_SERVICE);
            final Network network = connMgr != null ? connMgr.getActiveNetwork() : null;
            // If capabilities is null, control falls through to -1 at the end.
            final NetworkCapabilities capabilities = connMgr != null ? connMgr.getNetworkCapabilities(network) : null;

            if (capabilities != null) {
                // The checks run in a fixed order. A network reporting several transports resolves
                // to cellular first, then Wi-Fi, then ethernet. Ethernet is 3 here, not the 9 of
                // the legacy path.
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    return 0;
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return 1;
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    return 3;
                } else {
                    return -1;
                }
            }
        } catch (Exception exception) {
            FNExceptionUtil.logException(exception);
        }

        return -1;
    }

    /**
     * Uses the legacy codes, where ethernet is 9. Unknown (-1) shares the Wi-Fi icon with code 1.
     */
    private static int networkTypeIconOld() {
        final int networkType = networkTypeOld();

        switch (networkType) {
            case 0:
                return R.string.icon_sort;

            case 9:
                return R.string.icon_ethernet;

            case 1:
            default:
                return R.string.icon_wifi;
        }
    }

    public static int networkTypeIcon() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return networkTypeIconOld();
        }

        // On this path ethernet is code 3. Unknown (-1) also falls to the Wi-Fi icon.
        final int networkType = networkType();

        switch (networkType) {
            case 0:
                return R.string.icon_sort;

            case 3:
                return R.string.icon_ethernet;

            case 1:
            default:
                return R.string.icon_wifi;
        }
    }

    /**
     * A null field is ignored. The colour comes from isNetworkAvailable, so each call also updates
     * the persisted outage timestamp.
     */
    public static void setNetworkStatus(final FNFontViewField fontViewField) {
        if (fontViewField == null) {
            return;
        }

        fontViewField.setTextColor(FNUIUtil.getColor(isNetworkAvailable() ? R.color.green_color : R.color.red_color));
        fontViewField.setText(FNStringUtil.getStringForID(networkTypeIcon()));
    }
}
