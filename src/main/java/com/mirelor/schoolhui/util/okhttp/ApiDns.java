/*
 * Resolves a hostname for OkHttp through the system resolver and reorders the results so every
 * IPv4 address comes before every IPv6 one, letting connections try IPv4 first.
 */
package com.mirelor.schoolhui.util.okhttp;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

//DNSProvider converts address to IP, IPv4 addresses first
public class ApiDns implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) throw new UnknownHostException("hostname == null");
        try {
            List<InetAddress> result = new ArrayList<>();
            InetAddress[] addressArray = InetAddress.getAllByName(hostname);
            for (InetAddress addr : addressArray) {
                if (addr instanceof Inet4Address) {
                    // Inserting at index 0 moves IPv4 addresses ahead but reverses their order:
                    // resolved [v6a, v4a, v4b] becomes [v4b, v4a, v6a].
                    result.add(0, addr);
                } else {
                    result.add(addr);
                }
            }
            return result;

        } catch (NullPointerException e) {
            // A NullPointerException from the resolver is rethrown as the declared
            // UnknownHostException, keeping the original as its cause.
            UnknownHostException unknownHostException = new UnknownHostException("Broken system behaviour");
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }
}
