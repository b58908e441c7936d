/*
 * Walking-guide booking: the shared base with the walking layout and order type 1.
 */
package com.fendatro.tourist.activity.booking;

import com.fendatro.tourist.R;

/**
 * 徒步向导服务Activity
 * 
 */
public class BookingServiceWalkActivity extends BookingServiceBaseActivity
{
	@Override
	public void loadXml()
	{
		setAbContentView(R.layout.activity_booking_service_walk);
	}

	@Override
	protected int requestOrderType()
	{
		return 1;
	}
}
