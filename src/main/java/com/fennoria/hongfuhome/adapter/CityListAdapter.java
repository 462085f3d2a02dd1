package com.fennoria.hongfuhome.adapter;

/**
 * Named only as the type of a field that FiltrateStatusFeeCityPopupWindow declares and never
 * uses; the popup lists its cities in a FlowLayout instead.
 */
public class CityListAdapter {
}
