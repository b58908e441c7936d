package com.fendatro.tourist.constant;

import com.fendatro.base.contants.FendatroConstant;

/**
 * Adds no members; every constant comes from FendatroConstant.
 */
public class Constant extends FendatroConstant {

}
