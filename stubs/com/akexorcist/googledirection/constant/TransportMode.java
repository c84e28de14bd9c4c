// Stand-in for the directions library's transport modes.
package com.akexorcist.googledirection.constant;

public class TransportMode {
    public static final String DRIVING = "driving";
}
