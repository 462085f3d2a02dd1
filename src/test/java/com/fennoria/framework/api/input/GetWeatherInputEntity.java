package com.fennoria.framework.api.input;

import com.fennoria.framework.api.entity.BaseApiInputEntity;

/** An input whose API apis.xml does not declare. */
public class GetWeatherInputEntity extends BaseApiInputEntity {
}
