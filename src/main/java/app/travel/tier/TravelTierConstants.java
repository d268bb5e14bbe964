/*
 * Two shared ResultCode constants, built from 1 and 2.
 */
package app.travel.tier;

import fenvatix.ResultCode;

public interface TravelTierConstants {
    ResultCode tierOne = new ResultCode(1);
    ResultCode tierTwo = new ResultCode(2);
}
