// Stand-in for the ad SDK (not rebuilt here): an adapter class that AdsClassLoader registers.
package com.jh.adapters;

public class TTAdVideoAdapter {
}
