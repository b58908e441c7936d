/*
 * Holds an order's child items and flow entries and offers lookup, removal and insert-or-replace
 * over the item list. Lookup is keyed by item type; changes are keyed by oi_id.
 */
package com.fendatro.base.bean;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailBean extends BaseObjectBean {
	private static final long serialVersionUID = 6039962275078631735L;
	private List<OrderChildItemBean> items;
	private List<OrderItemFlowBean> flows;
	
	public List<OrderChildItemBean> getItems() {
		return items;
	}
	public void setItems(List<OrderChildItemBean> items) {
		this.items = items;
	}
	
	public List<OrderItemFlowBean> getFlows() {
		return flows;
	}
	public void setFlows(List<OrderItemFlowBean> flows) {
		this.flows = flows;
	}
	
	/**
	 * Returns the first item whose oi_type matches, or null when none does or the list is null or
	 * empty.
	 */
	public OrderChildItemBean getOrderChildItemBean(int itemType){
		if(items != null && !items.isEmpty()){
			for(OrderChildItemBean itemBean : items){
				if(itemBean.getOi_type() == itemType){
					return itemBean;
				}
			}
		}
		return null;
	}
	
	/**
	 * The break right after remove is required, because continuing a for-each over a list that was
	 * just modified throws ConcurrentModificationException. Only the first item with that id is
	 * removed.
	 */
	public void removeOrderChildItemBean(String orderChildItemId){
		if(items!=null){
			for(OrderChildItemBean itemBean : items){
				if(itemBean.getOi_id().equals(orderChildItemId)){
					items.remove(itemBean);
					break;
				}
			}
		}
	}
	
	/**
	 * An item with the same oi_id is removed and the new one appended, so a replaced item moves to
	 * the end. Returning at once keeps the for-each from touching the modified list. Otherwise the
	 * item is appended, and the list is created first when it is null.
	 */
	public void addOrderChildItemBean(OrderChildItemBean itemBean){
		if(items == null){
			items = new ArrayList<OrderChildItemBean>();
		}else{
			for(OrderChildItemBean childBean : items){
				if(childBean.getOi_id().equals(itemBean.getOi_id())){
					items.remove(childBean);
					items.add(itemBean);
					return;
				}
			}
		}
		items.add(itemBean);
	}
}
