// Stand-in for the ad SDK (not rebuilt here): the DBT ads manager, kept by its constructor.
package com.jh.manager;

public class DAUAdsManagerDBT extends DAUAdsManagerBase {
    private static DAUAdsManagerDBT instance;

    public DAUAdsManagerDBT() {
        instance = this;
    }

    public static DAUAdsManagerDBT getInstance() {
        return instance;
    }
}
