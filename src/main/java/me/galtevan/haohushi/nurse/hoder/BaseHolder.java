/*
 * Base list-row holder: building it creates the row view and tags it with the holder, so getTag on
 * the view returns the holder. setData stores an item and then calls refreshView.
 */
package me.galtevan.haohushi.nurse.hoder;

import android.view.View;

public abstract class BaseHolder<T> {
	public T mData;
	private View view;

	/**
	 * initView runs here, before subclass field initializers run. Subclass view fields must
	 * therefore have no initializers, or the values assigned in initView would be reset.
	 */
	public BaseHolder(){
		view = initView();
		view.setTag(this);
	}
	
	public void setData(T mData){
		this.mData = mData;
		refreshView();
	}
	
	public T getData(){
		return mData;
	}
	
	public View getRootView(){
		return view;
	}
	
	public abstract View initView();
	public abstract void refreshView();
}
