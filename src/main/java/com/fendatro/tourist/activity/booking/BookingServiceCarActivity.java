/*
 * Car-guide booking: the shared base with the car layout and order type 2.
 */
package com.fendatro.tourist.activity.booking;

import com.fendatro.tourist.R;

/**
 * 带车向导服务
 * 
 */
public class BookingServiceCarActivity extends BookingServiceBaseActivity
{
	@Override
	public void loadXml()
	{
		setAbContentView(R.layout.activity_booking_service_car);
	}

	@Override
	protected int requestOrderType()
	{
		return 2;
	}
}
