package me.galtevan.haohushi.nurse.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import me.galtevan.haohushi.nurse.hoder.BaseHolder;

/**
 * 列表通用适配器: 每一行由一个 holder 显示
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	public List<T> mDatas;

	public MyBaseAdapter(List<T> mDatas) {
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder<T> holder;
		if (convertView == null) {
			holder = getHolder();
		} else {
			holder = (BaseHolder<T>) convertView.getTag();
		}
		holder.setData(mDatas.get(position));
		return holder.getRootView();
	}

	protected abstract BaseHolder<T> getHolder();
}
