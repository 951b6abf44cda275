// Stand-in for the ad SDK (not rebuilt here): the base type of its ads managers.
package com.jh.manager;

public class DAUAdsManagerBase {
}
