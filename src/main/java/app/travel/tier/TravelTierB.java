/*
 * A second empty BaseData subtype, set apart from TravelTierA only by its type.
 */
package app.travel.tier;

import app.data.BaseData;

public class TravelTierB extends BaseData {
}
