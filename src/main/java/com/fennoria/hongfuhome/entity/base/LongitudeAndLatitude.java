package com.fennoria.hongfuhome.entity.base;

/**
 * The stored position under the name the newer screens use; the same value as LocalData.
 */
public class LongitudeAndLatitude extends LocalData {
}
