/*
 * Map-related integer values and default longitude and latitude, held as compile-time interface
 * constants.
 */
package com.lc.youhuoer.content.service;

public interface MapConstants {
    int VALUE_A = 1;
    int VALUE_B = 0;
    int VALUE_C = 35;
    int VALUE_D = 70;
    int VALUE_E = 16;
    double DEFAULT_LONGITUDE = 121.487899;
    double DEFAULT_LATITUDE = 31.249162;
    int VALUE_H = 52;
}
