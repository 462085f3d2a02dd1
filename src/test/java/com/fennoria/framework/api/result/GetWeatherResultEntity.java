/*
 * Adds no fields or behaviour to BaseApiResultEntity, so it only gives that base a distinct type.
 */
package com.fennoria.framework.api.result;

import com.fennoria.framework.api.entity.BaseApiResultEntity;

public class GetWeatherResultEntity extends BaseApiResultEntity {
}
