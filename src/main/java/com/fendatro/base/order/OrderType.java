/*
 * Integer constants naming four order types, with codes 1 through 4.
 */
package com.fendatro.base.order;

public class OrderType {
    
    public final static int Order_type_walk = 1;
    public final static int Order_type_car = 2; // 预约包车
    public final static int Order_type_airplane_walk = 3; // 导游机接
    public final static int Order_type_airplane_car = 4; // 包车机接
    
}
