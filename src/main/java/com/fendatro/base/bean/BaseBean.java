package com.fendatro.base.bean;

/**
 * 接口返回：{code, error, path, result}，result 由子类的 T 决定
 */
public class BaseBean<T> extends BaseObjectBean {
	private static final long serialVersionUID = 4385169091107880285L;

	private T result;

	public T getResult() {
		return result;
	}
}
