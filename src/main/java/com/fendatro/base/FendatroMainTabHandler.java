/*
 * Contract for a main tab bar: select a tab by id, report selection changes through the nested
 * listener, and show message, order and compass counts.
 */
package com.fendatro.base;

public interface FendatroMainTabHandler {
	public interface OnCheckedChangeListener {
	    public void onCheckedChanged(int checkedId);
	}
	
	public void setCheckedItem(int checkedId);
	
	public void setOnCheckedChangeListener(FendatroMainTabHandler.OnCheckedChangeListener onCheckedChangeListener);

	public void setMessageNum(int msgNum);
	
	public void setOrderNum(int orderNum);
	
	public void setCompassNum(int num);
}
